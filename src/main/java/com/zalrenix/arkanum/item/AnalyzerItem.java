/*
 * Turns holding the use of this item into server-side scanning, node draining and aspect
 * extraction. m_7203_ either extracts aspects from the item in the other hand or starts the use.
 * m_5929_ then asks AnalyzerTarget.find what is aimed at on each server call. It drains nodes
 * every DRAIN_INTERVAL counts and, for other targets, times a scan per player in the static
 * PROGRESS map before calling performScan. scan records the key, discovers aspects and awards
 * points and knowledge in ArcanePlayerData, and data changes are followed by PlayerDataEvents.sync
 * plus chat or packet feedback.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.aspect.AspectEntry;
import com.zalrenix.arkanum.aspect.AspectHelper;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.essentia.EssentiaHelper;
import com.zalrenix.arkanum.network.AnalyzerFeedbackPacket;
import com.zalrenix.arkanum.network.ModNetwork;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.research.ResearchManager;
import com.zalrenix.arkanum.research.ScanKeys;
import com.zalrenix.arkanum.spell.ParticleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class AnalyzerItem extends Item {

    public static final int SCAN_TICKS = 20;   // 1 s of holding use to identify something
    /**
     * m_5929_ drains a node only when elapsed is a multiple of this, so at elapsed 4, 8, 12 and so
     * on, one aspect at a time.
     */
    public static final int DRAIN_INTERVAL = 4;

    /**
     * Scan timers keyed by player UUID and shared by every AnalyzerItem instance; entries are
     * written only in m_5929_ after its client-side check, and removed on release, on a new use,
     * on losing the key or through forget.
     */
    private static final Map<UUID, Progress> PROGRESS = new HashMap<>();

    /**
     * key is the scan key being timed, start is the elapsed count when aiming at it began, and
     * done stops performScan from firing again while the same key stays aimed at.
     */
    private static final class Progress {
        final String key; final int start; boolean done;
        Progress(String key, int start) { this.key = key; this.start = start; }
    }

    /**
     * Drops the player's timer, so the next m_5929_ call with a key starts a fresh one.
     */
    public static void forget(UUID id) { PROGRESS.remove(id); }

    public AnalyzerItem(Properties props) { super(props); }

    /**
     * m_5929_ subtracts remaining from this 72000 to get its elapsed count.
     */
    @Override public int m_8105_(ItemStack stack) { return 72000; }
    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        ItemStack other = player.m_21120_(hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        // When m_6144_ is true and the other hand's stack is not m_41619_, no use is started;
        // extraction runs on the server only, and only for items whose ScanKeys.item key the
        // player has already recorded.
        if (player.m_6144_() && !other.m_41619_()) {
            if (player instanceof ServerPlayer sp) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(other.m_41720_());
                boolean known = ArcanePlayerData.get(sp)
                        .map(d -> d.hasScanned(ScanKeys.item(id))).orElse(false);
                if (known) extract(sp, other, AspectHelper.forItem(DefinitionStore.SERVER, other));
                else sp.m_5661_(ModLang.tr("msg.analyze.extract_unknown").m_130940_(ChatFormatting.GRAY), true);
            }
            // Returned on both sides without calling m_6672_, so no m_5929_ calls follow from this
            // click.
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        // Starts the continuous use that drives m_5929_ and ends in m_5551_.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remaining) {
        if (level.f_46443_ || !(living instanceof ServerPlayer sp)) return;
        // Counts up from the start of the use: with remaining 71980, elapsed is 72000 - 71980 =
        // 20.
        int elapsed = m_8105_(stack) - remaining;
        // Clears a timer left over from an earlier use in its first counts, so an old done flag
        // cannot block scanning the same key again.
        if (elapsed <= 1) PROGRESS.remove(sp.m_20148_());

        AnalyzerTarget target = AnalyzerTarget.find(sp);

        // Nodes never enter PROGRESS and need no scan wait; they are handled only by drain.
        if (target.kind() == AnalyzerTarget.Kind.NODE) {
            // draining node keeps going as long as the use key is held
            if (elapsed % DRAIN_INTERVAL == 0) drain(sp, (ArcaneNode) target.entity());
            return;
        }

        String key = target.key();
        // Kind NONE has no key; the timer is reset, so looking away and back restarts the full
        // SCAN_TICKS wait.
        if (key == null) { PROGRESS.remove(sp.m_20148_()); return; }

        Progress p = PROGRESS.get(sp.m_20148_());
        // A different key restarts the timer at the current elapsed; this first call only records
        // it.
        if (p == null || !p.key.equals(key)) {          // new target — start scan timer
            PROGRESS.put(sp.m_20148_(), new Progress(key, elapsed));
            return;
        }
        // Fires once per key: with start 3, performScan runs at elapsed 23 (23 - 3 >= 20), and
        // done blocks later calls until the key changes or the entry is removed.
        if (!p.done && elapsed - p.start >= SCAN_TICKS) {
            p.done = true;
            performScan(sp, target);
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int remaining) {
        // Releasing always clears the timer on the server, whatever was aimed at.
        if (level.f_46443_) return;
        PROGRESS.remove(living.m_20148_());
    }

    // ---------------------------------------------------------------- scanning

    private static void performScan(ServerPlayer sp, AnalyzerTarget target) {
        DefinitionStore store = DefinitionStore.SERVER;
        List<Component> feedback = new ArrayList<>();

        // Structure lines are inserted at index 0 below, so they end up above this scan's lines.
        scan(sp, target.key(), target.aspects(store), feedback);

        if (target.kind() == AnalyzerTarget.Kind.BLOCK) {
            ServerLevel level = sp.m_284548_();
            BlockPos pos = target.pos();
            // For a block target, each structure listed by m_220522_ at pos is checked with
            // m_220494_ and m_73603_; those that pass are scanned under their own
            // ScanKeys.structure key.
            for (Structure s : level.m_215010_().m_220522_(pos).keySet()) {
                if (!level.m_215010_().m_220494_(pos, s).m_73603_()) continue;
                ResourceLocation sid = level.m_9598_().m_175515_(Registries.f_256944_).m_7981_(s);
                // The found-structure line is added only when scan returns true, meaning the
                // structure key was newly recorded.
                if (sid != null && scan(sp, ScanKeys.structure(sid), AspectHelper.forStructure(store, sid), feedback))
                    feedback.add(0, ModLang.tr("msg.analyze.structure_found",
                            ModLang.tr("structure", ScanKeys.pretty(sid.m_135815_()))).m_130940_(ChatFormatting.GOLD));
            }
        }

        // little sparkle on the target
        if (target.entity() != null)
            sp.m_284548_().m_8767_(ParticleTypes.f_123809_, target.entity().m_20185_(),
                    target.entity().m_20186_() + target.entity().m_20206_(), target.entity().m_20189_(), 30, 0.4, 0.4, 0.4, 0.4);
        else if (target.pos() != null)
            sp.m_284548_().m_8767_(ParticleTypes.f_123809_, target.pos().m_123341_() + 0.5,
                    target.pos().m_123342_() + 1.1, target.pos().m_123343_() + 0.5, 30, 0.3, 0.2, 0.3, 0.4);

        // Feedback goes to this player only, and nothing is sent when every scan returned without
        // adding lines.
        if (!feedback.isEmpty())
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new AnalyzerFeedbackPacket(feedback));
    }

    /** Central scan hook; returns true only if the key was newly recorded. */
    public static boolean scan(ServerPlayer sp, String key, AspectEntry entry, List<Component> feedback) {
        ArcanePlayerData data = ArcanePlayerData.get(sp).orElse(null);
        // Empty aspect sets record nothing, so targets without aspects never use up their scan
        // key.
        if (data == null || key == null || entry.aspects().isEmpty()) return false;
        DefinitionStore store = DefinitionStore.SERVER;

        Set<String> wasNew = new HashSet<>();
        // Discovery runs before addScan, so aspects are learned even when the key was already
        // recorded; wasNew keeps the ones first learned here.
        for (String id : entry.aspects().map().keySet()) if (data.discoverAspect(id)) wasNew.add(id);
        if (!data.addScan(key)) {
            // already scanned — but its aspects may still be undiscovered → report them now.
            if (!wasNew.isEmpty()) {
                for (String id : wasNew) {
                    Aspect a = store.aspects.get(id);
                    // Aspect ids missing from the store are shown in white.
                    int color = a != null ? a.color() : 0xFFFFFF;
                    feedback.add(ModLang.tr("msg.analyze.new_aspect", ModLang.aspect(id))
                            .m_130938_(s -> s.m_178520_(color)));
                    // Each newly reported aspect also passes its component ids to discoverAspect.
                    if (a != null) for (String c : a.components()) data.discoverAspect(c);
                }
                PlayerDataEvents.sync(sp);
            }
            // Re-scans return false and award no points or knowledge.
            return false;
        }

        // award aspect points for the new scan
        for (var e : entry.aspects().map().entrySet()) {
            Aspect a = store.aspects.get(e.getKey());
            // wasNew must be checked, since discoverAspect has already returned true for these
            // aspects in the loop above.
            if (data.discoverAspect(e.getKey()) || wasNew.contains(e.getKey()))
                feedback.add(ModLang.tr("msg.analyze.new_aspect", ModLang.aspect(e.getKey()))
                        .m_130938_(s -> s.m_178520_(a != null ? a.color() : 0xFFFFFF)));
            if (a != null) for (String c : a.components()) data.discoverAspect(c);
            // Points per aspect are the value times ASPECT_POINTS_MULT, doubled with the
            // ARCANE_EYE charm, rounded and at least 1; value 3 with multiplier 1.0 and the charm
            // gives round(6.0) = 6, while value 1 with multiplier 0.2 gives round(0.2) = 0, raised
            // to 1.
            double mult = Config.ASPECT_POINTS_MULT.get()
                    * (EssentiaHelper.hasCharm(sp, MagicCharmItem.Kind.ARCANE_EYE) ? 2.0 : 1.0);
            data.addAspectPoints(e.getKey(), (int) Math.max(1, Math.round(e.getValue() * mult)));
        }

        // knowledge gain, with a bonus for strong aspect sets
        int k = Config.KNOWLEDGE_PER_SCAN.get()
                + (entry.aspects().strength() >= 16 ? 2 : entry.aspects().strength() >= 10 ? 1 : 0);
        // k is KNOWLEDGE_PER_SCAN plus 2 for strength 16 or more, or plus 1 for strength 10 up to
        // below 16; a base of 3 with strength 12 gives 4.
        data.addKnowledge(k);
        feedback.add(ModLang.tr("msg.analyze.recorded", k).m_130940_(ChatFormatting.AQUA));
        sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1f, 1.2f);
        // Auto research is checked against the updated data before the sync sends it.
        ResearchManager.checkAutoResearch(sp, data);
        PlayerDataEvents.sync(sp);
        return true;
    }

    // ---------------------------------------------------------------- draining

    private static void drain(ServerPlayer sp, ArcaneNode node) {
        ArcanePlayerData data = ArcanePlayerData.get(sp).orElse(null);
        // Fading nodes give nothing; takeOne returning null also ends the drain with no sync and
        // no feedback.
        if (data == null || node.isFading()) return;
        String aspect = node.takeOne(sp.m_217043_());
        if (aspect == null) return;
        List<Component> feedback = new ArrayList<>();

        // Each successful drain adds exactly 1 point for the aspect taken, with no
        // ASPECT_POINTS_MULT or charm scaling.
        data.addAspectPoints(aspect, 1);
        Aspect a = DefinitionStore.SERVER.aspects.get(aspect);
        if (data.discoverAspect(aspect)) {
            feedback.add(ModLang.tr("msg.analyze.new_aspect", ModLang.aspect(aspect))
                    .m_130938_(s -> s.m_178520_(a != null ? a.color() : 0xFFFFFF)));
        }
        if (a != null) for (String c : a.components()) data.discoverAspect(c);

        // The first successful drain records the node key once for 2 knowledge.
        if (data.addScan(AnalyzerTarget.NODE_KEY)) {
            data.addKnowledge(2);
            feedback.add(ModLang.tr("msg.analyze.node_recorded").m_130940_(ChatFormatting.AQUA));
            ResearchManager.checkAutoResearch(sp, data);
        }

        // thread of essentia flowing from the node to the player
        ServerLevel level = sp.m_284548_();
        // Particles run from 0.4 above the node to 0.4 below the player's m_146892_ point, placed
        // at fractions 0, 1/8 up to 7/8, so none lands on the end point itself.
        Vec3 from = node.m_20182_().m_82520_(0, 0.4, 0);
        Vec3 to = sp.m_146892_().m_82492_(0, 0.4, 0);
        Vec3 diff = to.m_82546_(from);
        // Colour used when the aspect is missing from DefinitionStore.
        int color = a != null ? a.color() : 0xB57EDC;
        for (int i = 0; i < 8; i++) {
            Vec3 p = from.m_82549_(diff.m_82490_(i / 8.0));
            level.m_8767_(ParticleHelper.dust(color, 0.9f), p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.05, 0.05, 0.05, 0.0);
        }
        // Throttles the sound to ticks where the player's use time is a multiple of 8.
        if (sp.m_21252_() % 8 == 0)
            level.m_5594_(null, node.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 0.35f, 1.6f);

        // Sync runs after every successful drain, because a point was always added, even when no
        // feedback line was produced.
        PlayerDataEvents.sync(sp);
        if (!feedback.isEmpty())
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new AnalyzerFeedbackPacket(feedback));
    }

    // --------------------------------------------------------------- extraction

    public static void extract(ServerPlayer sp, ItemStack item, AspectEntry entry) {
        ArcanePlayerData data = ArcanePlayerData.get(sp).orElse(null);
        // Without player data or aspects nothing happens, not even a message, and the item is
        // kept.
        if (data == null || entry.aspects().isEmpty()) return;
        // Without this research only a message is shown; no points are granted and the item is
        // kept.
        if (!data.hasResearch("aspektlehre")) {
            sp.m_5661_(ModLang.tr("msg.analyze.need_research").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        MutableComponent line = ModLang.tr("msg.analyze.extracted").m_130940_(ChatFormatting.DARK_PURPLE);
        boolean first = true;
        for (var e : entry.aspects().map().entrySet()) {
            // Half the value times ASPECT_POINTS_MULT, rounded up and at least 1, with no charm
            // bonus: value 3 with multiplier 1.0 gives ceil(1.5) = 2.
            int amount = (int) Math.max(1, Math.ceil(e.getValue() * 0.5 * Config.ASPECT_POINTS_MULT.get()));
            data.addAspectPoints(e.getKey(), amount);
            data.discoverAspect(e.getKey());
            Aspect a = DefinitionStore.SERVER.aspects.get(e.getKey());
            int color = a != null ? a.color() : 0xFFFFFF;
            // Separators go only between entries, giving "+2 A, +1 B" after the heading text with
            // no leading comma.
            if (!first) line.m_7220_(Component.m_237113_(", ").m_130940_(ChatFormatting.DARK_GRAY));
            first = false;
            line.m_7220_(Component.m_237113_("+" + amount + " ")
                    .m_7220_(ModLang.aspect(e.getKey())).m_130938_(s -> s.m_178520_(color)));
        }
        // One item is consumed unless the player's f_35937_ ability flag is set; the points above
        // are granted either way.
        if (!sp.m_150110_().f_35937_) item.m_41774_(1);
        // Every extraction adds 0.3 instability, whatever the amounts.
        data.addInstability(0.3f);
        // A random float below 0.2, a one-in-five chance, adds a bonus knowledge point, noted on
        // the same line.
        if (sp.m_217043_().m_188501_() < 0.2f) {
            data.addKnowledge(1);
            line.m_7220_(ModLang.tr("msg.analyze.insight"));
        }
        sp.m_5661_(line, true);
        sp.m_284548_().m_8767_(ParticleTypes.f_123771_, sp.m_20185_(), sp.m_20186_() + 1.2, sp.m_20189_(), 12, 0.3, 0.3, 0.3, 0.02);
        sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_11772_, SoundSource.PLAYERS, 0.6f, 1.4f);
        PlayerDataEvents.sync(sp);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // Three fixed translated lines, whatever the stack, level or flag.
        tip.add(ModLang.tr("tip.analyzer.use").m_130940_(ChatFormatting.GRAY));
        tip.add(ModLang.tr("tip.analyzer.node").m_130940_(ChatFormatting.LIGHT_PURPLE));
        tip.add(ModLang.tr("tip.analyzer.extract").m_130940_(ChatFormatting.DARK_PURPLE));
    }
}
