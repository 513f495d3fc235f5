// Stand-in for Minecraft's EntityDataSerializers (the game is not served here): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}
    public static final EntityDataSerializer<Byte> f_135027_ = EntityDataSerializer.simple((b, v) -> b.writeByte(v), FriendlyByteBuf::readByte, UnaryOperator.identity());
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple(FriendlyByteBuf::m_130130_, FriendlyByteBuf::m_130242_, UnaryOperator.identity());
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.simple(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat, UnaryOperator.identity());
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.simple(FriendlyByteBuf::m_130070_, FriendlyByteBuf::m_130277_, UnaryOperator.identity());
    public static final EntityDataSerializer<ItemStack> f_135033_ = EntityDataSerializer.simple(FriendlyByteBuf::m_130055_, FriendlyByteBuf::m_130267_, ItemStack::m_41777_);
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean, UnaryOperator.identity());
    public static final EntityDataSerializer<CompoundTag> f_135042_ = EntityDataSerializer.simple(FriendlyByteBuf::m_130079_, FriendlyByteBuf::m_130260_, CompoundTag::m_6426_);
}
