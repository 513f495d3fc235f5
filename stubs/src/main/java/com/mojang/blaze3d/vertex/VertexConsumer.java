// Stand-in for Minecraft's VertexConsumer (the game is not served here): only what the mod calls.
package com.mojang.blaze3d.vertex;

public class VertexConsumer {
}
