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
    public static void m_49950_(BlockState state, Level level, BlockPos pos) {}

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
