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
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.STRING.listOf().flatXmap(
            l -> l.isEmpty() ? DataResult.success(new LootItemCondition[0]) : DataResult.error(() -> "Loot item conditions are not read by the stand-in host: " + l),
            a -> a.length == 0 ? DataResult.success(List.<String>of()) : DataResult.error(() -> "Loot item conditions are not written by the stand-in host"));

    @NotNull ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
    Codec<? extends IGlobalLootModifier> codec();
}
