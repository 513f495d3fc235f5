/*
 * Registers the mod's single creative tab, showing an ItemStack of ModItems.WAND_ARCANE, supplied
 * lazily, and filled with every entry of ModItems.ITEMS, so block items added by
 * ModBlocks.withItem appear automatically.
 */
package com.zalrenix.arkanum.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "arkanum");

    /**
     * The (params, output) lambda walks ModItems.ITEMS each time it runs; blocks registered
     * without withItem, such as MAGIC_LIGHT, ARKANUM_PORTAL and SPELL_DESK, add nothing to it.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.arkanum"))
                    .m_257737_(() -> new ItemStack(ModItems.WAND_ARCANE.get()))
                    .m_257501_((params, output) -> ModItems.ITEMS.getEntries()
                            .forEach(r -> output.m_246326_(r.get())))
                    .m_257652_());
}
