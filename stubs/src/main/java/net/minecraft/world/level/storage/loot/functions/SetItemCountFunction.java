// Stand-in for Minecraft's SetItemCountFunction (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

public class SetItemCountFunction {
}
