// Stand-in for Forge's PacketDistributor (the game is not served here): only what the mod calls.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, s -> { ServerPlayer p = s.get(); return sp -> sp == p; });
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, s -> sp -> true);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER, s -> sp -> true);

    private final NetworkDirection direction;
    private final Function<Supplier<T>, Predicate<ServerPlayer>> selector;
    private PacketDistributor(NetworkDirection direction, Function<Supplier<T>, Predicate<ServerPlayer>> selector) { this.direction = direction; this.selector = selector; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(direction, selector.apply(input)); }
    public PacketTarget noArg() { return new PacketTarget(direction, selector.apply(() -> null)); }

    public static class PacketTarget {
        private final NetworkDirection direction;
        /**
         * A target here is only a test against the one loopback player; Forge's targets send the
         * packet over each matching player's connection.
         */
        private final Predicate<ServerPlayer> players;
        PacketTarget(NetworkDirection direction, Predicate<ServerPlayer> players) { this.direction = direction; this.players = players; }
        public NetworkDirection getDirection() { return direction; }
        public boolean includes(ServerPlayer player) { return players.test(player); }
    }
}
