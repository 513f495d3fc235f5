/*
 * Holds one spell-working session per desk: start() checks research and materials, then seeds a
 * shuffled set of aspect nodes on a hex grid around a center node. place() and remove() edit the
 * owner's intermediate aspects. After each placement a breadth-first search from the first node
 * decides whether every node is reached, and if so finish() hands out the formula and resets the
 * desk. The nodes and placed maps plus spell/owner are the shared state, and every edit ends in
 * changed() so the saved tag, which doubles as the client update tag, reaches clients.
 */
package com.zalrenix.arkanum.blockentity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.ResearchEntry;
import com.zalrenix.arkanum.data.SpellDefinition;
import com.zalrenix.arkanum.item.SpellFormulaItem;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModBlockEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * State of a Spell Desk. While a spell is being worked out, fixed aspect
 * nodes sit on a hex grid and the owner places aspects between them until
 * all nodes are linked, which yields the spell formula.
 *
 * <p>Axial hex coordinates are packed into a single int, each component
 * offset by 32, for compact NBT keys.
 *
 * <p>Region scales with spell tier.
 * <p>Node labels come from a shuffled pool of aspects near the spell's
 * element. The creator decides what to place (at the cost of aspect-points).
 * Spell is complete once all nodes connect.
 * Aspects chain by component links (one is a component of the other).
 */
public class SpellDeskBlockEntity extends BlockEntity {

    /** axial neighbor offsets. */
    public static final int[][] DIRS =
            { { 1, 0 }, { 1, -1 }, { 0, -1 }, { -1, 0 }, { -1, 1 }, { 0, 1 } };

    // pack / unpack
    public static int key(int q, int r) { return (q + 32) * 64 + (r + 32); }
    /**
     * Inverse of key(); the round trip holds only while each component lies in -32..31, e.g.
     * key(0,0) = 32*64+32 = 2080, and 2080/64-32 = 0, 2080%64-32 = 0.
     */
    public static int q(int key) { return key / 64 - 32; }
    public static int r(int key) { return key % 64 - 32; }

    /**
     * Axial distance from the origin, e.g. (2,-1) gives (2+1+1)/2 = 2; place() uses it to keep
     * cells within radius.
     */
    public static int hexDist(int q, int r) {
        return (Math.abs(q) + Math.abs(r) + Math.abs(q + r)) / 2;
    }

    /**
     * An empty string means no session is running; active() tests exactly this.
     */
    private String spell = "";
    private int radius = 3;
    @Nullable private UUID owner;
    private String ownerName = "";

    /** Fixed nodes (cell key to aspect); the first one is the center. */
    private final Map<Integer, String> nodes = new LinkedHashMap<>();
    /** Creator-placed intermediates (link the node network). */
    private final Map<Integer, String> placed = new HashMap<>();

