/*
 * Merges two aspects a player already knows into a complex aspect, on the server. combine checks
 * in order that player data exists and the two ids differ, that the research "aspektlehre" is
 * done, that both aspects are known, and that each side has at least COST points. Only then does
 * it ask DefinitionStore.SERVER.combine for a result. A miss costs one point per side and adds
 * instability. A hit costs COST per side and either yields CRAFT_YIELD points of an already known
 * result or discovers the new aspect. Every path that reaches the lookup ends in
 * PlayerDataEvents.sync.
 */
package com.zalrenix.arkanum.aspect;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.research.ResearchManager;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Aspekt-Labor: kombiniert zwei bekannte Aspekte zu einem neuen, komplexen Aspekt.
 */
public final class AspectExperiments {

    /** Kosten jeder Seite beim Kombinieren. */
    public static final int COST = 2;
    /** Ausbeute beim erneuten Kombinieren einer bereits bekannten Kombination. */
    public static final int CRAFT_YIELD = 2;

    private AspectExperiments() {}

    public static void combine(ServerPlayer sp, String aId, String bId) {
        ArcanePlayerData data = ArcanePlayerData.get(sp).orElse(null);
        // Missing player data and identical ids both return silently, with no message and no sync.
        if (data == null || aId.equals(bId)) {
            return;
        }
        if (!data.hasResearch("aspektlehre")) {
            sp.m_5661_(ModLang.tr("msg.aspect.need_research").m_130940_(ChatFormatting.RED), true);
            return;
        }
        // Unknown aspects are rejected without a message, unlike the research and point checks
        // around this one.
        if (!data.knowsAspect(aId) || !data.knowsAspect(bId)) {
            return;
        }
        // Both sides need COST (2) points, even though a miss takes only one each: for example, 3
        // and 2 points end a miss at 2 and 1.
        if (data.getAspectPoints(aId) < COST || data.getAspectPoints(bId) < COST) {
            sp.m_5661_(ModLang.tr("msg.aspect.need_points", COST)
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }

        Aspect result = DefinitionStore.SERVER.combine(aId, bId);
        if (result == null) {
            // Fehlschlag: kostet einen Punkt je Seite und treibt die Instabilität
            data.addAspectPoints(aId, -1);
            data.addAspectPoints(bId, -1);
            data.addInstability(1.5f);
            sp.m_5661_(ModLang.tr("msg.aspect.fail")
                    .m_130940_(ChatFormatting.DARK_RED), true);
            sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.6f, 1.2f);
        } else {
            // The flag is keyed by the resulting aspect, not by the pair, so a different pair that
            // gives the same result counts as known.
            boolean known = data.hasFlag("combined:" + result.id());
            data.addAspectPoints(aId, -COST);
            data.addAspectPoints(bId, -COST);
            if (known) {
                // Bereits bekannte Kombination: liefert nur Punkte des Ergebnisses
                data.addAspectPoints(result.id(), CRAFT_YIELD);
                data.addFlag("combined:" + result.id());
                sp.m_5661_(ModLang.tr("msg.aspect.crafted", CRAFT_YIELD, ModLang.aspect(result.id()))
                        .m_130938_(st -> st.m_178520_(result.color())), true);
                sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_11772_, SoundSource.PLAYERS, 0.8f, 1.4f);
            } else {
                // On a first discovery each side still pays COST, while the result gains COST
                // points and knowledge rises by COST; with COST = 2 that is 2 + 2 spent for 2
                // result points and 2 knowledge.
                data.discoverAspect(result.id());
                data.addFlag("combined:" + result.id());
                data.addAspectPoints(result.id(), COST);
                data.addKnowledge(COST);
                data.addFlag("combine");
                sp.m_5661_(ModLang.tr("msg.aspect.new", ModLang.aspect(result.id()))
                        .m_130938_(st -> st.m_178520_(result.color())), false);
                sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1f, 1f);
                // This runs after the flags, points and knowledge have been updated, so research
                // conditions see the new state.
                ResearchManager.checkAutoResearch(sp, data);
            }
        }
        // A single sync after all changes sends the updated points, flags and instability to the
        // client.
        PlayerDataEvents.sync(sp);
    }
}
