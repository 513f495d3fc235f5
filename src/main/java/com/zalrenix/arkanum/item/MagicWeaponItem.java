/*
 * Implements a sword whose extra on-hit effect is chosen by its Kind. m_7579_ runs that effect
 * only when the attacker's level has f_46443_ false, then defers to the superclass for the result.
 * The extra effect therefore adds to the base sword behaviour rather than replacing it. DAGGER
 * feeds mana through WandItem.addMana, SCYTHE filters nearby living entities before damaging them,
 * and m_7373_ maps each kind to a fixed tooltip key.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Melee weapons — swords with a magical effect on hit.
 */
public class MagicWeaponItem extends SwordItem {

    /**
     * The switch expression in m_7373_ lists all four constants and has no default, so a new
     * constant will not compile until it gets a key there.
     */
    public enum Kind {
        DAGGER,    // hits add mana to the first wand in the inventory
        FLAME,     // sets the target on fire
        FROST,     // slows and freezes the target
        SCYTHE     // area cleave (resolved in the hit handler below)
    }

    private final Kind kind;

    public MagicWeaponItem(Kind kind, Tier tier, int damage, float attackSpeed, Properties props) {
        super(tier, damage, attackSpeed, props);
        this.kind = kind;
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Guards every branch, including the ServerLevel casts used for particles.
        if (!attacker.m_9236_().f_46443_) {
            switch (kind) {
                case DAGGER -> {
                    // Non-player attackers get no mana effect from a dagger hit.
                    if (attacker instanceof Player p) {
                        // Only the f_35974_ list is scanned, in slot order. break stops at the
                        // first WandItem even if it is already full, so at most one wand gets 4
                        // mana per hit.
                        for (ItemStack inv : p.m_150109_().f_35974_) {     // refill the first wand found
                            if (inv.m_41720_() instanceof WandItem) {
                                WandItem.addMana(inv, 4f, p);
                                break;
                            }
                        }
                    }
                }
                case FLAME -> {
                    target.m_20254_(6);
                    ((ServerLevel) attacker.m_9236_()).m_8767_(ParticleTypes.f_123744_,
                            target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 12, 0.3, 0.5, 0.3, 0.02);
                }
                case FROST -> {
                    // Amplifier 2 for 60 ticks, with the attacker passed as the source.
                    target.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 60, 2), attacker);
                    // freeze the target briefly as well
                    target.m_146917_(Math.max(target.m_146888_(), target.m_146891_() + 40));
                    ((ServerLevel) attacker.m_9236_()).m_8767_(ParticleTypes.f_175821_,
                            target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 12, 0.3, 0.5, 0.3, 0.02);
                }
                case SCYTHE -> {
                    // cleave: damage everything clustered near the main target, sparing allies,
                    // owned tames, villagers, player-made golems, armor stands and protected players.
                    attacker.m_5634_(1.5F);   // reap a little life every swing
                    // The search box is the main target's box grown by 2.5 on every side. The
                    // attacker and the main target are excluded, so the target is not hit a second
                    // time by the cleave.
                    List<LivingEntity> swept = attacker.m_9236_().m_6443_(LivingEntity.class,
                            target.m_20191_().m_82400_(2.5), sb -> sb != attacker && sb != target
                                    && sb.m_6084_() && !(sb instanceof ArmorStand)
                                    && !sb.m_7307_(attacker)
                                    && !(sb instanceof TamableAnimal ta && ta.m_21830_(attacker))
                                    && !(sb instanceof AbstractVillager)
                                    && !(sb instanceof IronGolem ig && ig.m_28876_())
                                    && (!(sb instanceof Player p2) || attacker instanceof Player p1 && p1.m_7099_(p2)));
                    for (LivingEntity victim : swept) {
                        // Each swept entity takes half of m_43299_; for example, 3.0 becomes 1.5.
                        // The damage source is built with the attacker as both arguments.
                        victim.m_6469_(attacker.m_269291_().m_269104_(attacker, attacker), this.m_43299_() * 0.5F);
                    }
                    ((ServerLevel) attacker.m_9236_()).m_8767_(ParticleTypes.f_123746_,
                            target.m_20185_(), target.m_20186_() + 1, target.m_20189_(), 10, 0.5, 0.5, 0.5, 0.02);
                }
            }
        }
        // Runs after the effect on both sides, so the base handling and its return value are the
        // same for every kind.
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String t = switch (kind) {
            case DAGGER -> "tip.weapon.dagger";
            case FLAME -> "tip.weapon.flame";
            case FROST -> "tip.weapon.frost";
            case SCYTHE -> "tip.weapon.scythe";
        };
        tooltip.add(ModLang.tr(t).m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
}
