// Stand-in for Minecraft's LootContext (the game is not served here): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final RandomSource random;
    @Nullable private final ServerLevel level;
    public LootContext(RandomSource random, @Nullable ServerLevel level) { this.random = random; this.level = level; }
    public RandomSource m_230907_() { return random; }
    @Nullable public ServerLevel getLevel() { return level; }
}
