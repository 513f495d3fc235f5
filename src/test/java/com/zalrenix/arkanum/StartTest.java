/*
 * Integration tests that boot the full game through Main.boot in a temporary directory and then
 * inspect the live state. They cover registries and configs after loading, the definition stores
 * on server and client, a player's arcane data across restart and respawn, and the contents of the
 * creative tab. Each test boots its own game, except that the player-data test boots twice on one
 * directory so the second game reads what the first saved.
 */
package com.zalrenix.arkanum;

import static org.junit.jupiter.api.Assertions.*;

import com.zalrenix.arkanum.client.ClientData;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModBlockEntities;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.registry.ModCreativeTabs;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.registry.ModFeatures;
import com.zalrenix.arkanum.registry.ModItems;
import com.zalrenix.arkanum.registry.ModLootModifiers;
import com.zalrenix.arkanum.registry.ModMenus;
import com.zalrenix.arkanum.registry.ModRecipes;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** Mod load, definitions load and sync, player data, creative tab: the game started through the launcher. */
class StartTest {

    /**
     * Each call starts a fresh game in the given directory; reusing a directory continues the
     * world saved there.
     */
    static Game boot(Path dir) { return Main.boot(dir); }
    static Game boot() throws Exception { return boot(Files.createTempDirectory("arkanum-start")); }
    /**
     * orElseThrow turns a missing capability into a test failure instead of a null.
     */
    static ArcanePlayerData data(ServerPlayer p) { return ArcanePlayerData.get(p).orElseThrow(); }

    /** The loader built ArkanumMod; each of its ten DeferredRegisters is filled and bound; configs loaded; living types have attributes. */
    @Test void modLoadFillsEveryRegister() throws Exception {
        Game game = boot();
        assertInstanceOf(ArkanumMod.class, Main.mods().get("arkanum"));
        // The list mirrors the ten register calls in the ArkanumMod constructor, so a register
        // added there is only checked once it is also added here.
        List<DeferredRegister<?>> registers = List.of(ModBlocks.BLOCKS, ModItems.ITEMS, ModBlockEntities.BLOCK_ENTITIES, ModEntities.ENTITIES,
                ModMenus.MENUS, ModCreativeTabs.TABS, ModFeatures.FEATURES, ModRecipes.TYPES, ModRecipes.SERIALIZERS, ModLootModifiers.SERIALIZERS);
        for (DeferredRegister<?> reg : registers) {
            assertFalse(reg.getEntries().isEmpty(), reg.getRegistryName().toString());
            for (RegistryObject<?> o : reg.getEntries()) assertTrue(o.isPresent(), "unbound " + o.getId());
        }
        // Counting keys in the arkanum namespace shows that blocks and items come only from these
        // registers; a block or item registered any other way would make the counts differ.
        assertEquals(ModBlocks.BLOCKS.getEntries().size(), ForgeRegistries.BLOCKS.getKeys().stream().filter(k -> k.m_135827_().equals("arkanum")).count());
        assertEquals(ModItems.ITEMS.getEntries().size(), ForgeRegistries.ITEMS.getKeys().stream().filter(k -> k.m_135827_().equals("arkanum")).count());
        assertTrue(Config.SPEC.isLoaded() && ClientConfig.SPEC.isLoaded());
        int living = 0;
        for (RegistryObject<?> o : ModEntities.ENTITIES.getEntries()) {
            // Every entity type is instantiated in the overworld; only the living ones must have
            // default attributes, and there must be at least eleven of them.
            Entity e = ((net.minecraft.world.entity.EntityType<?>) o.get()).m_20615_(game.overworld());
            if (e instanceof LivingEntity) { living++; assertNotNull(DefaultAttributes.m_22297_(e.m_6095_()), "no attributes for " + o.getId()); }
        }
        assertTrue(living > 10);
        assertFalse(Main.spawnPlacements().getEntries().isEmpty());
    }

    /** DataLoaders fill the server's store from every data file of the four groups; the datapack sync brings the same to the client. */
    @Test void definitionsLoadAndReachTheClient() throws Exception {
        // Cleared first, so the equality below proves that this boot's sync filled the client
        // store and that nothing was left over from an earlier test in the same JVM.
        DefinitionStore.CLIENT.raw.clear();
        boot();
        ClasspathResourceManager data = new ClasspathResourceManager("data");
        for (String type : DefinitionStore.TYPES) {
            // The expected count is the number of .json files under data/<type> on the classpath,
            // and each file must appear as one raw entry on the server.
            int files = data.listResources(type, rl -> rl.m_135815_().endsWith(".json")).size();
            assertEquals(files, DefinitionStore.SERVER.raw.get(type).size(), type);
        }
        assertFalse(DefinitionStore.SERVER.aspects.isEmpty());
        // The raw maps are compared whole, while the parsed maps are compared only by their key
        // sets.
        assertEquals(DefinitionStore.SERVER.raw, DefinitionStore.CLIENT.raw);
        assertEquals(DefinitionStore.SERVER.aspects.keySet(), DefinitionStore.CLIENT.aspects.keySet());
        assertEquals(DefinitionStore.SERVER.research.keySet(), DefinitionStore.CLIENT.research.keySet());
        assertEquals(DefinitionStore.SERVER.spells.keySet(), DefinitionStore.CLIENT.spells.keySet());
    }

    /** The capability is attached, synced to ClientData, saved with the player, loaded on the next start and copied on death. */
    @Test void playerDataSurvivesSaveLoadAndDeath() throws Exception {
        Path dir = Files.createTempDirectory("arkanum-player");
        Game game = boot(dir);
        game.command("/arkanum knowledge Dev 25");
        game.command("/arkanum instability Dev 40");
        game.command("/arkanum tier Dev 3");
        // The client mirror holds the values right after the commands, with no restart in between.
        assertEquals(25, ClientData.PLAYER.getKnowledge());
        assertEquals(3, ClientData.PLAYER.getTier());

        game = boot(dir); // the last game stopped and saved its player; the new one loads it
        ArcanePlayerData loaded = data(game.player());
        assertEquals(25, loaded.getKnowledge());
        assertEquals(40f, loaded.getInstability());
        assertEquals(25, ClientData.PLAYER.getKnowledge());

        ServerPlayer old = game.player();
        // respawn(true) is a death respawn: knowledge and tier carry over while instability
        // resets; respawn(false) further down keeps instability.
        ServerPlayer respawned = game.respawn(true);
        assertNotSame(old, respawned);
        assertEquals(25, data(respawned).getKnowledge());
        assertEquals(3, data(respawned).getTier());
        assertEquals(0f, data(respawned).getInstability(), "a death clears instability");
        assertEquals(0f, ClientData.PLAYER.getInstability(), "the respawn syncs the client");
        game.command("/arkanum instability Dev 10");
        assertEquals(10f, data(game.respawn(false)).getInstability(), "a clone that is no death keeps it");
    }

    /** The creative tab arkanum:main lists every item the mod registers. */
    @Test void creativeTabListsTheModsItems() throws Exception {
        Game game = boot();
        List<ItemStack> tab = game.openCreativeInventory().get(new ResourceLocation("arkanum", "main"));
        Set<ResourceLocation> listed = tab.stream().map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_())).collect(Collectors.toSet());
        Set<ResourceLocation> items = ModItems.ITEMS.getEntries().stream().map(RegistryObject::getId).collect(Collectors.toSet());
        // Set equality catches missing or foreign items, and the size check also rules out an item
        // listed twice.
        assertEquals(items, listed);
        assertEquals(ModItems.ITEMS.getEntries().size(), tab.size());
    }
}
