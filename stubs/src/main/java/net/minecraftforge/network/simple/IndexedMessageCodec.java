// Stand-in for Forge's IndexedMessageCodec (the game is not served here): the messages of one channel by index.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class IndexedMessageCodec {
    private final Map<Integer, MessageHandler<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageHandler<?>> byType = new HashMap<>();

    public class MessageHandler<MSG> {
        final int index;
        final Class<MSG> messageType;
        final BiConsumer<MSG, FriendlyByteBuf> encoder;
        final Function<FriendlyByteBuf, MSG> decoder;
        final BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler;
        final Optional<NetworkDirection> direction;
        MessageHandler(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
            this.index = index; this.messageType = messageType; this.encoder = encoder; this.decoder = decoder; this.handler = handler; this.direction = direction;
            if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index);
            byIndex.put(index, this);
            byType.put(messageType, this);
        }
    }

    <MSG> MessageHandler<MSG> add(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        return new MessageHandler<>(index, type, encoder, decoder, handler, direction);
    }
    @SuppressWarnings("unchecked") <MSG> MessageHandler<MSG> forType(Class<?> type) { return (MessageHandler<MSG>) byType.get(type); }
    MessageHandler<?> forIndex(int index) { return byIndex.get(index); }
}
