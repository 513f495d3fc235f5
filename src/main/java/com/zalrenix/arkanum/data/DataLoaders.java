/*
 * Fills DefinitionStore.SERVER from datapacks and sends its contents to clients. On each reload,
 * one Loader is registered per DefinitionStore.TYPES entry; each turns its parsed JSON back into
 * strings and passes them to DefinitionStore.SERVER.load, which replaces that group. On datapack
 * sync the store's raw string maps are wrapped in a SyncDefinitionsPacket and sent to the named
 * player or to everyone, so the client gets the same text the server parsed.
 */
package com.zalrenix.arkanum.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.network.ModNetwork;
import com.zalrenix.arkanum.network.SyncDefinitionsPacket;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Datapack-Reload-Listener für alle datengetriebenen Inhalte; die geladenen
 * Rohdaten werden anschließend an die Clients gesendet.
 */
@Mod.EventBusSubscriber(modid = "arkanum")
public class DataLoaders {
    /**
     * Default Gson, used both by the base listener to parse files and by apply() to turn them back
     * into strings.
     */
    private static final Gson GSON = new GsonBuilder().create();

    /** Lädt alle JSON-Einträge eines Verzeichnisses in den Server-Speicher. */
    public static class Loader extends SimpleJsonResourceReloadListener {
        private final String type;
        /**
         * The type name is both the data directory scanned and the group key passed to the store.
         */
        public Loader(String type) { super(GSON, type); this.type = type; }

        protected void apply(Map<ResourceLocation, JsonElement> map,
                             ResourceManager mgr, ProfilerFiller prof) {
            Map<String, String> raw = new HashMap<>();
            // Each element is re-serialized and keyed by a string derived from its resource
            // location.
            map.forEach((rl, json) -> raw.put(rl.m_135815_(), GSON.toJson(json)));
            DefinitionStore.SERVER.load(type, raw);
            ArkanumMod.LOGGER.info("Arkanum: {} Einträge aus {} geladen", raw.size(), type);
        }

        @Override
        protected void m_5787_(Map<ResourceLocation, JsonElement> map,
                               ResourceManager mgr, ProfilerFiller prof) {
            // The reload hook forwards to apply(), so every reload replaces this type's group in
            // the SERVER store.
            apply(map, mgr, prof);
        }
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Adds one listener for each of the four types.
        for (String type : DefinitionStore.TYPES) event.addListener(new Loader(type));
    }

    /** Sendet die Rohdaten an den betroffenen Spieler oder, ohne Spieler, an alle. */
    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // The packet wraps the SERVER raw map, so clients receive every group loaded so far.
        SyncDefinitionsPacket packet = new SyncDefinitionsPacket(DefinitionStore.SERVER.raw);
        // With a player the sync goes only to that player; without one it is broadcast to all.
        if (event.getPlayer() != null) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(event::getPlayer), packet);
        } else {
            ModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
        }
    }
}
