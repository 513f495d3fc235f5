// Stand-in for Forge's EntityRenderersEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.client.event;

public class EntityRenderersEvent {
    public static class RegisterLayerDefinitions {}
    public static class RegisterRenderers {}
}
