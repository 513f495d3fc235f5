/*
 * Exercises the arcane workbench end to end: a wand use on a crafting table converts it once the
 * workbench research is known, and a later plain use opens the workbench menu on the server and
 * its screen on the client. The test fills grid slots directly, then reads the menu's status and
 * result slot as research, a powering wand and its mana are supplied in turn, and checks what the
 * client screen draws through shown(). Taking the result by click spends mana from the wand in
 * slot 10 and empties the grid, and closing the screen returns grid items to the inventory.
 */
package com.zalrenix.arkanum.spell;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.client.screen.ArcaneWorkbenchScreen;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.menu.ArcaneWorkbenchMenu;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModItems;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The wand turns a crafting table into the arcane workbench, whose menu crafts arkanum:arcane_crafting recipes. */
class ArcaneWorkbenchTest {
    @TempDir Path dir;

    /** What the client's screen draws after the next tick (the server's menu reaches the client's copy). */
    static java.util.List<String> shown(Game g) {
        // The tick comes first so the server menu's changes reach the client before drawing.
        g.tick(1);
        net.minecraft.client.gui.GuiGraphics gfx = new net.minecraft.client.gui.GuiGraphics(Minecraft.m_91087_(), null);
        // Renders the open screen with the mouse at 0,0 into this graphics object, whose
        // drawnText() then lists the strings drawn.
        Minecraft.m_91087_().f_91080_.m_88315_(gfx, 0, 0, 0f);
        return gfx.drawnText();
    }

    @Test void wandMakesTheWorkbenchAndItsMenuCraftsWithResearchWandAndMana() {
        Game g = Main.boot(dir);
        // Puts the player at the centre of block 0,64,0, two blocks from the table at z 2.
        g.player().m_7678_(0.5, 64, 0.5, 0, 0);
        ArcanePlayerData d = ArcanePlayerData.get(g.player()).orElseThrow();
        BlockPos table = new BlockPos(0, 64, 2);
        g.overworld().m_46597_(table, Blocks.f_50091_.m_49966_());
        ItemStack held = new ItemStack(ModItems.WAND_WOOD.get());
        // 100 mana, enough to pay the conversion cost checked below.
        WandItem.setMana(held, 100);
        g.player().m_21008_(InteractionHand.MAIN_HAND, held);
        // This flag stays on for both conversion attempts and is turned off before the use that
        // opens the menu.
        g.player().m_20260_(true);
        g.useItemOn(table, Direction.UP, InteractionHand.MAIN_HAND);
        // Without the research, only the hint is shown (action-bar prefix stripped) and the block
        // stays a crafting table.
        assertEquals(ModLang.tr("msg.wand.convert_hint").getString(), g.told().get(g.told().size() - 1).replace("[action bar] ", ""));
        assertTrue(g.overworld().m_8055_(table).m_60713_(Blocks.f_50091_));
        d.addResearch("arkane_werkbank");
        g.useItemOn(table, Direction.UP, InteractionHand.MAIN_HAND);
        assertTrue(g.overworld().m_8055_(table).m_60713_(ModBlocks.ARCANE_WORKBENCH.get()));
        // Conversion takes exactly the configured cost from the held wand: 100 - cost.
        assertEquals(100 - Config.ARCANE_WORKBENCH_CONVERT_COST.get(), WandItem.getMana(held), 1e-4);

        g.player().m_20260_(false);
        g.useItemOn(table, Direction.UP, InteractionHand.MAIN_HAND);
        ArcaneWorkbenchMenu menu = assertInstanceOf(ArcaneWorkbenchMenu.class, g.player().f_36096_);
        assertInstanceOf(ArcaneWorkbenchScreen.class, Minecraft.m_91087_().f_91080_, "the client shows the workbench's screen");
        // Server menu and client player's menu must agree on this field, showing both sides opened
        // the same menu.
        assertEquals(menu.f_38840_, Minecraft.m_91087_().f_91074_.f_36096_.f_38840_);
        // " I" / "W " of the copper wand recipe: slots 1-9 are the grid, 10 the wand
        menu.f_38839_.get(2).m_5852_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("arkanum", "magisches_kupfer_ingot"))));
        menu.f_38839_.get(4).m_5852_(new ItemStack(ModItems.WAND_WOOD.get()));
        // The grid matches, but stabkunde is not known yet, so there is no result.
        assertEquals(ArcaneWorkbenchMenu.STATUS_RESEARCH, menu.getStatus());
        assertTrue(shown(g).contains("Recipe not yet researched"), "the screen's status shows whole");
        assertTrue(menu.f_38839_.get(0).m_7993_().m_41619_(), "no result without the research");
        d.addResearch("stabkunde");
        // Adding research does not touch the menu by itself; this call makes it recompute status
        // and result.
        menu.m_6199_(null);
        assertEquals(ArcaneWorkbenchMenu.STATUS_WAND, menu.getStatus());
        assertTrue(shown(g).contains("Needs a wand with " + menu.getManaCost() + " mana"));
        ItemStack power = new ItemStack(ModItems.WAND_WOOD.get());
        // 5 mana is below the recipe's cost, which gives the mana status.
        WandItem.setMana(power, 5);
        menu.f_38839_.get(10).m_5852_(power);
        assertEquals(ArcaneWorkbenchMenu.STATUS_MANA, menu.getStatus());
        assertTrue(menu.f_38839_.get(0).m_7993_().m_41619_());
        WandItem.setMana(power, 50);
        // Setting the slot again after changing the mana makes the menu read the wand anew.
        menu.f_38839_.get(10).m_5852_(power);
        assertEquals(ArcaneWorkbenchMenu.STATUS_OK, menu.getStatus());
        assertEquals(ModItems.WAND_COPPER.get(), menu.f_38839_.get(0).m_7993_().m_41720_());
        int cost = menu.getManaCost();
        assertTrue(cost > 0);

        g.clickSlot(0, 0, ClickType.PICKUP);   // take the result, then put it in the inventory
        assertEquals(ModItems.WAND_COPPER.get(), menu.m_142621_().m_41720_());
        g.clickSlot(11, 0, ClickType.PICKUP);
        assertTrue(g.player().m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == ModItems.WAND_COPPER.get()));
        // The recipe's mana comes out of the wand in slot 10: 50 - cost.
        assertEquals(50 - cost, WandItem.getMana(power), 1e-4);
        for (int i = 1; i <= 9; i++) assertTrue(menu.f_38839_.get(i).m_7993_().m_41619_(), "the grid was used up");
        assertEquals(ArcaneWorkbenchMenu.STATUS_NONE, menu.getStatus());
        g.clickSlot(10, 0, ClickType.QUICK_MOVE);
        // Two wood wands now: the held one and the one moved from slot 10, since the grid's wand
        // was used up.
        assertTrue(menu.f_38839_.get(10).m_7993_().m_41619_() && g.player().m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == ModItems.WAND_WOOD.get()).count() == 2, "shift-click moves the wand to the inventory");
        // A wand left in the grid checks that closing hands it back.
        menu.f_38839_.get(5).m_5852_(new ItemStack(ModItems.WAND_WOOD.get()));
        Minecraft.m_91087_().f_91080_.m_7933_(256, 0, 0);   // Escape closes the screen and the server's menu
        // After closing, the player's open menu is the player's own inventory menu again.
        assertSame(g.player().f_36095_, g.player().f_36096_);
        // Three wood wands: the two from before plus the one returned from slot 5.
        assertEquals(3, g.player().m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == ModItems.WAND_WOOD.get()).count(), "closing hands the grid back");
    }
}
