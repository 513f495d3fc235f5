package com.zalrenix.arkanum.network;

import com.zalrenix.arkanum.ArkanumMod;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Der eine Kanal des Mods und seine vier Pakete. */
public final class ModNetwork {
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(ArkanumMod.id("main"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    private ModNetwork() {}

    public static void register() {
        int id = 0;
        CHANNEL.registerMessage(id++, ServerActionPacket.class, ServerActionPacket::encode, ServerActionPacket::decode,
                onMainThread(ServerActionPacket::handle), Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncPlayerDataPacket.class, SyncPlayerDataPacket::encode, SyncPlayerDataPacket::decode,
                onMainThread(SyncPlayerDataPacket::handle), Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SyncDefinitionsPacket.class, SyncDefinitionsPacket::encode, SyncDefinitionsPacket::decode,
                onMainThread(SyncDefinitionsPacket::handle), Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, AnalyzerFeedbackPacket.class, AnalyzerFeedbackPacket::encode, AnalyzerFeedbackPacket::decode,
                onMainThread(AnalyzerFeedbackPacket::handle), Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /** The packets' handlers neither switch threads nor mark themselves handled, so each runs as queued work. */
    private static <T> BiConsumer<T, Supplier<NetworkEvent.Context>> onMainThread(BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
        return (packet, ctx) -> {
            ctx.get().enqueueWork(() -> handler.accept(packet, ctx));
            ctx.get().setPacketHandled(true);
        };
    }

    public static void toServer(ServerActionPacket packet) {
        CHANNEL.sendToServer(packet);
    }
}
