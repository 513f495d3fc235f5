// Stand-in for Minecraft's OwnerHurtTargetGoal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

public class OwnerHurtTargetGoal extends Goal {
    private final TamableAnimal tameAnimal;
    public OwnerHurtTargetGoal(TamableAnimal tameAnimal) { this.tameAnimal = tameAnimal; }
    @Override public boolean m_8036_() { return false; }
}
