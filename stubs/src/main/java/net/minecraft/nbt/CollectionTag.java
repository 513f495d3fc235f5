// Stand-in for Minecraft's CollectionTag (the game is not served here): only what the mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
}
