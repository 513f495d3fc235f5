/*
 * Stores a wand's whole state in its item NBT: the spell list, the selected spell, glyphs for each
 * spell, current mana, a cached maximum, an installed core and upgrade names. Capacity,
 * regeneration, absorb factor, power, cost, range and instability are derived from the base
 * WandStats, each method scaling them by some mix of upgrade counts, core stats, a full armor set,
 * charms and config. The inventory tick seeds and regenerates mana once per second and refreshes
 * the cached maximum, which the bar and tooltip read because they have no player. A plain
 * right-click starts charging when a siphon source is targeted and the wand has room, and
 * otherwise casts through SpellManager; charging pulls orbs and drains nodes each tick while the
 * button is held.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.block.SpellDeskBlock;
import com.zalrenix.arkanum.client.WandClientExtensions;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.entity.ElementOrb;
import com.zalrenix.arkanum.essentia.EssentiaHelper;
import com.zalrenix.arkanum.material.MagicArmorSet;
import com.zalrenix.arkanum.material.ModMaterial;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import com.zalrenix.arkanum.spell.SpellGlyph;
import com.zalrenix.arkanum.spell.SpellManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.Nullable;

/**
 * Der Magierstab: Träger der Zauberei. Er besitzt einen Tier-Wert, einen
 * Elementkern, Upgrades und einen eigenen Manapool, der passiv regeneriert
 * oder durch Anzapfen von Knoten und Orbs gefüllt wird.
 */
public class WandItem extends Item {

    /** Werte eines Stab-Tiers. */
    public record WandStats(int tier, int capacity, float regen, float power,
                            float range, int slots, float instability) {}

    /** Zauberplätze je Stabtier (Index = Tier). */
    private static final int[] SPELL_SLOTS = {0, 2, 3, 4, 5, 7};

    /**
     * NBT keys for the spell list and the selected spell id; GLYPHS is public because other code
     * addresses the glyph compound by the same key.
     */
    private static final String SPELLS = "Spells";
    private static final String SELECTED = "SelectedSpell";
    public static final String GLYPHS = "Glyphs";

    /**
     * Base values for this wand tier, fixed per item instance; every per-stack stat below starts
     * from them.
     */
    private final WandStats stats;

    public WandItem(WandStats stats, Properties props) {
        super(props);
        this.stats = stats;
    }

    public WandStats stats() { return stats; }

    /**
     * Zauberplätze eines Stabs (unabhängig vom Mana-Upgrade-Slot-System).
     */
    public static int spellSlots(ItemStack s) {
        // The tier is clamped into the table range, so tier 3 yields 4 slots and an out-of-range
        // tier 9 clamps to index 5 and yields 7; stacks of other items have no slots.
        if (s.m_41720_() instanceof WandItem w) {
            return SPELL_SLOTS[Mth.m_14045_(w.stats.tier, 0, SPELL_SLOTS.length - 1)];
        }
        return 0;
    }

    // region Spell-Liste pro Stab
    public static List<String> getSpells(ItemStack s) {
        // Returns a fresh list that callers may modify without touching the NBT; a stack without a
        // tag yields an empty list.
        List<String> out = new ArrayList<>();
        CompoundTag t = s.m_41783_();
        if (t == null) return out;
        ListTag list = t.m_128437_(SPELLS, 8);
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }

    /**
     * The stored list fully replaces the old one, in the given order and with duplicates kept.
     */
    public static void setSpells(ItemStack s, List<String> spells) {
        ListTag list = new ListTag();
        for (String id : spells) list.add(StringTag.m_129297_(id));
        s.m_41784_().m_128365_(SPELLS, list);
        // Keeps the selection valid: if the current selection is not in the new list, the first
        // entry becomes selected, or the selection is cleared when the list is empty.
        if (!spells.contains(getSelectedSpell(s)))
            setSelectedSpell(s, spells.isEmpty() ? "" : spells.get(0));
    }

    /** Glyphen einer einzelnen Zauberform (Compound "Glyphs": spellId -> [glyphId]). */
    public static List<SpellGlyph> getGlyphs(ItemStack s, String spell) {
        // Glyphs live in one compound keyed by spell id, so each spell's glyph list is looked up
        // separately.
        List<SpellGlyph> out = new ArrayList<>();
        CompoundTag t = s.m_41783_();
        if (t == null || !t.m_128441_(GLYPHS)) return out;
        ListTag list = t.m_128469_(GLYPHS).m_128437_(spell, 8);
        for (int i = 0; i < list.size(); i++) {
            // Ids that no longer resolve to a glyph are skipped silently instead of failing the
            // whole read.
            SpellGlyph g = SpellGlyph.byId(list.m_128778_(i));
            if (g != null) out.add(g);
        }
        return out;
    }

