// Stand-in for Minecraft's ClickType (the game is not served here): the clicks on a menu slot that the launcher's player makes.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE }
