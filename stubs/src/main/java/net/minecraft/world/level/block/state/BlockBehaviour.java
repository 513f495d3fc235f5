// Stand-in for Minecraft's BlockBehaviour (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;
    protected final boolean isRandomlyTicking;
    protected final SoundType soundType;

    public BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
        this.isRandomlyTicking = properties.isRandomlyTicking;
        this.soundType = properties.soundType;
    }

    public Properties properties() { return properties; }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) { return state; }
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83144_(); }
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return hasCollision ? state.getShape(level, pos) : Shapes.m_83040_(); }
    public VoxelShape m_6079_(BlockState state, BlockGetter level, BlockPos pos) { return Shapes.m_83040_(); }
    public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }
    public BlockState m_6943_(BlockState state, Mirror mirror) { return state; }
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { m_213897_(state, level, pos, random); }
    public boolean m_6724_(BlockState state) { return isRandomlyTicking; }
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {}
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {}
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public boolean m_5946_(BlockState state, Fluid fluid) { return properties.replaceable || !properties.solid; }
    /**
     * The placement context is ignored, unlike the game, which also refuses replacement when the
     * item in hand is this block's own item.
     */
    public boolean canBeReplaced(BlockState state, BlockPlaceContext ctx) { return properties.replaceable; }
    public boolean m_6104_(BlockState state, BlockState adjacent, Direction dir) { return false; }
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {}
    public boolean m_7278_(BlockState state) { return false; }
    public int m_6782_(BlockState state, Level level, BlockPos pos) { return 0; }
    public boolean m_7899_(BlockState state) { return false; }
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 0; }
    public FluidState getFluidState(BlockState state) { return FluidState.EMPTY; }

    @FunctionalInterface
    public interface StatePredicate { boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos); }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean requiresCorrectToolForDrops;
        boolean canOcclude = true;
        boolean replaceable;
        boolean noLootTable;
        boolean isRandomlyTicking;
        boolean solid = true;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        /**
         * These two stay null until set, whereas the game defaults them to the stone sound and to
         * no map colour.
         */
        SoundType soundType;
        MapColor mapColor;
        PushReaction pushReaction = PushReaction.NORMAL;
        StatePredicate predicate60971;
        StatePredicate predicate60960;

        private Properties() {}
        public static Properties m_284310_() { return new Properties(); }
        public static Properties m_60926_(BlockBehaviour block) {
            Properties s = block.properties, p = new Properties();
            p.destroyTime = s.destroyTime; p.explosionResistance = s.explosionResistance; p.hasCollision = s.hasCollision;
            p.requiresCorrectToolForDrops = s.requiresCorrectToolForDrops; p.canOcclude = s.canOcclude; p.replaceable = s.replaceable;
            p.noLootTable = s.noLootTable; p.isRandomlyTicking = s.isRandomlyTicking; p.solid = s.solid; p.lightEmission = s.lightEmission;
            p.soundType = s.soundType; p.mapColor = s.mapColor; p.pushReaction = s.pushReaction; p.predicate60971 = s.predicate60971; p.predicate60960 = s.predicate60960;
            return p;
        }
        public Properties m_60913_(float destroyTime, float explosionResistance) { this.destroyTime = destroyTime; this.explosionResistance = Math.max(0.0F, explosionResistance); return this; }
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        public Properties m_60966_() { return m_60978_(0.0F); }
        public Properties m_60999_() { this.requiresCorrectToolForDrops = true; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { this.lightEmission = light; return this; }
        public Properties m_60918_(SoundType sound) { this.soundType = sound; return this; }
        public Properties m_60910_() { this.hasCollision = false; this.canOcclude = false; return this; }
        public Properties m_60955_() { this.canOcclude = false; return this; }
        public Properties m_280170_() { this.replaceable = true; return this; }
        public Properties m_222994_() { this.noLootTable = true; return this; }
        public Properties m_284180_(MapColor color) { this.mapColor = color; return this; }
        public Properties m_278166_(PushReaction reaction) { this.pushReaction = reaction; return this; }
        public Properties m_60971_(StatePredicate predicate) { this.predicate60971 = predicate; return this; }
        public Properties m_60960_(StatePredicate predicate) { this.predicate60960 = predicate; return this; }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, ImmutableMap<Property<?>, Comparable<?>> values) { super(owner, values); }
        protected abstract BlockState asState();
        public Block m_60734_() { return owner; }
        public boolean m_60713_(Block block) { return owner == block; }
        public boolean m_204336_(TagKey<Block> tag) { return owner.builtInRegistryHolder().m_203656_(tag); }
        public boolean m_60795_() { return owner instanceof AirBlock; }
        public FluidState m_60819_() { return owner.getFluidState(asState()); }
        public int m_60746_(BlockGetter level, BlockPos pos, Direction dir) { return owner.m_6378_(asState(), level, pos, dir); }
        public boolean m_60807_() { return owner.m_7278_(asState()); }
        public int m_60674_(Level level, BlockPos pos) { return owner.m_6782_(asState(), level, pos); }
        public boolean hasBlockEntity() { return owner instanceof net.minecraft.world.level.block.EntityBlock; }
        public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(asState()); }
        public float m_60800_(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime; }
        public boolean m_247087_() { return owner.properties().replaceable; }
        public boolean m_60629_(BlockPlaceContext ctx) { return owner.canBeReplaced(asState(), ctx); }
        public boolean m_278200_() { return false; }
        public PushReaction getPistonPushReaction() { return owner.properties().pushReaction; }
        /**
         * Passes a null collision context here and in the next method, where the game passes an
         * empty one, so any override that reads the context fails.
         */
        public VoxelShape getShape(BlockGetter level, BlockPos pos) { return owner.m_5940_(asState(), level, pos, null); }
        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return owner.m_5939_(asState(), level, pos, null); }
        public boolean m_60804_(BlockGetter level, BlockPos pos) {
            for (AABB b : m_60812_(level, pos).m_83299_()) if (b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1) return true;
            return false;
        }
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
            // The face's support comes from the block's collision shape (nothing stands on air, water or a portal plane).
            for (AABB b : m_60812_(level, pos).m_83299_()) {
                boolean covers = switch (face) {
                    case DOWN -> b.f_82289_ <= 0 && b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1;
                    case UP -> b.f_82292_ >= 1 && b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1;
                    case NORTH -> b.f_82290_ <= 0 && b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1;
                    case SOUTH -> b.f_82293_ >= 1 && b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1;
                    case WEST -> b.f_82288_ <= 0 && b.f_82290_ <= 0 && b.f_82293_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1;
                    case EAST -> b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1;
                };
                // A face counts as covered only when a single box spans it, so a shape whose boxes
                // cover it only together fails here, unlike the game, which tests the shape as a
                // whole.
                if (covers) return true;
            }
            return false;
        }
        public BlockState m_60717_(Rotation rotation) { return owner.m_6843_(asState(), rotation); }
        public BlockState mirror(Mirror mirror) { return owner.m_6943_(asState(), mirror); }
        public void m_60701_(LevelAccessor level, BlockPos pos, int flags) {
            // Visits directions in enum order, with no limit on chained updates and no client-side
            // check, whereas the game uses its own update order, caps the depth of chained updates
            // and destroys a neighbour only on the server.
            for (Direction dir : Direction.values()) {
                BlockPos npos = pos.m_121945_(dir);
                BlockState neighbor = level.m_8055_(npos);
                if (neighbor.m_60795_()) continue;
                BlockState updated = neighbor.m_60734_().m_7417_(neighbor, dir.m_122424_(), asState(), level, npos, pos);
                if (updated == neighbor) continue;
                // A neighbour that can no longer stay is destroyed, with its drops unless flag 32 says otherwise.
                if (updated.m_60795_() && level instanceof net.minecraft.world.level.Level l) l.m_46953_(npos, (flags & 32) == 0, null);
                else level.m_7731_(npos, updated, flags & ~32);
            }
        }
    }
}
