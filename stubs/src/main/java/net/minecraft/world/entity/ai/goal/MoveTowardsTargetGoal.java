// Stand-in for Minecraft's MoveTowardsTargetGoal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

public class MoveTowardsTargetGoal {
}
