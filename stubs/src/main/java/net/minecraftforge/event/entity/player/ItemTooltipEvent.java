// Stand-in for Forge's ItemTooltipEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.entity.player;

public class ItemTooltipEvent {
}
