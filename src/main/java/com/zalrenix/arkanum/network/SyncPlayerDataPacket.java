/*
 * Sends the player's data as one NBT compound from the server to the client, where handle applies
 * it through ClientData on the main thread, only on the client dist.
 */
package com.zalrenix.arkanum.network;

import com.zalrenix.arkanum.client.ClientData;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the player's data as NBT. */
public record SyncPlayerDataPacket(CompoundTag data) {

    public static void encode(SyncPlayerDataPacket p, FriendlyByteBuf buf) {
        buf.m_130079_(p.data);
    }

    public static SyncPlayerDataPacket decode(FriendlyByteBuf buf) {
        CompoundTag t = buf.m_130260_();
        // A null tag from the buffer is replaced with an empty compound, so the client never
        // receives null data.
        return new SyncPlayerDataPacket(t == null ? new CompoundTag() : t);
    }

    public static void handle(SyncPlayerDataPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientData.applyPlayerData(p.data)));
        ctx.get().setPacketHandled(true);
    }
}
