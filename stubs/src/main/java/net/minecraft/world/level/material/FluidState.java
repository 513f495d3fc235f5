// Stand-in for Minecraft's FluidState (the game is not served here): only what the mod calls.
package net.minecraft.world.level.material;

import javax.annotation.Nullable;
import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null, false);
    @Nullable private final Fluid fluid;
    private final boolean source;
    public FluidState(@Nullable Fluid fluid, boolean source) { this.fluid = fluid; this.source = source; }
    @Nullable public Fluid getType() { return fluid; }
    public boolean m_76178_() { return fluid == null; }
    public boolean m_76170_() { return fluid != null && source; }
    public boolean m_205070_(TagKey<Fluid> tag) { return fluid != null && fluid.isIn(tag); }
}
