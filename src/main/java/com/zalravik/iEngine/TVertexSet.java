/*
 * Packs arrays of vertex records into direct, native-order NIO buffers, one for positions, one for
 * UVs and, for lit types, one for RGBA color bytes. Each constructor fills the buffers vertex by
 * vertex and rewinds them to position 0, so a reader starts at the first vertex. The copy
 * constructor duplicates another set's buffers, and Allocate resizes the buffers while carrying
 * existing data across.
 */
package com.zalravik.iEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TVertexSet {

	public enum EVertexType {
		kVertex, kLitVertex, kTransformedLitVertex
	}

	public static class TVertex {
		public TVec3 pos = new TVec3();
	}

	/**
	 * Only pos and uv are packed by the TVert constructor; the normal has no buffer.
	 */
	public static class TVert extends TVertex {
		public TVec3 normal = new TVec3();
		public TVec2 uv = new TVec2();
	}

	public static class TLitVert extends TVertex {
		public TColor32 color = new TColor32(); // diffuse color
		public TColor32 specular = new TColor32(); // specular color
		public TVec2 uv = new TVec2();
	}
	
	/**
	 * rhw and specular are not packed; only pos, uv and diffuse color reach the buffers.
	 */
	public static class TTransformedLitVert extends TVertex {
		public float rhw = 0.0f;
		public TColor32 color = new TColor32(); // diffuse color
		public TColor32 specular = new TColor32(); // specular color
		public TVec2 uv = new TVec2();
	}

	public static final int kMaxVertices = 65535;

	public TVertexSet() {
	}

	public TVertexSet(TTransformedLitVert v[], int count) {
		vCount = count;
		vType = EVertexType.kTransformedLitVertex;

		// 3 floats of 4 bytes per vertex: 100 vertices take 1200 bytes, 300 floats.
		ByteBuffer vbb = ByteBuffer.allocateDirect(count * 3 * 4); 
		vbb.order(ByteOrder.nativeOrder());
		posData = vbb.asFloatBuffer();

		ByteBuffer uvbb = ByteBuffer.allocateDirect(count * 2 * 4);
		uvbb.order(ByteOrder.nativeOrder());
		uvData = uvbb.asFloatBuffer();

		// One byte per channel, R, G, B, A in that order, 4 bytes per vertex.
		colorData = ByteBuffer.allocateDirect(count * 4);
		colorData.order(ByteOrder.nativeOrder());
		
		int i;
		for (i=0; i<count; i++) {
			posData.put(v[i].pos.x);
		    posData.put(v[i].pos.y);
		    posData.put(v[i].pos.z);
		    uvData.put(v[i].uv.x);
		    uvData.put(v[i].uv.y);
		    colorData.put(v[i].color.getR());
		    colorData.put(v[i].color.getG());
		    colorData.put(v[i].color.getB());
		    colorData.put(v[i].color.getA());
		}
		// Rewind after filling, since put advanced each position to the end.
		posData.position(0);
		uvData.position(0);
		colorData.position(0);
	}
	
	public TVertexSet(TLitVert v[], int count) {
		vCount = count;
		vType = EVertexType.kLitVertex;

		ByteBuffer vbb = ByteBuffer.allocateDirect(count * 3 * 4); 
		vbb.order(ByteOrder.nativeOrder());
		posData = vbb.asFloatBuffer();

		ByteBuffer uvbb = ByteBuffer.allocateDirect(count * 2 * 4);
		uvbb.order(ByteOrder.nativeOrder());
		uvData = uvbb.asFloatBuffer();

		colorData = ByteBuffer.allocateDirect(count * 4);
		colorData.order(ByteOrder.nativeOrder());
		
		int i;
		for (i=0; i<count; i++) {
			posData.put(v[i].pos.x);
			posData.put(v[i].pos.y);
			posData.put(v[i].pos.z);
		    uvData.put(v[i].uv.x);
		    uvData.put(v[i].uv.y);
		    colorData.put(v[i].color.getR());
		    colorData.put(v[i].color.getG());
		    colorData.put(v[i].color.getB());
		    colorData.put(v[i].color.getA());
		}
		posData.position(0);
		uvData.position(0);
		colorData.position(0);
	}
	
	/**
	 * Leaves colorData null, which the copy constructor relies on by skipping color for kVertex.
	 */
	public TVertexSet(TVert v[], int count) {
		vCount = count;
		vType = EVertexType.kVertex;

		ByteBuffer vbb = ByteBuffer.allocateDirect(count * 3 * 4); 
		vbb.order(ByteOrder.nativeOrder());
		posData = vbb.asFloatBuffer();

		ByteBuffer uvbb = ByteBuffer.allocateDirect(count * 2 * 4);
		uvbb.order(ByteOrder.nativeOrder());
		uvData = uvbb.asFloatBuffer();

		int i;
		for (i=0; i<count; i++) {
			posData.put(v[i].pos.x);
			posData.put(v[i].pos.y);
			posData.put(v[i].pos.z);
		    uvData.put(v[i].uv.x);
		    uvData.put(v[i].uv.y);
		}
		posData.position(0);
		uvData.position(0);
	}
	
	public TVertexSet(TVertexSet s) {
	    vCount = s.vCount;
	    vType = s.vType;
	
	    // capacity() of a FloatBuffer counts floats, so it is multiplied by 4 for the byte
	    // allocation.
	    ByteBuffer vbb = ByteBuffer.allocateDirect(s.posData.capacity()*4); 
	    vbb.order(ByteOrder.nativeOrder());
	    posData = vbb.asFloatBuffer();
	    // direct buffers have no backing array, so copy through a duplicate
	    FloatBuffer srcPos = s.posData.duplicate();
	    srcPos.position(0);
	    posData.put(srcPos);
	    posData.position(0);

	    ByteBuffer uvbb = ByteBuffer.allocateDirect(s.uvData.capacity()*4);
	    uvbb.order(ByteOrder.nativeOrder());
	    uvData = uvbb.asFloatBuffer();
	    FloatBuffer srcUV = s.uvData.duplicate();
	    srcUV.position(0);
	    uvData.put(srcUV);
	    uvData.position(0);
	    
	    // Only lit types have a color buffer to copy.
	    if (vType != EVertexType.kVertex) {
		    colorData = ByteBuffer.allocateDirect(s.colorData.capacity());
		    colorData.order(ByteOrder.nativeOrder());
		    ByteBuffer srcColor = s.colorData.duplicate();
		    srcColor.position(0);
		    colorData.put(srcColor);
		    colorData.position(0);		    
	    }
	    
	}

	/**
	 * Always allocates a color buffer, even for kVertex sets. Old buffers are copied whole from
	 * position 0, so a count smaller than the current size makes put throw
	 * BufferOverflowException.
	 */
	public void Allocate(int count) {
		AppDelegate.LogMessage("Allocate " + count + " vertices");
	    // temporary buffers
		FloatBuffer oldPos = posData;
		FloatBuffer oldUV = uvData;
		ByteBuffer oldColor = colorData;

	    ByteBuffer vbb = ByteBuffer.allocateDirect(count*3*4); 
	    vbb.order(ByteOrder.nativeOrder());
	    posData = vbb.asFloatBuffer();

	    ByteBuffer uvbb = ByteBuffer.allocateDirect(count*2*4); 
	    uvbb.order(ByteOrder.nativeOrder());
	    uvData = uvbb.asFloatBuffer();

	    colorData = ByteBuffer.allocateDirect(count * 4);
		colorData.order(ByteOrder.nativeOrder());
	    
	    posData.position(0);
	    uvData.position(0);
		colorData.position(0);
	    
	    // With vCount 0 there is nothing to carry over; buffers from the default constructor are
	    // still null here.
	    if (vCount > 0) {
			// update existing data
		    oldPos.position(0);
			oldUV.position(0);
			// A kVertex set built by its constructor has no color data, so the new color buffer
			// stays zeroed.
			if (oldColor != null) oldColor.position(0);
		    posData.put(oldPos);
		    uvData.put(oldUV);
			if (oldColor != null) colorData.put(oldColor);
		    posData.position(0);
		    uvData.position(0);
			colorData.position(0);
	    }
	    vCount = count;
	}

	// fields
	public int vCount    = 0;              // number of vertices in pool
	public EVertexType vType = EVertexType.kTransformedLitVertex; // vertex type
	public FloatBuffer posData    = null; // vertex positions
	public FloatBuffer uvData     = null; // UV coords
	public ByteBuffer colorData = null;
                                  
}
