// Stand-in for Minecraft's LootDataManager (the game is not served here): loads data/*/loot_tables, lets Forge's LootTableLoadEvent change each table, serves them by id.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.entries.EmptyLootItem;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LootDataManager implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(LootDataManager.class);
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    /** The table with that id, or the empty table. */
    public LootTable getLootTable(ResourceLocation id) { return tables.getOrDefault(id, LootTable.f_79105_); }

    @Override public void reloadNow(ResourceManager manager) {
        tables.clear();
        for (Map.Entry<ResourceLocation, Resource> e : manager.listResources("loot_tables", rl -> rl.m_135815_().endsWith(".json")).entrySet()) {
            String path = e.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(e.getKey().m_135827_(), path.substring("loot_tables/".length(), path.length() - ".json".length()));
            LootTable table;
            try (Reader in = e.getValue().m_215508_()) { table = table(JsonParser.parseReader(in).getAsJsonObject()); }
            catch (Exception ex) { LOGGER.error("Couldn't parse loot table {}", id, ex); continue; }
            table.setLootTableId(id);
            LootTableLoadEvent event = new LootTableLoadEvent(id, table);
            if (MinecraftForge.EVENT_BUS.post(event)) table = LootTable.f_79105_;
            else table = event.getTable();
            tables.put(id, table);
        }
        LOGGER.info("Loaded {} loot tables", tables.size());
    }

    static LootTable table(JsonObject o) {
        LootTable table = new LootTable();
        if (!o.has("pools")) return table;
        for (JsonElement p : o.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            LootPool.Builder b = LootPool.m_79043_().m_165133_(number(pool.get("rolls")));
            // A pool without a name field stays nameless here, whereas Forge never leaves a pool
            // nameless, so getPool and addPool's duplicate check can see such pools differently.
            if (pool.has("name")) b.name(pool.get("name").getAsString());
            for (LootItemCondition c : conditions(pool.get("conditions"))) b.when(c);
            for (JsonElement en : pool.getAsJsonArray("entries")) {
                JsonObject entry = en.getAsJsonObject();
                String type = entry.get("type").getAsString();
                LootPoolSingletonContainer.Builder<?> eb = switch (type) {
                    case "minecraft:item" -> {
                        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.get("name").getAsString()));
                        if (item == null) throw new IllegalArgumentException("Unknown item " + entry.get("name"));
                        yield LootItem.m_79579_(item);
                    }
                    case "minecraft:empty" -> EmptyLootItem.m_79533_();
                    // Tag, loot_table, alternatives, group and other entry types, which the game
                    // reads, throw here, so reloadNow logs and drops the table.
                    default -> throw new IllegalArgumentException("Loot entry type " + type + " is not read by the stand-in host");
                };
                if (entry.has("weight")) eb.m_79707_(entry.get("weight").getAsInt());
                for (LootItemCondition c : conditions(entry.get("conditions"))) eb.when(c);
                if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions")) {
                    JsonObject fo = f.getAsJsonObject();
                    List<LootItemCondition> when = conditions(fo.get("conditions"));
                    LootItemFunction.Builder fb = switch (fo.get("function").getAsString()) {
                        // The game's add flag is ignored; the count is always replaced.
                        case "minecraft:set_count" -> () -> ((LootItemConditionalFunction) SetItemCountFunction.m_165412_(number(fo.get("count"))).build()).when(when);
                        case "minecraft:copy_nbt" -> () -> copyNbt(fo);
                        // Functions such as apply_bonus, which change the count in the game, leave
                        // the stack as it is here.
                        default -> () -> new LootItemFunction() {};   // the other functions change nothing the stand-in keeps
                    };
                    eb.m_79078_(fb);
                }
                b.m_79076_(eb);
            }
            table.addPool(b.m_79082_());
        }
        return table;
    }

    /** copy_nbt from the block entity's saved data: each op puts the source path's tag at the target path of the stack's tag. */
    static LootItemFunction copyNbt(JsonObject fo) {
        JsonElement src = fo.get("source");
        String source = src.isJsonObject() ? src.getAsJsonObject().get("type").getAsString() : src.getAsString();
        // The game also copies from this, killer, killer_player and command storage.
        if (!source.endsWith("block_entity")) throw new IllegalArgumentException("copy_nbt source " + source + " is not read by the stand-in host");
        List<String[]> ops = new ArrayList<>();
        for (JsonElement op : fo.getAsJsonArray("ops")) ops.add(new String[]{op.getAsJsonObject().get("source").getAsString(), op.getAsJsonObject().get("target").getAsString()});
        return new LootItemFunction() {
            @Override public net.minecraft.world.item.ItemStack apply(net.minecraft.world.item.ItemStack stack, LootContext ctx) {
                if (ctx.blockEntity() == null) return stack;
                net.minecraft.nbt.CompoundTag data = ctx.blockEntity().m_187482_();
                for (String[] op : ops) {
                    net.minecraft.nbt.Tag value = data;
                    // Splits paths on dots only and always replaces the target; the game reads
                    // full NBT paths and also appends or merges.
                    for (String key : op[0].split("\\.")) value = value instanceof net.minecraft.nbt.CompoundTag c && c.m_128441_(key) ? c.m_128423_(key) : null;
                    if (value == null) continue;
                    net.minecraft.nbt.CompoundTag at = stack.m_41784_();
                    String[] path = op[1].split("\\.");
                    for (int i = 0; i < path.length - 1; i++) { if (!at.m_128441_(path[i])) at.m_128365_(path[i], new net.minecraft.nbt.CompoundTag()); at = at.m_128469_(path[i]); }
                    at.m_128365_(path[path.length - 1], value.m_6426_());
                }
                return stack;
            }
        };
    }

    static NumberProvider number(JsonElement n) {
        // A missing value gives 1, where the game rejects a pool without rolls.
        if (n == null) return ConstantValue.m_165692_(1);
        if (n.isJsonPrimitive()) return ConstantValue.m_165692_(n.getAsFloat());
        JsonObject o = n.getAsJsonObject();
        if (o.has("min")) return UniformGenerator.m_165780_(o.get("min").getAsFloat(), o.get("max").getAsFloat());
        return ConstantValue.m_165692_(o.get("value").getAsFloat());
    }

    /** Reads loot conditions: survives_explosion (nothing explodes here), block_state_property, random_chance, forge:loot_table_id. */
    public static List<LootItemCondition> conditions(JsonElement list) {
        List<LootItemCondition> out = new ArrayList<>();
        if (list == null) return out;
        for (JsonElement c : list.getAsJsonArray()) {
            JsonObject o = c.getAsJsonObject();
            String type = o.get("condition").getAsString();
            out.add(switch (type) {
                case "minecraft:survives_explosion" -> ctx -> true;
                case "minecraft:random_chance" -> { float chance = o.get("chance").getAsFloat(); yield ctx -> ctx.m_230907_().m_188501_() < chance; }
                case "forge:loot_table_id" -> { ResourceLocation id = new ResourceLocation(o.get("loot_table_id").getAsString()); yield ctx -> id.equals(ctx.getQueriedLootTableId()); }
                case "minecraft:block_state_property" -> {
                    // Ignores the condition's block field and min/max ranges, which the game
                    // checks: any block with matching exact property strings passes.
                    JsonObject props = o.has("properties") ? o.getAsJsonObject("properties") : new JsonObject();
                    yield ctx -> {
                        BlockState s = ctx.blockState();
                        if (s == null) return false;
                        for (Map.Entry<String, JsonElement> p : props.entrySet()) {
                            Property<?> prop = s.m_60734_().getStateDefinition().getProperty(p.getKey());
                            if (prop == null || !valueName(s, prop).equals(p.getValue().getAsString())) return false;
                        }
                        return true;
                    };
                }
                default -> throw new IllegalArgumentException("Loot condition " + type + " is not read by the stand-in host");
            });
        }
        return out;
    }

    private static <T extends Comparable<T>> String valueName(BlockState s, Property<T> prop) { return prop.getValueName(s.m_61143_(prop)); }
}
