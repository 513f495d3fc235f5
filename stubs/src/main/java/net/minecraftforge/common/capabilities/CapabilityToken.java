// Stand-in for Forge's CapabilityToken (the game is not served here): only what the mod calls.
package net.minecraftforge.common.capabilities;

public class CapabilityToken<A> {
}
