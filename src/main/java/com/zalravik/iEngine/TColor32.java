/*
 * Packs an RGBA color into one int, red in the top byte and alpha in the lowest; the default has
 * all bits set, which is opaque white.
 */
package com.zalravik.iEngine;

/**
 * A 32 bit RGBA color
 */
public class TColor32 {

	public int color;
	
	public TColor32() {
		color = 0xFFFFFFFF;
	}
	
	public TColor32(byte _r, byte _g, byte _b, byte _a) {
		setR(_r);
		setG(_g);
		setB(_b);
		setA(_a);
	}
	
	public TColor32(int _r, int _g, int _b, int _a) {
		setR((byte) _r);
		setG((byte) _g);
		setB((byte) _b);
		setA((byte) _a);
	}
	
	public TColor32(TColor32 c) {
		color = c.color;
	}
	
	/**
	 * Each float channel is scaled by 255 and cast to byte, e.g. 1.0 gives 255, stored as byte -1
	 * with low bits 0xFF.
	 */
	public TColor32(TColor c) {
		setR((byte)(c.r*255.0f));
		setG((byte)(c.g*255.0f));
		setB((byte)(c.b*255.0f));
		setA((byte)(c.a*255.0f));
	}

	public void setA(byte a) { color = (color & 0xFFFFFF00) | (a & 0xFF); }
	/**
	 * Getters return signed bytes, so a channel of 255 reads as -1; mask with 0xFF for 0 to 255.
	 */
	public byte getA() { return (byte) (color & 0xFF); }
	
	/**
	 * Masking after the shift keeps only this channel's bits, dropping the sign extension of
	 * negative bytes.
	 */
	public void setR(byte r) { color = (color & 0x00FFFFFF) | ((r << 24) & 0xFF000000); }
	public byte getR() { return (byte) ((color & 0xFF000000) >> 24); }
	
	public void setG(byte g) { color = (color & 0xFF00FFFF) | ((g << 16) & 0x00FF0000); }
	public byte getG() { return (byte) ((color & 0x00FF0000) >> 16); }
	
	public void setB(byte b) { color = (color & 0xFFFF00FF) | ((b << 8) & 0x0000FF00); }
	public byte getB() { return (byte) ((color & 0x0000FF00) >> 8); }
	
	public void setColor(int c) { color = c; }
	public int getColor() { return color; }
	
	public boolean equal(TColor32 b) { return color == b.color; }
}
