// Stand-in for Minecraft's DefaultAttributes (the game is not served here): the attribute sets that Forge's EntityAttributeCreationEvent collects.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class DefaultAttributes {
    /** Filled once by the loader's EntityAttributeCreationEvent. */
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> FORGE = new HashMap<>();
    @Nullable public static AttributeSupplier m_22297_(EntityType<?> type) { return FORGE.get(type); }
}
