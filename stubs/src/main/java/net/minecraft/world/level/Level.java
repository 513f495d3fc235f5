// Stand-in for Minecraft's Level (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.ticks.LevelTickAccess;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final long seed;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, BlockEntityTicker<?>> tickers = new HashMap<>();
    private final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<ScheduledTick> scheduled = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private int shapeUpdateDepth;
    private long gameTime;
    private long dayTime;
    protected boolean raining;
    protected boolean thundering;
    private Difficulty difficulty = Difficulty.NORMAL;
    /** One biome everywhere, with no tags unless the launcher binds some. */
    private Holder<Biome> biome = Holder.m_205709_(new Biome());
    @Nullable private RegistryAccess registryAccess;
    @Nullable private RecipeManager recipeManager;
    private DamageSources damageSources;

    private record ScheduledTick(BlockPos pos, Block block, long due) {}

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide, long seed) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.f_46443_ = isClientSide;
        this.seed = seed;
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) { this(dimension, new DimensionType(false, -64, 384), isClientSide, 0L); }

    private static long key(BlockPos pos) { return pos.m_121878_(); }
    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }

    public boolean m_5776_() { return f_46443_; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public DimensionType m_6042_() { return dimensionType; }
    public int m_141937_() { return dimensionType.minY(); }
    public int m_151558_() { return dimensionType.minY() + dimensionType.height(); }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }
    public long getSeed() { return seed; }
    public RandomSource m_213780_() { return f_46441_; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public void setGameTime(long time) { this.gameTime = time; }
    public void setDayTime(long time) { this.dayTime = time; }
    /**
     * Night here is ticks 13000–22999 of each 24000-tick day, with weather ignored, while the game
     * derives night from sky darkening.
     */
    public boolean m_46462_() { return !dimensionType.f_63856_() && (dayTime % 24000L) >= 13000L && (dayTime % 24000L) < 23000L; }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }
    public void setRaining(boolean raining) { this.raining = raining; }
    public void setThundering(boolean thundering) { this.thundering = thundering; }
    public Difficulty m_46791_() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    /**
     * Inhabited time and moon brightness are zero here, while the game reads them from the chunk
     * and the moon phase.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(difficulty, dayTime, 0L, 0.0F); }
    public WorldBorder m_6857_() { return worldBorder; }
    public DamageSources m_269111_() { if (damageSources == null) damageSources = new DamageSources(); return damageSources; }
    @Nullable public MinecraftServer m_7654_() { return null; }
    public RegistryAccess m_9598_() { return registryAccess != null ? registryAccess : RegistryAccess.f_243945_; }
    public void setRegistryAccess(RegistryAccess access) { this.registryAccess = access; }
    public RecipeManager m_7465_() {
        if (recipeManager == null) { MinecraftServer server = m_7654_(); recipeManager = server != null ? server.getRecipeManager() : new RecipeManager(); }
        return recipeManager;
    }
    public void setRecipeManager(RecipeManager manager) { this.recipeManager = manager; }
    public void setBiome(Holder<Biome> biome) { this.biome = biome; }
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }
    public Holder<Biome> m_203675_(int quartX, int quartY, int quartZ) { return biome; }

    /**
     * Unset cells read as plain air, even outside the build height, where the game gives void air.
     */
    public BlockState m_8055_(BlockPos pos) { BlockState s = blocks.get(key(pos)); return s == null ? Blocks.f_50016_.m_49966_() : s; }
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    @Nullable public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(key(pos)); }
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    public boolean m_46805_(BlockPos pos) { return true; }
    public boolean m_46749_(BlockPos pos) { return true; }
    public boolean m_7232_(int chunkX, int chunkZ) { return true; }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos at = pos.m_7949_();
        long k = key(at);
        BlockState old = m_8055_(at);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(k); else blocks.put(k, state);
        TreeSet<Integer> col = columns.computeIfAbsent(column(at.m_123341_(), at.m_123343_()), c -> new TreeSet<>());
        if (state.m_60795_()) col.remove(at.m_123342_()); else col.add(at.m_123342_());
        boolean sameBlock = old.m_60734_() == state.m_60734_();
        old.m_60734_().m_6810_(old, this, at, state, false);
        if (!sameBlock) removeBlockEntity(at);
        BlockEntity be = blockEntities.get(k);
        if (be != null) be.setBlockState(state);
        else if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity created = eb.m_142194_(at, state);
            if (created != null) setBlockEntity(created);
        }
        updateTicker(at, state);
        state.m_60734_().m_6807_(state, this, at, old, false);
        // Shape updates nest at most 16 deep here against 512 in the game, and no flag brings
        // neighbour-changed calls.
        if ((flags & 16) == 0 && shapeUpdateDepth < 16) {
            shapeUpdateDepth++;
            try { state.m_60701_(this, at, flags & ~34); } finally { shapeUpdateDepth--; }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    /**
     * Air is left even where the game would leave the block's fluid behind, and the moving flag is
     * ignored.
     */
    public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState old = m_8055_(pos);
        if (old.m_60795_()) return false;
        if (drop) Block.m_49950_(old, this, pos);
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public void setBlockEntity(BlockEntity be) {
        long k = key(be.m_58899_());
        BlockEntity old = blockEntities.put(k, be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
        updateTicker(be.m_58899_(), be.m_58900_());
    }
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(key(pos));
        tickers.remove(key(pos));
        if (be != null) be.setRemoved();
    }
    public Map<BlockPos, BlockEntity> blockEntitiesIn(int chunkX, int chunkZ) {
        Map<BlockPos, BlockEntity> out = new HashMap<>();
        for (BlockEntity be : blockEntities.values()) {
            BlockPos p = be.m_58899_();
            if ((p.m_123341_() >> 4) == chunkX && (p.m_123343_() >> 4) == chunkZ) out.put(p, be);
        }
        return out;
    }
    private void updateTicker(BlockPos pos, BlockState state) {
        long k = key(pos);
        BlockEntity be = blockEntities.get(k);
        if (be != null && state.m_60734_() instanceof EntityBlock eb) {
            BlockEntityTicker<?> t = eb.m_142354_(this, state, be.m_58903_());
            if (t != null) { tickers.put(k, t); return; }
        }
        tickers.remove(k);
    }

    /**
     * Every type counts any non-air block, like the game's world-surface map: blocks at y 10 and
     * 64 give 65, and an empty column gives the minimum y.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        TreeSet<Integer> col = columns.get(column(x, z));
        return col == null || col.isEmpty() ? m_141937_() : col.last() + 1;
    }
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_()); }
    /**
     * Sky view follows that height rather than sky light as in the game, and every light level
     * here is 0.
     */
    public boolean m_45527_(BlockPos pos) { return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()); }
    public int m_45517_(LightLayer layer, BlockPos pos) { return 0; }

    public LevelChunk m_6325_(int chunkX, int chunkZ) { return chunks.computeIfAbsent(column(chunkX, chunkZ), c -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ))); }
    public ChunkAccess m_46865_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    public BlockHitResult m_45547_(ClipContext ctx) { return ctx.clip(this); }

    public void m_186460_(BlockPos pos, Block block, int delay) { scheduled.add(new ScheduledTick(pos.m_7949_(), block, gameTime + delay)); }
    public LevelTickAccess<Block> m_183326_() {
        return (pos, block) -> { long k = key(pos); for (ScheduledTick t : scheduled) if (t.block() == block && key(t.pos()) == k) return true; return false; };
    }

    /**
     * Sounds, particles, level events and block-update notices are dropped here, while the game
     * plays them or sends them to clients.
     */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void m_46796_(int type, BlockPos pos, int data) {}
    public void m_6485_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {}
    public void m_6289_(BlockPos pos, Block block) {}
    public void m_46717_(BlockPos pos, Block block) {}
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
    /**
     * Only each neighbour's own signal counts here, while the game also counts power a neighbour
     * holds strongly, as a block powered by a lever does.
     */
    public boolean m_276867_(BlockPos pos) {
        for (net.minecraft.core.Direction dir : net.minecraft.core.Direction.values()) if (m_8055_(pos.m_121945_(dir)).m_60746_(this, pos.m_121945_(dir), dir) > 0) return true;
        return false;
    }
    /**
     * The event runs at once on the block entity, while the game queues it and passes it through
     * the block.
     */
    public void m_7696_(BlockPos pos, Block block, int id, int param) { BlockEntity be = m_7702_(pos); if (be != null) be.m_7531_(id, param); }
    public void m_7605_(Entity entity, byte event) {}
    public boolean m_7966_(Player player, BlockPos pos) { return true; }

    public boolean m_7967_(Entity entity) {
        // Adding an entity twice reports true here, while the game refuses a UUID already present
        // and posts a join event.
        if (entities.contains(entity)) return true;
        entities.add(entity);
        // Tracking, plainly: every server player in the level sees every entity in it.
        if (!f_46443_) for (Entity e : new ArrayList<>(entities)) {
            if (e == entity) continue;
            if (e instanceof net.minecraft.server.level.ServerPlayer sp) entity.m_6457_(sp);
            if (entity instanceof net.minecraft.server.level.ServerPlayer sp) e.m_6457_(sp);
        }
        return true;
    }
    public void removeEntity(Entity entity) { entities.remove(entity); }
    public List<Entity> allEntities() { return new ArrayList<>(entities); }
    public List<Player> players() { List<Player> out = new ArrayList<>(); for (Entity e : entities) if (e instanceof Player p && !p.m_213877_()) out.add(p); return out; }
    private static boolean within(Entity e, AABB box) { return e.m_20191_().m_82381_(box); }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) if (type.isInstance(e) && !e.m_213877_() && within(e, box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) if (e != except && !e.m_213877_() && within(e, box) && filter.test(e)) out.add(e);
        return out;
    }
    @Nullable public Player m_5788_(double x, double y, double z, double distance, @Nullable Predicate<Entity> filter) {
        Player best = null; double bestD = Double.MAX_VALUE;
        for (Player p : players()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.m_20275_(x, y, z);
            if ((distance < 0.0D || d < distance * distance) && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }
    /**
     * Spectators count here, while the game's form that takes an entity leaves them out.
     */
    @Nullable public Player m_45930_(Entity entity, double distance) { return m_5788_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance, e -> true); }
    @Nullable public Player m_46003_(UUID id) { for (Player p : players()) if (p.m_20148_().equals(id)) return p; return null; }
    @Nullable public Entity m_6815_(int id) { for (Entity e : entities) if (e.m_19879_() == id) return e; return null; }
    public boolean m_45786_(Entity entity) { return true; }
    /** True when no block's collision box reaches into box. */
    public boolean m_45756_(Entity entity, AABB box) {
        // Only block shapes are checked here, while the game also counts entity collision boxes
        // and the world border.
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_), BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_)))
            for (AABB b : m_8055_(p).m_60812_(this, p).m_83299_()) if (b.m_82338_(p).m_82381_(box)) return false;
        return true;
    }

    public void tickLevel() {
        gameTime++;
        dayTime++;
        if (!f_46443_ && this instanceof ServerLevel sl) {
            List<ScheduledTick> due = new ArrayList<>();
            for (Iterator<ScheduledTick> it = scheduled.iterator(); it.hasNext(); ) { ScheduledTick t = it.next(); if (t.due() <= gameTime) { due.add(t); it.remove(); } }
            for (ScheduledTick t : due) { BlockState s = m_8055_(t.pos()); if (s.m_60713_(t.block())) t.block().m_213897_(s, sl, t.pos(), f_46441_); }
        }
        for (Map.Entry<Long, BlockEntityTicker<?>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(e.getKey());
            if (be != null && !be.m_58901_()) tick(e.getValue(), be);
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_()) { entities.remove(e); continue; }
            e.m_8119_();
            // Riders tick on their own here and are placed by their vehicle after it ticks, while
            // the game ticks riders from their vehicle.
            for (Entity passenger : e.m_20197_()) e.m_7332_(passenger);
            if (e.m_213877_()) entities.remove(e);
        }
    }
    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> void tick(BlockEntityTicker<T> ticker, BlockEntity be) { ticker.m_155252_(be.m_58904_(), be.m_58899_(), be.m_58900_(), (T) be); }

    /**
     * A plain blast on the server: Start (cancelable), then Detonate with the entities within twice the radius
     * (the exploding entity itself left out) and, unless the interaction is NONE, the breakable blocks within
     * the radius; then those entities are hurt, more near the centre, and those blocks break with drops.
     */
    public Explosion m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire);
        if (f_46443_ || net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ExplosionEvent.Start(this, explosion))) return explosion;
        double reach = radius * 2.0;
        List<Entity> hit = m_6249_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> e.m_20275_(x, y, z) <= reach * reach);
        List<BlockPos> toBreak = new ArrayList<>();
        if (interaction != ExplosionInteraction.NONE) {
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.m_274561_(x, y, z);
            for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-r, -r, -r), c.m_7918_(r, r, r))) {
                BlockState st = m_8055_(p);
                // Every breakable block whose centre lies inside the sphere breaks regardless of
                // blast resistance, while the game casts rays that resistance weakens.
                if (!st.m_60795_() && st.m_60800_(this, p) >= 0 && Math.pow(p.m_123341_() + 0.5 - x, 2) + Math.pow(p.m_123342_() + 0.5 - y, 2) + Math.pow(p.m_123343_() + 0.5 - z, 2) <= radius * radius) toBreak.add(p.m_7949_());
            }
        }
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ExplosionEvent.Detonate(this, explosion, toBreak, hit));
        net.minecraft.world.damagesource.DamageSource cause = new net.minecraft.world.damagesource.DamageSource(
                ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("explosion")), source);
        // Damage is 1 + 4·radius·(1 − distance/reach) with no exposure or knockback, so radius 4
        // at distance 4 gives 9, while the game weighs damage by exposure and pushes entities
        // away.
        for (Entity e : hit) e.m_6469_(cause, (float) (1.0 + 4.0 * radius * (1.0 - Math.sqrt(e.m_20275_(x, y, z)) / reach)));
        for (BlockPos p : toBreak) m_46953_(p, true, source);
        return explosion;
    }

    public enum ExplosionInteraction { NONE, TNT }
}
