// Stand-in for Minecraft's MobRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

public class MobRenderer<A, B> {
}
