// Stand-in for Forge's GameData (the game is not served here): posts the registry events in order, blocks and items first.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.api.IEventBus;

public class GameData {
    public static void postRegisterEvents(IEventBus modBus) {
        // The game's own entries the mod's data names are in place before the mods register theirs.
        if (!ForgeRegistries.RECIPE_SERIALIZERS.containsKey(new net.minecraft.resources.ResourceLocation("crafting_shaped")))
            ForgeRegistries.RECIPE_SERIALIZERS.register(new net.minecraft.resources.ResourceLocation("crafting_shaped"), net.minecraft.world.item.crafting.ShapedRecipe.SERIALIZER);
        if (!ForgeRegistries.ENTITY_TYPES.containsKey(new net.minecraft.resources.ResourceLocation("wolf")))
            ForgeRegistries.ENTITY_TYPES.register(new net.minecraft.resources.ResourceLocation("wolf"), net.minecraft.world.entity.animal.Wolf.TYPE);
        // The slowing effect the mod's frost nova and lightning scrolls give (the spell data names it minecraft:slowness).
        if (!ForgeRegistries.MOB_EFFECTS.containsKey(new net.minecraft.resources.ResourceLocation("slowness")))
            ForgeRegistries.MOB_EFFECTS.register(new net.minecraft.resources.ResourceLocation("slowness"), net.minecraft.world.effect.MobEffects.f_19597_);
        List<ForgeRegistry<?>> order = new ArrayList<>(RegistryManager.ACTIVE.getRegistries());
        order.sort((a, b) -> Integer.compare(rank(a), rank(b)));
        for (ForgeRegistry<?> reg : order) modBus.post(new RegisterEvent(reg.getRegistryKey(), reg));
        // Forge then collects the entity attribute sets.
        if (net.minecraft.world.entity.ai.attributes.DefaultAttributes.FORGE.isEmpty()) modBus.post(new net.minecraftforge.event.entity.EntityAttributeCreationEvent(net.minecraft.world.entity.ai.attributes.DefaultAttributes.FORGE));
    }
    private static int rank(ForgeRegistry<?> r) { return r == ForgeRegistries.BLOCKS ? 0 : r == ForgeRegistries.ITEMS ? 1 : 2; }
}
