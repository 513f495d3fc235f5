/*
 * Implements a charm item whose behaviour is chosen by the Kind it is built with. m_7203_ branches
 * on that kind, m_6883_ acts only for SHADOW_CLOAK, and m_7373_ adds one tooltip line for every
 * kind. Effects run only when level.f_46443_ is false, while the returned holder still passes
 * f_46443_ on, so both sides agree on the result. The chrono branch reads spell ids from
 * DefinitionStore.SERVER and writes cooldowns into ArcanePlayerData, then calls
 * PlayerDataEvents.sync.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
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

/**
 * Magic charms. Each kind has its own effect: the chrono sphere resets spell
 * cooldowns, the void pouch opens the ender chest, the teleport ring blinks the
 * player forward and the shadow cloak turns a sneaking player invisible.
 */
public class MagicCharmItem extends Item {

    /** 2 minute cooldown for the chronosphere. */
    public static final int CHRONO_COOLDOWN = 2400;
    /** 10 minute cooldown for the phoenix feather. */
    public static final int PHOENIX_COOLDOWN = 12000;

    /**
     * Only CHRONO_SPHERE, VOID_POUCH, TELEPORT_RING and SHADOW_CLOAK have behaviour in this class.
     * Every constant gets a tooltip key built from its lower-cased name, so MANA_HEART gives
     * tip.charm.mana_heart.
     */
    public enum Kind {
        TELEPORT_RING, TIME_AMULET, ARCANE_EYE, SHADOW_CLOAK,
        MANA_HEART, CHRONO_SPHERE, STABILITY_ANCHOR, SEAL_OF_SEVEN,
        VOID_POUCH, PHOENIX_FEATHER
    }

    /**
     * Fixed at construction; m_7203_, m_6883_ and m_7373_ all branch on it, so one class serves
     * all ten charm kinds.
     */
    private final Kind kind;

    public MagicCharmItem(Kind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true; // all charms are magic objects
    }

    /**
     * The three active kinds are tested in turn and each returns early, so no later branch ever
     * runs for an earlier kind.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (kind == Kind.CHRONO_SPHERE) {
            // The ServerPlayer pattern gives the typed handle that ArcanePlayerData.get and sync
            // need. If the data is absent, ifPresent skips the reset, but the particles, message
            // and cooldown still apply.
            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                ArcanePlayerData.get(sp).ifPresent(d -> {
                    // Setting each end to 0 clears every spell known to the server's table, not
                    // only spells the player has cast; ids missing from
                    // DefinitionStore.SERVER.spells are left as they are.
                    for (String id : DefinitionStore.SERVER.spells.keySet()) d.setCooldownEnd(id, 0L);
                });
                // Runs after the reset loop, so the values it syncs are the cleared ones.
                PlayerDataEvents.sync(sp);
                ((ServerLevel) level).m_8767_(ParticleTypes.f_123810_,
                        player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 40, 0.6, 0.8, 0.6, 0.05);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11700_,
                        SoundSource.PLAYERS, 1.0F, 1.6F);
                player.m_5661_(ModLang.tr("msg.charm.chrono").m_130940_(ChatFormatting.AQUA), true);
                // Puts the sphere itself on a CHRONO_COOLDOWN-tick cooldown, so it cannot be used
                // again straight away to chain resets.
                player.m_36335_().m_41524_(this, CHRONO_COOLDOWN);
            }
            // Reached on both sides; on the client the block above is skipped and only this result
            // is produced.
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // Void Pouch: opens the player's ender chest.
        if (kind == Kind.VOID_POUCH) {
            if (!level.f_46443_) {
                // The menu wraps the player's own ender chest container, so items moved in it are
                // the ender chest's items.
                PlayerEnderChestContainer chest = player.m_36327_();
                // The lambda builds a ChestMenu over that container when the menu is created and
                // titles it with the container.void_pouch key.
                player.m_5893_(new SimpleMenuProvider(
                        (id, inv, p) -> ChestMenu.m_39237_(id, inv, chest),
                        ModLang.tr("container.void_pouch")));
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11889_,
                        SoundSource.PLAYERS, 0.6F, 1.2F);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        // Every kind other than the three handled ones ends here with m_19098_ and the stack
        // unchanged.
        if (kind != Kind.TELEPORT_RING) return InteractionResultHolder.m_19098_(stack);

        // Teleport Ring: raycast up to 16 blocks, blink just before the hit point.
        if (!level.f_46443_) {
            Vec3 eye = player.m_146892_();
            Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(16.0));
            BlockHitResult hit = level.m_45547_(new ClipContext(eye, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            // A MISS blinks to end, 16 blocks along the look vector. A hit uses the struck block
            // offset by the struck face, so the destination sits on the player's side of the
            // surface.
            Vec3 dest = hit.m_6662_() == HitResult.Type.MISS ? end
                    : Vec3.m_82539_(hit.m_82425_().m_121945_(hit.m_82434_()));

            // find a spot at or up to two blocks above the aimed point where the player fits
            for (int dy = 0; dy < 3; dy++) {
                Vec3 tryPos = dest.m_82520_(0.0, dy, 0.0);
                // Moves the player's current box by the offset from the current position to
                // tryPos, so the fit test uses the player's real size at the destination.
                AABB box = player.m_20191_().m_82383_(tryPos.m_82546_(player.m_20182_()));
                // The first dy of 0, 1 or 2 whose box passes wins. If none passes, the player
                // stays put, no cooldown is set, and the method falls through to the final return.
                if (level.m_45756_(player, box)) {
                    ((ServerLevel) level).m_8767_(ParticleTypes.f_123789_,
                            player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 30, 0.3, 0.6, 0.3, 0.1);
                    // The particles above use the position from before this move, so they mark the
                    // spot left behind.
                    player.m_6021_(tryPos.f_82479_, tryPos.f_82480_, tryPos.f_82481_);
                    player.m_183634_();
                    level.m_5594_(null, BlockPos.m_274446_(tryPos),
                            SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.3F);
                    // The 60-tick cooldown is set only after a successful blink; a failed attempt
                    // leaves the ring usable at once.
                    player.m_36335_().m_41524_(this, 60);
                    return InteractionResultHolder.m_19096_(stack);
                }
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Returns at once on the client, for any other kind, or for a holder that is not a player.
        if (level.f_46443_ || kind != Kind.SHADOW_CLOAK
                || !(entity instanceof Player p)) return;
        // sneaking keeps the player invisible, refreshed every 10 ticks
        if (p.m_6144_() && level.m_46467_() % 10 == 0) {
            // The 30-tick duration spans three 10-tick refresh intervals, so the effect stays on
            // between refreshes. Once sneaking stops, it runs out within 30 ticks.
            p.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 30, 0, true, false, true));
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Locale.ROOT keeps the lower-casing independent of the default locale, so keys such as
        // tip.charm.void_pouch match on every system.
        tooltip.add(ModLang.tr("tip.charm." + kind.name().toLowerCase(Locale.ROOT)).m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
}
