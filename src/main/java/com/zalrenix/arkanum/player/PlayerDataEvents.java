/*
 * Wires the player capability into Forge events. It registers the type on the mod bus, attaches a
 * provider to every Player, carries the data across clones, and grants flags for dimension
 * changes, kills and mined ore. Every flag grant goes through flag, which acts only on a new flag
 * by running the auto-research check and then sync. sync sends the full saved tag to that one
 * client.
 */
package com.zalrenix.arkanum.player;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.block.ArkanumPortalBlock;
import com.zalrenix.arkanum.item.AnalyzerItem;
import com.zalrenix.arkanum.network.ModNetwork;
import com.zalrenix.arkanum.network.SyncPlayerDataPacket;
import com.zalrenix.arkanum.research.ResearchManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/** Capability-Anhängung, Persistenz über Sterben/Dimension und Sync bei Login/Respawn. */
@Mod.EventBusSubscriber(modid = "arkanum")
public class PlayerDataEvents {

    private static final ResourceLocation KEY = ArkanumMod.id("arcane_data");

    @Mod.EventBusSubscriber(modid = "arkanum", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBus {
        @SubscribeEvent
        public static void registerCaps(RegisterCapabilitiesEvent event) {
            // Capability registration happens on the mod bus, hence the nested class; the outer
            // class listens on the game bus.
            event.register(ArcanePlayerData.class);
        }
    }

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            // Only Player entities get the provider under KEY.
            event.addCapability(KEY, new ArcaneDataProvider());
        }
    }

    /** Daten des alten Spielers in den neuen übernehmen. Instabilität nach Tod zurückgesetzt. */
    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        // The old player's capabilities are already invalidated here, so they are revived for
        // reading and invalidated again at the end.
        original.reviveCaps();
        ArcanePlayerData.get(original).ifPresent(old ->
                ArcanePlayerData.get(event.getEntity()).ifPresent(n -> {
                    n.copyFrom(old);
                    // Only a death clears instability; a clone without death, such as leaving the
                    // End, keeps it. Nothing is synced here; the respawn handler does that.
                    if (event.isWasDeath()) {
                        n.setInstability(0F);
                    }
                }));
        original.invalidateCaps();
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            sync(sp);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Unlike the other handlers, this one does not require a ServerPlayer.
        ArkanumPortalBlock.forget(event.getEntity().m_20148_());
        AnalyzerItem.forget(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            sync(sp);
        }
    }

    @SubscribeEvent
    public static void changeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Capabilities are revived before reading. flag receives for example
            // "dim:minecraft:the_nether", and a sync follows even when the flag already existed.
            sp.reviveCaps();
            flag(sp, "dim:" + event.getTo().m_135782_());
            sync(sp);
        }
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // Counts only kills whose responsible entity is a server-side player; killing a zombie
        // flags "kill:minecraft:zombie".
        if (event.getSource().m_7639_() instanceof ServerPlayer sp) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
            if (id != null) {
                flag(sp, "kill:" + id);
            }
        }
    }

    /**
     * Lowest priority makes it run after other handlers, and Forge skips cancelled events for
     * handlers that do not receive them, so a blocked break grants nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer sp) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(event.getState().m_60734_());
            // Only this mod's blocks whose path ends in _ore qualify; a path crystal_ore yields
            // the flags erste_beruehrung and mined:crystal_ore.
            if (id != null && id.m_135827_().equals("arkanum")
                    && id.m_135815_().endsWith("_ore")) {
                ArcanePlayerData.get(sp).ifPresent(d -> {
                    // The check runs before the flag is set, so the message appears only on the
                    // first such break.
                    if (!d.hasFlag("erste_beruehrung")) {
                        sp.m_5661_(ModLang.tr("msg.first_touch")
                                .m_130938_(s -> s.m_178520_(0xB57EDC).m_131155_(true)), false);
                    }
                });
                flag(sp, "erste_beruehrung");
                flag(sp, "mined:" + id.m_135815_());
            }
        }
    }

    /** Setzt ein Forschungsflag; ist es neu, wird die automatische Forschung geprüft und synchronisiert. */
    public static void flag(ServerPlayer sp, String flag) {
        ArcanePlayerData.get(sp).ifPresent(d -> {
            // addFlag returns false for a duplicate, so a repeated trigger costs no research check
            // and no packet.
            if (d.addFlag(flag)) {
                // Research runs before sync so the packet already carries any entries just
                // unlocked.
                ResearchManager.checkAutoResearch(sp, d);
                sync(sp);
            }
        });
    }

    public static void sync(ServerPlayer sp) {
        ArcanePlayerData.get(sp).ifPresent(d -> {
            // Marked before sending so that instabilityNeedsSync measures from the value just
            // sent.
            d.markInstabilitySynced();
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    new SyncPlayerDataPacket(d.save()));
        });
    }
}
