// Stand-in for Minecraft's Block (the game is not served here): only what the mod calls.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.common.extensions.IForgeBlock;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike, IForgeBlock {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    private Item item;
    private Holder.Reference<Block> holder;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.create(Block::m_49966_, BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void m_49959_(BlockState state) { this.defaultState = state; }
    public final BlockState m_49966_() { return defaultState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return f_49792_; }

    public static net.minecraft.world.phys.shapes.VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) { return net.minecraft.world.phys.shapes.Shapes.m_83048_(x1 / 16.0D, y1 / 16.0D, z1 / 16.0D, x2 / 16.0D, y2 / 16.0D, z2 / 16.0D); }
    /** Drops what the block's loot table (data/<ns>/loot_tables/blocks/<id>.json) rolls for this state. */
    public static void m_49950_(BlockState state, Level level, BlockPos pos) { dropResources(state, level, pos, level.m_7702_(pos)); }
    /** The same, with the block entity the block had (a broken block's entity is gone when its drops are rolled). */
    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable net.minecraft.world.level.block.entity.BlockEntity be) {
        if (!(level instanceof net.minecraft.server.level.ServerLevel sl) || sl.m_7654_() == null) return;
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) return;
        net.minecraft.world.level.storage.loot.LootTable table = sl.m_7654_().getLootData().getLootTable(new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_()));
        // Passes only the random source, state and block entity to the roll, with no origin or
        // tool, and skips the spawnAfterBreak step that Minecraft runs after dropping.
        for (ItemStack s : table.getRandomItems(new net.minecraft.world.level.storage.loot.LootContext(level.f_46441_, sl).withBlockState(state).withBlockEntity(be))) m_49840_(level, pos, s);
    }
    /** Pops a stack out of the block as an item entity. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        // Spawns at the exact block centre, with no doTileDrops game-rule check, no random offset
        // and no pickup delay, unlike Minecraft.
        level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
    }

    @Nullable public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_(); }
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {}
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {}
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) { return new ItemStack(this); }

    public synchronized Holder.Reference<Block> builtInRegistryHolder() {
        if (holder == null) holder = new Holder.Reference<>(ForgeRegistries.BLOCKS.getResourceKey(this).orElse(null), this);
        return holder;
    }

    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
    public MutableComponent m_49954_() { return Component.m_237115_(getDescriptionId()); }

    public Item m_5456_() {
        if (item == null) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
            Item found = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
            if (found instanceof BlockItem bi && bi.m_40614_() == this) item = found;
            else return Items.f_41852_;
        }
        return item;
    }

    public String toString() { ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this); return "Block{" + (id == null ? "?" : id) + "}"; }
}
