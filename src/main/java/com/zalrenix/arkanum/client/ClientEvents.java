/*
 * Client-only event handlers. Each tick they keep the mod language installed and turn spell-cycle
 * key presses into server packets, and a recipe update clears the derived-aspect cache. Drawing
 * the arcane bow narrows the FOV, and logging out resets ClientData. Tooltips first list an
 * essentia jar's contents, then show an item's aspects from DefinitionStore.CLIENT, gated by
 * whether ClientData.PLAYER has scanned the item, goggles are worn and Shift is held.
 */
package com.zalrenix.arkanum.client;

import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.aspect.AspectEntry;
import com.zalrenix.arkanum.aspect.AspectHelper;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.item.ArcaneGogglesItem;
import com.zalrenix.arkanum.research.ScanKeys;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers the static handlers on the Forge event bus for the client side only.
 */
@Mod.EventBusSubscriber(modid = "arkanum", value = Dist.CLIENT)
public class ClientEvents {

    /** Keeps the mod language installed and handles the spell-cycle key. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase keeps this to one run per tick instead of two.
        if (event.phase != TickEvent.Phase.END) return;
        // Runs before the player check, so it also runs while no world is loaded.
        ModLanguage.ensureInstalled();

        // Cycle the held wand's spell; holding Shift cycles the other way.
        var mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // Each reported press sends at most one packet; presses while the main hand holds no wand
        // are skipped.
        while (ClientSetup.CYCLE_SPELL.m_90859_()) {
            if (!(mc.f_91074_.m_21205_().m_41720_() instanceof com.zalrenix.arkanum.item.WandItem)) continue;
            // The flag is the negation of the Shift check, so it is false while Shift is held.
            com.zalrenix.arkanum.network.ModNetwork.toServer(
                    com.zalrenix.arkanum.network.ServerActionPacket.cycle(
                            !net.minecraft.client.gui.screens.Screen.m_96638_()));
        }
    }

    /** Recipes changed: drop the cached derived aspects. */
    @SubscribeEvent
    public static void onRecipes(net.minecraftforge.client.event.RecipesUpdatedEvent event) {
        com.zalrenix.arkanum.aspect.DerivedAspects.clear();
    }

    /** Zoom while drawing the arcane bow, eased in over 16 ticks. */
    @SubscribeEvent
    public static void onFov(net.minecraftforge.client.event.ComputeFovModifierEvent event) {
        net.minecraft.world.entity.player.Player p = event.getPlayer();
        // Returns unless an item is in use and that item is an ArcaneBowItem.
        if (!p.m_6117_() || !(p.m_21211_().m_41720_() instanceof com.zalrenix.arkanum.item.ArcaneBowItem)) return;
        float f = p.m_21252_() / com.zalrenix.arkanum.item.ArcaneBowItem.DRAW_TICKS;
        // Past a full draw f is capped at 1; below it, squaring eases the zoom in, so half a draw
        // gives 0.25.
        f = f > 1.0f ? 1.0f : f * f;
        // A full draw multiplies the FOV modifier by 0.85.
        event.setNewFovModifier(event.getNewFovModifier() * (1.0f - f * 0.15f));
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears the client copy of the player data and bumps its version so UIs drop stale state.
        ClientData.reset();
    }

