package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalravik.MysticPanda.Host;
import com.zalravik.iEngine.TPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A reel set set up as the game's InitSetup does (13 symbols, 5 is the scatter, 8 the wildcard;
 * 5 reels of 50 symbols, 3 visible, the game's bounds, spin and bounce speeds), spun and stopped
 * by its window animation, and its paylines checked as at the end of every spin.
 */
@RunWith(RobolectricTestRunner.class)
public class CSEReelSetTest {
	/** The game's payout level 1 (ItemSize.SymbolPayouts[0]), by symbol and count - 1. */
	private static final float[][] PAYS = {
		{0, 0, 1, 2, 3, 4}, {0, 0, 1, 2, 3, 4}, {0, 0, 1, 2, 3, 5}, {0, 0, 1, 2, 3, 5},
		{0, 0, 2, 4, 5, 8}, {0, 1, 2, 3, 4, 5}, {0, 0, 2, 4, 5, 8}, {0, 0, 4, 6, 9, 12},
		{0, 0, 7, 10, 15, 20}, {0, 0, 4, 6, 9, 12}, {0, 0, 5, 7, 10, 13}, {0, 0, 5, 7, 10, 13},
		{0, 0, 6, 9, 12, 16}};
	/**
	 * Symbol ids into PAYS; PAYS[A][2] is 2 for three A and PAYS[B][2] is 4 for three B.
	 */
	private static final int SCATTER = 5, WILD = 8, A = 6, B = 7;
	/** Each reel's strip holds a symbol no other reel has, so the strips alone pay nothing. */
	private static final int[] FILLER = {0, 1, 2, 3, 4};
	/**
	 * The game's first paylines for 5 reels: cells 1-5 are the bottom row, 6-10 the middle and
	 * 11-15 the top.
	 */
	private static final int[][] LINES = {
		{1, 2, 3, 4, 5}, {1, 2, 8, 4, 5}, {11, 12, 13, 14, 15}, {11, 12, 8, 14, 15},
		{6, 7, 8, 9, 10}, {6, 12, 13, 14, 10}, {6, 2, 3, 4, 10}, {1, 7, 13, 9, 5}};
	/**
	 * Indexes into LINES: BOTTOM is cells 1-5, TOP 11-15, MIDDLE 6-10 and V is 1, 7, 13, 9, 5.
	 */
	private static final int BOTTOM = 0, TOP = 2, MIDDLE = 4, V = 7;
	/**
	 * -1 is never a symbol id, so show can use it to leave a cell as it is.
	 */
	private static final int F = -1;

	private final List<CSEReelSet> sets = new ArrayList<CSEReelSet>();
	private final List<Integer> landed = new ArrayList<Integer>();
	private int spinEnds;
	/** What PaylineCheck reads when the spin ends: the paying lines and their total. */
	private final List<Integer> payingLines = new ArrayList<Integer>();
	private float won;

	@Before
	public void setUp() {
		Engine.start();
	}

	@After
	public void tearDown() {
		for (CSEReelSet set : sets) SECore.DestroyGameWindow(set);
		Host.frame();
	}

