/*
 * Registers the codec for the arkanum:add_item global loot modifier, which loot modifier JSON
 * names as its type. AddItemModifier.CODEC is passed straight to register, so it must be a
 * supplier of the codec, called when SERIALIZERS fires.
 */
package com.zalrenix.arkanum.registry;

import com.mojang.serialization.Codec;
import com.zalrenix.arkanum.loot.AddItemModifier;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModLootModifiers {
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "arkanum");

    public static final RegistryObject<Codec<AddItemModifier>> ADD_ITEM =
            SERIALIZERS.register("add_item", AddItemModifier.CODEC);
}
