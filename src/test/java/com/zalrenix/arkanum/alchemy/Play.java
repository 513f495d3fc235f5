package com.zalrenix.arkanum.alchemy;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.player.ArcanePlayerData;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Game;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/** What the tests of this package do as the player: place, hold, use; and what the player was told. */
final class Play {
    final Game game;

    Play() {
        try { game = Main.boot(Files.createTempDirectory("arkanum-i7")); } catch (java.io.IOException e) { throw new RuntimeException(e); }
    }

    static ItemStack stack(String id, int n) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)), n);
    }

    void place(BlockPos p, Block b) { game.player().m_9236_().m_46597_(p, b.m_49966_()); }

    void hold(ItemStack s) { game.player().m_21008_(InteractionHand.MAIN_HAND, s); }

    ItemStack held() { return game.player().m_21205_(); }

    /** Uses the held item on the block's top face (sneaking if asked) and returns what the player was told. */
    List<String> use(BlockPos p, boolean sneak) {
        int from = game.told().size();
        game.player().m_20260_(sneak);
        game.useItemOn(p, Direction.UP, InteractionHand.MAIN_HAND);
        game.player().m_20260_(false);
        return new ArrayList<>(game.told().subList(from, game.told().size()));
    }

    List<String> use(BlockPos p) { return use(p, false); }

    ArcanePlayerData data() { return ArcanePlayerData.get(game.player()).orElseThrow(); }

    /** The action-bar line the mod's message key gives. */
    static String bar(String key, Object... args) { return "[action bar] " + ModLang.tr(key, args).getString(); }

    /** Counts the item in the player's inventory. */
    int count(String id) {
        int n = 0;
        for (ItemStack s : game.player().m_150109_().f_35974_) if (!s.m_41619_() && ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString().equals(id)) n += s.m_41613_();
        return n;
    }
}
