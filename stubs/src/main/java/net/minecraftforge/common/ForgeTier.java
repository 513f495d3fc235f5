// Stand-in for Forge's ForgeTier (the game is not served here): only what the mod calls.
package net.minecraftforge.common;

public class ForgeTier {
}
