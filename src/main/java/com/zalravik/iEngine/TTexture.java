/*
 * Wraps an OpenGL ES texture decoded from an image file, or from a color image plus a separate
 * alpha image, and keeps a name-keyed cache of weak references so repeated requests share one
 * instance while unused ones can still be collected. Get and GetMerged consult that cache, then
 * LoadTexture or LoadMergedTexture decode the image, pad it to power-of-two dimensions and either
 * upload it at once or hand it to a Loader queued on the renderer. Flush deletes GL textures idle
 * past a limit, and finalize queues an Unloader so the GL name is released through the renderer
 * queue.
 */
package com.zalravik.iEngine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class TTexture {
  
  public enum ETextureCreateFlags {
    eDefaultAlpha(0),
    eGenerateMipmaps(1),
    eForceAlpha(2),
    eForceNoAlpha(4),
;

    private int intValue;
    private static java.util.HashMap<Integer, ETextureCreateFlags> mappings;
    /**
     * Enum constants are constructed before the enum's other static fields are set up, so the map
     * is created lazily here on the first constructor call.
     */
    private static synchronized java.util.HashMap<Integer, ETextureCreateFlags> getMappings() {
      if (mappings == null) {
       mappings = new java.util.HashMap<Integer, ETextureCreateFlags>();
      }
      return mappings;
    }

    private ETextureCreateFlags(int value) {
      intValue = value;
      getMappings().put(value, this);
    }

    public int getValue() {
      return intValue;
    }

    /**
     * Returns null for any value that no constant declares, for example 3.
     */
    public static ETextureCreateFlags forValue(int value) {
      return getMappings().get(value);
    }
  }
  
  private static boolean LOAD_ON_DEMAND = false;
  
  /**
   * One-element array because glGenTextures and glDeleteTextures read and write names through an
   * int array and offset; a Loader fills it when it runs, and Flush resets it to 0.
   */
  protected int[] textureID = new int[1]; 
  protected String name = null;
  protected String alphaName = null;
  protected int Width = 0;
  protected int Height = 0;
  /**
   * Power-of-two size of the GL texture; the decoded image fills only its top-left Width by Height
   * corner.
   */
  protected int InternalWidth = 0;
  protected int InternalHeight = 0;
  public boolean Rotated = false;
  /**
   * Timer value at construction; Flush measures idle time from it.
   */
  protected double lastUsed = TPlatform.GetInstance().Timer();
  private static int glerror;
  /**
   * Set once sizes are known and data is handed for upload; Flush and the on-demand path clear it.
   */
  protected boolean loaded = false;

  /**
   * Weak values so the cache alone does not keep a texture alive; Managed, Get, GetMerged, Flush
   * and finalize synchronize on this map.
   */
  private static HashMap<String, WeakReference<TTexture>> managedTextures = new HashMap<String, WeakReference<TTexture> >();
  
  /**
   * Runnable queued on the renderer that creates the GL name and uploads either a Bitmap or a raw
   * RGBA buffer of w by h pixels.
   */
  public static class Loader implements Runnable {
	  public TTexture texture;
	  public int w;
	  public int h;
	  public String name;
	  public Bitmap bitmap = null;
	  public ByteBuffer bitmapdata = null;
	  
	  public void run() {
	    AppDelegate.LogMessage("Load texture data "+name);    
	    GL11 appGL = AppView.appGL;
	    // The name is generated when the runnable executes, so texture.textureID holds 0 until
	    // then.
	    appGL.glGenTextures(1, texture.textureID, 0);
	    CheckGlError();
	    // A bitmap takes precedence; w and h are only read for the raw buffer path.
	    if (bitmap != null)
	    {
	        appGL.glEnable(GL10.GL_TEXTURE_2D);
	        appGL.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureID[0]);
		    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    	    // The pixels now live in GL, so the Bitmap's memory is released right after upload.
    	    bitmap.recycle();
    	    bitmap = null;
    	    CheckGlError();
	    }
	    else if (bitmapdata != null) {
	        appGL.glEnable(GL10.GL_TEXTURE_2D);
	        appGL.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureID[0]);
	        appGL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bitmapdata);
    	    bitmapdata = null;
    	    CheckGlError();
	    }
	  }
  }

  /**
   * Holds its own copy of the ID array so deletion does not depend on the texture object still
   * existing.
   */
  public static class Unloader implements Runnable {
	  public String name;
	  public int[] id;
	  
	  public void run() {
	    AppDelegate.LogMessage("Release texture data "+name);
	    GL11 appGL = AppView.appGL;
	    appGL.glDeleteTextures(1, id, 0);
	    CheckGlError();
	  }
  }
	  
  private static void CheckGlError() {
	  GL11 appGL = AppView.appGL;
	  glerror = appGL.glGetError();
	  if (glerror != GL11.GL_NO_ERROR)
	    Log.e("Texture operation", "Error " + glerror);	  
  }
  
  protected TTexture() {
  }
  
  @Override
  public void finalize() {
	  synchronized (managedTextures) {
	    WeakReference<TTexture> r = managedTextures.get(name);
	    // Only a cleared entry is removed, so a newer live texture registered under the same name
	    // stays cached.
	    if (r != null && r.get() == null) managedTextures.remove(name);
	  }
	  Unloader l = new Unloader();
	  l.name = name;
	  // Cloned because the runnable runs later on the renderer; after Flush the ID is 0, which
	  // glDeleteTextures ignores.
	  l.id = textureID.clone();
	  TRenderer.GetInstance().queueEvent(l);
  }

  /**
   * For example, with a timer of 10.0, lastUsed 4.0 and limit 5, diff is 6 and the texture is
   * deleted; textures not loaded or already collected are skipped.
   */
  public static void Flush(double limit) {
	double ref = TPlatform.GetInstance().Timer();
    synchronized (managedTextures) {
    Collection<WeakReference<TTexture> > textures = managedTextures.values();
	Iterator<WeakReference<TTexture> > i = textures.iterator(); 
    while (i.hasNext()) {
      TTexture t = i.next().get();
      if (t != null && t.loaded) {
	    double diff = ref - t.lastUsed;
	    if (diff >= limit) {
	    	int [] oldid = { t.textureID[0] };
	    	AppDelegate.LogMessage("deleted texture");
	    	// Deletes directly through AppView.appGL on the calling thread rather than through the
	    	// renderer queue.
	    	AppView.appGL.glDeleteTextures(1, oldid, 0);
	    	t.loaded = false;
	    	t.textureID[0] = 0;
	    }
      }
    }
    }
  }
  
  /**
   * flags -1 uploads immediately on the calling thread, any other value below 5 queues a Loader,
   * and 5 or more only decodes to learn the sizes.
   */
  protected static void LoadTexture(TTexture texture, String fullName, int flags) {
	if (!TRenderer.Check("TTexture.LoadTexture()")) return;
	AppDelegate.LogMessage("LoadTexture("+fullName+")");
    InputStream stream = TFile.GetInputStream(fullName);
    if (stream != null) {
      Bitmap orig = BitmapFactory.decodeStream(stream);
      texture.Width = orig.getWidth();
      texture.Height = orig.getHeight();
      texture.InternalWidth = ClosestPowerOfTwo(texture.Width);
      texture.InternalHeight = ClosestPowerOfTwo(texture.Height);
      texture.loaded = true;
      
      int pixels[] = new int[texture.InternalWidth * texture.InternalHeight];
      // Stride is InternalWidth, so a 100x60 image lands in a 128x64 array with rows 128 apart;
      // the padding stays zero, that is transparent black.
      orig.getPixels(pixels, 0, texture.InternalWidth, 0, 0, texture.Width, texture.Height);
      orig.recycle();
    
      // Convert to RGBA
      byte[] pixeldata = new byte[pixels.length * 4];
      int i=0;
      // Reorders each ARGB int into R, G, B, A bytes; 0x80FF2010 becomes FF 20 10 80.
      for (int p : pixels) {
        pixeldata[i++] = (byte)((p >> 16) & 0xFF);
        pixeldata[i++] = (byte)((p >> 8) & 0xFF);
        pixeldata[i++] = (byte)((p) & 0xFF);
        pixeldata[i++] = (byte)((p >> 24));
      }  
      ByteBuffer bitmapdata = ByteBuffer.wrap(pixeldata);
      
  	  if (flags < 5) {
        if (flags == -1) {
    	  GL11 appGL = AppView.appGL;  	  
          appGL.glGenTextures(1, texture.textureID, 0);
          appGL.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureID[0]);
          appGL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, texture.InternalWidth, texture.InternalHeight, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bitmapdata);
        }
        else {
          Loader l = new Loader();
          l.texture = texture;
          l.bitmap = null;
          l.name = fullName;
	      l.bitmapdata = bitmapdata;
          l.w = texture.InternalWidth;
          l.h = texture.InternalHeight;
          TRenderer.GetInstance().queueEvent(l);
          AppView.GetInstance().forceEventProcess();
        }
      }
      try {
    	  stream.close();
      } catch(IOException e) {
    	  AppDelegate.LogError("LoadTexture::stream.close() exception");
      }
    }
    else AppDelegate.LogError("Couldn't load "+fullName);
  }

  /**
   * Same flag meanings as LoadTexture; RGB comes from the color image and the alpha channel from
   * the alpha image.
   */
  protected static void LoadMergedTexture(TTexture texture, String fullColorName, String fullAlphaName, int flags) {
	if (!TRenderer.Check("TTexture.LoadMergedTexture()")) return;
	AppDelegate.LogMessage("LoadMergedTexture("+fullColorName+", "+fullAlphaName+")");
	InputStream cstream = TFile.GetInputStream(fullColorName);
    if (cstream == null) {
      AppDelegate.LogError("Couldn't load "+fullColorName);
      return;
    }
	InputStream astream = TFile.GetInputStream(fullAlphaName);
    // With the alpha file missing, nothing is decoded, so sizes stay 0 and loaded stays false.
    if (astream == null) AppDelegate.LogError("Couldn't load "+fullAlphaName);
    else {
	  if (cstream != null && astream != null) {
		Bitmap cbitmap = BitmapFactory.decodeStream(cstream);
        texture.Width = cbitmap.getWidth();
        texture.Height = cbitmap.getHeight();
        texture.InternalWidth = ClosestPowerOfTwo(texture.Width);
     	texture.InternalHeight = ClosestPowerOfTwo(texture.Height);      
     	texture.loaded = true;
   	    if (flags < 5) {
      
     	    int[] cpixels = new int[texture.InternalWidth * texture.InternalHeight];
     	    cbitmap.getPixels(cpixels, 0, texture.InternalWidth, 0, 0, texture.Width, texture.Height);
     	    cbitmap.recycle();
      
    	    Bitmap abitmap = BitmapFactory.decodeStream(astream);
     	    int[] apixels = new int[texture.InternalWidth * texture.InternalHeight];
     	    // The alpha image is read with the color image's width and height, so both are
     	    // expected to share dimensions.
     	    abitmap.getPixels(apixels, 0, texture.InternalWidth, 0, 0, texture.Width, texture.Height);
      	    abitmap.recycle();
      
      	    // blend
      	    int c, size = texture.InternalWidth * texture.InternalHeight;
      	    for (c=0; c<size; c++) {
      		   // Keeps the color's RGB and takes only the alpha byte: color 0xFF336699 with alpha
      		   // pixel 0x80000000 gives 0x80336699.
      		   cpixels[c] = (cpixels[c] & 0x00ffffff) | (apixels[c] & 0xff000000);
      	    }
      	    apixels = null;

      	    Bitmap bitmap = Bitmap.createBitmap(cpixels, texture.InternalWidth, texture.InternalHeight, Bitmap.Config.ARGB_8888);
      	    cpixels = null;
      	    if (flags == -1) {
      	      GL11 appGL = AppView.appGL;  	  
              appGL.glGenTextures(1, texture.textureID, 0);
              appGL.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureID[0]);
              GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
              bitmap.recycle();
            }
            else {
              Loader l = new Loader();
              l.texture = texture;
              l.bitmap = bitmap;
              l.name = new StringBuilder(fullColorName).append(", ").append(fullAlphaName).toString();
              TRenderer.GetInstance().queueEvent(l);
              AppView.GetInstance().forceEventProcess();
            }
      	}
   	    else {
    	    // With flags of 5 or more only the color image is decoded, just for its size; the
    	    // alpha stream is never decoded.
    	    cbitmap.recycle();
   	    }
        try {
   	      cstream.close();
   	      astream.close();
        } catch(IOException e) {
          AppDelegate.LogError("LoadTexture::stream.close() exception");
        }
      }
    }
  }
  
  protected void Reload() {
    // Passes -1, so the upload goes straight to AppView.appGL on the calling thread instead of
    // through the renderer queue.
    if (alphaName != null) LoadMergedTexture(this, name, alphaName, -1);
    else LoadTexture(this, name, -1);
  }
  
  public void CopyPixels(int sourcex, int sourcey, TRect sourceRect, TTexture _dest) {
  }
  
  /** The live texture stored under name, or null when none is stored or it was collected. */
  private static TTexture Managed(String name) {
  	WeakReference<TTexture> ref;
  	synchronized (managedTextures) { ref = managedTextures.get(name); }
  	return (ref != null) ? ref.get() : null;
  }

  public static TTexture Get(String assetName, int flags) {
  	TTexture texture;
  	
  	// A stored key whose reference was cleared is loaded again.
  	texture = Managed(assetName);
  	if (texture == null) {
  		// On a miss the new instance is registered before loading, so it is cached even if the
  		// file cannot be opened.
  		texture = new TTexture(); 
    	texture.name = assetName;
    	synchronized (managedTextures) { managedTextures.put(assetName, new WeakReference<TTexture>(texture)); }
        if (LOAD_ON_DEMAND) {
	   		// Flag 5 decodes only to set the sizes, and loaded is reset afterwards because no GL
	   		// upload happened.
	   		LoadTexture(texture, assetName, 5);
	   		texture.loaded = false;
        }
    	else LoadTexture(texture, assetName, flags);
    }
    return texture;
  }

  public static TTexture GetMerged(String colorAssetName, String alphaAssetName, int flags) {
  	TTexture texture;
  	
  	// The cache is keyed by the color name only, so a different alpha name for the same color
  	// image returns the existing texture. A stored key whose reference was cleared is loaded again.
  	texture = Managed(colorAssetName);
  	if (texture == null) {
  		texture = new TTexture(); 
    	texture.name = colorAssetName;
    	texture.alphaName = alphaAssetName;
    	synchronized (managedTextures) { managedTextures.put(colorAssetName, new WeakReference<TTexture>(texture)); }
    	if (LOAD_ON_DEMAND) {
        	LoadMergedTexture(texture, colorAssetName, alphaAssetName, 5);
        	texture.loaded = false;
    	}
    	else LoadMergedTexture(texture, colorAssetName, alphaAssetName, flags);
    }
    return texture;
  }
  
  /**
   * Creates a blank ARGB_8888 texture padded to power-of-two size and uploads it through a queued
   * Loader; it is not registered in the cache, so Flush never deletes it.
   */
  public static TTexture Create(int width, int height, boolean allowAlpha) {
    Log.e("TTexture", "Create " + width +", " +height);
    TTexture texture = new TTexture();

    texture.Width = width;
    texture.Height = height;
    texture.InternalWidth = ClosestPowerOfTwo(width);
    texture.InternalHeight = ClosestPowerOfTwo(height);
    texture.loaded = true;
    texture.name = "buffer";
    Loader l = new Loader();
    Bitmap bitmap = Bitmap.createBitmap(texture.InternalWidth, texture.InternalHeight, Bitmap.Config.ARGB_8888);
    l.bitmap = bitmap;
    l.texture = texture;
    l.name = "buffer";
    TRenderer.GetInstance().queueEvent(l);
    AppView.GetInstance().forceEventProcess();
    return texture;
  }

  public static int TexturesCount() {
	// Counts map entries, which can include cleared references that finalize has not removed yet.
	return managedTextures.size();
  }
  
  public int GetWidth() {
    return Width;
  }

  public int GetHeight() {
    return Height;
  }

  public TPoint GetInternalSize() {
    return new TPoint(InternalWidth, InternalHeight);
  }

  public String GetName() {
    return name;
  }

  public boolean Save(String fileName, float quality) {
    return true;
  }
 
  /**
   * Returns the smallest power of two not below value, starting at 2: 0 and 1 give 2, 64 gives 64,
   * 100 gives 128.
   */
  public static int ClosestPowerOfTwo(int value) {
    int newValue;
	for (newValue = 2; newValue < value; newValue *= 2) {
    }  
    return newValue;
  }

}
