/*
 * Client screen for a temple block that draws one of four tabs and turns left clicks into server
 * action packets carrying the block position. The four tabs are: inscribing known spells into the
 * held wand, fusing two known spells into a combination, adding glyphs to an inscribed spell, and
 * raising a spell's level. The ritual flag picks which two tabs exist. Render and click code each
 * recompute the same coordinates from left/top, so every hit box in the click methods must move
 * together with its drawing code. They share the per-tab selected spell ids, the scroll offsets,
 * and a pillar count that the tick refreshes. Player data and definitions are only read from the
 * client stores; every change goes out as a packet.
 */
package com.zalrenix.arkanum.client.screen;

import com.zalrenix.arkanum.aspect.Aspect;
import com.zalrenix.arkanum.client.BookLang;
import com.zalrenix.arkanum.client.ClientData;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.data.SpellDefinition;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.network.ModNetwork;
import com.zalrenix.arkanum.network.ServerActionPacket;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.registry.ModBlocks;
import com.zalrenix.arkanum.spell.SpellGlyph;
import com.zalrenix.arkanum.spell.SpellManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Tempel-Bildschirm. Der Zaubertempel bietet Einschreiben und Prägen (Prägen
 * erst mit der Forschung "Zauberprägung"), der Ritualtempel Verbessern und
 * Kombinieren.
 */
public class SpellTempleScreen extends Screen {

	/**
	 * Panel size in pixels; the panel is centred on screen from these.
	 */
	private static final int W = 320;
	private static final int H = 204;
	/**
	 * Row pitch of list entries; rows are drawn ROW - 1 = 12 px tall, leaving a 1 px gap.
	 */
	private static final int ROW = 13;

	/**
	 * Temple block position: sent with most packets, used for the reach check in the tick and as
	 * the origin for pillar counting.
	 */
	private final BlockPos pos;
	private int left, top;
	/** 0 = Einschreiben, 1 = Kombinieren, 2 = Prägen, 3 = Verbessern. */
	private int tab;
	/**
	 * Selected spell id per tab; null means nothing is chosen. selKnown is cleared after an
	 * inscribe packet is sent, and selGlyphSpell is reset by the glyph render when its spell
	 * leaves the wand.
	 */
	private String selKnown, selCombo, selGlyphSpell, selUpgrade;
	/**
	 * First visible row of each scrolling list. The wheel handler only keeps these at or above 0;
	 * each render clamps the upper end to list size minus visible rows.
	 */
	private int scrollKnown, scrollCombo, scrollUpgrade;

	/**
	 * True for the ritual temple, which needs no wand in hand and offers Enhance and Combine
	 * instead of Inscribe and Glyphs.
	 */
	private final boolean ritual;
	/** Welche Reiter existieren: Ritualtempel nur Kombinieren + Verbessern. */
	private final int[] tabIds;

	public SpellTempleScreen(BlockPos pos) {
		this(pos, false);
	}

	/**
	 * The active tab starts at tabIds[0], so the spell temple opens on Inscribe and the ritual
	 * temple on Enhance.
	 */
	public SpellTempleScreen(BlockPos pos, boolean ritual) {
		super(Component.m_237113_(ritual ? "Ritual Temple" : "Spell Temple"));
		this.pos = pos;
		this.ritual = ritual;
		// Array order is the left-to-right order of the tab buttons, both when drawn and when
		// clicked.
		this.tabIds = ritual ? new int[]{3, 1} : new int[]{0, 2};
		this.tab = tabIds[0];
	}

	/**
	 * Tab 3 and any other unlisted id fall to the Enhance label.
	 */
	private String tabName(int id) {
		return switch (id) {
			case 0 -> L("Einschreiben", "Inscribe");
			case 1 -> L("Kombinieren", "Combine");
			case 2 -> L("Prägen", "Glyphs");
			default -> L("Verbessern", "Enhance");
		};
	}

	@Override
	protected void m_7856_() {
		// Centres the panel; for example a screen 854 wide gives left = (854 - 320) / 2 = 267.
		left = (this.f_96543_ - W) / 2;
		top = (this.f_96544_ - H) / 2;
	}

	@Override
	public boolean m_7043_() {
		// Returning false keeps the game running while the screen is open.
		return false;
	}

	private static boolean en() {
		return BookLang.en();
	}

	private static String L(String de, String en) {
		// Every visible string goes through this pick between the German and English text, decided
		// by BookLang on each call.
		return en() ? en : de;
	}

	private DefinitionStore store() {
		return DefinitionStore.CLIENT;
	}

	private ArcanePlayerData data() {
		return ClientData.PLAYER;
	}

	private ItemStack wand() {
		// Main-hand stack of the local player, or the empty stack when there is no client or
		// player, so callers can test the item type without null checks.
		return f_96541_ != null && f_96541_.f_91074_ != null
				? f_96541_.f_91074_.m_21205_() : ItemStack.f_41583_;
	}

