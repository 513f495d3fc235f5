// Stand-in for Minecraft's CameraType (the game is not served here): only what the mod calls.
package net.minecraft.client;

public class CameraType {
}
