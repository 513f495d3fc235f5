// Stand-in for Minecraft's PoseStack (the game is not served here): only what the mod calls.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public static class Pose {}
}
