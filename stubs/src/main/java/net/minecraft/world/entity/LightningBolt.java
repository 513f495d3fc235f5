// Stand-in for Minecraft's LightningBolt (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;
    private ServerPlayer cause;
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }
    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }
    public void m_20879_(ServerPlayer cause) { this.cause = cause; }
}
