// Stand-in for Minecraft's Blocks (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class Blocks {
    private static BlockBehaviour.Properties p() { return BlockBehaviour.Properties.m_284310_(); }
    public static final Block f_50016_ = new AirBlock(p().m_60910_().m_280170_().m_222994_());
    /** The redstone block: a signal source of power 15 on every side. */
    public static final Block f_50330_ = new Block(p()) {
        @Override public boolean m_7899_(BlockState state) { return true; }
        @Override public int m_6378_(BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction dir) { return 15; }
    };
    public static final Block f_49990_ = new Block(p().m_60910_().m_280170_().m_222994_()) {
        private final FluidState source = new FluidState(new Fluid() { @Override public boolean isIn(net.minecraft.tags.TagKey<Fluid> tag) { return tag.equals(net.minecraft.tags.FluidTags.f_13131_); } }, true);
        public FluidState getFluidState(BlockState state) { return source; }
    };
    public static final Block f_49994_ = new Block(p());
    public static final Block f_49996_ = new Block(p());
    public static final Block f_49998_ = new Block(p());
    public static final Block f_50005_ = new RotatedPillarBlock(p());
    public static final Block f_50033_ = new Block(p());
    public static final Block f_50050_ = new Block(p());
    public static final Block f_50058_ = new Block(p());
    public static final Block f_50069_ = new Block(p());
    public static final Block f_50074_ = new Block(p());
    public static final Block f_50075_ = new Block(p());
    public static final Block f_50078_ = new Block(p());
    public static final Block f_50079_ = new Block(p());
    public static final Block f_50080_ = new Block(p());
    /** The mob spawner: its block entity keeps the mob it spawns. */
    public static final Block f_50085_ = new BaseEntityBlock(p()) {
        // The block entity gets a null type here; the game's spawner block entity always carries
        // its registered type.
        @Override public net.minecraft.world.level.block.entity.BlockEntity m_142194_(net.minecraft.core.BlockPos pos, BlockState state) { return new net.minecraft.world.level.block.entity.SpawnerBlockEntity(null, pos, state); }
    };
    /**
     * The type supplier gives null here; the game builds its chest blocks with a supplier of a
     * real block entity type.
     */
    public static final Block f_50087_ = new ChestBlock(p(), () -> null);
    public static final Block f_50091_ = new Block(p());
    public static final Block f_50096_ = new Block(p());
    public static final Block f_50104_ = new Block(p());
    public static final Block f_50126_ = new Block(p());
    public static final Block f_50136_ = new Block(p());
    public static final Block f_50137_ = new Block(p());
    public static final Block f_50155_ = new LadderBlock(p());
    public static final Block f_50195_ = new Block(p());
    public static final Block f_50201_ = new Block(p());
    public static final Block f_50210_ = new Block(p());
    public static final Block f_50214_ = new Block(p());
    public static final Block f_50222_ = new Block(p());
    public static final Block f_50223_ = new Block(p());
    public static final Block f_50224_ = new Block(p());
    public static final Block f_50225_ = new Block(p());
    public static final Block f_50256_ = new Block(p());
    public static final Block f_50259_ = new Block(p());
    public static final Block f_50283_ = new Block(p());
    public static final Block f_50335_ = new Block(p());
    public static final Block f_50336_ = new Block(p());
    public static final Block f_50344_ = new Block(p());
    public static final Block f_50354_ = new Block(p());
    public static final Block f_50440_ = new Block(p());
    public static final Block f_50450_ = new Block(p());
    public static final Block f_50451_ = new Block(p());
    public static final Block f_50452_ = new Block(p());
    public static final Block f_50453_ = new Block(p());
    public static final Block f_50470_ = new Block(p());
    public static final Block f_50479_ = new Block(p());
    public static final Block f_50492_ = new Block(p());
    public static final Block f_50493_ = new Block(p());
    public static final Block f_50546_ = new Block(p());
    public static final Block f_50568_ = new Block(p());
    public static final Block f_50616_ = new ScaffoldingBlock(p());
    /** The barrel: a 27-slot container that, as the chest, fills from its loot table when opened. */
    public static final Block f_50618_ = new BaseEntityBlock(p()) {
        @Override public net.minecraft.world.level.block.entity.BlockEntity m_142194_(net.minecraft.core.BlockPos pos, BlockState state) { return new net.minecraft.world.level.block.entity.BarrelBlockEntity(null, pos, state); }
        // Use goes through the chest's handling, so opening fills the loot but shows no menu; the
        // game's barrel opens its own menu.
        @Override public net.minecraft.world.InteractionResult m_6227_(BlockState state, net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) { return f_50087_.m_6227_(state, level, pos, player, hand, hit); }
    };
    public static final Block f_50624_ = new Block(p());
    public static final Block f_50625_ = new Block(p());
    public static final Block f_50652_ = new Block(p());
    public static final Block f_50653_ = new Block(p());
    public static final Block f_50681_ = new LanternBlock(p());
    public static final Block f_50682_ = new Block(p());
    public static final Block f_50683_ = new CampfireBlock(true, 1, p());
    public static final Block f_50685_ = new SweetBerryBushBlock(p());
    public static final Block f_50699_ = new Block(p());
    public static final Block f_50701_ = new Block(p());
    public static final Block f_50704_ = new Block(p());
    public static final Block f_50705_ = new Block(p());
    public static final Block f_50730_ = new Block(p());
    public static final Block f_50734_ = new Block(p());
    public static final Block f_50735_ = new Block(p());
    public static final Block f_50736_ = new Block(p());
    public static final Block f_50737_ = new Block(p());
    /**
     * Built on air's default state; in the game each stair block takes the default state of the
     * block it is made from.
     */
    public static final Block f_50739_ = new StairBlock(() -> Blocks.f_50016_.m_49966_(), p());
    public static final Block f_50752_ = new Block(p());
    public static final Block f_152468_ = new Block(p());
    public static final Block f_152470_ = new Block(p());
    public static final Block f_152480_ = new LightBlock(p());
    public static final Block f_152483_ = new CandleBlock(p());
    public static final Block f_152490_ = new Block(p());
    public static final Block f_152492_ = new Block(p());
    public static final Block f_152496_ = new Block(p());
    public static final Block f_152497_ = new Block(p());
    public static final Block f_152498_ = new Block(p());
    public static final Block f_152511_ = new CandleBlock(p());
    public static final Block f_152512_ = new CandleBlock(p());
    public static final Block f_152519_ = new CandleBlock(p());
    public static final Block f_152537_ = new Block(p());
    public static final Block f_152542_ = new Block(p());
    public static final Block f_152543_ = new Block(p());
    public static final Block f_152551_ = new Block(p());
    public static final Block f_152555_ = new Block(p());
    public static final Block f_152559_ = new Block(p());
    public static final Block f_152588_ = new PointedDripstoneBlock(p());
    public static final Block f_152589_ = new Block(p());
    public static final Block f_152593_ = new Block(p());
    public static final Block f_152594_ = new Block(p());
    public static final Block f_152597_ = new Block(p());
    public static final Block f_220863_ = new Block(p());
}
