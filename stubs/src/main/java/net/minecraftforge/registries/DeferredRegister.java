// Stand-in for Forge's DeferredRegister (the game is not served here): only what the mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final List<RegistryObject<T>> entriesView = new ArrayList<>();
    private boolean seenRegisterEvent;
    private boolean registeredToBus;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) { this.registryKey = registryKey; this.modid = modid; RegistryManager.ACTIVE.getRegistry(registryKey); }
    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) { return new DeferredRegister<>(reg.getRegistryKey(), modid); }
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) { return new DeferredRegister<>(key, modid); }
    public static <B> DeferredRegister<B> create(ResourceLocation registryName, String modid) { return new DeferredRegister<>(ResourceKey.<B>m_135788_(registryName), modid); }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) throw new IllegalStateException("entry " + name + " comes after the registry event");
        ResourceLocation key = new ResourceLocation(modid, name);
        RegistryObject<I> ret = RegistryObject.create(key, registryKey);
        if (entries.putIfAbsent((RegistryObject<T>) ret, sup) != null) throw new IllegalArgumentException("Duplicate registration " + name);
        entriesView.add((RegistryObject<T>) ret);
        return ret;
    }

    public void register(IEventBus bus) {
        if (registeredToBus) throw new IllegalStateException("already on a bus");
        registeredToBus = true;
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    public Collection<RegistryObject<T>> getEntries() { return Collections.unmodifiableList(entriesView); }
    public ResourceKey<? extends Registry<T>> getRegistryKey() { return registryKey; }
    public ResourceLocation getRegistryName() { return registryKey.m_135782_(); }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        seenRegisterEvent = true;
        ForgeRegistry<T> reg = RegistryManager.ACTIVE.getRegistry(registryKey);
        // Each supplier runs here in registration order, and its value goes into the registry and
        // onto its handle at once; Forge instead passes each supplier to event.register and lets
        // the handle look up its value.
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            reg.register(e.getKey().getId(), value);
            e.getKey().bind(value);
        }
    }
}
