/*
 * Registers the arcane workbench menu type through IForgeMenuType.create, whose factory also
 * receives the network buffer from the open packet. The buffer is ignored here, so each
 * ArcaneWorkbenchMenu is built from just the window id and player inventory.
 */
package com.zalrenix.arkanum.registry;

import com.zalrenix.arkanum.menu.ArcaneWorkbenchMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "arkanum");

    public static final RegistryObject<MenuType<ArcaneWorkbenchMenu>> ARCANE_WORKBENCH =
            MENUS.register("arcane_workbench",
                    () -> IForgeMenuType.create((id, inv, buf) -> new ArcaneWorkbenchMenu(id, inv)));
}
