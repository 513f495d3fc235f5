package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.Config;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.blockentity.GolemChestBlockEntity;
import com.zalrenix.arkanum.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Golem Sorter.
 * Lleva cada ítem de su cofre-casa a un cofre cercano (el que ya lo tiene, uno vacío
 * o cualquiera donde quepa). Guarda en su MEMORIA dónde dejó cada tipo de ítem.
 * Comportamiento por tandas:
 *  - Va a su cofre-casa, saca una pila y la reparte.
 *  - Lo que no tiene destino vuelve al cofre-casa y se saltea por un tiempo.
 * Si se aleja demasiado se teletransporta a su casa; Sneak (mano vacía) = olvida la memoria.
 */
public class SorterGolem extends PathfinderMob {

    private static final EntityDataAccessor<ItemStack> CARRIED =
            SynchedEntityData.m_135353_(SorterGolem.class, EntityDataSerializers.f_135033_);
    /**
     * At most 4 chests are remembered per item; older entries are dropped from the end.
     */
    private static final int MEMORY_PER_ITEM = 4;
    /** Ticks que un ítem se saltea tras fallar (cofres llenos) — así NO spamea al hogar. */
    private static final int SKIP_TICKS = 600;

    /** Casa del Golem = su cofre de golem. */
    private BlockPos home;

    /** Aprendizaje PERMANENTE: ítem -> ubicaciones (más reciente primero). Sobrevive reinicios. */
    private final Map<Item, List<BlockPos>> memory = new HashMap<>();
    /** Memoria de FALLOS: ítem -> hasta cuándo (juego) NO intentar ese ítem (cofres llenos). */
    private final Map<Item, Long> skipUntil = new HashMap<>();
    /** Cache de cofres conocidos CERCA de su casa (no se escanea toda la carga del mundo). */
    private List<BlockPos> chests = new ArrayList<>();
    private long lastScan = -1000L;

    /** Qué tan lejos del hogar se puede alejar. */
    public static final int LEASH = 6;

    public SorterGolem(EntityType<? extends SorterGolem> type, Level level) {
        super(type, level);
        m_21530_();
        m_274367_(1.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22278_, 0.6)
                .m_22268_(Attributes.f_22277_, 40.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(CARRIED, ItemStack.f_41583_);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new SortGoal(this));
        this.f_21345_.m_25352_(4, new MoveTowardsRestrictionGoal(this, 0.8));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.6) {
            @Override
            public boolean m_8036_() {
                // The golem only wanders while it has a home.
                return home != null && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    public ItemStack getCarried() {
        return this.f_19804_.m_135370_(CARRIED);
    }

    private void setCarried(ItemStack s) {
        this.f_19804_.m_135381_(CARRIED, s.m_41777_());
    }

    public BlockPos getHome() {
        return home;
    }

    public void setHome(BlockPos pos) {
        this.home = pos == null ? null : pos.m_7949_();
        // Resetting lastScan forces the next storages() call to rescan around the new home instead
        // of reusing the old list.
        this.lastScan = -1000L;
        if (home != null) m_21446_(home, LEASH);
        else m_147271_();
    }

    /**
     * Teletransporte tranquilo: a una casilla CERCANA, vecina de la casa (aire de pie y plano
     * seguro), para que no clipee dentro de la casa ni quede metido en una pared/choza al volver.
     */
    public boolean teleportHome() {
        if (!hasValidHome()) return false;
        BlockPos best = null;
        // The square grows from radius 1 to 3 and the first fitting spot wins. Each pass also
        // rechecks the inner ring, one block below through one block above home.
        for (int r = 1; r <= 3 && best == null; r++) {
            for (BlockPos p : BlockPos.m_121940_(home.m_7918_(-r, -1, -r), home.m_7918_(r, 1, r))) {
                // Every height in the home's column is skipped, so the golem never lands on or
                // inside the chest.
                if (p.m_123341_() == home.m_123341_() && p.m_123343_() == home.m_123343_()) continue; // no sobre el cofre
                if (m_9236_().m_8055_(p).m_60812_(m_9236_(), p).m_83281_()
                        && m_9236_().m_8055_(p.m_7494_()).m_60812_(m_9236_(), p.m_7494_()).m_83281_()
                        && m_9236_().m_8055_(p.m_7495_()).m_60783_(m_9236_(), p.m_7495_(), Direction.UP)
                        && m_9236_().m_6425_(p).m_76178_()) {
                    best = p.m_7949_();
                    break;
                }
            }
        }
        // If no standing spot is found within 3 blocks, the fallback is directly above home.
        if (best == null) best = home.m_7494_();
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 0.8, m_20189_(), 30, 0.3, 0.5, 0.3, 0.05);
            sl.m_8767_(ParticleTypes.f_123789_, best.m_123341_() + 0.5, best.m_123342_() + 0.8,
                    best.m_123343_() + 0.5, 30, 0.3, 0.5, 0.3, 0.05);
        }
        m_21573_().m_26573_(); // sin caminito residual al llegar
        m_6021_(best.m_123341_() + 0.5, best.m_123342_(), best.m_123343_() + 0.5);
        m_9236_().m_5594_(null, best, SoundEvents.f_11852_, SoundSource.NEUTRAL, 0.5F, 1.4F);
        return true;
    }

