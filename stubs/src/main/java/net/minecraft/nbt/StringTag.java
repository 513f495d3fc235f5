// Stand-in for Minecraft's StringTag (the game is not served here): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

public class StringTag implements Tag {
    private final String data;
    private StringTag(String data) { this.data = Objects.requireNonNull(data, "Null string not allowed"); }
    public static StringTag m_129297_(String data) { return new StringTag(data); }
    @Override public byte getId() { return 8; }
    @Override public StringTag m_6426_() { return this; }
    @Override public String getAsString() { return data; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(data); }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && data.equals(s.data); }
    @Override public int hashCode() { return data.hashCode(); }
    /**
     * Always uses double quotes; Minecraft switches to single quotes for text holding a double
     * quote and no single one.
     */
    @Override public String toString() { return Tag.quote(data); }
}
