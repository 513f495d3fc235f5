package com.zalrenix.arkanum.event;

import com.zalrenix.arkanum.entity.BroomEntity;
import com.zalrenix.arkanum.spell.SpellScheduler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Broom behavior: ore markers loaded from disk are removed, and sneaking off
 * a broom is blocked unless the broom allows the dismount.
 */
@Mod.EventBusSubscriber(modid = "arkanum")
public final class BroomEvents {

    private BroomEvents() {}

    public static final String ORE_MARKER_TAG = "arkanum_ore_marker";

    /**
     * Cancels a sneak dismount from a broom unless the broom has explicitly
     * allowed it.
     */
    @SubscribeEvent
    public static void onMount(EntityMountEvent event) {
        // Nothing is blocked on the client side.
        if (event.getEntityMounting().m_9236_().m_5776_()) {
            return;
        }
        if (!event.isDismounting()) {
            return; // Enter events are never blocked.
        }
        // Dismounting becomes possible only once the broom sets dismountAllowed.
        if (!(event.getEntityBeingMounted() instanceof BroomEntity broom)) {
            return; // non-broom mounts unaffected
        }
        if (!(event.getEntityMounting() instanceof Player player)) {
            return;
        }
        // Nur lebende, schleichende Spieler in derselben Welt; nicht waehrend eines Dimensionswechsels.
        if (player.m_6084_() && player.m_6144_() && !broom.dismountAllowed
                && event.isCancelable() && !broom.m_213877_()
                && player.m_9236_() == broom.m_9236_()
                && (!(player instanceof ServerPlayer sp && sp.m_8958_()))) {
            // All conditions must hold. Any failing check lets the dismount go through.
            event.setCanceled(true);
        }
    }

    /** Ore markers loaded from disk are removed one tick after joining the level. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Markers are only removed on the server.
        if (event.getLevel().m_5776_()) {
            return;
        }
        Entity ent = event.getEntity();
        // Markers spawned during play are kept. Only those restored from a saved chunk are
        // discarded.
        if (!event.loadedFromDisk()
                || !ent.m_19880_().contains(ORE_MARKER_TAG)) {
            return;
        }
        // Discarded one tick later through the scheduler, not inside the join event itself.
        SpellScheduler.schedule(1, ent::m_146870_);
    }
}
