// Stand-in for Forge's LootModifierManager (the game is not served here): reads the global loot modifiers that forge:loot_modifiers/global_loot_modifiers.json lists and applies them to rolled loot.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LootModifierManager implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(LootModifierManager.class);
    /**
     * This list is static here, so one list serves every server in the process, while Forge keeps
     * the loaded modifiers on the manager instance.
     */
    private static List<IGlobalLootModifier> modifiers = List.of();

    @Override public void reloadNow(ResourceManager manager) {
        Set<ResourceLocation> entries = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, Resource> e : manager.listResources("loot_modifiers", rl -> rl.m_135827_().equals("forge") && rl.m_135815_().equals("loot_modifiers/global_loot_modifiers.json")).entrySet()) {
            try (Reader in = e.getValue().m_215508_()) {
                JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
                if (o.has("replace") && o.get("replace").getAsBoolean()) entries.clear();
                // A repeated id keeps its first place in the order here, while Forge removes and
                // re-adds it, which moves it to the end.
                for (JsonElement en : o.getAsJsonArray("entries")) entries.add(new ResourceLocation(en.getAsString()));
            } catch (Exception ex) { LOGGER.error("Couldn't read {}", e.getKey(), ex); }
        }
        ForgeRegistry<Codec<? extends IGlobalLootModifier>> codecs = RegistryManager.ACTIVE.getRegistry(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        List<IGlobalLootModifier> out = new ArrayList<>();
        for (ResourceLocation id : entries) {
            ResourceLocation file = new ResourceLocation(id.m_135827_(), "loot_modifiers/" + id.m_135815_() + ".json");
            try (Reader in = manager.m_213713_(file).orElseThrow(() -> new IllegalStateException("missing " + file)).m_215508_()) {
                JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
                Codec<? extends IGlobalLootModifier> codec = codecs.getValue(new ResourceLocation(o.get("type").getAsString()));
                if (codec == null) throw new IllegalStateException("unknown type " + o.get("type"));
                var parsed = codec.parse(JsonOps.INSTANCE, o);
                out.add(parsed.result().orElseThrow(() -> new IllegalStateException(parsed.error().get().message())));
            } catch (Exception ex) { LOGGER.error("Couldn't load loot modifier {}", id, ex); }
        }
        modifiers = List.copyOf(out);
        LOGGER.info("Loaded {} global loot modifiers", modifiers.size());
    }

    /** Forge's hook after a table is rolled: every modifier in turn (each checks its own conditions). */
    public static ObjectArrayList<ItemStack> modify(ResourceLocation table, ObjectArrayList<ItemStack> loot, LootContext ctx) {
        ctx.setQueriedLootTableId(table);
        for (IGlobalLootModifier m : modifiers) loot = m.apply(loot, ctx);
        return loot;
    }
}
