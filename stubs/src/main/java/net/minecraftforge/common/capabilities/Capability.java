// Stand-in for Forge's Capability (the game is not served here): only what the mod calls.
package net.minecraftforge.common.capabilities;

public class Capability<A> {
}
