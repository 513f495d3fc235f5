// Stand-in for Minecraft's Item (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class Item {
    public static class Properties {}
}
