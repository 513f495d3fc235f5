// Stand-in for Minecraft's Mob (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_;
    protected final GoalSelector f_21346_;
    protected PathNavigation f_21344_;
    protected LookControl f_21365_;
    private final MoveControl moveControl;
    protected int f_21364_;
    private final Sensing sensing;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private BlockPos restrictCenter = new BlockPos(0, 0, 0);
    private float restrictRadius = -1.0f;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector(() -> null);
        this.f_21346_ = new GoalSelector(() -> null);
        this.f_21365_ = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.f_21344_ = new PathNavigation(this, level);
        this.sensing = new Sensing(this);
        if (level != null && !level.f_46443_) this.m_8099_();
    }

    protected void m_8099_() {}
    protected void m_8024_() {}
    /**
     * Only the target and goal selectors and the custom step run here; Minecraft's step also ticks
     * sensing, navigation, the move, look and jump controls.
     */
    void serverAiStep() { if (noAi) return; f_21346_.m_25373_(); f_21345_.m_25373_(); m_8024_(); }
    public void m_6043_() {}
    protected SoundEvent m_7515_() { return null; }
    public int m_8100_() { return 80; }
    public boolean m_6785_(double distSq) { return true; }
    /** A daylight tick on the server out of water under open sky (the stand-in has no light levels, so every such tick). */
    protected boolean m_21527_() { Level l = m_9236_(); return l != null && !l.f_46443_ && !l.m_6042_().f_63856_() && !l.m_46462_() && !m_20069_() && l.m_45527_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_())); }
    protected boolean m_6125_() { return false; }
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {}
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return m_6071_(player, hand); }
    public int m_213860_() { return f_21364_; }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) tag.m_128379_("NoAI", true);
    }
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        noAi = tag.m_128471_("NoAI");
    }

    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, Attributes.f_22276_.m_22082_())
                .m_22268_(Attributes.f_22278_, Attributes.f_22278_.m_22082_())
                .m_22268_(Attributes.f_22279_, Attributes.f_22279_.m_22082_())
                .m_22268_(Attributes.f_22284_, Attributes.f_22284_.m_22082_())
                .m_22268_(Attributes.f_22285_, Attributes.f_22285_.m_22082_())
                .m_22268_(Attributes.f_22277_, 16.0);
    }
    /** A spawner, or a block below whose top face can be stood on. */
    public static boolean m_217057_(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) { return reason == MobSpawnType.SPAWNER || level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), net.minecraft.core.Direction.UP); }

    /** A melee hit: the attack damage attribute as mob damage. */
    public boolean m_7327_(Entity target) {
        // Only the raw attack damage attribute is dealt, with no knockback, enchantment bonus or
        // fire aspect, unlike Minecraft.
        float damage = (float) m_21133_(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }
    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public PathNavigation m_21573_() { return f_21344_; }
    public LookControl m_21563_() { return f_21365_; }
    public MoveControl m_21566_() { return moveControl; }
    public Sensing m_21574_() { return sensing; }

    public void m_21446_(BlockPos pos, int radius) { this.restrictCenter = pos; this.restrictRadius = radius; }
    public boolean m_21536_() { return restrictRadius != -1.0f; }
    public BlockPos m_21534_() { return restrictCenter; }
    public void m_147271_() { this.restrictRadius = -1.0f; }

    /**
     * Chances are stored but never used for dropping equipment here, whereas Minecraft rolls them
     * when the mob dies.
     */
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public void m_21530_() { this.persistenceRequired = true; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public boolean m_21525_() { return noAi; }
}
