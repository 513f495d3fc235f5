/*
 * Defines the gameplay config as one Forge spec, built in a single static initializer and split
 * into five tables: magic, instability, research, nodes and golems. Each table is opened with push
 * and closed with pop, which lets the same key name exist in two tables. Most numeric values use
 * defineInRange, so a value outside the given bounds fails validation. Durations are counted in
 * ticks.
 */
package com.zalrenix.arkanum;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.DoubleValue MANA_REGEN_MULT;
    public static final ForgeConfigSpec.BooleanValue PASSIVE_MANA_REGEN;
    public static final ForgeConfigSpec.DoubleValue SPELL_COST_MULT;
    public static final ForgeConfigSpec.DoubleValue SPELL_DAMAGE_MULT;
    public static final ForgeConfigSpec.DoubleValue SPELL_COOLDOWN_MULT;
    public static final ForgeConfigSpec.BooleanValue SPELLS_BREAK_BLOCKS;

    public static final ForgeConfigSpec.BooleanValue INSTABILITY_ENABLED;
    public static final ForgeConfigSpec.DoubleValue INSTABILITY_GAIN_MULT;
    public static final ForgeConfigSpec.DoubleValue INSTABILITY_DECAY_PER_SECOND;
    public static final ForgeConfigSpec.BooleanValue INSTABILITY_SPAWNS_MOBS;
    public static final ForgeConfigSpec.BooleanValue INSTABILITY_EXPLOSIONS;

    public static final ForgeConfigSpec.IntValue KNOWLEDGE_PER_SCAN;

    public static final ForgeConfigSpec.DoubleValue ASPECT_POINTS_MULT;
    public static final ForgeConfigSpec.IntValue ARCANE_WORKBENCH_CONVERT_COST;

    public static final ForgeConfigSpec.BooleanValue NODES_ENABLED;
    public static final ForgeConfigSpec.IntValue NODE_SPAWN_INTERVAL;
    public static final ForgeConfigSpec.DoubleValue NODE_SPAWN_CHANCE;
    public static final ForgeConfigSpec.IntValue NODE_MAX_NEAR_PLAYER;
    public static final ForgeConfigSpec.IntValue NODE_RECHARGE_TICKS;
    public static final ForgeConfigSpec.IntValue NODE_MIN_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue NODE_CAVE_CHANCE;
    public static final ForgeConfigSpec.IntValue NODE_LIGHT_LEVEL;

    public static final ForgeConfigSpec.IntValue GOLEM_RANGE;
    public static final ForgeConfigSpec.IntValue GOLEM_WORK_DELAY;

    static {
        // One builder is shared by all sections, so the order of push, define and pop calls
        // decides which table each key ends up in.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Everything defined until the next pop is stored under the "magie" table; forgetting a
        // pop would nest the following section inside this one.
        b.comment("Mana & Zauber").push("magie");
        MANA_REGEN_MULT = b.comment("Multiplikator für die Mana-Aufnahme aller Zauberstäbe (Elementkugeln; bzw. Regeneration, falls passiveManaRegen an ist)")
                .defineInRange("manaRegenMultiplier", 1.0, 0.0, 100.0);
        PASSIVE_MANA_REGEN = b.comment("true = alte Regel: Stäbe füllen sich von selbst. false (Standard seit 2.7.0) = Mana nur aus Elementkugeln, Knoten und Manatränken")
                .define("passiveManaRegen", false);
        SPELL_COST_MULT = b.comment("Multiplikator für Mana-Kosten aller Zauber")
                .defineInRange("spellCostMultiplier", 1.0, 0.0, 100.0);
        SPELL_DAMAGE_MULT = b.comment("Multiplikator für Zauberschaden")
                .defineInRange("spellDamageMultiplier", 1.0, 0.0, 100.0);
        SPELL_COOLDOWN_MULT = b.comment("Multiplikator für Zauber-Abklingzeiten")
                .defineInRange("spellCooldownMultiplier", 1.0, 0.0, 100.0);
        SPELLS_BREAK_BLOCKS = b.comment("Dürfen Explosionszauber Blöcke zerstören?")
                .define("spellsBreakBlocks", false);
        b.pop();

        b.comment("Magische Instabilität").push("instabilitaet");
        // The key "enabled" also exists in the nodes table; the separate push/pop sections keep
        // instabilitaet.enabled and nodes.enabled apart.
        INSTABILITY_ENABLED = b.define("enabled", true);
        INSTABILITY_GAIN_MULT = b.defineInRange("gainMultiplier", 1.0, 0.0, 100.0);
        // Unlike the other instability settings this one has a default other than 1.0 or true, and
        // it can be set as high as 100.
        INSTABILITY_DECAY_PER_SECOND = b.defineInRange("decayPerSecond", 0.25, 0.0, 100.0);
        INSTABILITY_SPAWNS_MOBS = b.comment("Instabilität kann feindliche Wesen herbeirufen")
                .define("spawnMobs", true);
        INSTABILITY_EXPLOSIONS = b.comment("Instabilität kann (blockschonende) Explosionen auslösen")
                .define("explosions", true);
        b.pop();

        b.comment("Forschung").push("forschung");
        KNOWLEDGE_PER_SCAN = b.comment("Arkane Erkenntnis pro neu analysiertem Objekt")
                .defineInRange("knowledgePerScan", 1, 0, 100);
        ASPECT_POINTS_MULT = b.comment("Multiplikator für Aspektpunkte aus Analysen")
                .defineInRange("aspectPointsMultiplier", 1.0, 0.0, 100.0);
        ARCANE_WORKBENCH_CONVERT_COST = b.comment("Mana-Kosten für die Umwandlung einer Werkbank")
                .defineInRange("arcaneWorkbenchConvertCost", 25, 0, 10000);
        b.pop();

        b.comment("Arcane nodes / Arkane Knoten").push("nodes");
        NODES_ENABLED = b.comment("Spawn arcane nodes in the world")
                .define("enabled", true);
        NODE_SPAWN_INTERVAL = b.comment("Ticks between spawn attempts per player")
                .defineInRange("spawnInterval", 600, 20, 72000);
        NODE_SPAWN_CHANCE = b.comment("Chance per attempt")
                .defineInRange("spawnChance", 0.35, 0.0, 1.0);
        NODE_MAX_NEAR_PLAYER = b.comment("Max nodes within 96 blocks of a player")
                .defineInRange("maxNearPlayer", 3, 0, 50);
        NODE_RECHARGE_TICKS = b.comment("Ticks per +1 recharge of each non-empty aspect")
                .defineInRange("rechargeTicks", 300, 20, 72000);
        NODE_MIN_DISTANCE = b.comment("Minimum distance between two nodes (blocks)")
                .defineInRange("minDistance", 40, 0, 512);
        NODE_CAVE_CHANCE = b.comment("Chance that a spawn attempt looks for a spot in caves underground")
                .defineInRange("caveChance", 0.45, 0.0, 1.0);
        NODE_LIGHT_LEVEL = b.comment("Light level emitted by nodes (0 = off)")
                .defineInRange("lightLevel", 9, 0, 15);
        b.pop();

        b.comment("Sorting golems / Sortiergolems").push("golems");
        GOLEM_RANGE = b.comment("Max distance (blocks) between the Golem Chest and the chests the golem fills")
                .defineInRange("range", 15, 4, 32);
        GOLEM_WORK_DELAY = b.comment("Ticks the golem pauses between two actions")
                .defineInRange("workDelay", 10, 0, 200);
        b.pop();

        // build() comes after the last pop, so every section is closed before the spec is fixed.
        SPEC = b.build();
    }
}
