/*
 * Static 2D sprite renderer over OpenGL ES 1.x that turns sprite, quad and batch calls into
 * indexed triangle draws through TRenderer. Textured quads from DrawQuad, GetNextQuad and
 * DrawBatch are appended to one growing batch buffer, while DrawSprite draws a shared unit quad
 * placed by the modelview and texture matrices. Geometry queued since the last draw waits in
 * shared static state until Flush. Flush also runs whenever the texture, blend mode or draw area
 * changes, so each queued quad is drawn with the state that was active when it was added.
 * Positions are in design units; ScreenResize converts them to real pixels for clipping and for
 * the final scale set in ForceRedraw.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TTexture;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TVertexSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class SECoreRendering 
{
	//Rendering
	static CSETexture oldTexture;

	/**
	 * Real display size in pixels, kept at these defaults until UpdateDisplay reads the platform.
	 */
	static int WindowWidth = 480;
	static int WindowHeight = 320;
	/**
	 * Added to every destination position and subtracted from the visible rect in IsVisible, so
	 * visibility tests are made against un-offset rectangles.
	 */
	static TVec2 drawOffset = new TVec2();
	/**
	 * Z value written into every vertex or translation.
	 */
	static float depth = 0.5f;
	/**
	 * Last blend mode sent to the renderer; ChangeBlendMode only flushes and resends when the mode
	 * differs from this.
	 */
	static TRenderer.EBlendMode oldMode = TRenderer.EBlendMode.kBlendNormal;
	static TRenderer.EFilteringMode oldFiltering = TRenderer.EFilteringMode.kFilterLinear;
	
	/**
	 * Set by every call that queues geometry; while false, Flush does nothing.
	 */
	static boolean DrawPending = false;
	/**
	 * Flag for a pending StaticVertexSet draw, set by GetStaticBuffer and cleared by Flush.
	 */
	static boolean DrawStatic = false;
	static boolean DrawStaticCentered = false;
	
	/**
	 * Batch capacity in triangles; BatchIndices always holds MaxTriangleCount * 3 indices.
	 */
	static int MaxTriangleCount = 0;
	/**
	 * Queued batch geometry, two vertices per triangle because every entry is a four-vertex quad
	 * split into two triangles.
	 */
	static TVertexSet BatchVertexSet = new TVertexSet();
	static ShortBuffer BatchIndices = null;
	static int BatchTriangleCount = 0;
	
	static TVertexSet StaticVertexSet = new TVertexSet();
	static TVertexSet StaticVertexSetCentered = new TVertexSet();
	static ShortBuffer StaticIndexBuffer = null;
	
	/**
	 * Size the game coordinates are laid out in, as opposed to ScreenActualSize in pixels.
	 */
	static TVec2 ScreenDesignSize = new TVec2(480, 320);
	static TVec2 ScreenActualSize = new TVec2(480, 320);
	/**
	 * Actual size divided by design size, e.g. 960x640 actual over 480x320 design gives (2, 2).
	 */
	static TVec2 ScreenResize = new TVec2(1, 1);	
	
    /**
     * RGBA bytes for the four vertices of a unit quad, four bytes per vertex.
     */
    static byte[] colorBuffer = new byte[4 * 4];
	static SECore.UVRect uvBuffer = new SECore.UVRect();
	
	/**
	 * Scratch rect returned by GetDrawArea, so every caller receives this same object.
	 */
	static TRect clipRect = new TRect();
	static TRect viewportRect = new TRect();
	static TRect visibleRect = new TRect();
	/**
	 * Stack of clip areas in real pixels; only the last entry is applied by Flush and IsVisible.
	 */
	static LinkedList<TRect> Viewports = new LinkedList<TRect>();
	


	
	//Rendering functions
	public static void SetDrawingOffset () {SetDrawingOffset (0, 0);}
	/**
	 * Later positions are shifted by this offset; it is not stacked, each call replaces the
	 * previous one.
	 */
	public static void SetDrawingOffset (float x, float y)
	{
		drawOffset.x = x;
		drawOffset.y = y;
	}
	
	public static float GetXOffset() {return drawOffset.x;}
	public static float GetYOffset() {return drawOffset.y;}
	public static void SetDrawingDepth () {SetDrawingDepth (0.5f);}
	public static void SetDrawingDepth (float z) {depth = z;}
	
	public static void ChangeTexture () {ChangeTexture (null);}
	/**
	 * Compares the underlying TTexture rather than the wrapper, so switching between wrappers that
	 * share one texture neither flushes nor updates oldTexture. When the texture differs, queued
	 * geometry is flushed first so it is drawn with the texture it was queued under. A null
	 * argument unbinds the texture.
	 */
	public static void ChangeTexture (CSETexture newTexture)
	{
		TTexture now = null;
		TTexture old = null;
		
		if (oldTexture != null)
			old = oldTexture.texture;
		
		if (newTexture != null)
			now = newTexture.texture;
		
		if (old != now)
		{
			Flush ();
			TRenderer.GetInstance().SetTexture(now);
			oldTexture = newTexture;
		}
	}
	
	public static void ChangeBlendMode () {ChangeBlendMode (TRenderer.EBlendMode.kBlendNormal);}
	/**
	 * Flushes before the switch for the same reason as ChangeTexture.
	 */
	public static void ChangeBlendMode (TRenderer.EBlendMode newMode)
	{
		if (newMode != oldMode)
		{
			Flush ();
			oldMode = newMode;
			TRenderer.GetInstance().SetBlendMode(newMode);
		}
	}
	
	
	public final static void DrawSprite (CSETexture image, TRect srcRect, TRect dstRect, TColor color, float angle, boolean flipX,
			boolean flipY)
	{
		DrawSprite (image, srcRect, dstRect, color, angle, flipX, flipY, 1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	/**
	 * Computes the source rect in texture texels, binds the right texture, and pushes a texture
	 * matrix that maps the unit quad's 0..1 UVs onto that rect. The caller must pop the GL_TEXTURE
	 * matrix afterwards, as DrawSprite does.
	 */
	private final static void SetupUV(CSETexture image, TRect srcRect, boolean flipX, boolean flipY)
	{
		uvBuffer.x1 = srcRect.x1 * image.Resize.x;
		uvBuffer.y1 = srcRect.y1 * image.Resize.y;
		uvBuffer.x2 = srcRect.x2 * image.Resize.x;
		uvBuffer.y2 = srcRect.y2 * image.Resize.y;

		CSETexture usedImage = image;
		// For an image split over chained pieces, walks the chain past pieces whose right or
		// bottom edge lies at or before the rect's top-left corner, stopping at the last piece.
		// The coordinates are then moved from image space into that piece's texture.
		if (usedImage.Next != null)
		{
			//skip images that are to the top left of the rect
			for ( ; usedImage != null &&
					(srcRect.x1 >= usedImage.Bounds.x2 || srcRect.y1 >= usedImage.Bounds.y2) &&
					usedImage.Next != null; usedImage = usedImage.Next);

			//translate the coords to the clipped image and texture
			uvBuffer.sub(new TPoint(usedImage.Bounds.x1, usedImage.Bounds.y1));
			uvBuffer.add(new TPoint((int)(usedImage.usedArea.x1 * usedImage.texture.GetWidth ()),
					(int)(usedImage.usedArea.y1 * usedImage.texture.GetHeight ())));
		}
		
		ChangeTexture(usedImage);

		TPoint size = usedImage.GetInternalSizePtr();
		// Half-texel inset on each side keeps linear filtering from sampling neighbouring texels,
		// e.g. x1 = 0, x2 = 32 on a 64-wide texture gives 0.5 / 64 and 31.5 / 64.
		uvBuffer.x1 = (uvBuffer.x1 + 0.5f) / size.x;
		uvBuffer.x2 = (uvBuffer.x2 - 0.5f) / size.x;
		uvBuffer.y1 = (uvBuffer.y1 + 0.5f) / size.y;
		uvBuffer.y2 = (uvBuffer.y2 - 0.5f) / size.y;

		// Flipping swaps the edges, making the width or height negative so the texture matrix
		// scale mirrors the image.
		if (flipX)
		{
			float aux = uvBuffer.x1;
			uvBuffer.x1 = uvBuffer.x2;
			uvBuffer.x2 = aux;
		}
		
		if (flipY)
		{
			float aux = uvBuffer.y1;
			uvBuffer.y1 = uvBuffer.y2;
			uvBuffer.y2 = aux;
		}
		
		
		AppView.appGL.glMatrixMode (GL10.GL_TEXTURE);
		AppView.appGL.glPushMatrix ();
		
		AppView.appGL.glTranslatef (uvBuffer.x1, uvBuffer.y1, 0.0f);
		AppView.appGL.glScalef (uvBuffer.GetWidth(), uvBuffer.GetHeight(), 0.0f);
	}
	
	/**
	 * Pushes a modelview matrix that scales the unit quad to dstRect and returns the static vertex
	 * set to draw; the caller must pop it. Rotated sprites use the quad centred on the origin, so
	 * the rotation happens about the rect's centre; unrotated ones use the 0..1 quad placed at the
	 * top-left corner.
	 */
	private final static TVertexSet SetupPosition(TRect dstRect, float angle)
	{
		TVertexSet data;
		AppView.appGL.glMatrixMode (GL10.GL_MODELVIEW);
		AppView.appGL.glPushMatrix ();

		if (angle != 0.0f)
		{
			AppView.appGL.glTranslatef(((dstRect.x1 + dstRect.x2) * 0.5f) + drawOffset.x, ((dstRect.y1 + dstRect.y2) * 0.5f) +
					drawOffset.y, depth);
			AppView.appGL.glRotatef (angle, 0, 0, 1.0f);
			AppView.appGL.glScalef (dstRect.GetWidth(), dstRect.GetHeight(), 1.0f);
			data = GetStaticBufferCentered ();
		}
		else
		{
			AppView.appGL.glTranslatef (dstRect.x1 + drawOffset.x, dstRect.y1 + drawOffset.y, depth);
			AppView.appGL.glScalef (dstRect.GetWidth(), dstRect.GetHeight(), 1.0f);
			data = GetStaticBuffer ();
		}
		
		return data;
	}
	
	/**
	 * Writes the same RGB into all four vertices and scales alpha per vertex in the static quad's
	 * order (0,0), (0,1), (1,1), (1,0). For example, color.a 0.5 and v2alpha 0.5 give 63.75,
	 * stored as 63. Float-to-byte narrowing goes through int, so 255 is stored as the bit pattern
	 * 0xFF.
	 */
	private final static void SetupColor(TVertexSet data, TColor color, float v1alpha, float v2alpha, float v3alpha, float v4alpha)
	{
		
		colorBuffer[0] = colorBuffer[4] = colorBuffer[8] = colorBuffer[12] = (byte)(255.0f * color.r);					
		colorBuffer[1] = colorBuffer[5] = colorBuffer[9] = colorBuffer[13] = (byte)(255.0f * color.g);					
		colorBuffer[2] = colorBuffer[6] = colorBuffer[10] = colorBuffer[14] = (byte)(255.0f * color.b);					
		float alpha = 255.0f * color.a;
		colorBuffer[3] = (byte)(alpha * v1alpha);
		colorBuffer[7] = (byte)(alpha * v2alpha);
		colorBuffer[11] = (byte)(alpha * v3alpha);
		colorBuffer[15] = (byte)(alpha * v4alpha);
		
		data.colorData.position (0);
		data.colorData.put (colorBuffer);
	}
	
	/**
	 * Converts the active clip area, or the full viewport when none is pushed, from pixels back to
	 * design units and removes the draw offset. For example, viewport 0..960 with resize 2 and
	 * offset x 10 gives -10..470, which is then compared with dstRect as given.
	 */
	public static boolean IsVisible (TRect dstRect)
	{
		if (Viewports.size() > 0)
			visibleRect.assign(Viewports.getLast());
		else
			visibleRect.assign(SECoreRendering.viewportRect);
		visibleRect.x1 /= ScreenResize.x;
		visibleRect.x2 /= ScreenResize.x;
		visibleRect.y1 /= ScreenResize.y;
		visibleRect.y2 /= ScreenResize.y;
		//remove draw offset
		visibleRect.x1 -= drawOffset.x;
		visibleRect.x2 -= drawOffset.x;
		visibleRect.y1 -= drawOffset.y;
		visibleRect.y2 -= drawOffset.y;

		
		return visibleRect.Overlaps(dstRect);
	}

	/**
	 * The first Flush draws queued geometry before the texture and matrices change. The second
	 * Flush draws the static quad under the pushed matrices before both are popped. Only color.a
	 * is tested for zero; zero per-vertex alphas still draw.
	 */
	public final static void DrawSprite (CSETexture image, TRect srcRect, TRect dstRect, TColor color, float angle, boolean flipX, 
			boolean flipY, float v1alpha, float v2alpha, float v3alpha, float v4alpha)
	{
		if (color.a == 0)
			return;
		
		//clip region
		if (IsVisible (dstRect) == false)
			return;
		
		//Set up rendering
		Flush ();
		//Texture & UV mapping
		SetupUV (image, srcRect, flipX, flipY);
		//Position & trnasform
		TVertexSet data = SetupPosition (dstRect, angle);
		//Color
		SetupColor (data, color, v1alpha, v2alpha, v3alpha, v4alpha);

		//Draw
		Flush ();
		//Reset rendering
		AppView.appGL.glMatrixMode(GL10.GL_TEXTURE);
		AppView.appGL.glPopMatrix ();

		AppView.appGL.glMatrixMode(GL10.GL_MODELVIEW);
		AppView.appGL.glPopMatrix ();
	}

	
	public final static void DrawSprite (CSETexture image, TRect dstRect, TColor color, float angle, boolean flipX, boolean flipY) 
	{
		// Uses the whole image as the source rect.
		DrawSprite (image, new TRect(0, 0, image.GetWidth(), image.GetHeight()), dstRect, color, angle, flipX, flipY, 1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	/**
	 * Untextured rectangle: the texture is unbound, no visibility test or rotation is applied, and
	 * the static quad is drawn at once under its own pushed modelview matrix.
	 */
	public static void DrawSprite (TRect dstRect, TColor color) // color is assumed to be the same in all 4 verts
	{
		if (color.a == 0)
			return;
		
		//Set up rendering
		Flush ();
		//Texture & UV mapping
		ChangeTexture ();
		//Position & trnasform
		TVertexSet data = GetStaticBuffer ();
		//Color

		colorBuffer[0] = colorBuffer[4] = colorBuffer[8] = colorBuffer[12] = (byte)(255.0f * color.r);					
		colorBuffer[1] = colorBuffer[5] = colorBuffer[9] = colorBuffer[13] = (byte)(255.0f * color.g);					
		colorBuffer[2] = colorBuffer[6] = colorBuffer[10] = colorBuffer[14] = (byte)(255.0f * color.b);					
		colorBuffer[3] = colorBuffer[7] = colorBuffer[11] = colorBuffer[15] = (byte)(255.0f * color.a);
		
		data.colorData.position (0);
		data.colorData.put (colorBuffer);
		
		AppView.appGL.glMatrixMode (GL10.GL_MODELVIEW);
		AppView.appGL.glPushMatrix ();
		AppView.appGL.glTranslatef (dstRect.x1 + drawOffset.x, dstRect.y1 + drawOffset.y, depth);
		AppView.appGL.glScalef (dstRect.GetWidth(), dstRect.GetHeight(), 1.0f);
		Flush ();
		AppView.appGL.glPopMatrix ();
	}
	
	
	public static void DrawQuad (TRect srcRect, TVec2 v1, TVec2 v2, TVec2 v3, TVec2 v4, 
								 TColor color, CSETexture image, SECore.UV_Spin uv)
	{
		DrawQuad (srcRect, v1, v2, v3, v4, color, image, uv, 1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	/**
	 * Queues a textured quad with four arbitrary corners into the batch instead of drawing it; it
	 * appears at the next Flush. The drawOffset is added to v1 to v4 in place, so the caller's
	 * vectors are changed.
	 */
	public static void DrawQuad (TRect srcRect, TVec2 v1, TVec2 v2, TVec2 v3, TVec2 v4, 
							     TColor color, CSETexture image, SECore.UV_Spin uv, 
							     float v1alpha, float v2alpha, float v3alpha, float v4alpha)
	{
		if (color.a == 0)
			return;		
		
		//Texture & UV mapping
		uvBuffer.x1 = srcRect.x1 * image.Resize.x;
		uvBuffer.y1 = srcRect.y1 * image.Resize.y;
		uvBuffer.x2 = srcRect.x2 * image.Resize.x;
		uvBuffer.y2 = srcRect.y2 * image.Resize.y;

		CSETexture usedImage = image;
		if (usedImage.Next != null)
		{
			//skip images that are to the top left of the rect
			for ( ; usedImage != null &&
					(srcRect.x1 >= usedImage.Bounds.x2 || srcRect.y1 >= usedImage.Bounds.y2) &&
					usedImage.Next != null; usedImage = usedImage.Next);

			//translate the coords to the clipped image and texture
			uvBuffer.sub(new TPoint(usedImage.Bounds.x1, usedImage.Bounds.y1));
			uvBuffer.add(new TPoint((int)(usedImage.usedArea.x1 * usedImage.texture.GetWidth ()),
					(int)(usedImage.usedArea.y1 * usedImage.texture.GetHeight ())));
		}
		
		// The texture change may flush the batch, so the quad is reserved only afterwards, in the
		// batch that will be drawn with this texture.
		ChangeTexture (usedImage);
		SECore.CSEQuad quad = GetNextQuad ();
		
		//Color
		TPoint size = usedImage.GetInternalSize();
		float w = size.x;
		float h = size.y;

		byte r, g, b;
		r = (byte)(255.0f * color.r);					
		g = (byte)(255.0f * color.g);					
		b = (byte)(255.0f * color.b);					
		byte[] c = {	r, g, b, (byte)(255.0f * color.a * v1alpha),
						r, g, b, (byte)(255.0f * color.a * v2alpha),
						r, g, b, (byte)(255.0f * color.a * v3alpha),
						r, g, b, (byte)(255.0f * color.a * v4alpha)
		};

		quad.color.put (c);
		
		//position
		//apply draw offset
		v1.add(drawOffset);
		v2.add(drawOffset);
		v3.add(drawOffset);
		v4.add(drawOffset);
		
		float[] verts = { 	v1.x, v1.y, depth, 
							v2.x, v2.y, depth,
							v3.x, v3.y, depth,
							v4.x, v4.y, depth,
												};
		quad.pos.put (verts);
		
		//uv map
		if (uv == SECore.UV_Spin.Spin_CW)
		{
			float[] uvData = 	{(uvBuffer.x1 + 0.5f) / w, (uvBuffer.y1 + 0.5f) / h,
								 (uvBuffer.x2 - 0.5f) / w, (uvBuffer.y1 + 0.5f) / h,							 
								 (uvBuffer.x2 - 0.5f) / w, (uvBuffer.y2 - 0.5f) / h,
								 (uvBuffer.x1 + 0.5f) / w, (uvBuffer.y2 - 0.5f) / h,
			};
	        quad.uv.put (uvData);
		}
		else
		{
			float[] uvData = 	{(uvBuffer.x1 + 0.5f) / w, (uvBuffer.y1 + 0.5f) / h,
								 (uvBuffer.x1 + 0.5f) / w, (uvBuffer.y2 - 0.5f) / h,
								 (uvBuffer.x2 - 0.5f) / w, (uvBuffer.y2 - 0.5f) / h,							 
								 (uvBuffer.x2 - 0.5f) / w, (uvBuffer.y1 + 0.5f) / h,
			};
	        quad.uv.put (uvData);
		}
	}
	
	/**
	 * Draws everything pending in a fixed order: batch, then unit quad, then centred unit quad.
	 * With a pushed draw area, it applies the full viewport plus the area as a clip rectangle for
	 * this draw and resets the viewport afterwards.
	 */
	public static void Flush ()
	{
		if (DrawPending)
		{
			boolean shouldReset = false;
			if (Viewports.size() > 0)
			{
				TRenderer.GetInstance().SetViewport(viewportRect);
				TRenderer.GetInstance ().SetClippingRectangle (Viewports.getLast ());
				shouldReset = true;
			}

			if (BatchTriangleCount > 0)
			{
				TRenderer.GetInstance().DrawIndexedVertices(4, BatchVertexSet, 
														 BatchIndices, BatchTriangleCount * 3);
				BatchTriangleCount = 0;
			}
			if (DrawStatic)
			{
				TRenderer.GetInstance().DrawIndexedVertices(4, StaticVertexSet, 
														 StaticIndexBuffer, 6);
				DrawStatic = false;
			}
			if (DrawStaticCentered)
			{
				TRenderer.GetInstance().DrawIndexedVertices(4, StaticVertexSetCentered, 
                                                         StaticIndexBuffer, 6);
				DrawStaticCentered = false;
			}

			DrawPending = false;
			
			if (shouldReset)
				TRenderer.GetInstance().ResetViewport();
		}
	}

	/**
	 * Fills the index buffer for full capacity with two triangles per quad, (0,1,2) and (0,2,3)
	 * offset by 4 per quad. For example, quad 1 gives 4,5,6,4,6,7.
	 */
	private static void UpdateIndices ()
	{
		BatchIndices.position (0);
		int quadCount = MaxTriangleCount / 2;
		for (int i = 0; i < quadCount; ++i)
		{
			short vID = (short)(i * 4);
			short[] id = {	(short)vID, (short)(vID + 1), (short)(vID + 2),
							(short)vID, (short)(vID + 2), (short)(vID + 3) };
			BatchIndices.put (id);
		}
		BatchIndices.position (0);
	}

	/**
	 * posData must hold at least triangleCount * 6 floats, uvData triangleCount * 4 and colorData
	 * triangleCount * 8 bytes. The new data is written after the already queued vertices.
	 */
	public static void DrawBatch (float[] posData, float[] uvData, byte[] colorData, int triangleCount)
	{
		DrawPending = true;

		// Grows capacity by at least 1000 triangles. Allocate copies anything already queued into
		// the larger buffers.
		if (BatchTriangleCount + triangleCount > MaxTriangleCount)
		{
			int newTriangleCount = MaxTriangleCount + Math.max(1000, triangleCount);
			BatchVertexSet.Allocate(newTriangleCount * 2);

			ByteBuffer ibb = ByteBuffer.allocateDirect(newTriangleCount * 3 * 2);
			ibb.order(ByteOrder.nativeOrder());
			BatchIndices = ibb.asShortBuffer();

			MaxTriangleCount = newTriangleCount;

			UpdateIndices();
		}

		int oldVertCount = BatchTriangleCount * 2; 
		BatchVertexSet.posData.position (oldVertCount * 3); //3 values per vert
		BatchVertexSet.uvData.position (oldVertCount * 2); //2 values per uv
		BatchVertexSet.colorData.position (oldVertCount * 4); //4 values per color

		BatchVertexSet.posData.put (posData, 0, triangleCount * 6); //3 values per vert and 2 verts per triangle
		BatchVertexSet.uvData.put (uvData, 0, triangleCount * 4); //2 values per uv and 2 uv per triangle
		BatchVertexSet.colorData.put (colorData, 0, triangleCount * 8); //4 values per vert and 2 verts per triangle

		BatchTriangleCount += triangleCount;
	}


	/**
	 * Copies everything remaining in the given buffers from position 0 up to their limits;
	 * triangleCount only advances the batch counter, so the buffers' limits must match it.
	 */
	public static void DrawBatch (TVertexSet vertices, int triangleCount)
	{
		DrawPending = true;

		if (BatchTriangleCount + triangleCount > MaxTriangleCount)
		{
			int newTriangleCount = MaxTriangleCount + Math.max(1000, triangleCount);
			BatchVertexSet.Allocate(newTriangleCount * 2);

			ByteBuffer ibb = ByteBuffer.allocateDirect(newTriangleCount * 3 * 2);
			ibb.order(ByteOrder.nativeOrder());
			BatchIndices = ibb.asShortBuffer();

			MaxTriangleCount = newTriangleCount;

			UpdateIndices();
		}

		int oldVertCount = BatchTriangleCount * 2; 
		vertices.posData.position (0); //3 values per vert
		vertices.uvData.position (0); //2 values per uv
		vertices.colorData.position (0); //4 values per color

		BatchVertexSet.posData.position (oldVertCount * 3);
		BatchVertexSet.uvData.position (oldVertCount * 2);
		BatchVertexSet.colorData.position (oldVertCount * 4);
		
		BatchVertexSet.posData.put (vertices.posData); 
		BatchVertexSet.uvData.put (vertices.uvData); 
		BatchVertexSet.colorData.put (vertices.colorData); 

		BatchTriangleCount += triangleCount;
	}

	/**
	 * Reserves four vertices (two triangles) at the end of the batch, growing by 1000 triangles
	 * and logging when full. The returned quad writes directly into BatchVertexSet at that vertex
	 * offset.
	 */
	public static SECore.CSEQuad GetNextQuad ()
	{
		DrawPending = true;

		if (BatchTriangleCount + 2 > MaxTriangleCount)
		{
			int newTriangleCount = MaxTriangleCount + 1000;
			AppDelegate.LogMessage("triangle buffer (" + MaxTriangleCount + ") too small and increased to " + newTriangleCount);
			BatchVertexSet .Allocate(newTriangleCount * 2);

			ByteBuffer ibb = ByteBuffer.allocateDirect(newTriangleCount * 3 * 2);
			ibb.order(ByteOrder.nativeOrder());
			BatchIndices = ibb.asShortBuffer();

			MaxTriangleCount = newTriangleCount;

			UpdateIndices();
		}

		SECore.CSEQuad quad = new SECore.CSEQuad (BatchVertexSet, BatchTriangleCount * 2);
		BatchTriangleCount += 2;

		return quad;
	}

	/**
	 * Runs once, keyed on StaticIndexBuffer being null. Only positions, UVs and indices are set
	 * here; colors are written on each draw.
	 */
	private static void InitStaticData () {
		if (StaticIndexBuffer == null) {
			StaticVertexSet.Allocate(4);
			StaticVertexSetCentered.Allocate(4);

			float[] posData = {	0, 0, 0,
					0, 1, 0,
					1, 1, 0,
					1, 0, 0,
			};

			StaticVertexSet.posData.put (posData);

			posData = new float[]{	-0.5f, -0.5f, 0,
					-0.5f, 0.5f, 0,
					0.5f, 0.5f, 0,
					0.5f, -0.5f, 0,
			};

			StaticVertexSetCentered.posData.put (posData);

			float[] uvData = { 	0, 0,
					0, 1,
					1, 1,
					1, 0
			};

			StaticVertexSet.uvData.put (uvData);

			StaticVertexSetCentered.uvData.put (uvData);

			ByteBuffer ibb = ByteBuffer.allocateDirect(2 * 6);
			ibb.order(ByteOrder.nativeOrder());
			StaticIndexBuffer = ibb.asShortBuffer();
			StaticIndexBuffer.position (0);

			StaticIndexBuffer.put ((short)0);
			StaticIndexBuffer.put ((short)1);
			StaticIndexBuffer.put ((short)2);
			StaticIndexBuffer.put ((short)0);
			StaticIndexBuffer.put ((short)2);
			StaticIndexBuffer.put ((short)3);
		}
	}


	/**
	 * Marks the unit quad for the next Flush, so its colors must be written before Flush runs.
	 */
	public static TVertexSet GetStaticBuffer () {
		DrawPending = true;
		DrawStatic = true;

		InitStaticData ();

		return StaticVertexSet;
	}

	public static TVertexSet GetStaticBufferCentered () {
		DrawPending = true;
		DrawStaticCentered = true;

		InitStaticData ();

		return StaticVertexSetCentered;
	}

	/**
	 * Scales the area from design units to pixels. The flush happens before the push, so earlier
	 * geometry is drawn under the previous area. A null area pushes nothing, so a matching
	 * PopDrawArea would remove the enclosing area instead.
	 */
	public static void PushDrawArea (TRect area)
	{
		if (area != null)
		{
			TRect clip = new TRect(area);
			clip.x1 *= ScreenResize.x;
			clip.x2 *= ScreenResize.x;
			clip.y1 *= ScreenResize.y;
			clip.y2 *= ScreenResize.y;

			Flush();

			Viewports.addLast(clip);
		}
	}

	/**
	 * LinkedList.removeLast throws NoSuchElementException when no area has been pushed.
	 */
	public static void PopDrawArea ()
	{
		Flush ();

		Viewports.removeLast();
	}

	/**
	 * Returns null with no pushed area; otherwise returns the shared clipRect in design units,
	 * which the next call overwrites.
	 */
	public static TRect GetDrawArea ()
	{
		TRect drawArea = null;
		if (Viewports.size () > 0)
		{
			clipRect.assign(Viewports.getLast());
			drawArea = clipRect;

			drawArea.x1 /= ScreenResize.x;
			drawArea.x2 /= ScreenResize.x;
			drawArea.y1 /= ScreenResize.y;
			drawArea.y2 /= ScreenResize.y;
		}
		return drawArea;
	}

	/**
	 * Restores the default texture and blend mode, so the cached values match the renderer after
	 * the frame restarts. The final scale reapplies the design-to-pixel mapping on the current
	 * matrix.
	 */
	public static void ForceRedraw ()
	{
		Flush();

		ChangeTexture();
		ChangeBlendMode();

		TRenderer.GetInstance().End2d();

		TRenderer.GetInstance ().EndDraw (false);
		TRenderer.GetInstance ().BeginDraw (false);

		TRenderer.GetInstance().Begin2d();

		AppView.appGL.glScalef(ScreenResize.x, ScreenResize.y, 1);
	}

	/**
	 * Resets the full-window viewport to the display size and recomputes ScreenResize from it.
	 */
	public static void UpdateDisplay ()
	{
		WindowWidth  = TPlatform.GetInstance().GetDisplayWidth();
		WindowHeight = TPlatform.GetInstance().GetDisplayHeight();

		viewportRect.x1 = 0;
		viewportRect.y1 = 0;
		viewportRect.x2 = WindowWidth;
		viewportRect.y2 = WindowHeight;

		SetScreenActualSize(WindowWidth, WindowHeight);
	}

	/**
	 * Drops the batch buffers and sets BatchVertexSet to null, so no batch drawing may follow this
	 * call.
	 */
	public static void ReleaseBatchData ()
	{
		BatchVertexSet.posData = null;
		BatchVertexSet.uvData = null;
		BatchVertexSet.colorData = null;
		BatchVertexSet = null;
		BatchIndices = null;
		BatchTriangleCount = 0;
		MaxTriangleCount = 0;
	}

	/**
	 * Screen width in design units, e.g. 960 pixels at resize 2 gives 480 before
	 * CSEWindow.ERROR_CORRECTION is added.
	 */
	public static float GetScreenWidth () {
		return WindowWidth / SECoreRendering.ScreenResize.x + CSEWindow.ERROR_CORRECTION;
	}

	public static float GetScreenHeight () {
		return WindowHeight / SECoreRendering.ScreenResize.y + CSEWindow.ERROR_CORRECTION;
	}

	public static float GetRealScreenWidth () {
		return WindowWidth;
	}

	public static float GetRealScreenHeight () {
		return WindowHeight;
	}

	/**
	 * ScreenResize is recomputed from both sizes; a zero design size makes it infinite or NaN
	 * under float division.
	 */
	public static void SetScreenDesignSize (int width, int height)
	{
		SECoreRendering.ScreenDesignSize.x = width;
		SECoreRendering.ScreenDesignSize.y = height;
		SECoreRendering.ScreenResize.x = SECoreRendering.ScreenActualSize.x / SECoreRendering.ScreenDesignSize.x;
		SECoreRendering.ScreenResize.y = SECoreRendering.ScreenActualSize.y / SECoreRendering.ScreenDesignSize.y;
	}

	public static void SetScreenActualSize (int width, int height)
	{
		SECoreRendering.ScreenActualSize.x = width;
		SECoreRendering.ScreenActualSize.y = height;
		SECoreRendering.ScreenResize.x = SECoreRendering.ScreenActualSize.x / SECoreRendering.ScreenDesignSize.x;
		SECoreRendering.ScreenResize.y = SECoreRendering.ScreenActualSize.y / SECoreRendering.ScreenDesignSize.y;
	}

	/**
	 * Returns the live field, so later size changes show through the returned object and writes to
	 * it change the scale.
	 */
	public static TVec2 GetScreenResize ()
	{
		return ScreenResize;
	}

}
