/*
 * Builds and reads analysis keys of the form "type:id" for items, entities, blocks and structures.
 * The four builders prefix a resource id with its type. displayName splits a key at its first
 * colon, looks the id up in the matching Forge registry and returns its name, falling back to the
 * raw key. pretty turns a path into capitalised words and is also used by ResearchManager for flag
 * labels.
 */
package com.zalrenix.arkanum.research;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Kanonische Analyse-Schlüssel + Anzeigenamen.
 * Format: "item:&lt;id&gt;", "entity:&lt;id&gt;", "block:&lt;id&gt;", "structure:&lt;id&gt;".
 */
public final class ScanKeys {
    private ScanKeys() {}

    public static String item(ResourceLocation id) { return "item:" + id; }
    public static String entity(ResourceLocation id) { return "entity:" + id; }
    public static String block(ResourceLocation id) { return "block:" + id; }
    public static String structure(ResourceLocation id) { return "structure:" + id; }

    /** Anzeigename für einen Scan-/Research-Anforderungsschlüssel. */
    public static Component displayName(String key) { return displayName(key, false); }
    /**
     * For "item:minecraft:diamond" the type is "item" and "minecraft:diamond" is parsed as the id;
     * a key without a colon, an unparsable id or an unknown type yields the key itself.
     */
    public static Component displayName(String key, boolean en) {
        int i = key.indexOf(':');
        if (i < 0) return Component.m_237113_(key);
        String type = key.substring(0, i);
        ResourceLocation id = ResourceLocation.m_135820_(key.substring(i + 1));
        if (id == null) return Component.m_237113_(key);
        return switch (type) {
            case "item" -> {
                // containsKey is checked as well as null, since getValue can return a registry's
                // default entry for an id that isn't registered.
                Item item = ForgeRegistries.ITEMS.getValue(id);
                yield item != null && ForgeRegistries.ITEMS.containsKey(id) ? item.m_41466_() : Component.m_237113_(key);
            }
            case "entity" -> {
                EntityType<?> t = ForgeRegistries.ENTITY_TYPES.getValue(id);
                yield t != null && ForgeRegistries.ENTITY_TYPES.containsKey(id) ? t.m_20676_() : Component.m_237113_(key);
            }
            case "block" -> {
                Block b = ForgeRegistries.BLOCKS.getValue(id);
                yield b != null && ForgeRegistries.BLOCKS.containsKey(id) ? b.m_49954_() : Component.m_237113_(key);
            }
            // Structures are not looked up: only the id's path is prettified, and the namespace is
            // dropped.
            case "structure" -> Component.m_237113_((en ? "Structure: " : "Struktur: ") + pretty(id.m_135815_()));
            default -> Component.m_237113_(key);
        };
    }

    /** "dark_oak_log" -> "Dark Oak Log" */
    public static String pretty(String path) {
        // Keeps only the text after the last slash, then capitalises each underscore-separated
        // word; empty parts from doubled or edge underscores are skipped. Example:
        // "worldgen/dark_oak_log" becomes "Dark Oak Log".
        String p = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : path;
        StringBuilder sb = new StringBuilder();
        for (String part : p.split("_")) {
            if (part.isEmpty()) continue;
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1)).append(' ');
        }
        return sb.toString().trim();
    }
}
