/*
 * Integer rectangle stored as two corners, with width and height taken as x2 - x1 and y2 - y1.
 */
package com.zalravik.iEngine;

public class TRect {
	public int x1, y1, x2, y2;

	public TRect() {x1 = y1 = x2 = y2 = 0;}
	public TRect(int _x1, int _y1, int _x2, int _y2) {
		x1 = _x1;
		y1 = _y1;
		x2 = _x2;
		y2 = _y2;
	}
	
	public TRect(float _x1, float _y1, float _x2, float _y2) {
		x1 = (int)_x1;
		y1 = (int)_y1;
		x2 = (int)_x2;
		y2 = (int)_y2;
	}
	
	public TRect(TPoint p1, TPoint p2) {
		x1 = p1.x;
		y1 = p1.y;
		x2 = p2.x;
		y2 = p2.y;
	}
	
	public TRect(TRect r) {
		x1 = r.x1;
		y1 = r.y1;
		x2 = r.x2;
		y2 = r.y2;
	}
	
	/**
	 * FromXYWH(2,3,4,5) gives corners (2,3) and (6,8).
	 */
	static TRect FromXYWH(int x, int y, int w, int h) {
		return new TRect(x, y, x + w, y + h);
	}
	
	public void assign(final TRect r) {
		x1 = r.x1;
		x2 = r.x2;
		y1 = r.y1;
		y2 = r.y2;
	}
	
	public int GetWidth() {return x2 - x1;}
	public int GetHeight() {return y2 - y1;}
	
	public boolean equal(final TRect b) {
		return (x1 == b.x1 && x2 == b.x2 && y1 == b.y1 && y2 == b.y2);
	}
	
	/**
	 * add, sub and Scale change this rectangle in place and return it for chaining.
	 */
	public TRect add(final TPoint p) {
		x1 += p.x;
		x2 += p.x;
		y1 += p.y;
		y2 += p.y;
		return this;
	}
	
	public TRect sub(TPoint p) {
		x1 -= p.x;
		x2 -= p.x;
		y1 -= p.y;
		y2 -= p.y;
		return this;
	}
	
	public boolean Contains(final TRect r) {
		return (r.x1 >= x1 && r.x2 <= x2 && r.y1 >= y1 && r.y2 <= y2);
	}

	/**
	 * Point containment is half-open: (0,0,10,10) contains (9,9) but not (10,10), while the
	 * rectangle form and Overlaps count shared edges.
	 */
	public boolean Contains(final TPoint p) {
		return (p.x >= x1 && p.x < x2 && p.y >= y1 && p.y < y2);	
	}

	public boolean IsInside(final TPoint p) {
		return Contains(p);	
	}
	
	public boolean Overlaps(final TRect r) {
		return (x1 <= r.x2 && y1 <= r.y2 && r.x1 <= x2 && r.y1 <= y2);
	}
	
	public TPoint GetTopLeft() { return new TPoint(x1, y1);}
	public TPoint GetBottomRight() { return new TPoint(x2, y2);}
	
	public TRect Scale(float x, float y) {
		// Each product is truncated toward zero: x1 3 and x2 5 scaled by 0.5 become 1 and 2.
		x1 = (int) (x1 * x);
		x2 = (int) (x2 * x);
		y1 = (int) (y1 * y);
		y2 = (int) (y2 * y);
		return this;
	}
}