    public static void setGlyphs(ItemStack s, String spell, List<SpellGlyph> glyphs) {
        CompoundTag all = s.m_41784_().m_128469_(GLYPHS);
        // An empty glyph list removes the spell's entry rather than storing an empty list.
        if (glyphs.isEmpty()) {
            all.m_128473_(spell);
        } else {
            ListTag list = new ListTag();
            for (SpellGlyph g : glyphs) list.add(StringTag.m_129297_(g.id));
            all.m_128365_(spell, list);
        }
        // The compound is put back because getCompound hands out a new, detached compound when the
        // key is absent; without this the first glyph write would be lost.
        s.m_41784_().m_128365_(GLYPHS, all);
    }

    public static String getSelectedSpell(ItemStack s) {
        CompoundTag t = s.m_41783_();
        // Returns an empty string when the stack has no tag at all.
        return t == null ? "" : t.m_128461_(SELECTED);
    }

    public static void setSelectedSpell(ItemStack s, String id) {
        s.m_41784_().m_128359_(SELECTED, id);
    }

    /**
     * Setzt beim ersten Tick das Startmana, gleicht jede Sekunde den gespeicherten
     * Maximalwert an die aktuelle Kapazität an und regeneriert bzw. baut Überschuss ab.
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only on the server, only for players, and only when the game time is a multiple of
        // 20, so all the mana math below happens once per second.
        if (!level.f_46443_ && entity instanceof Player p && level.m_46467_() % 20L == 0L) {
            float cap = capacity(stack, p);
            CompoundTag tag = stack.m_41784_();
            // A fresh wand starts with START_MANA, capped to its capacity, so a wand whose
            // capacity is below 20 starts full.
            if (!tag.m_128441_(MANA)) tag.m_128350_(MANA, Math.min(cap, START_MANA));
            // The cached maximum is rewritten only when it drifts by more than 0.01, which avoids
            // NBT changes every second while still tracking upgrades, core or armor changes.
            if (Math.abs(tag.m_128457_(MAX) - cap) > 0.01f) tag.m_128350_(MAX, cap);

            float mana = tag.m_128457_(MANA);
            // Regeneration stops at capacity and can be switched off by config; the amount added
            // is the per-second regen value.
            if (mana < cap && Config.PASSIVE_MANA_REGEN.get()) {
                tag.m_128350_(MANA, Math.min(cap, mana + regen(stack, p)));
            } else if (mana > cap) {
                // Excess mana above capacity decays by 5% of the excess, at least 1 per second,
                // never below capacity: 150 of 100 drops to 147.5, while 102 of 100 drops by the
                // minimum to 101.
                tag.m_128350_(MANA, Math.max(cap, mana - Math.max(1f, (mana - cap) * 0.05f)));
            }
        }
    }

    /**
     * Ignores NBT differences, so the mana written every second does not replay the equip
     * animation while the wand is held.
     */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_();
    }

    /**
     * Same idea for mining: only a real item change resets block breaking, not mana or spell
     * updates.
     */
    @Override
    public boolean shouldCauseBlockBreakReset(ItemStack oldStack, ItemStack newStack) {
        return oldStack.m_41720_() != newStack.m_41720_();
    }
    // endregion

    // region Mana
    @Override
    public boolean m_142522_(ItemStack stack) { return true; }

    /**
     * Bar width is 13 pixels scaled by mana over the cached maximum, clamped to 0..1; the divisor
     * is at least 1, so a zero maximum cannot divide by zero. Example: 50 of 200 gives 3.25,
     * rounded to 3.
     */
    @Override
    public int m_142158_(ItemStack stack) {
        return Math.round(13f * Mth.m_14036_(getMana(stack) / Math.max(1f, getCachedMax(stack)), 0f, 1f));
    }

    @Override
    public int m_142159_(ItemStack stack) { return 0x6E8BFF; }

    /** NBT-Schlüssel für aktuelles und zuletzt berechnetes maximales Mana. */
    private static final String MANA = "Mana";
    private static final String MAX = "MaxMana";
    /** Startmana eines frischen Stabs. */
    public static final float START_MANA = 20f;

    /**
     * A stack with no tag reads as empty.
     */
    public static float getMana(ItemStack s) {
        CompoundTag t = s.m_41783_();
        return t == null ? 0f : t.m_128457_(MANA);
    }

    /**
     * Negative values are clamped to zero, but nothing here caps at capacity; callers such as
     * addMana do that.
     */
    public static void setMana(ItemStack s, float v) {
        s.m_41784_().m_128350_(MANA, Math.max(0f, v));
    }

    /** Mit allen Upgrades gemessene Kapazität (für Leiste/Tooltip). */
    public static float getCachedMax(ItemStack s) {
        // Falls back to the base tier capacity before the first inventory tick has cached a value,
        // and to 1 for non-wand stacks so bar division stays defined.
        CompoundTag t = s.m_41783_();
        if (t != null && t.m_128441_(MAX)) return t.m_128457_(MAX);
        return s.m_41720_() instanceof WandItem w ? w.stats.capacity : 1f;
    }

    /**
     * The result is capped at the computed capacity, so a wand already above capacity is set down
     * to capacity even when amount is positive; non-wand stacks are left untouched.
     */
    public static void addMana(ItemStack s, float amount, @Nullable Player p) {
        if (s.m_41720_() instanceof WandItem w)
            setMana(s, Math.min(w.capacity(s, p), getMana(s) + amount));
    }
    // endregion

    // region Kern & Upgrades
    private static final String CORE = "Core";
    private static final String UPGRADES = "Upgrades";

    /** Eingesetzter Kern des Stabs oder ein leerer Stack. */
    public static ItemStack getCore(ItemStack wand) {
        // The core is rebuilt from its saved compound on every call, so changes to the returned
        // stack are not written back to the wand.
        CompoundTag t = wand.m_41783_();
        return t != null && t.m_128441_(CORE)
                ? ItemStack.m_41712_(t.m_128469_(CORE)) : ItemStack.f_41583_;
    }

    @Nullable
    public static WandCoreItem.CoreStats coreStats(ItemStack wand) {
        // Null whenever no core is installed or the stored item is not a core, and all stat
        // methods then treat the core factor as 1.
        ItemStack core = getCore(wand);
        return core.m_41720_() instanceof WandCoreItem c ? c.stats() : null;
    }

    /**
     * Entries are kept in install order and may repeat; count relies on repeats to stack the same
     * upgrade type.
     */
    public static List<WandUpgradeItem.Type> getUpgrades(ItemStack wand) {
        List<WandUpgradeItem.Type> out = new ArrayList<>();
        CompoundTag t = wand.m_41783_();
        if (t == null) return out;
        ListTag list = t.m_128437_(UPGRADES, 8);
        for (int i = 0; i < list.size(); i++) {
            // Names that no longer match an upgrade type are skipped so that one stale entry does
            // not break the wand.
            try { out.add(WandUpgradeItem.Type.valueOf(list.m_128778_(i))); }
            catch (IllegalArgumentException ignored) {}
        }
        return out;
    }

    /**
     * Re-reads the upgrade list on each call, so every stat method does one NBT pass per upgrade
     * type it uses.
     */
    private static int count(ItemStack wand, WandUpgradeItem.Type type) {
        int c = 0;
        for (WandUpgradeItem.Type t : getUpgrades(wand)) if (t == type) c++;
        return c;
    }
    // endregion

    // region berechnete Stats (Basis × Upgrades × Kern × Rüstung)

    public float capacity(ItemStack s, @Nullable Player p) {
        // Each capacity upgrade adds 25% of base, then core and armor multiply: base 100 with two
        // upgrades gives 150, and a 1.2 core raises that to 180.
        WandCoreItem.CoreStats core = coreStats(s);
        MagicArmorSet set = MagicArmorItem.fullSet(p);
        return stats.capacity * (1f + 0.25f * count(s, WandUpgradeItem.Type.CAPACITY))
                * (core != null ? core.capacity() : 1f)
                * (set != null ? set.capacityMult : 1f);
    }

    /** Spitze des Stabs in der Hand (Offset rechts vorne) – Start aller Spell-Effekte. */
    public static Vec3 tipPosition(Player p) {
        // The sideways vector (-z, 0, x) is horizontal and perpendicular to the look direction;
        // when looking straight up or down it has zero length, normalizing is skipped and the tip
        // gets no sideways offset.
        Vec3 look = p.m_20154_();
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_);
        if (right.m_82556_() > 0.0001) right = right.m_82541_();
        // Tip = eye + 0.9 along the look, + 0.25 sideways, 0.25 lower.
        return p.m_146892_().m_82549_(look.m_82490_(0.9)).m_82549_(right.m_82490_(0.25)).m_82520_(0, -0.25, 0);
    }

    /**
     * Entnimmt dem Knoten ein Element und lässt daraus eine Orb entstehen,
     * die zum Spieler fliegt.
     * @return true, wenn dem Knoten ein Element entnommen wurde
     */
    public static boolean drainNode(Player p, ArcaneNode node) {
        // Draining happens only on the server and never from a fading node.
        if (!(p.m_9236_() instanceof ServerLevel sl) || node.isFading()) return false;
        // The node picks the element randomly; null means it had nothing to give.
        String asp = node.takeOne(p.m_217043_());
        if (asp == null) return false;

        // Initial orb velocity points from the node to the wand tip with a length of 0.15.
        Vec3 m = tipPosition(p).m_82546_(node.m_20182_()).m_82541_().m_82490_(0.15);
        ElementOrb o = ElementOrb.spawn(sl, node.m_20182_().m_82520_(0, 0.4, 0),
                asp, 2, m);
        // The orb is steered toward the player only if spawning succeeded, yet the method still
        // reports success, because the element was already taken from the node.
        if (o != null) o.homeTo(p);
        sl.m_5594_(null, node.m_20183_(), SoundEvents.f_144054_,
                SoundSource.PLAYERS, 0.6f, 1.6f);
        return true;
    }

    /** Reichweite und Kegel des Saugstrahls. */
    public static final double SIPHON_RANGE = 8.0;
    public static final double SIPHON_DOT = 0.90; // ~26° Greif-Kegel

    /**
     * Mittigster nicht verblassender Knoten im ~32°-Kegel vor dem Spieler.
     */
    @Nullable
    public static ArcaneNode nodeTarget(Player p) {
        // Picks the node whose centre is closest to the eye's look line: a higher dot product
        // means a smaller angle, and it must beat 0.85 to count at all.
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20154_();
        ArcaneNode best = null;
        double bestDot = 0.85;
        // The search box is the player's box grown by SIPHON_RANGE; the exact distance test below
        // then drops nodes in the box corners.
        for (ArcaneNode n : p.m_9236_().m_6443_(ArcaneNode.class,
                p.m_20191_().m_82400_(SIPHON_RANGE), node -> !node.isFading())) {
            Vec3 to = n.m_20191_().m_82399_().m_82546_(eye);
            double d = to.m_82553_();
            // Skipping distances under 0.01 prevents dividing by near zero when normalizing.
            if (d > SIPHON_RANGE || d < 0.01) continue;
            double dot = to.m_82490_(1 / d).m_82526_(look);
            // Strict comparison means that on equal alignment the first node found stays selected.
            if (dot > bestDot) { bestDot = dot; best = n; }
        }
        return best;
    }

    /**
     * Anvisierte absorbierbare Quelle: ElementOrb oder Knoten, beide im
     * gleichen Greifkegel wie der Saugstrahl. Bei mehreren gilt der mittigste.
     */
    @Nullable
    public static Entity siphonTarget(Player p) {
        // Unlike nodeTarget this uses the narrower SIPHON_DOT cone and also accepts orbs; the
        // player itself is excluded from the search.
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20154_();
        Entity best = null;
        double bestDot = SIPHON_DOT;
        // Orbs pass the filter whatever their state, while nodes must not be fading.
        for (Entity e : p.m_9236_().m_6249_(p,
                p.m_20191_().m_82400_(SIPHON_RANGE),
                x -> x instanceof ElementOrb || (x instanceof ArcaneNode n && !n.isFading()))) {
            Vec3 to = e.m_20191_().m_82399_().m_82546_(eye);
            double d = to.m_82553_();
            if (d > SIPHON_RANGE || d < 0.01) continue;
            double dot = to.m_82490_(1 / d).m_82526_(look);
            if (dot > bestDot) { bestDot = dot; best = e; }
        }
        return best;
    }

    /** Grundfaktor der passiven Regeneration. */
    public static final float BASE_REGEN_BOOST = 1.5f;

    /** Passive Stab-Regeneration pro Sekunde. */
    public float regen(ItemStack s, @Nullable Player p) {
        // Applied once per inventory-tick second, so the value is mana per second. Example with
        // base regen 1, one REGEN upgrade, no core, set or heart and config 1: 1.5 × 1.3 = 1.95.
        WandCoreItem.CoreStats core = coreStats(s);
        MagicArmorSet set = MagicArmorItem.fullSet(p);
        // Das Mana-Herz verdoppelt die Regeneration.
        float heart = EssentiaHelper.hasCharm(p, MagicCharmItem.Kind.MANA_HEART) ? 2f : 1f;
        // Each REGEN upgrade adds 30% of base; config is read as a double and narrowed to float.
        return heart * BASE_REGEN_BOOST * stats.regen * (1f + 0.3f * count(s, WandUpgradeItem.Type.REGEN))
                * (core != null ? core.regen() : 1f)
                * (set != null ? set.regenMult : 1f)
                * (float) (double) Config.MANA_REGEN_MULT.get();
    }

    /**
     * Faktor, mit dem das Mana einer Orb dem Stab angerechnet wird:
     * Stab-Stufe, Regen-Upgrades, Stabkern, Rüstung und Mana-Herz, aber nicht
     * die Kapazitäts-Upgrades.
     */
    public float absorbFactor(ItemStack s, @Nullable Player p) {
        // Charging multiplies each homing orb's mana by this factor to estimate how much mana is
        // already on its way to the wand.
        WandCoreItem.CoreStats core = coreStats(s);
        MagicArmorSet set = MagicArmorItem.fullSet(p);
        float heart = EssentiaHelper.hasCharm(
                p, MagicCharmItem.Kind.MANA_HEART) ? 1.5f : 1f;
        // The tier term makes tier 1 worth 1.0 and tier 3 worth 1.4; with the heart charm the
        // result is multiplied by 1.5.
        return heart * (0.8f + 0.2f * stats.tier)
                * (1f + 0.3f * count(s, WandUpgradeItem.Type.REGEN))
                * (core != null ? core.regen() : 1f)
                * (set != null ? set.regenMult : 1f)
                * (float) (double) Config.MANA_REGEN_MULT.get();
    }

    /**
     * The core's element bonus applies only when the requested element equals the core's element;
     * its global power always applies.
     */
    public float power(ItemStack s, @Nullable Player p, String element) {
        WandCoreItem.CoreStats core = coreStats(s);
        MagicArmorSet set = MagicArmorItem.fullSet(p);
        float coreMult = core == null ? 1f
                : core.globalPower() * (core.element().equals(element) ? core.elementPower() : 1f);
        // Das Siegel der Sieben verstärkt die Zauberstärke um 20 %.
        float seal = EssentiaHelper.hasCharm(p,
                MagicCharmItem.Kind.SEAL_OF_SEVEN) ? 1.2f : 1f;
        // Each POWER upgrade adds 10% of base.
        return seal * stats.power * (1f + 0.1f * count(s, WandUpgradeItem.Type.POWER))
                * coreMult * (set != null ? set.powerMult : 1f);
    }

    /**
     * No upgrade affects cost; only the core (global cost plus a matching-element factor) and the
     * armor set do.
     */
    public float costMultiplier(ItemStack s, @Nullable Player p, String element) {
        WandCoreItem.CoreStats core = coreStats(s);
        MagicArmorSet set = MagicArmorItem.fullSet(p);
        float coreMult = core == null ? 1f
                : core.globalCost() * (core.element().equals(element) ? core.elementCost() : 1f);
        return coreMult * (set != null ? set.costMult : 1f);
    }

    /**
     * Needs no player: only base range, RANGE upgrades at +20% each and the core count.
     */
    public float rangeMultiplier(ItemStack s) {
        WandCoreItem.CoreStats core = coreStats(s);
        return stats.range * (1f + 0.2f * count(s, WandUpgradeItem.Type.RANGE))
                * (core != null ? core.range() : 1f);
    }

    /**
     * Only base instability, the core and the armor set's gain factor apply; upgrades play no
     * part.
     */
    public float instabilityMultiplier(ItemStack s, @Nullable Player p) {
        WandCoreItem.CoreStats core = coreStats(s);
        MagicArmorSet set = MagicArmorItem.fullSet(p);
        return stats.instability * (core != null ? core.instability() : 1f)
                * (set != null ? set.instabilityGainMult : 1f);
    }
    // endregion

    // region Benutzen (Rechtsklick)

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Only the main hand acts; an offhand wand passes so the other hand's item can be used.
        ItemStack stack = player.m_21120_(hand);
        if (hand != InteractionHand.MAIN_HAND) return InteractionResultHolder.m_19098_(stack);
        // Sneaking takes priority over charging and casting: the server runs the offhand handling
        // and both sides report success.
        if (player.m_6144_()) {
            if (!level.f_46443_) handleOffhand((ServerPlayer) player, stack);
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        // Anvisierte Quelle und Platz im Stab: Laden statt Zaubern
        if (siphonTarget(player) != null && getMana(stack) < capacity(stack, player) - 0.5f) {
            // Starting use hands control to the per-tick charging handler until the button is
            // released or use is stopped.
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        // Casting runs only on the server; the client just reports success.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        // A failed cast is reported as a failure.
        boolean ok = SpellManager.cast((ServerPlayer) player, stack, this);
        return ok ? InteractionResultHolder.m_19096_(stack) : InteractionResultHolder.m_19100_(stack);
    }
    // endregion

    // region Werkbank-Konversion (Block rechtsklicken)

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // The spell desk conversion is tried first and on any click, sneaking or not; only when it
        // declines does the rest apply.
        Player player = ctx.m_43723_();
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        if (player != null && SpellDeskBlock.tryConvert(level, pos, player))
            return InteractionResult.m_19078_(level.f_46443_);

        // Without a player or without sneaking the block is left to its own interaction.
        if (player == null || !player.m_6144_()) return InteractionResult.PASS;

        // Shift-Rechtsklick auf eine Werkbank wandelt sie in eine Arkane Werkbank um.
        if (!level.m_8055_(pos).m_60713_(Blocks.f_50091_)) return InteractionResult.PASS;
        // The client answers SUCCESS at once; research, mana and the block change are decided on
        // the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        ServerPlayer sp = (ServerPlayer) player;
        // A player with no arcane data counts as not having the research.
        boolean known = ArcanePlayerData.get(sp)
                .map(d -> d.hasResearch("arkane_werkbank")).orElse(false);
        if (!known) {
            sp.m_5661_(ModLang.tr("msg.wand.convert_hint").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.FAIL;
        }

        ItemStack wand = ctx.m_43722_();

        // Mana-Kosten der Umwandlung (Kreativmodus zahlt nichts).
        int cost = Config.ARCANE_WORKBENCH_CONVERT_COST.get();
        // Creative players skip both the mana check and the deduction; for others the check comes
        // first, so the wand's mana is only reduced once the conversion is certain.
        if (!sp.m_150110_().f_35937_ && getMana(wand) < cost) {
            sp.m_5661_(ModLang.tr("msg.wand.no_mana", cost).m_130940_(ChatFormatting.BLUE), true);
            return InteractionResult.FAIL;
        }
        if (!sp.m_150110_().f_35937_) setMana(wand, getMana(wand) - cost);

        // The block is replaced by the default state of the arcane workbench, so any properties of
        // the old block are not carried over.
        level.m_46597_(pos, ModBlocks.ARCANE_WORKBENCH.get().m_49966_());
        ((ServerLevel) level).m_8767_(ParticleTypes.f_123809_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, 60, 0.4, 0.4, 0.4, 0.5);
        ((ServerLevel) level).m_8767_(ParticleTypes.f_123771_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, 20, 0.4, 0.3, 0.4, 0.05);
        level.m_5594_(null, pos, SoundEvents.f_11887_,
                SoundSource.BLOCKS, 1.0f, 0.8f);
        // CONSUME on the server ends the interaction without passing it on.
        return InteractionResult.CONSUME;
    }
    // endregion

    // region Laden (Rechtsklick halten)

    @Override
    public int m_8105_(ItemStack stack) { return 72000; }

    /**
     * With no use animation, holding the button shows nothing special while charging runs.
     */
    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }

    /**
     * Laden: solange gehalten, werden Orbs im Blickkegel (oder sehr nahe) zum
     * Stab gezogen; alle 10 Ticks wird zusätzlich ein anvisierter Knoten
     * angezapft. Ist der Stab voll, bricht das Laden ab.
     */
    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remaining) {
        // Only players charge.
        if (!(living instanceof Player p)) return;

        // This check runs on both sides so the client also stops using the item when the wand is
        // full; the chat message is sent only from the server.
        if (getMana(stack) >= capacity(stack, p) - 0.5f) {
            p.m_5810_();
            if (!level.f_46443_)
                p.m_5661_(ModLang.tr("msg.wand.full").m_130940_(ChatFormatting.AQUA), true);
            return;
        }
        if (level.f_46443_) return; // Logik rein serverseitig

        // Ticks since charging began: the duration is 72000, so the first tick gives 0 and
        // therefore also triggers the every-10 and every-8 steps.
        int elapsed = m_8105_(stack) - remaining;
        Vec3 eye = p.m_146892_();
        Vec3 look = p.m_20154_();
        boolean any = false;
        // Candidate orbs come from the player's box grown by 8, then are filtered by true distance
        // from the eye.
        for (ElementOrb orb : level.m_45976_(ElementOrb.class,
                p.m_20191_().m_82400_(8.0))) {
            Vec3 to = orb.m_20182_().m_82546_(eye);
            double d = to.m_82553_();
            if (d > 8.0) continue;
            // Sehr nahe Orbs werden immer gezogen, entferntere nur im Blickkegel.
            if (d < 1.5 || to.m_82490_(1 / d).m_82526_(look) > 0.8) {
                orb.pullBy(p);
                any = true;
            }
        }

        // Knoten nur anzapfen, wenn das Mana bereits heranfliegender Orbs
        // den Stab noch nicht füllt.
        if (elapsed % 10 == 0) {
            // Sums the mana of orbs already homing to this player within 12 blocks, scaled as the
            // wand will credit it.
            float pending = 0f;
            for (ElementOrb o : level.m_6443_(ElementOrb.class,
                    p.m_20191_().m_82400_(12.0), homing -> homing.isHomingTo(p))) {
                pending += o.mana() * absorbFactor(stack, p);
            }
            ArcaneNode node = nodeTarget(p);
            // Drains only if current mana plus pending mana stays below capacity minus 0.5.
            // Example: mana 90, capacity 100, pending 8 gives 98 < 99.5, so it drains; pending 10
            // gives 100, so it does not.
            if (node != null && getMana(stack) + pending < capacity(stack, p) - 0.5f
                    && drainNode(p, node))
                any = true;
        }

        // Every 8 ticks a sound plays, chosen by whether this tick pulled an orb or drained a
        // node.
        if (elapsed % 8 == 0)
            level.m_5594_(null, p.m_20183_(),
                    any ? SoundEvents.f_11737_ : SoundEvents.f_144049_,
                    SoundSource.PLAYERS, 0.4f, 1.8f);
    }
    // endregion

    // region Shift-Rechtsklick (Offhand nutzen)

    /**
     * Shift + Offhand: Kern/Upgrade installieren, Kristall-Aufladung, sonst Werte.
     */
    private void handleOffhand(ServerPlayer p, ItemStack wand) {
        // Branches are checked in order core, upgrade, crystal, so exactly one offhand action
        // happens per click.
        ItemStack off = p.m_21120_(InteractionHand.OFF_HAND);
        if (off.m_41720_() instanceof WandCoreItem) {
            // The old core is read before the new one overwrites the stored compound, otherwise it
            // would be lost.
            ItemStack old = getCore(wand);
            // Exactly one core is split off the offhand stack, and that single item is what gets
            // saved into the wand.
            ItemStack insert = off.m_41620_(1);
            wand.m_41784_().m_128365_(CORE, insert.m_41739_(new CompoundTag()));
            // The replaced core goes back into the inventory, or is dropped at the player if it
            // does not fit.
            if (!old.m_41619_() && !p.m_150109_().m_36054_(old))
                p.m_36176_(old, false);
            p.m_5661_(ModLang.tr("msg.wand.core_installed", insert.m_41786_())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_276532_,
                    SoundSource.PLAYERS, 1f, 1.2f);
        } else if (off.m_41720_() instanceof WandUpgradeItem up) {
            List<WandUpgradeItem.Type> ups = getUpgrades(wand);
            // The upgrade limit comes from the tier's slots and is separate from spell slots;
            // duplicates of one type are allowed until the limit is reached.
            if (ups.size() >= stats.slots) {
                p.m_5661_(ModLang.tr("msg.wand.no_slots", stats.slots)
                        .m_130940_(ChatFormatting.RED), true);
                return;
            }
            // Appends to the existing list and writes it back, so the new upgrade joins the end of
            // the install order.
            ListTag list = wand.m_41784_().m_128437_(UPGRADES, 8);
            list.add(StringTag.m_129297_(up.type().name()));
            wand.m_41784_().m_128365_(UPGRADES, list);
            // One upgrade item is consumed only after it has been recorded.
            off.m_41774_(1);
            p.m_5661_(ModLang.tr("msg.wand.upgrade_installed", ModLang.tr(up.type().key))
                    .m_130940_(ChatFormatting.AQUA), true);
            p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_12471_,
                    SoundSource.PLAYERS, 1f, 1.3f);
        } else if (off.m_150930_(ModItems.REFINED.get(ModMaterial.MANAKRISTALL).get())) {
            // A wand at or above capacity takes no crystal, so none is wasted.
            if (getMana(wand) >= capacity(wand, p)) return;
            off.m_41774_(1);
            // Adds 60 mana, capped at capacity, so the part of a crystal above the remaining room
            // is lost.
            addMana(wand, 60f, p);
            p.m_5661_(ModLang.tr("msg.wand.crystal")
                    .m_130940_(ChatFormatting.BLUE), true);
            p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_144050_,
                    SoundSource.PLAYERS, 1f, 1.5f);
        } else {
            // Fallback: shows current mana, computed capacity, power for an empty element (so no
            // element bonus unless the core's element matches it), range, and used versus
            // available upgrade slots.
            p.m_5661_(ModLang.tr("msg.wand.stats",
                    ModLang.f0(getMana(wand)), ModLang.f0(capacity(wand, p)),
                    ModLang.f2(power(wand, p, "")), ModLang.f2(rangeMultiplier(wand)),
                    getUpgrades(wand).size(), stats.slots), true);
        }
    }
    // endregion

    // region Client-Rendering

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Hands the client the shared rendering extensions used for this wand.
        consumer.accept(WandClientExtensions.INSTANCE);
    }
    // endregion

    // region Tooltip
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // The tooltip has no player, so it shows the cached maximum rather than recomputing
        // capacity.
        tip.add(ModLang.tr("tip.wand.tier", stats.tier).m_130940_(ChatFormatting.GOLD));
        tip.add(ModLang.tr("tip.wand.mana", ModLang.f0(getMana(stack)), ModLang.f0(getCachedMax(stack)))
                .m_130940_(ChatFormatting.BLUE));
        // Absorb factor is computed with no player, so armor and charm bonuses depend on how those
        // helpers treat null; power and range show the raw base stats.
        tip.add(ModLang.tr("tip.wand.stats", ModLang.f2(absorbFactor(stack, null)),
                ModLang.f2(stats.power), ModLang.f2(stats.range))
                .m_130940_(ChatFormatting.GRAY));
        tip.add(ModLang.tr("tip.wand.mana_source").m_130940_(ChatFormatting.DARK_AQUA));
        // Kern
        ItemStack core = getCore(stack);
        // Shows the core's name, or a placeholder when the core stack is empty.
        tip.add(ModLang.tr("tip.wand.core").m_130940_(ChatFormatting.GRAY).m_7220_(core.m_41619_()
                ? ModLang.tr("tip.wand.no_core").m_130940_(ChatFormatting.DARK_GRAY)
                : core.m_41786_().m_6881_().m_130940_(ChatFormatting.LIGHT_PURPLE)));
        // Upgrades
        List<WandUpgradeItem.Type> ups = getUpgrades(stack);
        // Upgrade count is shown against the upgrade slots, then one line per installed upgrade in
        // install order.
        tip.add(ModLang.tr("tip.wand.upgrades", ups.size(), stats.slots)
                .m_130940_(ChatFormatting.GRAY));
        for (WandUpgradeItem.Type t : ups)
            tip.add(Component.m_237113_("  • ").m_7220_(ModLang.tr(t.key))
                    .m_130940_(ChatFormatting.DARK_AQUA));
        // Zauber + Glyphen je Zauber
        List<String> spells = getSpells(stack);
        // Spell count is shown against the tier's spell slots from the clamped table.
        tip.add(ModLang.tr("tip.wand.spells", spells.size(), spellSlots(stack))
                .m_130940_(ChatFormatting.GOLD));
        String sel = getSelectedSpell(stack);
        for (String id : spells) {
            // The selected spell gets a star and a lighter colour, every other spell a bullet.
            MutableComponent line = Component.m_237113_(id.equals(sel) ? "  ★ " : "  • ")
                    .m_7220_(ModLang.spell(id))
                    .m_130940_(id.equals(sel) ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.DARK_PURPLE);
            // Each glyph's symbol is appended in its own colour; ids that no longer resolve were
            // already dropped by getGlyphs.
            for (SpellGlyph gl : getGlyphs(stack, id))
                line.m_7220_(Component.m_237113_(" " + gl.symbol)
                        .m_130938_(st -> st.m_178520_(gl.color)));
            tip.add(line);
        }
        // A hint line appears only when the wand holds no spells.
        if (spells.isEmpty())
            tip.add(ModLang.tr("tip.wand.no_spells")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
    // endregion
}
