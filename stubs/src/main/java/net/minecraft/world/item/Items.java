// Stand-in for Minecraft's Items (the game is not served here): only what the mod calls.
package net.minecraft.world.item;

public class Items {
    /**
     * Every entry in this stub uses default properties, meaning a stack size of 64 and no
     * durability, so no item keeps a per-item limit from the game.
     */
    public static final Item f_41852_ = new Item(new Item.Properties());
    public static final Item f_151049_ = new Item(new Item.Properties());
    public static final Item f_151056_ = new Item(new Item.Properties());
    public static final Item f_151065_ = new Item(new Item.Properties());
    public static final Item f_254737_ = new Item(new Item.Properties());
    public static final Item f_41960_ = new BlockItem(net.minecraft.world.level.block.Blocks.f_50091_, new Item.Properties());
    public static final Item f_42416_ = new Item(new Item.Properties());
    public static final Item f_42417_ = new Item(new Item.Properties());
    public static final Item f_42446_ = new Item(new Item.Properties());
    public static final Item f_42447_ = new Item(new Item.Properties());
    public static final Item f_42454_ = new Item(new Item.Properties());
    public static final Item f_42499_ = new BoneMealItem(new Item.Properties());
    public static final Item f_42516_ = new Item(new Item.Properties());
    public static final Item f_42517_ = new Item(new Item.Properties());
    public static final Item f_42532_ = new Item(new Item.Properties());
    public static final Item f_42590_ = new Item(new Item.Properties());
    public static final Item f_42677_ = new Item(new Item.Properties());
    public static final Item f_42412_ = new ArrowItem(new Item.Properties());
    public static final Item f_42737_ = new ArrowItem(new Item.Properties());
    public static final Item f_42738_ = new ArrowItem(new Item.Properties());
}
