// Stand-in for Minecraft's EndermiteModel (the game is not served here): only what the mod calls.
package net.minecraft.client.model;

public class EndermiteModel<A> {
}
