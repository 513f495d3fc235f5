// Stand-in for Forge's ICapabilityProvider (the game is not served here): only what the mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ICapabilityProvider {
    @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side);
    default @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap) { return getCapability(cap, null); }
}
