// Stand-in for Minecraft's EntityDataAccessor (the game is not served here): only what the mod calls.
package net.minecraft.network.syncher;

public class EntityDataAccessor<A> {
}
