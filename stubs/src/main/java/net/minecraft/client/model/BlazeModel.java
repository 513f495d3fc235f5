// Stand-in for Minecraft's BlazeModel (the game is not served here): only what the mod calls.
package net.minecraft.client.model;

public class BlazeModel<A> {
}
