// Stand-in for Forge's ForgeEventFactory (the game is not served here): only what the mod calls.
package net.minecraftforge.event;

public class ForgeEventFactory {
}
