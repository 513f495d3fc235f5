// Stand-in for DataFixerUpper's Type (the library is not served here): only what the mod calls.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
