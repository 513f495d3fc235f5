// Stand-in for Minecraft's IntTag (the game is not served here): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;
    public IntTag(int data) { this.data = data; }
    public static IntTag valueOf(int data) { return new IntTag(data); }
    @Override public byte getId() { return 3; }
    @Override public IntTag m_6426_() { return this; }
    @Override public Number getAsNumber() { return data; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data); }
    @Override public String toString() { return data + ""; }
}
