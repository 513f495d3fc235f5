package com.zalrenix.arkanum.event;

import com.zalrenix.arkanum.block.AlchemyCauldronBlock;
import com.zalrenix.arkanum.block.EssentiaJarBlock;
import com.zalrenix.arkanum.block.SpellDeskBlock;
import com.zalrenix.arkanum.item.WandItem;

import net.minecraft.world.InteractionResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Right-clicking a block with the wand may convert it into the Spell-Desk; sneak-use reaches the
 * cauldron and the essentia jar.
 */
@Mod.EventBusSubscriber(modid = "arkanum")
public final class DeskEvents {

    private DeskEvents() {}

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        // Sneak-use with a stack reaches the cauldron and the jar (they take the whole stack).
        var block = event.getLevel().m_8055_(event.getPos()).m_60734_();
        if (event.getEntity().m_6144_() && (block instanceof AlchemyCauldronBlock || block instanceof EssentiaJarBlock))
            event.setUseBlock(Event.Result.ALLOW);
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
