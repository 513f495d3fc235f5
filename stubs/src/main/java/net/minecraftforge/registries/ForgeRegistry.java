// Stand-in for Forge's ForgeRegistry (the game is not served here): a plain name <-> value registry.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * Keeps no integer ids, tags, aliases or freeze state, so registering works at any time, whereas
 * Forge's registry rejects new entries once it is frozen.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceKey<Registry<V>> key, ResourceLocation defaultKey) { this.key = key; this.defaultKey = defaultKey; }

    public ResourceKey<Registry<V>> getRegistryKey() { return key; }
    public ResourceLocation getRegistryName() { return key.m_135782_(); }
    public void register(String name, V value) {
        ResourceLocation rl = name.indexOf(':') >= 0 ? new ResourceLocation(name) : new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), name);
        register(rl, value);
    }
    public synchronized void register(ResourceLocation name, V value) {
        if (value == null) throw new IllegalArgumentException("Can't use a null-value with the registry, registry " + getRegistryName() + ": " + name);
        V old = byName.get(name);
        if (old != null && old != value) throw new IllegalStateException("Duplicate registration " + name + " in registry " + getRegistryName());
        ResourceLocation oldName = byValue.get(value);
        if (oldName != null && !oldName.equals(name)) throw new IllegalStateException("The object " + value + " has been registered twice for the same name " + name + " and " + oldName + " in registry " + getRegistryName());
        byName.put(name, value);
        byValue.put(value, name);
    }
    synchronized V getRaw(ResourceLocation name) { return byName.get(name); }
    public synchronized boolean containsKey(ResourceLocation name) { return byName.containsKey(name); }
    public synchronized boolean containsValue(V value) { return byValue.containsKey(value); }
    public synchronized boolean isEmpty() { return byName.isEmpty(); }
    public synchronized V getValue(ResourceLocation name) {
        V v = name == null ? null : byName.get(name);
        return v == null && defaultKey != null ? byName.get(defaultKey) : v;
    }
    public synchronized ResourceLocation getKey(V value) {
        ResourceLocation rl = value == null ? null : byValue.get(value);
        return rl == null ? defaultKey : rl;
    }
    public ResourceLocation getDefaultKey() { return defaultKey; }
    public synchronized Optional<ResourceKey<V>> getResourceKey(V value) { return Optional.ofNullable(byValue.get(value)).map(rl -> ResourceKey.m_135785_(key, rl)); }
    public synchronized Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(new LinkedHashSet<>(byName.keySet())); }
    public synchronized Collection<V> getValues() { return Collections.unmodifiableList(new java.util.ArrayList<>(byName.values())); }
    public synchronized Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        byName.forEach((rl, v) -> out.add(new AbstractMap.SimpleImmutableEntry<>(ResourceKey.m_135785_(key, rl), v)));
        return Collections.unmodifiableSet(out);
    }
    public Codec<V> getCodec() {
        return Codec.STRING.comapFlatMap(s -> {
            ResourceLocation rl = ResourceLocation.m_135820_(s);
            if (rl == null) return DataResult.error(() -> "Not a valid resource location: " + s);
            V v = getRaw(rl);
            return v == null ? DataResult.error(() -> "Unknown registry key in " + getRegistryName() + ": " + rl) : DataResult.success(v);
        }, v -> String.valueOf(byValue.get(v)));
    }
    public Iterator<V> iterator() { return getValues().iterator(); }
    public String toString() { return "ForgeRegistry[" + getRegistryName() + "]"; }
}
