// Stand-in for Minecraft's SynchedEntityData (the game is not served here): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_REGISTRY = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new HashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ID_REGISTRY) {
            int id;
            if (ID_REGISTRY.containsKey(clazz)) id = ID_REGISTRY.get(clazz) + 1;
            else {
                int found = 0;
                for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) if (ID_REGISTRY.containsKey(c)) { found = ID_REGISTRY.get(c) + 1; break; }
                id = found;
            }
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            ID_REGISTRY.put(clazz, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.getId();
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        // The game's define also rejects a serializer that was never registered with
        // EntityDataSerializers; this stub accepts any serializer.
        if (items.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        items.put(id, new DataItem<>(key, value));
    }
    public boolean hasItem(EntityDataAccessor<?> key) { return items.containsKey(key.getId()); }
    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> item = items.get(key.getId());
        if (item == null) throw new IllegalArgumentException("Tried to get undefined data " + key + " in " + (entity == null ? null : entity.getClass().getName()));
        return (DataItem<T>) item;
    }
    public <T> T m_135370_(EntityDataAccessor<T> key) { return item(key).value; }
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { set(key, value, false); }
    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> item = item(key);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            dirty = true;
            if (entity != null) entity.m_7350_(key);
        }
    }
    public boolean isDirty() { return dirty; }
    /**
     * This returns an empty list when nothing is dirty, where the game's packDirty returns null.
     */
    public List<DataValue<?>> packDirty() {
        List<DataValue<?>> out = new ArrayList<>();
        if (dirty) { for (DataItem<?> i : items.values()) if (i.dirty) { i.dirty = false; out.add(i.pack()); } dirty = false; }
        return out;
    }
    /**
     * This is also empty here when every value still equals its default, where the game returns
     * null.
     */
    public List<DataValue<?>> getNonDefaultValues() { List<DataValue<?>> out = new ArrayList<>(); for (DataItem<?> i : items.values()) if (!Objects.equals(i.value, i.initial)) out.add(i.pack()); return out; }
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> v : values) { DataItem<?> i = items.get(v.id()); if (i != null) assign(i, v); }
    }
    @SuppressWarnings("unchecked")
    private <T> void assign(DataItem<T> item, DataValue<?> v) {
        if (v.serializer() != item.accessor.getSerializer()) throw new IllegalStateException("Invalid entity data item type for field " + item.accessor.getId());
        item.value = (T) v.value();
        if (entity != null) entity.m_7350_(item.accessor);
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {}

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initial;
        T value;
        boolean dirty;
        DataItem(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; this.initial = value; this.value = value; }
        DataValue<T> pack() { return new DataValue<>(accessor.getId(), accessor.getSerializer(), accessor.getSerializer().copy(value)); }
    }
}