	private CSEReelSet reelSet(boolean paylines) {
		final CSEReelSet set = SECore.CREATE_GAME_WINDOW("reelSet1", new CSEReelSet(), true);
		sets.add(set);
		for (int s = 0; s < PAYS.length; s++) {
			set.AddSymbol(null, 0, 0, 8, pays(s), s == SCATTER ? scatterFeature() : null, s == SCATTER,
					s == WILD, 1, null, 0.25f, s == WILD);
		}
		set.SetBouncebackSpeed(4.0f);
		set.SetSpinSpeed(54.0f);
		set.SetReelCount(5);
		set.SetVisibleSymbols(3);
		// 3 visible symbols give a safety limit of 3 * 2 - 2 = 4.
		set.SetSafetyLimit(set.GetVisibleSymbols() * 2 - 2);
		set.SetReelHeight(5 * 10);
		set.SetMaxBend(0.0f);
		set.SetSymbolDetail(1);
		set.SetMinSize(1.0f);
		set.SetFallSpeed(12.5f);
		set.SetBoundsRect(71, 88, 953, 598);
		if (paylines) {
			for (int[] line : LINES) set.AddPayline(CSEReelSet.PaylineOrder.Payline_LeftToRight, 5, line);
		}
		for (int reel = 0; reel < 5; reel++) {
			// Every position gets its reel's filler, so wherever a reel stops, nothing lines up
			// unless a test puts it there.
			for (int pos = 0; pos < set.GetReelHeight(); pos++) set.SetReelItem(reel, pos, FILLER[reel]);
		}
		set.SetOnReelLand(new SECore.CSEReelEvent() {
			public void Process(int reel) {
				landed.add(reel);
			}
		});
		set.SetOnSpinEnd(new SECore.CSEEvent() {
			public void Process() {
				spinEnds++;
				// Reset on each spin end, so the second spin's result is not added to the first's.
				payingLines.clear();
				won = 0;
				for (int i = 0; i < set.GetPaylineCount(); i++) {
					CSEReelSet.PaylineInfo info = set.GetPaylineInfo(i);
					// A null info ends the list, as it does past the last way when the set has no
					// paylines.
					if (info == null) break;
					won += info.PayAmount;
					if (info.PayAmount > 0) payingLines.add(i);
				}
			}
		});
		return set;
	}

	/** As the game's SymbolNCallback: the table's pay for the count, paying when above 0. */
	private static SECore.CSESymbolEvent pays(final int symbol) {
		return new SECore.CSESymbolEvent() {
			public boolean Process(int count, SECore.FloatPtr winnings) {
				// count is 1-based: three of a symbol read column 2.
				winnings.value = PAYS[symbol][count - 1];
				return winnings.value > 0;
			}
		};
	}

	/** As the game's Symbol6FeatureCallback: three scatters start the feature. */
	private static SECore.CSESymbolEvent scatterFeature() {
		return new SECore.CSESymbolEvent() {
			public boolean Process(int count, SECore.FloatPtr winnings) {
				// Sets no winnings; it only reports true from three scatters up.
				return count >= 3;
			}
		};
	}

	/** Puts symbols in view: rows[0] is the top visible row, by reel; F keeps the filler. */
	private static void show(CSEReelSet set, int[]... rows) {
		for (int row = 0; row < rows.length; row++) {
			for (int reel = 0; reel < 5; reel++) {
				if (rows[row][reel] != F) set.SetReelItem(reel, row, rows[row][reel]);
			}
		}
	}

	private static void assertPays(CSEReelSet set, int line, float amount, int wildcards) {
		CSEReelSet.PaylineInfo info = set.GetPaylineInfo(line);
		assertNotNull("line " + line, info);
		assertTrue("line " + line + " active", info.Active);
		assertEquals("line " + line, amount, info.PayAmount, 0.0f);
		assertEquals("line " + line + " wildcards", wildcards, info.Wildcards);
	}

	private static void assertOnlyLinesPay(CSEReelSet set, int... lines) {
		List<Integer> paying = new ArrayList<Integer>();
		for (int i = 0; i < set.GetPaylineCount(); i++) {
			if (set.GetPaylineInfo(i).PayAmount > 0) paying.add(i);
		}
		List<Integer> expected = new ArrayList<Integer>();
		for (int line : lines) expected.add(line);
		assertEquals(expected, paying);
	}

