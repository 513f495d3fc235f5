// Stand-in for Minecraft's NbtUtils (the game is not served here): only what the mod calls.
package net.minecraft.nbt;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class NbtUtils {
    private NbtUtils() {}
    public static IntArrayTag createUUID(UUID id) { long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits(); return new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}); }
    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag t) || t.getAsIntArray().length != 4) throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArray with length 4, but found " + tag);
        int[] a = t.getAsIntArray();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    public static CompoundTag m_129224_(BlockPos pos) { CompoundTag c = new CompoundTag(); c.m_128405_("X", pos.m_123341_()); c.m_128405_("Y", pos.m_123342_()); c.m_128405_("Z", pos.m_123343_()); return c; }
    public static BlockPos m_129239_(CompoundTag tag) { return new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z")); }
    /**
     * Writes only the block's Name, while the game also stores the state's property values under
     * Properties when the state has any.
     */
    public static CompoundTag m_129202_(BlockState state) { CompoundTag c = new CompoundTag(); ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_()); if (id != null) c.m_128359_("Name", id.toString()); return c; }
}
