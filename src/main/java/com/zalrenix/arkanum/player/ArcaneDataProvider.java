/*
 * Wraps one ArcanePlayerData instance per provider: capability queries get a LazyOptional around
 * that instance, and NBT saving and loading go straight to its save and load methods.
 */
package com.zalrenix.arkanum.player;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Hält die ArcanePlayerData eines Spielers als Capability und speichert sie mit ihm. */
public class ArcaneDataProvider implements ICapabilitySerializable<CompoundTag> {
    private final ArcanePlayerData data = new ArcanePlayerData();
    private final LazyOptional<ArcanePlayerData> optional = LazyOptional.of(() -> data);

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The side argument is ignored, and any capability other than ArcanePlayerData.CAPABILITY
        // yields an empty optional.
        return ArcanePlayerData.CAPABILITY.orEmpty(cap, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.save();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.load(tag);
    }
}
