/*
 * Creates the mod's single SimpleChannel and registers its four packet types, each with its
 * encoder, decoder and handler. One packet goes client-to-server and three go server-to-client.
 * toServer is the shortcut for sending the client-to-server packet.
 */
package com.zalrenix.arkanum.network;

import com.zalrenix.arkanum.ArkanumMod;

import java.util.Optional;

import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Der eine Kanal des Mods und seine vier Pakete. */
public final class ModNetwork {
    private static final String PROTOCOL = "1";

    /**
     * Both acceptance checks compare against "1", so a peer that reports any other protocol string
     * is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(ArkanumMod.id("main"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    private ModNetwork() {}

    public static void register() {
        // Ids are handed out from 0 to 3 in call order, so both sides must register the same
        // packets in the same order.
        int id = 0;
        CHANNEL.registerMessage(id++, ServerActionPacket.class, ServerActionPacket::encode, ServerActionPacket::decode,
                ServerActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncPlayerDataPacket.class, SyncPlayerDataPacket::encode, SyncPlayerDataPacket::decode,
                SyncPlayerDataPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SyncDefinitionsPacket.class, SyncDefinitionsPacket::encode, SyncDefinitionsPacket::decode,
                SyncDefinitionsPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, AnalyzerFeedbackPacket.class, AnalyzerFeedbackPacket::encode, AnalyzerFeedbackPacket::decode,
                AnalyzerFeedbackPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void toServer(ServerActionPacket packet) {
        CHANNEL.sendToServer(packet);
    }
}
