// Stand-in for Forge's RegistryManager (the game is not served here): the registries by name.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();
    private final Map<ResourceLocation, ForgeRegistry<?>> registries = new LinkedHashMap<>();

    synchronized <V> ForgeRegistry<V> make(ResourceKey<Registry<V>> key, ResourceLocation defaultKey) {
        ForgeRegistry<V> reg = new ForgeRegistry<>(key, defaultKey);
        registries.put(key.m_135782_(), reg);
        return reg;
    }
    @SuppressWarnings("unchecked")
    public <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
        ForgeRegistries.init();
        synchronized (this) {
            ForgeRegistry<V> reg = (ForgeRegistry<V>) registries.get(key.m_135782_());
            // An unknown key creates and stores a new empty registry with no default here, unlike
            // Forge's RegistryManager, which returns null.
            return reg != null ? reg : make((ResourceKey<Registry<V>>) key, null);
        }
    }
    @SuppressWarnings("unchecked")
    public <V> ForgeRegistry<V> getRegistry(ResourceLocation name) { return getRegistry((ResourceKey<Registry<V>>) (ResourceKey<?>) ResourceKey.m_135788_(name)); }
    public synchronized List<ForgeRegistry<?>> getRegistries() { ForgeRegistries.init(); return new ArrayList<>(registries.values()); }
}
