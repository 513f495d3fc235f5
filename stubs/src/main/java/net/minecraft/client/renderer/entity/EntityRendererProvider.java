// Stand-in for Minecraft's EntityRendererProvider (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.entity;

public class EntityRendererProvider {
    public static class Context {}
}
