/*
 * A floating, non-colliding entity that holds named integer amounts in two synced tags: the
 * amounts still left and the amounts it spawned with. Wand users draw the amounts down one unit at
 * a time through interaction and the take methods. Server ticks keep a light block at the node and
 * regrow each nonzero amount toward its maximum. They also run one of two endings: a 40-tick fade
 * once everything is spent, or an 80-tick vanish once life reaches LIFETIME. Client ticks draw
 * particles from the synced vanishing flag and the local clientVanish counter, and save and load
 * carry the tags, kind and life.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.spell.ParticleHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;

/** A floating aspect source. */
public class ArcaneNode extends Entity {

    /**
     * CURRENT and MAX are tags keyed by aspect id; MAX caps regrowth, KIND holds the tier and
     * VANISHING tells clients to play the vanish animation.
     */
    private static final EntityDataAccessor<CompoundTag> CURRENT = SynchedEntityData.m_135353_(ArcaneNode.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<CompoundTag> MAX = SynchedEntityData.m_135353_(ArcaneNode.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.m_135353_(ArcaneNode.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> VANISHING = SynchedEntityData.m_135353_(ArcaneNode.class, EntityDataSerializers.f_135035_);

    /** After this many ticks the node vanishes — same life span every tier. */
    public static final int LIFETIME = 48000;
    /** Animation length (ticks) of the vanish sequence before removal. */
    public static final int VANISH_TICKS = 80;
    /**
     * Server tick count toward LIFETIME; it is saved and loaded so the span continues across
     * reloads.
     */
    private int life;
    /**
     * Counts up from 0 to VANISH_TICKS; while it is non-negative the tick method runs only the
     * vanish branch.
     */
    private int vanishTicks = -1;              // -1 idle, >=0 running the vanish sequence
    /** Client-side tick counter of the vanish animation, -1 while not vanishing. */
    public int clientVanish = -1;

    /** Node strength tiers. */
    public static final int FAINT = 0, NORMAL = 1, BRIGHT = 2;

    /**
     * Set to 40 by startFading and counted down by the tick method until the entity is removed at
     * 0.
     */
    private int fadeTicks = -1;                                    // dissolve when >= 0
    /**
     * Null when no light block is owned; removeLight clears only a light block found at this
     * position.
     */
    private BlockPos lightPos;                                     // the LIGHT block we created, if any

    public ArcaneNode(EntityType<? extends ArcaneNode> type, Level level) {
        super(type, level);
        this.f_19794_ = true;                                      // no collision
        this.m_20242_(true);
    }

    /**
     * Fills CURRENT and MAX from the same map so the node starts full, for example {a:5, b:2}
     * gives a total of 7 and a maxTotal of 7.
     */
    public static ArcaneNode create(Level level, double x, double y, double z,
                                    Map<String, Integer> amounts, int kind) {
        ArcaneNode n = new ArcaneNode(ModEntities.ARCANE_NODE.get(), level);
        n.m_6034_(x, y, z);
        CompoundTag t = new CompoundTag();
        amounts.forEach(t::m_128405_);
        n.f_19804_.m_135381_(CURRENT, t);
        n.f_19804_.m_135381_(MAX, t.m_6426_());
        n.f_19804_.m_135381_(KIND, kind);
        return n;
    }

    /**
     * Defaults used before create or load overwrite them: empty tags, NORMAL tier, not vanishing.
     */
    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(CURRENT, new CompoundTag());
        f_19804_.m_135372_(MAX, new CompoundTag());
        f_19804_.m_135372_(KIND, NORMAL);
        f_19804_.m_135372_(VANISHING, false);
    }

    /**
     * Copies CURRENT into an ordered map in the tag's key order; later edits to the map do not
     * reach the entity.
     */
    public Map<String, Integer> aspects() {
        Map<String, Integer> out = new LinkedHashMap<>();
        CompoundTag t = f_19804_.m_135370_(CURRENT);
        for (String k : t.m_128431_()) out.put(k, t.m_128451_(k));
        return out;
    }

    public Map<String, Integer> maxAspects() {
        Map<String, Integer> out = new LinkedHashMap<>();
        CompoundTag t = f_19804_.m_135370_(MAX);
        for (String k : t.m_128431_()) out.put(k, t.m_128451_(k));
        return out;
    }

    /** Remaining aspect coins in this node. */
    public int total() {
        int s = 0;
        for (int v : aspects().values()) s += v;
        return s;
    }

    /** Total of the spawn amounts, at least 1. */
    public int maxTotal() {
        int s = 0;
        for (int v : maxAspects().values()) s += v;
        return Math.max(1, s);
    }

    public int kind() {
        return f_19804_.m_135370_(KIND);
    }

    /** Dying nodes can't be charged. */
    public boolean isFading() {
        // Any one of these holds the node closed to charging: the fade countdown has started,
        // nothing is left, or the vanish sequence is running.
        return fadeTicks >= 0 || total() <= 0 || isVanishing();
    }

    /** Synced flag — true while the node is performing its vanish animation. */
    public boolean isVanishing() {
        return f_19804_.m_135370_(VANISHING);
    }

    /** Right-click with a wand to start charging; ignored while sneaking. */
    @Override
    public InteractionResult m_6096_(Player p, InteractionHand hand) {
        ItemStack stack = p.m_21120_(hand);
        if (stack.m_41720_() instanceof WandItem && !isFading() && !p.m_6144_()) {
            // While the player is already using an item, the click is consumed without starting
            // anything new.
            if (p.m_6117_()) return InteractionResult.CONSUME;
            // full wand: say so instead of starting to charge
            if (stack.m_41720_() instanceof WandItem w && WandItem.getMana(stack) >= w.capacity(stack, p) - 0.5f) {
                if (!m_9236_().f_46443_) p.m_5661_(
                        ModLang.tr("msg.wand.full").m_130940_(ChatFormatting.GRAY), true);
                return InteractionResult.CONSUME;
            }
            p.m_6672_(hand);
            return InteractionResult.CONSUME;
        }
        return super.m_6096_(p, hand);
    }

    /** Takes the highest coin (random among ties). */
    public String takeOne(RandomSource r) {
        CompoundTag t = f_19804_.m_135370_(CURRENT).m_6426_();
        String best = null;
        int bv = 0;
        for (String k : t.m_128431_()) {
            int v = t.m_128451_(k);
            if (v > bv || (v == bv && v > 0 && r.m_188499_())) { best = k; bv = v; }
        }
        // Returns null when the tag is empty or every amount is 0, leaving the tag untouched.
        if (best == null || bv <= 0) return null;
        t.m_128405_(best, bv - 1);
        // The edited tag is stored back with a set call so the changed amounts go through the
        // synced data.
        f_19804_.m_135381_(CURRENT, t);
        if (total() <= 0) startFading();
        return best;
    }

    /** Wand charging: takes one coin of exactly {@code aspect} or nothing. Fading nodes are dry. */
    public boolean takeAspect(String aspect) {
        // An aspect absent from the tag reads as 0 and returns false, as does any fading node.
        if (isFading()) return false;
        CompoundTag t = f_19804_.m_135370_(CURRENT).m_6426_();
        int v = t.m_128451_(aspect);
        if (v <= 0) return false;
        t.m_128405_(aspect, v - 1);
        f_19804_.m_135381_(CURRENT, t);
        // Taking the last unit starts the fade immediately instead of waiting for the next tick's
        // check.
        if (total() <= 0) startFading();
        return true;
    }

    /** Empty: the node fades away after a short delay. */
    private void startFading() {
        // The guard keeps repeated calls from restarting the 40-tick countdown or replaying the
        // sound.
        if (fadeTicks < 0) {
            fadeTicks = 40;
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11738_, SoundSource.AMBIENT, 0.8f, 1.6f);
        }
    }

    /** The dominant aspect's color, for particles. */
    public int color() {
        // bv starts at -1 so an aspect at 0 can still be picked; on ties the first entry wins, and
        // an empty map falls back to the fixed color.
        String best = null;
        int bv = -1;
        for (Map.Entry<String, Integer> e : aspects().entrySet()) {
            if (e.getValue() > bv) { bv = e.getValue(); best = e.getKey(); }
        }
        if (best == null) return 0xB57EDC;
        return ParticleHelper.elementColor(best, m_9236_().f_46443_);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20334_(0, 0, 0);                             // stays in place
        // The client branch only spawns particles and returns before any server state, light or
        // timer is touched.
        if (m_9236_().f_46443_) {
            if (isVanishing()) {
                // vanishing: only the vanish particles driven by clientVanish
                clientVanish++;
                vanishParticles();
            } else {
                // Resetting here means the vanish animation restarts from 0 if the flag is set
                // again.
                clientVanish = -1;
                if (f_19796_.m_188503_(2) == 0) {
                    double a = f_19796_.m_188500_() * Math.PI * 2, r = 0.5 + f_19796_.m_188500_() * 0.4;
                    m_9236_().m_7106_(ParticleHelper.dust(color(), 0.7f),
                            m_20185_() + Math.cos(a) * r, m_20186_() + 0.4 + (f_19796_.m_188500_() - 0.5) * 0.6, m_20189_() + Math.sin(a) * r,
                            0, 0.01, 0);
                }
                if (f_19796_.m_188503_(6) == 0)
                    m_9236_().m_7106_(ParticleTypes.f_123810_,
                            m_20185_(), m_20186_() + 0.4, m_20189_(), (f_19796_.m_188500_() - 0.5) * 0.03, (f_19796_.m_188500_() - 0.5) * 0.03, (f_19796_.m_188500_() - 0.5) * 0.03);
            }
            return;
        }
        // refresh our light block once a second
        if (f_19797_ % 20 == 1) updateLight();
        if (vanishTicks >= 0) {
            // The first vanish tick drops the light; at 40 a sound plays, and at 80 a particle
            // burst and sound precede removal.
            if (vanishTicks == 0) removeLight();
            vanishTicks++;
            if (vanishTicks == 40)
                m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11887_, SoundSource.AMBIENT, 1f, 0.6f);
            if (vanishTicks >= VANISH_TICKS) {
                if (m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123810_,
                            m_20185_(), m_20186_() + 0.4, m_20189_(), 30, 0.2, 0.2, 0.2, 0.12);
                    sl.m_8767_(ParticleHelper.dust(color(), 1.3f), m_20185_(), m_20186_() + 0.4, m_20189_(),
                            20, 0.4, 0.4, 0.4, 0.02);
                }
                m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11738_, SoundSource.AMBIENT, 1f, 1.2f);
                m_146870_();
            }
            return;
        }
        // A node that has already started fading is left to fade, so a spent node never enters the
        // vanish sequence.
        if (++life >= LIFETIME && fadeTicks < 0) {
            vanishTicks = 0;                             // start the vanish sequence
            f_19804_.m_135381_(VANISHING, true);         // synced so clients play the vanish animation
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11739_, SoundSource.AMBIENT, 1f, 0.7f);
            return;
        }
        if (fadeTicks >= 0) {
            // startFading sets 40 and the next tick decrements it to 39, so the light goes on the
            // tick after that; particles fall on 40, 35 and so on down to 5.
            if (fadeTicks == 39) removeLight();
            if (fadeTicks % 5 == 0 && m_9236_() instanceof ServerLevel sl)
                sl.m_8767_(ParticleTypes.f_123789_,
                        m_20185_(), m_20186_() + 0.4, m_20189_(), 8, 0.3, 0.3, 0.3, 0.02);
            if (--fadeTicks <= 0) m_146870_();
            return;
        }
        // Also catches nodes created or loaded with nothing in them.
        if (total() <= 0) { startFading(); return; }
        // The interval is clamped to at least 20 ticks, so a configured 10 still recharges every
        // 20.
        int interval = Math.max(20, Config.NODE_RECHARGE_TICKS.get());
        if (f_19797_ % interval == 0) {
            CompoundTag cur = f_19804_.m_135370_(CURRENT).m_6426_();
            CompoundTag max = f_19804_.m_135370_(MAX);
            boolean changed = false;
            for (String k : cur.m_128431_()) {
                int v = cur.m_128451_(k);
                // Only amounts above 0 regrow, by one per interval, so a spent aspect stays at 0;
                // {a:1, max 3} becomes 2 and then 3.
                if (v > 0 && v < max.m_128451_(k)) { cur.m_128405_(k, v + 1); changed = true; }
            }
            if (changed) f_19804_.m_135381_(CURRENT, cur);
        }
    }

    /** Client vanish particles: a colored dust ring around the node plus bursts that grow more
     *  frequent as clientVanish approaches VANISH_TICKS. */
    private void vanishParticles() {
        // Example: clientVanish 40 gives prog 0.5, so the burst fires on about half the ticks, and
        // at 10 the ring radius is 0.6 + 0.95 = 1.55.
        float prog = Math.min(1f, clientVanish / (float) VANISH_TICKS);
        // the ring radius widens from 0.6 to 2.5 over the first 20 ticks
        double drainR = 0.6 + 1.9 * Math.min(1f, clientVanish / 20f);
        int color = color();

        // dust ring rising slowly
        for (int i = 0; i < 3; i++) {
            double a = f_19796_.m_188500_() * Math.PI * 2;
            m_9236_().m_7106_(ParticleHelper.dust(color, 0.8f),
                    m_20185_() + Math.cos(a) * drainR, m_20186_() - 0.1, m_20189_() + Math.sin(a) * drainR,
                    0, 0.03, 0);
        }

        // scattered burst, more likely as the animation progresses
        if (f_19796_.m_188501_() < prog)
            m_9236_().m_7106_(ParticleTypes.f_123809_,
                m_20185_(), m_20186_() + 0.4, m_20189_(), (f_19796_.m_188500_() - 0.5) * 2, (f_19796_.m_188500_() - 0.5) * 1.5, (f_19796_.m_188500_() - 0.5) * 2);
    }

    /** Places a light block at the node's position with the configured light level. */
    private void updateLight() {
        // A level of 0 or less, or any fading state, removes the light instead of placing it.
        int lvl = Config.NODE_LIGHT_LEVEL.get();
        if (lvl <= 0 || isFading()) { removeLight(); return; }
        BlockPos p = BlockPos.m_274561_(m_20185_(), m_20186_() + 0.4, m_20189_());
        // If the node's rounded position moved, the old light block is cleared before working at
        // the new spot.
        if (lightPos != null && !lightPos.equals(p)) removeLight();
        BlockState cur = m_9236_().m_8055_(p);
        BlockState want = Blocks.f_152480_.m_49966_()
                .m_61124_(LightBlock.f_153657_, lvl);
        // Writes the wanted state only on the first check's case or over a light block at a
        // different level; a matching light block is adopted, and any other block is left alone
        // without recording a position.
        if (cur.m_60795_() || (cur.m_60713_(Blocks.f_152480_) && cur != want)) {
            m_9236_().m_7731_(p, want, 3);
            lightPos = p;
        } else if (cur.m_60713_(Blocks.f_152480_)) {
            lightPos = p;
        }
    }

    private void removeLight() {
        // Checking the block first leaves a block that replaced the light untouched, while
        // lightPos is cleared either way.
        if (lightPos != null && m_9236_().m_8055_(lightPos).m_60713_(Blocks.f_152480_))
            m_9236_().m_7731_(lightPos, Blocks.f_50016_.m_49966_(), 3);
        lightPos = null;
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // The light is taken down only on the server and for removal reasons that pass m_146965_,
        // before the base removal runs.
        if (!m_9236_().f_46443_ && reason.m_146965_()) removeLight();
        super.m_142687_(reason);
    }

    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_6094_() { return false; }
    /**
     * Every damage call returns false and leaves the node unchanged.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_6097_() { return false; }
    /**
     * Accepts d below 16384, which is 128 squared.
     */
    @Override public boolean m_6783_(double d) { return d < 128 * 128; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Missing keys yield empty tags and a life of 0; the fade and vanish counters are not part
        // of the saved data.
        f_19804_.m_135381_(CURRENT, tag.m_128469_("Aspects"));
        f_19804_.m_135381_(MAX, tag.m_128469_("MaxAspects"));
        f_19804_.m_135381_(KIND, tag.m_128451_("Kind"));
        life = tag.m_128451_("Life");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Aspects", f_19804_.m_135370_(CURRENT).m_6426_());
        tag.m_128365_("MaxAspects", f_19804_.m_135370_(MAX).m_6426_());
        tag.m_128405_("Kind", kind());
        tag.m_128405_("Life", life);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    /**
     * Checks the client or server definition store, chosen by the flag, for the given aspect id.
     */
    public static boolean isKnownAspect(String id, boolean client) {
        return DefinitionStore.get(client).aspects.containsKey(id);
    }
}
