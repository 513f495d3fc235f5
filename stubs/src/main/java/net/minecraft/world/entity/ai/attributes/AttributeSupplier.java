// Stand-in for Minecraft's AttributeSupplier (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {
    public static class Builder {}
}
