// Stand-in for Minecraft's EntityModel (the game is not served here): only what the mod calls.
package net.minecraft.client.model;

public class EntityModel<A> {
}
