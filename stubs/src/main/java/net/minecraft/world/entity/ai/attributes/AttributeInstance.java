// Stand-in for Minecraft's AttributeInstance (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
}
