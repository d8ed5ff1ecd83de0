package com.zalravik.SpinEngine;

import com.zalravik.iEngine.AppDelegate;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TTexture;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TXmlNode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;

/*
  Class: CSETexture
    Defines the properties of a texture.
    
  Usage:
    This class defines the properties of a texture.
*/
public class CSETexture
{
  /**
   * Indexed by atlas order; null until LoadAtlas runs and again after ReleaseAtlas.
   */
  private static CSETexture[] LoadedTextures = null;
  /**
   * Holds at most 64 page paths, so an atlas page number of 64 or more fails with an index error.
   */
  private static String[] AtlasPages = new String[64];
  /**
   * Weak references let an unused CSETexture be collected; finalize then drops its key from this
   * map.
   */
  private static HashMap<String, WeakReference<CSETexture>> TextureCache = new HashMap<String, WeakReference<CSETexture>>();
  private static HashMap<String, Integer> TextureIndices = new HashMap<String, Integer>();
  private static Vector<String> TextureNames = new Vector<String>();
  
  /**
   * Keeps strong references to preloaded textures so the weak cache entries stay alive until
   * ClearCache.
   */
  private static Vector<CSETexture> texturePreload = new Vector<CSETexture>();
  
  private TPoint InternalSize;
  
  public byte PageIndex = 0;
  
  public TTexture texture = null;
  public SECore.UVRect usedArea = new SECore.UVRect();
  public TRect Bounds = new TRect();
  public TVec2 Resize = new TVec2(1.0f, 1.0f);
  CSETexture Next = null;
  
  /*
    Function: LoadAtlas
      Load the atlas file information.
      
    Usage:
      Load the atlas file information.
  */
  public static void LoadAtlas(String fileName)
  {
    TXmlNode atlas = new TXmlNode();
    if (atlas.ParseFile(fileName))
    {
      TXmlNode root = atlas.GetChild("xml").GetChild("atlas");
      if (root != null)
      {
        // Page size turns pixel coordinates into UV fractions; for example x=256, w=128 on a 1024
        // page gives u from 0.25 to 0.375.
        float pageWidth = Float.parseFloat(root.GetAttribute("pageWidth"));
        float pageHeight = Float.parseFloat(root.GetAttribute("pageHeight"));
        
        // The array is sized from this attribute, so more texture children than this count fails
        // with an index error.
        int texCount = Integer.parseInt(root.GetAttribute("textures"));
        LoadedTextures = new CSETexture[texCount];
        root.ResetChildren();
        TXmlNode child;
        int index = 0;
        // Only "texture" children advance index, so other child elements do not leave gaps in
        // LoadedTextures.
        while ((child = root.GetNextChild()) != null)
          if ("texture".equals(child.GetName()))
          {
            String name = child.GetAttribute("name");
            float x = Float.parseFloat(child.GetAttribute("x"));
            float y = Float.parseFloat(child.GetAttribute("y"));
            int page = Integer.parseInt(child.GetAttribute("page"));
            float w = Float.parseFloat(child.GetAttribute("width"));
            float h = Float.parseFloat(child.GetAttribute("height"));
            
            // A repeated name overwrites the index here but still appends to TextureNames, so the
            // two can disagree.
            TextureIndices.put(name, index);
            TextureNames.add(name);
            // Each page's path is set only once, by the first texture that uses that page.
            if (AtlasPages[page] == null)
            {
              // remember the path of the atlas page
              String buffer = "atlas/atlas_page_" + page;
              AtlasPages[page] = buffer;
            }
            
            LoadedTextures[index] = new CSETexture();
            
            LoadedTextures[index].PageIndex = (byte)page;
            LoadedTextures[index].usedArea = new SECore.UVRect(x / pageWidth,
                                                               y / pageHeight,
                                                               (x + w) / pageWidth,
                                                               (y + h) / pageHeight);
            ++index;
          }
      }
    }
  }
  
  /*
    Function: ReleaseAtlas
      Release the atlas file information.
      
    Usage:
      Release the atlas file information.
  */
  public static void ReleaseAtlas()
  {
    LoadedTextures = null;
    TextureNames.clear();
    TextureIndices.clear();
  }
  
