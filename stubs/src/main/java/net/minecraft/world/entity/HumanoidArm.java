// Stand-in for Minecraft's HumanoidArm (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
