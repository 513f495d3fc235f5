package com.zalrenix.arkanum.blockentity;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.aspect.AspectEntry;
import com.zalrenix.arkanum.aspect.AspectHelper;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.essentia.EssentiaHolder;
import com.zalrenix.arkanum.essentia.EssentiaStorage;
import com.zalrenix.arkanum.item.EssentiaPhialItem;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModBlockEntities;
import com.zalrenix.arkanum.registry.ModRecipes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Alchemy Cauldron. Stores pooled Essentia and:
 * <ul>
 *   <li>dissolves items tossed into it while boiling (aspects are added and the item is consumed,
 *       leaving its crafting remainder behind);</li>
 *   <li>crafts alchemy recipes on demand when the required Essentia is present; the research
 *       lock is enforced.</li>
 * </ul>
 * Heat may be supplied by any block with the {@code arkanum:heat_sources} block tag below the
 * cauldron.
 */
public class AlchemyCauldronBlockEntity extends SyncedBlockEntity implements EssentiaHolder {

    public static final int CAPACITY = 500;
    public static final TagKey<Block> HEAT_SOURCES =
            TagKey.m_203882_(Registries.f_256747_, ArkanumMod.id("heat_sources"));

    private final EssentiaStorage essentia = new EssentiaStorage(CAPACITY);
    /** Whether the cauldron holds water. */
    private boolean water;

