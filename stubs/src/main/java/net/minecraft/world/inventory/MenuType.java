// Stand-in for Minecraft's MenuType (the game is not served here): only what the mod calls.
package net.minecraft.world.inventory;

public class MenuType<A> {
}
