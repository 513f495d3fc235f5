// Stand-in for Minecraft's Holder (the game is not served here): only what the mod calls.
package net.minecraft.core;

public class Holder<A> {
}