    public SpellDeskBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPELL_DESK.get(), pos, state);
    }

    public boolean active() { return !spell.isEmpty(); }
    public String spell() { return spell; }
    public int radius() { return radius; }
    public Map<Integer, String> nodes() { return nodes; }
    public Map<Integer, String> placed() { return placed; }
    public String ownerName() { return ownerName; }
    @Nullable public UUID ownerId() { return owner; }

    /** anyone counts as owner while the desk has none; otherwise only the activator. */
    public boolean isOwner(UUID id) { return owner == null || owner.equals(id); }

    // render helpers
    /** the node/placed label at a cell, or null if empty. */
    @Nullable
    public String at(int k) {
        // Nodes win over placed entries, though place() never puts both on one cell.
        String n = nodes.get(k);
        return n != null ? n : placed.get(k);
    }

    // linking logic
    /**
     * Two aspects are linked if they are equal or if one is a direct
     * component of the other.
     */
    public static boolean linked(DefinitionStore store, String a, String b) {
        // Null stands for an empty cell, so empty cells never link.
        if (a == null || b == null) return false;
        if (a.equals(b)) return true;
        // Aspects missing from the store can still link by equality or by being listed as a
        // component of a known aspect.
        Aspect x = store.aspects.get(a);
        Aspect y = store.aspects.get(b);
        return (x != null && x.components().contains(b))
                || (y != null && y.components().contains(a));
    }

    /**
     * All cells reachable from the first-inserted node through linked cells.
     * The spell is complete when this contains every node.
     */
    public static Set<Integer> connected(DefinitionStore store,
                                         Map<Integer, String> nodes, Map<Integer, String> placed) {
        // Only the start node and labelled neighbours are ever added, so the result holds only
        // occupied cells.
        Set<Integer> seen = new HashSet<>();
        if (nodes.isEmpty()) return seen;
        // Relies on the LinkedHashMap order, which the load code restores from NodeOrder.
        int start = nodes.keySet().iterator().next();
        Deque<Integer> todo = new ArrayDeque<>();
        todo.add(start);
        seen.add(start);
        while (!todo.isEmpty()) {
            int k = todo.poll();
            // Start is always a node; later cells may be nodes or placed entries, so both maps are
            // checked.
            String a = nodes.containsKey(k) ? nodes.get(k) : placed.get(k);
            for (int[] d : DIRS) {
                int n = key(q(k) + d[0], r(k) + d[1]);
                if (seen.contains(n)) continue;
                String b = nodes.containsKey(n) ? nodes.get(n) : placed.get(n);
                if (b != null && linked(store, a, b)) {
                    seen.add(n);
                    todo.add(n);
                }
            }
        }
        return seen;
    }

    /**
     * Number of link steps from the given aspect to every reachable aspect.
     */
    private static Map<String, Integer> distances(DefinitionStore store, String from) {
        // Plain breadth-first search over the aspect link graph; every dequeued aspect rescans all
        // aspects in the store, and the start gets 0 even when the store lacks it.
        Map<String, Integer> dist = new HashMap<>();
        Deque<String> todo = new ArrayDeque<>();
        dist.put(from, 0);
        todo.add(from);
        while (!todo.isEmpty()) {
            String a = todo.poll();
            for (Aspect b : store.aspects.values()) {
                if (dist.containsKey(b.id())) continue;
                if (linked(store, a, b.id())) {
                    dist.put(b.id(), dist.get(a) + 1);
                    todo.add(b.id());
                }
            }
        }
        return dist;
    }

    // activation
    /** non-combo spells unlocked by completed research that the player doesn't know yet. */
    public static List<String> researchable(DefinitionStore store, ArcanePlayerData d) {
        // Only research the player has completed contributes, and each spell appears once even
        // when several entries unlock it.
        List<String> out = new ArrayList<>();
        for (ResearchEntry e : store.research.values()) {
            if (!d.hasResearch(e.id())) continue;
            for (String u : e.unlocks()) {
                if (!u.startsWith("spell:")) continue;
                // Strips the 6-character "spell:" prefix, so "spell:x" yields "x".
                String s = u.substring(6);
                SpellDefinition def = store.spells.get(s);
                if (def == null || def.isCombo() || d.knowsSpell(s)) continue;
                if (!out.contains(s)) out.add(s);
            }
        }
        return out;
    }

    /**
     * Every failed precondition returns silently without changing the desk.
     */
    public void start(ServerPlayer sp, String id) {
        DefinitionStore store = DefinitionStore.SERVER;
        ArcanePlayerData d = ArcanePlayerData.get(sp).orElse(null);
        // A desk already running a session cannot be restarted until it is finished or abandoned.
        if (d == null || active()) return;
        if (!researchable(store, d).contains(id)) return;

        // preparation
        final boolean creative = sp.m_150110_().f_35937_;
        boolean paper = has(sp, Items.f_42516_);
        boolean ink = hasInk(sp);
        // Creative players skip the material check; otherwise both paper and ink are needed, and
        // the message names whichever one is missing.
        if (!creative && !(paper && ink)) {
            sp.m_5661_(ModLang.tr(paper ? "msg.desk.need_ink_only" : "msg.desk.need_paper_only")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (!creative) {
            take(sp, Items.f_42516_);
            // Consumes one of the first ink item if present, else one of the second; hasInk()
            // already confirmed at least one exists.
            if (!take(sp, Items.f_42532_)) take(sp, Items.f_151056_);
            resync(sp); // ensures the server and client stay in sync.
        }

        SpellDefinition def = store.spells.get(id);
        // Tier is clamped to at least 1; a missing definition counts as tier 1.
        int tier = def == null ? 1 : Math.max(1, def.tier());
        radius = tier <= 1 ? 3 : 4;
        // Node count beyond the center: tier 1-2 gives 3, tier 3-4 gives 4, tier 5+ gives 5.
        int count = 3 + (tier >= 3 ? 1 : 0) + (tier >= 5 ? 1 : 0);
        // Center falls back from the spell element to "magie" and then to the first aspect in the
        // store's map.
        String center = def != null && store.aspects.containsKey(def.element())
                ? def.element()
                : store.aspects.containsKey("magie") ? "magie" : store.aspects.keySet().iterator().next();

        // Seed mixes the player's UUID low bits, the spell id hash times 31 and a value read from
        // the level.
        Random rnd = new Random(sp.m_20148_().getLeastSignificantBits()
                ^ (id.hashCode() * 31L) ^ f_58857_.m_46467_());

        // pool: aspects within radius - 1 link steps of the element
        Map<String, Integer> dist = distances(store, center);
        List<String> pool = new ArrayList<>();
        int maxD = radius - 1;
        // Excludes the center itself (distance 0) and anything further than radius-1 steps.
        dist.forEach((a, v) -> { if (v >= 1 && v <= maxD) pool.add(a); });
        // Sorting first makes the shuffle depend only on the seed, not on HashMap iteration order.
        Collections.sort(pool);
        Collections.shuffle(pool, rnd);

        nodes.clear();
        placed.clear();
        nodes.put(key(0, 0), center);

        // distribute the nodes around the ring for even spread
        List<int[]> ring = ring(radius);
        // Random rotation of the evenly spaced positions around the ring.
        int off = rnd.nextInt(ring.size());
        for (int i = 0; i < count && i < pool.size(); i++) {
            // Spreads nodes evenly: radius 3 gives 18 ring cells, so count 3 uses offsets 0, 6,
            // 12; radius 4 with count 5 uses 0, 4, 9, 14, 19 (integer division).
            int[] c = ring.get((off + i * ring.size() / count) % ring.size());
            nodes.put(key(c[0], c[1]), pool.get(i));
        }
        // With an empty pool only the center exists, so a copy of the center aspect goes on the
        // ring to guarantee at least two nodes to connect.
        if (nodes.size() < 2) {
            int[] c = ring.get(off);
            nodes.put(key(c[0], c[1]), center);
        }

        // Setting spell last makes active() true only once the grid is fully built.
        spell = id;
        owner = sp.m_20148_();
        ownerName = sp.m_36316_().getName();

        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11713_, SoundSource.BLOCKS, 1f, 1f);
        changed();
    }

    /** Axial coordinates of the ring of radius R (6R cells). */
    public static List<int[]> ring(int R) {
        List<int[]> out = new ArrayList<>();
        // Starts at (-R, R) and walks R steps along each of the six directions; R = 1 visits 6
        // cells, R = 0 yields an empty list.
        int q = DIRS[4][0] * R, r = DIRS[4][1] * R;
        for (int side = 0; side < 6; side++)
            for (int j = 0; j < R; j++) {
                out.add(new int[] { q, r });
                q += DIRS[side][0];
                r += DIRS[side][1];
            }
        return out;
    }

    // editing
    public void place(ServerPlayer sp, int q, int r, String aspect) {
        // Claiming first lets a player take over a desk whose owner left before the ownership test
        // below.
        if (active()) claim(sp); // takes the desk if the former owner left
        if (!active() || !isOwner(sp.m_20148_())) return;
        if (hexDist(q, r) > radius) return;
        int k = key(q, r);
        // Occupied cells, whether nodes or earlier placements, cannot be overwritten.
        if (nodes.containsKey(k) || placed.containsKey(k)) return;
        ArcanePlayerData d = ArcanePlayerData.get(sp).orElse(null);
        if (d == null || !DefinitionStore.SERVER.aspects.containsKey(aspect)
                || !d.knowsAspect(aspect)) return;
        final boolean creative = sp.m_150110_().f_35937_;

        // Each placement costs one point of that same aspect; creative players pay nothing.
        if (!creative && d.getAspectPoints(aspect) < 1) {
            sp.m_5661_(ModLang.tr("msg.desk.no_points", ModLang.aspect(aspect))
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (!creative) d.addAspectPoints(aspect, -1);
        placed.put(k, aspect);

        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12565_, SoundSource.BLOCKS, .6f, 1.3f);
        // Pushes the reduced aspect points to the client.
        com.zalrenix.arkanum.player.PlayerDataEvents.sync(sp);

        // Completion is checked after every placement; finish() clears the desk, and changed()
        // still runs so clients see the reset.
        if (connected(DefinitionStore.SERVER, nodes, placed).containsAll(nodes.keySet()))
            finish(sp, d);
        changed();
    }

    public void remove(ServerPlayer sp, int q, int r) {
        if (active()) claim(sp);
        if (!active() || !isOwner(sp.m_20148_())) return;
        // Only placed cells are removable; node cells are never in placed, so they stay fixed.
        if (placed.remove(key(q, r)) != null) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11713_, SoundSource.BLOCKS, .5f, 1.6f);
            changed();
        }
    }

    /** Take over the desk when its current owner is not online. */
    private void claim(ServerPlayer sp) {
        // An unowned desk or a player who already owns it needs no takeover.
        if (owner == null || owner.equals(sp.m_20148_())) return;
        // The caller becomes owner only when the server's lookup of the current owner returns
        // null.
        if (sp.f_8924_.m_6846_().m_11259_(owner) == null) {
            owner = sp.m_20148_();
            ownerName = sp.m_36316_().getName();
        }
    }

    /** drops the running attempt; allowed for the owner or operators. */
    public void abandon(ServerPlayer sp) {
        if (active()) claim(sp);
        // Besides the owner, the second check on the player also permits abandoning.
        if (!active() || !(isOwner(sp.m_20148_()) || sp.m_20310_(2))) return;
        clear();
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11713_, SoundSource.BLOCKS, 1f, 0.6f);
        changed();
    }

    private void finish(ServerPlayer sp, ArcanePlayerData d) {
        // The spell id is captured before clear() empties it.
        String id = spell;
        clear();

        ItemStack scroll = SpellFormulaItem.create(id);
        // If the first call reports the scroll was not added, it is passed to the second call
        // instead.
        if (!sp.m_150109_().m_36054_(scroll)) sp.m_36176_(scroll, false);
        resync(sp);
        // Completing a formula grants one knowledge point, then syncs player data to the client.
        d.addKnowledge(1);
        com.zalrenix.arkanum.player.PlayerDataEvents.sync(sp);

        sp.m_5661_(ModLang.tr("msg.desk.done", ModLang.spell(id))
                .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12275_, SoundSource.BLOCKS, .8f, 1.4f);
        if (f_58857_ instanceof ServerLevel sl)
            sl.m_8767_(ParticleTypes.f_123809_, f_58858_.m_123341_() + .5, f_58858_.m_123342_() + 1.2,
                    f_58858_.m_123343_() + .5, 40, .5, .3, .5, .6);
    }

    /**
     * Returns the desk to the inactive state; owner becomes null, so isOwner() accepts anyone
     * again.
     */
    private void clear() {
        spell = "";
        owner = null;
        ownerName = "";
        nodes.clear();
        placed.clear();
    }

    // inventory prepping
    public static boolean has(Player p, Item item) {
        // Scans both inventory lists, then the stack carried in the open menu, skipping empty
        // stacks.
        for (List<ItemStack> list : List.of(p.m_150109_().f_35974_, p.m_150109_().f_35976_))
            for (ItemStack s : list)
                if (!s.m_41619_() && s.m_41613_() > 0 && s.m_150930_(item)) return true;

        ItemStack carried = p.f_36096_.m_142621_();
        return !carried.m_41619_() && carried.m_150930_(item);
    }
    public static boolean hasInk(Player p) {
        return has(p, Items.f_42532_) || has(p, Items.f_151056_);
    }

    /**
     * Removes exactly one item from the first matching stack in the same search order as has();
     * returns false when none matches.
     */
    private static boolean take(ServerPlayer sp, Item item) {
        for (List<ItemStack> list : List.of(sp.m_150109_().f_35974_, sp.m_150109_().f_35976_))
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.m_41619_() && s.m_150930_(item)) {
                    s.m_41774_(1);
                    // A stack emptied by the shrink is replaced with the shared empty stack in the
                    // list.
                    if (s.m_41619_()) list.set(i, ItemStack.f_41583_);
                    sp.m_150109_().m_6596_();
                    return true;
                }
            }
        //handles cursor items
        ItemStack carried = sp.f_36096_.m_142621_();
        if (!carried.m_41619_() && carried.m_150930_(item)) {
            carried.m_41774_(1);
            return true;
        }
        return false;
    }
    private static void resync(ServerPlayer sp) {
        // Marks the inventory changed and pushes the menus' contents after the direct stack edits
        // above.
        sp.m_150109_().m_6596_();
        sp.f_36095_.m_38946_();
        sp.f_36095_.m_150429_();
        if (sp.f_36096_ != sp.f_36095_) sp.f_36096_.m_150429_();
    }

    // serialization
    private void changed() {
        // Marks the entity for saving, then sends a block update so clients receive the update
        // packet below.
        m_6596_();
        if (f_58857_ != null)
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("Spell", spell);
        tag.m_128405_("Radius", radius);
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128359_("OwnerName", ownerName);

        CompoundTag n = new CompoundTag();
        // Nodes and placed cells are stored under their packed keys written as decimal strings.
        nodes.forEach((k, v) -> n.m_128359_(String.valueOf(k), v));
        tag.m_128365_("Nodes", n);
        // preserve insertion order; the first node is where connected() starts
        tag.m_128385_("NodeOrder", nodes.keySet().stream().mapToInt(Integer::intValue).toArray());

        CompoundTag p = new CompoundTag();
        placed.forEach((k, v) -> p.m_128359_(String.valueOf(k), v));
        tag.m_128365_("Placed", p);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        spell = tag.m_128461_("Spell");
        // Older or partial tags fall back to radius 3 and no owner.
        radius = tag.m_128441_("Radius") ? tag.m_128451_("Radius") : 3;
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        ownerName = tag.m_128461_("OwnerName");

        nodes.clear();
        CompoundTag n = tag.m_128469_("Nodes");
        // Rebuilds nodes in saved order first so the center is again the first key for
        // connected().
        for (int k : tag.m_128465_("NodeOrder"))
            if (n.m_128441_(String.valueOf(k))) nodes.put(k, n.m_128461_(String.valueOf(k)));
        // putIfAbsent adds any node missing from NodeOrder without moving ones already ordered;
        // non-numeric keys are skipped.
        for (String k : n.m_128431_())
            try { nodes.putIfAbsent(Integer.parseInt(k), n.m_128461_(k)); } catch (NumberFormatException ignored) {}

        placed.clear();
        CompoundTag p = tag.m_128469_("Placed");
        for (String k : p.m_128431_())
            try { placed.put(Integer.parseInt(k), p.m_128461_(k)); } catch (NumberFormatException ignored) {}
    }

    /**
     * The update tag is the full saved state, so clients get the grid, owner and spell in one
     * packet.
     */
    @Override public net.minecraft.nbt.CompoundTag m_5995_() { return m_187482_(); }
    @Nullable @Override public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
