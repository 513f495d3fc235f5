// Stand-in for Minecraft's Wolf (the game is not served here): the tameable animal that the mod's summon spell names by default ("minecraft:wolf").
package net.minecraft.world.entity.animal;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    /** The game's wolf type, registered as minecraft:wolf with the game's other entries. */
    public static final EntityType<Wolf> TYPE = EntityType.Builder.<Wolf>m_20704_(Wolf::new, MobCategory.CREATURE).m_20699_(0.6f, 0.85f).m_20712_("wolf");
    public Wolf(EntityType<? extends Wolf> type, Level level) { super(type, level); }
    @Nullable @Override public AgeableMob m_142606_(ServerLevel level, AgeableMob partner) { return null; }
}