  /*
    Function: PreloadAtlasContent
      Load the atlas file content sequentially.
      
    Usage:
      Load the atlas file content sequentially.
  */
  public static void PreloadAtlasContent(float step, SECore.CSEEvent onProgress)
  {
    // Each texture adds an equal share of progress; with 4 textures each load adds 0.25.
    float progress = 1.0f / TextureIndices.size();
    float current = 0, next = 0;
    for (int id = 0; id < TextureNames.size(); ++id)
    {
      if (LoadedTextures[id].texture == null)
      {
        Get(TextureNames.get(id));
        
        next += progress;
        // The callback runs once per step until the running total catches up, so a small step
        // gives several callbacks per texture.
        while (current < next)
        {
          current += step;
          if (onProgress != null) onProgress.Process();
        }
      }
    }
    
    // Tops progress up to 1.0, which also covers textures that were already loaded and were
    // skipped.
    while (current < 1.0f)
    {
      current += step;
      if (onProgress != null) onProgress.Process();
    }
  }
  
  /*
    Function: finalize
    
    Usage:
      Called when the object is being garbage collected.
  */
  @Override
  public void finalize()
  {
    // remove TTexture from hash table, unless it has been loaded again since
    synchronized (TextureCache) {
      WeakReference<CSETexture> r = TextureCache.get(texture.GetName());
      if (r != null && r.get() == null) TextureCache.remove(texture.GetName());
    }
  }
  
  /*
    Function: GetInternalSize
    
    Returns:
      A copy of the internal size of the texture.
      
    Usage:
      Returns a copy of the internal size of the texture.
  */
  public TPoint GetInternalSize()
  {
    return new TPoint(InternalSize);
  }
  
  /*
    Function: GetWidth
    
    Returns:
      The width of the texture in pixels.
      
    Usage:
      Calculates and returns the width of the texture in pixels.
  */
  public int GetWidth()
  {
    if (texture == null) return 0;
    if (Next != null)
    {
      // When linked textures follow, the width is the furthest right edge across the whole chain,
      // measured from this piece's offset.
      int myWidth = (int)((Bounds.x1 + usedArea.GetWidth() * texture.GetWidth()) / Resize.x + CSEWindow.ERROR_CORRECTION);
      int nextWidth = Next.GetWidth();
      return Math.max(myWidth, nextWidth);
    }
    else
    {
      float usedWidth = usedArea.GetWidth() * texture.GetWidth();
      return (int)((Bounds.x1 + usedWidth) / Resize.x + CSEWindow.ERROR_CORRECTION);
    }
  }
  
  /*
    Function: GetHeight
    
    Returns:
      The height of the texture in pixels.
      
    Usage:
      Calculates and returns the height of the texture in pixels.
  */
  public int GetHeight()
  {
    if (texture == null) return 0;
    if (Next != null)
    {
      int myHeight = (int)((Bounds.y1 + usedArea.GetHeight() * texture.GetHeight()) / Resize.y + CSEWindow.ERROR_CORRECTION);
      int nextHeight = Next.GetHeight();
      return Math.max(myHeight, nextHeight);
    }
    else
    {
      float usedHeight = usedArea.GetHeight() * texture.GetHeight();
      return (int)((Bounds.y1 + usedHeight) / Resize.y + CSEWindow.ERROR_CORRECTION);
    }
  }
  
  /*
    Function: GetLeft
    
    Returns:
      The left boundary of the texture in pixels.
      
    Usage:
      Calculates and returns the left boundary of the texture in pixels.
  */
  public int GetLeft()
  {
    if (texture == null) return 0;
    // A chained texture reports its link offset rather than its position inside the atlas page.
    return (Next != null) ? Bounds.x1 : ((int)(usedArea.x1 * texture.GetWidth() / Resize.x + CSEWindow.ERROR_CORRECTION));
  }
  
  /*
    Function: GetRight
    
    Returns:
      The right boundary of the texture in pixels.
      
    Usage:
      Calculates and returns the right boundary of the texture in pixels.
  */
  public int GetRight()
  {
    if (texture == null) return 0;
    // For a chain, the right edge is the overall chain width.
    return (Next != null) ? (GetWidth()) : ((int)(usedArea.x2 * texture.GetWidth() / Resize.x + CSEWindow.ERROR_CORRECTION));
  }
  
  /*
    Function: GetTop
    
    Returns:
      The top boundary of the texture in pixels.
      
    Usage:
      Calculates and returns the top boundary of the texture in pixels.
  */
  public int GetTop()
  {
    if (texture == null) return 0;
    return (Next != null) ? Bounds.y1 : ((int)(usedArea.y1 * texture.GetHeight() / Resize.y + CSEWindow.ERROR_CORRECTION));
  }
  
