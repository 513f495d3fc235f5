// Stand-in for Minecraft's Vex (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.monster;

import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
    @Nullable private Mob owner;
    private boolean hasLimitedLife;
    private int limitedLifeTicks;
    public Vex(EntityType<? extends Vex> type, Level level) { super(type, level); }
    public void m_33994_(Mob owner) { this.owner = owner; }
    public void m_33987_(int ticks) { this.hasLimitedLife = true; this.limitedLifeTicks = ticks; }
}
