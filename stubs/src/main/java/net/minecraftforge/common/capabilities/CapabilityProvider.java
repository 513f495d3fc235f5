// Stand-in for Forge's CapabilityProvider (the game is not served here): the capability holder behind entities, block entities and stacks.
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private Map<ResourceLocation, ICapabilityProvider> caps;
    private List<Runnable> invalidationListeners = new ArrayList<>();
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) { this.baseClass = baseClass; }
    /**
     * The isLazy flag is ignored, so capabilities are gathered on first use either way, while in
     * Forge a non-lazy provider has none until gatherCapabilities runs.
     */
    protected CapabilityProvider(Class<B> baseClass, boolean isLazy) { this(baseClass); }

    @SuppressWarnings("unchecked")
    protected final void gatherCapabilities() {
        if (caps != null) return;
        caps = new LinkedHashMap<>();
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(baseClass, (B) this);
        MinecraftForge.EVENT_BUS.post(event);
        caps.putAll(event.getCapabilities());
        invalidationListeners.addAll(event.getListeners());
    }
    private Map<ResourceLocation, ICapabilityProvider> caps() { gatherCapabilities(); return caps; }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider p : caps().values()) {
            LazyOptional<T> r = p.getCapability(cap, side);
            if (r.isPresent()) return r;
        }
        return LazyOptional.empty();
    }
    /**
     * Only the attached keys are compared here, while Forge compares the serialized capability
     * data.
     */
    public boolean areCapsCompatible(CapabilityProvider<B> other) { return caps().keySet().equals(other.caps().keySet()); }
    public void invalidateCaps() { valid = false; invalidationListeners.forEach(Runnable::run); }
    public void reviveCaps() { valid = true; }
    protected final @Nullable CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : caps().entrySet())
            if (e.getValue() instanceof INBTSerializable<?> s) tag.m_128365_(e.getKey().toString(), s.serializeNBT());
        // This is never null here, even with nothing attached, while Forge returns null in that
        // case.
        return tag;
    }
    @SuppressWarnings("unchecked")
    protected final void deserializeCaps(CompoundTag tag) {
        if (tag == null) return;
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : caps().entrySet()) {
            String key = e.getKey().toString();
            if (e.getValue() instanceof INBTSerializable<?> s && tag.m_128441_(key)) ((INBTSerializable<Tag>) s).deserializeNBT(tag.m_128469_(key));
        }
    }
}
