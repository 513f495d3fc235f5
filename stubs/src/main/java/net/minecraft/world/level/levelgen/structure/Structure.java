// Stand-in for Minecraft's Structure (the game is not served here): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
