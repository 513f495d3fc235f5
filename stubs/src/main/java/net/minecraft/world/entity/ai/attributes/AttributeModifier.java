// Stand-in for Minecraft's AttributeModifier (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
    public static class Operation {}
}
