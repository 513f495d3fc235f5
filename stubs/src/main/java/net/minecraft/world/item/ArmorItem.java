// Stand-in for Minecraft's ArmorItem (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class ArmorItem {
    public static class Type {}
}
