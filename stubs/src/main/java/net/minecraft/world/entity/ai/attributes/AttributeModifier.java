// Stand-in for Minecraft's AttributeModifier (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    final UUID id;
    final String name;
    final double amount;
    final Operation operation;
    public AttributeModifier(UUID id, String name, double amount, Operation operation) { this.id = id; this.name = name; this.amount = amount; this.operation = operation; }
    public static enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }
}
