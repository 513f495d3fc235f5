// Stand-in for Forge's RegistryObject (the game is not served here): only what the mod calls.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<T>> registryKey;
    private T value;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey) { this.name = name; this.registryKey = registryKey; }
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) { return create(name, registry.getRegistryKey()); }
    @SuppressWarnings("unchecked")
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey) { return new RegistryObject<>(name, (ResourceKey<? extends Registry<U>>) (ResourceKey<?>) registryKey); }
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceLocation registryName, String modid) { return create(name, ResourceKey.m_135788_(registryName)); }

    void bind(T v) { value = v; }
    /**
     * Looks the name up in the active registry on each call until it is found, then keeps the
     * value, whereas Forge's RegistryObject is filled in by the registry after registration rather
     * than on demand.
     */
    private T resolve() {
        if (value == null) {
            ForgeRegistry<T> reg = RegistryManager.ACTIVE.getRegistry(registryKey);
            T v = reg.getRaw(name);
            if (v != null) value = v;
        }
        return value;
    }
    public T get() { return Objects.requireNonNull(resolve(), () -> "Registry Object not present: " + name); }
    public boolean isPresent() { return resolve() != null; }
    public ResourceLocation getId() { return name; }
    public ResourceKey<T> getKey() { return ResourceKey.m_135785_(registryKey, name); }
    public void ifPresent(Consumer<? super T> consumer) { if (isPresent()) consumer.accept(get()); }
    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) { return isPresent() ? Optional.ofNullable(mapper.apply(get())) : Optional.empty(); }
    public T orElse(T other) { return isPresent() ? get() : other; }
    public Stream<T> stream() { return isPresent() ? Stream.of(get()) : Stream.empty(); }
    public boolean equals(Object o) { return this == o || o instanceof RegistryObject<?> r && name.equals(r.name) && registryKey.equals(r.registryKey); }
    public int hashCode() { return Objects.hash(name, registryKey); }
    public String toString() { return "RegistryObject[" + name + "]"; }
}
