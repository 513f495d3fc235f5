// Stand-in for Minecraft's RangedAttackGoal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

public class RangedAttackGoal {
}
