/*
 * Registers the three recipe kinds (arcane crafting, alchemy and infusion) in the "arkanum"
 * namespace, each as a recipe type plus a serializer under the same path. TYPES and SERIALIZERS
 * only collect suppliers, and each RegistryObject field yields its value once Forge's registry
 * events have processed these deferred registers, so code that reads ARCANE_TYPE or the others
 * must run after registration.
 */
package com.zalrenix.arkanum.registry;

import com.zalrenix.arkanum.ArkanumMod;
import com.zalrenix.arkanum.recipe.AlchemyRecipe;
import com.zalrenix.arkanum.recipe.ArcaneRecipe;
import com.zalrenix.arkanum.recipe.InfusionRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipes {

    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "arkanum");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "arkanum");

    /**
     * Each RecipeType.simple instance is created lazily inside its supplier, and the registered
     * path matches the id passed to it, e.g. "arcane_crafting" for both.
     */
    public static final RegistryObject<RecipeType<ArcaneRecipe>> ARCANE_TYPE =
            TYPES.register("arcane_crafting", () -> RecipeType.simple(ArkanumMod.id("arcane_crafting")));
    public static final RegistryObject<RecipeSerializer<ArcaneRecipe>> ARCANE_SERIALIZER =
            SERIALIZERS.register("arcane_crafting", ArcaneRecipe.Serializer::new);

    public static final RegistryObject<RecipeType<AlchemyRecipe>> ALCHEMY_TYPE =
            TYPES.register("alchemy", () -> RecipeType.simple(ArkanumMod.id("alchemy")));
    public static final RegistryObject<RecipeSerializer<AlchemyRecipe>> ALCHEMY_SERIALIZER =
            SERIALIZERS.register("alchemy", AlchemyRecipe.Serializer::new);

    public static final RegistryObject<RecipeType<InfusionRecipe>> INFUSION_TYPE =
            TYPES.register("infusion", () -> RecipeType.simple(ArkanumMod.id("infusion")));
    public static final RegistryObject<RecipeSerializer<InfusionRecipe>> INFUSION_SERIALIZER =
            SERIALIZERS.register("infusion", InfusionRecipe.Serializer::new);
}
