/*
 * Drives OpenGL ES 1.1 rendering for a GLSurfaceView as a single shared renderer whose state lives
 * in static fields. The GL thread calls onSurfaceCreated to set fixed pipeline state and store the
 * GL11 handle in AppView.appGL. It calls onSurfaceChanged to record the window size with the
 * larger side as width, and onDrawFrame each frame to run queued events and, while redraw is set,
 * to animate and draw through TPlatform. Drawing code brackets its work in Begin2d/End2d or
 * Begin3d/End3d, which load the projection and modelview matrices. Flipped chooses between the two
 * coordinate mappings that projection, viewport, scissor and texture-matrix setup use.
 */
package com.zalravik.iEngine;

import android.opengl.GLSurfaceView;

import java.nio.ShortBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class TRenderer implements GLSurfaceView.Renderer
{
	public enum EBlendMode
	{
		kBlendNormal,
		kBlendOpaque,
		kBlendAdditiveAlpha,
		kBlendSubtractive,
		kBlendMultiplicative,
		kBlendAlpha,
		kBlendINVALID
	};

	public enum ETextureMapMode
	{
		kMapClamp,
		kMapWrap,
		kMapMirror
	};

	public enum EFilteringMode
	{
		kFilterPoint,
		kFilterLinear
	};

	public enum ECullMode
	{
		kCullNone,
		kCullCW,
		kCullCCW
	};

	private static TRenderer instance = null;

	// Volatile, because GetWindowWidth and GetWindowHeight on other threads wait for the GL thread
	// to set them.
	private static volatile int windowWidth = 0;
	private static volatile int windowHeight = 0;
	/**
	 * Set only when onSurfaceCreated receives a GL11 context; until then Check logs the caller and
	 * returns false.
	 */
	private static boolean initialized = false;
	/**
	 * Begin2d and Begin3d refuse to open a pair while either flag is set, so at most one of in2D
	 * and in3D is true.
	 */
	private static boolean in2D = false;
	private static boolean in3D = false;
	/**
	 * onSurfaceChanged sets this true for a landscape surface (width >= height) and false for a
	 * taller one; in the false case windowWidth holds the surface height, so the code rotates by
	 * 90 degrees and swaps the sizes it passes to viewport and scissor.
	 */
	private static boolean Flipped = false;
	/**
	 * A texture waiting for EndDraw to copy the frame into it; EndDraw clears it after one copy.
	 */
	private static TTexture captureTexture = null;

	/**
	 * True while onDrawFrame is doing its frame work, and after invalidateScreen until the end of
	 * the next frame.
	 */
	private static boolean dirty = false;
	/**
	 * First-in-first-out queue filled by queueEvent and drained on the GL thread by updateEvents.
	 */
	private static LinkedList<Runnable> Events = new LinkedList<Runnable>();
	/**
	 * Runs after onSurfaceChanged detects a real size change, once the windows have been rescaled.
	 */
	private static Runnable OnResize = null;

	// texture filtering mode
	EFilteringMode textureFiltering = EFilteringMode.kFilterLinear;
	
	public void SetOnResize(Runnable event)
	{
		OnResize = event;
	}
	
	public void SetCullMode(ECullMode cullMode) {
		
	}
	
	/**
	 * Loads an orthographic projection of windowWidth by windowHeight between near and far. It
	 * first rotates 90 degrees about z when not Flipped and 180 degrees when Flipped, whereas
	 * InitProjection2D applies no rotation in the Flipped case.
	 */
	public void SetOrthogonalProjection(float near, float far) {
		AppView.appGL.glMatrixMode(GL10.GL_PROJECTION);
		AppView.appGL.glLoadIdentity();
		if(Flipped)
		{
			AppView.appGL.glRotatef(180.0f, 0.0f, 0.0f, 1.0f);
			AppView.appGL.glOrthof(0.0f, windowWidth, 0.0f, windowHeight, near, far);
		}
		else {
			AppView.appGL.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);
			AppView.appGL.glOrthof(0.0f, windowWidth, 0.0f, windowHeight, near, far);
		}
		
	}
	
	public void SetViewMatrix(TMat4 pMatrix) {
		
	}
	
	public void SetProjectionMatrix(TMat4 pMatrix) {
		
	}
	
	public void SetTextureMapMode(ETextureMapMode umap, ETextureMapMode vmap) {
		
	}
	
	public void SetOption(String option, String value) {
		
	}
	
	/**
	 * Cleared when the glBlendEquation probe in onSurfaceCreated throws; SetBlendMode then skips
	 * every blend-equation call, and the subtractive and multiplicative modes leave the blend
	 * state unchanged.
	 */
	private static boolean extPack = true;
	
	/**
	 * Reached only through GetInstance.
	 */
	private TRenderer( boolean useTranslucentBackground )
	{
		AppDelegate.LogMessage("TRenderer created"); //$NON-NLS-1$
	}
	
	
	// Rendering interface
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	// The previous size is kept so that a change can be detected; 0 means there was no earlier
    	// surface, so the first call only records the size.
    	int ow = windowWidth;
    	int oh = windowHeight;
    	
    	// windowWidth always receives the larger side. Example: a 720x1280 surface gives
    	// windowWidth 1280, windowHeight 720 and Flipped false, while 1280x720 gives the same
    	// sizes with Flipped true.
    	if(width < height)
    	{
    		windowWidth = height;
    		windowHeight = width;
    		
    		Flipped = false;
    	}
    	else
    	{
    		windowWidth = width;
    		windowHeight = height;
    		
    		Flipped = true;
    	}
    	
    	// The scale factors are new over old on each axis; going from 1280x720 to 1920x1080,
    	// windows scale by 1.5 on both axes. A surface change to the same size does nothing.
    	if(ow != 0 && oh != 0 && (windowWidth != ow || windowHeight != oh))
    	{
    		TWindowManager.GetInstance().ResizeWindows((float)windowWidth / ow, (float)windowHeight / oh);
    		
    		if(OnResize != null) OnResize.run();
    	}
    }
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		AppDelegate.LogMessage("Surface created"); //$NON-NLS-1$
		// Only GL11 contexts are accepted; otherwise initialized stays false and AppView.appGL
		// keeps its previous value.
		if(gl instanceof GL11 == true) {
			initialized = true;
			AppView.appGL = (GL11)gl;
										
			if(AppView.app_initialized == 0)
				AppView.app_initialized = 1;
									
			// Clear gl stuff from previous context
			AppView.appGL.glEnable( GL10.GL_TEXTURE_2D );
			AppView.appGL.glEnable( GL10.GL_BLEND );
			AppView.appGL.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
			AppView.appGL.glEnable( GL10.GL_SCISSOR_TEST );
			AppView.appGL.glDepthFunc( GL10.GL_LEQUAL );
			AppView.appGL.glClearColor(  0, 0, 0, 1.0f );
			AppView.appGL.glClearDepthf( 1.0f );
			// Together with GL_ALPHA_TEST, fragments with alpha 0 are discarded, so they write
			// neither colour nor depth.
			AppView.appGL.glAlphaFunc( GL10.GL_GREATER, 0 );
			AppView.appGL.glEnable( GL10.GL_ALPHA_TEST );
			AppView.appGL.glDisable( GL10.GL_DITHER );
		    AppView.appGL.glShadeModel(GL10.GL_SMOOTH);
			AppView.appGL.glColorMask(true,true,true,true);
			// The texture matrix starts as identity here; SetTexture rebuilds it each time a
			// texture is bound.
			AppView.appGL.glMatrixMode(GL10.GL_TEXTURE);
			AppView.appGL.glLoadIdentity();
			AppView.appGL.glClear( GL10.GL_COLOR_BUFFER_BIT );
			// All three client arrays start enabled; DrawIndexedVertices turns the colour array
			// off only around plain-vertex draws and re-enables it afterwards.
			AppView.appGL.glEnableClientState( GL10.GL_COLOR_ARRAY );
			AppView.appGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			AppView.appGL.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
			
			// flush all previous textures
			TTexture.Flush(0.0);
			
			// A failed cast to GL11ExtensionPack or a failing glBlendEquation call both land in
			// the catch and clear extPack.
			try 
			{
				((GL11ExtensionPack)AppView.appGL).glBlendEquation(GL11ExtensionPack.GL_FUNC_ADD);
			}
			catch (Exception e)
			{
				extPack = false;
			}
		} else {
			AppDelegate.LogError("Device doesn't support OpenGl 1.1"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Runs queued events in order until the queue is empty, so an event that queues another has it
	 * run in the same pass.
	 */
	public void updateEvents()
	{
		while(Events.size() > 0)
		{
			Events.removeFirst().run();
		}
		
	}
	
	/**
	 * Events run before Draw, so the frame sees their effects.
	 */
	public void updateScreen()
	{
		updateEvents();
		
		TPlatform.GetInstance().Draw();
		
	}
	
    /**
     * With redraw true the frame animates and draws; with redraw false only events run. Because
     * redraw is reset to true at the end, setting it false skips drawing for one frame only, and
     * clearing dirty here also ends any earlier invalidateScreen.
     */
    public void onDrawFrame(GL10 gl) {
		if(gl instanceof GL11 == true) {
			AppView.appGL = (GL11)gl;
			
			dirty = true;
			
			if(redraw)
			{
				TPlatform.GetInstance().OnTaskAnimate();
				updateScreen();
			}
			else
				updateEvents();
			
			dirty = false;
			redraw = true;
			
		} else {
			AppDelegate.LogError("Device doesn't support OpenGl 1.1"); //$NON-NLS-1$
		}
    }
	
	/**
	 * Creates the instance on the first call; all renderer state is static, so every caller shares
	 * it.
	 */
	public static TRenderer GetInstance() {
		if(instance == null)
		{
			instance = new TRenderer(false);
		}
		
		return instance;
	}
	
	public static boolean Check( String caller )
	{
		if( !initialized )
		{
			AppDelegate.LogError("TRenderer not initialized, called by " + caller); //$NON-NLS-1$
			return false;
		}
		return true;
	}
	
	/**
	 * Null events are ignored; others run on the GL thread during the next onDrawFrame.
	 */
	public void queueEvent(java.lang.Runnable event)
	{
		if(event != null)
			Events.addLast(event);
	}
	
	/**
	 * Binds the texture, reloading it first if it is not loaded, and rebuilds the texture matrix;
	 * null disables texturing instead. Filter parameters are written to the bound texture on every
	 * bind, so SetFilteringMode takes effect at the next SetTexture.
	 */
	public void SetTexture(TTexture texture)
	{
		if(texture != null)
		{
			// make sure the texture is loaded
			if(!texture.loaded)
				texture.Reload();
			
			AppView.appGL.glEnable(GL10.GL_TEXTURE_2D);
			AppView.appGL.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureID[0]);
			AppView.appGL.glMatrixMode(GL10.GL_TEXTURE);
			AppView.appGL.glLoadIdentity();
			
			// Rotated textures get a texture matrix that flips v and shifts by the unused fraction
			// of the padded internal size, plus a -90 degree rotation and a u shift when not
			// Flipped. Example: Height 600 in an InternalHeight of 1024 gives a v shift of
			// 424/1024 = 0.414.
			if(texture.Rotated)
			{
				if(!Flipped)
				{
					AppView.appGL.glRotatef(-90.0f, 0, 0, 1);
					AppView.appGL.glScalef(1.0f, -1.0f, 1.0f);
					AppView.appGL.glTranslatef((float)(texture.InternalWidth - texture.Width)/(float)texture.InternalWidth, (float)(texture.InternalHeight - texture.Height)/ (float)texture.InternalHeight, 0.0f);
				}
				else {
					AppView.appGL.glScalef(1.0f, -1.0f, 1.0f);
					AppView.appGL.glTranslatef(0, (float)(texture.InternalHeight - texture.Height)/ (float)texture.InternalHeight, 0.0f);
				}
					
			}
			
			texture.lastUsed = TPlatform.GetInstance().Timer();
			
			switch( textureFiltering )
			{
				case kFilterPoint:
					AppView.appGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
					AppView.appGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST );
				    break;	
				case kFilterLinear:
					AppView.appGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
					AppView.appGL.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
					break;
		    }
		}
		else {
			AppView.appGL.glDisable(GL10.GL_TEXTURE_2D);
		}
	}
	
	/**
	 * When Flipped, translating by windowHeight and then scaling y by -1 puts y = 0 at the top
	 * edge of the ortho box. When not Flipped, x is mirrored across windowWidth instead, to pair
	 * with the 90 degree projection rotation.
	 */
	public void InitModelView2D()
	{
		AppView.appGL.glMatrixMode(GL10.GL_MODELVIEW);
		AppView.appGL.glLoadIdentity();
		
		if(Flipped)
		{
			AppView.appGL.glTranslatef(0.0f, windowHeight, 0.0f);
			AppView.appGL.glScalef(1.0f, -1.0f, 1.0f);
		}
		else
		{
			AppView.appGL.glTranslatef((float)windowWidth, 0.0f, 0.0f);
			AppView.appGL.glScalef(-1.0f, 1.0f, 1.0f);
		}
	}
	
	/**
	 * Near and far are passed as 1 and -1, and the projection is rotated 90 degrees about z only
	 * when not Flipped.
	 */
	public void InitProjection2D()
	{
		// Pixel-Perfect projection for 2D placement
		AppView.appGL.glMatrixMode(GL10.GL_PROJECTION);
		AppView.appGL.glLoadIdentity();
		
		if(Flipped)
		{
			AppView.appGL.glOrthof(0.0f, windowWidth, 0.0f, windowHeight, 1.0f, -1.0f);
		}
		else
		{
			AppView.appGL.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);
			AppView.appGL.glOrthof(0.0f, windowWidth, 0.0f, windowHeight, 1.0f, -1.0f);
		}
	}
	
	public void InitModelView3D()
	{
		AppView.appGL.glMatrixMode(GL10.GL_MODELVIEW);
		AppView.appGL.glLoadIdentity();
	}
	
	public void InitProjection3D()
	{
		AppView.appGL.glMatrixMode(GL10.GL_PROJECTION);
		AppView.appGL.glLoadIdentity();
	}
	
	/**
	 * Opens a 2D pair only when neither pair is open; otherwise it logs and leaves GL state
	 * untouched. On success it turns face culling off and loads the 2D projection and modelview.
	 */
	public void Begin2d()
	{
		if( in2D )
		{
			AppDelegate.LogMessage("Already inside a Begin2d/End2d pair. Should close the previous pair before opening a new one");
		}
		else if( in3D )
		{
			AppDelegate.LogMessage("Call to Begin2d made inside a Begin3d/End3d pair");
		}
		else
		{
			in2D = true;
		
			AppView.appGL.glDisable( GL10.GL_CULL_FACE );	
			
			InitProjection2D();
			
			InitModelView2D();
		}
	}

	/**
	 * Only clears the flag; the GL state set by Begin2d stays in place.
	 */
	public void End2d()
	{
		if( !in2D )
		{
			AppDelegate.LogMessage("Call to End2d without a corresponding Begin2d\n");
		}
		else {
			in2D = false;
		}
	}
	
	/**
	 * Enables face culling and loads identity projection and modelview matrices, so callers must
	 * set their own matrices for 3D drawing.
	 */
	public void Begin3d()
	{
		if( in3D )
		{
			AppDelegate.LogMessage("Already inside a Begin3d/End3d pair. Should close the previous pair before opening a new one\n");
		}
		else if( in2D )
		{
			AppDelegate.LogMessage("Call to Begin3d made inside a Begin2d/End2d pair\n");
		}
		else
		{
			in3D = true;
		
			AppView.appGL.glEnable( GL10.GL_CULL_FACE );	
			
			InitProjection3D();
			
			InitModelView3D();
		}
	}

	public void End3d()
	{
		if( !in3D )
		{
			AppDelegate.LogMessage("Call to End3d without a corresponding Begin3d\n");
		}
		else
		{
			in3D = false;
		}
	}
	
	public boolean In2d()
	{
		return in2D;
	}
	
	public boolean In3d()
	{
		return in3D;
	}
	
	/**
	 * Covers the whole surface. When not Flipped the sizes are swapped back, because windowWidth
	 * then holds the surface height; for a 720x1280 surface the viewport is 720 wide and 1280
	 * tall.
	 */
	public void ResetViewport()
	{
		if(Flipped)
		{
			AppView.appGL.glViewport( 0, 0, windowWidth, windowHeight );
			AppView.appGL.glScissor( 0, 0, windowWidth, windowHeight );
		}
		else {
			AppView.appGL.glViewport( 0, 0, windowHeight, windowWidth );
			AppView.appGL.glScissor( 0, 0, windowHeight, windowWidth );
		}
	}

	static boolean CanDraw = true;
	
	/**
	 * Resets viewport and scissor to the full surface, as ResetViewport does. Then it clears depth
	 * with writes briefly enabled, since glClear honours the depth mask, and leaves the depth test
	 * and depth writes off.
	 */
	public void BeginDraw(boolean needsRefresh)
	{
		if(Flipped)
		{
			AppView.appGL.glViewport( 0, 0, windowWidth, windowHeight );
			AppView.appGL.glScissor( 0, 0, windowWidth, windowHeight );
		}
		else {
			AppView.appGL.glViewport( 0, 0, windowHeight, windowWidth );
			AppView.appGL.glScissor( 0, 0, windowHeight, windowWidth );
		}
		
		AppView.appGL.glDepthMask(true);
		AppView.appGL.glClear(GL10.GL_DEPTH_BUFFER_BIT);
		AppView.appGL.glDisable(GL10.GL_DEPTH_TEST);
		AppView.appGL.glDepthMask(false);
	}

	/**
	 * Flushes, then copies the frame buffer from the origin into a pending capture texture as RGB
	 * and clears the request, so each SetCaptureTexture produces a single copy. A Rotated texture
	 * copies a square of its larger side (1280x720 copies 1280x1280). The texture is then marked
	 * Rotated so SetTexture applies the rotated texture matrix.
	 */
	public void EndDraw(boolean flip)
	{
		AppView.appGL.glFlush();
		
		if(captureTexture != null)
		{
			AppView.appGL.glBindTexture(GL10.GL_TEXTURE_2D, captureTexture.textureID[0]);
			TPoint size;
			
			if(captureTexture.Rotated)
			{
				size = new TPoint(Math.max(captureTexture.Width, captureTexture.Height), Math.max(captureTexture.Width, captureTexture.Height));
			}
			else
				size = new TPoint(captureTexture.InternalWidth, captureTexture.InternalHeight);
			
			AppView.appGL.glCopyTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, 0, 0, size.x, size.y, 0);
			captureTexture.Rotated = true;
			captureTexture = null;
		}
	}

	/**
	 * Depth writes are enabled only for the clear and are left off afterwards, whatever their
	 * state was before.
	 */
	public void ClearZBuffer()
	{
		AppView.appGL.glDepthMask(true);
		AppView.appGL.glClear(GL10.GL_DEPTH_BUFFER_BIT);
		AppView.appGL.glDepthMask(false);
	}

	public void SetZBufferTest(boolean testZBuffer)
	{
		if(testZBuffer)
			AppView.appGL.glEnable(GL10.GL_DEPTH_TEST);
		else
			AppView.appGL.glDisable(GL10.GL_DEPTH_TEST);
	}

	public void SetZBufferWrite(boolean writeToZBuffer)
	{
		if(writeToZBuffer)
			AppView.appGL.glDepthMask(true);
		else
			AppView.appGL.glDepthMask(false);
		
	}

	/**
	 * Each mode sets the blend equation when extPack is set, and then the blend function.
	 * kBlendAlpha takes the source colour at full weight, which suits colours already multiplied
	 * by alpha. kBlendINVALID matches no case and leaves the blend state unchanged.
	 */
	public void SetBlendMode(EBlendMode blendMode)
	{
		switch( blendMode )
		{
			case kBlendNormal:
				if(extPack)
					((GL11ExtensionPack)AppView.appGL).glBlendEquation(GL11ExtensionPack.GL_FUNC_ADD);		
				AppView.appGL.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
				break;

			case kBlendOpaque:
				if(extPack)
					((GL11ExtensionPack)AppView.appGL).glBlendEquation(GL11ExtensionPack.GL_FUNC_ADD);		
				AppView.appGL.glBlendFunc( GL10.GL_ONE, GL10.GL_ZERO );
				break;

			case kBlendAdditiveAlpha:
				if(extPack)
					((GL11ExtensionPack)AppView.appGL).glBlendEquation(GL11ExtensionPack.GL_FUNC_ADD);		
				AppView.appGL.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE );
				break;
				
			case kBlendSubtractive:
				if(extPack)
				{
					((GL11ExtensionPack)AppView.appGL).glBlendEquation(GL11ExtensionPack.GL_FUNC_SUBTRACT);
					AppView.appGL.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE );
				}
				break;

			case kBlendMultiplicative:
				if(extPack)
				{
					((GL11ExtensionPack)AppView.appGL).glBlendEquation(GL11ExtensionPack.GL_FUNC_ADD);
					AppView.appGL.glBlendFunc( GL10.GL_DST_COLOR, GL10.GL_ZERO );
				}
				break;

			case kBlendAlpha:
				if(extPack)
					((GL11ExtensionPack)AppView.appGL).glBlendEquation(GL11ExtensionPack.GL_FUNC_ADD);		
				AppView.appGL.glBlendFunc( GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA );
				break;
		}
	}

	public void SetFilteringMode(EFilteringMode filteringMode)
	{
		textureFiltering = filteringMode;
	}

	/**
	 * Converts a rectangle with a top-left origin in landscape window pixels to glViewport's
	 * bottom-left origin. When Flipped, y = windowHeight - y1 - height; with windowHeight 720, y1
	 * 100 and height 200 this gives y 420. When not Flipped the axes swap: x comes from
	 * windowHeight - y2 and y from windowWidth - x2.
	 */
	public void SetViewport(TRect viewport)
	{
		if(Flipped)
			AppView.appGL.glViewport( 
				viewport.x1, 
				windowHeight - viewport.y1 - viewport.GetHeight(), 
				viewport.GetWidth(), 
				viewport.GetHeight()
			);
		else {
			AppView.appGL.glViewport( 
				windowHeight - viewport.y2, 
				windowWidth - viewport.x2, 
				viewport.GetHeight(), 
				viewport.GetWidth()
			);
		}
	}

	/**
	 * Uses the same mapping as SetViewport but for the scissor box; when Flipped, with
	 * windowHeight 720 and y2 300, the scissor y is 420.
	 */
	public void SetClippingRectangle(TRect clip)
	{
		if(Flipped)
			AppView.appGL.glScissor( clip.x1, windowHeight - clip.y2, clip.GetWidth(), clip.GetHeight() );
		else
			AppView.appGL.glScissor( windowHeight - clip.y2, windowWidth - clip.x2, clip.GetHeight(), clip.GetWidth() );
	}
	
	/**
	 * Logs and draws nothing unless a 2D or 3D pair is open. Each buffer is rewound to position 0
	 * so its pointer starts at the first element. Positions use 3 floats, texture coordinates 2
	 * floats and colours 4 bytes per vertex. count is the number of unsigned 16-bit indices read.
	 */
	public void DrawIndexedVertices(int type, TVertexSet verts, ShortBuffer indices, int count)
	{

		if( !in2D && !in3D )
		{
			AppDelegate.LogError("DrawIndexedVertices called outside Begin2D/End2D or Begin3D/End3D");
		} 
		else 
		{
			if(verts.vType == TVertexSet.EVertexType.kVertex)
			{	
				indices.position(0);
				verts.posData.position(0);
				verts.uvData.position(0);
				
				AppView.appGL.glVertexPointer(3, GL10.GL_FLOAT, 0, verts.posData);
				AppView.appGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, verts.uvData);
				
				// plain vertices carry no colour data
				AppView.appGL.glDisableClientState(GL10.GL_COLOR_ARRAY);
				AppView.appGL.glDrawElements(type, count, GL10.GL_UNSIGNED_SHORT, indices);
				AppView.appGL.glEnableClientState(GL10.GL_COLOR_ARRAY);
			}
			else 
			{
				indices.position(0);
				verts.posData.position(0);
				verts.uvData.position(0);
				verts.colorData.position(0);
				
				AppView.appGL.glVertexPointer(3, GL10.GL_FLOAT, 0, verts.posData);
				AppView.appGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, verts.uvData);
				AppView.appGL.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, verts.colorData);

				AppView.appGL.glDrawElements(type, count, GL10.GL_UNSIGNED_SHORT, indices);
			}
		}
		
	}

	public boolean IsCapturePending()
	{
		return captureTexture != null;
	}

	/**
	 * The texture must match windowWidth and windowHeight exactly; on a mismatch or null it only
	 * logs and leaves any pending capture in place.
	 */
	public void SetCaptureTexture(TTexture texture)
	{
		if(texture == null || texture.GetWidth() != windowWidth || texture.GetHeight() != windowHeight)
		{
			AppDelegate.LogError("SetCaptureTexture failed. Invalid texture or size not the same as screen");
		}
		else
			captureTexture = texture;
	}

	/**
	 * Overrides the orientation until the next onSurfaceChanged sets it again.
	 */
	public void SetFlipped(boolean value)
	{
		Flipped = value;
		
	}
	
	public boolean GetFlipped()
	{
		return Flipped;
	}
	
	/**
	 * Spins until onSurfaceChanged has stored a nonzero size, so it returns only once the first
	 * surface size is known.
	 */
	public int GetWindowWidth()
	{
		while(windowWidth == 0){}
		return windowWidth;
	}
	
	public int GetWindowHeight()
	{
		while(windowHeight == 0){}
		return windowHeight;
	}
	
	public boolean isDirty() {
		return dirty;
	}
	
	/**
	 * Sets dirty, which onDrawFrame clears at the end of the next frame.
	 */
	public void invalidateScreen()
	{
		dirty = true;
	}
	
	/**
	 * Read by onDrawFrame; setting it to false skips animation and drawing for the next frame
	 * only.
	 */
	public static boolean redraw = true;
}
