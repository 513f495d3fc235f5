// Stand-in for Minecraft's BossEvent (the game is not served here): only what the mod calls.
package net.minecraft.world;

public class BossEvent {
    public static class BossBarColor {}
    public static class BossBarOverlay {}
}
