// Stand-in for Minecraft's AbstractClientPlayer (the game is not served here): only what the mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, BlockPos pos, float yRot, GameProfile profile) { super(level, pos, yRot, profile); }

    @Override public boolean m_5833_() { return false; }
    @Override public boolean m_7500_() { return m_150110_().f_35937_; }
}
