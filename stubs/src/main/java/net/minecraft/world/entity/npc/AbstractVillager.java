// Stand-in for Minecraft's AbstractVillager (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.npc;

public class AbstractVillager {
}
