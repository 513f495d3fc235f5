/*
 * Derives aspect amounts for an item by walking its crafting recipes, and falls back to category
 * guesses in byKind when no recipe gives a usable result. For each recipe, fromRecipes adds up the
 * aspects of the ingredients, adds a bonus for the recipe type, then scales the sum by 0.75 and
 * divides it by the output count; the recipe with the smallest total wins. fromRecipes and
 * aspectsOf call each other recursively and share a visiting set that stops cycles. Results are
 * cached per DefinitionStore in a Cache that holds the recipe manager seen last, an index from
 * result item to recipes, and finished entries. The index is rebuilt and the entries dropped
 * whenever the level's recipe manager changes.
 */
package com.zalrenix.arkanum.aspect;

import com.zalrenix.arkanum.data.DefinitionStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Leitet Aspekt-Listen aus dem Crafting-Baum ab: ein Gegenstand ergibt sich
 * aus den Aspekten seiner Zutaten (mit leichtem Substanzverlust beim
 * Zerlegen). Rezeptlose Gegenstände fallen auf generische
 * Kategorien-Heuristiken zurück.
 *
 * Der Rezeptindex wird bei Manager-Wechsel einmal aufgebaut (kein
 * Suchen pro Item über alle Rezepte).
 */
public final class DerivedAspects {

    private DerivedAspects() {
    }

    /** Client-Level-Lieferant (standardmäßig null). */
    public static java.util.function.Supplier<net.minecraft.world.level.Level> clientLevel = () -> null;

    /**
     * fromRecipes returns null once depth goes above 5, so an ingredient chain deeper than that
     * counts as unresolvable and fails the recipe using it.
     */
    private static final int MAX_DEPTH = 5;
    /** Ein Cache pro Definitionsspeicher. */
    private static final Map<DefinitionStore, Cache> CACHES = new java.util.IdentityHashMap<>();

    /**
     * Per-store state: manager is the recipe manager the index was built from, byResult maps
     * result items to the recipes that make them, and results holds finished entries. The private
     * methods reach these fields only from derive, inside its synchronized block on this Cache.
     */
    private static final class Cache {
        net.minecraft.world.item.crafting.RecipeManager manager;
        Map<Item, List<net.minecraft.world.item.crafting.Recipe<?>>> byResult;
        final Map<Item, AspectEntry> results = new HashMap<>();
    }

    /**
     * Drops every per-store cache. The next derive call creates a fresh Cache and builds a new
     * index once it has a level.
     */
    public static void clear() {
        synchronized (CACHES) {
            CACHES.clear();
        }
    }

    /** Leitet die Aspekte eines Items ab (zwischengespeichert). */
    public static AspectEntry derive(DefinitionStore store, Item item) {
        // The SERVER store uses the level that m_129783_ returns from the running server, or null
        // when no server is running; any other store asks clientLevel.
        net.minecraft.world.level.Level level = store == DefinitionStore.SERVER
                ? ServerLifecycleHooks.getCurrentServer() != null
                        ? ServerLifecycleHooks.getCurrentServer().m_129783_()
                        : null
                : clientLevel.get();
        Cache cache;
        // CACHES is locked only long enough to get or create the store's Cache. The derivation
        // itself then runs under that Cache's own lock, so different stores do not wait on each
        // other.
        synchronized (CACHES) {
            cache = CACHES.computeIfAbsent(store, k -> new Cache());
        }
        synchronized (cache) {
            return derive(store, cache, level, item);
        }
    }

    private static AspectEntry derive(DefinitionStore store, Cache cache,
            net.minecraft.world.level.Level level, Item item) {
        // When the level's recipe manager is a different object from the cached one, the index is
        // rebuilt and all cached results are dropped, because they came from the old recipes. With
        // a null level this step is skipped and the old index stays.
        if (level != null && cache.manager != level.m_7465_()) {
            cache.manager = level.m_7465_();
            cache.byResult = index(cache.manager, level.m_9598_());
            cache.results.clear();
        }
        AspectEntry cached = cache.results.get(item);
        if (cached != null) return cached;
        // Each top-level call starts at depth 0 with an empty path set.
        Map<String, Integer> aspects = fromRecipes(store, cache, item, new HashSet<>(), 0);
        boolean crafted = aspects != null && !aspects.isEmpty();
        if (!crafted) aspects = byKind(item);
        // The entry keeps at most the six largest aspects, each capped at 40 by top. Only entries
        // derived from recipes are tagged "Hergestellt".
        AspectEntry entry = aspects.isEmpty() ? AspectEntry.NONE : new AspectEntry(
                new AspectList(top(aspects, 6)),
                crafted ? java.util.List.of("Hergestellt") : java.util.List.of());
        // Fallback entries from byKind are cached as well, so the item is not walked again until
        // the manager changes or clear runs.
        cache.results.put(item, entry);
        return entry;
    }

