// Stand-in for the connection between the integrated server and its one local client (the game is not served here).
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.LogicalSide;

public final class NetworkLoopback {
    private static ServerPlayer clientPlayer;
    private static boolean queued;
    private static final Deque<Runnable> toClient = new ArrayDeque<>();
    private static final Deque<Runnable> toServer = new ArrayDeque<>();
    private NetworkLoopback() {}
    public static void setClientPlayer(ServerPlayer player) { clientPlayer = player; }
    public static ServerPlayer clientPlayer() { return clientPlayer; }
    public static void setQueued(boolean value) { queued = value; }
    public static CompletableFuture<Void> enqueue(LogicalSide side, Runnable work) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        Runnable r = () -> { try { work.run(); f.complete(null); } catch (RuntimeException e) { f.completeExceptionally(e); throw e; } };
        if (!queued) r.run();
        else synchronized (NetworkLoopback.class) { (side == LogicalSide.CLIENT ? toClient : toServer).add(r); }
        return f;
    }
    public static void runClientWork() { drain(toClient); }
    public static void runServerWork() { drain(toServer); }
    private static void drain(Deque<Runnable> q) {
        while (true) {
            Runnable r;
            synchronized (NetworkLoopback.class) { r = q.poll(); }
            if (r == null) return;
            r.run();
        }
    }
}
