/*
 * Computes spell parameters for one spell level from two JSON objects: a base block and a
 * per-level block. Numeric keys add perLevel × (level − 1) to their base or default value.
 * Booleans and strings come from the base block alone. effects() builds potion effect instances
 * whose duration and amplifier also grow with level.
 */
package com.zalrenix.arkanum.spell;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Resolves scaled spell parameters from the JSON effect block:
 * value(level) = base + perLevel * (level - 1).
 */
public class SpellParams {
    private final JsonObject base;
    private final JsonObject perLevel;
    private final int level;

    public SpellParams(JsonObject base, JsonObject perLevel, int level) {
        this.base = base;
        this.perLevel = perLevel;
        // Levels below 1 are treated as 1, so the (level − 1) factor is never negative and level 0
        // yields base values.
        this.level = Math.max(1, level);
    }

    public int level() { return level; }

    public double getDouble(String key, double def) {
        double v = base.has(key) ? base.get(key).getAsDouble() : def;
        // Example: base 4, perLevel 1.5, level 3 gives 4 + 1.5 × 2 = 7. A key missing from the
        // base still gets the per-level bonus added to the default.
        if (perLevel.has(key)) v += perLevel.get(key).getAsDouble() * (level - 1);
        return v;
    }

    /** The level-scaling part of a parameter (0 at level 1) — spell-relative bonuses like range. */
    public double perLevel(String key) {
        return perLevel.has(key) ? perLevel.get(key).getAsDouble() * (level - 1) : 0;
    }

    public int getInt(String key, int def) {
        // Floors rather than truncates, so 2.9 becomes 2 and −0.5 becomes −1.
        return (int) Math.floor(getDouble(key, def));
    }

    public boolean getBool(String key, boolean def) {
        return base.has(key) ? base.get(key).getAsBoolean() : def;
    }

    public String getString(String key, String def) {
        return base.has(key) ? base.get(key).getAsString() : def;
    }

    /** Resolve the effects array into effect instances, scaled by the spell level. */
    public List<MobEffectInstance> effects() {
        List<MobEffectInstance> list = new ArrayList<>();
        // With no "effects" array the result is an empty list.
        if (!base.has("effects")) return list;
        for (JsonElement el : base.getAsJsonArray("effects")) {
            JsonObject o = el.getAsJsonObject();
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(o.get("id").getAsString()));
            // Effect ids that are not found in the registry are skipped without an error.
            if (effect == null) continue;
            // Duration defaults to 100. At level 3 it is 100 × 1.3 = 130, and the cast truncates
            // any fraction.
            int duration = (int) ((o.has("duration") ? o.get("duration").getAsInt() : 100)
                    * (1.0 + 0.15 * (level - 1))); // +15% duration per level above 1
            int amp = o.has("amplifier") ? o.get("amplifier").getAsInt() : 0;
            if (o.has("amplifier_per_level")) {
                // Example: amplifier_per_level 0.5 at level 4 adds floor(1.5) = 1.
                amp += (int) Math.floor(o.get("amplifier_per_level").getAsDouble() * (level - 1));
            }
            // Built as non-ambient, with visible particles and an icon.
            list.add(new MobEffectInstance(effect, duration, amp, false, true, true));
        }
        return list;
    }
}
