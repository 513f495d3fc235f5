// Stand-in for Minecraft's ListTag (the game is not served here): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list = new ArrayList<>();
    private byte type;
    public ListTag() {}
    @Override public byte getId() { return 9; }
    public int getElementType() { return type; }
    @Override public int size() { return list.size(); }
    @Override public Tag get(int i) { return list.get(i); }
    /**
     * A one-element list here accepts a replacement of any other tag type and switches its element
     * type, where the game throws unless the new tag's type matches.
     */
    @Override public Tag set(int i, Tag t) { if (!accepts(t, list.size() == 1)) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type); return list.set(i, t); }
    @Override public void add(int i, Tag t) { if (!accepts(t, list.isEmpty())) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type); if (list.isEmpty()) type = t.getId(); list.add(i, t); }
    @Override public Tag remove(int i) { Tag t = list.remove(i); if (list.isEmpty()) type = 0; return t; }
    @Override public void clear() { list.clear(); type = 0; }
    private boolean accepts(Tag t, boolean free) { if (t == null || t.getId() == 0) return false; if (free) { type = t.getId(); return true; } return type == t.getId(); }
    public CompoundTag m_128728_(int i) { if (i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c) return c; return new CompoundTag(); }
    public String m_128778_(int i) { if (i < 0 || i >= list.size()) return ""; Tag t = list.get(i); return t.getId() == 8 ? t.getAsString() : t.toString(); }
    @Override public ListTag m_6426_() { ListTag l = new ListTag(); for (Tag t : list) l.add(t.m_6426_()); return l; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(list.isEmpty() ? 0 : type); out.writeInt(list.size()); for (Tag t : list) t.write(out); }
    @Override public boolean equals(Object o) { return o instanceof ListTag l && list.equals(l.list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() { StringBuilder b = new StringBuilder("["); for (int i = 0; i < list.size(); i++) b.append(i > 0 ? "," : "").append(list.get(i)); return b.append(']').toString(); }
}
