// Stand-in for Forge's ViewportEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.client.event;

public class ViewportEvent {
    public static class ComputeCameraAngles {}
}
