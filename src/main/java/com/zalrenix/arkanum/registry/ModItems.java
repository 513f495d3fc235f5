/*
 * Declares the mod's items as deferred registry entries in the namespace "arkanum", and all of
 * them go into the single ITEMS register. Static fields and static blocks run top to bottom when
 * the class loads. So the loops over ModMaterial, MagicArmorSet and RUNE_NAMES fill their lookup
 * maps at that moment, but each lambda that builds an Item runs only when the register hands it to
 * the item registry. Most other items are single fields, built inline or through the private
 * helpers wand, core, scroll and egg, which fix the properties shared by a group. Other code
 * reaches items through the returned RegistryObjects or through the maps RAW, REFINED, EQUIPMENT,
 * MAGIC_ARMOR and RUNES.
 */
package com.zalrenix.arkanum.registry;

import com.zalrenix.arkanum.item.AnalyzerItem;
import com.zalrenix.arkanum.item.ArcaneBowItem;
import com.zalrenix.arkanum.item.EndgameItem;
import com.zalrenix.arkanum.item.EssentiaPhialItem;
import com.zalrenix.arkanum.item.GrimoireItem;
import com.zalrenix.arkanum.item.LostPageItem;
import com.zalrenix.arkanum.item.MagicCharmItem;
import com.zalrenix.arkanum.item.MagicWeaponItem;
import com.zalrenix.arkanum.item.ManaPotionItem;
import com.zalrenix.arkanum.item.MeteorItem;
import com.zalrenix.arkanum.item.StabilityTinctureItem;
import com.zalrenix.arkanum.item.WandCoreItem;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.item.WandUpgradeItem;
import com.zalrenix.arkanum.material.ModMaterial;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Alle Items der Mod: Zauberbuch/Analysator, Runen, Materialien, Ausrüstung und Stäbe. */
public class ModItems {

    /**
     * Must stay the first static field, because Java runs static initialisers in source order and
     * every field and block below calls ITEMS.register, which would fail on a null ITEMS if it
     * were declared later. Each name passed to register becomes the path of an id under "arkanum",
     * so names must be unique across the whole class.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "arkanum");

    /** Roh-/Erz-Items pro Stoff (bei Nicht-Metallen dasselbe wie das verfeinerte Item). */
    public static final Map<ModMaterial, RegistryObject<Item>> RAW = new EnumMap<>(ModMaterial.class);
    /** Verfeinerte Items / Barren pro Stoff. */
    public static final Map<ModMaterial, RegistryObject<Item>> REFINED = new EnumMap<>(ModMaterial.class);
    /** Schwert/Spitzhacke/Axt/Schaufel/Hacke und Ruestung je Stoff. */
    public static final Map<ModMaterial, Map<String, RegistryObject<Item>>> EQUIPMENT = new EnumMap<>(ModMaterial.class);

    static {
        // For each material this registers a refined item, a raw item for metals, five tools and
        // one armor piece per armor type. The maps just above must already be initialised, which
        // their position before this block guarantees. The loop variable m is a new effectively
        // final variable in each iteration, so every lambda captures its own material.
        for (ModMaterial m : ModMaterial.values()) {
            // refinedId() only supplies the registry name here; the Item object is built later by
            // the supplier.
            RegistryObject<Item> refined = ITEMS.register(m.refinedId(), () -> new Item(new Item.Properties()));
            REFINED.put(m, refined);
            // Only metals get a separate raw entry. For any other material, RAW holds the very
            // same RegistryObject as REFINED, so nothing is registered twice and a lookup in RAW
            // still returns an item.
            RAW.put(m, m.metal ? ITEMS.register(m.rawId(), () -> new Item(new Item.Properties())) : refined);

            // LinkedHashMap keeps insertion order, so iterating one material's equipment yields
            // sword, pickaxe, axe, shovel and hoe, then the armor pieces in ArmorItem.Type order.
            Map<String, RegistryObject<Item>> eq = new LinkedHashMap<>();
            // Tool ids are the material id plus a suffix, so a material with id "x" registers
            // "x_sword". The int and float are the attack damage and attack speed modifiers of the
            // vanilla tool constructors, while the tier comes from m.tier().
            eq.put("sword", ITEMS.register(m.id + "_sword",
                    () -> new SwordItem(m.tier(), 3, -2.4F, new Item.Properties())));
            eq.put("pickaxe", ITEMS.register(m.id + "_pickaxe",
                    () -> new PickaxeItem(m.tier(), 1, -2.8F, new Item.Properties())));
            eq.put("axe", ITEMS.register(m.id + "_axe",
                    () -> new AxeItem(m.tier(), 5.0F, -3.0F, new Item.Properties())));
            eq.put("shovel", ITEMS.register(m.id + "_shovel",
                    () -> new ShovelItem(m.tier(), 1.5F, -3.0F, new Item.Properties())));
            // The hoe is the only tool here with a negative damage modifier (-2) and an attack
            // speed of 0.0F.
            eq.put("hoe", ITEMS.register(m.id + "_hoe",
                    () -> new HoeItem(m.tier(), -2, 0.0F, new Item.Properties())));
            // Ruestung: ein Teil pro Ruestungstyp fuer jeden Stoff.
            for (ArmorItem.Type type : ArmorItem.Type.values()) {
                // The map key and the id suffix both come from type.m_266355_(), so the key used
                // to look a piece up always matches the end of its registry name. Stats come from
                // m.armorMaterial().
                eq.put(type.m_266355_(), ITEMS.register(m.id + "_" + type.m_266355_(),
                        () -> new ArmorItem(m.armorMaterial(), type, new Item.Properties())));
            }
            // The map is stored only after it is complete; a caller reads a piece with
            // EQUIPMENT.get(material).get("sword") or with an armor type's name as key.
            EQUIPMENT.put(m, eq);
        }
    }

