// Stand-in for Minecraft's ServerLevel (the game is not served here): only what the mod calls.
package net.minecraft.server.level;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.dimension.DimensionType;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final StructureManager structureManager = new StructureManager();
    private BlockPos sharedSpawn = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, long seed) {
        super(dimension, dimensionType, false, seed);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }
    public long m_7328_() { return getSeed(); }
    public StructureManager m_215010_() { return structureManager; }
    public BlockPos m_220360_() { return sharedSpawn; }
    public void setDefaultSpawnPos(BlockPos pos) { this.sharedSpawn = pos.m_7949_(); }
    public void m_8615_(long time) { setDayTime(time); }
    /**
     * Ignores both durations; only the rain and thunder flags are set.
     */
    public void m_8606_(int clearTime, int weatherTime, boolean rain, boolean thunder) { setRaining(rain); setThundering(thunder); }
    @Nullable public Entity m_8791_(UUID id) { for (Entity e : allEntities()) if (e.m_20148_().equals(id)) return e; return null; }
    /**
     * Sends nothing and returns 0, unlike the game, which returns how many players received the
     * particles.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return false; }
}
