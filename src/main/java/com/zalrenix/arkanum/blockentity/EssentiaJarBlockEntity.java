package com.zalrenix.arkanum.blockentity;

import com.zalrenix.arkanum.aspect.AspectHelper;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.essentia.EssentiaHolder;
import com.zalrenix.arkanum.essentia.EssentiaStorage;
import com.zalrenix.arkanum.registry.ModBlockEntities;
import com.zalrenix.arkanum.spell.ParticleHelper;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Essentia Jar: holds up to 256 Essentia of a single aspect (locked while not empty).
 *
 * <ul>
 *   <li>While receiving a redstone signal it draws Essentia from directly adjacent Alchemy
 *       Cauldrons.</li>
 *   <li>It also draws slowly from any Arcane Nodes within range 4, with a visible
 *       particle stream flowing into the jar.</li>
 * </ul>
 */
public class EssentiaJarBlockEntity extends SyncedBlockEntity implements EssentiaHolder {

    public static final int CAPACITY = 256;

    private final EssentiaStorage essentia = new EssentiaStorage(CAPACITY);

    public EssentiaJarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ESSENTIA_JAR.get(), pos, state);
    }

    @Override
    public EssentiaStorage essentia() {
        return essentia;
    }

    @Override
    public void onEssentiaChanged() {
        sync();
        if (f_58857_ != null) {
            // Neighbours are updated so comparators re-read the fill level.
            f_58857_.m_46717_(f_58858_, m_58900_().m_60734_()); // update the comparator signal
        }
    }

    /** Locked aspect = the aspect of the contents (null when empty). */
    public String aspect() {
        return essentia.dominant();
    }

    public boolean accepts(String aspect) {
        String a = aspect();
        // An empty jar accepts any aspect.
        return a == null || a.equals(aspect);
    }

    /* ---------------- flash FX (server triggers, client listens) ---------------- */

    public static final int EVENT_FLASH = 7;
    public long flashTime = -100;
    public int flashStrength;

    @Override
    public boolean m_7531_(int id, int param) {
        if (id == EVENT_FLASH) {
            // Only the client records the flash; both sides report the event id as handled.
            if (f_58857_ != null && f_58857_.f_46443_) {
                flashTime = f_58857_.m_46467_();
                flashStrength = param;
            }
            return true;
        }
        return super.m_7531_(id, param);
    }

    /* ---------------- server loop ---------------- */

    public static final int NODE_RANGE = 4;
    public static final int NODE_INTERVAL = 40;
    public static final int CAULDRON_INTERVAL = 5;
    public static final int CAULDRON_RATE = 2;

    public static void serverTick(Level level, BlockPos pos, BlockState state, EssentiaJarBlockEntity jar) {
        // The position offset staggers jars. e.g. offset 3 makes a jar act on node draws at game
        // time 37, 77 and so on.
        long t = level.m_46467_() + pos.m_121878_() % 7; // stagger jar ticks

        // Both draws are skipped when full, so each later add of 1 or up to the remaining room
        // always fits.
        if (jar.essentia.total() >= CAPACITY) {
            return; // full: no more scanning/particles
        }

        if (t % CAULDRON_INTERVAL == 0 && level.m_276867_(pos)) {
            // only pull from cauldrons while receiving a redstone signal
            jar.drawFromCauldron(level, pos);
        }
        if (t % NODE_INTERVAL == 0) {
            jar.drawFromNode(level, pos);
        }
    }

    private void drawFromCauldron(Level level, BlockPos pos) {
        for (Direction dir : Direction.values()) {
            if (level.m_7702_(pos.m_121945_(dir)) instanceof AlchemyCauldronBlockEntity cauldron) {
                EssentiaStorage src = cauldron.essentia();
                // An empty jar takes the cauldron's dominant aspect; a filled one only its own.
                String want = aspect() != null ? aspect() : src.dominant();
                if (want == null || src.get(want) <= 0) continue;
                // Up to 2 per pull, capped by room, e.g. 255 stored moves only 1.
                int moved = src.remove(want, Math.min(CAULDRON_RATE, CAPACITY - essentia.total()));
                if (moved > 0) {
                    essentia.add(want, moved);
                    // Both ends are notified, since the removal went straight through the
                    // cauldron's storage.
                    cauldron.onEssentiaChanged();   // cauldron syncs its contents
                    onEssentiaChanged();
                    // particle stream from the cauldron to the jar, shown for part of each second
                    if (level instanceof ServerLevel sl && level.m_46467_() % 20 < 5) {
                        BlockPos c = cauldron.m_58899_();
                        int col = com.zalrenix.arkanum.spell.ParticleHelper.elementColor(want, true);
                        Vec3 from = Vec3.m_82512_(c).m_82520_(0, 0.4, 0);
                        Vec3 to = Vec3.m_82512_(pos);
                        for (int i = 0; i <= 4; i++) {
                            var p = from.m_165921_(to, i / 4.0);
                            sl.m_8767_(ParticleHelper.dust(col, 0.7f),
                                    p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.03, 0.03, 0.03, 0);
                        }
                    }
                    // One cauldron per pull, the first in Direction order that has the wanted
                    // aspect.
                    return;
                }
            }
        }
    }

    private void drawFromNode(Level level, BlockPos pos) {
        AABB box = new AABB(pos).m_82400_(NODE_RANGE);
        // Fading nodes are never drawn from.
        List<ArcaneNode> nodes = level.m_6443_(ArcaneNode.class, box, n -> !n.isFading());
        if (nodes.isEmpty()) {
            return;
        }
        Vec3 me = Vec3.m_82512_(pos);
        nodes.sort(Comparator.comparingDouble(n -> n.m_20238_(me))); // closest node first

        String want = aspect();
        for (ArcaneNode node : nodes) {
            String got = null;
            if (want != null) {
                if (node.takeAspect(want)) {
                    got = want;
                }
            } else {
                // An empty jar accepts whatever aspect the node yields.
                got = node.takeOne(level.f_46441_);
            }
            if (got == null) {
                continue;
            }
            essentia.add(got, 1);
            onEssentiaChanged();
            if (level instanceof ServerLevel sl) {
                int col = com.zalrenix.arkanum.spell.ParticleHelper.elementColor(got, true);
                Vec3 from = node.m_20182_().m_82520_(0, 0.4, 0);
                for (int i = 0; i <= 8; i++) {
                    Vec3 p = from.m_165921_(me, i / 8.0);
                    sl.m_8767_(ParticleHelper.dust(col, 0.8f),
                            p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0);
                }
                level.m_5594_(null, pos, SoundEvents.f_144243_,
                        SoundSource.BLOCKS, 0.3f, 1.8f);
            }
            // One Essentia per pull, from the nearest node that gives any.
            return;
        }
    }

    /**
     * Dissolves up to {@code max} items of the stack into this jar, adding each item's amount of
     * the jar's aspect (or, for an empty jar, of the item's strongest aspect). An item only fits
     * if its whole portion fits, except that the first one is accepted while any room is left.
     *
     * @return the number of items consumed; 0 when nothing fits or the item has no aspects,
     *         -1 when the item does not carry the jar's aspect
     */
    public int dissolve(ItemStack stack, int max) {
        if (f_58857_ == null || stack.m_41619_()) return 0;
        java.util.Map<String, Integer> asp = AspectHelper.forItem(
                com.zalrenix.arkanum.data.DefinitionStore.SERVER, stack).aspects().map();
        if (asp.isEmpty()) return 0;
        String want = aspect();
        if (want == null) {
            int best = 0;
            // Strict comparison keeps the first of equally strong aspects in map order.
            for (var e : asp.entrySet()) if (e.getValue() > best) { best = e.getValue(); want = e.getKey(); }
        }
        int per = want == null ? 0 : asp.getOrDefault(want, 0);
        if (per <= 0) return -1; // wrong aspect: rejected
        int n = 0;
        // e.g. 250 stored, 4 per item: one item fits (254), a second would reach 258 and stops.
        while (n < max && essentia.total() + per <= CAPACITY) {
            essentia.add(want, per);
            n++;
        }
        // Only when nothing whole fit; e.g. 254 stored still takes one 4-point item.
        if (n == 0 && essentia.total() < CAPACITY) {
            essentia.add(want, per); // one item may top up a nearly full jar
            n = 1;
        }
        if (n > 0) onEssentiaChanged();
        return n;
    }

    /** Fill level as a comparator signal: 0 when empty, otherwise 1 to 15. */
    public int comparatorSignal() {
        int total = essentia.total();
        // e.g. 128 of 256 gives 1 + 7 = 8; full gives 15; a single Essentia gives 1.
        return total <= 0 ? 0 : 1 + Math.round(14f * total / CAPACITY);
    }

    /* ---------------- save ---------------- */

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Empty jars write no Essentia key, so loading must cope with its absence.
        if (!essentia.isEmpty()) {
            tag.m_128365_("Essentia", essentia.save());
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        essentia.load(tag.m_128469_("Essentia"));
    }
}
