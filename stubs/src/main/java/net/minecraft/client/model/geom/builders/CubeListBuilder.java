// Stand-in for Minecraft's CubeListBuilder (the game is not served here): only what the mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    public static CubeListBuilder m_171558_() { return new CubeListBuilder(); }

    public CubeListBuilder m_171514_(int u, int v) { this.xTexOffs = u; this.yTexOffs = v; return this; }
    public CubeListBuilder m_171480_() { this.mirror = true; return this; }
    /**
     * Makes a finished cube at once with no texture size, unlike Minecraft, which keeps a
     * definition to bake later.
     */
    public CubeListBuilder m_171481_(float x, float y, float z, float w, float h, float d) { cubes.add(new ModelPart.Cube(xTexOffs, yTexOffs, x, y, z, w, h, d, mirror)); return this; }

    public List<ModelPart.Cube> getCubes() { return List.copyOf(cubes); }
}
