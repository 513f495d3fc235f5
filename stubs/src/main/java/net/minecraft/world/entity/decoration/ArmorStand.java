// Stand-in for Minecraft's ArmorStand (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.decoration;

public class ArmorStand {
}
