package com.zalravik.iEngine;

/**
 * A float RGBA color, each channel from 0 to 1.
 */
public class TColor {

	public float r, g, b, a;

	public TColor() {
		// A new color is transparent black.
		r = g = b = a = 0;
	}

	public TColor(float _r, float _g, float _b, float _a) {
		r = _r;
		g = _g;
		b = _b;
		a = _a;
	}

	public TColor(TColor c) {
		r = c.r;
		g = c.g;
		b = c.b;
		a = c.a;
	}
}
