/*
 * Boots a fresh game before every test and checks what the client shows from the server's state.
 * It covers the HUD and lens lines, read back as strings from ClientRender.gui, item tooltips,
 * texts under the language setting, renderer registration and drawing, the broom camera and FOV,
 * and glow render types under the shader setting. Changes on the server reach the client only
 * after ticks, and player data changes also need PlayerDataEvents.sync, so most steps tick between
 * acting and reading. Client settings a test changes are put back in finally blocks, so a failing
 * assertion does not pass them on to the next test.
 */
package com.zalrenix.arkanum.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.zalrenix.arkanum.ClientConfig;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.blockentity.EssentiaJarBlockEntity;
import com.zalrenix.arkanum.entity.BroomEntity;
import com.zalrenix.arkanum.item.EssentiaPhialItem;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.material.ModMaterial;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModBlockEntities;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModItems;
import com.zalrenix.arkanum.spell.ParticleHelper;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.main.ClientRender;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the client side draws, shows and says (JEI is in compat.jei.JeiPluginTest). */
class ClientJobsTest {
    @TempDir Path dir;
    Game game;
    ServerPlayer p;
    BlockPos front;

    /**
     * Fixed look angles make front a set target three blocks along z from the eye. Later tests put
     * the ore, stone, jar and node light there.
     */
    @BeforeEach void boot() {
        game = Main.boot(dir);
        p = game.player();
        p.m_146922_(0f);
        p.m_146926_(0f);
        var eye = p.m_146892_();
        front = BlockPos.m_274561_(eye.f_82479_, eye.f_82480_, eye.f_82481_ + 3);
    }