	/**
	 * The game's spin (SpinReelset: reel i spins i*9+20 symbols): every reel lands once, left to
	 * right, exactly that many symbols on and at rest; then the paylines are checked on what
	 * landed before OnSpinEnd, and the next spin clears that result.
	 */
	@Test
	public void spinLandsEachReelItsSpinOnAndPaysWhatLanded() {
		CSEReelSet set = reelSet(true);
		int[] spin = new int[5];
		// Spins of 20, 29, 38, 47 and 56 symbols; reel 4's 56 wraps past the 50-symbol strip.
		for (int i = 0; i < 5; i++) spin[i] = i * 9 + 20;
		// Three A land on the bottom row (visible position 2) of reels 0-2.
		for (int i = 0; i < 3; i++) set.SetReelItem(i, spin[i] + 2, A);

		for (int i = 0; i < 5; i++) set.Spin(i, spin[i]);
		assertTrue(set.Spinning());
		assertTrue(Host.playUntil(() -> spinEnds == 1, 10000));

		assertEquals(List.of(0, 1, 2, 3, 4), landed);
		assertFalse(set.Spinning());
		for (int i = 0; i < 5; i++) {
			// The start symbol is the spin modulo 50: 20, 29, 38, 47 and 6.
			assertEquals(spin[i] % set.GetReelHeight(), set.GetStartSymbol(i));
			assertEquals(0.0f, set.GetReelOffset(i), 0.0f);
		}
		for (int i = 0; i < 3; i++) assertEquals(A, set.GetSymbolID(i, 2));
		assertEquals(List.of(BOTTOM), payingLines);
		assertEquals(PAYS[A][2], won, 0.0f);
		assertPays(set, BOTTOM, PAYS[A][2], 0);

		// Spin clears the last result at once, before any frame runs.
		for (int i = 0; i < 5; i++) set.Spin(i, 3);
		assertFalse(set.GetPaylineInfo(BOTTOM).Active);
		assertTrue(Host.playUntil(() -> spinEnds == 2, 5000));
		assertEquals(List.of(), payingLines);
		assertEquals(0.0f, won, 0.0f);
	}

	/**
	 * The player's stop while the reels spin (DelaySpin: Terminate(true)): each reel runs on only
	 * to the next whole symbol, lands with its bounce, and the spin ends with the paylines checked.
	 */
	@Test
	public void quickStopLandsEveryReelOnTheNextSymbol() {
		CSEReelSet set = reelSet(true);
		for (int i = 0; i < 5; i++) set.Spin(i, i * 9 + 20);
		// 300 ms in, every reel is still mid-spin.
		Host.play(300);
		int[] at = new int[5];
		for (int i = 0; i < 5; i++) at[i] = set.GetStartSymbol(i);

		set.Terminate(true);
		assertTrue(Host.playUntil(() -> spinEnds == 1, 3000));

		assertEquals(List.of(0, 1, 2, 3, 4), landed);
		for (int i = 0; i < 5; i++) {
			// Each reel ends one symbol past where it stood when stopped, wrapping at 50.
			assertEquals((at[i] + 1) % set.GetReelHeight(), set.GetStartSymbol(i));
			assertEquals(0.0f, set.GetReelOffset(i), 0.0f);
		}
		assertFalse(set.Spinning());
	}

	/** A wildcard stands in for the symbol of the run, inside it or at its start. */
	@Test
	public void wildcardCompletesARun() {
		CSEReelSet set = reelSet(true);
		show(set,
				new int[] {WILD, B, B, F, F},
				new int[] {F, F, F, F, F},
				new int[] {A, WILD, A, F, F});
		set.CheckValidPaylines();
		assertOnlyLinesPay(set, BOTTOM, TOP);
		assertPays(set, BOTTOM, PAYS[A][2], 1);
		assertPays(set, TOP, PAYS[B][2], 1);
	}

	/** Only the run from the left counts: a different symbol ends it. */
	@Test
	public void runEndsAtTheFirstDifferentSymbol() {
		CSEReelSet set = reelSet(true);
		show(set,
				new int[] {F, F, F, F, F},
				new int[] {F, F, F, F, F},
				new int[] {A, A, B, A, A});
		// A, A then B: two A pay 0, and the A after the B do not join the run.
		set.CheckValidPaylines();
		assertOnlyLinesPay(set);
	}

