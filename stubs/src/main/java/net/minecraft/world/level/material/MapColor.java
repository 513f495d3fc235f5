// Stand-in for Minecraft's MapColor (the game is not served here): only what the mod calls.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283889_ = new MapColor(0, 0);
    public final int id;
    public final int col;
    private MapColor(int id, int col) { this.id = id; this.col = col; }
}