  /*
    Function: GetBottom
    
    Returns:
      The bottom boundary of the texture in pixels.
      
    Usage:
      Calculates and returns the bottom boundary of the texture in pixels.
  */
  public int GetBottom()
  {
    if (texture == null) return 0;
    return (Next != null) ? (GetHeight()) : ((int)(usedArea.y2 * texture.GetHeight() / Resize.y + CSEWindow.ERROR_CORRECTION));
  }
  
  /*
    Function: GetInternalSizePtr
    
    Returns:
      The internal size object of the texture.
      
    Usage:
      Returns the stored internal size object itself, not a copy.
  */
  public TPoint GetInternalSizePtr()
  {
    // Callers share this object, so changing it changes this texture's size.
    return InternalSize;
  }
  
  /*
    Function: CalculateInternalSize
      Calculate the internal size stored in the texture.
      
    Usage:
      Calculate the internal size stored in the texture.
  */
  private void CalculateInternalSize()
  {
    if (texture == null)
      InternalSize = new TPoint();
    else
      InternalSize = texture.GetInternalSize();
  }
  
  /*
    Function: Create
      Create a new texture with the specified size.
      
    Parameters:
      width - width.
      height - height.
      alpha - alpha status.
      
    Returns:
      The new created texture.
      
    Usage:
      Create a new texture with the specified size.
  */
  public static CSETexture Create(int width, int height, boolean alpha)
  {
    CSETexture result = new CSETexture();
    result.texture = TTexture.Create(width, height, alpha);
    result.Resize = new TVec2(1.0f, 1.0f);
    result.CalculateInternalSize();
    return result;
  }
  
  /*
    Function: CreateBuffer
      Create a new texture the size of the current screen.
      
    Returns:
      The new created texture.
      
    Usage:
      Create a new texture the size of the current screen.
  */
  public static CSETexture CreateBuffer()
  {
    // A screen buffer carries the screen's resize factor, so the pixel getters divide it back out.
    TVec2 resize = SECoreRendering.GetScreenResize();
    float width = TRenderer.GetInstance().GetWindowWidth();
    float height = TRenderer.GetInstance().GetWindowHeight();
    CSETexture result = new CSETexture();
    result.texture = TTexture.Create((int)(width), (int)(height), false);
    result.Resize = new TVec2(resize.x, resize.y);
    result.CalculateInternalSize();
    return result;
  }
  
  /*
    Function: GetLinkedTextures
    
    Usage:
      Retrieve and hook onto the linked textures.
  */
  private static void GetLinkedTextures(String name, CSETexture texture)
  {
    // link extra textures
    if (texture.texture != null)
    {
      TXmlNode xml = new TXmlNode();
      if (xml.ParseFile(name + "_links.xml"))
      {
        xml.ResetChildren();
        // The first piece's bounds start at its own origin, with x1 and y1 left unchanged.
        texture.Bounds.x2 = (int)(texture.usedArea.GetWidth() * texture.texture.GetWidth());
        texture.Bounds.y2 = (int)(texture.usedArea.GetHeight() * texture.texture.GetHeight());
        TXmlNode node = xml.GetChild("xml");
        if (node != null)
        {
          node.ResetChildren();
          TXmlNode link;
          CSETexture current = texture;
          // Keeps the text up to and including ':' as a prefix, and the rest as the path used to
          // resolve "here:" links.
          String global = name.substring(0, name.indexOf(':') + 1);
          String s = name.substring(name.indexOf(':') + 1);
          while ((link = node.GetNextChild()) != null)
          {
            if ("link".equals(link.GetName()))
            {
              
              String linkName = link.GetAttribute("name");
              if (linkName.indexOf("here:") == 0)
                linkName = global + s.substring(0, s.lastIndexOf('/') + 1) + linkName.substring(5);
              // Get may load further links recursively, which builds a nested chain.
              current.Next = CSETexture.Get(linkName);
              
              if (current.Next != null)
              {
                current.Next.Bounds.x1 = Integer.parseInt(link.GetAttribute("xOffset"));
                current.Next.Bounds.y1 = Integer.parseInt(link.GetAttribute("yOffset"));
                current.Next.Bounds.x2 = (int)(current.Next.Bounds.x1 + current.Next.usedArea.GetWidth() * current.Next.texture.GetWidth());
                current.Next.Bounds.y2 = (int)(current.Next.Bounds.y1 + current.Next.usedArea.GetHeight() * current.Next.texture.GetHeight());
                current = current.Next;
              }
              else
                break;
            }
          }
        }
        else
          AppDelegate.LogError("ERROR: xml format incorrect in " + name + "_links.xml");
      }
    }
  }
  
