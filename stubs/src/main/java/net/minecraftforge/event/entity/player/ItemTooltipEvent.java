// Stand-in for Forge's ItemTooltipEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.entity.player;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemTooltipEvent extends PlayerEvent {
    private final TooltipFlag flags;
    private final @NotNull ItemStack itemStack;
    private final List<Component> toolTip;
    public ItemTooltipEvent(@NotNull ItemStack itemStack, @Nullable Player entityPlayer, List<Component> list, TooltipFlag flags) { super(entityPlayer); this.itemStack = itemStack; this.toolTip = list; this.flags = flags; }
    public TooltipFlag getFlags() { return flags; }
    public @NotNull ItemStack getItemStack() { return itemStack; }
    public List<Component> getToolTip() { return toolTip; }
    @Override public @Nullable Player getEntity() { return super.getEntity(); }
}
