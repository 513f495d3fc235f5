/*
 * Sends every data definition's raw JSON text from the server to the client, grouped by type and
 * then by id. encode writes the number of types, then each type name and its entry count, then
 * each id with its JSON. decode reads the same layout back into new maps. handle passes the result
 * to the client data on the main thread, only on the client dist.
 */
package com.zalrenix.arkanum.network;

import com.zalrenix.arkanum.client.ClientData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the raw JSON of the data definitions. {@code raw} maps
 *  definition type → id → json text. */
public record SyncDefinitionsPacket(Map<String, Map<String, String>> raw) {

    // Upper bound for the length of a single definition's JSON text.
    private static final int MAX = 1_048_576;

    public static void encode(SyncDefinitionsPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.raw.size());
        p.raw.forEach((type, entries) -> {
            buf.m_130070_(type);
            buf.m_130130_(entries.size());
            // The JSON is written with the MAX bound, and decode reads it with the same bound.
            entries.forEach((id, json) -> { buf.m_130070_(id); buf.m_130072_(json, MAX); });
        });
    }

    public static SyncDefinitionsPacket decode(FriendlyByteBuf buf) {
        Map<String, Map<String, String>> raw = new HashMap<>();
        // The counts written by encode drive both loops, so the reading order must match the
        // writing order exactly.
        int types = buf.m_130242_();
        for (int i = 0; i < types; i++) {
            String type = buf.m_130277_();
            int n = buf.m_130242_();
            Map<String, String> entries = new HashMap<>();
            // The id is read before the JSON because Java evaluates method arguments left to
            // right.
            for (int k = 0; k < n; k++) entries.put(buf.m_130277_(), buf.m_130136_(MAX));
            raw.put(type, entries);
        }
        return new SyncDefinitionsPacket(raw);
    }

    public static void handle(SyncDefinitionsPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientData.applyDefinitions(p.raw)));
        ctx.get().setPacketHandled(true);
    }
}
