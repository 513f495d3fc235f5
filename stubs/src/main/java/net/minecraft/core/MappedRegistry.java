// Stand-in for Minecraft's MappedRegistry (the game is not served here): only what the mod calls.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * Nothing is refused here and a reused id silently replaces its entry; Minecraft throws once
     * the registry is frozen and reports duplicate ids or values as errors.
     */
    public Holder.Reference<T> m_255290_(ResourceKey<T> k, T value) {
        Holder.Reference<T> ref = new Holder.Reference<>(k, value);
        Holder.Reference<T> old = byId.put(k.m_135782_(), ref);
        if (old != null) byValue.remove(old.m_203334_());
        byValue.put(value, ref);
        return ref;
    }
    public Holder.Reference<T> register(ResourceLocation id, T value) { return m_255290_(ResourceKey.m_135785_(key, id), value); }

    @Override public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    @Override public ResourceLocation m_7981_(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? null : r.m_205785_().m_135782_(); }
    @Override public Optional<ResourceKey<T>> m_7854_(T value) { Holder.Reference<T> r = byValue.get(value); return r == null ? Optional.empty() : Optional.of(r.m_205785_()); }
    @Override public T m_7745_(ResourceLocation id) { Holder.Reference<T> r = id == null ? null : byId.get(id); return r == null ? null : r.m_203334_(); }
    @Override public T m_6246_(ResourceKey<T> k) { return k == null ? null : m_7745_(k.m_135782_()); }
    @Override public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    @Override public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) { return Optional.ofNullable(k == null ? null : byId.get(k.m_135782_())); }
    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::m_203334_).iterator(); }
    @Override public String toString() { return "Registry[" + key + "]"; }
}
