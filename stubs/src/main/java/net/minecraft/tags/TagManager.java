// Stand-in for Minecraft's TagManager (the game is not served here): reads the block and item tags under data/*/tags and binds them to the registered blocks and items.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class TagManager {
    /** Loads block and item tags and binds them; an entry naming nothing registered is left out. */
    public static void loadAndBind(ResourceManager resources) {
        bind(resources, "tags/blocks", Registries.f_256747_, ForgeRegistries.BLOCKS, b -> b.builtInRegistryHolder());
        bind(resources, "tags/items", Registries.f_256913_, ForgeRegistries.ITEMS, i -> i.builtInRegistryHolder());
    }

    private static <T> void bind(ResourceManager resources, String dir, ResourceKey<? extends Registry<T>> key,
                                 IForgeRegistry<T> registry, Function<T, Holder.Reference<T>> holder) {
        Map<ResourceLocation, List<String>> raw = new HashMap<>();
        for (Map.Entry<ResourceLocation, Resource> e : resources.listResources(dir, id -> id.m_135815_().endsWith(".json")).entrySet()) {
            String path = e.getKey().m_135815_();
            ResourceLocation tag = new ResourceLocation(e.getKey().m_135827_(), path.substring(dir.length() + 1, path.length() - 5));
            try (Reader r = e.getValue().m_215508_()) {
                JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                List<String> values = raw.computeIfAbsent(tag, k -> new ArrayList<>());
                if (o.has("replace") && o.get("replace").getAsBoolean()) values.clear();
                for (JsonElement v : o.getAsJsonArray("values"))
                    values.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
            } catch (Exception ex) {
                // One unreadable file aborts the whole load; the game's loader logs it and goes
                // on.
                throw new IllegalStateException("Couldn't read tag " + tag + " from " + e.getKey(), ex);
            }
        }
        Map<T, Set<TagKey<T>>> byValue = new HashMap<>();
        for (ResourceLocation tag : raw.keySet()) {
            TagKey<T> tk = TagKey.m_203882_(key, tag);
            for (T v : resolve(tag, raw, registry, new HashSet<>())) byValue.computeIfAbsent(v, k -> new HashSet<>()).add(tk);
        }
        for (T v : registry.getValues()) holder.apply(v).bindTags(byValue.getOrDefault(v, Set.of()));
    }

    private static <T> Set<T> resolve(ResourceLocation tag, Map<ResourceLocation, List<String>> raw, IForgeRegistry<T> registry, Set<ResourceLocation> seen) {
        Set<T> out = new LinkedHashSet<>();
        if (!seen.add(tag)) return out;
        for (String entry : raw.getOrDefault(tag, List.of())) {
            if (entry.startsWith("#")) out.addAll(resolve(new ResourceLocation(entry.substring(1)), raw, registry, seen));
            else {
                ResourceLocation id = new ResourceLocation(entry);
                // An unregistered id, or a # reference to a tag no file defines, is dropped
                // silently, whereas the game's tag loader fails the whole tag when a required
                // reference is missing.
                if (registry.containsKey(id)) out.add(registry.getValue(id));
            }
        }
        return out;
    }
}
