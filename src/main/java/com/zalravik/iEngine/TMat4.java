/*
 * Holds a 4x4 matrix as 16 floats and applies android.opengl.Matrix operations to it in place.
 */
package com.zalravik.iEngine;

import android.opengl.Matrix;

public class TMat4 {
	public float[] m = new float[16];
	
	public void Identity() {
		Matrix.setIdentityM(m, 0);
	}
	
	public void Scale(float x,float y,float z) {		
		Matrix.scaleM(m, 0, x, y, z);
	}
	
	public void RotateY(float rad) {
		
		// rotateM takes degrees, so radians are converted first: π/2 becomes 90.
		Matrix.rotateM(m, 0, (float)(180*rad/Math.PI), 0.0f, 1.0f, 0.0f);
	}
	
	public void Translate(float x, float y, float z) {
		Matrix.translateM(m, 0, x, y, z);
	}
}
