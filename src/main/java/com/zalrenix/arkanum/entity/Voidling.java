/*
 * A small hostile monster that swallows loose item entities into a belly list through the nested
 * EatItemsGoal, while it holds fewer than six stacks. It gives them back when m_5907_ runs, or
 * from m_6043_ on peaceful difficulty. The belly is saved under "Belly" and restored on load, and
 * m_6785_ refuses while the belly is non-empty. Separately, m_8024_ runs a random short teleport
 * on a cooldown and spawns a particle on every sixth tick count.
 */
package com.zalrenix.arkanum.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Voidling extends Monster {
    /** Swallowed item stacks, dropped again later. */
    private final List<ItemStack> belly = new ArrayList<>();
    /**
     * Lowered once per m_8024_ call and reset after every teleport attempt, whether it succeeds or
     * not.
     */
    private int blinkCd = 40;

    public Voidling(EntityType<? extends Voidling> type, Level level) {
        super(type, level);
        this.f_21364_ = 6;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 14.0)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22279_, 0.32)
                .m_22268_(Attributes.f_22277_, 16.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.2, false));
        this.f_21345_.m_25352_(3, new EatItemsGoal(this));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.9));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Uses the same squared scale as VoidStalker's blink check, so 16.0 limits targeting to
        // players within 4 blocks.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                p -> p.m_20280_(this) < 16.0));
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions dim) {
        return 0.3F;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (this.blinkCd > 0) {
            this.blinkCd--;
        }
        // Occasional short random teleport.
        if (this.blinkCd == 0 && this.f_19796_.m_188503_(60) == 0) {
            // Captured before the move, so the particle burst marks the departure point.
            Vec3 old = m_20182_();
            if (this.m_20984_(m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 12.0,
                    m_20186_() + this.f_19796_.m_188503_(5) - 2.0,
                    m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 12.0, true)) {
                if (this.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123789_, old.f_82479_, old.f_82480_ + 0.3,
                            old.f_82481_, 16, 0.2, 0.2, 0.2, 0.05);
                }
                // Runs after the move, so the sound comes from the arrival point. Unlike the
                // particles, it is not limited to ServerLevel.
                this.m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11852_,
                        SoundSource.HOSTILE, 0.5F, 1.8F);
            }
            // Reset even when m_20984_ fails, so a bad destination still costs 80 plus
            // m_188503_(80) calls.
            this.blinkCd = 80 + this.f_19796_.m_188503_(80);
        }
        if (this.f_19797_ % 6 == 0 && this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123760_, m_20185_(), m_20186_() + 0.2, m_20189_(),
                    1, 0.2, 0.1, 0.2, 0.2);
        }
    }

    /**
     * The six-stack limit counts list entries, not item counts. EatItemsGoal checks it both before
     * starting and while continuing.
     */
    boolean hungry() {
        return this.belly.size() < 6;
    }

    void eat(ItemEntity item) {
        // The stack is stored before m_146870_ is called on the item entity.
        this.belly.add(item.m_32055_().m_41777_());
        item.m_146870_();
        this.m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11912_,
                SoundSource.HOSTILE, 0.8F, 1.6F);
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 0.3,
                    m_20189_(), 10, 0.2, 0.2, 0.2, 0.05);
        }
    }

    @Override
    protected void m_5907_() {
        // Runs after the parent drops, and clearing afterwards keeps the peaceful path in m_6043_
        // from dropping the same stacks again.
        super.m_5907_();
        // Swallowed items drop along with the equipment.
        for (ItemStack s : this.belly) {
            m_19983_(s);
        }
        this.belly.clear();
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        ArkanumMobs.mobKilled(this, source);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag list = new ListTag();
        // Each stack goes into its own CompoundTag in list order; m_7378_ reads them back from the
        // same "Belly" key.
        for (ItemStack s : this.belly) {
            list.add(s.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("Belly", list);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Clearing first makes loading replace the list rather than append to it.
        this.belly.clear();
        ListTag list = tag.m_128437_("Belly", 10);
        for (int i = 0; i < list.size(); i++) {
            this.belly.add(ItemStack.m_41712_(list.m_128728_(i)));
        }
    }

    /** Drops swallowed items before being removed on peaceful difficulty. */
    @Override
    public void m_6043_() {
        // Dropping and clearing before the parent call spawns the stacks while the voidling is
        // still present, and leaves nothing for m_5907_ to drop twice.
        if (this.m_9236_().m_46791_() == Difficulty.PEACEFUL && m_8028_()) {
            this.belly.forEach(this::m_19983_);
            this.belly.clear();
        }
        super.m_6043_();
    }

    @Override
    public boolean m_6785_(double dist) {
        // Returns false whenever any stack is held, regardless of distance. Only an empty voidling
        // defers to the parent.
        return this.belly.isEmpty() && super.m_6785_(dist);
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_11853_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11855_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11854_;
    }

    @Override
    public float m_6100_() {
        return 0.7F;
    }

    /** Seeks loose items on the ground and swallows them whole. */
    static class EatItemsGoal extends Goal {
        private final Voidling v;
        /**
         * Chosen in m_8036_; set to null once eaten and again in m_8041_.
         */
        private ItemEntity target;
        /**
         * Reset in m_8056_ and raised by 2 per m_8037_ call. m_8045_ ends the goal at 200, which
         * is after 100 calls.
         */
        private int ticks;

        EatItemsGoal(Voidling v) {
            this.v = v;
            // Claims only MOVE, so goals holding other flags can run alongside it.
            m_7021_(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Refuses at once when full or already targeting. Otherwise it proceeds only when
            // m_188503_(5) returns 0.
            if (!this.v.hungry() || this.v.m_5448_() != null || this.v.m_217043_().m_188503_(5) != 0) {
                return false;
            }
            // Searches the bounding box grown by 10.0 for item entities passing m_6084_ and
            // failing m_32063_. It takes the first match in the list, not the nearest.
            List<ItemEntity> items = this.v.m_9236_().m_6443_(ItemEntity.class,
                    this.v.m_20191_().m_82400_(10.0), i -> i.m_6084_() && !i.m_32063_());
            this.target = items.isEmpty() ? null : items.get(0);
            return this.target != null;
        }

        @Override
        public boolean m_8045_() {
            // The goal ends when the item is gone, the belly is full, a target appears, or the 200
            // limit is reached.
            return this.target != null && this.target.m_6084_() && this.v.hungry()
                    && this.v.m_5448_() == null && this.ticks < 200;
        }

        @Override
        public void m_8056_() {
            this.ticks = 0;
            this.v.m_21573_().m_5624_(this.target, 1.1);
        }

        @Override
        public void m_8041_() {
            this.target = null;
            this.v.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            // Counted before the liveness check, so time spent on a vanished item still moves
            // toward the 200 limit.
            this.ticks += 2;
            if (this.target == null || !this.target.m_6084_()) {
                return;
            }
            // 1.6 is squared, about 1.26 blocks. Nulling target makes m_8045_ false on its next
            // check, which ends the goal.
            if (this.v.m_20280_(this.target) < 1.6) {
                this.v.eat(this.target);
                this.target = null;
            } else if (this.v.m_21573_().m_26571_()) {
                this.v.m_21573_().m_5624_(this.target, 1.1);
            }
        }
    }
}
