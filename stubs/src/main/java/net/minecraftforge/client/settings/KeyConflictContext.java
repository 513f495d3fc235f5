// Stand-in for Forge's KeyConflictContext (the game is not served here): only what the mod calls.
package net.minecraftforge.client.settings;

public class KeyConflictContext {
}