	@Override
	public void m_86600_() {
		// Per-tick validity check. The screen stays open only if it is a ritual temple or a wand
		// is held, and the player's eye is within 8 blocks (squared distance 64) of the block
		// centre. Otherwise it closes.
		if (!(!ritual && !(wand().m_41720_() instanceof WandItem))
				&& !(f_96541_.f_91074_.m_20275_(pos.m_123341_() + 0.5,
						pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0)) {
			// Steht der passende Tempelblock noch?
			Block expected = ritual
					? ModBlocks.RITUAL_TEMPLE.get()
					: ModBlocks.SPELL_TEMPLE.get();
			// Closes the screen when the block at pos is no longer the matching temple block; with
			// no level loaded this check is skipped and the screen stays open.
			if (f_96541_.f_91073_ != null && !f_96541_.f_91073_.m_8055_(pos).m_60713_(expected)) {
				m_7379_();
				return;
			}
			// Rescanning every tick keeps the pillar count current, while render and click code
			// only read the cache.
			pillarCache = scanPillars();
			return;
		}
		m_7379_();
	}

	/** Alle bekannten Zauber, Kombinationszauber eingeschlossen. */
	private List<String> knownSpellIds() {
		// Follows the store's iteration order; combination spells are included whenever the player
		// knows them.
		List<String> out = new ArrayList<>();
		for (SpellDefinition s : store().spells.values())
			if (data().knowsSpell(s.id())) out.add(s.id());
		return out;
	}

	private List<SpellDefinition> combos() {
		List<SpellDefinition> out = new ArrayList<>();
		// All combination definitions, learned or not; the Combine tab decides per entry what to
		// reveal.
		for (SpellDefinition s : store().spells.values()) if (s.isCombo()) out.add(s);
		return out;
	}

	/**
	 * -1 means not scanned yet; pillars() then scans once so the first frame before any tick still
	 * shows a real count.
	 */
	private int pillarCache = -1;

	private int pillars() {
		if (pillarCache < 0) pillarCache = scanPillars();
		return pillarCache;
	}

	private int scanPillars() {
		// Yields 0 pillars without a loaded level, which disables the combine and upgrade actions.
		return f_96541_ == null || f_96541_.f_91073_ == null ? 0
				: SpellManager.countPillars(f_96541_.f_91073_, pos);
	}

	@Override
	public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
		// Background first, then the panel, so all later drawing sits on top.
		this.m_280273_(g);
		GrimoireStyle.panel(g, left, top, W, H);

		// Titel + Reiter
		g.m_280137_(f_96547_, "✦ " + (ritual ? L("Ritualtempel", "Ritual Temple")
				: L("Zaubertempel", "Spell Temple")) + " ✦", left + W / 2, top + 9, 0xFFE0C872);
		// Tab buttons are 80 px wide at an 84 px stride; the click handler tests exactly these
		// rectangles.
		for (int i = 0; i < tabIds.length; i++) {
			int tx = left + 14 + i * 84;
			int ty = top + 22;
			boolean hover = GrimoireStyle.inside(mx, my, tx, ty, 80, 16);
			// Style 2 marks the active tab, 1 a hovered one, 0 the rest.
			GrimoireStyle.tab(g, tx, ty, 80, 16, tab == tabIds[i] ? 2 : (hover ? 1 : 0));
			g.m_280137_(f_96547_, tabName(tabIds[i]), tx + 40, ty + 4,
					tab == tabIds[i] ? 0xFFFFF2B0 : 0xFFE9DDF7);
		}
		// Mana des Stabs, rechtsbündig
		ItemStack wand = wand();
		if (wand.m_41720_() instanceof WandItem) {
			// Casting to int truncates, so 37.9 mana shows as 37.
			String mana = "Mana " + (int) WandItem.getMana(wand) + " / "
					+ (int) WandItem.getCachedMax(wand);
			// Right-aligned: x is the panel's right edge minus a 12 px margin minus the text
			// width.
			g.m_280056_(f_96547_, mana, left + W - 12 - f_96547_.m_92895_(mana), top + 9, 0xFF7FB2FF, true);
		}

		// Tab 2 is the final fallback branch. Each tab renderer returns the tooltip for the
		// hovered element, or null.
		List<Component> tip = (tab == 0) ? renderInscribe(g, mx, my, wand)
				: (tab == 1) ? renderCombine(g, mx, my)
				: (tab == 3) ? renderUpgrade(g, mx, my)
				: renderGlyphs(g, mx, my, wand);

		// The tooltip is drawn last so it overlaps everything else on the panel.
		if (tip != null) g.m_280666_(f_96547_, tip, mx, my);
	}

	// ---------------- gemeinsame Listen-Darstellung ----------------

	/** Einheitliche Zauberzeile: Symbol, Name, rechts optional ein Wert. */
	private void spellRow(GuiGraphics g, SpellDefinition s, int x, int y, int w,
			boolean sel, boolean hover, String right, int rightCol, int textCol) {
		// Selection takes priority over hover when picking fill and border colours.
		GrimoireStyle.box(g, x, y, w, ROW - 1,
				sel ? 0xFF3A2358 : (hover ? 0xFF2A1A3C : 0x50000000),
				sel ? 0xFF7A5F1A : 0x30FFFFFF);
		GrimoireStyle.spell(g, f_96547_, s, x + 1, y, 11, true);
		// rw reserves the right-hand text width plus 4 px. The name is cut to w - 16 - rw, leaving
		// room for the 14 px icon offset and a 2 px margin. With w = 146 and a 20 px wide value,
		// the name gets 146 - 16 - 24 = 106 px.
		int rw = right == null ? 0 : f_96547_.m_92895_(right) + 4;
		g.m_280056_(f_96547_, f_96547_.m_92834_(s.name(en()), w - 16 - rw),
				x + 14, y + 2, textCol, false);
		if (right != null)
			g.m_280056_(f_96547_, right, x + w - rw, y + 2, rightCol, false);
	}

	private int listTop() {
		// Both list columns start 54 px below the panel top, under the column headings at +43.
		return top + 54;
	}

	private int listRows() {
		// Rows that fit above the button area: (204 - 36 - 54) / 13 = 8 with the current sizes.
		return (top + H - 36 - listTop()) / ROW;
	}

	// ---------------- Reiter 1: Einschreiben ----------------

