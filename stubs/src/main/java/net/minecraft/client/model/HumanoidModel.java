// Stand-in for Minecraft's HumanoidModel (the game is not served here): only what the mod calls.
package net.minecraft.client.model;

public class HumanoidModel<A> {
    public static class ArmPose {}
}
