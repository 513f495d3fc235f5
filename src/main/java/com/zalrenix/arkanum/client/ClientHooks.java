/*
 * Static shortcuts that each build a new mod screen and pass it to m_91152_ on the object
 * Minecraft.m_91087_() returns, replacing whatever screen was there. The private constructor keeps
 * the class from being instantiated.
 */
package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.client.screen.GrimoireScreen;
import com.zalrenix.arkanum.client.screen.SpellDeskScreen;
import com.zalrenix.arkanum.client.screen.SpellTempleScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public final class ClientHooks {
    private ClientHooks() {}

    public static void openTemple(BlockPos pos) {
        Minecraft.m_91087_().m_91152_(new SpellTempleScreen(pos));
    }

    public static void openRitualTemple(BlockPos pos) {
        // Same temple screen as openTemple, but the extra true argument selects its ritual
        // variant.
        Minecraft.m_91087_().m_91152_(new SpellTempleScreen(pos, true));
    }

    public static void openGrimoire() {
        Minecraft.m_91087_().m_91152_(new GrimoireScreen());
    }

    public static void openSpellDesk(BlockPos foot) {
        // The position is passed as given. The screen receives the desk's foot block, not
        // whichever block was clicked.
        Minecraft.m_91087_().m_91152_(new SpellDeskScreen(foot));
    }

    /** Grimoire opened in research-table mode. */
    public static void openResearchTable() {
        Minecraft.m_91087_().m_91152_(new GrimoireScreen(true));
    }
}
