/*
 * Resolves what a player aims at within RANGE blocks and wraps it as a record that AnalyzerItem
 * uses for scan keys, aspects and names. find ray-casts blocks first and limits the entity and
 * dropped-item checks to that block distance. It prefers a dropped item if it is closer than the
 * hit entity, then an entity or node, then the block, then a held stack that isn't an
 * AnalyzerItem, and otherwise returns the shared NONE. key, aspects and name switch on kind and
 * read only the field that kind fills.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.aspect.AspectEntry;
import com.zalrenix.arkanum.aspect.AspectHelper;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.entity.ArcaneNode;
import com.zalrenix.arkanum.research.ScanKeys;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public record AnalyzerTarget(Kind kind, Entity entity, BlockPos pos, BlockState state, ItemStack item) {

    public enum Kind { NONE, NODE, ENTITY, BLOCK, ITEM }

    /**
     * Reach in blocks for blocks, entities and dropped items alike.
     */
    public static final double RANGE = 12.0;
    /**
     * One scan key shared by every node; key() returns it for NODE and drain records it.
     */
    public static final String NODE_KEY = "entity:arkanum:arcane_node";

    /**
     * Single instance returned when nothing is found; key() gives null and aspects() gives
     * AspectEntry.NONE for it.
     */
    private static final AnalyzerTarget NONE = new AnalyzerTarget(Kind.NONE, null, null, null, ItemStack.f_41583_);

    public static AnalyzerTarget find(Player p) {
        Vec3 eye = p.m_146892_();
        Vec3 end = eye.m_82549_(p.m_20154_().m_82490_(RANGE));

        BlockHitResult block = p.m_9236_().m_45547_(new ClipContext(eye, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
        // Entities and items must be nearer than the block hit: a block 5 away gives maxSq 25;
        // with no block hit, the limit is 12 squared, 144.
        double maxSq = block.m_6662_() == HitResult.Type.MISS ? RANGE * RANGE
                : block.m_82450_().m_82557_(eye);

        // The search box is the player's box swept along the look direction by RANGE and widened
        // by 1 on each side.
        AABB box = p.m_20191_().m_82369_(p.m_20154_().m_82490_(RANGE)).m_82400_(1.0);
        // Only nodes and living entities other than the player count, and only those for which
        // m_5833_ is false.
        EntityHitResult ent = ProjectileUtil.m_37287_(p, eye, end, box,
                e -> e != p && !e.m_5833_()
                        && (e instanceof ArcaneNode || e instanceof LivingEntity), maxSq);

        // dropped items closer than any hit entity take precedence
        ItemEntity bestItem = null;
        // Items must beat the entity hit distance, or the block limit when no entity is hit; the
        // strict < below lets the entity win ties.
        double bestSq = ent != null ? ent.m_82450_().m_82557_(eye) : maxSq;
        for (ItemEntity ie : p.m_9236_().m_45976_(ItemEntity.class, box)) {
            // Each item's box is inflated by 0.3 before the segment test.
            Optional<Vec3> hit = ie.m_20191_().m_82400_(0.3).m_82371_(eye, end);
            if (hit.isPresent()) {
                double d = hit.get().m_82557_(eye);
                if (d < bestSq) { bestSq = d; bestItem = ie; }
            }
        }
        // An item entity whose stack is m_41619_ is passed over, and the entity or block is used
        // instead.
        if (bestItem != null && !bestItem.m_32055_().m_41619_())
            return new AnalyzerTarget(Kind.ITEM, bestItem, null, null, bestItem.m_32055_());

        if (ent != null) {
            Entity e = ent.m_82443_();
            return new AnalyzerTarget(e instanceof ArcaneNode ? Kind.NODE : Kind.ENTITY, e, null, null, ItemStack.f_41583_);
        }
        if (block.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos pos = block.m_82425_();
            return new AnalyzerTarget(Kind.BLOCK, null, pos, p.m_9236_().m_8055_(pos), ItemStack.f_41583_);
        }
        // nothing aimed at — fall back to the held item
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = p.m_21120_(hand);
            if (!s.m_41619_() && !(s.m_41720_() instanceof AnalyzerItem))
                return new AnalyzerTarget(Kind.ITEM, null, null, null, s);
        }
        return NONE;
    }

    public String key() {
        return switch (kind) {
            case NODE -> NODE_KEY;
            case ENTITY -> ScanKeys.entity(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()));
            // Blocks with an item form share that item's scan key, so a placed block and its
            // dropped item count as one scan; only blocks whose m_5456_ is Items.f_41852_ use a
            // block key.
            case BLOCK -> state.m_60734_().m_5456_() != Items.f_41852_
                    ? ScanKeys.item(ForgeRegistries.ITEMS.getKey(state.m_60734_().m_5456_()))
                    : ScanKeys.block(ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
            case ITEM -> ScanKeys.item(ForgeRegistries.ITEMS.getKey(item.m_41720_()));
            default -> null;
        };
    }

    /**
     * NODE gets AspectEntry.NONE here; nodes give aspects only through draining.
     */
    public AspectEntry aspects(DefinitionStore store) {
        return switch (kind) {
            case ENTITY -> AspectHelper.forEntity(store, entity);
            case BLOCK -> AspectHelper.forBlock(store, state);
            case ITEM -> AspectHelper.forItem(store, item);
            default -> AspectEntry.NONE;
        };
    }

    /**
     * NONE yields the component from m_237119_.
     */
    public Component name() {
        return switch (kind) {
            case NODE -> Component.m_237115_("entity.arkanum.arcane_node");
            case ENTITY -> entity.m_5446_();
            case BLOCK -> state.m_60734_().m_49954_();
            case ITEM -> item.m_41786_();
            default -> Component.m_237119_();
        };
    }
}
