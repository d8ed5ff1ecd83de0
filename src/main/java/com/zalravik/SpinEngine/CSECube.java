package com.zalravik.SpinEngine;

import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TMat4;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TVertexSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Cube class that rotates along the Y axis through whatever is assigned to its four side faces
 * 
 */
public class CSECube extends CSEWindow 
{
	private static SECore.UVRect	uv = new SECore.UVRect();

	private ShortBuffer				indices = null;
	private TVertexSet.TLitVert		vertices[][] = new TVertexSet.TLitVert[4][4];	// the 4 sides
	private TVertexSet				vertsets[] = new TVertexSet[4];			// for the four sides
	private CSEImage				images[] = new CSEImage[4];				// images for the four sides
	private TVec2					scale[] = new TVec2[4];					// the scaling for the 4 sides
	private TMat4					WorldMatrix = new TMat4();				// keeps track of the transformations referring to this object
	private SECore.CSEEvent			onRotationComplete = null;				// event triggered when rotation is complete
	private CSEImage				background;								// the background image
	private float					angle;									// the current angle
	private float					angle_inc;								// the angle step per update
	private float					angle_target;							// the angle to rotate to
	
	public CSECube()
	{
		// sets up the indices vertex buffers
		short ind[] = { 0, 1, 2, 0, 2, 3 };
		// GL needs a direct, native-order buffer; it holds 2 bytes per short, so 12 bytes for two
		// triangles.
		ByteBuffer ibb = ByteBuffer.allocateDirect(ind.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indices = ibb.asShortBuffer();
		indices.position(0);
		indices.put(ind);
		// Rewinds after put so GL reads from the first index.
		indices.position(0);
		
		// sets the vertex sets for rendering
		InitVerts(vertices[0]);
		InitVerts(vertices[1]);
		InitVerts(vertices[2]);
		InitVerts(vertices[3]);
		// Each face is a unit quad centred on the origin. Face 0 lies at z=-0.5, face 1 at x=0.5,
		// face 2 at z=0.5 and face 3 at x=-0.5, ordered around the Y axis.
		vertices[0][0].pos.x = -0.5f;	vertices[0][0].pos.z = -0.5f;
		vertices[0][1].pos.x = 0.5f;	vertices[0][1].pos.z = -0.5f;
		vertices[0][2].pos.x = 0.5f;	vertices[0][2].pos.z = -0.5f;
		vertices[0][3].pos.x = -0.5f;	vertices[0][3].pos.z = -0.5f;
		vertices[1][0].pos.x = 0.5f;	vertices[1][0].pos.z = -0.5f;
		vertices[1][1].pos.x = 0.5f;	vertices[1][1].pos.z = 0.5f;
		vertices[1][2].pos.x = 0.5f;	vertices[1][2].pos.z = 0.5f;
		vertices[1][3].pos.x = 0.5f;	vertices[1][3].pos.z = -0.5f;
		vertices[2][0].pos.x = 0.5f;	vertices[2][0].pos.z = 0.5f;
		vertices[2][1].pos.x = -0.5f;	vertices[2][1].pos.z = 0.5f;
		vertices[2][2].pos.x = -0.5f;	vertices[2][2].pos.z = 0.5f;
		vertices[2][3].pos.x = 0.5f;	vertices[2][3].pos.z = 0.5f;
		vertices[3][0].pos.x = -0.5f;	vertices[3][0].pos.z = 0.5f;
		vertices[3][1].pos.x = -0.5f;	vertices[3][1].pos.z = -0.5f;
		vertices[3][2].pos.x = -0.5f;	vertices[3][2].pos.z = -0.5f;
		vertices[3][3].pos.x = -0.5f;	vertices[3][3].pos.z = 0.5f;
		vertsets[0] = new TVertexSet(vertices[0], 4);
		vertsets[1] = new TVertexSet(vertices[1], 4);
		vertsets[2] = new TVertexSet(vertices[2], 4);
		vertsets[3] = new TVertexSet(vertices[3], 4);

		// init the images to default null values 
		images[0]	= null;
		images[1]	= null;
		images[2]	= null;
		images[3]	= null;
		background	= null;
		angle		= 0.0f;
		angle_inc	= 0.0f;
		angle_target= 0.0f;
		scale[0] = new TVec2(1.0f, 1.0f);
		scale[1] = new TVec2(1.0f, 1.0f);
		scale[2] = new TVec2(1.0f, 1.0f);
		scale[3] = new TVec2(1.0f, 1.0f);
	}

	//________________________________________________________________________
	/**
	 * Sets up the vertices of one cube face
	 */	
	private static void InitVerts(TVertexSet.TLitVert verts[])
	{
		// inits the vertex arrays
		verts[0] = new TVertexSet.TLitVert();
		verts[1] = new TVertexSet.TLitVert();
		verts[2] = new TVertexSet.TLitVert();
		verts[3] = new TVertexSet.TLitVert();
		
		// sets color values
		verts[0].color.color = 0xFFFFFFFF;
		verts[1].color.color = 0xFFFFFFFF;
		verts[2].color.color = 0xFFFFFFFF;
		verts[3].color.color = 0xFFFFFFFF;

		// sets position values
		verts[0].pos.y = 0.5f;
		verts[1].pos.y = 0.5f;
		verts[2].pos.y = -0.5f;
		verts[3].pos.y = -0.5f;

		// sets up the uv coords
		verts[0].uv.x = 0.0f;		verts[0].uv.y = 1.0f;
		verts[1].uv.x = 1.0f;		verts[1].uv.y = 1.0f;
		verts[2].uv.x = 1.0f;		verts[2].uv.y = 0.0f;
		verts[3].uv.x = 0.0f;		verts[3].uv.y = 0.0f;
	}
	
	//________________________________________________________________________
	/**
	 * Sets the UV texture coordinates for the current frame of the passed in image
	 */	
	private static void SetUV(CSEImage image)
	{
		// The returned coordinates sit in a shared static UVRect, so each call overwrites the
		// previous one. This is only valid while faces are drawn one after another.
		TRect patternRect = image.GetAnimation().GetFrameRect((int) image.GetCurrentFrame());
		TPoint size = image.GetGraphic().GetInternalSizePtr();
		TVec2 resize = image.GetGraphic().Resize;
	
		// gets the uv values
		uv.x1 = resize.x * patternRect.x1;
		uv.y1 = resize.y * patternRect.y1;
		uv.x2 = resize.x * patternRect.x2;
		uv.y2 = resize.y * patternRect.y2;
	
		// makes adjustments for half-pixel borders
		uv.x1 = (uv.x1 + 0.5f) / size.x;
		uv.y1 = (uv.y1 + 0.5f) / size.y;
		uv.x2 = (uv.x2 - 0.5f) / size.x;
		uv.y2 = (uv.y2 - 0.5f) / size.y;
		
		// scales
		AppView.appGL.glMatrixMode(GL11.GL_TEXTURE);
		AppView.appGL.glPushMatrix();
		AppView.appGL.glTranslatef(uv.x1, uv.y1, 0.0f);
		AppView.appGL.glScalef(uv.GetWidth(), uv.GetHeight(), 0.0f);
	}
	
	//________________________________________________________________________
	/**
	 * Updates the cube's logic. If any rotation is to be done, handles it in this function
	 * There is no need/way to cancel the rotation
	 */	
	public boolean OnTaskAnimate()
	{
		if(images[0] != null) images[0].OnTaskAnimate();
		if(images[1] != null) images[1].OnTaskAnimate();
		if(images[2] != null) images[2].OnTaskAnimate();
		if(images[3] != null) images[3].OnTaskAnimate();
		if(angle_inc != 0.0f)
		{
			// The step is clamped so angle lands exactly on angle_target, which the equality test
			// below depends on. inc must point toward the target; otherwise the clamp never
			// reaches it.
			if(angle < angle_target)
				angle = Math.min(angle_target, angle + angle_inc);
			else if(angle > angle_target)
				angle = Math.max(angle_target, angle + angle_inc);
			// If angle already equals the target when a rotation is set, completion fires on the
			// next update without moving.
			if(angle == angle_target)
			{
				// This is cleared before the callback runs, so the event fires once per rotation.
				// A SetRotation call made inside the callback is kept.
				angle_inc = 0.0f;
				if(onRotationComplete != null) onRotationComplete.Process();
			}
		}
		return true;
	}
	
	//________________________________________________________________________
	/**
	 * Draws the background image on one face
	 */	
	private void DrawBackground(TVertexSet verts)
	{
		// This expects the background texture to be bound already by the caller.
		SetUV(background);
		TRenderer.GetInstance().DrawIndexedVertices(4, verts, indices, 6);
		AppView.appGL.glMatrixMode(GL11.GL_TEXTURE);
		AppView.appGL.glPopMatrix();
	}
	
	//________________________________________________________________________
	/**
	 * Draws a face without transformations
	 */	
	void DrawFace(TVertexSet verts, CSEImage img)
	{
		DrawFace(verts, img, 1.0f, 1.0f, 1.0f);
	}
	
	//________________________________________________________________________
	/**
	 * Draws a face with transformations
	 */	
	void DrawFace(TVertexSet verts, CSEImage img, float scale_x, float scale_y, float scale_z)
	{
		// This is an exact float comparison. Only the literal 1.0f counts as unscaled.
		boolean customTransform = (scale_x != 1.0f || scale_y != 1.0f || scale_z != 1.0f); 
		
		if(customTransform)
		{
			float x = GetWindowWidth() * scale_x;
			float y = GetWindowHeight() * scale_y;
			// Depth uses the width, matching WorldMatrix, so the cube's depth equals its width.
			float z = GetWindowWidth() * scale_z;

			// transforms
			TMat4 customMatrix = new TMat4();
			customMatrix.Identity();
			customMatrix.Translate(GetWindowPos().x - (0.5f * (SECoreRendering.GetScreenWidth() - GetWindowWidth())), 
									GetWindowPos().y - (0.5f * (SECoreRendering.GetScreenHeight() - GetWindowHeight())), 0.0f);
			customMatrix.RotateY(angle);
			customMatrix.Scale(x, y, z);

			AppView.appGL.glMatrixMode(GL11.GL_MODELVIEW);
			// Draw pushed the base matrix with WorldMatrix on top. Popping and re-pushing restores
			// a clean copy of the base, so the custom matrix replaces the world transform instead
			// of compounding it.
			AppView.appGL.glPopMatrix();
			AppView.appGL.glPushMatrix();
			AppView.appGL.glMultMatrixf(customMatrix.m, 0);
		}
		
		// renders
		SECoreRendering.ChangeTexture(img.GetGraphic());
		SetUV(img);
		TRenderer.GetInstance().DrawIndexedVertices(4, verts, indices, 6);
		
		// resets the matrix
		AppView.appGL.glMatrixMode(GL11.GL_TEXTURE);
		AppView.appGL.glPopMatrix();
		if(customTransform)
		{
			// resets the model view matrix
			AppView.appGL.glMatrixMode(GL11.GL_MODELVIEW);
			AppView.appGL.glPopMatrix();
			AppView.appGL.glPushMatrix();
			AppView.appGL.glMultMatrixf(WorldMatrix.m, 0);
		}
	}
	
	//________________________________________________________________________
	/**
	 * Renders the cube using its current rotation
	 */	
	public void Draw() 
	{
		// Bounds are refreshed first because the world matrix reads the window position and size.
		UpdateBounds();
		TRect viewport = new TRect(0, 0, SECoreRendering.GetRealScreenWidth(), SECoreRendering.GetRealScreenHeight());

		// sets the viewport and the clipping rectangle
		TRenderer.GetInstance().SetViewport(viewport);
		TRenderer.GetInstance().SetClippingRectangle(viewport);
		
		// This records the renderer mode on entry so it can be restored after the cube is drawn.
		boolean Was2D = false, Was3D = true;
		// Pending 2D batches are flushed before the mode and matrices change under them.
		SECoreRendering.Flush();
		if(TRenderer.GetInstance().In2d()) 
		{ 
			Was2D = true; 
			TRenderer.GetInstance().End2d(); 
		}
		if(TRenderer.GetInstance().In3d() == false) 
		{ 
			Was3D = false; 
			TRenderer.GetInstance().Begin3d(); 
		}
		SECoreRendering.ChangeBlendMode();
		
		// builds the world matrix, which is used for all faces
		WorldMatrix.Identity();
		WorldMatrix.Translate(GetWindowPos().x - (0.5f * (SECoreRendering.GetScreenWidth() - GetWindowWidth())), 
								GetWindowPos().y - (0.5f * (SECoreRendering.GetScreenHeight() - GetWindowHeight())), 0);
		WorldMatrix.RotateY(angle);
		WorldMatrix.Scale(GetWindowWidth(), GetWindowHeight(), GetWindowWidth());

		// passes render settings
		TRenderer.GetInstance().ClearZBuffer();
		TRenderer.GetInstance().SetZBufferTest(false);
		TRenderer.GetInstance().SetZBufferWrite(false);
		TRenderer.GetInstance().SetTextureMapMode(TRenderer.ETextureMapMode.kMapWrap, TRenderer.ETextureMapMode.kMapWrap);
		TRenderer.GetInstance().SetFilteringMode(TRenderer.EFilteringMode.kFilterLinear);
		TRenderer.GetInstance().SetCullMode(TRenderer.ECullMode.kCullCCW);
		
		// resets all relevant opengl information
		AppView.appGL.glMatrixMode(GL10.GL_TEXTURE);
		// The texture matrix is reset so each SetUV push starts from identity.
		AppView.appGL.glLoadIdentity();
		AppView.appGL.glMatrixMode(GL10.GL_MODELVIEW);
		AppView.appGL.glLoadIdentity();
		AppView.appGL.glScalef(SECoreRendering.GetScreenResize().x, SECoreRendering.GetScreenResize().y, 
								SECoreRendering.GetScreenResize().x);
		AppView.appGL.glTranslatef(SECoreRendering.GetScreenWidth() * 0.5f, SECoreRendering.GetScreenHeight() * 0.5f, 0.0f);
		// Mirrors x. Combined with the CCW cull mode this decides which faces show from the front.
		AppView.appGL.glScalef(-1.0f, 1.0f, 1.0f);
		// This holds the base screen transform beneath WorldMatrix; DrawFace pops back to it. It
		// must be balanced by the pop after the faces.
		AppView.appGL.glPushMatrix();
		AppView.appGL.glMultMatrixf(WorldMatrix.m, 0);
		TRenderer.GetInstance().SetOrthogonalProjection(0.0f, 1.67772150e7f);

		// renders the background
		if(background != null) 
		{
			// The texture is bound once for all four background faces, because DrawBackground does
			// not bind it.
			SECoreRendering.ChangeTexture(background.GetGraphic());
			DrawBackground(vertsets[0]);
			DrawBackground(vertsets[1]);
			DrawBackground(vertsets[2]);
			DrawBackground(vertsets[3]);
		}
		
		// renders the cube's unscaled faces
		for(int i = 0; i < 4; i++)
		{
			// Depth testing is off, so draw order decides visibility. Background first, then
			// unscaled faces, then scaled faces, which paint over the rest.
			if(images[i] != null && scale[i].x == 1.0f && scale[i].y == 1.0f)
				DrawFace(vertsets[i], images[i]);
		}
		
		// renders the cube's scaled faces
		for(int i = 0; i < 4; i++)
		{
			// Skips empty slots and the faces already drawn in the unscaled pass.
			if(images[i] == null || (scale[i].x == 1.0f && scale[i].y == 1.0f)) continue;
			switch(i)
			{
			case 0:
			case 2:
				DrawFace(vertsets[i], images[i], scale[i].x, scale[i].y, 1.0f);
				break;
			case 1:
			case 3:
				// Faces 1 and 3 lie at constant x and span the z axis, so their horizontal scale
				// goes to z instead of x.
				DrawFace(vertsets[i], images[i], 1.0f, scale[i].y, scale[i].x);
				break;
			}
		}
		
		// resets the matrix
		AppView.appGL.glMatrixMode(GL11.GL_MODELVIEW);
		AppView.appGL.glPopMatrix();
		
		if(!Was3D) TRenderer.GetInstance().End3d();
		if(Was2D) 
		{ 
			TRenderer.GetInstance().Begin2d(); 
			// Begin2d does not reapply the screen resize, so it is scaled again here.
			AppView.appGL.glScalef(SECoreRendering.GetScreenResize().x, SECoreRendering.GetScreenResize().y, 1.0f);
		}
		
		// Resets the bound texture so later drawing does not inherit the last face image.
		SECoreRendering.ChangeTexture();		
	}

	//________________________________________________________________________
	/**
	 * Sets the images for the four sides, and the background as well
	 */	
	public void SetImages(CSEImage img1, CSEImage img2, CSEImage img3, CSEImage img4, CSEImage back)
	{
		// Any argument may be null; that face or the background is simply not drawn.
		images[0] = img1;
		images[1] = img2;
		images[2] = img3;
		images[3] = img4;
		background = back;
	}	
	
	//__________________________________________________________________________________________
	/**
	 * Sets up the rotation for the cube
	 */	
	public void SetRotation(float target, float inc)
	{
		// This takes effect on the next OnTaskAnimate. An inc of 0 disables rotation.
		angle_target = target;
		angle_inc = inc;
	}

	//__________________________________________________________________________________________
	/**
	 * Sets up the current angle for the cube
	 */	
	public void SetCurrentAngle(float value)
	{
		angle = value;
	}

	
	//__________________________________________________________________________________________
	/**
	 * When rotation is complete, calls the function passed into this
	 */	
	public void SetOnRotationComplete(SECore.CSEEvent oncomplete)
	{
		onRotationComplete = oncomplete;
	}

	//__________________________________________________________________________________________
	/**
	 * Sets one side's facial scale. Scaling is done at each individual face
	 */	
	public void SetScale(int faceidx, float sc_x, float sc_y)
	{
		// Indices outside 0..3 are ignored without notice.
		if(faceidx >= 0 && faceidx < 4)
		{
			scale[faceidx].x = sc_x;
			scale[faceidx].y = sc_y;
		}
	}
}
