// Stand-in for Forge's IGlobalLootModifier (the game is not served here): only what the mod calls.
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import org.jetbrains.annotations.NotNull;

public interface IGlobalLootModifier {
    /** Conditions are read from the JSON the loot modifier files hold (the loot data's own condition types). */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = new Codec<>() {
        public <T> DataResult<com.mojang.datafixers.util.Pair<LootItemCondition[], T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            if (!(input instanceof com.google.gson.JsonElement json)) return DataResult.error(() -> "Loot item conditions are read from JSON only by the stand-in host");
            try { return DataResult.success(com.mojang.datafixers.util.Pair.of(net.minecraft.world.level.storage.loot.LootDataManager.conditions(json).toArray(new LootItemCondition[0]), ops.empty())); }
            catch (RuntimeException e) { return DataResult.error(e::getMessage); }
        }
        public <T> DataResult<T> encode(LootItemCondition[] input, com.mojang.serialization.DynamicOps<T> ops, T prefix) { return DataResult.error(() -> "Loot item conditions are not written by the stand-in host"); }
    };
    @NotNull ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
    Codec<? extends IGlobalLootModifier> codec();
}
