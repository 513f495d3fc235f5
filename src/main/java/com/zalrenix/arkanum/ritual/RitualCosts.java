/*
 * Holds the summoning cost of each ritual type as pedestal items plus aspect essentia, and checks
 * and pays those costs in the world around a ritual core. `of` supplies the table entry,
 * `matchPedestals` pairs each required item with a distinct nearby pedestal, `essentiaAvailable`
 * totals one aspect over nearby jars, and `drainEssentia` removes the amounts from those jars.
 * Item IDs stay strings in the table and are resolved through the item registry only when needed.
 */
package com.zalrenix.arkanum.ritual;

import com.zalrenix.arkanum.blockentity.EssentiaJarBlockEntity;
import com.zalrenix.arkanum.blockentity.InfusionAltarBlockEntity;
import com.zalrenix.arkanum.blockentity.PedestalBlockEntity;
import com.zalrenix.arkanum.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Beschwörungs-Kosten je Ritual: Sockel-Items und Essenz je Aspekt. Die Essenz kommt aus Essenz-Phiolen
 * im Umkreis von {@link #JAR_RADIUS} Blöcken (Höhe ±3); Sockel werden per GLEICHEM Item zugeordnet.
 */
public final class RitualCosts {

    /**
     * Horizontal reach of the jar search, giving a box of 17 × 7 × 17 positions (2023 positions
     * scanned per call).
     */
    public static final int JAR_RADIUS = 8;

    private RitualCosts() {
    }

    /** Sockel-Items (Registry-IDs) + Essenz je Aspekt. */
    public record Cost(List<String> pedestals, Map<String, Integer> essentia) {
    }

    /**
     * Ritual types with no entry here make `of` return null, which every method below treats as
     * "no cost".
     */
    private static final Map<RitualType, Cost> COSTS = new EnumMap<>(RitualType.class);

    static {
        // A repeated ID (such as the two sky feathers in the broom recipes) needs two separate
        // pedestals, because `matchPedestals` never assigns one pedestal twice. The order of
        // aspects sets the order in which `drainEssentia` pays them.
        COSTS.put(RitualType.METEOR_1, new Cost(
                List.of("minecraft:raw_iron", "minecraft:raw_copper", "minecraft:coal_block", "minecraft:fire_charge"),
                ordered("erde", 10, "feuer", 10)));
        COSTS.put(RitualType.METEOR_2, new Cost(
                List.of("minecraft:iron_block", "minecraft:gold_ingot", "minecraft:redstone_block",
                        "minecraft:lapis_block", "minecraft:blaze_rod", "minecraft:diamond"),
                ordered("erde", 30, "feuer", 30, "metall", 15, "kristall", 10)));
        COSTS.put(RitualType.METEOR_3, new Cost(
                List.of("minecraft:diamond", "minecraft:emerald", "minecraft:blaze_rod", "minecraft:ghast_tear",
                        "arkanum:star_dust", "arkanum:aetherium_ingot", "arkanum:manakristall_block",
                        "arkanum:astralit_ingot"),
                ordered("erde", 60, "feuer", 60, "astral", 30, "void", 20, "metall", 20)));
        COSTS.put(RitualType.BESCHUETZER, new Cost(
                List.of("minecraft:iron_block", "minecraft:bone", "arkanum:golem_core", "arkanum:manakristall"),
                ordered("schutz", 20, "metall", 20, "tier", 10, "erde", 10)));
        COSTS.put(RitualType.BESEN_1, new Cost(
                List.of("minecraft:stick", "minecraft:wheat", "minecraft:string", "minecraft:feather"),
                ordered("luft", 10, "pflanze", 10)));
        COSTS.put(RitualType.BESEN_2, new Cost(
                List.of("minecraft:oak_log", "minecraft:hay_block", "minecraft:copper_ingot",
                        "arkanum:sky_feather", "minecraft:string", "minecraft:leather"),
                ordered("luft", 25, "bewegung", 15, "pflanze", 15)));
        COSTS.put(RitualType.BESEN_3, new Cost(
                List.of("arkanum:starwood_planks", "arkanum:sky_feather", "arkanum:sky_feather",
                        "minecraft:gold_ingot", "minecraft:phantom_membrane", "arkanum:manakristall"),
                ordered("luft", 45, "bewegung", 30, "magie", 20)));
        COSTS.put(RitualType.BESEN_4, new Cost(
                List.of("arkanum:starwood_planks", "arkanum:sky_feather", "arkanum:sky_feather",
                        "arkanum:astralit_ingot", "minecraft:diamond", "minecraft:phantom_membrane",
                        "arkanum:manakristall_block"),
                ordered("luft", 70, "bewegung", 50, "astral", 30, "magie", 30)));
        COSTS.put(RitualType.BESEN_5, new Cost(
                List.of("arkanum:sky_feather", "arkanum:sky_feather",
                        "minecraft:nether_star", "arkanum:aetherium_ingot", "arkanum:void_ingot",
                        "minecraft:dragon_breath", "arkanum:broom_oil", "minecraft:diamond_block"),
                ordered("luft", 120, "bewegung", 80, "void", 40, "raum", 40, "magie", 40)));
    }

    /**
     * Arguments must alternate String key and Integer value. An odd count or a wrong type throws,
     * and a repeated key keeps only its last value. The linked map keeps the aspects in the order
     * given.
     */
    private static Map<String, Integer> ordered(Object... kv) {
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (Integer) kv[i + 1]);
        return m;
    }

    public static Cost of(RitualType t) {
        return COSTS.get(t);
    }

    /**
     * An ID with no registered item resolves to a fallback item instead of null, so callers get a
     * usable stack.
     */
    public static Item item(String id) {
        Item i = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        return i == null ? Items.f_41852_ : i;
    }

    /** Sockel-Stacks eines Rituals. */
    public static List<ItemStack> pedestalStacks(RitualType t) {
        Cost c = of(t);
        List<ItemStack> out = new ArrayList<>();
        // An unknown ritual gives an empty list.
        if (c != null) for (String id : c.pedestals()) out.add(new ItemStack(item(id)));
        return out;
    }

    /** Findet je Sockel-Eintrag einen freien Sockel (Radius 4, Höhe ±1) mit passendem Item,
     *  der von keinem Altar gelockt ist. {@code missing} fuellt sich mit den fehlenden IDs.
     *  @return benutzte Sockel-BlockPos. */
    public static List<BlockPos> matchPedestals(Level level, BlockPos core, RitualType t, List<String> missing) {
        // Adds one entry to `missing` for each unmet requirement and never clears it, so the
        // caller must pass an empty list and inspect it. The returned positions may cover only
        // some of the requirements.
        Cost c = of(t);
        List<BlockPos> used = new ArrayList<>();
        if (c == null) return used;
        List<BlockPos> candidates = new ArrayList<>();
        // Scans a 9 × 3 × 9 box centred on the core.
        int r = 4;
        for (BlockPos p : BlockPos.m_121940_(core.m_7918_(-r, -1, -r), core.m_7918_(r, 1, r))) {
            // Only block entities of exactly the PEDESTAL type qualify. The pedestal must hold an
            // item and must not be locked by any altar.
            if (level.m_7702_(p) instanceof PedestalBlockEntity ped && ped.m_58903_() == ModBlockEntities.PEDESTAL.get() && !ped.getItem().m_41619_() && !InfusionAltarBlockEntity.lockedByAny(level, p)) {
                candidates.add(p.m_7949_());
            }
        }
        // Greedy first-fit in scan order is enough here, because requirements match by exact item,
        // so any pedestal holding that item is as good as another. Example: two sky-feather
        // requirements and one feather pedestal put the first in `used` and the second in
        // `missing`.
        for (String id : c.pedestals()) {
            Item want = item(id);
            BlockPos found = null;
            for (BlockPos p : candidates) {
                if (used.contains(p)) continue;
                // The cast holds because candidates were collected within the same call only from
                // pedestal block entities.
                if (((PedestalBlockEntity) level.m_7702_(p)).getItem().m_150930_(want)) {
                    found = p;
                    break;
                }
            }
            if (found == null) missing.add(id);
            else used.add(found);
        }
        return used;
    }

    /**
     * Sums the stored amount of one aspect over every jar in the search box, for checking against
     * a `Cost` entry before draining.
     */
    public static int essentiaAvailable(Level level, BlockPos core, String aspect) {
        int n = 0;
        for (BlockPos p : BlockPos.m_121940_(core.m_7918_(-JAR_RADIUS, -3, -JAR_RADIUS), core.m_7918_(JAR_RADIUS, 3, JAR_RADIUS)))
            if (level.m_7702_(p) instanceof EssentiaJarBlockEntity jar) n += jar.essentia().get(aspect);
        return n;
    }

    /** Zieht die benötigte Essenz aus den Phiolen im Umkreis. @return benutzte Phiolen-BlockPos. */
    public static List<BlockPos> drainEssentia(Level level, BlockPos core, Map<String, Integer> need) {
        // Does not check supply first. If the jars hold less than needed, it drains what exists
        // and returns without reporting the shortfall, so callers should compare with
        // `essentiaAvailable` beforehand.
        List<BlockPos> used = new ArrayList<>();
        for (var e : need.entrySet()) {
            int left = e.getValue();
            for (BlockPos p : BlockPos.m_121940_(core.m_7918_(-JAR_RADIUS, -3, -JAR_RADIUS), core.m_7918_(JAR_RADIUS, 3, JAR_RADIUS))) {
                // A need of zero or less takes nothing.
                if (left <= 0) break;
                if (!(level.m_7702_(p) instanceof EssentiaJarBlockEntity jar)) continue;
                int have = jar.essentia().get(e.getKey());
                if (have <= 0) continue;
                // Example: need 25 luft with jars holding 10 and 20 in scan order gives 10 from
                // the first jar, then 15 from the second, leaving 5 there.
                int take = Math.min(have, left);
                jar.essentia().remove(e.getKey(), take);
                // Notifies the jar after each removal.
                jar.onEssentiaChanged();
                left -= take;
                // Each jar is listed once, even when it pays several aspects.
                if (!used.contains(p)) used.add(p.m_7949_());
            }
        }
        return used;
    }
}
