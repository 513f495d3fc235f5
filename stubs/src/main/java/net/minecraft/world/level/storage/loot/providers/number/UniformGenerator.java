// Stand-in for Minecraft's UniformGenerator (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public class UniformGenerator implements NumberProvider {
    private final NumberProvider min;
    private final NumberProvider max;
    UniformGenerator(NumberProvider min, NumberProvider max) { this.min = min; this.max = max; }
    public static UniformGenerator m_165780_(float min, float max) { return new UniformGenerator(ConstantValue.m_165692_(min), ConstantValue.m_165692_(max)); }
    public NumberProvider min() { return min; }
    public NumberProvider max() { return max; }
    /**
     * When max is below min this stub still draws between them, unlike Minecraft, which then
     * returns min.
     */
    public float getFloat(LootContext ctx) { float lo = min.getFloat(ctx), hi = max.getFloat(ctx); return lo + ctx.m_230907_().m_188501_() * (hi - lo); }
    public int getInt(LootContext ctx) { int lo = min.getInt(ctx), hi = max.getInt(ctx); return hi <= lo ? lo : lo + ctx.m_230907_().m_188503_(hi - lo + 1); }
}