    public AlchemyCauldronBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALCHEMY_CAULDRON.get(), pos, state);
    }

    @Override
    public EssentiaStorage essentia() {
        return essentia;
    }

    @Override
    public void onEssentiaChanged() {
        sync();
    }

    /* ---------------- water & heat ---------------- */

    public boolean hasWater() {
        return water;
    }

    public void setWater(boolean water) {
        this.water = water;
        sync();
    }

    public boolean isHeated() {
        // Only the block directly below counts; with no level the cauldron is never heated.
        return f_58857_ != null && f_58857_.m_8055_(f_58858_.m_7495_()).m_204336_(HEAT_SOURCES);
    }

    /** Water standing with a heat source beneath: tossed items dissolve. */
    public boolean isBoiling() {
        return water && isHeated();
    }

    /* ---------------- server loop ---------------- */

    /** Every 10 ticks, dissolve one item lying in the cauldron (only while boiling and not full). */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AlchemyCauldronBlockEntity be) {
        // Runs only on game ticks divisible by 10, and only while water sits over a heat source.
        if (level.m_46467_() % 10 != 0 || !be.isBoiling()) return;
        // A full pool stops dissolving entirely; items stay in the cauldron until room frees up.
        if (be.essentia.total() >= CAPACITY) return;
        // The box is inset 0.1 from the sides and reaches 0.1 above the rim, catching items inside
        // or resting on the top.
        AABB inside = new AABB(pos.m_123341_() + 0.1, pos.m_123342_() + 0.2, pos.m_123343_() + 0.1,
                pos.m_123341_() + 0.9, pos.m_123342_() + 1.1, pos.m_123343_() + 0.9);
        for (ItemEntity item : level.m_45976_(ItemEntity.class, inside)) {
            ItemStack stack = item.m_32055_();
            // Stacks marked ArkanumCrafted are skipped, so crafting remainders and brewed results
            // landing here are not dissolved again.
            if (stack.m_41619_() || item.getPersistentData().m_128471_("ArkanumCrafted")) continue;
            // Phials that hold an aspect are not dissolved
            if (stack.m_41720_() instanceof com.zalrenix.arkanum.item.EssentiaPhialItem
                    && EssentiaPhialItem.aspect(stack) != null) continue;
            // The remainder is read before shrinking, while the stack still holds the item that
            // leaves it.
            ItemStack remainder = stack.getCraftingRemainingItem();
            // Only a one-item copy is dissolved. A false result (no aspects, or client side)
            // leaves the stack untouched and moves on to the next item.
            if (!be.dissolve(stack.m_255036_(1), null)) continue;
            stack.m_41774_(1);
            if (!remainder.m_41619_()) {
                ItemEntity rem = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1, pos.m_123343_() + 0.5, remainder.m_41777_());
                rem.getPersistentData().m_128379_("ArkanumCrafted", true);
                rem.m_20334_(0.0, 0.3, 0.0);
                level.m_7967_(rem);
            }
            // An emptied stack removes the entity; otherwise a copy of the shrunk stack is set
            // back through the entity's setter.
            if (stack.m_41619_()) item.m_146870_();
            else item.m_32045_(stack.m_41777_());
            // At most one item per pass, so ten ticks apart each.
            return; // one item per tick
        }
    }

    /**
     * Dissolves a single item into the pool. Essentia that does not fit spills out and adds
     * instability to every player nearby. {@code player} may be {@code null} for automation.
     */
    public boolean dissolve(ItemStack one, Player player) {
        if (f_58857_ == null || f_58857_.f_46443_) return false;
        AspectEntry entry = AspectHelper.forItem(DefinitionStore.SERVER, one);
        if (entry.aspects().isEmpty()) return false;
        int overflow = 0;
        for (var e : entry.aspects().map().entrySet()) {
            // add returns what did not fit; the sum is what spills. Aspects are added even when
            // only part of them fits.
            overflow += essentia.add(e.getKey(), e.getValue());
        }
        ServerLevel sl = (ServerLevel) f_58857_;
        sl.m_8767_(ParticleTypes.f_123772_, f_58858_.m_123341_() + 0.5,
                f_58858_.m_123342_() + 0.95, f_58858_.m_123343_() + 0.5, 10, 0.25, 0.02, 0.25, 0.02);
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11772_, SoundSource.BLOCKS, 0.4f, 1.6f);
        // overflowing essentia taxes everyone within 8 blocks
        if (overflow > 0) {
            // One particle per spilled Essentia.
            sl.m_8767_(ParticleTypes.f_123771_, f_58858_.m_123341_() + 0.5,
                    f_58858_.m_123342_() + 1.1, f_58858_.m_123343_() + 0.5, overflow, 0.3, 0.2, 0.3, 0.05);
            for (Player p : f_58857_.m_45976_(Player.class, new AABB(f_58858_).m_82400_(8.0))) {
                if (p instanceof ServerPlayer sp) {
                    // Lambdas need an effectively final copy of the running total.
                    int finalOverflow = overflow;
                    // Each nearby player gains a quarter of the spill, e.g. 10 spilled Essentia
                    // adds 2.5 instability apiece.
                    ArcanePlayerData.get(sp).ifPresent(d -> d.addInstability(finalOverflow / 4f));
                    sp.m_5661_(ModLang.tr("msg.alchemy.overflow").m_130940_(ChatFormatting.DARK_PURPLE), true);
                    PlayerDataEvents.sync(sp);
                }
            }
        }
        sync();
        return true;
    }

    /**
     * Catalyst matching that understands research. Prefers the most complex recipe craftable
     * right now, then the one closest to craftable (with its shortfall), and finally falls back
     * to a research-locked one (flagged). Creative players ignore the research lock. Null means
     * no recipe exists for this catalyst.
     */
    public record Match(com.zalrenix.arkanum.recipe.AlchemyRecipe recipe, boolean locked, Map<String, Integer> missing) {}

    public Match match(ItemStack catalyst, ServerPlayer player) {
        if (f_58857_ == null) return null;
        ArcanePlayerData data = ArcanePlayerData.get(player).orElse(null);
        com.zalrenix.arkanum.recipe.AlchemyRecipe lockedR = null;
        com.zalrenix.arkanum.recipe.AlchemyRecipe best = null, closest = null;
        // Starting at -1 lets a recipe with no aspects still win as craftable.
        int bestSum = -1, closestMissing = Integer.MAX_VALUE;
        Map<String, Integer> closestNeed = Map.of();
        for (var r : f_58857_.m_7465_()
                .m_44013_(ModRecipes.ALCHEMY_TYPE.get())) {
            if (!r.catalyst().test(catalyst)) continue;
            // Research is only checked when player data exists; creative players skip it. Only the
            // first locked match is kept.
            if (data != null && !r.research().isEmpty() && !data.hasResearch(r.research())
                    && !player.m_150110_().f_35937_) {
                if (lockedR == null) lockedR = r;
                continue;
            }
            Map<String, Integer> need = missingFor(r);
            // Ties keep the recipe met first, since both comparisons are strict.
            if (need.isEmpty()) { // craftable right now: pick the most complex
                int sum = 0; for (int v : r.aspects().values()) sum += v;
                if (sum > bestSum) { bestSum = sum; best = r; }
            } else {              // short of essentia: keep the closest
                // Shortfall is the summed lack, e.g. missing 3 Ignis and 2 Aqua counts as 5.
                int miss = 0; for (int v : need.values()) miss += v;
                if (miss < closestMissing) { closestMissing = miss; closest = r; closestNeed = need; }
            }
        }
        // Craftable beats closest, closest beats research-locked; locked matches carry no
        // shortfall.
        if (best != null) return new Match(best, false, Map.of());
        if (closest != null) return new Match(closest, false, closestNeed);
        return lockedR != null ? new Match(lockedR, true, Map.of()) : null;
    }

    /** Per-aspect shortfall for a recipe (empty = craftable now). */
    public Map<String, Integer> missingFor(com.zalrenix.arkanum.recipe.AlchemyRecipe r) {
        // LinkedHashMap keeps the recipe's aspect order for the readout.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (var e : r.aspects().entrySet()) {
            // e.g. recipe wants 5, pool holds 2: lack 3. Aspects already covered are left out.
            int lack = e.getValue() - essentia.get(e.getKey());
            if (lack > 0) out.put(e.getKey(), lack);
        }
        return out;
    }

    /** "3 Admin, 2 Instrumentum" with localized, element-tinted aspect names. */
    public static MutableComponent aspectList(Map<String, Integer> m) {
        MutableComponent c = Component.m_237119_();
        boolean first = true;
        for (var e : m.entrySet()) {
            if (!first) c.m_130946_(", ");
            first = false;
            int col = com.zalrenix.arkanum.spell.ParticleHelper.elementColor(e.getKey(), true);
            c.m_7220_(Component.m_237113_(e.getValue() + " ").m_7220_(ModLang.aspect(e.getKey()))
                    .m_130938_(s -> s.m_178520_(col)));
        }
        return c;
    }

    /** Readout of the fill level and the most abundant aspects in the cauldron. */
    public MutableComponent contentsMessage() {
        if (essentia.isEmpty()) return ModLang.tr("msg.alchemy.only_water");
        // top 5 by amount, keeps the readout short
        Map<String, Integer> top = new LinkedHashMap<>();
        essentia.view().entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .limit(5)
                .forEach(e -> top.put(e.getKey(), e.getValue()));
        MutableComponent list = aspectList(top);
        if (essentia.view().size() > 5) list.m_130946_(" …");
        return ModLang.tr("msg.alchemy.contents", essentia.total(), CAPACITY, list);
    }

    /**
     * Most complex alchemy recipe craftable from the pool with this catalyst (and known research);
     * otherwise the last matching recipe that lacks essentia.
     */
    public com.zalrenix.arkanum.recipe.AlchemyRecipe findRecipe(ItemStack catalyst, ServerPlayer player) {
        if (f_58857_ == null) return null;
        ArcanePlayerData data = ArcanePlayerData.get(player).orElse(null);
        com.zalrenix.arkanum.recipe.AlchemyRecipe fallback = null;
        // prefer the most complex craftable recipe when two share a catalyst
        com.zalrenix.arkanum.recipe.AlchemyRecipe best = null;
        int bestSum = -1;
        for (var r : f_58857_.m_7465_()
                .m_44013_(ModRecipes.ALCHEMY_TYPE.get())) {
            if (!r.catalyst().test(catalyst)) continue;
            // Unlike match, research-locked recipes are skipped here even for creative players.
            if (data != null && !r.research().isEmpty() && !data.hasResearch(r.research())) continue;
            if (essentia.containsAll(r.aspects())) {
                int sum = 0;
                for (int v : r.aspects().values()) sum += v;
                if (sum > bestSum) { bestSum = sum; best = r; }
            } else {
                // Overwritten on every non-craftable match, so the last one iterated wins.
                fallback = r;
            }
        }
        return best != null ? best : fallback;
    }

    /** Brews a single craft. */
    public void craft(com.zalrenix.arkanum.recipe.AlchemyRecipe r, ItemStack catalyst, ServerPlayer player) {
        craft(r, catalyst, player, 1);
    }

    /**
     * Brews up to {@code max} crafts: consumes the catalyst, spends the aspects, delivers the
     * result and adds instability. Returns the number of crafts done.
     */
    public int craft(com.zalrenix.arkanum.recipe.AlchemyRecipe r, ItemStack catalyst, ServerPlayer player, int max) {
        int made = 0;
        // Stops at max, when the catalyst runs out, or when the pool no longer covers one more
        // craft.
        while (made < max && !catalyst.m_41619_() && essentia.containsAll(r.aspects())) {
            essentia.removeAll(r.aspects());
            if (!player.m_150110_().f_35937_) catalyst.m_41774_(1);
            // A fresh copy each craft, so adding it to the inventory cannot alter the recipe's own
            // result stack.
            ItemStack out = r.result().m_41777_();
            if (!player.m_150109_().m_36054_(out)) {
                ItemEntity drop = new ItemEntity(f_58857_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), out);
                // Marked so the cauldron will not dissolve it if it falls inside.
                drop.getPersistentData().m_128379_("ArkanumCrafted", true);
                drop.m_32061_();
                f_58857_.m_7967_(drop);
            }
            made++;
            // the catalyst is not consumed in creative, so cap batch crafting there
            if (player.m_150110_().f_35937_ && max > 1 && made >= 16) break;
        }
        // No effects, instability or sync when nothing was made.
        if (made == 0) return 0;
        player.f_36095_.m_38946_();
        ServerLevel sl = (ServerLevel) f_58857_;
        sl.m_8767_(ParticleTypes.f_123809_, f_58858_.m_123341_() + 0.5,
                f_58858_.m_123342_() + 1.2, f_58858_.m_123343_() + 0.5, 30, 0.3, 0.3, 0.3, 0.5);
        sl.m_8767_(ParticleTypes.f_123771_, f_58858_.m_123341_() + 0.5,
                f_58858_.m_123342_() + 1.0, f_58858_.m_123343_() + 0.5, 10, 0.2, 0.1, 0.2, 0.02);
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11887_, SoundSource.BLOCKS, 1f, 1.2f);
        // instability per craft, not per click
        final int madeF = made;
        // e.g. 4 crafts add 2.0 instability.
        ArcanePlayerData.get(player).ifPresent(d -> d.addInstability(0.5f * madeF));
        com.zalrenix.arkanum.player.PlayerDataEvents.sync(player);
        sync();
        return made;
    }

    /* ---------------- sync + save ---------------- */

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Essentia", essentia.save());
        tag.m_128379_("Water", water);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Both keys are always written on save.
        essentia.load(tag.m_128469_("Essentia"));
        water = tag.m_128471_("Water");
    }
}