    @Override
    public boolean m_6785_(double dist) {
        return false;
    }

    // ---------------- Tick ----------------

    @Override
    public void m_8119_() {
        super.m_8119_();
        // On the client only the carry particles run, and the return keeps all sorting and home
        // logic on the server.
        if (m_9236_().f_46443_) {
            if (!getCarried().m_41619_() && f_19796_.m_188503_(8) == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123809_, m_20185_(), m_20186_() + 1.4, m_20189_(),
                        (f_19796_.m_188500_() - 0.5) * 0.5, 0.3, (f_19796_.m_188500_() - 0.5) * 0.5);
            }
            return;
        }
        // The tick offsets 5 and 7 keep the home search (every 40 ticks) and the leash check
        // (every 20 ticks) from landing on the same tick.
        if (f_19797_ % 40 == 5 && !hasValidHome()) findHome();
        if (f_19797_ % 20 == 7) {
            if (hasValidHome()) {
                if (!m_21536_() || !m_21534_().equals(home)) m_21446_(home, LEASH);
                double max = Config.GOLEM_RANGE.get() + LEASH;
                // Both sides are squared distances; for example a GOLEM_RANGE of 16 plus LEASH 6
                // gives max = 22, so teleporting starts beyond 484.
                if (m_20275_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5) > max * max)
                    teleportHome(); // tiro dramático solo en el caso extremo
            }
        }
    }

    private boolean hasValidHome() {
        return home != null && m_9236_().m_46749_(home)
                && m_9236_().m_7702_(home) instanceof GolemChestBlockEntity;
    }

    /** Casa = su cofre de golem MÁS CERCANO en 16 bloques (no necesita que la toquen). */
    public void findHome() {
        BlockPos me = m_20183_();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        // The search is centred on the golem itself, not on the old home.
        for (BlockEntity be : blockEntitiesAround(me, 16)) {
            if (be instanceof GolemChestBlockEntity) {
                double d = be.m_58899_().m_123331_(me);
                if (d < bestD) { bestD = d; best = be.m_58899_(); }
            }
        }
        // setHome is called only when the nearest golem chest differs from the current home, so
        // the scan reset and particles do not repeat every 40 ticks.
        if (best != null && !best.equals(home)) {
            setHome(best);
            if (m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_175828_, best.m_123341_() + 0.5, best.m_123342_() + 1.1,
                        best.m_123343_() + 0.5, 12, 0.3, 0.2, 0.3, 0.05);
            }
        } else if (best == null && home != null && !hasValidHome() && m_9236_().m_46749_(home)) {
            setHome(null); // chest perdido cerca y ya no está el guardado: libre para otro
        }
    }

    /**
     * Block entities dentro de un radio: se iteran solo las chunks cargadas que cubre el radio.
     */
    private List<BlockEntity> blockEntitiesAround(BlockPos center, int r) {
        List<BlockEntity> out = new ArrayList<>();
        Level lvl = m_9236_();
        long r2 = (long) r * r;
        // Chunk indices come from an arithmetic shift, which floors for negative coordinates; for
        // example x = -17 with r = 16 gives (-33) >> 4 = -3, while division by 16 would give -2
        // and miss a chunk.
        for (int cx = (center.m_123341_() - r) >> 4; cx <= (center.m_123341_() + r) >> 4; cx++) {
            for (int cz = (center.m_123343_() - r) >> 4; cz <= (center.m_123343_() + r) >> 4; cz++) {
                if (!lvl.m_7232_(cx, cz)) continue;
                LevelChunk chunk = lvl.m_6325_(cx, cz);
                for (Map.Entry<BlockPos, BlockEntity> e : chunk.m_62954_().entrySet()) {
                    // r2 is the radius squared and is compared against a squared distance; for r =
                    // 16 the cutoff is 256. Block entities flagged by m_58901_ are left out.
                    if (e.getKey().m_123331_(center) <= r2 && !e.getValue().m_58901_())
                        out.add(e.getValue());
                }
            }
        }
        return out;
    }

    /** ¿Es un "cofre" útil para el Sorter? Global (cualquier mod); se excluye el propio cofre de golem. */
    public static boolean isStorage(BlockEntity be) {
        // The golem chest is never a storage target, so deliveries cannot go back into the home.
        if (be == null || be instanceof GolemChestBlockEntity) return false;
        if (be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).isPresent()) {
            if (be instanceof ChestBlockEntity || be instanceof BarrelBlockEntity) return true;
            ResourceLocation id = ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(be.m_58903_());
            // The registry path and the lowercased class name are joined, so a match in either one
            // counts. If there is no registry id, only the class name is checked.
            String n = (id == null ? "" : id.m_135815_()) + " " + be.getClass().getSimpleName().toLowerCase();
            return n.contains("chest") || n.contains("barrel") || n.contains("crate");
        }
        return false;
    }

    /** Cofres conocidos cerca del hogar; se reescanea como mucho cada 5 s. */
    private List<BlockPos> storages() {
        if (home == null) return List.of();
        // This rescans at most every 100 ticks. A lastScan of -1000 makes the first call, or the
        // call after setHome or a status click, rescan right away.
        if (m_9236_().m_46467_() - lastScan > 100) {
            lastScan = m_9236_().m_46467_();
            List<BlockPos> found = new ArrayList<>();
            for (BlockEntity be : blockEntitiesAround(home, Config.GOLEM_RANGE.get())) {
                if (isStorage(be)) found.add(be.m_58899_().m_7949_());
            }
            chests = found;
        }
        return chests;
    }

    private IItemHandler handler(BlockPos pos) {
        if (pos == null) return null;
        if (!m_9236_().m_46749_(pos)) return null; // chunk no cargado: NO forzar carga
        BlockEntity be = m_9236_().m_7702_(pos);
        if (be == null) return null; // el bloque ya no tiene block entity
        return be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).orElse(null);
    }

    private static boolean contains(IItemHandler h, ItemStack s) {
        for (int i = 0; i < h.getSlots(); i++) {
            if (ItemStack.m_150942_(h.getStackInSlot(i), s)) return true;
        }
        return false;
    }

    private static boolean isEmpty(IItemHandler h) {
        for (int i = 0; i < h.getSlots(); i++) {
            if (!h.getStackInSlot(i).m_41619_()) return false;
        }
        return true;
    }

    /** ¿Cabe al menos un ítem? (anti-oscilación: nunca vamos a un cofre lleno). */
    private static boolean accepts(IItemHandler h, ItemStack s) {
        // The insert is only simulated, so nothing moves here. A remainder smaller than the
        // original count means at least one item would fit.
        return ItemHandlerHelper.insertItemStacked(h, s.m_41777_(), true).m_41613_() < s.m_41613_();
    }

    /** ¿Aprendido (recordado) que ESTE cofre es de OTRO ítem? Una sola pasada sobre la memoria. */
    private boolean rememberedForOther(BlockPos pos, Item item) {
        for (Map.Entry<Item, List<BlockPos>> e : memory.entrySet()) {
            if (e.getKey() != item && e.getValue().contains(pos)) return true;
        }
        return false;
    }

    /** Cofre destino para el ítem: memoria -> contiene -> vacío no-aprendido -> cercano. */
    private BlockPos chooseTarget(ItemStack s, Set<BlockPos> exclude) {
        List<BlockPos> all = new ArrayList<>(storages());
        all.removeIf(exclude::contains);
        Comparator<BlockPos> near = Comparator.comparingDouble(p -> p.m_203193_(m_20182_()));
        List<BlockPos> mem = memory.getOrDefault(s.m_41720_(), List.of());
        // Memory is tried in recency order, before any sorting by distance. A remembered chest is
        // only used if it is still in the current scan and not excluded for this batch.
        for (BlockPos p : mem) {
            if (!all.contains(p)) continue;
            IItemHandler h = handler(p);
            if (h != null && accepts(h, s)) return p;
        }
        // Sorting happens after the memory pass, so only the three fallback passes prefer nearer
        // chests.
        all.sort(near);
        for (BlockPos p : all) { // un cofre que YA contiene este ítem
            IItemHandler h = handler(p);
            if (h != null && contains(h, s) && accepts(h, s)) return p;
        }
        // An empty chest already remembered for a different item is left for that item. It can
        // still be chosen by the last pass if nothing else fits.
        for (BlockPos p : all) { // vacío que no es territorio aprendido de OTRO ítem
            IItemHandler h = handler(p);
            if (h != null && isEmpty(h) && !rememberedForOther(p, s.m_41720_()) && accepts(h, s)) return p;
        }
        for (BlockPos p : all) { // cualquiera donde entre
            IItemHandler h = handler(p);
            if (h != null && accepts(h, s)) return p;
        }
        return null;
    }

    private void remember(Item item, BlockPos pos) {
        List<BlockPos> list = memory.computeIfAbsent(item, k -> new ArrayList<>());
        // The position is removed before it is reinserted at the front, so each chest appears at
        // most once and moves to most recent. For example [A,B,C,D] plus E becomes [E,A,B,C], and
        // then plus B becomes [B,E,A,C].
        list.remove(pos);
        list.add(0, pos.m_7949_());
        while (list.size() > MEMORY_PER_ITEM) list.remove(list.size() - 1);
    }

    private boolean skipped(Item item) {
        Long until = skipUntil.get(item);
        // The skip ends once game time reaches the stored tick. Entries are never removed here;
        // they only expire.
        return until != null && until > m_9236_().m_46467_();
    }

    /** True si hay trabajo NO salteado (algo cargado, o algún ítem del cofre no fallado). */
    private boolean hasWork() {
        if (!getCarried().m_41619_()) return true;
        if (!hasValidHome()) return false;
        IItemHandler h = handler(home);
        if (h == null) return false;
        for (int i = 0; i < h.getSlots(); i++) {
            ItemStack s = h.getStackInSlot(i);
            if (!s.m_41619_() && !skipped(s.m_41720_())) return true;
        }
        return false;
    }

    /** Está a menos de 3.5 bloques del centro del bloque objetivo. */
    private boolean near(BlockPos pos) {
        // 12.25 is 3.5 squared, so this compares squared distance to the block centre and needs no
        // square root.
        return m_20182_().m_82531_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) < 12.25;
    }

    /** Animación y sonido de abrir el cofre. */
    private void chestFx(BlockPos pos, SoundEvent sound) {
        // balanceo del brazo
        m_6674_(InteractionHand.MAIN_HAND);
        m_21563_().m_24946_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        m_9236_().m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.5F, 0.9F + f_19796_.m_188501_() * 0.2F);
        BlockState st = m_9236_().m_8055_(pos);
        if (st.m_60734_() instanceof ChestBlock || m_9236_().m_7702_(pos) instanceof GolemChestBlockEntity)
            m_9236_().m_7696_(pos, st.m_60734_(), 1, 1);
    }

    /** Cierra el cofre según cuántos lo siguen teniendo abierto. */
    private void closeChest(BlockPos pos) {
        if (pos == null) return;
        if (!m_9236_().m_46749_(pos)) return;
        BlockState st = m_9236_().m_8055_(pos);
        int viewers;
        if (m_9236_().m_7702_(pos) instanceof GolemChestBlockEntity gc) {
            viewers = gc.openCount();
            m_9236_().m_7696_(pos, st.m_60734_(), 1, viewers);
            // Sonido de cierre solo si nadie más lo tiene abierto.
            if (viewers == 0) m_9236_().m_5594_(null, pos, SoundEvents.f_11747_, SoundSource.BLOCKS, 0.4F, 1.0F);
        } else if (st.m_60734_() instanceof ChestBlock) {
            viewers = ChestBlockEntity.m_59086_(m_9236_(), pos);
            m_9236_().m_7696_(pos, st.m_60734_(), 1, viewers);
            if (viewers == 0) m_9236_().m_5594_(null, pos, SoundEvents.f_11747_, SoundSource.BLOCKS, 0.4F, 1.0F);
        }
    }

    // ---------------- IA: transporte uno por uno desde UN cofre ----------------

    static class SortGoal extends Goal {
        private final SorterGolem g;
        private BlockPos target;
        private final Set<BlockPos> exclude = new HashSet<>();
        private int walkTicks, delay, closeIn;
        /** Cofre abierto pendiente de cerrar (al acabar closeIn o al parar el goal). */
        private BlockPos toClose;
        private long nextCheck;

        SortGoal(SorterGolem g) {
            this.g = g;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            long now = g.m_9236_().m_46467_();
            // hasWork walks every slot of home, so it is checked at most once every 20 ticks
            // before the goal starts.
            if (now < nextCheck) return false; // no re-chequear el mundo todos los ticks
            nextCheck = now + 20;
            return g.hasWork();
        }

        @Override
        public boolean m_8045_() {
            // sigue mientras haya trabajo o se esté viendo el cierre del cofre
            return g.hasWork() || closeIn > 0;
        }

        @Override
        public void m_8056_() {
            // exclude is not reset here; it is cleared when a new batch starts with empty hands.
            target = null; walkTicks = 0; delay = 0;
        }

        @Override
        public void m_8041_() {
            g.m_21573_().m_26573_();
            if (toClose != null) g.closeChest(toClose); // cierra AL TERMINAR la tanda
            toClose = null; closeIn = 0;
        }

        @Override
        public boolean m_183429_() { return true; }

        @Override
        public void m_8037_() {
            // The close countdown runs before the delay check, so a chest still closes on time
            // while the golem is pausing.
            if (closeIn > 0 && --closeIn == 0 && toClose != null) {
                g.closeChest(toClose);
                toClose = null;
            }
            if (delay > 0) { delay--; return; }
            ItemStack carried = g.getCarried();
            if (carried.m_41619_()) {
                // Tanda nueva: al HOGAR, y recién cuando ya está, recoge una pila
                exclude.clear();
                target = null;
                if (!g.hasValidHome()) return;
                if (!walkTo(g.home)) return;
                takeFromHome();
            } else {
                // Cargando: reparte al cofre destino; si no hay destino, vuelve a casa
                if (target == null) {
                    target = g.chooseTarget(carried, exclude);
                    walkTicks = 0;
                    if (target == null) { returnToHome(carried); return; }
                }
                if (!walkTo(target)) return;
                deliver(carried);
            }
        }

        /** true = ya llegó. false = sigue caminando (o se rindió con este objetivo). */
        private boolean walkTo(BlockPos pos) {
            if (g.near(pos)) { g.m_21573_().m_26573_(); walkTicks = 0; return true; }
            if (++walkTicks > 300) { // ~15 s sin llegar: objetivo inalcanzable / atorado
                walkTicks = 0;
                // An unreachable target is dropped for this batch. An unreachable home instead
                // teleports the golem back.
                if (pos.equals(target)) { exclude.add(target); target = null; }  // se descarta este destino
                else if (pos.equals(g.home)) g.teleportHome();                   // casa inalcanzable
                return false;
            }
            if (g.m_21573_().m_26571_() || walkTicks % 40 == 1) // (re)navegar si no está yendo o cada 2 s
                g.m_21573_().m_26519_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 1.0);
            return false;
        }

        /** Toma UNA pila del cofre-casa (del primer ítem con destino). */
        private void takeFromHome() {
            IItemHandler h = g.handler(g.home);
            if (h == null) return;
            for (int i = 0; i < h.getSlots(); i++) {
                ItemStack s = h.getStackInSlot(i);
                if (s.m_41619_() || g.skipped(s.m_41720_())) continue;
                // With an empty exclude set this asks whether any chest could take the stack. If
                // none can, the item is skipped for SKIP_TICKS (600 ticks) rather than being
                // carried out and brought back.
                if (g.chooseTarget(s, Set.of()) == null) { // sin a dónde ir: no me vuelvo a sacar esto por un tiempo
                    g.skipUntil.put(s.m_41720_(), g.m_9236_().m_46467_() + SKIP_TICKS);
                    continue;
                }
                // This extracts up to the item's max stack size from that one slot; the rest stays
                // in home.
                ItemStack taken = h.extractItem(i, s.m_41741_(), false); // UNA PILA
                if (!taken.m_41619_()) {
                    g.setCarried(taken);
                    g.chestFx(g.home, SoundEvents.f_11749_); // abre con sonido
                    // The chest closes after 12 ticks, or when the goal stops, whichever comes
                    // first.
                    toClose = g.home; closeIn = 12;
                    // Pausa configurable tras agarrar.
                    delay = Config.GOLEM_WORK_DELAY.get();
                    return;
                }
            }
        }

        /** Mete lo que lleva en el cofre destino; lo que no quepa se queda cargado. */
        private void deliver(ItemStack carried) {
            IItemHandler h = g.handler(target);
            if (h == null) { exclude.add(target); target = null; return; }
            // Anything that does not fit stays carried. The target is excluded either way, so the
            // next tick picks a different chest for the remainder.
            ItemStack rest = ItemHandlerHelper.insertItemStacked(h, carried.m_41777_(), false);
            // A chest is remembered only if it took at least one item. A chest that took nothing
            // is just excluded.
            if (rest.m_41613_() < carried.m_41613_()) {
                // Any chest still waiting to close is closed before the new one opens, so at most
                // one chest is left open.
                if (toClose != null && closeIn > 0) g.closeChest(toClose); // cerrar el que dejó abierto
                g.remember(carried.m_41720_(), target);                   // lo aprende
                g.chestFx(target, SoundEvents.f_11749_);              // abre con sonido; se cierra más tarde
                toClose = target; closeIn = 12;
                if (g.m_9236_() instanceof ServerLevel sl)
                    sl.m_8767_(ParticleTypes.f_123748_, target.m_123341_() + 0.5, target.m_123342_() + 1.0,
                            target.m_123343_() + 0.5, 4, 0.3, 0.2, 0.3, 0.0);
            }
            g.setCarried(rest);
            exclude.add(target);
            target = null;
            delay = Config.GOLEM_WORK_DELAY.get();
        }

        /** Vuelve a casa con el sobrante y saltea ese ítem un tiempo. Lo que tampoco cabe se tira al suelo. */
        private void returnToHome(ItemStack carried) {
            // Without a valid home there is nowhere to return the stack, so it is dropped and the
            // carried slot cleared.
            if (!g.hasValidHome()) { g.m_19983_(carried); g.setCarried(ItemStack.f_41583_); return; }
            if (!walkTo(g.home)) return;
            IItemHandler h = g.handler(g.home);
            ItemStack rest = h == null ? carried : ItemHandlerHelper.insertItemStacked(h, carried.m_41777_(), false);
            if (!rest.m_41619_()) g.m_19983_(rest); // suelta lo que no cabe (el cofre-casa está lleno)
            // The skip is set even when everything fit back into home, so a stack with no
            // destination is not picked up again on the next batch.
            g.skipUntil.put(carried.m_41720_(), g.m_9236_().m_46467_() + SKIP_TICKS);
            g.setCarried(ItemStack.f_41583_);
            if (toClose != null && closeIn > 0) g.closeChest(toClose); // cerrar el que dejó abierto
            g.chestFx(g.home, SoundEvents.f_11747_); // cierre con sonido
            toClose = g.home; closeIn = 12;
            exclude.clear();
            delay = Config.GOLEM_WORK_DELAY.get();
        }
    }

    // ---------------- Interacción ----------------

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Only an empty main hand is handled here; anything else goes to the default interaction.
        if (hand != InteractionHand.MAIN_HAND) return super.m_6071_(player, hand);
        if (!player.m_21120_(hand).m_41619_()) return super.m_6071_(player, hand);
        if (!m_9236_().f_46443_) {
            if (player.m_6144_()) {
                memory.clear();
                skipUntil.clear();
                player.m_5661_(ModLang.tr("msg.golem.forgot").m_130940_(ChatFormatting.GOLD), true);
            } else if (home == null) {
                player.m_5661_(ModLang.tr("msg.golem.no_home").m_130940_(ChatFormatting.RED), false);
            } else {
                // The status message forces a fresh scan so the storage count is current.
                lastScan = -1000L;
                player.m_5661_(ModLang.tr("msg.golem.status",
                        home.m_123341_(), home.m_123342_(), home.m_123343_(),
                        storages().size(), memory.size()).m_130940_(ChatFormatting.AQUA), false);
            }
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    // ---------------- Muerte / reclamo ----------------

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hit) {
        super.m_7472_(source, looting, hit);
        m_19983_(new ItemStack(ModItems.GOLEM_CORE.get()));
    }

    @Override
    protected void m_5907_() {
        super.m_5907_();
        // A carried stack is dropped rather than lost.
        if (!getCarried().m_41619_()) m_19983_(getCarried());
        setCarried(ItemStack.f_41583_);
    }

    // ---------------- Sonido ----------------

    @Override
    protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12008_; }

    @Override
    protected SoundEvent m_5592_() { return SoundEvents.f_12059_; }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        this.m_5496_(SoundEvents.f_12450_, 0.4F, 1.3F);
    }

    // ---------------- Persistencia ----------------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (home != null) tag.m_128356_("Home", home.m_121878_());
        if (!getCarried().m_41619_()) tag.m_128365_("Carried", getCarried().m_41739_(new CompoundTag()));
        ListTag mem = new ListTag();
        for (Map.Entry<Item, List<BlockPos>> e : memory.entrySet()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(e.getKey());
            // Items with no registry id are not saved, and their memory is lost on reload.
            if (id == null) continue;
            CompoundTag c = new CompoundTag();
            c.m_128359_("Item", id.toString());
            c.m_128365_("Pos", new LongArrayTag(e.getValue().stream().mapToLong(BlockPos::m_121878_).toArray()));
            mem.add(c);
        }
        tag.m_128365_("Memory", mem);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading goes through setHome so the rescan and the LEASH restriction are set up again.
        setHome(tag.m_128441_("Home") ? BlockPos.m_122022_(tag.m_128454_("Home")) : null);
        setCarried(tag.m_128441_("Carried") ? ItemStack.m_41712_(tag.m_128469_("Carried")) : ItemStack.f_41583_);
        memory.clear();
        ListTag mem = tag.m_128437_("Memory", 10); // 10 = compuesto
        for (int i = 0; i < mem.size(); i++) {
            CompoundTag c = mem.m_128728_(i);
            Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(c.m_128461_("Item")));
            // Saved items that are no longer registered are skipped on load.
            if (item == null || item == Items.f_41852_) continue;
            List<BlockPos> list = new ArrayList<>();
            // Positions load in saved order, which keeps most-recent-first. The length is not
            // capped here.
            for (long l : c.m_128467_("Pos")) list.add(BlockPos.m_122022_(l));
            memory.put(item, list);
        }
    }
}
