// Stand-in for Forge's PartEntity (the game is not served here): only what the mod calls.
package net.minecraftforge.entity;

public class PartEntity<A> {
}
