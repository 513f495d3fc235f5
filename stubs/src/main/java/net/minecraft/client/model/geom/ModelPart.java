// Stand-in for Minecraft's ModelPart (the game is not served here): only what the mod calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Quaternionf;

public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float xScale = 1.0F, yScale = 1.0F, zScale = 1.0F;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) { this.cubes = cubes; this.children = children; }

    public ModelPart m_171324_(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }
    public boolean hasChild(String name) { return children.containsKey(name); }
    public Stream<ModelPart> m_171331_() { return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_)); }
    public void m_233569_() { loadPose(initialPose); }
    public void m_104315_(ModelPart other) {
        this.xScale = other.xScale; this.yScale = other.yScale; this.zScale = other.zScale;
        this.f_104203_ = other.f_104203_; this.f_104204_ = other.f_104204_; this.f_104205_ = other.f_104205_;
        this.f_104200_ = other.f_104200_; this.f_104201_ = other.f_104201_; this.f_104202_ = other.f_104202_;
    }
    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) pose.m_85841_(xScale, yScale, zScale);
    }

    public void loadPose(PartPose pose) {
        this.f_104200_ = pose.x; this.f_104201_ = pose.y; this.f_104202_ = pose.z;
        this.f_104203_ = pose.xRot; this.f_104204_ = pose.yRot; this.f_104205_ = pose.zRot;
        this.xScale = 1.0F; this.yScale = 1.0F; this.zScale = 1.0F;
    }
    public void setInitialPose(PartPose pose) { this.initialPose = pose; }
    public PartPose getInitialPose() { return initialPose; }
    public List<Cube> cubes() { return cubes; }
    /**
     * Unlike Minecraft, this stub never compiles cubes into the consumer, so no vertices are
     * emitted; it only pushes, transforms and pops the pose stack around each child.
     */
    public void render(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) return;
        pose.m_85836_();
        m_104299_(pose);
        for (ModelPart child : children.values()) child.render(pose, consumer, light, overlay, r, g, b, a);
        pose.m_85849_();
    }

    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        public final int texU, texV;
        public final boolean mirror;

        public Cube(int texU, int texV, float minX, float minY, float minZ, float sizeX, float sizeY, float sizeZ, boolean mirror) {
            this.texU = texU; this.texV = texV; this.mirror = mirror;
            this.minX = minX; this.minY = minY; this.minZ = minZ;
            this.maxX = minX + sizeX; this.maxY = minY + sizeY; this.maxZ = minZ + sizeZ;
        }
    }
}
