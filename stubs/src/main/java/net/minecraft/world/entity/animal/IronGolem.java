// Stand-in for Minecraft's IronGolem (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.animal;

public class IronGolem {
}
