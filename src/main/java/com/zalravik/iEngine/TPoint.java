/*
 * Mutable integer 2D point; assign copies another point's coordinates into this one.
 */
package com.zalravik.iEngine;

public class TPoint {

	public int x, y;

	public TPoint() {
		x = 0;
		y = 0;
	}

	public TPoint(int _x, int _y) {
		x = _x;
		y = _y;
	}

	public TPoint(TPoint p) {
		x = p.x;
		y = p.y;
	}

	public void assign(TPoint p) {
		x = p.x;
		y = p.y;
	}
}
