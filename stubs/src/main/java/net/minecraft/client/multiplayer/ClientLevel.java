// Stand-in for Minecraft's ClientLevel (the game is not served here): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType, long seed) { super(dimension, dimensionType, true, seed); }
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    /** What the connection shows the client: the blocks and block entities of the integrated server's level of the same dimension. */
    @javax.annotation.Nullable private Level shown() {
        net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        return server != null ? server.m_129880_(m_46472_()) : null;
    }
    @Override public net.minecraft.world.level.block.state.BlockState m_8055_(net.minecraft.core.BlockPos pos) { Level s = shown(); return s != null ? s.m_8055_(pos) : super.m_8055_(pos); }
    /** ... and its entities, other than players (the client has its own local player). */
    @Override public <T extends net.minecraft.world.entity.Entity> java.util.List<T> m_6443_(Class<T> type, net.minecraft.world.phys.AABB box, java.util.function.Predicate<? super T> filter) {
        java.util.List<T> out = super.m_6443_(type, box, filter);
        Level s = shown();
        if (s != null) for (T e : s.m_6443_(type, box, filter)) if (!(e instanceof net.minecraft.world.entity.player.Player)) out.add(e);
        return out;
    }
    @Override public java.util.List<net.minecraft.world.entity.Entity> m_6249_(@javax.annotation.Nullable net.minecraft.world.entity.Entity except, net.minecraft.world.phys.AABB box, java.util.function.Predicate<? super net.minecraft.world.entity.Entity> filter) {
        java.util.List<net.minecraft.world.entity.Entity> out = super.m_6249_(except, box, filter);
        Level s = shown();
        if (s != null) for (net.minecraft.world.entity.Entity e : s.m_6249_(except, box, filter)) if (!(e instanceof net.minecraft.world.entity.player.Player)) out.add(e);
        return out;
    }
    @Override @javax.annotation.Nullable public net.minecraft.world.level.block.entity.BlockEntity m_7702_(net.minecraft.core.BlockPos pos) { Level s = shown(); return s != null ? s.m_7702_(pos) : super.m_7702_(pos); }
}
