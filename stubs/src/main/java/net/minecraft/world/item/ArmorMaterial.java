// Stand-in for Minecraft's ArmorMaterial (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public interface ArmorMaterial {
}
