package com.zalrenix.arkanum.event;

import com.zalrenix.arkanum.block.SpellDeskBlock;
import com.zalrenix.arkanum.item.WandItem;

import net.minecraft.world.InteractionResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Right-clicking a block with the wand may convert it into the Spell-Desk.
 */
@Mod.EventBusSubscriber(modid = "arkanum")
public final class DeskEvents {

    private DeskEvents() {}

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        // Only the stack in the interacting hand decides whether this handler acts.
        if (!(event.getItemStack().m_41720_() instanceof WandItem)) {
            return;
        }
        // A successful conversion swallows the click on both sides.
        if (SpellDeskBlock.tryConvert(event.getLevel(), event.getPos(), event.getEntity())) {
            // The client reports SUCCESS and the server CONSUME, so both sides treat the click as
            // handled.
            event.setCanceled(true);
            event.setCancellationResult(event.getLevel().f_46443_
                    ? InteractionResult.SUCCESS : InteractionResult.CONSUME);
        }
    }
}
