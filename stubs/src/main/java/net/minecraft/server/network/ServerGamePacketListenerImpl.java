// Stand-in for Minecraft's ServerGamePacketListenerImpl (the game is not served here): only what the mod calls.
package net.minecraft.server.network;

import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public final ServerPlayer player;
    @Nullable private Consumer<Packet<?>> sink;
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }
    public void setPacketSink(@Nullable Consumer<Packet<?>> sink) { this.sink = sink; }
    public void m_9829_(Packet<?> packet) { if (sink != null) sink.accept(packet); }
    /**
     * Moves the player at once, without the position packet and client confirmation that the
     * game's teleport sends.
     */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) { player.m_7678_(x, y, z, yaw, pitch); }
}
