package com.zalravik.SpinEngine;

import static org.junit.Assert.assertEquals;

import com.zalravik.iEngine.TVec2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A path file as the game loads it for the gamble highlight: a little-endian int32 count, then
 * int32 x,y pairs; N points make N - 1 connected segments, scaled by the file scaling.
 */
@RunWith(RobolectricTestRunner.class)
public class CSEShapeTest {
	private static final String PATH = "resources/gamble.path";

	@Test
	public void pathFileGivesScaledConnectedSegments() throws IOException {
		Engine.start();
		int[] points = readPoints(PATH);
		int count = points.length / 2;
		// Different x and y scales, so a swapped axis shows up in the checks.
		float sx = 1.28f, sy = 1.6f;

		// Set before the load; the points are checked scaled, so the scaling must be in effect
		// when the file is read.
		CSEShape.SetFileScaling(sx, sy);
		CSEShape shape = new CSEShape();
		shape.LoadFromFile(PATH);

		assertEquals(count - 1, shape.GetSegmentCount());
		float longest = 0;
		// Segment k joins point k to point k + 1, so 4 points give segments 0 to 2.
		for (int k = 0; k < count - 1; k++) {
			float x0 = points[2 * k] * sx, y0 = points[2 * k + 1] * sy;
			float x1 = points[2 * k + 2] * sx, y1 = points[2 * k + 3] * sy;
			assertPoint(x0, y0, shape.GetPosition(k, 0.0f));
			// The position is linear in the segment's parameter: 0 is its start, 1 its end and 0.5
			// the midpoint.
			assertPoint((x0 + x1) / 2, (y0 + y1) / 2, shape.GetPosition(k, 0.5f));
			assertPoint(x1, y1, shape.GetPosition(k, 1.0f));
			float length = (float) Math.hypot(x1 - x0, y1 - y0);
			assertEquals(length, shape.SegmentLengths[k], 0.01f);
			longest = Math.max(longest, length);
		}
		assertEquals(longest, shape.MaxLength, 0.01f);
	}

	private static void assertPoint(float x, float y, TVec2 p) {
		assertEquals(x, p.x, 0.01f);
		assertEquals(y, p.y, 0.01f);
	}

	/** The file's points, read here on their own: count, then x,y pairs, little-endian. */
	private static int[] readPoints(String name) throws IOException {
		// Opened from the application's assets, where the game's own load finds the same file.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			ByteBuffer b = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
			// The first int is the point count, so the array holds twice that many ints; a file
			// shorter than that throws BufferUnderflowException.
			int[] points = new int[2 * b.getInt()];
			for (int i = 0; i < points.length; i++) points[i] = b.getInt();
			return points;
		}
	}
}
