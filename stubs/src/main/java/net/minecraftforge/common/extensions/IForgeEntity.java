// Stand-in for Forge's IForgeEntity (the game is not served here): the Forge methods of every entity that the mod calls or overrides.
package net.minecraftforge.common.extensions;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.entity.PartEntity;

public interface IForgeEntity {
    CompoundTag getPersistentData();
    default boolean isMultipartEntity() { return false; }
    default PartEntity<?>[] getParts() { return null; }
}
