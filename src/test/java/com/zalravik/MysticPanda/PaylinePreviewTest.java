package com.zalravik.MysticPanda;

import static org.junit.Assert.assertArrayEquals;

import com.zalravik.SpinEngine.CSEReelSet;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A touch on the invisible columns left and right of the reels lights the payline of the
 * button under it (Check*PaylineButtons) and dims the other symbols.
 */
@RunWith(RobolectricTestRunner.class)
public class PaylinePreviewTest {
	@Test
	public void columnsHighlightThePaylineUnderTheTouch() throws Exception {
		Host.start();
		SlotsGame g = SlotsGame.m;
		Host.toGame(g);

		// Cells 1-5 are row 2, 6-10 row 1 and 11-15 row 0, so payline 1 lights rows 2,2,1,2,2.
		Host.tap(27 + 20, 110 + 18);    // left column, 2nd button: payline 1 (1,2,8,4,5)
		assertArrayEquals(new int[] {2, 2, 1, 2, 2}, BrightRows(g.reelSet1));
		// Cells 11,7,13,9,15 fall on rows 0,1,0,1,0.
		Host.tap(960 + 20, 110 + 126);  // right column, 14th button: payline 13 (11,7,13,9,15)
		assertArrayEquals(new int[] {0, 1, 0, 1, 0}, BrightRows(g.reelSet1));
	}

	/** Per reel, the one row of the window drawn at full brightness (-1: none or several). */
	private static int[] BrightRows(CSEReelSet rs) throws Exception {
		// Reads the private fields Reels and FullBright by name; renaming either breaks this
		// helper.
		Field reels = CSEReelSet.class.getDeclaredField("Reels");
		reels.setAccessible(true);
		Object[][] cells = (Object[][]) reels.get(rs);
		int[] rows = new int[rs.GetReelCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = -1;
			for (int j = 0; j < rs.GetVisibleSymbols(i); j++) {
				// The window starts at GetStartSymbol and wraps around the strip.
				Object cell = cells[i][(rs.GetStartSymbol(i) + j) % rs.GetReelHeight()];
				Field bright = cell.getClass().getDeclaredField("FullBright");
				bright.setAccessible(true);
				// -2 marks a reel with more than one bright row; it is reported as -1 below.
				if (bright.getBoolean(cell)) rows[i] = rows[i] == -1 ? j : -2;
			}
			if (rows[i] == -2) rows[i] = -1;
		}
		return rows;
	}
}
