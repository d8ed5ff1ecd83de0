/*
 * Checks TRect's point and rect containment, its overlap test and the in-place offset and scale,
 * mostly with cases one pixel either side of an edge.
 */
package com.zalravik.iEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** TRect's geometry as the windows, hit tests and drawing rely on it. */
public class TRectTest {

	private static void assertRect(int x1, int y1, int x2, int y2, TRect r) {
		// All four corners are compared as one string, so a failure shows the whole rect at once.
		assertEquals(x1 + "," + y1 + "," + x2 + "," + y2, r.x1 + "," + r.y1 + "," + r.x2 + "," + r.y2);
	}

	@Test
	public void containsPointIsHalfOpen() {
		TRect r = new TRect(10, 20, 30, 40);
		// Contains(TPoint) takes the top and left edges but not the right and bottom ones: x runs
		// 10..29 and y 20..39.
		assertTrue(r.Contains(new TPoint(10, 20)));
		assertTrue(r.Contains(new TPoint(29, 39)));
		assertFalse(r.Contains(new TPoint(30, 25)));
		assertFalse(r.Contains(new TPoint(15, 40)));
		assertFalse(r.Contains(new TPoint(9, 25)));
		assertFalse(r.Contains(new TPoint(15, 19)));
		assertTrue(r.IsInside(new TPoint(29, 39)));
		assertFalse(r.IsInside(new TPoint(30, 40)));
	}

	@Test
	public void containsRectIsInclusive() {
		TRect r = new TRect(10, 20, 30, 40);
		assertTrue(r.Contains(new TRect(10, 20, 30, 40)));
		assertTrue(r.Contains(new TRect(15, 25, 20, 30)));
		assertFalse(r.Contains(new TRect(9, 25, 20, 30)));
		assertFalse(r.Contains(new TRect(15, 19, 20, 30)));
		assertFalse(r.Contains(new TRect(15, 25, 31, 30)));
		assertFalse(r.Contains(new TRect(15, 25, 20, 41)));
	}

	@Test
	public void overlapsCountsTouchingEdges() {
		TRect r = new TRect(10, 20, 30, 40);
		// Rects that share only the corner (30,40) still overlap; a one-pixel gap, as at x 31,
		// does not.
		assertTrue(r.Overlaps(new TRect(30, 40, 50, 60)));
		assertTrue(r.Overlaps(new TRect(0, 0, 10, 20)));
		assertTrue(r.Overlaps(new TRect(0, 0, 100, 100)));
		assertFalse(r.Overlaps(new TRect(31, 20, 50, 40)));
		assertFalse(r.Overlaps(new TRect(10, 41, 30, 60)));
		assertFalse(r.Overlaps(new TRect(0, 20, 9, 40)));
		assertFalse(r.Overlaps(new TRect(10, 0, 30, 19)));
	}

	@Test
	public void offsetAndScaleChangeTheRectInPlace() {
		TRect r = new TRect(10, 20, 30, 40);
		// add and sub move every corner and return the same object: 10+5, 20-5, 30+5, 40-5 give
		// 15,15,35,35.
		assertSame(r, r.add(new TPoint(5, -5)));
		assertRect(15, 15, 35, 35, r);
		assertSame(r, r.sub(new TPoint(15, 10)));
		assertRect(0, 5, 20, 25, r);

		TRect s = new TRect(3, 5, 9, -3);
		// Scale multiplies each coordinate about the origin, not the centre, and leaves the
		// corners unsorted: 3*0.5=1.5, 5*2.5=12.5, 9*0.5=4.5, -3*2.5=-7.5.
		assertSame(s, s.Scale(0.5f, 2.5f));
		// The cast truncates toward zero.
		assertRect(1, 12, 4, -7, s);
	}
}
