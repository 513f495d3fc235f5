// Stand-in for Minecraft's MinecraftServer (the game is not served here): only what the mod calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private RecipeManager recipeManager = new RecipeManager();
    /**
     * Starts with no levels; levels come only from addLevel, whereas the game's server creates its
     * own.
     */
    public MinecraftServer() {}
    public void addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); }
    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    @Nullable public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public PlayerList m_6846_() { return playerList; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public void setRecipeManager(RecipeManager manager) { this.recipeManager = manager; }
    private final net.minecraft.world.level.storage.loot.LootDataManager lootData = new net.minecraft.world.level.storage.loot.LootDataManager();
    /** The loot tables the datapack loaded. */
    public net.minecraft.world.level.storage.loot.LootDataManager getLootData() { return lootData; }
}
