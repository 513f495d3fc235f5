// Stand-in for Minecraft's HoglinModel (the game is not served here): only what the mod calls.
package net.minecraft.client.model;

public class HoglinModel<A> {
}
