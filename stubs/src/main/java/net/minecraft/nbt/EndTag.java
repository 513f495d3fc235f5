// Stand-in for Minecraft's EndTag (the game is not served here): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();
    private EndTag() {}
    @Override public byte getId() { return 0; }
    @Override public EndTag m_6426_() { return this; }
    @Override public void write(DataOutput out) {}
    @Override public String toString() { return "END"; }
}
