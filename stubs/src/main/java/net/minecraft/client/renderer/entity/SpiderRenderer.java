// Stand-in for Minecraft's SpiderRenderer (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

public class SpiderRenderer<A> {
}
