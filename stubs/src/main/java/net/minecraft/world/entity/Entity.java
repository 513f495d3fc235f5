// Stand-in for Minecraft's Entity (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.entity.PartEntity;

public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private boolean noGravity;
    private boolean glowing;
    private boolean shiftKeyDown;
    private Component customName;
    private RemovalReason removalReason;
    private int remainingFireTicks;
    private int ticksFrozen;
    private int portalCooldown;
    private float maxUpStep = 0.6f;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    protected final RandomSource f_19796_;
    protected final SynchedEntityData f_19804_;
    public int f_19797_;
    public boolean f_19794_;
    public boolean f_19864_;
    public boolean f_19812_;
    public boolean f_19850_;
    public float f_19789_;
    public double f_19854_, f_19855_, f_19856_;
    public float f_19859_, f_19860_;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        // Seeded from the entity counter here, so the same creation order repeats values;
        // Minecraft's entity random is unseeded.
        this.f_19796_ = RandomSource.m_216335_(ENTITY_COUNTER.get() * 341873128712L);
        this.uuid = new UUID(f_19796_.m_188505_(), f_19796_.m_188505_());
        this.dimensions = type == null ? EntityDimensions.m_20395_(0.6f, 1.8f) : type.dimensions();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.eyeHeight = this.m_6431_(Pose.STANDING, this.dimensions);
        this.m_6034_(0.0, 0.0, 0.0);
    }

    protected void m_8097_() {}
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}
    /**
     * Minecraft's baseTick also deals fire damage and handles water, lava, freezing and portals,
     * none of which happens here.
     */
    public void m_8119_() { this.f_19854_ = x; this.f_19855_ = y; this.f_19856_ = z; this.f_19859_ = yRot; this.f_19860_ = xRot; if (portalCooldown > 0) portalCooldown--; if (remainingFireTicks > 0) remainingFireTicks--; f_19797_++; checkInsideBlocks(); }
    /** Each block the entity's box is inside is told so (portals, cauldrons...). */
    protected void checkInsideBlocks() {
        if (level == null || bb == null) return;
        AABB b = bb.m_82406_(1.0E-7);
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(b.f_82288_, b.f_82289_, b.f_82290_), BlockPos.m_274561_(b.f_82291_, b.f_82292_, b.f_82293_))) {
            BlockState s = level.m_8055_(p);
            if (!s.m_60795_()) { s.m_60734_().m_7892_(s, level, p.m_7949_(), this); if (m_213877_() || level != m_9236_()) return; }
        }
    }
    /**
     * Null here; Minecraft's Entity declares this abstract, so each entity supplies its own spawn
     * packet.
     */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }
    public void m_7350_(EntityDataAccessor<?> key) {}
    public void m_7822_(byte id) {}
    public void m_6457_(ServerPlayer player) {}
    public void m_6452_(ServerPlayer player) {}
    public boolean isMultipartEntity() { return false; }
    public PartEntity<?>[] getParts() { return null; }
    public boolean m_6109_() { return false; }
    public void m_217006_(double x, double y, double z) {}

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    protected final void assignUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource m_217043_() { return f_19796_; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public double m_20188_() { return y + eyeHeight; }
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); }
    /**
     * Half Minecraft's spread, as is the z version below: Minecraft lets the offset reach the full
     * width times scale.
     */
    public double m_20208_(double scale) { return x + (2.0 * f_19796_.m_188500_() - 1.0) * dimensions.width * 0.5 * scale; }
    public double m_20187_() { return y + dimensions.height * f_19796_.m_188500_(); }
    public double m_20262_(double scale) { return z + (2.0 * f_19796_.m_188500_() - 1.0) * dimensions.width * 0.5 * scale; }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; this.bb = makeBoundingBox(); }
    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { this.f_19854_ = x; this.f_19855_ = y; this.f_19856_ = z; m_146922_(yRot); m_146926_(xRot); this.f_19859_ = this.yRot; this.f_19860_ = this.xRot; m_6034_(x, y, z); }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) { m_6034_(x, y, z); m_146922_(yRot); m_146926_(xRot); }
    /** Moves by delta; without noPhysics the move stops at the collision boxes of blocks (each axis clipped), which sets onGround. */
    public void m_6478_(MoverType type, Vec3 delta) {
        if (f_19794_ || level == null) { m_6034_(x + delta.f_82479_, y + delta.f_82480_, z + delta.f_82481_); return; }
        // No stepping up, as maxUpStep is never read, and no fall damage, step sounds or entity
        // collisions, which Minecraft's move handles.
        Vec3 c = m_198894_(this, delta, m_20191_(), level, List.of());
        m_6034_(x + c.f_82479_, y + c.f_82480_, z + c.f_82481_);
        onGround = delta.f_82480_ < 0 && c.f_82480_ != delta.f_82480_;
        if (c.f_82479_ != delta.f_82479_ || c.f_82481_ != delta.f_82481_ || c.f_82480_ != delta.f_82480_)
            deltaMovement = new Vec3(c.f_82479_ != delta.f_82479_ ? 0 : deltaMovement.f_82479_, c.f_82480_ != delta.f_82480_ ? 0 : deltaMovement.f_82480_, c.f_82481_ != delta.f_82481_ ? 0 : deltaMovement.f_82481_);
    }
    private boolean onGround;

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    public Vec3 m_20154_() { return viewVector(xRot, yRot); }
    private static Vec3 viewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F), yaw = -yRot * ((float) Math.PI / 180F);
        double cosYaw = Math.cos(yaw), sinYaw = Math.sin(yaw), cosPitch = Math.cos(pitch), sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /** The movement of box clipped against the blocks' collision boxes and the given shapes: y first, then x, then z. */
    public static Vec3 m_198894_(Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> shapes) {
        if (level == null || movement.m_82556_() == 0) return movement;
        List<AABB> boxes = new ArrayList<>();
        for (VoxelShape s : shapes) boxes.addAll(s.m_83299_());
        AABB area = box.m_82369_(movement);
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(area.f_82288_ - 1, area.f_82289_ - 1, area.f_82290_ - 1), BlockPos.m_274561_(area.f_82291_ + 1, area.f_82292_ + 1, area.f_82293_ + 1)))
            for (AABB b : level.m_8055_(p).m_60812_(level, p).m_83299_()) boxes.add(b.m_82338_(p));
        // Always y, x, z here; Minecraft clips z before x when x movement is smaller than z
        // movement, so corner sliding can differ.
        double dy = clip(boxes, box, 1, movement.f_82480_); box = box.m_82386_(0, dy, 0);
        double dx = clip(boxes, box, 0, movement.f_82479_); box = box.m_82386_(dx, 0, 0);
        double dz = clip(boxes, box, 2, movement.f_82481_);
        return new Vec3(dx, dy, dz);
    }
    private static double clip(List<AABB> boxes, AABB box, int axis, double d) {
        if (d == 0) return 0;
        for (AABB b : boxes) {
            double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_}, blo = {box.f_82288_, box.f_82289_, box.f_82290_}, bhi = {box.f_82291_, box.f_82292_, box.f_82293_};
            boolean overlaps = true;
            for (int a = 0; a < 3; a++) if (a != axis && (hi[a] <= blo[a] + 1e-7 || lo[a] >= bhi[a] - 1e-7)) overlaps = false;
            if (!overlaps) continue;
            if (d > 0 && lo[axis] >= bhi[axis] - 1e-7) d = Math.min(d, lo[axis] - bhi[axis]);
            else if (d < 0 && hi[axis] <= blo[axis] + 1e-7) d = Math.max(d, hi[axis] - blo[axis]);
        }
        return d;
    }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void m_20334_(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { m_20256_(deltaMovement.m_82520_(x, y, z)); f_19864_ = true; }

    public AABB m_20191_() { return bb; }
    protected AABB makeBoundingBox() { float w = dimensions.width / 2.0f; return new AABB(x - w, y, z - w, x + w, y + dimensions.height, z + w); }
    public AABB m_6921_() { return m_20191_(); }
    public EntityDimensions m_6972_(Pose pose) { return type == null ? dimensions : type.dimensions(); }
    protected float m_6431_(Pose pose, EntityDimensions dim) { return dim.height * 0.85f; }
    public void m_6210_() { this.dimensions = m_6972_(Pose.STANDING); this.eyeHeight = m_6431_(Pose.STANDING, dimensions); this.bb = makeBoundingBox(); }
    public float m_20205_() { return dimensions.width; }
    public float m_20206_() { return dimensions.height; }

    public double m_20275_(double x, double y, double z) { double a = this.x - x, b = this.y - y, c = this.z - z; return a * a + b * b + c * c; }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }

    public boolean m_20096_() { return onGround; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public void m_146915_(boolean glowing) { this.glowing = glowing; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }
    /**
     * Only the fluid at the block position here; Minecraft returns a flag refreshed each tick from
     * fluid touching the whole box.
     */
    public boolean m_20069_() { return level != null && level.m_6425_(m_20183_()).m_205070_(net.minecraft.tags.FluidTags.f_13131_); }
    public boolean m_5833_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_6097_() { return true; }
    public boolean m_142391_() { return true; }
    public boolean m_6051_() { return false; }
    public boolean m_6072_() { return true; }
    /**
     * Fixed 64-block limit here; Minecraft scales it with the box size and view scale.
     */
    public boolean m_6783_(double distSq) { return distSq < 4096.0; }
    public boolean m_7306_(Entity other) { return this == other; }
    public float m_213856_() { return 0.0f; }
    public void m_274367_(float step) { this.maxUpStep = step; }
    public boolean m_20310_(int level) { return false; }
    public ItemStack m_142340_() { return null; }

    public DamageSources m_269291_() { return level.m_269111_(); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * Always false here; Minecraft also makes removed entities and invulnerable ones immune,
     * except to sources that bypass invulnerability.
     */
    public boolean m_6673_(DamageSource source) { return false; }
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    public void m_183634_() { this.f_19789_ = 0.0f; }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    protected void m_7355_(BlockPos pos, BlockState state) {}
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}

    public boolean m_6060_() { return remainingFireTicks > 0; }
    /**
     * No fire protection reduction here; Minecraft shortens the time for living entities wearing
     * it.
     */
    public void m_20254_(int seconds) { int t = seconds * 20; if (remainingFireTicks < t) remainingFireTicks = t; }
    public void m_20095_() { this.remainingFireTicks = 0; }
    public int m_146888_() { return ticksFrozen; }
    public void m_146917_(int ticks) { this.ticksFrozen = ticks; }
    public int m_146891_() { return 140; }
    public boolean m_20092_() { return portalCooldown > 0; }
    public void m_20091_() { this.portalCooldown = 300; }

    public Component m_5446_() { return customName != null ? customName : typeName(); }
    private Component typeName() { return type == null ? Component.m_237113_("entity") : type.m_20676_(); }
    public boolean m_8077_() { return customName != null; }
    public void m_6593_(Component name) { this.customName = name; }

    public Set<String> m_19880_() { return tags; }
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    public boolean m_6084_() { return removalReason == null; }
    public boolean m_213877_() { return removalReason != null; }
    /**
     * Only marks and dismounts; Minecraft also tells the level's callback to drop the entity.
     */
    public void m_142687_(RemovalReason reason) { if (removalReason == null) removalReason = reason; new ArrayList<>(passengers).forEach(Entity::m_8127_); m_8127_(); }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }

    public List<Entity> m_20197_() { return Collections.unmodifiableList(passengers); }
    public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }
    public LivingEntity m_6688_() { return null; }
    public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    public boolean m_20329_(Entity vehicle) {
        // No check for a chain of vehicles that leads back to this entity, which Minecraft
        // refuses.
        if (vehicle == this.vehicle || vehicle == this || !vehicle.m_7310_(this)) return false;
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityMountEvent(this, vehicle, level, true))) return false;
        if (m_20159_()) m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }
    public void m_8127_() {
        if (vehicle == null) return;
        // Forge asks before a passenger gets off; a cancelled dismount keeps it riding.
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityMountEvent(this, vehicle, level, false))) return;
        Entity v = vehicle; vehicle = null; v.m_20351_(this);
    }
    /** Puts a passenger on its seat: the vehicle's riding offset above the vehicle. */
    public void m_7332_(Entity passenger) { passenger.m_6034_(x, y + m_6048_() + passenger.m_6049_(), z); }
    public double m_6049_() { return 0.0; }
    protected void m_20351_(Entity passenger) { passengers.remove(passenger); }
    protected boolean m_7310_(Entity passenger) { return passengers.isEmpty(); }
    public double m_6048_() { return dimensions.height * 0.75; }

    public ItemEntity m_19983_(ItemStack stack) { return m_5552_(stack, 0.0f); }
    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level == null || level.f_46443_) return null;
        // No pickup delay is set here, unlike Minecraft, which gives the dropped item its default
        // delay.
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        level.m_7967_(item);
        return item;
    }

    /**
     * Only Forge data, capabilities and subclass fields are written, and read back below;
     * Minecraft also saves position, motion, rotation, UUID, name, tags and more.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }

    public enum RemovalReason {
        KILLED, DISCARDED;
        public boolean m_146965_() { return true; }
    }
}
