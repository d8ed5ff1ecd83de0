/*
 * Mutable three-component float vector, zero unless given coordinates.
 */
package com.zalravik.iEngine;

public class TVec3 {

	public float x, y, z;

	public TVec3() {
		x = 0;
		y = 0;
		z = 0;
	}

	public TVec3(float X, float Y, float Z) {
		x = X;
		y = Y;
		z = Z;
	}
}
