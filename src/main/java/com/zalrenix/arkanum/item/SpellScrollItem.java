/*
 * Single-use scrolls, one item instance per Kind, each firing a fixed effect. On the server, use
 * dispatches on the kind to one static effect method. It then plays a shared sound and particles,
 * consumes one scroll unless the player is in creative mode, and sets a 20-tick cooldown. foe() is
 * the shared target filter for the offensive kinds, while healing uses its own filter for allies.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.spell.SpellProjectile;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Spruchrollen: einmal nutzbar, feste Effekte. */
public class SpellScrollItem extends Item {

    /**
     * The constant chosen here also selects the tooltip key, e.g. FROST_NOVA gives
     * "tip.scroll.frost_nova".
     */
    public enum Kind { LASER, FIREBALL, FROST_NOVA, LIGHTNING, HEALING }
    private final Kind kind;

    public SpellScrollItem(Kind kind, Properties props) { super(props); this.kind = kind; }

    @Override public boolean m_5812_(ItemStack s) { return true; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client returns early and does no effect work; the sided result lets both sides agree
        // on the swing.
        if (!(level instanceof ServerLevel sl)) return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        switch (kind) {
            case LASER -> laser(sl, player);
            case FIREBALL -> fireball(sl, player);
            case FROST_NOVA -> frostNova(sl, player);
            case LIGHTNING -> lightning(sl, player);
            case HEALING -> healing(sl, player);
        }
        sl.m_5594_(null, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1f, 0.7f);
        sl.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(), 30, 0.4, 0.5, 0.4, 0.8);
        player.m_5661_(ModLang.tr("msg.scroll.used").m_130940_(ChatFormatting.GRAY), true);
        // Consumption follows the effect, so the effect runs even when this is the last scroll in
        // the stack.
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        player.m_36335_().m_41524_(this, 20);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Excludes the caster, dead entities and pets whose owner UUID equals the caster's. Other
     * players count only if the caster may harm them; every other living entity counts as a foe.
     */
    private static boolean foe(Player p, LivingEntity e) {
        if (e == p || !e.m_6084_()) return false;
        if (e instanceof OwnableEntity o && p.m_20148_().equals(o.m_21805_())) return false;
        return !(e instanceof Player op) || p.m_7099_(op);
    }

    private static void laser(ServerLevel sl, Player p) {
        // The beam is cast from the eyes up to 32 blocks and cut short at the first solid block;
        // fluids do not stop it.
        Vec3 from = p.m_146892_(), look = p.m_20154_(), to = from.m_82549_(look.m_82490_(32));
        BlockHitResult block = sl.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        if (block.m_6662_() != HitResult.Type.MISS) to = block.m_82450_();
        double len = to.m_82554_(from);
        Set<LivingEntity> hit = new HashSet<>();
        // Samples the beam every 0.4 blocks, about 80 points over 32 blocks, with a particle on
        // every second sample.
        for (double d = 0; d < len; d += 0.4) {
            Vec3 pt = from.m_82549_(look.m_82490_(d));
            if ((int) (d / 0.4) % 2 == 0)
                sl.m_8767_(ParticleTypes.f_123810_, pt.f_82479_, pt.f_82480_ - 0.15, pt.f_82481_, 1, 0.02, 0.02, 0.02, 0);
            // The 0.4-inflated boxes around neighbouring points overlap, so the hit set makes sure
            // each entity takes the 12 damage and 2 seconds of fire only once.
            for (LivingEntity e : sl.m_6443_(LivingEntity.class, new AABB(pt, pt).m_82400_(0.4), e -> foe(p, e))) {
                if (hit.add(e)) { e.m_6469_(sl.m_269111_().m_269104_(p, p), 12f); e.m_20254_(2); }
            }
        }
        sl.m_8767_(ParticleTypes.f_123747_, to.f_82479_, to.f_82480_, to.f_82481_, 1, 0, 0, 0, 0);
        sl.m_5594_(null, p.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.2f, 2f);
    }

