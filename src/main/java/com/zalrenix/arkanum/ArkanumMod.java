/*
 * Builds and wires the mod at load time: the constructor takes the mod event bus from the loading
 * context, binds each of the ten deferred registers to it, registers the common and client config
 * specs, and then registers the network packets. The static id helper gives other classes a
 * ResourceLocation in the arkanum namespace.
 */
package com.zalrenix.arkanum;

import com.zalrenix.arkanum.network.ModNetwork;
import com.zalrenix.arkanum.registry.ModBlockEntities;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModCreativeTabs;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModFeatures;
import com.zalrenix.arkanum.registry.ModItems;
import com.zalrenix.arkanum.registry.ModLootModifiers;
import com.zalrenix.arkanum.registry.ModMenus;
import com.zalrenix.arkanum.registry.ModRecipes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Einstieg des Mods: Forge baut diese Klasse beim Laden. */
@Mod("arkanum")
public class ArkanumMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("arkanum");

    public ArkanumMod() {
        // The registers only fill their entries once bound to this bus; StartTest checks that each
        // one is bound and non-empty.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(bus);
        ModItems.ITEMS.register(bus);
        ModBlockEntities.BLOCK_ENTITIES.register(bus);
        ModEntities.ENTITIES.register(bus);
        ModMenus.MENUS.register(bus);
        ModCreativeTabs.TABS.register(bus);
        ModFeatures.FEATURES.register(bus);
        ModRecipes.TYPES.register(bus);
        ModRecipes.SERIALIZERS.register(bus);
        ModLootModifiers.SERIALIZERS.register(bus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        ModNetwork.register();
    }

    /**
     * For example, id("main") gives arkanum:main, the name ModNetwork gives its channel.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation("arkanum", path);
    }
}
