// Stand-in for Minecraft's LocalPlayer (the game is not served here): only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, BlockPos pos, float yRot, GameProfile profile) { super(level, pos, yRot, profile); }
    public LocalPlayer(ClientLevel level, GameProfile profile) { this(level, new BlockPos(0, 0, 0), 0.0F, profile); }

    /** Closes the open menu here and, as the game's close packet does, on the server. */
    public void m_6915_() {
        f_36096_ = f_36095_;
        net.minecraft.server.level.ServerPlayer server = net.minecraftforge.network.NetworkLoopback.clientPlayer();
        if (server != null) net.minecraftforge.network.NetworkLoopback.enqueue(net.minecraftforge.fml.LogicalSide.SERVER, server::m_9230_);
    }

    /** This client's own player. */
    @Override public boolean m_7578_() { return true; }
}