    private static void fireball(ServerLevel sl, Player p) {
        SpellProjectile b = new SpellProjectile(sl, p);
        Vec3 look = p.m_20154_();
        // Spawns one block ahead along the look vector, slightly below eye height, so the
        // projectile does not start inside the caster.
        b.m_6034_(p.m_20185_() + look.f_82479_, p.m_20188_() - 0.2 + look.f_82480_, p.m_20189_() + look.f_82481_);
        b.damage = 10f; b.explosion = 1.8f; b.fireSeconds = 5; b.maxAge = 80;
        b.setVisuals("minecraft:flame", 0xFF7A20, 1.8f); b.setStyle("fire");
        // Launched at speed 1.2 with zero inaccuracy, straight along the look direction.
        b.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.2f, 0f);
        sl.m_7967_(b);
        sl.m_5594_(null, p.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1f, 0.8f);
    }

    private static void frostNova(ServerLevel sl, Player p) {
        // Hits foes within 6 blocks of the caster's bounding box with 7 damage and 120 ticks of
        // slowness at amplifier 2.
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, p.m_20191_().m_82400_(6), e -> foe(p, e))) {
            e.m_6469_(sl.m_269111_().m_269104_(p, p), 7f);
            e.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 120, 2), p);
            // Takes the maximum, so a target's existing frozen time is never lowered; at least 100
            // ticks above the freeze threshold are applied.
            e.m_146917_(Math.max(e.m_146888_(), e.m_146891_() + 100));
        }
        for (int i = 0; i < 48; i++) {
            double a = Math.PI * 2 * i / 48;
            // With a count of 0, the three offsets act as a motion direction scaled by 0.45. This
            // sends the 48 particles on the 1.5-block ring outward.
            sl.m_8767_(ParticleTypes.f_175821_, p.m_20185_() + Math.cos(a) * 1.5, p.m_20186_() + 0.3,
                p.m_20189_() + Math.sin(a) * 1.5, 0, Math.cos(a), 0.05, Math.sin(a), 0.45);
        }
        sl.m_5594_(null, p.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.2f, 0.6f);
    }

    private static void lightning(ServerLevel sl, Player p) {
        Vec3 from = p.m_146892_();
        BlockHitResult hitRes = sl.m_45547_(new ClipContext(from, from.m_82549_(p.m_20154_().m_82490_(40)),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // On a miss, the clip result lies at the 40-block end point, so the strike always lands
        // somewhere.
        Vec3 at = hitRes.m_82450_();
        LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
        // The bolt is visual only; the damage and slowness come from the loop below, within 3
        // blocks of the impact point.
        if (bolt != null) { bolt.m_6027_(at.f_82479_, at.f_82480_, at.f_82481_); bolt.m_20874_(true); sl.m_7967_(bolt); }
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, new AABB(at, at).m_82377_(3, 3, 3), e -> foe(p, e))) {
            e.m_6469_(sl.m_269111_().m_269104_(p, p), 14f);
            e.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 40, 1), p);
        }
        sl.m_8767_(ParticleTypes.f_175830_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 60, 1.2, 0.8, 1.2, 0.4);
    }

    private static void healing(ServerLevel sl, Player p) {
        // The caster gets 10 health and 100 ticks of regeneration at amplifier 1, separate from
        // the 6 health given to others.
        p.m_5634_(10f);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
        // The ally filter differs from foe(): every player within 8 blocks counts, regardless of
        // PvP, plus the caster's own pets.
        for (LivingEntity e : sl.m_6443_(LivingEntity.class, p.m_20191_().m_82400_(8),
            e -> e != p && (e instanceof Player || (e instanceof OwnableEntity o && p.m_20148_().equals(o.m_21805_()))))) {
            e.m_5634_(6f);
            sl.m_8767_(ParticleTypes.f_123750_, e.m_20185_(), e.m_20186_() + e.m_20206_() + 0.2, e.m_20189_(), 4, 0.3, 0.2, 0.3, 0);
        }
        sl.m_8767_(ParticleTypes.f_123748_, p.m_20185_(), p.m_20186_() + 1, p.m_20189_(), 40, 1.5, 0.8, 1.5, 0);
        sl.m_8767_(ParticleTypes.f_123750_, p.m_20185_(), p.m_20186_() + 2.1, p.m_20189_(), 6, 0.4, 0.2, 0.4, 0);
        sl.m_5594_(null, p.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.5f, 1.2f);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(ModLang.tr("tip.scroll." + kind.name().toLowerCase(Locale.ROOT)).m_130940_(ChatFormatting.AQUA));
        tip.add(ModLang.tr("tip.scroll.once").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
