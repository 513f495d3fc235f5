// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;
    private final float probability;
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) { this(mob, speedModifier, 0.001F); }
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) { this.mob = mob; this.speedModifier = speedModifier; this.probability = probability; }
    @Override public boolean m_8036_() { return false; }
}
