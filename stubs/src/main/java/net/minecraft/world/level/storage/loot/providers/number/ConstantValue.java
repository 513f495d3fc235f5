// Stand-in for Minecraft's ConstantValue (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

public class ConstantValue {
}
