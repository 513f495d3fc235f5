// Stand-in for Forge's SimpleChannel (the game is not served here): encode -> bytes -> decode -> handler over the local loopback.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkLoopback;
import net.minecraftforge.network.PacketDistributor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);
    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final IndexedMessageCodec codec = new IndexedMessageCodec();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name; this.version = version; this.clientAcceptedVersions = clientAcceptedVersions; this.serverAcceptedVersions = serverAcceptedVersions;
    }
    public ResourceLocation getName() { return name; }
    /**
     * Takes no connection, unlike Forge's, which asks whether a given connection's remote side has
     * the channel; here only this channel's own version is tested against both predicates.
     */
    public boolean isRemotePresent() { return clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version); }

    public <MSG> IndexedMessageCodec.MessageHandler<MSG> registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        return registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }
    public <MSG> IndexedMessageCodec.MessageHandler<MSG> registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> networkDirection) {
        return codec.add(index, messageType, encoder, decoder, messageConsumer, networkDirection);
    }

    public <MSG> void sendToServer(MSG message) {
        ServerPlayer sender = NetworkLoopback.clientPlayer();
        // Forge sends over the client's connection; here the message goes straight to the
        // in-process server side with the loopback player as sender, and is dropped when none is
        // set.
        if (sender == null) { LOGGER.debug("No local client connected; dropping {} on {}", message, name); return; }
        deliver(NetworkDirection.PLAY_TO_SERVER, sender, message);
    }
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) { sendToServer(message); return; }
        ServerPlayer client = NetworkLoopback.clientPlayer();
        if (client == null || !target.includes(client)) return;
        deliver(NetworkDirection.PLAY_TO_CLIENT, null, message);
    }

    private <MSG> void deliver(NetworkDirection direction, ServerPlayer sender, MSG message) {
        IndexedMessageCodec.MessageHandler<MSG> out = codec.forType(message.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(out.index);
        out.encoder.accept(message, buf);
        receive(direction, sender, buf);
    }

    @SuppressWarnings("unchecked")
    private <MSG> void receive(NetworkDirection direction, ServerPlayer sender, FriendlyByteBuf buf) {
        int index = buf.m_130242_();
        IndexedMessageCodec.MessageHandler<MSG> in = (IndexedMessageCodec.MessageHandler<MSG>) codec.forIndex(index);
        if (in == null) { LOGGER.error("Received invalid discriminator byte {} on channel {}", index, name); return; }
        if (in.direction.isPresent() && in.direction.get() != direction) { LOGGER.error("Received invalid message {} on channel {}", in.messageType.getName(), name); return; }
        MSG msg = in.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        // The handler runs on the caller's thread, not on a network thread as in Forge.
        in.handler.accept(msg, () -> ctx);
        buf.release();
    }
}
