package com.zalrenix.arkanum.essentia;

import com.zalrenix.arkanum.item.MagicCharmItem;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Liest die Essentia-Charms eines Spielers – ein Charm ist eine aktive
 * Eigenschaft, sobald er im Inventar liegt (kein „halten“ nötig).
 */
public final class EssentiaHelper {

    /**
     * Static helpers only; never instantiated.
     */
    private EssentiaHelper() {}

    /** Ob der Spieler einen Charm des gegebenen Typs im Inventar (auch Offhand) hat. */
    public static boolean hasCharm(Player p, MagicCharmItem.Kind kind) {
        // A null player has no charms.
        if (p == null) {
            return false;
        }
        // Scans the main inventory list first, then the offhand list. No other list is searched.
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof MagicCharmItem c && c.kind() == kind) {
                return true;
            }
        }
        for (ItemStack s : p.m_150109_().f_35976_) {
            if (s.m_41720_() instanceof MagicCharmItem c && c.kind() == kind) {
                return true;
            }
        }
        return false;
    }

    /** Ob der Spieler ein bestimmtes Item im Hauptinventar hat. */
    public static boolean has(Player p, Item item) {
        // Only the main inventory list is searched, unlike hasCharm, which also checks the
        // offhand.
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (s.m_150930_(item)) {
                return true;
            }
        }
        return false;
    }
}