    /** Magische Ruestungssaetze: ein Teil pro Ruestungstyp. */
    public static final Map<com.zalrenix.arkanum.material.MagicArmorSet,
            Map<ArmorItem.Type, RegistryObject<Item>>> MAGIC_ARMOR = new EnumMap<>(com.zalrenix.arkanum.material.MagicArmorSet.class);

    static {
        // This follows the same pattern as the material loop, but each set's pieces are keyed by
        // ArmorItem.Type in an EnumMap rather than by string, and each piece is a MagicArmorItem
        // that receives its set. The block comes after the MAGIC_ARMOR field because that map must
        // exist before it is written.
        for (com.zalrenix.arkanum.material.MagicArmorSet set : com.zalrenix.arkanum.material.MagicArmorSet.values()) {
            Map<ArmorItem.Type, RegistryObject<Item>> pieces = new EnumMap<>(ArmorItem.Type.class);
            for (ArmorItem.Type type : ArmorItem.Type.values()) {
                // The id is the set id, an underscore and the type name. These ids share the
                // namespace with the material armor, so a set id must not equal a material id or
                // the same names would be registered again.
                pieces.put(type, ITEMS.register(set.id + "_" + type.m_266355_(),
                        () -> new com.zalrenix.arkanum.item.MagicArmorItem(set, type, new Item.Properties())));
            }
            MAGIC_ARMOR.put(set, pieces);
        }
    }

