/*
 * Lays out and draws bitmap-font text with OpenGL ES 1.1. Create parses an XML font description
 * into a glyph table with per-character metrics and texture coordinates, and the setters store
 * text, bounds, alignment, size and color. UpdateTextData turns the current text into per-glyph
 * position, size and UV buffers. Draw then binds the font texture, and DrawTextData renders each
 * glyph as a translated and scaled unit quad through the shared static vertex buffer. Setters redo
 * the layout at once unless a setup or draw callback is registered; in that case layout waits
 * until each Draw call, so the callbacks run every frame.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor32;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVertexSet;
import com.zalravik.iEngine.TXmlNode;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL11;

public class CSEFont {
	/**
	 * Alignment flags are bit ORs of one horizontal and one vertical TextAlignment value; top is
	 * 0, so these three carry only the horizontal bit.
	 */
	public static int Text_AlignLeft	= TextAlignment.kHAlignLeft.getValue()		| TextAlignment.kVAlignTop.getValue();
	public static int Text_AlignRight	= TextAlignment.kHAlignRight.getValue()		| TextAlignment.kVAlignTop.getValue();
	public static int Text_AlignCenter	= TextAlignment.kHAlignCenter.getValue()	| TextAlignment.kVAlignTop.getValue();
	
	public static int FILTERING_LIMIT = 2;
	
	/**
	 * Called once for each glyph placed during layout, with its final pen position, before the
	 * glyph is written to the buffers.
	 */
	public interface CSECharDrawCallback {
		void Process(CSEFont.CSEChar chr, float x, float y, int id, CSEFont font, Object owner);
	}
	
	/**
	 * Called once for each character found in the font while its line is measured; x is the
	 * unscaled width of the line up to that character.
	 */
	public interface CSECharSetupCallback {
		void Process(CSEFont.CSEChar chr, int x, int id, CSEFont font, Object owner);
	}
	
	private String FileName;
	private int ValidChars;		//number of valid characters
	
	/**
	 * Holds weak references, so a cached entry may return null from get() once its info has been
	 * collected; Create then parses the file again.
	 */
	private HashMap<String, WeakReference<CSEFontInfo>> LoadedFonts = new HashMap<String, WeakReference<CSEFontInfo>>();	//parsed fonts, keyed by file name
	/**
	 * Texture and glyph table for the current file; null until Create succeeds, and null again
	 * after a failed Create.
	 */
	private CSEFontInfo fontInfo;
	
	private TRect Bounds = new TRect();
	private TColor32 Color = new TColor32();
	private int Alignment;
	private int DefaultSize;
	private int FontSize;
    private String Text;
	private int TextWidth;
	private int TextHeight;
	
	/**
	 * Capacity in characters: mPosBuffer and mSizeBuffer hold two floats per glyph, mUVBuffer
	 * four, and charDefs one entry per character index of Text.
	 */
	private int BufferSize = 0;
	private FloatBuffer mPosBuffer = null;
	private FloatBuffer mSizeBuffer = null;
	private FloatBuffer mUVBuffer = null;
	/**
	 * Color for the four corners of a quad, RGBA each, copied into the shared vertex buffer before
	 * drawing; it starts as opaque white.
	 */
	private byte mColorBuffer[] = { (byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255 };
	
	private CSEFont.CSECharSetupCallback onCharSetup = null;
	private CSEFont.CSECharDrawCallback onCharDraw = null;
	/**
	 * Aligned starting x of each line, filled by the first layout pass and read by the second.
	 */
	private Vector<Float> lineX = new Vector<Float>();
	
	private TRenderer.EBlendMode mBlendMode = TRenderer.EBlendMode.kBlendNormal;
	
	/**
	 * Passed back to whichever callback fires; both callback setters write it, so the last one
	 * called sets it for both callbacks.
	 */
	private Object CallbackOwner;
	
	private CSEChar charDefs[] = null;
	
	public CSEFont() {
	    SetColor(new TColor32((byte)255, (byte)255, (byte)255, (byte)255));
	    Alignment = Text_AlignLeft;
	    DefaultSize = 32;	//in pixels
	    FontSize = DefaultSize;
	    Text = null;
	    TextWidth = 0;
	    TextHeight = 0;
	    onCharSetup = null;
	    onCharDraw = null;
	    CallbackOwner = null;
	    BufferSize = 0;
	    // Buffers start sized for 128 characters; SetText grows them for longer strings.
	    AllocateBuffer(128);
	}
	
	@Override
	public void finalize() {
		LoadedFonts.remove(FileName);
		fontInfo.CharTable.clear();
	}
	
	/**
	 * Replaces all buffers and charDefs outright and drops their contents, so layout must be
	 * redone afterwards.
	 */
	private void AllocateBuffer(int size) {
		mPosBuffer = FloatBuffer.allocate(size * 2);
		mSizeBuffer = FloatBuffer.allocate(size * 2);
		mUVBuffer = FloatBuffer.allocate(size * 4);
		charDefs = new CSEChar[size];
		BufferSize = size;
	}
	
	/**
	 * Works in two passes. The first looks up each glyph, runs the setup callback, measures each
	 * line and stores the line's aligned start in lineX. The second places the glyphs, advancing x
	 * by the scaled moveX and moving y down by FontSize at each newline. ValidChars ends as the
	 * number of glyphs written, which is how many DrawTextData reads.
	 */
	private void UpdateTextData() {
		// Reset first, so any early return leaves nothing to draw.
		ValidChars = 0;
		if (fontInfo == null)	return;
		if (fontInfo.Font == null)	return;
		if (Text == null)	return;
		if (Text.length() == 0)	return;
		
	    TextWidth = 0;
	    TextHeight = FontSize;
		
	    int Length = Text.length();
	    // Glyph metrics are in DefaultSize pixels; for example, FontSize 16 with DefaultSize 32
	    // gives a scale of 0.5.
	    float scale = (float)FontSize / (float)DefaultSize;
	    float width = 0;
	    float x = 0;
	    float y = 0;
	    lineX.clear();
	    for (int cCharID = 0; cCharID < Length; cCharID++) {
	    	char cText = Text.charAt(cCharID);
	    	if (cText == 10) {	//new line
	    		// Width sums unscaled advances, so it is scaled only once per line.
	    		width = width * scale;
	    		TextWidth = (int)Math.max(TextWidth, width);
	    		x = Bounds.x1;
	    		// Centering places the line midway; for example, bounds 0..200 and a line width of
	    		// 80 give x = (0 + 200 - 80) / 2 = 60.
	    		if ((Alignment & TextAlignment.kHAlignCenter.getValue()) != 0)
	    			x = ((float)Bounds.x1 + (float)Bounds.x2 - width) / 2.0f;
	    		else
	    		if ((Alignment & TextAlignment.kHAlignRight.getValue()) != 0)
	    			x = Bounds.x2 - width;
	    		lineX.add(x);
	    		TextHeight += FontSize;
	    		width = 0.0f;
	    	}
	    	else
	    	if (fontInfo.CharTable.containsKey((int)cText)) {
	    		// charDefs is indexed by position in Text rather than by glyph count, so it must
	    		// be at least as long as Text; SetText ensures this.
	    		charDefs[cCharID] = fontInfo.CharTable.get((int)cText);
		        if (onCharSetup != null)
		            onCharSetup.Process(charDefs[cCharID], (int)width, cCharID, this, CallbackOwner);
	    		width += charDefs[cCharID].moveX;
	    	}
	    	else
	    	{
	    		//characters missing from the font are skipped
	    		charDefs[cCharID] = null;
	    	}
	    }
	    // The last line has no trailing newline, so it is measured here, after the loop.
	    width = width * scale;
	    TextWidth = (int)Math.max(TextWidth, width);
	    
	    //position of the last line
	    x = Bounds.x1;
	    y = Bounds.y1;
	    if ((Alignment & TextAlignment.kHAlignCenter.getValue()) != 0)
	        x = ((float)Bounds.x1 + (float)Bounds.x2 - width) / 2.0f;
	    else
	    if ((Alignment & TextAlignment.kHAlignRight.getValue()) != 0)
	        x = Bounds.x2 - width;
	    lineX.add(x);
	    // Vertical alignment uses the total height, FontSize times the line count; for example,
	    // two lines at size 20, centered in bounds 0..100, start at y = (0 + 100 - 40) / 2 = 30.
	    if ((Alignment & TextAlignment.kVAlignCenter.getValue()) != 0)
	        y = (Bounds.y1 + Bounds.y2 - TextHeight) / 2.0f;
	    else
	    if ((Alignment & TextAlignment.kVAlignBottom.getValue()) != 0)
	        y = Bounds.y2 - TextHeight;
		
		int lineCount = 0;
		x = lineX.get(lineCount);
		// Rewinds the buffers so the new layout overwrites the previous one from the start.
		mPosBuffer.position(0);
		mSizeBuffer.position(0);
		mUVBuffer.position(0);
	    for (int cCharID = 0; cCharID < Length; cCharID++) {
	    	char cText = Text.charAt(cCharID);
	    	if (cText == 10) {	//new line
	    		lineCount += 1;
	            y += FontSize;
	            x = lineX.get(lineCount);
	    		continue;
	    	}
	    	
	    	CSEChar cChar = charDefs[cCharID];
	    	// Characters missing from the font produce no quad and do not advance the pen.
	    	if (cChar == null)	continue;
	        
	        if (onCharDraw != null)
	            onCharDraw.Process(cChar, x, y, cCharID, this, CallbackOwner);
	        // The position is the pen plus the scaled glyph offset; the size is the scaled glyph
	        // box.
	        mPosBuffer.put((cChar.xOffset * scale) + x);
			mPosBuffer.put((cChar.yOffset * scale) + y);
			mSizeBuffer.put(cChar.w * scale);
			mSizeBuffer.put(cChar.h * scale);
			mUVBuffer.put(cChar.u1);
			mUVBuffer.put(cChar.v1);
			// UVs are stored as an origin plus an extent, matching the translate and scale that
			// DrawTextData applies to the texture matrix.
			mUVBuffer.put(cChar.u2 - cChar.u1);
			mUVBuffer.put(cChar.v2 - cChar.v1);
			ValidChars += 1;
			x += cChar.moveX * scale;
	    }
	}
	
	/**
	 * A null text is stored without any layout; Draw returns at once while Text is null.
	 */
	public void SetText(String text) {
		if (text == null) {
			Text = null;
			return;
		}
		Text = text;
		
        // Buffers only ever grow, and then to exactly the text length.
        if (Text.length() > BufferSize) {
        	//Buffers must be increased!
        	AllocateBuffer(Text.length());
        }
		
		if ((onCharDraw != null) || (onCharSetup != null))	//do not early process if need a lot of custom jobs in callbacks
			return;
		
		UpdateTextData();
	}
	
	public void SetColor(TColor32 color) {
		// Compares the packed color values, so an unchanged color skips rewriting the vertex
		// colors.
		if (Color.color != color.color) {
			Color.color = color.color;
			byte R = Color.getR(),
			     G = Color.getG(),
			     B = Color.getB(),
			     A = Color.getA();
			SetColorBuffer(R, G, B, A);
		}
	}
	
	/**
	 * Unlike the other overload, this one always rewrites the vertex colors.
	 */
	public void SetColor(byte R, byte G, byte B, byte A) {
		Color.setR(R);
		Color.setG(G);
		Color.setB(B);
		Color.setA(A);
		SetColorBuffer(R, G, B, A);
	}
	
	private void SetColorBuffer(byte R, byte G, byte B, byte A) {
		mColorBuffer[0] = mColorBuffer[4] = mColorBuffer[8] = mColorBuffer[12] = R;
		mColorBuffer[1] = mColorBuffer[5] = mColorBuffer[9] = mColorBuffer[13] = G;
		mColorBuffer[2] = mColorBuffer[6] = mColorBuffer[10] = mColorBuffer[14] = B;
		mColorBuffer[3] = mColorBuffer[7] = mColorBuffer[11] = mColorBuffer[15] = A;
	}
	
	public void SetAlignment(int alignment) {
		// Layout runs again only when the value actually changes, and is skipped while callbacks
		// are set because Draw redoes it anyway.
		if (Alignment != alignment) {
			Alignment = alignment;
			if ((onCharDraw != null) || (onCharSetup != null))	//do not early process if need a lot of custom jobs in callbacks
				return;
        
			UpdateTextData();
      	}
	}
	
	public void SetFontSize(int size) {
		if (FontSize != size) {
			FontSize = size;
			if ((onCharDraw != null) || (onCharSetup != null))	//do not early process if need a lot of custom jobs in callbacks
				return;
        
			UpdateTextData();
      	}
	}
	
	public void SetBlendMode(TRenderer.EBlendMode blend) {
		mBlendMode = blend;
	}
	
	public void SetBounds(TRect bounds) {
		if (!Bounds.equal(bounds)) {
			Bounds.assign(bounds);
			if ((onCharDraw != null) || (onCharSetup != null))	//do not early process if need a lot of custom jobs in callbacks
				return;
    
			UpdateTextData();
		}
	}
	
	public void SetBounds(int x1, int y1, int x2, int y2) {
		if ((Bounds.x1 != x1) || (Bounds.x2 != x2) || (Bounds.y1 != y1) || (Bounds.y2 != y2)) {
			Bounds.x1 = x1;
			Bounds.x2 = x2;
			Bounds.y1 = y1;
			Bounds.y2 = y2;
			if ((onCharDraw != null) || (onCharSetup != null))	//do not early process if need a lot of custom jobs in callbacks
				return;
			
			UpdateTextData();
		}
	}
	
	/**
	 * Registering either callback makes every setter defer layout until Draw.
	 */
	public void SetOnCharSetup(CSEFont.CSECharSetupCallback callback, Object thisPtr) {
		onCharSetup = callback;
		CallbackOwner = thisPtr;
    }
	
	public void SetOnCharDraw(CSEFont.CSECharDrawCallback callback, Object thisPtr) {
	    onCharDraw = callback;
	    CallbackOwner = thisPtr;
    }
	
	/**
	 * Needs a successful Create first, because fontInfo is used without a check; returns null for
	 * a code that is not in the font.
	 */
	public CSEFont.CSEChar GetCharInfo(int chr) {
	    return fontInfo.CharTable.get(chr);
	}
	
	/**
	 * Measures the widest line in scaled pixels without changing the layout state, and runs the
	 * setup callback with the string index as id.
	 */
	public int GetTextWidth(String str) {// in pixels
	    if (fontInfo == null) return 0;
        if (str == null) return 0;
        if (str.length() == 0) return 0;
        
	    float x = 0;
	    float scale = (float)FontSize / (float)DefaultSize;
	    int maxX = 0;
	    int id = 0;
	    int cTextID = 0;
	    char cText = str.charAt(cTextID);
	    // A zero char marks the end; it is set once cTextID passes the last index.
	    while (cText != 0) {
	    	if (cText == 10) {	//new line
	    		maxX = Math.max(maxX, (int)(x * scale));
	    		x = 0.0f;
				cText += 1;
	    		continue;
	    	}
	    	
	    	if (fontInfo.CharTable.containsKey((int)cText)) {
	    		CSEFont.CSEChar charInfo = fontInfo.CharTable.get((int)cText);
			    if (onCharSetup != null)
			        onCharSetup.Process(charInfo, (int)x, id, this, CallbackOwner);
	    		x += charInfo.moveX;
	    	}
	    	
			cTextID += 1;
	    	if (cTextID < str.length())
	    		cText = str.charAt(cTextID);
	    	else
	    		cText = 0;
	    	id += 1;
	    }
	    return Math.max(maxX, (int)(x * scale));
	}
	
	/**
	 * Reuses the parsed info cached for this file name if it is still reachable; otherwise parses
	 * the XML. The first pages child gives the texture path, info gives DefaultSize and spacing,
	 * and each char element becomes a glyph keyed by its id. If any of these sections is missing,
	 * fontInfo is left null and Draw does nothing.
	 */
	public void Create(String fileName) {
		if (fileName == FileName) return;
		FileName = fileName;
		
	    fontInfo = null;
	    if (LoadedFonts.containsKey(FileName)) {
	    	fontInfo = LoadedFonts.get(FileName).get();
	    }
	    if (fontInfo == null) {
		    fontInfo = new CSEFontInfo();
		    TXmlNode root = new TXmlNode();
		    if (!root.ParseFile(fileName)) {
		    	fontInfo = null;
		    	return;
		    }
		    if (!root.HasChildren()) {
		    	fontInfo = null;
			    return;
		    }
		    
		    TXmlNode font = root.GetChild("font");
		    float spacingX = 0;
		    float spacingY = 0;
	        TXmlNode images = font.GetChild("pages");
	        if (images != null) {
	        	images.ResetChildren();
	            TXmlNode image = images.GetNextChild();
	            String texture = image.GetAttribute("file");
	            if (texture != null) {
	                // The texture path is taken relative to the font file's directory up to its
	                // last slash.
	                texture = fileName.substring(0, fileName.lastIndexOf("/") + 1) + texture;
	                fontInfo.Font = CSETexture.Get(texture);
	                TXmlNode settings = font.GetChild("info");
	                if (settings != null) {
	                    DefaultSize = Integer.parseInt(settings.GetAttribute("size"));
	                    String spcStr = settings.GetAttribute("spacing");	//EXAMPLE: "spacing=0,0"
	                    // The spacing value holds two comma-separated numbers; only the first
	                    // affects glyphs, and it is added to every advance.
	                    String[] spacings = spcStr.split(",");
	                    spacingX = Float.parseFloat(spacings[0]);
	                    spacingY = Float.parseFloat(spacings[1]);
	                    
				        TPoint size = fontInfo.Font.GetInternalSize();
				        float texW = (float)size.x;
				        float texH = (float)size.y;
	                    TXmlNode chars = font.GetChild("chars");
	        	        if (chars != null) {
	        	        	chars.ResetChildren();
	        	            while (true) {
	        	            	TXmlNode child = chars.GetNextChild();
	        	            	if (child == null)	break;
	        	            	// Compares by content, so any String equal to the literal
	        	            	// matches.
	        	            	if ("char".equals(child.GetName())) {
						            CSEChar pChar = new CSEChar();
		                            // Texel positions are offset by half a texel, divided by the
		                            // texture's internal size and shifted by the origin of its
		                            // used area; for example, x 10 on a 256-wide texture gives u1
		                            // = usedArea.x1 + 10.5/256.
		                            pChar.u1 = fontInfo.Font.usedArea.x1 + (Float.parseFloat(child.GetAttribute("x")) + 0.5f) / texW;
		                            pChar.v1 = fontInfo.Font.usedArea.y1 + (Float.parseFloat(child.GetAttribute("y")) + 0.5f) / texH;
		                            pChar.w = Float.parseFloat(child.GetAttribute("width"));
		                            pChar.h = Float.parseFloat(child.GetAttribute("height"));
		                            // The far edge lies w-1 texels past the start, so a 16-wide
		                            // glyph spans 15/texW in u and ends on the center of its last
		                            // texel.
		                            pChar.u2 = pChar.u1 + (pChar.w - 1) / texW;
		                            pChar.v2 = pChar.v1 + (pChar.h - 1) / texH;
		                            pChar.xOffset = Float.parseFloat(child.GetAttribute("xoffset"));
		                            pChar.yOffset = Float.parseFloat(child.GetAttribute("yoffset"));
		                            pChar.moveX = Float.parseFloat(child.GetAttribute("xadvance")) + spacingX;	//+spacing
		                            fontInfo.CharTable.put(Integer.parseInt(child.GetAttribute("id")), pChar);
	        	            	}
	        	            }
	        	            // The font is cached only after every char element has been read.
	        	            LoadedFonts.put(FileName, new WeakReference<CSEFontInfo>(fontInfo));
	        	            
	                        return;
	        	        }
	                }
	            }
	        }
	        
	        fontInfo = null;
	    }
    }
	
	/**
	 * For each glyph, pushes a texture matrix that maps the unit quad's UVs onto the glyph's cell
	 * and a modelview matrix that moves and scales the unit quad to its screen rectangle, then
	 * flushes. It reads the three buffers in sequence, so the read order must match the order
	 * UpdateTextData wrote them.
	 */
	private void DrawTextData() {
        if (ValidChars <= 0) return;
        
        mPosBuffer.position(0);
        mSizeBuffer.position(0);
        mUVBuffer.position(0);
        
        TVertexSet sharedData = SECoreRendering.GetStaticBuffer();
        sharedData.colorData.position(0);
        // Colors are copied once, and every flush in the loop reuses them.
        sharedData.colorData.put(mColorBuffer);
    
        AppView.appGL.glMatrixMode(GL11.GL_MODELVIEW);
    	AppView.appGL.glPushMatrix();
    	// Applies the renderer's global offset to every glyph.
    	AppView.appGL.glTranslatef(SECoreRendering.GetXOffset(), SECoreRendering.GetYOffset(), 0.0f);
        
        for (int cPiece = 0; cPiece < ValidChars; cPiece++) {
            sharedData = SECoreRendering.GetStaticBuffer();
    		AppView.appGL.glMatrixMode(GL11.GL_TEXTURE);
    		AppView.appGL.glPushMatrix();
            AppView.appGL.glTranslatef(mUVBuffer.get(), mUVBuffer.get(), 0.0f);
            AppView.appGL.glScalef(mUVBuffer.get(), mUVBuffer.get(), 0.0f);
    		
           	AppView.appGL.glMatrixMode(GL11.GL_MODELVIEW);
           	AppView.appGL.glPushMatrix();
            	AppView.appGL.glTranslatef(mPosBuffer.get(), mPosBuffer.get(), 0.0f);
            	AppView.appGL.glScalef(mSizeBuffer.get(), mSizeBuffer.get(), 1.0f);
	            SECoreRendering.Flush();
    		// Both matrices are popped for each glyph, so per-glyph transforms do not build up.
    		AppView.appGL.glPopMatrix();
    		
    		AppView.appGL.glMatrixMode(GL11.GL_TEXTURE);
    		AppView.appGL.glPopMatrix();
        }
        
        AppView.appGL.glMatrixMode(GL11.GL_MODELVIEW);
    	AppView.appGL.glPopMatrix();
    }
    
    public void Draw() {
        if (Text == null) return;
        if (fontInfo == null) return;
        if (fontInfo.Font == null) return;
        
        if ((onCharDraw != null) || (onCharSetup != null))	//do not early process if need a lot of custom jobs in callbacks
        	UpdateTextData();
        
		if (ValidChars == 0)	return;
		
	    // Texture and blend mode must be set before DrawTextData starts flushing glyphs.
	    SECoreRendering.ChangeTexture(fontInfo.Font);
        SECoreRendering.ChangeBlendMode(mBlendMode);
        DrawTextData();
    }
    
	/**
	 * SetText(null) comes first, so the setters that follow, which lay out on change, find no
	 * text; the last SetText then lays out once with every setting in place.
	 */
	public void DrawString(int size, String text, TRect bounds, TColor32 color, int align) {
		SetText(null);
		SetAlignment(align);
		SetColor(color);
		SetBounds(bounds);
		SetFontSize(size);
		SetText(text);
    	Draw();
	}
	
	public void DrawStringCentered(int size, String text, TRect bounds, TColor32 color) {
		SetText(null);
		SetAlignment(CSEFont.Text_AlignCenter);
		SetColor(color);
		SetBounds(bounds);
		SetFontSize(size);
		SetText(text);
    	Draw();
	}
	
	public void DrawStringFromLeft(int size, String text, TRect bounds, TColor32 color) {
		SetText(null);
		SetAlignment(CSEFont.Text_AlignLeft);
		SetColor(color);
		SetBounds(bounds);
		SetFontSize(size);
		SetText(text);
    	Draw();
	}
	
	public void DrawStringFromRight(int size, String text, TRect bounds, TColor32 color) {
		SetText(null);
		SetAlignment(CSEFont.Text_AlignRight);
		SetColor(color);
		SetBounds(bounds);
		SetFontSize(size);
		SetText(text);
    	Draw();
	}
	
	public int GetDefaultSize() {
        return DefaultSize;
    }
	
	/**
	 * Metrics of one glyph: u1/v1 and u2/v2 are texture coordinates, w, h and the offsets are in
	 * DefaultSize pixels, and moveX is the advance including horizontal spacing.
	 */
	public static class CSEChar {
		float u1;
		float h;
		float w;
		float xOffset;
		float u2;
		float v2;
		float moveX;
		float yOffset;
		float v1;
	}
	
	/**
	 * Horizontal values use bits 0-1 and vertical values bits 2-3, so one of each can be ORed
	 * together; left and top share 0, so forValue(0) returns kVAlignTop, the one registered last.
	 */
	public enum TextAlignment
	{
		kHAlignLeft(0), kHAlignCenter(1), kHAlignRight(2), 
		kVAlignTop(0), kVAlignCenter(4), kVAlignBottom(8);
		
		private int intValue;
		private static java.util.HashMap<Integer, TextAlignment> mappings;
		/**
		 * Created lazily because enum constants are constructed before static field initializers
		 * run, so the constructor cannot rely on an initialized field.
		 */
		private static synchronized java.util.HashMap<Integer, TextAlignment> getMappings() {
		      if (mappings == null) {
		        mappings = new java.util.HashMap<Integer, TextAlignment>();
		      }
		      return mappings;
		    }
		private TextAlignment(int value) {
		      intValue = value;
		      getMappings().put(value, this);
		    }
			  
		public int getValue() {
		      return intValue;
		    }
		
		public static TextAlignment forValue(int value) {
	  	return getMappings().get(value);
		 }
	}
    
    /**
     * Parsed texture and glyph table for one font file, cached weakly by file name.
     */
    public static class CSEFontInfo {
        CSETexture Font;
        HashMap<Integer, CSEFont.CSEChar> CharTable = new HashMap<Integer, CSEFont.CSEChar>();
    }
}
