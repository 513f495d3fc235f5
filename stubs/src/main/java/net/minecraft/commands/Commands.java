// Stand-in for Minecraft's Commands (the game is not served here): only what the mod calls.
package net.minecraft.commands;

public class Commands {
}
