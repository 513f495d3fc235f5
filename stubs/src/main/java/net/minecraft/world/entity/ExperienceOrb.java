// Stand-in for Minecraft's ExperienceOrb (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }
}
