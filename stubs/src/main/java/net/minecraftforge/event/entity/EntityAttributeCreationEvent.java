// Stand-in for Forge's EntityAttributeCreationEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.entity;

public class EntityAttributeCreationEvent {
}
