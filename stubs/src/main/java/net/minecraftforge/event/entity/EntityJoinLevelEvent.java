// Stand-in for Forge's EntityJoinLevelEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.entity;

public class EntityJoinLevelEvent {
}
