/*
 * Defines a tamable guardian mob. createAttributes supplies its base values, m_8099_ fills
 * f_21345_ with movement goals and f_21346_ with target goals, and the overrides shape
 * interaction, combat, upkeep and sounds. In m_6071_ the owner either heals it with one of two
 * items or flips the m_21839_ state, which also clears its movement and target, while m_7757_
 * filters which targets it accepts on the owner's behalf. m_8107_ adds client particles and a
 * server heal of 2 whenever f_19797_ is a multiple of 100, and m_6667_ messages a Player owner
 * before the superclass runs.
 */
package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.ritual.RitualCosts;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class GuardianGolem extends TamableAnimal {

    public GuardianGolem(EntityType<? extends GuardianGolem> type, Level level) {
        super(type, level);
        m_274367_(1.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Six m_22268_ values are layered onto the builder returned by TamableAnimal.m_21552_().
        return TamableAnimal.m_21552_()
                .m_22268_(Attributes.f_22276_, 80.0)
                .m_22268_(Attributes.f_22279_, 0.32)
                .m_22268_(Attributes.f_22281_, 9.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22278_, 0.8)
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals compete, so floating (1) and the sit order (2) come before
        // melee (3) and following the owner (4); slot 5 stays empty.
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(2, new SitWhenOrderedToGoal(this));
        // Attacks at 1.25 times base speed, and the true flag keeps it chasing a target it cannot
        // see.
        f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.25, true));
        // Following starts once the owner is farther than 8 blocks and stops within 2.5, at 1.1
        // times speed.
        f_21345_.m_25352_(4, new FollowOwnerGoal(this, 1.1, 8.0f, 2.5f, false));
        f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0f));
        f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new OwnerHurtByTargetGoal(this));
        f_21346_.m_25352_(2, new OwnerHurtTargetGoal(this));
        f_21346_.m_25352_(3, new HurtByTargetGoal(this).m_26044_());
        // Monster targets must pass the predicate: no Creeper, m_21824_() true, an owner present,
        // and m_20280_ to that owner below 14 * 14 = 196. A monster 10 blocks from the owner gives
        // 100 and qualifies; one 15 blocks away gives 225 and is ignored.
        f_21346_.m_25352_(4, new NearestAttackableTargetGoal<>(this, Monster.class, 10,
                true, false,
                e -> !(e instanceof Creeper) && m_21824_() && m_269323_() != null
                        && e.m_20280_(m_269323_()) < 14 * 14));
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only while m_21824_() holds and m_21830_(player) accepts this player is anything
        // handled; every other player falls through to PASS.
        if (m_21824_() && m_21830_(player)) {
            // The client returns SUCCESS at once, so healing, toggling and messages happen on the
            // server only.
            if (m_9236_().f_46443_) return InteractionResult.SUCCESS;
            // One Items.f_42416_ heals 10 and one manakristall from RitualCosts heals 25; any
            // other stack yields 0 and goes straight to the toggle.
            float heal = stack.m_150930_(Items.f_42416_) ? 10f
                    : stack.m_150930_(RitualCosts.item("arkanum:manakristall")) ? 25f : 0;
            // At full m_21223_() even a healing item is not spent, and the click toggles the sit
            // state instead.
            if (heal > 0 && m_21223_() < m_21233_()) {
                m_5634_(heal);
                // When m_150110_().f_35937_ is set the stack is kept; otherwise one item is used
                // up.
                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                m_5496_(SoundEvents.f_12009_, 1f, 1.2f);
                ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123748_,
                        m_20185_(), m_20186_() + 1.0, m_20189_(), 8, 0.4, 0.4, 0.4, 0);
                return InteractionResult.CONSUME;
            }
            // After the flip, f_20899_ is cleared, m_26573_ is called on f_21344_ and the target
            // is dropped, so no movement or attack from before the toggle carries on.
            m_21839_(!m_21827_());
            f_20899_ = false;
            f_21344_.m_26573_();
            m_6710_(null);
            // The key is read from m_21827_() after the flip, so it names the new state.
            player.m_5661_(ModLang.tr(m_21827_() ? "msg.guardian.sit" : "msg.guardian.follow")
                    .m_130940_(ChatFormatting.AQUA), true);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public boolean m_7757_(LivingEntity target, LivingEntity owner) {
        // The checks run in order: creepers are refused, then animals tamed by this same owner,
        // then players that op.m_7099_ refuses; anything else passes unless it is the owner. An
        // animal tamed by another owner still passes.
        if (target instanceof Creeper) return false;
        if (target instanceof TamableAnimal t && t.m_21824_() && t.m_269323_() == owner) return false;
        if (target instanceof Player p && owner instanceof Player op && !op.m_7099_(p)) return false;
        return target != owner;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Only a successful superclass hit adds 0.35 upward velocity and plays the sound; a miss
        // returns false with no side effect.
        boolean hit = super.m_7327_(target);
        if (hit) {
            target.m_20256_(target.m_20184_().m_82520_(0, 0.35, 0));
            m_5496_(SoundEvents.f_12057_, 1f, 0.8f);
        }
        return hit;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // On the client, m_188503_(8) == 0 spawns a particle on about one call in eight, up to 0.4
        // to either side and 1.2 above, rising at 0.3.
        if (m_9236_().f_46443_ && f_19796_.m_188503_(8) == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123809_,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.8, m_20186_() + 1.2,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.8, 0, 0.3, 0);
        }
        // langsame Selbstreparatur
        if (!m_9236_().f_46443_ && f_19797_ % 100 == 0 && m_21223_() < m_21233_()) m_5634_(2f);
    }

    /**
     * These hooks return false or null unconditionally, so the superclass behaviour for them never
     * applies.
     */
    @Override public boolean m_142535_(float dist, float mult, DamageSource src) { return false; }
    @Override public boolean m_6898_(ItemStack stack) { return false; }
    @Nullable @Override public AgeableMob m_142606_(ServerLevel level, AgeableMob other) { return null; }
    @Override public boolean m_7848_(Animal other) { return false; }
    @Override public boolean m_6785_(double d) { return false; }

    /**
     * A sound comes back on about one call in three; otherwise null.
     */
    @Nullable @Override protected SoundEvent m_7515_() { return f_19796_.m_188503_(3) == 0 ? SoundEvents.f_12617_ : null; }
    @Override protected SoundEvent m_7975_(DamageSource src) { return SoundEvents.f_12008_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12059_; }
    @Override protected void m_7355_(BlockPos pos, BlockState state) { m_5496_(SoundEvents.f_12010_, 0.6f, 1.3f); }
    @Override public float m_6100_() { return 0.7f; }

    @Override
    public void m_6667_(DamageSource src) {
        // The message goes out before the superclass handling, on the server and only when
        // m_269323_() is a Player.
        if (!m_9236_().f_46443_ && m_269323_() instanceof Player p)
            p.m_5661_(ModLang.tr("msg.guardian.died").m_130940_(ChatFormatting.RED), false);
        super.m_6667_(src);
    }

    /** Prädikat für Feindesteste außerhalb. */
    public static boolean isHostile(Entity e) { return e instanceof Enemy; }
}
