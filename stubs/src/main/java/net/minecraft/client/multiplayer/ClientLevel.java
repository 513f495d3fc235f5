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
    @Override @javax.annotation.Nullable public net.minecraft.world.level.block.entity.BlockEntity m_7702_(net.minecraft.core.BlockPos pos) { Level s = shown(); return s != null ? s.m_7702_(pos) : super.m_7702_(pos); }
}
