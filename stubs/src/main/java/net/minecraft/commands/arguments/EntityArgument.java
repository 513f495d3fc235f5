// Stand-in for Minecraft's EntityArgument (the game is not served here): only what the mod calls.
package net.minecraft.commands.arguments;

public class EntityArgument {
}
