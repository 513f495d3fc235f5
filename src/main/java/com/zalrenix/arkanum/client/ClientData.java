package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.player.ArcanePlayerData;

import net.minecraft.nbt.CompoundTag;

/** Client-side copy of the player's arcane data and the synced definitions. */
public final class ClientData {

    private ClientData() {}

    /**
     * A single shared instance, emptied by reset() and refilled by applyPlayerData().
     */
    public static final ArcanePlayerData PLAYER = new ArcanePlayerData();

    /** Callbacks run after every definition sync; their exceptions are ignored. */
    public static final java.util.List<Runnable> DEFINITION_LISTENERS =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Bumped after every change so UIs can tell when cached state is stale. */
    private static int version;

    /**
     * Compare for change, not order, since the int can wrap after enough updates.
     */
    public static int version() { return version; }

    public static void applyPlayerData(CompoundTag tag) {
        PLAYER.load(tag);
        version++;
    }

    public static void applyDefinitions(java.util.Map<String, java.util.Map<String, String>> raw) {
        // Every entry is loaded before the version bump, and listeners run only after the bump.
        raw.forEach(com.zalrenix.arkanum.data.DefinitionStore.CLIENT::load);
        version++;
        for (Runnable r : DEFINITION_LISTENERS) {
            // A failing listener does not stop later ones. Only Exception is caught, so Errors
            // still propagate.
            try { r.run(); } catch (Exception ignored) {}
        }
    }

    /** Resets the client-side player data. */
    public static void reset() {
        PLAYER.reset();
        version++;
    }

    /** Currently selected spell in the held wand (client view). */
    public static String selectedSpellId() {
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ == null) return "";
        var wand = com.zalrenix.arkanum.spell.SpellManager.heldWand(mc.f_91074_);
        if (wand.m_41619_()) return "";
        var spells = com.zalrenix.arkanum.item.WandItem.getSpells(wand);
        String sel = com.zalrenix.arkanum.item.WandItem.getSelectedSpell(wand);
        // A stored selection not in the list falls back to the first spell. A wand with no spells
        // gives "".
        return spells.contains(sel) ? sel : (spells.isEmpty() ? "" : spells.get(0));
    }

    public static String selectedSpellLabel() {
        var def = com.zalrenix.arkanum.data.DefinitionStore.CLIENT.spells.get(selectedSpellId());
        // An empty or unknown spell id gives an empty label.
        if (def == null) return "";
        return def.name(BookLang.en()) + " "
                + com.zalrenix.arkanum.data.SpellDefinition.roman(
                Math.max(1, PLAYER.getSpellLevel(def.id())));
    }
}