  /** The live texture cached under name, or null when none is cached or it was collected. */
  private static CSETexture Cached(String name)
  {
    WeakReference<CSETexture> ref;
    synchronized (TextureCache) { ref = TextureCache.get(name); }
    return (ref != null) ? ref.get() : null;
  }

  /*
    Function: Get
      Create a texture object from an existing texture object.
      
    Parameters:
      texture - The texture object from which we create the new texture object.
      
    Returns:
      The newly created texture object.
      
    Usage:
      Create a texture object from an existing texture object.
  */
  public static CSETexture Get(TTexture texture)
  {
    if (texture == null)
    {
      return null;
    }
    else
    {
      // A stored key whose reference was cleared is made again.
      CSETexture found = Cached(texture.GetName());
      if (found != null) return found;

      CSETexture result = new CSETexture();
      result.texture = texture;
      result.Resize = new TVec2(1.0f, 1.0f);
      result.InternalSize = texture.GetInternalSize();
      synchronized (TextureCache) { TextureCache.put(texture.GetName(), new WeakReference<CSETexture>(result)); }
      return result;
    }
  }
  
  /*
    Function: Get
      Create a texture just from the name of the texture.
      
    Parameters:
      name - The texture's name.
      
    Returns:
      The newly created texture.
      
    Usage:
      Create a texture just from the name of the texture.
  */
  public static CSETexture Get(String name)
  {
    int index = -1;
    if (TextureIndices.containsKey(name))
      index = TextureIndices.get(name);
    
    // Atlas names take priority over plain file names.
    if (index >= 0)
    {
      // this is part of the atlas
      if (LoadedTextures[index].texture == null)
      {
        // A separate alpha image is merged with the JPEG when it exists; otherwise only the JPEG
        // is loaded.
        if (TPlatform.FileExists(AtlasPages[LoadedTextures[index].PageIndex] + "_alpha.png"))
          LoadedTextures[index].texture = TTexture.GetMerged(AtlasPages[LoadedTextures[index].PageIndex] + ".jpg",
                                                             AtlasPages[LoadedTextures[index].PageIndex] + "_alpha.png",
                                                             TTexture.ETextureCreateFlags.eDefaultAlpha.getValue());
        else
          LoadedTextures[index].texture = TTexture.Get(AtlasPages[LoadedTextures[index].PageIndex] + ".jpg",
                                                       TTexture.ETextureCreateFlags.eDefaultAlpha.getValue());
        
        LoadedTextures[index].Resize = new TVec2(1.0f, 1.0f);
        if (LoadedTextures[index].texture != null)
          LoadedTextures[index].InternalSize = LoadedTextures[index].texture.GetInternalSize();
        else
          LoadedTextures[index].InternalSize = new TPoint(0, 0);
        
        // Links are resolved only on first load, because later calls skip this block.
        GetLinkedTextures(name, LoadedTextures[index]);
      }
      
      return LoadedTextures[index];
    }
    else
    {
      // load the file
      TTexture tex = TTexture.Get(name, TTexture.ETextureCreateFlags.eForceAlpha.getValue()); 
      if (tex != null)
      {
        // The loaded texture may be named differently from the request, so the cache is checked
        // again under that name.
        CSETexture found = Cached(tex.GetName());
        if (found != null) // just in case it has a different name than originally retrieved
        {
          return found;
        }
        
        CSETexture result = new CSETexture();
        result.texture = tex;
        result.Resize = new TVec2(1.0f, 1.0f);
        result.InternalSize = tex.GetInternalSize();
        
        // Links are attached before the cache entry is made, so a link that points back to this
        // name loads a separate copy.
        GetLinkedTextures(name, result);
        
        synchronized (TextureCache) { TextureCache.put(tex.GetName(), new WeakReference<CSETexture>(result)); }
        return result;
      }
      else
      {
        return null;
      }
    }
  }
  
  /*
    Function: Cache
      Cache the texture.
      
    Parameters:
      name - the name of the texture.
      
    Usage:
      Cache the texture.
  */
  public static void Cache(String name)
  {
    CSETexture preloader = CSETexture.Get(name);
    // A null result is also stored here.
    texturePreload.add(preloader);
    // This walks the chain but changes nothing.
    while (preloader != null && preloader.texture != null)
      preloader = preloader.Next;
  }
  
  /*
    Function: ClearCache
      Clear the cache.
      
    Usage:
      Clear the cache.
  */
  public static void ClearCache()
  {
    texturePreload.clear();
  }
}
