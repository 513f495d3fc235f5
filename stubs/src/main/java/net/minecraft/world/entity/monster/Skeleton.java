// Stand-in for Minecraft's Skeleton (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Skeleton extends AbstractSkeleton {
    private boolean freezeConverting;
    public Skeleton(EntityType<? extends Skeleton> type, Level level) { super(type, level); }
    public void m_149842_(boolean converting) { this.freezeConverting = converting; }
    protected void m_149840_() {}
}
