/*
 * Holds one spell's settings as an immutable record, built by fromJson from a JSON object with
 * optional nested upgrades and combo values. Callers read values through the accessors, pick a
 * language through name and description, and get a level-scaled mana cost from manaCost;
 * withEffect yields a copy differing only in effect.
 */
package com.zalrenix.arkanum.data;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.GsonHelper;

/**
 * Définition d'un sort, lue depuis un objet JSON. {@code effect} est l'objet effet brut du sort.
 */
public record SpellDefinition(
        String id, String name, String description, String element, int tier, int wandTier,
        float mana, int cooldown, float range, float instability, String sound, float pitch,
        JsonObject effect, JsonObject perLevel, int maxLevel, int upgradeCost, float manaPerLevel,
        String nameEn, String descriptionEn, List<String> combo) {

    /** Sort fusionné = 2 ids source. */
    public boolean isCombo() {
        // Only a list of exactly two ids counts: one or three entries return false, and a spell
        // whose JSON lacks an array combo gets an empty list.
        return combo != null && combo.size() == 2;
    }

    /** Copie remplaçant uniquement l'effet. */
    public SpellDefinition withEffect(JsonObject newEffect) {
        // Every other component, including the perLevel object and the combo list, is passed on as
        // the same reference held by this record.
        return new SpellDefinition(id, name, description, element, tier, wandTier, mana, cooldown,
                range, instability, sound, pitch, newEffect, perLevel, maxLevel, upgradeCost, manaPerLevel,
                nameEn, descriptionEn, combo);
    }

    /** Nom/description localisés : anglais (name_en/description_en) si demandé, sinon français. */
    public String name(boolean en) { return en ? nameEn : name; }

    public String description(boolean en) { return en ? descriptionEn : description; }

    public static SpellDefinition fromJson(String id, JsonObject j) {
        // A missing upgrades key gives an empty object for the per_level, max_level, cost and mana
        // lookups below; an upgrades value that is not a JSON object makes getAsJsonObject throw.
        JsonObject up = j.has("upgrades") ? j.getAsJsonObject("upgrades") : new JsonObject();
        return new SpellDefinition(
                id,
                GsonHelper.m_13851_(j, "name", id),
                GsonHelper.m_13851_(j, "description", ""),
                GsonHelper.m_13851_(j, "element", "magie"),
                GsonHelper.m_13824_(j, "tier", 1),
                GsonHelper.m_13824_(j, "wand_tier", 1),
                GsonHelper.m_13820_(j, "mana", 10f),
                GsonHelper.m_13824_(j, "cooldown", 20),
                GsonHelper.m_13820_(j, "range", 16f),
                GsonHelper.m_13820_(j, "instability", 1f),
                GsonHelper.m_13851_(j, "sound", "minecraft:entity.evoker.cast_spell"),
                GsonHelper.m_13820_(j, "pitch", 1f),
                GsonHelper.m_13930_(j, "effect"),
                up.has("per_level") ? up.getAsJsonObject("per_level") : new JsonObject(),
                GsonHelper.m_13824_(up, "max_level", 5),
                GsonHelper.m_13824_(up, "cost", 3),
                GsonHelper.m_13820_(up, "mana", -0.05f),
                GsonHelper.m_13851_(j, "name_en", GsonHelper.m_13851_(j, "name", id)),
                GsonHelper.m_13851_(j, "description_en", GsonHelper.m_13851_(j, "description", "")),
                readCombo(j));
    }

    /** Lit un éventuel tableau `combo: ["a","b"]`. Absent sur un sort de base. */
    private static List<String> readCombo(JsonObject j) {
        // A combo key holding anything but an array is treated like a missing one.
        if (j.has("combo") && j.get("combo").isJsonArray()) {
            List<String> out = new ArrayList<>();
            j.getAsJsonArray("combo").forEach(e -> out.add(e.getAsString()));
            return List.copyOf(out);
        }
        return List.of();
    }

    /** Coût en mana à un niveau donné (croissance par niveau via manaPerLevel, minimum 1). */
    public float manaCost(int level) {
        // With mana 10 and manaPerLevel -0.05, level 1 costs 10 and level 3 costs 10 × 0.9 = 9; at
        // level 21 the factor reaches 0 and the floor returns 1.
        return Math.max(1f, mana * (1f + manaPerLevel * (level - 1)));
    }

    /** Portée de base ; le niveau n'est pas pris en compte ici. */
    public int effectiveRangeBase(int level) {
        // The cast truncates toward zero, so a range of 16.9 gives 16.
        return (int) range;
    }

    public static String roman(int n) {
        // Only 1 to 5 map to numerals; any other value, including 0 or a negative, comes back as
        // its decimal text, so 6 gives "6".
        return switch (n) {
            case 1 -> "I"; case 2 -> "II"; case 3 -> "III"; case 4 -> "IV"; case 5 -> "V";
            default -> String.valueOf(n);
        };
    }
}
