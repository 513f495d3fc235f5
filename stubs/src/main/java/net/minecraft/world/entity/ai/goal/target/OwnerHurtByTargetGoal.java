// Stand-in for Minecraft's OwnerHurtByTargetGoal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.Goal;

public class OwnerHurtByTargetGoal extends Goal {
    private final TamableAnimal tameAnimal;
    public OwnerHurtByTargetGoal(TamableAnimal tameAnimal) { this.tameAnimal = tameAnimal; }
    @Override public boolean m_8036_() { return false; }
}