    private static Map<Item, List<net.minecraft.world.item.crafting.Recipe<?>>>
            index(net.minecraft.world.item.crafting.RecipeManager manager,
                  net.minecraft.core.RegistryAccess access) {
        Map<Item, List<net.minecraft.world.item.crafting.Recipe<?>>> map = new HashMap<>();
        // Each recipe is filed under the item of its result stack. Recipes whose result is null or
        // empty are left out, and an exception from one recipe skips only that recipe. Several
        // recipes for one item share a list in the order they are found.
        for (net.minecraft.world.item.crafting.Recipe<?> r : manager.m_44051_()) {
            try {
                net.minecraft.world.item.ItemStack out = r.m_8043_(access);
                if (out != null && !out.m_41619_())
                    map.computeIfAbsent(out.m_41720_(), k -> new java.util.ArrayList<>()).add(r);
            } catch (Exception ignored) {
            }
        }
        return map;
    }

    /** Aspekte aus dem Crafting-Baum (Summe der Zutaten, 75% je Schritt). */
    private static Map<String, Integer> fromRecipes(DefinitionStore store, Cache cache,
            Item item, Set<Item> visiting, int depth) {
        // Returns null when there is no index, when depth is above MAX_DEPTH, or when the item is
        // already on the current path (visiting.add fails). The last case stops endless recursion
        // when two items are crafted from each other.
        if (cache.byResult == null || depth > MAX_DEPTH || !visiting.add(item)) return null;
        try {
            List<net.minecraft.world.item.crafting.Recipe<?>> recipes = cache.byResult.get(item);
            if (recipes == null) return null;
            Map<String, Integer> best = null;
            for (net.minecraft.world.item.crafting.Recipe<?> r : recipes) {
                Map<String, Integer> sum = new LinkedHashMap<>();
                boolean ok = true;
                for (Ingredient ing : r.m_7527_()) {
                    // An ingredient is skipped, rather than failing the recipe, when m_43947_
                    // holds for it or when it matches no stacks.
                    if (ing.m_43947_()) continue;
                    net.minecraft.world.item.ItemStack[] options = ing.m_43908_();
                    if (options.length == 0) continue;
                    // Only the first matching stack stands for the whole ingredient.
                    Map<String, Integer> part = aspectsOf(store, cache, options[0].m_41720_(), visiting, depth + 1);
                    // A single ingredient without aspects drops the whole recipe, so a partial sum
                    // never competes with a complete one.
                    if (part == null || part.isEmpty()) {
                        ok = false;
                        break;
                    }
                    part.forEach((aspect, amount) -> sum.merge(aspect, amount, Integer::sum));
                }
                if (!ok) continue;
                // Rezepttyp gibt Richtung mit: Backen/Schmelzen = Feuer, arkane
                // Rezepte = Magie, Alchemie/Infusion = Anteil ihrer Aspekte.
                if (r instanceof net.minecraft.world.item.crafting.AbstractCookingRecipe)
                    sum.merge("feuer", 1, Integer::sum);
                if (r instanceof com.zalrenix.arkanum.recipe.ArcaneRecipe)
                    sum.merge("magie", 2, Integer::sum);
                // Integer division with a minimum of 1: a recipe aspect of 7 adds 2 and one of 2
                // still adds 1. Infusion recipes work the same way but divide by 4.
                if (r instanceof com.zalrenix.arkanum.recipe.AlchemyRecipe ar)
                    ar.aspects().forEach((k, v) -> sum.merge(k, Math.max(1, v / 3), Integer::sum));
                if (r instanceof com.zalrenix.arkanum.recipe.InfusionRecipe ir)
                    ir.aspects().forEach((k, v) -> sum.merge(k, Math.max(1, v / 4), Integer::sum));
                if (sum.isEmpty()) continue;
                int count = 1;
                try {
                    // The output count comes from a result looked up with
                    // RegistryAccess.f_243945_. It becomes 1 when the lookup throws or gives a
                    // count below 1.
                    count = Math.max(1, r.m_8043_(net.minecraft.core.RegistryAccess.f_243945_).m_41613_());
                } catch (Exception ignored) {
                }
                Map<String, Integer> scaled = new LinkedHashMap<>();
                for (Map.Entry<String, Integer> e : sum.entrySet()) {
                    // Example: a summed aspect of 8 with 4 outputs gives floor(8 * 0.75 / 4) = 1,
                    // while 3 with 4 outputs gives 0 and is dropped.
                    int v = (int) Math.floor(e.getValue() * 0.75 / count);
                    if (v > 0) scaled.put(e.getKey(), v);
                }
                // If every aspect rounded down to zero, the first summed aspect is kept at 1, so a
                // recipe that worked never yields an empty map.
                if (scaled.isEmpty()) scaled.put(sum.keySet().iterator().next(), 1);
                // The recipe with the lowest total wins; on a tie the recipe found earlier stays.
                if (best == null || total(scaled) < total(best)) best = scaled;
            }
            return best;
        } finally {
            // The item leaves the path on return, so it may appear again on another branch; only a
            // repeat on the current path counts as a cycle.
            visiting.remove(item);
        }
    }