	private List<Component> renderInscribe(GuiGraphics g, int mx, int my, ItemStack wand) {
		List<Component> tip = null;
		List<String> inWand = WandItem.getSpells(wand);
		// slots includes empty ones, so the left column shows free places as well as the spells in
		// list order.
		int slots = WandItem.spellSlots(wand);
		String sel = WandItem.getSelectedSpell(wand);

		int lx = left + 14, lw = 130;
		// linke Liste: Stab-Inhalt mit Löschen-Feld je Zeile
		g.m_280056_(f_96547_, L("Im Stab ", "In the wand ") + "(" + inWand.size() + "/" + slots + ")",
				lx, top + 43, 0xFFE0C872, false);
		// A row is drawn only while it ends at or above top + H - 12. With 13 px rows from +54
		// that allows ten rows (i = 0 to 9); further slots are not shown.
		for (int i = 0; i < slots; i++) {
			int ry = listTop() + i * ROW;
			if (ry + ROW > top + H - 12) break;
			if (i < inWand.size()) {
				SpellDefinition s = store().spells.get(inWand.get(i));
				// A spell id without a definition still gets a red "? id" row and an erase box, so
				// it can be removed from the wand.
				if (s == null) {
					// Definition fehlt: Eintrag trotzdem zeigen
					GrimoireStyle.box(g, lx, ry, lw - 13, ROW - 1, 0x50000000, 0x30FFFFFF);
					g.m_280056_(f_96547_, f_96547_.m_92834_("? " + inWand.get(i), lw - 20),
							lx + 3, ry + 2, 0xFFD06060, false);
					GrimoireStyle.box(g, lx + lw - 12, ry, 12, 12, 0xFF3A1A24, 0xFF8A4A5A);
					g.m_280137_(f_96547_, "✕", lx + lw - 6, ry + 2, 0xFFD08080);
				} else {
					boolean xHover = GrimoireStyle.inside(mx, my, lx + lw - 12, ry, 12, 12);
					// Left rows pass hover as false, so only the selected (active) spell is
					// highlighted, marked with a star.
					spellRow(g, s, lx, ry, lw - 13, s.id().equals(sel), false,
							s.id().equals(sel) ? "★" : null, 0xFFFFE08A, 0xFFE9DDF7);
					// Löschen-Feld
					GrimoireStyle.box(g, lx + lw - 12, ry, 12, 12,
							xHover ? 0xFF6A2030 : 0xFF3A1A24, 0xFF8A4A5A);
					g.m_280137_(f_96547_, "✕", lx + lw - 6, ry + 2,
							xHover ? 0xFFFFB0B0 : 0xFFD08080);
					if (xHover)
						tip = List.of(Component.m_237113_(L("Aus dem Stab löschen", "Erase from the wand")));
				}
			} else {
				GrimoireStyle.box(g, lx, ry, lw, ROW - 1, 0x30000000, 0x20FFFFFF);
				g.m_280056_(f_96547_, L("– freier Platz –", "– free slot –"), lx + 14, ry + 2,
						0xFF5A4A70, false);
			}
		}

		// rechte Liste: bekannte, noch nicht eingeschriebene Zauber
		int rx = left + 156, rw = 150;
		List<String> known = knownSpellIds();
		// Drops already inscribed ids, so the right column offers only spells the wand lacks.
		known.removeAll(inWand);
		g.m_280056_(f_96547_, L("Bekannte Zauber", "Known spells"), rx, top + 43, 0xFFE0C872, false);
		int rows = listRows();
		// Example: 12 candidates and 8 rows allow offsets 0 to 4.
		scrollKnown = Mth.m_14045_(scrollKnown, 0, Math.max(0, known.size() - rows));
		for (int i = 0; i < rows && i + scrollKnown < known.size(); i++) {
			SpellDefinition s = store().spells.get(known.get(i + scrollKnown));
			// Unknown ids are skipped but keep their row index, leaving a blank line.
			if (s == null) continue;
			int ry = listTop() + i * ROW;
			boolean hover = GrimoireStyle.inside(mx, my, rx, ry, rw - 4, ROW - 1);
			// Spells above the wand's tier are dimmed but stay selectable; inscribeBlocker then
			// explains the refusal on the button.
			boolean weak = wand.m_41720_() instanceof WandItem w
					&& w.stats().tier() < s.wandTier();
			spellRow(g, s, rx, ry, rw - 4, s.id().equals(selKnown), hover,
					SpellManager.inscribeCost(s) + "✦", 0xFF7FB2FF,
					weak ? 0xFF7A6A8A : 0xFFE9DDF7);
			if (hover) {
				tip = new ArrayList<>();
				tip.add(Component.m_237113_(s.name(en())).m_130938_(st -> st.m_178520_(0xE0C872)));
				tip.add(Component.m_237113_(L("Stab-Stufe ", "Wand tier ") + s.wandTier()
								+ " · Mana " + Math.round(s.mana()) + L(" pro Zauber", " per cast"))
						.m_130938_(st -> st.m_178520_(0x9A88B0)));
				tip.add(Component.m_237113_(L("Einschreiben kostet ", "Inscribing costs ")
								+ SpellManager.inscribeCost(s)
								+ L(" Mana aus dem Stab", " mana from the wand"))
						.m_130938_(st -> st.m_178520_(0x7FB2FF)));
				if (s.isCombo()) tip.add(Component.m_237113_(L("Kombinationszauber", "Combination spell"))
							.m_130938_(st -> st.m_178520_(0xFFD700)));
			}
		}
		// The hint is drawn only when no further spells remain to inscribe.
		if (known.isEmpty()) {
			for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(
					L("Keine weiteren Zauber bekannt. Erforsche Zauber im Grimoire.",
					  "No further spells known. Research spells in the grimoire.")), rw - 4))
				g.m_280649_(f_96547_, line, rx, listTop(), 0xFF9A88B0, false);
		}
		// schmaler Rollbalken, nur bei Überlänge
		if (known.size() > rows) {
			// Scrollbar maths: track h = 8 * 13 - 1 = 103. With 12 entries the thumb is max(8, 103
			// * 8 / 12) = 68 px. At offset 4 of 4 it moves down (103 - 68) * 4 / 4 = 35 px, so its
			// bottom meets the track's bottom.
			int h = rows * ROW - 1;
			int th = Math.max(8, h * rows / known.size());
			int ty = listTop()
					+ (h - th) * scrollKnown / Math.max(1, known.size() - rows);
			g.m_280509_(rx + rw - 3, listTop(), rx + rw - 1, listTop() + h, 0xFF2A1A3C);
			g.m_280509_(rx + rw - 3, ty, rx + rw - 1, ty + th, 0xFFC9A227);
		}

		SpellDefinition chosen = selKnown == null ? null : store().spells.get(selKnown);
		// reason is null both when nothing is chosen and when inscribing is allowed, hence the
		// separate chosen != null test for ok.
		String reason = inscribeBlocker(chosen, wand);
		int bx = rx, by = top + H - 30;
		boolean ok = chosen != null && reason == null;
		// A true result from the button draw drops any list tooltip. Below, a blocked button with
		// a selected spell shows the blocking reason while hovered.
		if (GrimoireStyle.button(g, f_96547_,
				L("Einschreiben", "Inscribe") + (chosen != null ? " ("
						+ SpellManager.inscribeCost(chosen) + " Mana)" : ""),
				bx, by, rw - 4, 18, mx, my, ok)) tip = null;
		if (reason != null && chosen != null
				&& GrimoireStyle.inside(mx, my, bx, by, rw - 4, 18))
			tip = List.of(Component.m_237113_(reason));

		// The hint is cut to the left column's width so it cannot run into the right column.
		g.m_280056_(f_96547_, f_96547_.m_92834_(L("Rechtsklick mit dem Stab: Zauber wirken · R: wechseln",
				"Right-click with the wand: cast · R: switch"), lw),
				lx, top + H - 24, 0xFF6A5A80, false);
		return tip;
	}

	private String inscribeBlocker(SpellDefinition s, ItemStack wand) {
		// Checks in order: already inscribed, no free slot, wand tier too low, too little mana.
		// The first failing check's message is returned. A null spell or a non-wand item gives
		// null, so callers must check those cases themselves.
		if (s == null || !(wand.m_41720_() instanceof WandItem w)) return null;
		List<String> inWand = WandItem.getSpells(wand);
		if (inWand.contains(s.id())) return L("Schon eingeschrieben", "Already inscribed");
		if (inWand.size() >= WandItem.spellSlots(wand))
			return L("Keine freien Zauberplätze", "No free spell slots");
		if (w.stats().tier() < s.wandTier())
			return L("Stab zu schwach (Stufe " + s.wandTier() + " nötig)",
					"Wand too weak (tier " + s.wandTier() + " needed)");
		// Players with the creative-build ability flag skip only the mana check; the slot and tier
		// limits still apply.
		boolean creative = f_96541_ != null && f_96541_.f_91074_ != null
				&& f_96541_.f_91074_.m_150110_().f_35937_;
		if (!creative && WandItem.getMana(wand) < SpellManager.inscribeCost(s))
			return L("Nicht genug Mana im Stab", "Not enough mana in the wand");
		return null;
	}

	// ---------------- Reiter 2: Kombinieren ----------------

	private boolean comboAvailable(SpellDefinition c) {
		// Reads the first two entries of the combo list; the combination counts as available once
		// the player knows both parts.
		return data().knowsSpell(c.combo().get(0)) && data().knowsSpell(c.combo().get(1));
	}

	private String nameOrUnknown(String spell) {
		SpellDefinition s = store().spells.get(spell);
		if (s == null) return spell;
		// Ids without a definition are shown raw; defined but unlearned spells appear as "???".
		return data().knowsSpell(spell) ? s.name(en()) : "???";
	}

	private List<Component> renderCombine(GuiGraphics g, int mx, int my) {
		List<Component> tip = null;
		int x = left + 14, w = W - 28;
		// The count is compared with SpellManager.COMBO_PILLARS in the header colour and in the
		// Fuse condition.
		int p = pillars();
		boolean research = data().hasResearch("zauberkombination");

		int y = top + 43;
		g.m_280056_(f_96547_, L("Tempelsäulen: ", "Temple pillars: ") + p + " / " + SpellManager.COMBO_PILLARS,
				x, y, p >= SpellManager.COMBO_PILLARS ? 0xFF6FD08C : 0xFFD06060, false);
		String rs = research ? L("✔ Zauberkombination erforscht", "✔ Spell Combination researched")
				: L("✘ Forschung \"Zauberkombination\" fehlt",
						"✘ Research \"Spell Combination\" missing");
		g.m_280056_(f_96547_, rs, x + w - f_96547_.m_92895_(rs), y,
				research ? 0xFF6FD08C : 0xFFD06060, false);

		// links: Liste mit Status-Markierung
		List<SpellDefinition> combos = combos();
		// The key is false only for combinations that are available and not yet learned, so those
		// sort first. List.sort is stable, so all others keep store order. The click handler sorts
		// identically so row indexes match.
		combos.sort((a, b) -> Boolean.compare(!comboAvailable(a) || data().knowsSpell(a.id()),
				!comboAvailable(b) || data().knowsSpell(b.id())));
		int lt = top + 56, lw = 170;
		// (204 - 14 - 56) / 13 = 10 visible rows with the current sizes.
		int rows = (top + H - 14 - lt) / ROW;
		scrollCombo = Mth.m_14045_(scrollCombo, 0, Math.max(0, combos.size() - rows));
		for (int i = 0; i < rows && i + scrollCombo < combos.size(); i++) {
			SpellDefinition c = combos.get(i + scrollCombo);
			int ry = lt + i * ROW;
			boolean known = data().knowsSpell(c.id());
			boolean avail = comboAvailable(c);
			boolean hover = GrimoireStyle.inside(mx, my, x, ry, lw, ROW - 1);
			// Names stay hidden ("???") until the combination is learned or both parts are known.
			String label = (!known && !avail) ? "???" : c.name(en());
			GrimoireStyle.box(g, x, ry, lw, ROW - 1, c.id().equals(selCombo)
					? 0xFF3A2358 : (hover ? 0xFF2A1A3C : 0x50000000),
					c.id().equals(selCombo) ? 0xFF7A5F1A : 0x30FFFFFF);
			GrimoireStyle.spell(g, f_96547_, c, x + 1, ry, 11, known || avail);
			// Check = learned, dot = both parts known, cross = still locked.
			String mark = known ? "✔" : (avail ? "●" : "✘");
			int mc = known ? 0xFF6FD08C : (avail ? 0xFFFFD27A : 0xFF6A5A7A);
			g.m_280056_(f_96547_, f_96547_.m_92834_(label, lw - 30),
					x + 14, ry + 2, known ? 0xFF9A88B0 : (avail ? 0xFFE9DDF7 : 0xFF6A5A7A), false);
			g.m_280056_(f_96547_, mark, x + lw - 10, ry + 2, mc, false);
		}

		// rechts: Details
		int dx = x + lw + 8, dw = w - lw - 8;
		GrimoireStyle.inset(g, dx - 3, lt - 2, dw + 3, top + H - 12 - lt);
		SpellDefinition c = selCombo == null ? null : store().spells.get(selCombo);
		// With nothing selected only the wrapped hint is drawn; lt is reused as the running line y
		// because the list is already drawn.
		if (c == null) {
			for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(
					L("Wähle links eine Kombination. ● = beide Zauber bekannt, "
							+ "✔ = bereits gelernt.",
					  "Choose a combination on the left. ● = both spells known, ✔ = already learned.")),
					dw - 6)) {
				g.m_280649_(f_96547_, line, dx + 2, lt + 3, 0xFF9A88B0, false);
				lt += 10;
			}
			return tip;
		}
		boolean known = data().knowsSpell(c.id());
		boolean avail = comboAvailable(c);
		int ty = lt + 3;
		g.m_280056_(f_96547_, f_96547_.m_92834_((!known && !avail) ? "???" : c.name(en()), dw - 6),
				dx + 2, ty, 0xFFE0C872, true);
		ty += ROW - 1;
		g.m_280056_(f_96547_, f_96547_.m_92834_(nameOrUnknown(c.combo().get(0)) + " + "
						+ nameOrUnknown(c.combo().get(1)), dw - 6), dx + 2, ty, 0xFFC9A227, false);
		ty += ROW - 1;
		// Meisterkombination: ein Bestandteil ist selbst eine Kombination
		SpellDefinition pa = store().spells.get(c.combo().get(0));
		SpellDefinition pb = store().spells.get(c.combo().get(1));
		// Marked as a master combination when either part is itself a combination spell.
		if ((pa != null && pa.isCombo()) || (pb != null && pb.isCombo())) {
			g.m_280056_(f_96547_, "★ " + L("Meisterkombination", "Master combination"),
					dx + 2, ty, 0xFFFFD700, false);
			ty += ROW - 2;
		}
		if (known || avail) {
			for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(c.description(en())), dw - 6)) {
				// Description lines stop past top + H - 62 to keep room for the stats line and the
				// button.
				if (ty > top + H - 62) break;
				g.m_280649_(f_96547_, line, dx + 2, ty, 0xFFE9DDF7, false);
				ty += 10;
			}
			// The stats line sits at top + H - 60 unless the description ended lower, in which
			// case it follows 2 px below.
			ty = Math.max(ty + 2, top + H - 60);
			g.m_280056_(f_96547_, "Mana " + Math.round(c.mana())
							+ L(" · Stab-Stufe ", " · wand tier ") + c.wandTier(),
					dx + 2, ty, 0xFF7FB2FF, false);
			ty += 10;
			// Cost is listed only while the combination is still unlearned.
			if (!known)
				g.m_280056_(f_96547_, f_96547_.m_92834_(L("Kosten: ",
								"Cost: ") + SpellManager.comboKnowledgeCost(c)
								+ L(" Erkenntnis, je ", " insight, ")
								+ SpellManager.comboAspectCost(c)
								+ L(" Aspektpunkte", " aspect pts each"), dw - 6),
						dx + 2, ty, 0xFF9A88B0, false);
		} else {
			for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(
					L("Du musst beide Zauber kennen, um diese Verbindung zu verstehen.",
					  "You must know both spells to understand this bond.")), dw - 6)) {
				g.m_280649_(f_96547_, line, dx + 2, ty, 0xFF9A88B0, false);
				ty += 10;
			}
		}

		// Verschmelzen-Button: nur wenn noch nicht gelernt, verfügbar, Forschung da und 4 Säulen
		boolean can = !known && avail && research && pillars() >= SpellManager.COMBO_PILLARS;
		int by = top + H - 34;
		GrimoireStyle.button(g, f_96547_, known ? L("Gelernt ✔", "Learned ✔") : L("Verschmelzen", "Fuse"),
				dx, by, dw - 4, 18, mx, my, can);
		return tip;
	}

	// ---------------- Reiter 4: Verbessern (Stufen steigern) ----------------

	private List<SpellDefinition> knownSpells() {
		List<SpellDefinition> out = new ArrayList<>();
		// Uses SpellManager's ordering and drops ids without a definition; clickUpgrade rebuilds
		// this same list so its row indexes map to the same spells.
		for (String id : SpellManager.knownSpellsOrdered(store(), data())) {
			SpellDefinition s = store().spells.get(id);
			if (s != null) out.add(s);
		}
		return out;
	}

	private boolean canUpgrade(SpellDefinition s) {
		// A stored level below 1 is treated as level 1.
		int lvl = Math.max(1, data().getSpellLevel(s.id()));
		// Needs the research, a level below the player's current cap, the pillar count, and enough
		// knowledge. Aspect points are required only when the spell's element is a registered
		// aspect.
		return data().hasResearch("zauberverbesserung")
				&& lvl < SpellManager.maxLevelFor(data(), s)
				&& pillars() >= SpellManager.COMBO_PILLARS
				&& data().getKnowledge() >= SpellManager.upgradeKnowledgeCost(s, lvl)
				&& (!store().aspects.containsKey(s.element())
						|| data().getAspectPoints(s.element())
								>= SpellManager.upgradeAspectCost(lvl));
	}

	private List<Component> renderUpgrade(GuiGraphics g, int mx, int my) {
		int x = left + 14, w = W - 28;
		int p = pillars();
		boolean research = data().hasResearch("zauberverbesserung");

		int y = top + 43;
		g.m_280056_(f_96547_, L("Tempelsäulen: ", "Temple pillars: ") + p + " / " + SpellManager.COMBO_PILLARS,
				x, y, p >= SpellManager.COMBO_PILLARS ? 0xFF6FD08C : 0xFFD06060, false);
		String rs = research
				? L("✔ Zauberverbesserung erforscht", "✔ Spell Enhancement researched")
				: L("✘ Forschung \"Zauberverbesserung\" fehlt", "✘ Research \"Spell Enhancement\" missing");
		g.m_280056_(f_96547_, rs, x + w - f_96547_.m_92895_(rs), y,
				research ? 0xFF6FD08C : 0xFFD06060, false);

		// links: bekannte Zauber inkl. Kombis, mit aktueller Stufe
		List<SpellDefinition> list = knownSpells();
		int lt = top + 56, lw = 170;
		int rows = (top + H - 14 - lt) / ROW;
		scrollUpgrade = Mth.m_14045_(scrollUpgrade, 0, Math.max(0, list.size() - rows));
		for (int i = 0; i < rows && i + scrollUpgrade < list.size(); i++) {
			SpellDefinition s = list.get(i + scrollUpgrade);
			int ry = lt + i * ROW;
			int lvl = Math.max(1, data().getSpellLevel(s.id()));
			// max is the player-dependent cap from SpellManager, while s.maxLevel() is the spell's
			// absolute ceiling.
			int max = SpellManager.maxLevelFor(data(), s);
			boolean hover = GrimoireStyle.inside(mx, my, x, ry, lw, ROW - 1);
			String right = SpellDefinition.roman(lvl) + "/" + SpellDefinition.roman(s.maxLevel());
			// Level text is gold at the absolute ceiling, grey when held back by the player's cap,
			// green when another level is possible.
			spellRow(g, s, x, ry, lw, s.id().equals(selUpgrade), hover, right,
					lvl >= s.maxLevel() ? 0xFFFFD700
							: (lvl >= max ? 0xFF9A88B0 : 0xFF6FD08C),
					s.isCombo() ? 0xFFE0C872 : 0xFFE9DDF7);
		}

		// rechts: Detail + Knopf
		int dx = x + lw + 8, dw = w - lw - 8;
		GrimoireStyle.inset(g, dx - 3, lt - 2, dw + 3, top + H - 12 - lt);
		SpellDefinition s = selUpgrade == null ? null : store().spells.get(selUpgrade);
		if (s == null) {
			int ty = lt + 3;
			for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(
					L("Wähle links einen Zauber – auch Kombinationszauber. Das Ritual hebt ihn um eine Stufe an.",
					  "Choose a spell on the left – combination spells too. The ritual raises it by one level.")),
					dw - 6)) {
				g.m_280649_(f_96547_, line, dx + 2, ty, 0xFF9A88B0, false);
				ty += 10;
			}
			// This tab never produces tooltips, so every path returns null.
			return null;
		}
		int lvl = Math.max(1, data().getSpellLevel(s.id()));
		int max = SpellManager.maxLevelFor(data(), s);
		int ty = lt + 3;
		GrimoireStyle.spell(g, f_96547_, s, dx + 2, ty, 20, true);
		g.m_280056_(f_96547_, f_96547_.m_92834_(s.name(en()), dw - 30), dx + 26, ty + 1, 0xFFE0C872, true);
		g.m_280056_(f_96547_, L("Stufe ", "Level ") + SpellDefinition.roman(lvl) + " → "
						+ (lvl < s.maxLevel() ? SpellDefinition.roman(lvl + 1) : "–"),
				dx + 26, ty + 12, 0xFFC9A227, false);
		ty += 26;
		// Three cases: absolute ceiling reached, capped by the player's tier, or costs to show.
		// Each cost line is green when affordable.
		if (lvl >= s.maxLevel()) {
			g.m_280056_(f_96547_, L("Höchste Stufe erreicht ★", "Maximum level reached ★"),
					dx + 2, ty, 0xFFFFD700, false);
		} else if (lvl >= max) {
			for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(
					L("Deine Magie-Stufe erlaubt keine höhere Zauberstufe. Steige zuerst auf (Forschung).",
					  "Your magic tier allows no higher spell level. Rise in tier first (research).")),
					dw - 6)) {
				g.m_280649_(f_96547_, line, dx + 2, ty, 0xFFD06060, false);
				ty += 10;
			}
		} else {
			int k = SpellManager.upgradeKnowledgeCost(s, lvl);
			// The aspect cost depends only on the current level, while the knowledge cost also
			// depends on the spell.
			int a = SpellManager.upgradeAspectCost(lvl);
			boolean kOk = data().getKnowledge() >= k;
			g.m_280056_(f_96547_, "✦ " + k + L(" Arkane Erkenntnis", " Arcane Insight") + " ("
							+ data().getKnowledge() + ")", dx + 2, ty, kOk ? 0xFF6FD08C : 0xFFD06060, false);
			ty += ROW - 2;
			if (store().aspects.containsKey(s.element())) {
				Aspect asp = store().aspects.get(s.element());
				boolean aOk = data().getAspectPoints(s.element()) >= a;
				g.m_280056_(f_96547_, "◆ " + a + " " + asp.name(en()) + " ("
								+ data().getAspectPoints(s.element()) + ")",
						dx + 2, ty, aOk ? 0xFF6FD08C : 0xFFD06060, false);
				ty += ROW - 2;
			}
			ty += 4;
			for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(
					L("Höhere Stufen: mehr Macht, Reichweite und Wirkung.",
					  "Higher levels: more power, range and effect.")), dw - 6)) {
				g.m_280649_(f_96547_, line, dx + 2, ty, 0xFF9A88B0, false);
				ty += 10;
			}
		}
		int by = top + H - 34;
		// The button's enabled state and the click handler both use canUpgrade, so drawing and
		// sending agree.
		GrimoireStyle.button(g, f_96547_, L("Ritual: Verbessern", "Ritual: Enhance"),
				dx, by, dw - 4, 18, mx, my, canUpgrade(s));
		return null;
	}

	/**
	 * Mirrors renderUpgrade's layout: list rows select a spell, and the detail button sends the
	 * upgrade. A hit on the button is consumed even when it is disabled, so the click goes no
	 * further.
	 */
	private boolean clickUpgrade(double mx, double my) {
		int x = left + 14;
		int lt = top + 56, lw = 170;
		int rows = (top + H - 14 - lt) / ROW;
		List<SpellDefinition> list = knownSpells();
		for (int i = 0; i < rows && i + scrollUpgrade < list.size(); i++) {
			if (GrimoireStyle.inside(mx, my, x, lt + i * ROW, lw, ROW - 1)) {
				selUpgrade = list.get(i + scrollUpgrade).id();
				click();
				return true;
			}
		}
		SpellDefinition s = selUpgrade == null ? null : store().spells.get(selUpgrade);
		// dw = 292 - 170 - 8 = 114 px, matching the render's detail width.
		int dx = x + lw + 8, dw = (W - 28) - lw - 8;
		if (s != null && GrimoireStyle.inside(mx, my, dx, top + H - 34, dw - 4, 18)) {
			if (canUpgrade(s)) {
				ModNetwork.toServer(ServerActionPacket.upgrade(s.id(), pos));
				click();
			}
			return true;
		}
		return false;
	}

	// ---------------- Reiter 3: Prägen (Glyphen) ----------------

	private static String glyphName(SpellGlyph gl) {
		// Display name from the language file, keyed "arkanum.glyph." plus the glyph id.
		return net.minecraft.network.chat.Component.m_237115_("arkanum.glyph."
				+ gl.id).getString();
	}

	/** Prozentdarstellung eines Glyphen-Faktors ("+30 %" / "-25 %"). */
	private static String pct(float mult) {
		// Factor to signed percent: 1.3 gives round(30) = "+30 %", 0.75 gives "-25 %". A factor of
		// exactly 1 would give "0 %", but glyphTip never asks for it.
		int v = Math.round((mult - 1F) * 100F);
		return (v > 0 ? "+" : "") + v + " %";
	}

	/** Ausführlicher Glyphen-Tooltip: Effekt-Ziffern dienen nur als
	 * Kurzüberblick, der Text erklärt es. */
	private List<Component> glyphTip(SpellGlyph gl) {
		List<Component> tip = new ArrayList<>();
		tip.add(net.minecraft.network.chat.Component.m_237113_(gl.symbol + " "
				+ glyphName(gl)).m_130938_(st -> st.m_178520_(gl.color)));
		tip.add(net.minecraft.network.chat.Component.m_237115_("arkanum.glyph."
				+ gl.id + ".desc").m_130938_(st -> st.m_178520_(0xCFC2E0)));
		// Only factors that differ from exactly 1 get a line, each in its own colour.
		if (gl.power != 1F)
			tip.add(Component.m_237113_(L("Macht ", "Power ") + pct(gl.power))
					.m_130938_(st -> st.m_178520_(0xFF9A7A)));
		if (gl.range != 1F)
			tip.add(Component.m_237113_(L("Reichweite ", "Range ") + pct(gl.range))
					.m_130938_(st -> st.m_178520_(0x7FB2FF)));
		if (gl.mana != 1F)
			tip.add(Component.m_237113_("Mana " + pct(gl.mana))
					.m_130938_(st -> st.m_178520_(0x5AB4FF)));
		if (gl.cooldown != 1F)
			tip.add(Component.m_237113_(L("Abklingzeit ", "Cooldown ") + pct(gl.cooldown))
					.m_130938_(st -> st.m_178520_(0xFFE08A)));
		if (gl.instability != 1F)
			tip.add(Component.m_237113_(L("Instabilität ", "Instability ") + pct(gl.instability))
					.m_130938_(st -> st.m_178520_(0xD08AD0)));
		// The echo flag has no factor; it adds its fixed text line.
		if (gl.echo)
			tip.add(Component.m_237113_(L("Wirkt nach 0,75 s erneut mit 50 % Macht",
					"Casts again after 0.75 s at 50% power"))
					.m_130938_(st -> st.m_178520_(0xB48CFF)));
		return tip;
	}

	private List<Component> renderGlyphs(GuiGraphics g, int mx, int my, ItemStack wand) {
		List<Component> tip = null;
		List<String> inWand = WandItem.getSpells(wand);

		// links: Zauber, deren Slots man bearbeitet
		int lx = left + 14, lw = 130;
		boolean research = data().hasResearch("zauberpraegung");
		g.m_280056_(f_96547_, L("Zauber im Stab", "Spells in the wand"), lx, top + 43, 0xFFE0C872, false);
		// Render keeps the selection valid: it drops a spell no longer in the wand, then falls
		// back to the first inscribed spell. clickGlyphs therefore sees the value left by the last
		// frame.
		if (selGlyphSpell != null && !inWand.contains(selGlyphSpell)) selGlyphSpell = null;
		if (selGlyphSpell == null && !inWand.isEmpty()) selGlyphSpell = inWand.get(0);
		for (int i = 0; i < inWand.size(); i++) {
			SpellDefinition s = store().spells.get(inWand.get(i));
			int ry = listTop() + i * ROW;
			// Uses the same bottom cutoff as the Inscribe tab. Rows without a definition or past
			// the cutoff are skipped rather than ending the loop.
			if (s == null || ry + ROW > top + H - 12) continue;
			boolean hover = GrimoireStyle.inside(mx, my, lx, ry, lw, ROW - 1);
			StringBuilder marks = new StringBuilder();
			// The symbols of all glyphs on this spell are joined as the row's right-hand text.
			for (SpellGlyph gl : WandItem.getGlyphs(wand, s.id())) marks.append(gl.symbol);
			spellRow(g, s, lx, ry, lw, s.id().equals(selGlyphSpell), hover,
					marks.length() > 0 ? marks.toString() : null, 0xFFB48CFF, 0xFFE9DDF7);
		}
		if (inWand.isEmpty())
			for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(
					L("Der Stab trägt noch keine Zauber.", "The wand holds no spells yet.")), lw))
				g.m_280649_(f_96547_, line, lx, listTop(), 0xFF9A88B0, false);

		// rechts: Detail + Prägen
		int rx = left + 156, rw = 150;
		GrimoireStyle.inset(g, rx - 3, top + 40, rw + 3, 152);
		// Without the research only the explanation is shown; clickGlyphs likewise ignores the
		// right side in that case.
		if (!research) {
			int ly = top + 46;
			for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(
					L("✘ Forschung \"Zauberprägung\" fehlt. Mit Glyphen veränderst du "
							+ "eingeschriebene Zauber: mehr Macht, Reichweite, weniger Mana, "
							+ "kürzere Abklingzeit, weniger Instabilität oder ein Echo.",
					  "✘ Research \"Spell Glyphs\" missing. Glyphs change inscribed spells: "
							+ "more power, range, less mana, shorter cooldown, less instability or an echo.")),
					rw - 6)) {
				g.m_280649_(f_96547_, line, rx + 1, ly, 0xFFD06060, false);
				ly += 10;
			}
			return tip;
		}
		SpellDefinition s = selGlyphSpell == null ? null : store().spells.get(selGlyphSpell);
		if (s == null) return tip;
		List<SpellGlyph> have = WandItem.getGlyphs(wand, s.id());
		int slots = SpellManager.glyphSlots(s, wand);
		int y = top + 45;
		g.m_280056_(f_96547_, f_96547_.m_92834_(s.name(en()), rw - 60), rx + 1, y,
				0xFFE0C872, false);
		// Slot-Anzeige rechts
		for (int i = 0; i < slots; i++) {
			// Slot boxes are right-aligned at a 16 px stride; with 3 slots they start at rw - 48,
			// rw - 32 and rw - 16 from rx.
			int sx = rx + rw - 16 - (slots - 1 - i) * 16;
			int sy = y - 2;
			GrimoireStyle.box(g, sx, sy, 14, 14, 0xFF140C1E, 0xFF5A4A70);
			if (i < have.size()) {
				SpellGlyph gl = have.get(i);
				// OR-ing 0xFF000000 makes the glyph colour fully opaque for text drawing.
				g.m_280137_(f_96547_, gl.symbol, sx + 7, sy + 3, 0xFF000000 | gl.color);
				if (GrimoireStyle.inside(mx, my, sx, sy, 14, 14)) tip = glyphTip(gl);
			}
		}
		y += 14;
		String cost = L("Je Glyphe: ", "Per glyph: ") + SpellManager.glyphKnowledgeCost(s)
				+ L(" Erkenntnis, ", " insight, ") + SpellManager.glyphAspectCost(s) + " "
				+ net.minecraft.network.chat.Component.m_237115_("arkanum.aspect."
						+ s.element()).getString() + ", " + SpellManager.GLYPH_MANA + " Mana";
		// Wrapped at 9 px per line. clickGlyphs rebuilds this exact string and counts its wrapped
		// lines to place the buttons, so any change must be made in both.
		for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(cost), rw - 6)) {
			g.m_280649_(f_96547_, line, rx + 1, y, 0xFF9A88B0, false);
			y += 9;
		}
		y += 3;
		// Glyphenwahl (2 Spalten)
		SpellGlyph[] all = SpellGlyph.values();
		// Two columns of (150 - 8) / 2 = 71 px, at rx and rx + 75, with rows every 20 px.
		int bw = (rw - 8) / 2;
		for (int i = 0; i < all.length; i++) {
			SpellGlyph gl = all[i];
			int bx = rx + (i % 2) * (bw + 4);
			int by = y + (i / 2) * 20;
			boolean owned = have.contains(gl);
			// A glyph can be added only if the spell lacks it and a slot is free; one already on
			// the spell shows a check mark.
			boolean can = !owned && have.size() < slots;
			GrimoireStyle.button(g, f_96547_, gl.symbol + " " + glyphName(gl),
					bx, by, bw, 18, mx, my, can);
			if (owned) g.m_280056_(f_96547_, "✔", bx + bw - 9, by + 5, 0xFF6FD08C, false);
			if (GrimoireStyle.inside(mx, my, bx, by, bw, 18)) tip = glyphTip(gl);
		}
		// The remove button sits below the last grid row: 5 glyphs give (5 + 1) / 2 = 3 rows, so
		// cy = y + 62.
		int cy = y + ((all.length + 1) / 2) * 20 + 2;
		boolean any = !have.isEmpty();
		GrimoireStyle.button(g, f_96547_, L("Glyphen lösen", "Remove glyphs"), rx, cy, rw - 4, 16, mx, my, any);
		return tip;
	}

	// ---------------- Interaktion ----------------

	@Override
	public boolean m_6375_(double mx, double my, int button) {
		// Only left clicks are handled here; other buttons go straight to the superclass.
		if (button != 0) return super.m_6375_(mx, my, button);
		for (int i = 0; i < tabIds.length; i++)
			if (GrimoireStyle.inside(mx, my, left + 14 + i * 84, top + 22, 80, 16)) {
				tab = tabIds[i];
				click();
				return true;
			}

		// The Enhance tab is handled fully by clickUpgrade; unhandled clicks fall through to the
		// superclass.
		if (tab == 3) return clickUpgrade(mx, my) || super.m_6375_(mx, my, button);
		ItemStack wand = wand();
		if (tab == 0) {
			List<String> inWand = WandItem.getSpells(wand);
			// X-Feld je belegter Slotzeile löscht den Zauber, die Zeile selbst wählt ihn aus
			int lx = left + 14, lw = 130;
			// Only occupied rows react. The erase box is tested before the row, and the row's hit
			// box (lw - 13) stops short of it.
			for (int i = 0; i < inWand.size(); i++) {
				int ry = listTop() + i * ROW;
				if (ry + ROW > top + H - 12) break;
				if (GrimoireStyle.inside(mx, my, lx + lw - 12, ry, 12, 12)) {
					// Erase carries the temple position; selecting the active spell sends only the
					// spell id.
					ModNetwork.toServer(ServerActionPacket.erase(inWand.get(i), pos));
					click();
					return true;
				}
				if (GrimoireStyle.inside(mx, my, lx, ry, lw - 13, ROW - 1)) {
					ModNetwork.toServer(ServerActionPacket.select(inWand.get(i)));
					click();
					return true;
				}
			}
			int rx = left + 156, rw = 150;
			// Rebuilt exactly as in renderInscribe so that index plus scrollKnown maps to the row
			// the player saw.
			List<String> known = knownSpellIds();
			known.removeAll(inWand);
			int rows = listRows();
			for (int i = 0; i < rows && i + scrollKnown < known.size(); i++)
				if (GrimoireStyle.inside(mx, my, rx, listTop() + i * ROW, rw - 4, ROW - 1)) {
					selKnown = known.get(i + scrollKnown);
					click();
					return true;
				}
			SpellDefinition chosen = selKnown == null ? null : store().spells.get(selKnown);
			// inscribeBlocker is checked again before sending; the selection is cleared afterwards
			// so the button goes idle.
			if (chosen != null && inscribeBlocker(chosen, wand) == null
					&& GrimoireStyle.inside(mx, my, rx, top + H - 30, rw - 4, 18)) {
				ModNetwork.toServer(ServerActionPacket.inscribe(chosen.id(), pos));
				selKnown = null;
				click();
				return true;
			}
		} else if (tab == 2) {
			return clickGlyphs(mx, my, wand) || super.m_6375_(mx, my, button);
		} else {
			// Remaining case: the Combine tab, with the same list geometry as renderCombine.
			int x = left + 14, lt = top + 56, lw = 170;
			int rows = (top + H - 14 - lt) / ROW;
			List<SpellDefinition> combos = combos();
			// The same comparator as the render, so the clicked row matches the drawn one.
			combos.sort((a, b) -> Boolean.compare(!comboAvailable(a) || data().knowsSpell(a.id()),
					!comboAvailable(b) || data().knowsSpell(b.id())));
			for (int i = 0; i < rows && i + scrollCombo < combos.size(); i++)
				if (GrimoireStyle.inside(mx, my, x, lt + i * ROW, lw, ROW - 1)) {
					selCombo = combos.get(i + scrollCombo).id();
					click();
					return true;
				}
			SpellDefinition c = selCombo == null ? null : store().spells.get(selCombo);
			int dx = x + lw + 8, dw = (W - 28) - lw - 8;
			// A click on the Fuse button is consumed even when fusing is not possible.
			if (c != null && GrimoireStyle.inside(mx, my, dx, top + H - 34, dw - 4, 18)) {
				boolean can = !data().knowsSpell(c.id()) && comboAvailable(c)
						&& data().hasResearch("zauberkombination") && pillars() >= SpellManager.COMBO_PILLARS;
				if (can) {
					ModNetwork.toServer(ServerActionPacket.combineSpells(
							c.combo().get(0), c.combo().get(1), pos));
					click();
				}
				return true;
			}
		}
		return super.m_6375_(mx, my, button);
	}

	/** Klicks des Glyphen-Reiters: Zauberliste links, Slot-Glyphen-Wahl
	 * rechts, Glyphen lösen – Layout spiegelt {@link #renderGlyphs}. */
	private boolean clickGlyphs(double mx, double my, ItemStack wand) {
		List<String> inWand = WandItem.getSpells(wand);
		int lx = left + 14, lw = 130;
		// The loop condition repeats the render's bottom cutoff so rows hidden below the panel
		// cannot be selected.
		for (int i = 0; i < inWand.size() && listTop() + i * ROW + ROW <= top + H - 12; i++)
			if (GrimoireStyle.inside(mx, my, lx, listTop() + i * ROW, lw, ROW - 1)) {
				selGlyphSpell = inWand.get(i);
				click();
				return true;
			}
		// Without the research only the spell list on the left responds.
		if (!data().hasResearch("zauberpraegung")) return false;
		SpellDefinition s = selGlyphSpell == null ? null
				: store().spells.get(selGlyphSpell);
		if (s == null) return false;
		int rx = left + 156, rw = 150;
		String cost = L("Je Glyphe: ", "Per glyph: ") + SpellManager.glyphKnowledgeCost(s)
				+ L(" Erkenntnis, ", " insight, ") + SpellManager.glyphAspectCost(s) + " "
				+ net.minecraft.network.chat.Component.m_237115_("arkanum.aspect."
						+ s.element()).getString() + ", " + SpellManager.GLYPH_MANA + " Mana";
		// Rebuilds the render's y: start at +45, +14 after the name line, 9 px per wrapped cost
		// line, then +3.
		int y = top + 45 + 14 + f_96547_.m_92923_(Component.m_237113_(cost), rw - 6).size() * 9 + 3;
		List<SpellGlyph> have = WandItem.getGlyphs(wand, s.id());
		int slots = SpellManager.glyphSlots(s, wand);
		SpellGlyph[] all = SpellGlyph.values();
		int bw = (rw - 8) / 2;
		for (int i = 0; i < all.length; i++) {
			int bx = rx + (i % 2) * (bw + 4);
			int by = y + (i / 2) * 20;
			if (GrimoireStyle.inside(mx, my, bx, by, bw, 18)) {
				// Sends addGlyph only under the same rule that enables the button; a hit on a
				// disabled button is still consumed.
				if (!have.contains(all[i]) && have.size() < slots) {
					ModNetwork.toServer(ServerActionPacket.addGlyph(s.id(), all[i].id, pos));
					click();
				}
				return true;
			}
		}
		int cy = y + ((all.length + 1) / 2) * 20 + 2;
		// Clearing is only sent when the spell carries at least one glyph.
		if (!have.isEmpty() && GrimoireStyle.inside(mx, my, rx, cy, rw - 4, 16)) {
			ModNetwork.toServer(ServerActionPacket.clearGlyphs(s.id(), pos));
			click();
			return true;
		}
		return false;
	}

	@Override
	public boolean m_6050_(double mx, double my, double delta) {
		// Wheel up (positive delta) moves one row up. Only the floor of 0 is enforced here; render
		// clamps the top end. Any tab other than 0 and 3 moves scrollCombo.
		int d = delta > 0 ? -1 : 1;
		if (tab == 0) scrollKnown = Math.max(0, scrollKnown + d);
		else if (tab == 3) scrollUpgrade = Math.max(0, scrollUpgrade + d);
		else scrollCombo = Math.max(0, scrollCombo + d);
		// Always reports the scroll as handled.
		return true;
	}

	private void click() {
		// Plays the UI click at volume 0.4 and pitch 1.3, and only when a local player exists.
		if (f_96541_ != null && f_96541_.f_91074_ != null)
			f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.4f, 1.3f);
	}
}
