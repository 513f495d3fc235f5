// Stand-in for Forge's ExplosionEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.level;

public class ExplosionEvent {
    public static class Detonate {}
}
