// Stand-in for Minecraft's EquipmentSlot (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