    /** The arcane HUD with a wand, the goggles on an ore, the analyzer lens while scanning it and its feedback from the server. */
    @Test void hudOverlaysDrawWhatThePlayerHas() {
        ItemStack wand = new ItemStack(ModItems.WAND_WOOD.get());
        WandItem.setSpells(wand, List.of("arkanes_geschoss", "flammenring"));
        WandItem.setSelectedSpell(wand, "flammenring");
        WandItem.setMana(wand, 12f);
        p.m_21008_(InteractionHand.MAIN_HAND, wand);
        // Two ticks let the instability command and the held wand reach the client before the HUD
        // is read.
        game.command("arkanum instability Dev 50");
        game.tick(2);
        List<String> hud = ClientRender.gui(0f);
        // The HUD must name the selected spell, not the first one, and show mana as current over
        // the wand's 100.
        assertTrue(hud.containsAll(List.of("Ring of Flames I", "12 / 100", "Instability 50", "✦ 0", "◆ 0/30")), hud.toString());

        // Goggles on, nothing arcane in hand: only the ore's aspect symbols, without amounts while unscanned.
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        game.command("arkanum instability Dev 0");
        game.overworld().m_7731_(front, ModBlocks.ORES.get(ModMaterial.ARKANIT).get().m_49966_(), 3);
        p.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.GOGGLES.get()));
        game.tick(2);
        // Only the three aspect symbols of the arcanite ore show. With no scan yet, no amounts
        // follow them.
        assertEquals(List.of("□", "⚙", "✦"), ClientRender.gui(0f));

        // The analyzer in use: the lens alone (HUD and goggles step aside), scanning, then scanned with amounts and the server's feedback.
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ANALYZER.get()));
        game.tick(1);
        // The analyzer is used and held. 10 ticks in it is still scanning, and 22 ticks in the
        // scan has finished.
        game.useItem(InteractionHand.MAIN_HAND);
        game.tick(10);
        List<String> lens = ClientRender.gui(0f);
        // Lens lines are compared from the block name to the end, so lines drawn before it do not
        // matter.
        assertEquals(List.of("Arcanite Ore", "□", "⚙", "✦", "Analysing…"), lens.subList(lens.indexOf("Arcanite Ore"), lens.size()));
        game.tick(12);
        lens = ClientRender.gui(0f);
        assertEquals(List.of("Arcanite Ore", "Uncommon  ·  Strength 5", "□", "2", "⚙", "2", "✦", "1", "Already analysed",
                "New aspect discovered: Earth", "New aspect discovered: Metal", "New aspect discovered: Magic", "Recorded: 1"),
                lens.subList(lens.indexOf("Arcanite Ore"), lens.size()));
        game.releaseUsing();
        List<String> after = ClientRender.gui(0f);
        // After release the block name is gone, the counters read 1 and 6/30 after this first
        // scan, and the recorded count stays.
        assertTrue(after.containsAll(List.of("✦ 1", "◆ 6/30", "Recorded: 1")) && !after.contains("Arcanite Ore"), after.toString());

        // A game block in the look: the lens names it.
        game.overworld().m_7731_(front, Blocks.f_50069_.m_49966_(), 3);
        game.useItem(InteractionHand.MAIN_HAND);
        game.tick(2);
        assertTrue(ClientRender.gui(0f).contains("Stone"), ClientRender.gui(0f).toString());
        game.releaseUsing();

        // A node in the look, mid-block inside its light: the goggles show its aspects, the lens reads the node.
        game.overworld().m_7731_(front, Blocks.f_50016_.m_49966_(), 3);
        // Moving half a block along z puts the eye inside the light the node command makes at
        // front.
        p.m_6021_(p.m_20185_(), p.m_20186_(), p.m_20189_() + 0.5);
        game.command("arkanum node bright feuer 40");
        game.tick(2);
        // The node leaves a light block at front, and the goggles look through it to the node's
        // aspect and its 40.
        assertTrue(game.overworld().m_8055_(front).m_60713_(Blocks.f_152480_));
        assertTrue(ClientRender.gui(0f).containsAll(List.of("△", "40")), ClientRender.gui(0f).toString());
        game.useItem(InteractionHand.MAIN_HAND);
        game.tick(2);
        assertTrue(ClientRender.gui(0f).contains("Arcane Node"), ClientRender.gui(0f).toString());
    }

    /** The HUD's rules: no panel without magic in hand, an empty wand says so, the lens asks for a target, F1 hides everything. */
    @Test void overlaysStayOutOfTheWay() {
        game.tick(1);
        // With nothing arcane around, the GUI must draw no lines at all.
        assertEquals(List.of(), ClientRender.gui(0f), "nothing arcane, no instability, no goggles");
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WAND_WOOD.get()));
        game.tick(1);
        List<String> hud = ClientRender.gui(0f);
        // The label is cut to the panel ("No spells in this wand" does not fit), the ghost runes stand in for the spells.
        assertEquals(List.of("✦", "No spells in this", "0 / 100"), hud.subList(0, 3));
        // A wand with no mana at 0 instability shows no instability line.
        assertFalse(hud.stream().anyMatch(t -> t.startsWith("Instability")), hud.toString());
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ANALYZER.get()));
        p.m_146926_(-90f);   // at the sky
        game.tick(1);
        game.useItem(InteractionHand.MAIN_HAND);
        game.tick(2);
        // The prompt is the lens's last line when the look hits nothing.
        assertEquals("Aim at something to analyse", ClientRender.gui(0f).get(ClientRender.gui(0f).size() - 1));
        // This option hides every line. It is global client state, so it is reset in finally.
        Minecraft.m_91087_().f_91066_.f_92062_ = true;
        try { assertEquals(List.of(), ClientRender.gui(0f)); } finally { Minecraft.m_91087_().f_91066_.f_92062_ = false; }
    }

    static List<String> tooltip(ItemStack stack) {
        // Builds the tooltip for the client's local player with a supplier that always answers
        // false, then reads each line as plain text.
        return stack.m_41651_(Minecraft.m_91087_().f_91074_, () -> false).stream().map(c -> c.getString()).toList();
    }

    /** Aspects of a scanned item (with shift or goggles), the hint for an unscanned one, a jar item's essentia. */
    @Test void tooltipsShowAspectsAndJarContents() {
        ItemStack ingot = new ItemStack(ModItems.REFINED.get(ModMaterial.ARKANIT).get());
        assertEquals(List.of("Arcanite Ingot"), tooltip(ingot), "unscanned, no goggles: nothing added");
        p.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.GOGGLES.get()));
        game.tick(1);
        // Goggles alone give an unscanned item two unknown marks and a research hint.
        assertEquals(List.of("Arcanite Ingot", "? ?", "✦ Not researched – scan it with the analyzer"), tooltip(ingot));
        p.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        // The scan is recorded on the server's copy of the data, and sync plus a tick carry it to
        // the client before the tooltip is read again.
        ArcanePlayerData.get(p).orElseThrow().addScan("item:arkanum:arkanit_ingot");
        PlayerDataEvents.sync(p);
        game.tick(1);
        assertEquals(List.of("Arcanite Ingot", "[Shift] Aspects"), tooltip(ingot));
        // The key is held only for the one assertion and released in finally, so later tooltips
        // are built without it.
        InputConstants.setKeyDown(340, true);
        try { assertEquals(List.of("Arcanite Ingot", "Metal 3  Magic 2"), tooltip(ingot)); }
        finally { InputConstants.setKeyDown(340, false); }

        // A broken jar's item carries its essentia; aspects the player does not know stay hidden.
        assertEquals(List.of("Essentia Jar", "Empty"), tooltip(new ItemStack(ModBlocks.ESSENTIA_JAR.get())));
        game.overworld().m_7731_(front, ModBlocks.ESSENTIA_JAR.get().m_49966_(), 3);
        ((EssentiaJarBlockEntity) game.overworld().m_7702_(front)).essentia().add("feuer", 40);
        game.breakBlock(front);
        // The jar item is taken from the first item entity within two blocks of where the jar
        // stood.
        ItemStack jar = game.overworld().m_45976_(ItemEntity.class, new AABB(front).m_82400_(2)).get(0).m_32055_();
        // The capacity of 256 shows, but the aspect stays masked until discoverAspect and a sync
        // reveal Fire.
        assertEquals(List.of("Essentia Jar", "40 / 256 ???"), tooltip(jar));
        ArcanePlayerData.get(p).orElseThrow().discoverAspect("feuer");
        PlayerDataEvents.sync(p);
        game.tick(1);
        assertEquals(List.of("Essentia Jar", "40 / 256 Fire"), tooltip(jar));
    }

    /** The mod's texts (ModLanguage, BookLang) follow ClientConfig.LANGUAGE; "auto" follows the game's language. */
    @Test void languageFollowsTheSetting() {
        game.tick(1);
        // Each row gives a setting and the three texts expected for it: the HUD instability line,
        // a broom message and a BookLang text.
        String[][] want = {{"de", "Instabilität 5", "Dieser Besen ist zu schwach für Kunststücke", "Leer"},
                {"en", "Instability 5", "This broom is too weak for tricks", "Empty"},
                {"auto", "Instability 5", "This broom is too weak for tricks", "Empty"}};   // the game's language is English
        try {
            for (String[] w : want) {
                ClientConfig.LANGUAGE.set(w[0]);
                assertEquals(List.of(w[1], w[2], w[3]), texts(), w[0]);
            }
            // Under auto, switching the game to German switches the mod's texts as well, while an
            // explicit en overrides the game's language.
            game.setLanguage("de_de");
            assertEquals(List.of("Instabilität 5", "Dieser Besen ist zu schwach für Kunststücke", "Leer"), texts(), "auto, German game");
            ClientConfig.LANGUAGE.set("en");
            assertEquals(List.of("Instability 5", "This broom is too weak for tricks", "Empty"), texts(), "en over a German game");
        } finally {
            // Both settings are restored so that other tests see English.
            ClientConfig.LANGUAGE.set("auto");
            game.setLanguage("en_us");
        }
    }

    static List<String> texts() {
        return List.of(Component.m_237110_("arkanum.hud.instability", 5).getString(), ModLang.tr("msg.broom.trick_tier").getString(),
                BookLang.t("Leer", "Empty"));
    }

    /** Every entity type and block entity type has its renderer, which renders a live instance; the keys, item properties and colour. */
    @Test void renderersRenderEveryLiveInstance() {
        List<EntityType<?>> types = ModEntities.ENTITIES.getEntries().stream().<EntityType<?>>map(RegistryObject::get).toList();
        // The entity renderer map must hold exactly the registered entity types, and the block
        // entity map all block entity types except the spell desk.
        assertEquals(Set.copyOf(types), ClientRender.entityRenderers().keySet());
        Set<BlockEntityType<?>> withRenderer = ModBlockEntities.BLOCK_ENTITIES.getEntries().stream().<BlockEntityType<?>>map(RegistryObject::get)
                .filter(t -> t != ModBlockEntities.SPELL_DESK.get()).collect(Collectors.toSet());
        assertEquals(withRenderer, ClientRender.blockEntityRenderers().keySet());

        ServerLevel level = game.overworld();
        BlockPos at = p.m_20183_();
        int x = 0;
        for (EntityType<?> t : types) {
            Entity e = t.m_20615_(level);
            // Entities go on a grid 3 apart, starting 3 blocks out in x and z. x is raised before
            // the z term is read, so the first sits at (+3, +3), the fifth at (+15, +3), the sixth
            // at (+18, +6) and the seventh at (+3, +6).
            e.m_7678_(at.m_123341_() + 3 + (x++ % 6) * 3, at.m_123342_(), at.m_123343_() + 3 + (x / 6) * 3, 0f, 0f);
            level.m_7967_(e);
        }
        level.m_7967_(new ItemEntity(level, at.m_123341_() + 1.5, at.m_123342_(), at.m_123343_() - 1.5, new ItemStack(Items.f_42416_)));   // a dropped item: the game's own renderer
        for (BlockEntityType<?> t : withRenderer)
            level.m_7731_(at.m_7918_(-3 - x++, 0, -3), t.validBlocks().iterator().next().m_49966_(), 3);
        // The render count is one per entity type plus one per block entity. The dropped item is
        // not counted.
        assertEquals(types.size() + withRenderer.size(), ClientRender.world(level, at, 48, 0.5f));
        game.tick(1);   // and again once they have ticked (short-lived ones without a caster are gone)
        // After a tick, only entities still alive within 48 blocks are expected: a squared
        // distance of up to 48 * 48, with players and item entities left out.
        int live = (int) level.allEntities().stream().filter(e -> !(e instanceof Player || e instanceof ItemEntity) && e.m_20183_().m_123331_(at) <= 48 * 48).count();
        assertEquals(live + withRenderer.size(), ClientRender.world(level, at, 48, 0.5f));

        // The three key mappings must be among those registered through the client event.
        assertTrue(Main.clientEvent(RegisterKeyMappingsEvent.class).keys().containsAll(
                List.of(ClientSetup.CYCLE_SPELL, ClientSetup.BROOM_TRICK, ClientSetup.BROOM_DISMOUNT)));

        // Item properties and the phial's tint.
        ItemPropertyFunction filled = ItemProperties.getProperty(ModItems.ESSENTIA_PHIAL.get(), new ResourceLocation("arkanum", "filled"));
        ItemStack phial = EssentiaPhialItem.filled(ModItems.ESSENTIA_PHIAL.get(), "feuer", 8);
        // The filled property reads 0 for an empty phial and 1 for one holding 8 feuer.
        assertEquals(0f, filled.m_141951_(new ItemStack(ModItems.ESSENTIA_PHIAL.get()), null, null, 0));
        assertEquals(1f, filled.m_141951_(phial, null, null, 0));
        ItemColor tint = Main.clientEvent(RegisterColorHandlersEvent.Item.class).colors().get(ModItems.ESSENTIA_PHIAL.get());
        // Layer 0 is opaque white and layer 1 is the element colour with full alpha. An empty
        // phial's layer 1 is white with no alpha bits set.
        assertEquals(0xFFFFFFFF, tint.m_92671_(phial, 0));
        assertEquals(0xFF000000 | ParticleHelper.elementColor("feuer", true), tint.m_92671_(phial, 1));
        assertEquals(0xFFFFFF, tint.m_92671_(new ItemStack(ModItems.ESSENTIA_PHIAL.get()), 1));

        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ARCANE_BOW.get()));
        // A stack of 16 of this item goes in the off hand before the bow is used.
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42412_, 16));
        game.tick(1);
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        ItemPropertyFunction pull = ItemProperties.getProperty(ModItems.ARCANE_BOW.get(), new ResourceLocation("pull"));
        ItemPropertyFunction pulling = ItemProperties.getProperty(ModItems.ARCANE_BOW.get(), new ResourceLocation("pulling"));
        ItemStack bow = local.m_21205_();
        assertEquals(List.of(0f, 0f), List.of(pull.m_141951_(bow, null, local, 0), pulling.m_141951_(bow, null, local, 0)));
        game.useItem(InteractionHand.MAIN_HAND);
        game.tick(8);
        // Both read 0 before use. 8 ticks into drawing, pull reads 0.5 and pulling reads 1, both
        // read through the client's local player and its main-hand stack.
        assertEquals(List.of(0.5f, 1f), List.of(pull.m_141951_(bow, null, local, 0), pulling.m_141951_(bow, null, local, 0)));
        game.releaseUsing();
    }

    /** Riding a broom, the camera banks and bobs, the FOV widens with speed, and the rider's pose is pushed and popped. */
    @Test void broomCameraFovAndPoseWhileRiding() {
        // On foot first: these camera values, with the roll at index 2, and an FOV scale of 1 are
        // the baseline.
        float[] still = ClientRender.camera(0.5f);
        assertEquals(1f, ClientRender.fov());
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BROOM_3.get()));
        // The broom is placed on the block under the player and then found within 4 blocks of the
        // player's box so it can be mounted.
        game.useItemOn(p.m_20183_().m_7495_(), Direction.UP, InteractionHand.MAIN_HAND);
        BroomEntity broom = game.overworld().m_45976_(BroomEntity.class, p.m_20191_().m_82400_(4)).get(0);
        game.interact(broom, InteractionHand.MAIN_HAND);
        assertSame(broom, p.m_20202_());
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        local.f_20902_ = 1f;   // forward
        // Ten ticks of forward input build speed for the FOV check and carry the riding state to
        // the client.
        game.tick(10);
        assertTrue(local.m_20202_() instanceof BroomEntity, "the client shows the player on the broom");
        float[] riding = ClientRender.camera(0.5f);
        System.out.println("CAM " + java.util.Arrays.toString(still) + " " + java.util.Arrays.toString(riding) + " fov " + ClientRender.fov());
        assertNotEquals(still[2], riding[2], "roll");
        assertTrue(ClientRender.fov() > 1f);
        ClientRender.world(game.overworld(), p.m_20183_(), 8, 0.5f);   // the player is drawn between Pre and Post: the stack stays balanced
    }

    /** The glow layers' rules: they take the eyes render type without shaders and the emissive one with shader compatibility on; "auto" finds no Iris here. */
    @Test void glowFollowsShaderCompat() {
        // A sorter golem three blocks off gives the render something with a glow layer.
        Entity golem = ModEntities.SORTER_GOLEM.get().m_20615_(game.overworld());
        golem.m_7678_(p.m_20185_() + 3, p.m_20186_(), p.m_20189_(), 0f, 0f);
        game.overworld().m_7967_(golem);
        game.tick(1);
        try {
            // Each pair is a setting and the render type name it must produce, with exactly two
            // render types seen per frame.
            for (String[] w : new String[][] {{"off", "eyes"}, {"on", "entity_translucent_emissive"}, {"auto", "eyes"}}) {
                ClientConfig.SHADER_COMPAT.set(w[0]);
                ClientRender.world(game.overworld(), p.m_20183_(), 8, 0f);
                List<String> types = ClientRender.renderTypes().stream().map(RenderType::name).toList();
                assertTrue(types.contains(w[1]) && types.size() == 2, w[0] + " " + types);
            }
        } finally { ClientConfig.SHADER_COMPAT.set("auto"); }
    }
}