	/**
	 * Scatters pay by their count anywhere in view, and end a run on a line, even after
	 * a wildcard.
	 */
	@Test
	public void scattersPayAnywhereAndEndARun() {
		CSEReelSet set = reelSet(true);
		show(set,
				new int[] {WILD, SCATTER, B, B, B},
				new int[] {F, F, F, F, SCATTER},
				new int[] {SCATTER, F, F, F, F});
		// Three scatters on different rows pay PAYS[5][2] = 2; on TOP the scatter ends the run
		// after the wildcard, so no line pays.
		set.CheckValidPaylines();
		assertEquals(PAYS[SCATTER][2], set.GetSymbolPayInfo(SCATTER), 0.0f);
		assertOnlyLinesPay(set);
	}

	/** The count follows the payline's own cells across the rows. */
	@Test
	public void symbolCountOnPaylineFollowsItsCells() {
		CSEReelSet set = reelSet(true);
		show(set,
				new int[] {F, A, A, A, F},
				new int[] {F, F, F, F, F},
				new int[] {A, F, F, F, A});
		// This is a count of cells on the line, not a run: V finds A in cells 1, 13 and 5, TOP
		// three A from reel 1, BOTTOM A on reels 0 and 4.
		assertEquals(3, set.GetSymbolCountOnPayline(A, V));
		assertEquals(3, set.GetSymbolCountOnPayline(A, TOP));
		assertEquals(2, set.GetSymbolCountOnPayline(A, BOTTOM));
		assertEquals(0, set.GetSymbolCountOnPayline(A, MIDDLE));
	}

	/** Wildcards count only when asked, and only on a line that holds the symbol itself. */
	@Test
	public void symbolCountTakesWildcardsOnlyBesideTheSymbol() {
		CSEReelSet set = reelSet(true);
		show(set,
				new int[] {WILD, WILD, WILD, F, F},
				new int[] {F, F, F, F, F},
				new int[] {A, WILD, F, F, F});
		// BOTTOM holds A and a wildcard: 1 without wildcards, 2 with; TOP has only wildcards, so 0
		// even with them.
		assertEquals(1, set.GetSymbolCountOnPayline(A, BOTTOM));
		assertEquals(2, set.GetSymbolCountOnPayline(A, BOTTOM, true));
		assertEquals(0, set.GetSymbolCountOnPayline(A, TOP, true));
	}

	/**
	 * With no paylines (a feature's reel sets get none), every row combination across the reels
	 * is a line: each way the run can be made pays, and the symbol counts on each.
	 */
	@Test
	public void withoutPaylinesEveryWayPays() {
		CSEReelSet set = reelSet(false);
		show(set,
				new int[] {A, A, F, F, F},
				new int[] {F, F, A, F, F},
				new int[] {F, A, F, F, F});
		// A is on 1, 2 and 1 rows of reels 0 to 2, so 1 * 2 * 1 = 2 ways, each three A paying 2;
		// index 2 has no info.
		set.CheckValidPaylines();
		for (int way = 0; way < 2; way++) {
			assertPays(set, way, PAYS[A][2], 0);
			assertEquals(3, set.GetSymbolCountOnPayline(A, way));
		}
		assertNull(set.GetPaylineInfo(2));
	}

	/** Removing a reel item on a spun reel deletes the overlay on its row and keeps the others. */
	@Test
	public void removeReelItemDeletesTheOverlayOnItsRow() {
		CSEReelSet set = reelSet(false);
		for (int i = 0; i < 5; i++) set.Spin(i, 7);
		assertTrue(Host.playUntil(() -> spinEnds == 1, 5000));
		// A spin of 7 symbols leaves reel 0 starting at position 7.
		assertEquals(7, set.GetStartSymbol(0));
		set.AddOverlay(0, 1, null, null, 0, false, null, true, -1, null, 0, false, true);
		set.AddOverlay(0, 8, null, null, 0, false, null, true, -1, null, 0, false, true);

		set.RemoveReelItem(0, 1);
		Host.frame();

		// The overlay at row 1 went with the removed item; the one at row 8 stays.
		assertEquals(1, set.GetOverlayCount());
		TPoint at = new TPoint(-1, -1);
		set.GetOverlayLocation(0, at);
		assertEquals(8, at.y);
	}
}
