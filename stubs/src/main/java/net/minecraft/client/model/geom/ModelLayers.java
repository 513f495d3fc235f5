// Stand-in for Minecraft's ModelLayers (the game is not served here): only what the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171143_ = main("endermite");
    public static final ModelLayerLocation f_171184_ = main("hoglin");
    public static final ModelLayerLocation f_171223_ = main("humanoid");
    public static final ModelLayerLocation f_171236_ = main("skeleton");
    public static final ModelLayerLocation f_171270_ = main("blaze");

    private static ModelLayerLocation main(String name) { return new ModelLayerLocation(new ResourceLocation("minecraft", name), "main"); }
}
