// Stand-in for Minecraft's CommandSourceStack (the game is not served here): only what the mod calls.
package net.minecraft.commands;

public class CommandSourceStack {
}
