// Stand-in for Minecraft's Player (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.Optional;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final GameProfile gameProfile;
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        this.f_36095_ = new InventoryMenu(inventory, level == null || !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        this.assignUUID(profile.getId());
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, yRot, 0.0f);
    }

    public void m_8119_() { net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this)); if (m_9236_() != null && !m_9236_().f_46443_ && m_6144_() && m_20159_()) m_8127_(); super.m_8119_(); inventory.m_36068_(); cooldowns.m_41518_(); net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this)); }

    public GameProfile m_36316_() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public PlayerEnderChestContainer m_36327_() { return enderChestInventory; }

    public abstract boolean m_5833_();
    public abstract boolean m_7500_();
    public boolean m_7578_() { return false; }
    public boolean m_36326_() { return abilities.mayBuild; }
    /**
     * Always true here; the game refuses when both players share a team that has friendly fire
     * off.
     */
    public boolean m_7099_(Player other) { return true; }
    public void m_5661_(Component message, boolean actionBar) {}
    public void m_36246_(Stat<?> stat) {}
    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }
    /** The ammunition a ranged weapon would shoot: arrows in a hand, else the first in the inventory; a creative player always has one. */
    public ItemStack m_6298_(ItemStack weapon) {
        if (!(weapon.m_41720_() instanceof net.minecraft.world.item.ProjectileWeaponItem)) return ItemStack.f_41583_;
        for (ItemStack s : java.util.List.of(m_6844_(EquipmentSlot.OFFHAND), m_6844_(EquipmentSlot.MAINHAND))) if (s.m_41720_() instanceof net.minecraft.world.item.ArrowItem) return s;
        for (ItemStack s : inventory.f_35974_) if (s.m_41720_() instanceof net.minecraft.world.item.ArrowItem) return s;
        return m_150110_().f_35937_ ? new ItemStack(net.minecraft.world.item.Items.f_42412_) : ItemStack.f_41583_;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selectedStack();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.armor.get(slot.ordinal() - 2);
        };
    }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.selected, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - 2, stack);
        }
    }

    /**
     * Dropped items here get no pickup delay and no toss toward the look direction; the game's
     * drop sets a 40 tick delay and throws the item forward.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_() || m_9236_() == null) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    /**
     * Always empty here, so no bed or respawn anchor is ever found; the game returns a spot beside
     * one.
     */
    public static Optional<Vec3> m_36130_(ServerLevel level, BlockPos pos, float angle, boolean forced, boolean keepSpawn) { return Optional.empty(); }

    /**
     * Only abilities are written here; the game also saves inventory, selected slot, experience
     * and ender chest contents.
     */
    public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128365_("abilities", abilities.save()); }
    public void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (tag.m_128441_("abilities")) abilities.load(tag.m_128469_("abilities")); }
}
