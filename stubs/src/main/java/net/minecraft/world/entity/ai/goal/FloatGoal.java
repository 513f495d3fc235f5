// Stand-in for Minecraft's FloatGoal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;
    public FloatGoal(Mob mob) { this.mob = mob; }
    @Override public boolean m_8036_() { return false; }
}
