// Stand-in for Minecraft's TamableAnimal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID ownerUUID;
    private boolean tame;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean m_21824_() { return tame; }
    public UUID m_21805_() { return ownerUUID; }
    public LivingEntity m_269323_() { return ownerUUID == null || m_9236_() == null ? null : m_9236_().m_46003_(ownerUUID); }
    /**
     * Unlike Minecraft's, which also fires the tame-animal advancement trigger for a server
     * player, this stub only sets the tame flag and owner UUID.
     */
    public void m_21828_(Player player) { this.tame = true; this.ownerUUID = player.m_20148_(); }
    public boolean m_21830_(LivingEntity entity) { return entity == m_269323_(); }
    public boolean m_21827_() { return orderedToSit; }
    public void m_21839_(boolean sit) { this.orderedToSit = sit; }
    public boolean m_21825_() { return inSittingPose; }
    /** Set by SitWhenOrderedToGoal while it runs. */
    public void setInSittingPose(boolean sitting) { this.inSittingPose = sitting; }
    public boolean m_7757_(LivingEntity target, LivingEntity owner) { return true; }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128379_("Sitting", orderedToSit);
    }
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) { ownerUUID = tag.m_128342_("Owner"); tame = true; }
        orderedToSit = tag.m_128471_("Sitting");
        inSittingPose = orderedToSit;
    }
}
