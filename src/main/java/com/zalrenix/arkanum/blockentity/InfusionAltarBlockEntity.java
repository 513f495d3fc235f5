/*
 * Runs a multi-step infusion craft on the server. A wand use matches the center item and the
 * nearby unclaimed pedestal items against infusion recipes, charges the wand's mana, and records
 * the recipe id, the essentia still owed, the pedestal queue and a copy of each pedestal's item.
 * serverTick then takes one essentia point every 4 ticks from the nearest jar holding that aspect.
 * It next empties one queued pedestal every 12 ticks, checking it against its copy, and finally
 * replaces the center item with the result. Every 20 ticks a roll against stability may cause a
 * mishap. Queued pedestals stay locked against other altars until emptied.
 */
package com.zalrenix.arkanum.blockentity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.recipe.InfusionRecipe;
import com.zalrenix.arkanum.registry.ModBlockEntities;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModRecipes;
import com.zalrenix.arkanum.spell.ParticleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Infusion Altar: the "center" is this block with its inventory item, the
 * "pedestals" are the plain pedestals within {@link #PEDESTAL_RADIUS}.
 *
 * Mechanic:
 *  - Starting with a wand picks the first matching recipe that the player has Research for.
 *    Its aspects are drawn one at a time from the essentia jars within JAR_RADIUS, then the
 *    pedestals are emptied one by one.
 *  - During the process a mishap may happen every second, depending on stability. When it
 *    completes, the center item is replaced by the result.
 */
public class InfusionAltarBlockEntity extends PedestalBlockEntity {

    /**
     * Horizontal reach for pedestals; the vertical reach is one block up or down. lockedByAny uses
     * the same box around a pedestal, so it finds every altar whose search could have claimed that
     * pedestal.
     */
    public static final int PEDESTAL_RADIUS = 4;
    /**
     * Horizontal reach of the jar search; the vertical reach is 3 blocks up or down.
     */
    public static final int JAR_RADIUS = 8;

    /**
     * Non-null exactly while a run is in progress. isActive, locks and every tick phase key off
     * it, and setting it back to null ends the run.
     */
    private ResourceLocation activeRecipe;
    /**
     * Keeps insertion order from the recipe's aspect map, so serverTick drains the first remaining
     * aspect completely before moving to the next.
     */
    private final Map<String, Integer> essentiaLeft = new LinkedHashMap<>();
    /**
     * Pedestals still to be emptied, in scan order. serverTick takes them from the front, and
     * locks() reports exactly this list.
     */
    private final List<BlockPos> pedestalsLeft = new ArrayList<>();
    /**
     * Copy of each pedestal's item taken at start, keyed by an immutable position. If a pedestal
     * holds something different when its turn comes, the run aborts.
     */
    private final Map<BlockPos, ItemStack> expected = new HashMap<>();
    /**
     * Ranges from 5 to 100 and works as a percentage: each roll from 0 to 99 that is at or above
     * it causes a mishap.
     */
    private int stability;
    /**
     * Reset to 0 at start and advanced once per tick while active. It drives the 4, 12, 16 and 20
     * tick cadences.
     */
    private int ticks;
    /**
     * Counts essentia steps that found no jar and resets when one is found. More than 600 such
     * steps (about 2400 ticks) aborts the run.
     */
    private int waiting;
    /**
     * The player is looked up by this UUID for each message, so nothing is sent while that player
     * is absent from the level.
     */
    private UUID starter;

    public InfusionAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INFUSION_ALTAR.get(), pos, state);
    }

    public boolean isActive() {
        return activeRecipe != null;
    }

    public int stability() {
        return stability;
    }

    public List<BlockPos> findPedestals() {
        List<BlockPos> out = new ArrayList<>();
        // Returns an empty list while the entity has no level.
        if (f_58857_ == null) return out;
        for (BlockPos p : BlockPos.m_121940_(f_58858_.m_7918_(-PEDESTAL_RADIUS, -1, -PEDESTAL_RADIUS),
                f_58858_.m_7918_(PEDESTAL_RADIUS, 1, PEDESTAL_RADIUS))) {
            // Skips the altar's own position, because the altar is itself a PedestalBlockEntity.
            if (p.equals(f_58858_)) continue;
            // The exact-type comparison excludes altars, which are PedestalBlockEntity subclasses,
            // and empty pedestals never count.
            if (f_58857_.m_7702_(p) instanceof PedestalBlockEntity ped
                    && ped.m_58903_() == ModBlockEntities.PEDESTAL.get()
                    && !ped.getItem().m_41619_()
                    // Skip pedestals a running altar has already claimed,
                    // so two altars never share a pedestal.
                    && !lockedByAny(f_58857_, p)) {
                // Stores an immutable copy, since the box iteration reuses one mutable position.
                out.add(p.m_7949_());
            }
        }
        return out;
    }

    /** Stability: symmetric pedestals, crystals and a cheaper recipe help. */
    public int computeStability(List<BlockPos> pedestals, InfusionRecipe r) {
        // Worked example: 4 mirrored pedestals (+15), 2 crystals (+10), 4 pedestals (−8), 40
        // essentia (−2) and instability 5 give 75+15+10−8−2−5 = 85.
        int s = 75;
        // An empty pedestal list never earns the symmetry bonus.
        boolean symmetric = !pedestals.isEmpty();
        Set<BlockPos> set = new HashSet<>(pedestals);
        for (BlockPos p : pedestals) {
            // Reflects the pedestal through the altar on x and z while keeping its height. Every
            // pedestal needs its mirror in the list for the bonus.
            BlockPos mirror = new BlockPos(2 * f_58858_.m_123341_() - p.m_123341_(), p.m_123342_(),
                    2 * f_58858_.m_123343_() - p.m_123343_());
            if (!set.contains(mirror)) symmetric = false;
        }
        if (symmetric) s += 15;

        int crystals = 0;
        // Crystals are counted in a 13×13 area, from 2 blocks below to 3 above the altar.
        for (BlockPos p : BlockPos.m_121940_(f_58858_.m_7918_(-6, -2, -6), f_58858_.m_7918_(6, 3, 6))) {
            if (f_58857_.m_8055_(p).m_60713_(ModBlocks.STABILITY_CRYSTAL.get())) crystals++;
        }
        // At most 4 crystals count, so crystals add at most 20.
        s += Math.min(4, crystals) * 5;

        s -= pedestals.size() * 2;
        int essentia = 0;
        for (int v : r.aspects().values()) essentia += v;
        // Integer division: 14 essentia costs nothing, while 15 to 29 essentia costs 1.
        s -= essentia / 15;

        s -= r.instability();
        // Clamped so that at 100 no roll can cause a mishap, and at 5 each roll has a 95% chance
        // of one.
        return Math.max(5, Math.min(100, s));
    }

    // ---- start ----

    public void tryStart(ServerPlayer player, ItemStack wand) {
        // A second wand use during a run only reports the current stability.
        if (isActive()) {
            player.m_5661_(ModLang.tr("msg.infusion.running", stability), true);
            return;
        }
        if (item.m_41619_()) {
            player.m_5661_(ModLang.tr("msg.infusion.no_center").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // The pedestals are gathered once; the same list feeds recipe matching, stability and the
        // queue.
        List<BlockPos> peds = findPedestals();
        List<ItemStack> items = new ArrayList<>();
        // The cast holds because findPedestals kept only positions holding a PedestalBlockEntity.
        for (BlockPos p : peds)
            items.add(((PedestalBlockEntity) f_58857_.m_7702_(p)).getItem());

        // Without player data, research requirements are not checked at all.
        ArcanePlayerData data = ArcanePlayerData.get(player).orElse(null);
        InfusionRecipe found = null;
        boolean researchMissing = false;
        // The first recipe in the manager's order that matches and is researched wins. Skipped
        // research-locked matches only change the failure message.
        for (InfusionRecipe r : f_58857_.m_7465_().m_44013_(ModRecipes.INFUSION_TYPE.get())) {
            if (!r.center().test(item) || !r.matchesPedestals(items)) continue;
            if (data != null && !r.research().isEmpty() && !data.hasResearch(r.research())) {
                researchMissing = true;
                continue;
            }
            found = r;
            break;
        }

        if (found == null) {
            player
                    .m_5661_(ModLang
                            .tr(researchMissing ? "msg.infusion.research" : "msg.infusion.no_recipe")
                            .m_130940_(ChatFormatting.RED), true);
            return;
        }

        // Players with the ability flag checked here skip both the mana check and the cost.
        if (!player.m_150110_().f_35937_ && WandItem.getMana(wand) < found.mana()) {
            player
                    .m_5661_(ModLang.tr("msg.wand.no_mana", found.mana())
                            .m_130940_(ChatFormatting.BLUE), true);
            return;
        }

        if (!player.m_150110_().f_35937_)
            WandItem.setMana(wand, Math.max(0, WandItem.getMana(wand) - found.mana()));

        // Stores only the id; recipe() looks the recipe up again every tick, and a failed lookup
        // aborts the run.
        activeRecipe = found.m_6423_();
        essentiaLeft.clear();
        essentiaLeft.putAll(found.aspects());
        pedestalsLeft.clear();
        pedestalsLeft.addAll(peds);
        expected.clear();
        for (BlockPos p : peds) {
            // Copies are stored, so later changes to a pedestal's stack do not alter the
            // comparison value.
            expected.put(p.m_7949_(),
                    ((PedestalBlockEntity) f_58857_.m_7702_(p)).getItem().m_41777_());
        }
        stability = computeStability(peds, found);
        ticks = 0;
        waiting = 0;
        starter = player.m_20148_();

        player.m_5661_(ModLang.tr("msg.infusion.start", stability)
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11736_, SoundSource.BLOCKS, 1f, 1.2f);
        sync();
    }

    /**
     * Returns null when nothing is active, there is no level, or the id no longer resolves to an
     * InfusionRecipe.
     */
    private InfusionRecipe recipe() {
        if (activeRecipe == null || f_58857_ == null) return null;
        Optional<? extends Recipe<?>> r = f_58857_.m_7465_().m_44043_(activeRecipe);
        return r.isPresent() && r.get() instanceof InfusionRecipe ir ? ir : null;
    }

    // ---- logic ----

    public static void serverTick(Level level, BlockPos pos, BlockState state, InfusionAltarBlockEntity be) {
        // Idle altars return at once, so ticks only advances during a run.
        if (!be.isActive()) return;
        be.ticks++;
        ServerLevel sl = (ServerLevel) level;
        InfusionRecipe r = be.recipe();
        // A missing recipe or an emptied center ends the run without a failure message.
        if (r == null || be.item.m_41619_()) {
            be.abort(false);
            return;
        }

        Vec3 center = Vec3.m_82512_(pos).m_82520_(0, 0.9, 0);
        if (be.ticks % 4 == 0) {
            sl.m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_ + 0.5, center.f_82481_, 6, 0.5, 0.5, 0.5, 0.6);
        }

        // every second: roll a mishap
        if (be.ticks % 20 == 0 && level.f_46441_.m_188503_(100) >= be.stability) {
            be.mishap(sl, level.f_46441_);
            // An explosion mishap aborts the run, so nothing more may happen this tick.
            if (!be.isActive()) return;
        }

        // All remaining phase work runs only on ticks divisible by 4.
        if (be.ticks % 4 != 0) return;

        // essentia phase
        if (!be.essentiaLeft.isEmpty()) {
            // Takes the first remaining aspect in insertion order.
            String aspect = be.essentiaLeft.keySet().iterator().next();
            BlockPos jarPos = be.findJar(aspect);
            if (jarPos == null) {
                // The waiting message is sent on the 1st, 51st, 101st… failed lookup, about every
                // 200 ticks.
                if (++be.waiting % 50 == 1) {
                    be.notifyStarter(ModLang.tr("msg.infusion.waiting", ModLang.aspect(aspect))
                            .m_130940_(ChatFormatting.GOLD));
                }
                // Gives up with a failure message after more than 600 steps without a suitable
                // jar.
                if (be.waiting > 600) be.abort(true);
                return;
            }
            be.waiting = 0;
            EssentiaJarBlockEntity jar = (EssentiaJarBlockEntity) level.m_7702_(jarPos);
            // Exactly one point is taken per 4-tick step, so an aspect needing 10 takes 40 ticks.
            jar.essentia().remove(aspect, 1);
            jar.onEssentiaChanged();
            int left = be.essentiaLeft.get(aspect) - 1;
            // Removing an exhausted aspect makes the next one the first key.
            if (left <= 0) be.essentiaLeft.remove(aspect);
            else be.essentiaLeft.put(aspect, left);

            be.stream(sl, Vec3.m_82512_(jarPos), center, ParticleHelper.elementColor(aspect, false));
            // Plays the sound on every fourth essentia step.
            if (be.ticks % 16 == 0)
                level.m_5594_(null, pos, SoundEvents.f_276532_, SoundSource.BLOCKS, 0.4f, 1.5f);
            be.m_6596_();
            return;
        }

        // pedestal phase
        if (!be.pedestalsLeft.isEmpty()) {
            // Pedestal steps combine with the 4-tick gate, so one pedestal is taken every 12
            // ticks.
            if (be.ticks % 12 != 0) return;
            // Dequeuing first releases the lock on this pedestal whatever the outcome.
            BlockPos p = be.pedestalsLeft.remove(0);
            // A pedestal with no recorded copy accepts any non-empty item.
            ItemStack want = be.expected.remove(p);
            if (level.m_7702_(p) instanceof PedestalBlockEntity ped
                    && ped.m_58903_() == ModBlockEntities.PEDESTAL.get()
                    && !ped.getItem().m_41619_()
                    // the pedestal must still hold the item it had when the infusion started
                    && (want == null || ItemStack.m_150942_(ped.getItem(), want))) {
                ped.setItem(ItemStack.f_41583_);
                be.stream(sl, Vec3.m_82512_(p).m_82520_(0, 0.8, 0), center, 0xFFE9A0);
                level.m_5594_(null, p, SoundEvents.f_11852_, SoundSource.BLOCKS, 0.4f, 1.8f);
                be.m_6596_();
            } else {
                be.notifyStarter(ModLang.tr("msg.infusion.missing").m_130940_(ChatFormatting.RED));
                be.abort(true);
            }
            return;
        }

        // if the result is the same item as the center,
        // keep its enchantments, damage and custom name
        ItemStack out = r.result().m_41777_();
        if (!be.item.m_41619_() && out.m_150930_(be.item.m_41720_())) {
            Map<Enchantment, Integer> ench = new HashMap<>(EnchantmentHelper.m_44831_(be.item));
            // Keeps the higher level per enchantment: a center with level 3 and a result with
            // level 2 ends at level 3.
            EnchantmentHelper.m_44831_(out).forEach((e, l) -> ench.merge(e, l, Math::max));
            EnchantmentHelper.m_44865_(ench, out);
            // Carries over damage only when the result can take damage.
            if (out.m_41763_())
                out.m_41721_(be.item.m_41773_());
            if (be.item.m_41788_())
                out.m_41714_(be.item.m_41786_());
        }
        be.item = out;
        sl.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_ + 0.3, center.f_82481_, 60, 0.4, 0.6, 0.4, 0.15);
        sl.m_8767_(ParticleTypes.f_123767_, center.f_82479_, center.f_82480_ + 0.3, center.f_82481_, 40, 0.3, 0.5, 0.3, 0.3);
        level.m_5594_(null, pos, SoundEvents.f_12275_, SoundSource.BLOCKS, 1f, 0.8f);
        be.notifyStarter(ModLang.tr("msg.infusion.done", r.result().m_41786_())
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        // Ends the run; the essentia and pedestal queues are already empty at this point.
        be.activeRecipe = null;
        be.expected.clear();
        be.sync();
    }

    // ---- pedestal lock ----
    // While an altar runs, the pedestals it still has to empty count as locked.
    // An altar only ever locks the pedestals it recorded for that one process,
    // so an adjacent, idle altar is never affected.

    /** Is this altar actively pulling from the given pedestal? */
    public boolean locks(BlockPos pedestal) {
        // Only true during a run and only for pedestals still queued.
        return isActive() && pedestalsLeft.contains(pedestal);
    }

    /** Is any nearby infusion altar currently holding this pedestal? */
    public static boolean lockedByAny(Level level, BlockPos pedestal) {
        // Scans the same-sized box around the pedestal that an altar uses to find pedestals.
        for (BlockPos q : BlockPos.m_121940_(pedestal.m_7918_(-PEDESTAL_RADIUS, -1, -PEDESTAL_RADIUS),
                pedestal.m_7918_(PEDESTAL_RADIUS, 1, PEDESTAL_RADIUS))) {
            if (level.m_7702_(q) instanceof InfusionAltarBlockEntity altar && altar.locks(pedestal))
                return true;
        }
        return false;
    }

    /**
     * Returns the nearest jar with at least one point of the aspect by squared distance; ties keep
     * the first in scan order. Returns null if none is found.
     */
    private BlockPos findJar(String aspect) {
        BlockPos best = null;
        double bd = Double.MAX_VALUE;
        for (BlockPos p : BlockPos.m_121940_(f_58858_.m_7918_(-JAR_RADIUS, -3, -JAR_RADIUS),
                f_58858_.m_7918_(JAR_RADIUS, 3, JAR_RADIUS))) {
            if (f_58857_.m_7702_(p) instanceof EssentiaJarBlockEntity jar && jar.essentia().get(aspect) > 0) {
                double d = p.m_123331_(f_58858_);
                if (d < bd) {
                    bd = d;
                    best = p.m_7949_();
                }
            }
        }
        return best;
    }

    private void stream(ServerLevel sl, Vec3 from, Vec3 to, int color) {
        Vec3 diff = to.m_82546_(from);
        // Places 11 points from start to end inclusive, raised along a sine arc that peaks 0.6
        // above the midpoint.
        for (int i = 0; i <= 10; i++) {
            Vec3 p = from.m_82549_(diff.m_82490_(i / 10.0))
                    .m_82520_(0, Math.sin(Math.PI * i / 10.0) * 0.6, 0);
            sl.m_8767_(ParticleHelper.dust(color, 0.9f), p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.03, 0.03, 0.03, 0);
        }
    }

    private void mishap(ServerLevel sl, RandomSource rnd) {
        // Rolls 0–49 spark, 50–74 eject (only while pedestals remain), below 90 wave, otherwise
        // explosion. With no pedestals left, rolls 50–89 all become a wave.
        int roll = rnd.m_188503_(100);
        Vec3 c = Vec3.m_82512_(f_58858_).m_82520_(0, 1, 0);
        // Affects players within 8 blocks of the altar's block.
        List<Player> near = sl.m_45976_(Player.class, new AABB(f_58858_).m_82400_(8));
        if (roll < 50) {
            sl.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_, c.f_82481_, 30, 1.0, 0.5, 1.0, 0.3);
            for (Player p : near) {
                // Each nearby player takes 2 damage and gains 3 instability.
                p.m_6469_(sl.m_269111_().m_269425_(), 2f);
                instability(p, 3f);
            }
            notifyStarter(ModLang.tr("msg.infusion.mishap.spark").m_130940_(ChatFormatting.YELLOW));
        } else if (roll < 75 && !pedestalsLeft.isEmpty()) {
            // The ejected pedestal stays queued, so when its turn comes it is found empty and the
            // run aborts with a failure message.
            BlockPos p = pedestalsLeft.get(rnd.m_188503_(pedestalsLeft.size()));
            if (sl.m_7702_(p) instanceof PedestalBlockEntity ped
                    && ped.m_58903_() == ModBlockEntities.PEDESTAL.get()
                    && !ped.getItem().m_41619_()) {
                ItemEntity drop = new ItemEntity(sl, p.m_123341_() + 0.5, p.m_123342_() + 1.2, p.m_123343_() + 0.5,
                        ped.getItem().m_41777_());
                drop.m_20334_((rnd.m_188500_() - 0.5) * 0.6, 0.4, (rnd.m_188500_() - 0.5) * 0.6);
                sl.m_7967_(drop);
                ped.setItem(ItemStack.f_41583_);
            }
            notifyStarter(ModLang.tr("msg.infusion.mishap.eject").m_130940_(ChatFormatting.GOLD));
        } else if (roll < 90) {
            sl.m_8767_(ParticleTypes.f_123771_, c.f_82479_, c.f_82480_, c.f_82481_, 60, 2.0, 1.0, 2.0, 0.05);
            for (Player p : near)
                instability(p, 10f);
            notifyStarter(ModLang.tr("msg.infusion.mishap.wave").m_130940_(ChatFormatting.DARK_PURPLE));
        } else {
            // An explosion of strength 2 that does not interact with blocks. It adds 15
            // instability to nearby players and aborts the run without the failure message.
            sl.m_255391_(null, c.f_82479_, c.f_82480_, c.f_82481_, 2f, false, Level.ExplosionInteraction.NONE);
            for (Player p : near)
                instability(p, 15f);
            notifyStarter(ModLang.tr("msg.infusion.mishap.explosion").m_130940_(ChatFormatting.RED));
            abort(false);
        }
    }

    /**
     * Only server-side players gain instability, and their data is synced afterwards.
     */
    private void instability(Player p, float v) {
        if (p instanceof ServerPlayer sp) {
            ArcanePlayerData.get(sp).ifPresent(d -> d.addInstability(v));
            PlayerDataEvents.sync(sp);
        }
    }

    /**
     * Clears the queues but leaves stability, ticks and starter unchanged; tryStart overwrites
     * them on the next start.
     */
    private void abort(boolean message) {
        if (message)
            notifyStarter(ModLang.tr("msg.infusion.failed").m_130940_(ChatFormatting.RED));
        activeRecipe = null;
        essentiaLeft.clear();
        pedestalsLeft.clear();
        expected.clear();
        sync();
    }

    private void notifyStarter(Component msg) {
        if (starter != null && f_58857_ != null) {
            Player p = f_58857_.m_46003_(starter);
            if (p != null) p.m_5661_(msg, true);
        }
    }

    // ---- NBT ----

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Run state is written only while a recipe is active; an idle altar saves only what its
        // superclass writes.
        super.m_183515_(tag);
        if (activeRecipe != null) {
            tag.m_128359_("Recipe", activeRecipe.toString());
            CompoundTag ess = new CompoundTag();
            essentiaLeft.forEach(ess::m_128405_);
            tag.m_128365_("EssentiaLeft", ess);
            ListTag list = new ListTag();
            for (BlockPos p : pedestalsLeft)
                list.add(NbtUtils.m_129224_(p));
            tag.m_128365_("PedestalsLeft", list);
            tag.m_128405_("Stability", stability);
            ListTag exp = new ListTag();
            expected.forEach((p, st) -> {
                CompoundTag e = NbtUtils.m_129224_(p);
                e.m_128365_("Stack", st.m_41739_(new CompoundTag()));
                exp.add(e);
            });
            tag.m_128365_("Expected", exp);
            if (starter != null) tag.m_128362_("Starter", starter);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Missing keys load as empty defaults, so a save from an idle altar restores it as
        // inactive. ticks and waiting are not saved.
        activeRecipe = tag.m_128441_("Recipe") ? ResourceLocation.m_135820_(tag.m_128461_("Recipe")) : null;
        essentiaLeft.clear();
        CompoundTag ess = tag.m_128469_("EssentiaLeft");
        for (String k : ess.m_128431_())
            essentiaLeft.put(k, ess.m_128451_(k));
        pedestalsLeft.clear();
        // Type 10 selects compound entries, each holding one position.
        ListTag list = tag.m_128437_("PedestalsLeft", 10);
        for (int i = 0; i < list.size(); i++)
            pedestalsLeft.add(NbtUtils.m_129239_(list.m_128728_(i)));
        stability = tag.m_128451_("Stability");
        expected.clear();
        ListTag exp = tag.m_128437_("Expected", 10);
        for (int i = 0; i < exp.size(); i++)
            expected.put(NbtUtils.m_129239_(exp.m_128728_(i)),
                    ItemStack.m_41712_(exp.m_128728_(i).m_128469_("Stack")));
        // Leaves starter null when it was not saved, which silences notifyStarter.
        starter = tag.m_128403_("Starter") ? tag.m_128342_("Starter") : null;
    }
}