    /** Das Zauberbuch. */
    public static final RegistryObject<Item> GRIMOIRE = ITEMS.register("arcane_grimoire",
            () -> new GrimoireItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    /** Der Analysator. */
    public static final RegistryObject<Item> ANALYZER = ITEMS.register("arcane_analyzer",
            () -> new AnalyzerItem(new Item.Properties().m_41487_(1)));
    /** Verlorene Seite. */
    public static final RegistryObject<Item> LOST_PAGE = ITEMS.register("lost_page",
            () -> new LostPageItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    /**
     * This is a plain Item with default properties and no behaviour of its own, and so is
     * ARCANE_DUST below. Its id "rune_blank" cannot clash with the rune loop below because "blank"
     * is not among RUNE_NAMES.
     */
    public static final RegistryObject<Item> RUNE_BLANK = ITEMS.register("rune_blank", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ARCANE_DUST = ITEMS.register("arcane_dust", () -> new Item(new Item.Properties()));

    /** Die 10 Magie-Runen. */
    public static final java.util.List<String> RUNE_NAMES = java.util.List.of(
            "feuer", "wasser", "leben", "tod", "ordnung", "chaos", "raum", "zeit", "energie", "void");
    /**
     * The next block fills this map in RUNE_NAMES order, and the LinkedHashMap keeps that order
     * for iteration. The key is the bare rune name, so RUNES.get("feuer") returns the item
     * registered as "rune_feuer".
     */
    public static final Map<String, RegistryObject<Item>> RUNES = new LinkedHashMap<>();
    static {
        // RUNE_NAMES is an immutable List.of, so the rune set is fixed when the class loads, and a
        // new rune needs its name added to that list.
        for (String r : RUNE_NAMES) {
            // Each rune is a plain Item whose only setting is m_41487_(16).
            RUNES.put(r, ITEMS.register("rune_" + r, () -> new Item(new Item.Properties().m_41487_(16))));
        }
    }

    // ---- Zauberstaebe ----
    public static final RegistryObject<Item> WAND_WOOD = wand("wand_wood",
            new WandItem.WandStats(1, 100, 1.0f, 1.0f, 1.0f, 0, 1.0f), Rarity.COMMON);
    /**
     * Each WandStats object is created while the class initialises and is captured by the supplier
     * in wand(). Across the wand fields, the first argument climbs from 1 for wood to 5 for the
     * archmage wand, while the rarity moves from COMMON up to EPIC.
     */
    public static final RegistryObject<Item> WAND_IRON = wand("wand_iron",
            new WandItem.WandStats(2, 150, 1.5f, 1.1f, 1.0f, 1, 1.0f), Rarity.COMMON);
    public static final RegistryObject<Item> WAND_COPPER = wand("wand_copper",
            new WandItem.WandStats(2, 170, 2.5f, 1.0f, 1.0f, 1, 0.9f), Rarity.COMMON);
    public static final RegistryObject<Item> WAND_SILVER = wand("wand_silver",
            new WandItem.WandStats(2, 160, 1.5f, 1.25f, 1.1f, 1, 1.0f), Rarity.COMMON);
    public static final RegistryObject<Item> WAND_ARCANE = wand("wand_arcane",
            new WandItem.WandStats(3, 300, 3.0f, 1.4f, 1.2f, 2, 0.9f), Rarity.UNCOMMON);
    /**
     * The copper, crystal and archmage wands are the only ones whose last factor is below 1.0f
     * (0.9f, 0.8f and 0.8f); void goes above it with 1.5f.
     */
    public static final RegistryObject<Item> WAND_CRYSTAL = wand("wand_crystal",
            new WandItem.WandStats(3, 280, 4.5f, 1.3f, 1.2f, 2, 0.8f), Rarity.UNCOMMON);
    public static final RegistryObject<Item> WAND_NETHER = wand("wand_nether",
            new WandItem.WandStats(4, 500, 5.0f, 1.7f, 1.3f, 3, 1.1f), Rarity.RARE);
    public static final RegistryObject<Item> WAND_VOID = wand("wand_void",
            new WandItem.WandStats(4, 600, 5.0f, 2.0f, 1.4f, 3, 1.5f), Rarity.RARE);
    public static final RegistryObject<Item> WAND_ARCHMAGE = wand("wand_archmage",
            new WandItem.WandStats(5, 1200, 10.0f, 2.5f, 1.6f, 4, 0.8f), Rarity.EPIC);

    /**
     * This is the shared factory for the wand fields. Every wand gets m_41487_(1) and the rarity
     * it is passed, so only the stats and rarity vary. Field initialisers above may call it
     * because static methods can be used before their textual position, as long as ITEMS is
     * already assigned.
     */
    private static RegistryObject<Item> wand(String name, WandItem.WandStats stats, Rarity rarity) {
        return ITEMS.register(name, () -> new WandItem(stats, new Item.Properties().m_41487_(1).m_41497_(rarity)));
    }

    /**
     * This is the shared factory for wand cores. Every core gets m_41487_(1) and Rarity.UNCOMMON,
     * and the CoreStats passed in is captured by the supplier.
     */
    private static RegistryObject<Item> core(String name, WandCoreItem.CoreStats stats) {
        return ITEMS.register(name, () -> new WandCoreItem(stats, new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    }

    // ---- Zauberstab-Kerne ----
    public static final RegistryObject<Item> CORE_FIRE = core("core_fire",
            new WandCoreItem.CoreStats("feuer", 1.30f, 0.85f, 1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 1.00f));
    /**
     * CoreStats takes an element string followed by eight float factors. CORE_FIRE and this core
     * have identical factors and differ only in that string.
     */
    public static final RegistryObject<Item> CORE_ICE = core("core_ice",
            new WandCoreItem.CoreStats("eis", 1.30f, 0.85f, 1.00f, 1.00f, 1.00f, 1.00f, 1.00f, 1.00f));
    public static final RegistryObject<Item> CORE_ENERGY = core("core_energy",
            new WandCoreItem.CoreStats("energie", 1.30f, 0.85f, 1.10f, 1.05f, 1.00f, 1.00f, 1.00f, 1.10f));
    /**
     * The element strings "feuer", "leben", "raum", "energie" and "void" also appear in
     * RUNE_NAMES, while "eis", "schatten" and "magie" do not.
     */
    public static final RegistryObject<Item> CORE_HEALING = core("core_healing",
            new WandCoreItem.CoreStats("leben", 1.40f, 0.80f, 1.00f, 1.00f, 1.00f, 1.25f, 1.00f, 0.90f));
    public static final RegistryObject<Item> CORE_TELEPORT = core("core_teleport",
            new WandCoreItem.CoreStats("raum", 1.20f, 0.80f, 1.00f, 1.00f, 1.00f, 1.00f, 1.30f, 1.00f));
    public static final RegistryObject<Item> CORE_SHADOW = core("core_shadow",
            new WandCoreItem.CoreStats("schatten", 1.35f, 0.85f, 1.05f, 1.00f, 1.00f, 1.00f, 1.00f, 1.15f));
    public static final RegistryObject<Item> CORE_CRYSTAL = core("core_crystal",
            new WandCoreItem.CoreStats("magie", 1.20f, 0.80f, 1.00f, 0.90f, 1.20f, 1.10f, 1.00f, 0.85f));
    /**
     * CORE_VOID has the largest first and last factors of all eight cores, 1.50 each.
     */
    public static final RegistryObject<Item> CORE_VOID = core("core_void",
            new WandCoreItem.CoreStats("void", 1.50f, 0.85f, 1.25f, 1.00f, 1.00f, 1.00f, 1.10f, 1.50f));

    // ---- Stab-Upgrades ----
    public static final RegistryObject<Item> UPGRADE_CAPACITY = ITEMS.register("wand_upgrade_capacity",
            () -> new WandUpgradeItem(WandUpgradeItem.Type.CAPACITY, new Item.Properties().m_41487_(16)));
    /**
     * Every upgrade is the same WandUpgradeItem class, told apart only by its Type constant and
     * limited by m_41487_(16), like CAPACITY above.
     */
    public static final RegistryObject<Item> UPGRADE_REGEN = ITEMS.register("wand_upgrade_regen",
            () -> new WandUpgradeItem(WandUpgradeItem.Type.REGEN, new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> UPGRADE_POWER = ITEMS.register("wand_upgrade_power",
            () -> new WandUpgradeItem(WandUpgradeItem.Type.POWER, new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> UPGRADE_RANGE = ITEMS.register("wand_upgrade_range",
            () -> new WandUpgradeItem(WandUpgradeItem.Type.RANGE, new Item.Properties().m_41487_(16)));

    // ---- Magische Waffen ----
    public static final RegistryObject<Item> ARCANE_DAGGER = ITEMS.register("arcane_dagger",
            () -> new MagicWeaponItem(MagicWeaponItem.Kind.DAGGER, ModMaterial.ARKANIT.tier(), 2, -1.6F,
                    new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * MagicWeaponItem receives a Kind and a Tier taken from a ModMaterial's tier(), followed by an
     * int and a float in the same order as the vanilla tool constructors. This one also calls
     * m_41486_() on its properties.
     */
    public static final RegistryObject<Item> FLAME_SWORD = ITEMS.register("flame_sword",
            () -> new MagicWeaponItem(MagicWeaponItem.Kind.FLAME, ModMaterial.SONNENSTEIN.tier(), 4, -2.4F,
                    new Item.Properties().m_41497_(Rarity.RARE).m_41486_()));
    public static final RegistryObject<Item> FROST_BLADE = ITEMS.register("frost_blade",
            () -> new MagicWeaponItem(MagicWeaponItem.Kind.FROST, ModMaterial.MONDSTEIN.tier(), 4, -2.4F,
                    new Item.Properties().m_41497_(Rarity.RARE)));
    /**
     * The scythe has the largest int (6) and the lowest float (-3.0F) of the four weapons, and it
     * is the only one with EPIC rarity.
     */
    public static final RegistryObject<Item> SOUL_SCYTHE = ITEMS.register("soul_scythe",
            () -> new MagicWeaponItem(MagicWeaponItem.Kind.SCYTHE, ModMaterial.SEELENKRISTALL.tier(), 6, -3.0F,
                    new Item.Properties().m_41497_(Rarity.EPIC)));

    /** Arkaner Bogen. */
    public static final RegistryObject<Item> ARCANE_BOW = ITEMS.register("arcane_bow",
            () -> new ArcaneBowItem(new Item.Properties().m_41503_(640).m_41497_(Rarity.UNCOMMON)));

    /** Essenz-Phiole und Stabilitaets-Tinktur. */
    public static final RegistryObject<Item> ESSENTIA_PHIAL = ITEMS.register("essentia_phial",
            () -> new EssentiaPhialItem(new Item.Properties().m_41487_(16)));
    /**
     * The phial and the tincture both use m_41487_(16), but only the tincture sets a rarity.
     */
    public static final RegistryObject<Item> STABILITY_TINCTURE = ITEMS.register("stability_tincture",
            () -> new StabilityTinctureItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    // ---- Ringe & Amulette ----
    public static final RegistryObject<Item> RING_TELEPORT = ITEMS.register("ring_of_teleportation",
            () -> new MagicCharmItem(MagicCharmItem.Kind.TELEPORT_RING,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * All charms share MagicCharmItem and differ only by Kind. Each charm in this block and in the
     * endgame block uses m_41487_(1) and Rarity.EPIC.
     */
    public static final RegistryObject<Item> AMULET_TIME = ITEMS.register("amulet_of_time",
            () -> new MagicCharmItem(MagicCharmItem.Kind.TIME_AMULET,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> EYE_ARCANUM = ITEMS.register("eye_of_arcanum",
            () -> new MagicCharmItem(MagicCharmItem.Kind.ARCANE_EYE,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /** Sternstaub. */
    public static final RegistryObject<Item> STAR_DUST = ITEMS.register("star_dust",
            () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    // ---- Manatränke ----
    public static final RegistryObject<Item> MANA_POTION_SMALL = ITEMS.register("mana_potion_small",
            () -> new ManaPotionItem(80, new Item.Properties().m_41487_(16)));
    /**
     * The int passed to ManaPotionItem is 80, 200 and 500 for the small, normal and large potion,
     * and the rarity goes from none to UNCOMMON to RARE.
     */
    public static final RegistryObject<Item> MANA_POTION = ITEMS.register("mana_potion",
            () -> new ManaPotionItem(200, new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> MANA_POTION_LARGE = ITEMS.register("mana_potion_large",
            () -> new ManaPotionItem(500, new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));

    // ---- Meteoriten (Stufe 1-3) ----
    public static final RegistryObject<Item> METEOR_1 = ITEMS.register("meteor_1",
            () -> new MeteorItem(1, new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));
    /**
     * MeteorItem takes its stage as an int from 1 to 3, paired with UNCOMMON, RARE and EPIC.
     */
    public static final RegistryObject<Item> METEOR_2 = ITEMS.register("meteor_2",
            () -> new MeteorItem(2, new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> METEOR_3 = ITEMS.register("meteor_3",
            () -> new MeteorItem(3, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    /** Arkanum-Stern: glaenzt immer wie verzaubert. */
    public static final RegistryObject<Item> ARKANUM_STAR = ITEMS.register("arkanum_star",
            () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)) {
                // This override on an anonymous Item subclass ignores its stack argument and
                // returns true in every case. It is the only custom behaviour of an item that is
                // otherwise plain.
                @Override public boolean m_5812_(net.minecraft.world.item.ItemStack stack) { return true; }
            });

    // ---- Endgame-Artefakte --------------------
    public static final RegistryObject<Item> MANA_HEART = ITEMS.register("mana_heart",
            () -> new MagicCharmItem(MagicCharmItem.Kind.MANA_HEART,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> CHRONO_SPHERE = ITEMS.register("chrono_sphere",
            () -> new MagicCharmItem(MagicCharmItem.Kind.CHRONO_SPHERE,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> STABILITY_ANCHOR = ITEMS.register("stability_anchor",
            () -> new MagicCharmItem(MagicCharmItem.Kind.STABILITY_ANCHOR,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> SEAL_OF_SEVEN = ITEMS.register("seal_of_seven",
            () -> new MagicCharmItem(MagicCharmItem.Kind.SEAL_OF_SEVEN,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> VOID_POUCH = ITEMS.register("void_pouch",
            () -> new MagicCharmItem(MagicCharmItem.Kind.VOID_POUCH,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    /**
     * PHOENIX_FEATHER is the only charm whose properties also call m_41486_().
     */
    public static final RegistryObject<Item> PHOENIX_FEATHER = ITEMS.register("phoenix_feather",
            () -> new MagicCharmItem(MagicCharmItem.Kind.PHOENIX_FEATHER,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> CLOAK_SHADOWS = ITEMS.register("cloak_of_shadows",
            () -> new MagicCharmItem(MagicCharmItem.Kind.SHADOW_CLOAK,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    /**
     * Among the EndgameItem entries, VOID_EYE sets only a rarity, VOID_SIGIL also passes
     * m_41487_(1), and HEART_OF_VOID adds m_41486_() on top of that.
     */
    public static final RegistryObject<Item> VOID_EYE = ITEMS.register("void_eye",
            () -> new EndgameItem(EndgameItem.Kind.VOID_EYE, new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> VOID_SIGIL = ITEMS.register("void_sigil",
            () -> new EndgameItem(EndgameItem.Kind.VOID_SIGIL,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));
    public static final RegistryObject<Item> HEART_OF_VOID = ITEMS.register("heart_of_void",
            () -> new EndgameItem(EndgameItem.Kind.HEART_OF_VOID,
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    /** Spawn-Ei fuer den Voidlord. */
    public static final RegistryObject<Item> VOIDLORD_SPAWN_EGG = ITEMS.register("voidlord_spawn_egg",
            () -> new net.minecraftforge.common.ForgeSpawnEggItem(
                    ModEntities.VOIDLORD, 0x14081F, 0xB57EDC, new Item.Properties()));

    // ---- Brille und Runenkompass -----------------
    public static final RegistryObject<Item> GOGGLES = ITEMS.register("arcane_goggles",
            () -> new com.zalrenix.arkanum.item.ArcaneGogglesItem(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /**
     * The goggles and the rune compass are separate item classes, and only the compass passes
     * m_41487_(1).
     */
    public static final RegistryObject<Item> RUNE_COMPASS = ITEMS.register("rune_compass",
            () -> new com.zalrenix.arkanum.item.RuneCompassItem(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    // Bosstrophaeen
    public static final RegistryObject<Item> CRYSTAL_HEART = ITEMS.register("crystal_heart",
            () -> new com.zalrenix.arkanum.item.TrophyItem("crystal_heart",
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    /**
     * TrophyItem is given a string equal to its own registry name, so both must change together if
     * either is renamed.
     */
    public static final RegistryObject<Item> LICH_PHYLACTERY = ITEMS.register("lich_phylactery",
            () -> new com.zalrenix.arkanum.item.TrophyItem("lich_phylactery",
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    // Monster Spawn-Eier: Void Stalker, Crystal Spider, Arcane Elemental, Rune Skeleton, Crystal Colossus, Rune Lich
    public static final RegistryObject<Item> VOID_STALKER_SPAWN_EGG = egg("void_stalker_spawn_egg",
            ModEntities.VOID_STALKER, 0x0E0716, 0x9B4BD6);
    /**
     * Each egg() call passes the entity's RegistryObject rather than the entity type, so the type
     * is looked up only when the egg's supplier is used. The two ints are the egg's primary and
     * secondary colours in 0xRRGGBB form.
     */
    public static final RegistryObject<Item> CRYSTAL_SPIDER_SPAWN_EGG = egg("crystal_spider_spawn_egg",
            ModEntities.CRYSTAL_SPIDER, 0x2A3A6E, 0x7FE5E8);
    public static final RegistryObject<Item> ARCANE_ELEMENTAL_SPAWN_EGG = egg("arcane_elemental_spawn_egg",
            ModEntities.ARCANE_ELEMENTAL, 0x3A5FCF, 0xCFE8FF);
    public static final RegistryObject<Item> RUNE_SKELETON_SPAWN_EGG = egg("rune_skeleton_spawn_egg",
            ModEntities.RUNE_SKELETON, 0xBFB8A8, 0x6FD0A0);
    public static final RegistryObject<Item> CRYSTAL_COLOSSUS_SPAWN_EGG = egg("crystal_colossus_spawn_egg",
            ModEntities.CRYSTAL_COLOSSUS, 0x6A4FB0, 0x7FE5E8);
    public static final RegistryObject<Item> RUNE_LICH_SPAWN_EGG = egg("rune_lich_spawn_egg",
            ModEntities.RUNE_LICH, 0x1E2A22, 0x6FD0A0);

    // Golem-Kern.
    public static final RegistryObject<Item> GOLEM_CORE = ITEMS.register("golem_core",
            () -> new Item(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));

    // Weitere Spawn-Eier.
    public static final RegistryObject<Item> CRYSTAL_SLIME_SPAWN_EGG = egg("crystal_slime_spawn_egg",
            ModEntities.CRYSTAL_SLIME, 0x6A4FB0, 0xE0C8FF);
    /**
     * Colours can repeat between eggs. CRYSTAL_COLOSSUS and CRYSTAL_SLIME share 0x6A4FB0, and
     * SORTER_GOLEM and CRYSTAL_GOLEM share 0x6E6A78, because colours only affect how the egg
     * looks.
     */
    public static final RegistryObject<Item> STAR_PHANTOM_SPAWN_EGG = egg("star_phantom_spawn_egg",
            ModEntities.STAR_PHANTOM, 0x1A2250, 0xFFF27A);
    public static final RegistryObject<Item> ASTRAL_FOX_SPAWN_EGG = egg("astral_fox_spawn_egg",
            ModEntities.ASTRAL_FOX, 0x23285E, 0x9FD8FF);
    public static final RegistryObject<Item> SORTER_GOLEM_SPAWN_EGG = egg("sorter_golem_spawn_egg",
            ModEntities.SORTER_GOLEM, 0x6E6A78, 0xB57EDC);
    public static final RegistryObject<Item> GUARDIAN_GOLEM_SPAWN_EGG = egg("guardian_golem_spawn_egg",
            ModEntities.GUARDIAN_GOLEM, 0x5A5664, 0x5FE0E8);
    public static final RegistryObject<Item> SHADOW_WRAITH_SPAWN_EGG = egg("shadow_wraith_spawn_egg",
            ModEntities.SHADOW_WRAITH, 0x0A0A12, 0xE04040);
    public static final RegistryObject<Item> VOIDLING_SPAWN_EGG = egg("voidling_spawn_egg",
            ModEntities.VOIDLING, 0x1A0A2E, 0xC06BFF);
    public static final RegistryObject<Item> RUNE_BEAST_SPAWN_EGG = egg("rune_beast_spawn_egg",
            ModEntities.RUNE_BEAST, 0x4A4038, 0x5FE0E8);
    public static final RegistryObject<Item> CRYSTAL_GOLEM_SPAWN_EGG = egg("crystal_golem_spawn_egg",
            ModEntities.CRYSTAL_GOLEM, 0x6E6A78, 0x9FE8FF);
    public static final RegistryObject<Item> ARCHMAGE_SPAWN_EGG = egg("archmage_spawn_egg",
            ModEntities.ARCHMAGE, 0x2A2266, 0xE8C860);
    public static final RegistryObject<Item> BONE_CENTIPEDE_SPAWN_EGG = egg("bone_centipede_spawn_egg",
            ModEntities.BONE_CENTIPEDE, 0xE8E0CC, 0x8A1010);
    public static final RegistryObject<Item> MOON_RABBIT_SPAWN_EGG = egg("moon_rabbit_spawn_egg",
            ModEntities.MOON_RABBIT, 0xDCE4F0, 0x7FB8FF);
    public static final RegistryObject<Item> GLOW_MOTH_SPAWN_EGG = egg("glow_moth_spawn_egg",
            ModEntities.GLOW_MOTH, 0x3A3050, 0xFFE89A);
    public static final RegistryObject<Item> TOADSTOOL_TOAD_SPAWN_EGG = egg("toadstool_toad_spawn_egg",
            ModEntities.TOADSTOOL_TOAD, 0xC0282A, 0xF4EEE0);

    // Archmage-Belohnungen: Folio und Knochensense.
    public static final RegistryObject<Item> ARCHMAGE_FOLIO = ITEMS.register("archmage_folio",
            () -> new com.zalrenix.arkanum.item.BossRelicItem.Folio(
                    new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));
    /**
     * Both relics are nested classes of BossRelicItem. The scythe sets no stack limit but does add
     * m_41486_(), which the folio does not.
     */
    public static final RegistryObject<Item> BONE_SCYTHE = ITEMS.register("bone_scythe",
            () -> new com.zalrenix.arkanum.item.BossRelicItem.Scythe(
                    new Item.Properties().m_41486_().m_41497_(Rarity.EPIC)));

    /** Zauberrollen. */
    public static final RegistryObject<Item> SCROLL_LASER = scroll("scroll_laser", com.zalrenix.arkanum.item.SpellScrollItem.Kind.LASER);
    /**
     * All five scrolls go through scroll(), so each is a SpellScrollItem told apart by Kind, with
     * m_41487_(16) and Rarity.UNCOMMON.
     */
    public static final RegistryObject<Item> SCROLL_FIREBALL = scroll("scroll_fireball", com.zalrenix.arkanum.item.SpellScrollItem.Kind.FIREBALL);
    public static final RegistryObject<Item> SCROLL_FROST_NOVA = scroll("scroll_frost_nova", com.zalrenix.arkanum.item.SpellScrollItem.Kind.FROST_NOVA);
    public static final RegistryObject<Item> SCROLL_LIGHTNING = scroll("scroll_lightning", com.zalrenix.arkanum.item.SpellScrollItem.Kind.LIGHTNING);
    public static final RegistryObject<Item> SCROLL_HEALING = scroll("scroll_healing", com.zalrenix.arkanum.item.SpellScrollItem.Kind.HEALING);

    /**
     * Like wand() and core(), this factory may sit below the fields that call it, because only
     * fields, not methods, depend on their position during static initialisation.
     */
    private static RegistryObject<Item> scroll(String name, com.zalrenix.arkanum.item.SpellScrollItem.Kind kind) {
        return ITEMS.register(name, () -> new com.zalrenix.arkanum.item.SpellScrollItem(kind,
                new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON)));
    }

    // Besen, Stufe 1-5.
    public static final RegistryObject<Item> BROOM_1 = ITEMS.register("broom_1",
            () -> new com.zalrenix.arkanum.item.BroomItem(1, new Item.Properties().m_41487_(1)));
    /**
     * BroomItem takes its stage from 1 to 5 as an int. Stage 1 sets no rarity, stages 2 and 3 are
     * UNCOMMON, 4 is RARE, and 5 is EPIC with m_41486_() added, while every stage uses
     * m_41487_(1).
     */
    public static final RegistryObject<Item> BROOM_2 = ITEMS.register("broom_2",
            () -> new com.zalrenix.arkanum.item.BroomItem(2, new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> BROOM_3 = ITEMS.register("broom_3",
            () -> new com.zalrenix.arkanum.item.BroomItem(3, new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> BROOM_4 = ITEMS.register("broom_4",
            () -> new com.zalrenix.arkanum.item.BroomItem(4, new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> BROOM_5 = ITEMS.register("broom_5",
            () -> new com.zalrenix.arkanum.item.BroomItem(5, new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    /** Himmelsfeder. */
    public static final RegistryObject<Item> SKY_FEATHER = ITEMS.register("sky_feather",
            () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    /** Zauberformel. */
    public static final RegistryObject<Item> SPELL_FORMULA = ITEMS.register("spell_formula",
            () -> new com.zalrenix.arkanum.item.SpellFormulaItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * Broom oil uses m_41487_(16) and sets no rarity.
     */
    public static final RegistryObject<Item> BROOM_OIL = ITEMS.register("broom_oil",
            () -> new com.zalrenix.arkanum.item.BroomOilItem(new Item.Properties().m_41487_(16)));

    /**
     * This is the factory for every spawn egg except VOIDLORD_SPAWN_EGG, which builds the same
     * ForgeSpawnEggItem inline. The bound on type accepts any RegistryObject whose entity type
     * produces a Mob, which is what ForgeSpawnEggItem takes.
     */
    private static RegistryObject<Item> egg(String name,
            RegistryObject<? extends net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.Mob>> type,
            int primaryColor, int secondaryColor) {
        // The supplier hands type over without calling get(), so the entity type is resolved
        // later, when the egg needs it, and not while this item is registered.
        return ITEMS.register(name, () -> new net.minecraftforge.common.ForgeSpawnEggItem(
                type, primaryColor, secondaryColor, new Item.Properties()));
    }

    /**
     * Returns the RegistryObject unchanged but typed as Supplier<Item>, which works because
     * RegistryObject implements Supplier. It does not call get(), so the item is still resolved
     * only when the caller invokes the supplier.
     */
    public static Supplier<Item> sup(RegistryObject<Item> r) {
        return r;
    }
}
