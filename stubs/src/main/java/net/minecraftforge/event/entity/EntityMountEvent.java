// Stand-in for Forge's EntityMountEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.entity;

public class EntityMountEvent {
}
