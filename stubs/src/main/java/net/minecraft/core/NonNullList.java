// Stand-in for Minecraft's NonNullList (the game is not served here): only what the mod calls.
package net.minecraft.core;

public class NonNullList<A> {
}