    /** Aspekte eines Items (für die Summen): eigene Daten zuerst, sonst Baum. */
    private static Map<String, Integer> aspectsOf(DefinitionStore store, Cache cache,
            Item item, Set<Item> visiting, int depth) {
        // Table data comes first, then an entry already in the cache. A cached entry has already
        // been cut to six aspects, each capped at 40.
        AspectEntry known = AspectHelper.fromTables(store, new net.minecraft.world.item.ItemStack(item));
        if (known != null && !known.aspects().isEmpty()) return new LinkedHashMap<>(known.aspects().map());
        AspectEntry done = cache.results.get(item);
        if (done != null && !done.aspects().isEmpty()) return new LinkedHashMap<>(done.aspects().map());
        Map<String, Integer> aspects = fromRecipes(store, cache, item, visiting, depth);
        boolean crafted = aspects != null && !aspects.isEmpty();
        if (!crafted) aspects = byKind(item);
        if (aspects.isEmpty()) return null;
        // The result is cached only when depth is at most 2 or no path is open; values from deeper
        // calls were computed with fewer levels left before MAX_DEPTH.
        if (visiting.isEmpty() || depth <= 2)
            cache.results.put(item, new AspectEntry(new AspectList(top(aspects, 6)),
                    crafted ? java.util.List.of("Hergestellt") : java.util.List.of()));
        return aspects;
    }

    /** Fallback-Heuristik nach Kategorie (für Rohstoffe ohne Rezept). */
    public static Map<String, Integer> byKind(Item item) {
        // Only the first matching class in the chain applies, so a sword is never also counted as
        // a TieredItem. Food and rarity bonuses are then added on top of it.
        Map<String, Integer> m = new LinkedHashMap<>();
        net.minecraft.world.item.ItemStack s = new net.minecraft.world.item.ItemStack(item);
        if (item instanceof net.minecraft.world.item.ArmorItem) {
            m.put("schutz", 4);
            m.put("metall", 2);
        } else if (item instanceof net.minecraft.world.item.SwordItem
                || item instanceof net.minecraft.world.item.AxeItem) {
            m.put("werkzeug", 2);
            m.put("tod", 2);
            m.put("metall", 2);
        } else if (item instanceof net.minecraft.world.item.TieredItem) {
            m.put("werkzeug", 3);
            m.put("metall", 2);
        } else if (item instanceof net.minecraft.world.item.ProjectileWeaponItem) {
            m.put("werkzeug", 2);
            m.put("bewegung", 2);
        } else if (item instanceof net.minecraft.world.item.SpawnEggItem) {
            m.put("leben", 3);
            m.put("tier", 3);
            m.put("magie", 1);
        } else if (item instanceof net.minecraft.world.item.PotionItem) {
            m.put("wasser", 2);
            m.put("magie", 2);
        } else if (item instanceof net.minecraft.world.item.RecordItem) {
            m.put("wissen", 2);
            m.put("energie", 2);
        } else if (item instanceof net.minecraft.world.item.BlockItem bi) {
            // Uses the block's default state; the m_278200_ check picks plant aspects over earth
            // and order.
            var state = bi.m_40614_().m_49966_();
            if (state.m_278200_()) {
                m.put("pflanze", 2);
                m.put("erde", 1);
            } else {
                m.put("erde", 2);
                m.put("ordnung", 1);
            }
        }
        // Hunger is half of m_38744_, with a minimum of 1: a value of 5 adds 2, and a value of 1
        // still adds 1.
        net.minecraft.world.food.FoodProperties food = item.getFoodProperties(s, null);
        if (food != null) {
            m.merge("hunger", Math.max(1, food.m_38744_() / 2), Integer::sum);
            m.merge("leben", 1, Integer::sum);
        }
        // An item that matches no category and is not food gets ordnung 1 and erde 1, so this
        // method never returns an empty map.
        if (m.isEmpty()) {
            m.put("ordnung", 1);
            m.put("erde", 1);
        }
        // When m_41793_ holds or the rarity is EPIC, 3 magie is added; any other non-COMMON rarity
        // adds 1.
        if (s.m_41793_() || s.m_41791_() == net.minecraft.world.item.Rarity.EPIC)
            m.merge("magie", 3, Integer::sum);
        else if (s.m_41791_() != net.minecraft.world.item.Rarity.COMMON)
            m.merge("magie", 1, Integer::sum);
        return m;
    }

    /**
     * Sum of all amounts; fromRecipes uses it to pick the cheapest recipe.
     */
    private static int total(Map<String, Integer> m) {
        int t = 0;
        for (int v : m.values()) t += v;
        return t;
    }

    private static Map<String, Integer> top(Map<String, Integer> m, int n) {
        List<Map.Entry<String, Integer>> l = new java.util.ArrayList<>(m.entrySet());
        // Sorts by amount, highest first. List.sort is stable, so equal amounts keep their
        // insertion order.
        l.sort((e1, e2) -> e2.getValue() - e1.getValue());
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < Math.min(n, l.size()); i++)
            out.put(l.get(i).getKey(), Math.min(40, l.get(i).getValue()));
        return out;
    }
}