    /** Shows the essentia stored in an essentia jar item. */
    private static void jarTooltip(net.minecraftforge.event.entity.player.ItemTooltipEvent event) {
        net.minecraft.world.item.ItemStack s = event.getItemStack();
        // Only block items whose block is an EssentiaJarBlock get jar lines.
        if (s.m_41720_() instanceof net.minecraft.world.item.BlockItem bi
                && bi.m_40614_() instanceof com.zalrenix.arkanum.block.EssentiaJarBlock) {
            net.minecraft.nbt.CompoundTag be = s.m_41737_("BlockEntityTag");
            net.minecraft.nbt.CompoundTag ess = be == null ? null : be.m_128469_("Essentia");
            // A missing BlockEntityTag, missing Essentia tag or empty tag all show the single
            // Empty line.
            if (ess == null || ess.m_128456_()) {
                event.getToolTip().add(Component.m_237113_(BookLang.t("Leer", "Empty"))
                        .m_130940_(net.minecraft.ChatFormatting.GRAY));
                return;
            }
            // One line per stored aspect, read as an int, formatted as amount / capacity name.
            for (String a : ess.m_128431_()) {
                Aspect asp = DefinitionStore.CLIENT.aspects.get(a);
                // Aspects with no definition get a fixed purple and the ??? name.
                int color = asp != null ? asp.color() : 0xB57EDC;
                // Aspects the player doesn't know yet stay hidden.
                String name = asp != null && ClientData.PLAYER.knowsAspect(a)
                        ? asp.name(BookLang.en()) : "???";
                event.getToolTip().add(Component.m_237113_(ess.m_128451_(a) + " / " + com.zalrenix.arkanum.blockentity.EssentiaJarBlockEntity.CAPACITY + " " + name)
                        .m_130938_(st -> st.m_178520_(color)));
            }
        }
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // Skips tooltips built without a player and tooltips for empty stacks.
        if (event.getEntity() == null || event.getItemStack().m_41619_()) return;
        // Jar lines are added before any aspect lines, whatever the scan state.
        jarTooltip(event);
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_());
        if (id == null) return;

        boolean goggles = ArcaneGogglesItem.isWorn(event.getEntity());
        boolean scanned = ClientData.PLAYER.hasScanned(ScanKeys.item(id));
        // Neither scanned nor goggles worn: no aspect information at all.
        if (!scanned && !goggles) return;

        AspectEntry entry = AspectHelper.forItem(DefinitionStore.CLIENT, event.getItemStack());
        if (entry.aspects().isEmpty()) return;

        // Reached only with goggles worn on an unscanned item.
        if (!scanned) {
            // Not researched: one question mark per aspect, no names or amounts.
            MutableComponent line = Component.m_237113_("");
            boolean first = true;
            for (String a : entry.aspects().map().keySet()) {
                // The separator goes only between marks, so three aspects give "? ? ?".
                if (!first) line.m_7220_(Component.m_237113_(" "));
                first = false;
                line.m_7220_(Component.m_237113_("?").m_130938_(st -> st.m_178520_(0x9A88B0)));
            }
            event.getToolTip().add(line);
            event.getToolTip().add(Component.m_237113_(
                    BookLang.t("\u2726 Unerforscht \u2013 mit dem Analysator scannen",
                    "\u2726 Not researched \u2013 scan it with the analyzer"))
                    .m_130940_(ChatFormatting.GOLD));
            return;
        }

        // Researched: the aspect list shows with Shift held or goggles worn.
        if (!Screen.m_96638_() && !goggles) {
            event.getToolTip().add(Component.m_237113_(BookLang.t("[Umschalt] Aspekte", "[Shift] Aspects"))
                    .m_130940_(ChatFormatting.DARK_PURPLE));
            return;
        }

        MutableComponent line = Component.m_237113_("");
        boolean first = true;
        for (Map.Entry<String, Integer> e : entry.aspects().map().entrySet()) {
            Aspect a = DefinitionStore.CLIENT.aspects.get(e.getKey());
            // Two spaces separate entries; unlike the jar lines, these names are shown without
            // checking knowsAspect.
            if (!first) line.m_7220_(Component.m_237113_("  "));
            first = false;
            // Undefined aspects fall back to white and their raw key as the name.
            int color = a != null ? a.color() : 0xFFFFFF;
            line.m_7220_(Component.m_237113_((a != null ? a.name(BookLang.en()) : e.getKey()) + " " + e.getValue())
                    .m_130938_(st -> st.m_178520_(color)));
        }
        event.getToolTip().add(line);
    }
}
