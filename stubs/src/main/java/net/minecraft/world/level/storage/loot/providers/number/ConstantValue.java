// Stand-in for Minecraft's ConstantValue (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public class ConstantValue implements NumberProvider {
    private final float value;
    ConstantValue(float value) { this.value = value; }
    public static ConstantValue m_165692_(float value) { return new ConstantValue(value); }
    public float getFloat(LootContext ctx) { return value; }
    public float value() { return value; }
}
