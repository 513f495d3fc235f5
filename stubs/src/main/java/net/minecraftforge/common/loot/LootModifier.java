// Stand-in for Forge's LootModifier (the game is not served here): only what the mod calls.
package net.minecraftforge.common.loot;

public class LootModifier {
}
