package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;

// Simple Paint class. Draws patterned textures (sprite sheets) with optional frame blending.
public class CSEAnimation {
	// Members
	private TRect srcRect = new TRect(), targetRect = new TRect();	// The rectangles that contain the drawing variables
	private float red,green,blue,alpha;		// Modulation color (this is multiplied with the color of the pixels)
	private TColor srcColor = new TColor();		// Used for painting with the core methods
	private CSETexture image = null; // Source texture
	private float patternWidth =0, patternHeight=0;	// Pattern size, or 0 if not using patterns
	private float actualPatternWidth =0, actualPatternHeight=0;	// Actual pattern size used for drawing, set by SetImage and the SetPattern methods
	private int verticalPatterns =0, horizontalPatterns=0, patternCount=0;
	private TRect UsedArea = new TRect(); // Area of the image to use. Can be used to work with texture-atlases. w=0, h=0 means use full image
	private TRect ActualUsedArea = new TRect();	// Actual Used Area of the texture (clipped to image boundaries). This variable is manipulated by the system. DO NOT CONFUSE WITH UsedArea!!!
	private boolean BlendFrames;
	private boolean BlendLoop;
	
	
	public CSETexture GetImage() { return image; }
	public void SetImage(CSETexture newImage) {
		image = newImage;
		if (image != null) {
			// Calculate size and pattern sizes, no need to go over the limits of the image
			patternWidth = Math.min(patternWidth, image.GetWidth());
			patternHeight = Math.min(patternHeight, image.GetHeight());
			if(patternWidth == 0)
				actualPatternWidth = image.GetWidth();
			else
				actualPatternWidth = patternWidth;
			if(patternHeight == 0)
				actualPatternHeight = image.GetHeight();
			else
				actualPatternHeight = patternHeight;
			// Enforce pattern calculation and re-read the used area, just in case
			SetUsedArea(UsedArea.x1,UsedArea.y1,UsedArea.x2,UsedArea.y2);
		}
		else {
			// With no image every size is reset, so a later SetImage starts again from full-image
			// patterns.
			patternWidth = 0;
			patternHeight = 0;
			actualPatternHeight = 0;
			actualPatternWidth = 0;
		}
		// Runs on both branches so the counts match the new image, or fall to 0 with none.
		CalculatePatternCount();
	}
	private void CalculatePatternCount()
	{
		if (image != null) {
			// Number of whole patterns that fit in the used area
			horizontalPatterns = (int)(ActualUsedArea.x2 / actualPatternWidth);
			verticalPatterns = (int)(ActualUsedArea.y2 / actualPatternHeight);
			// If either pattern size exceeds the used area, one of the counts is 0, so
			// patternCount is 0 and every Paint call with an int pattern returns early.
			patternCount = horizontalPatterns * verticalPatterns;
		}
		else {
			horizontalPatterns = verticalPatterns = 0;
			patternCount = 0;
		}		
	}
	public void SetPatternWidth(float newWidth) {
		patternWidth = newWidth;
		// 0 means the pattern takes the whole used width, or the whole image width when that is 0.
		if(patternWidth == 0)
		{
			// Set it back to the image width or used area width
			if (image != null)
				if (ActualUsedArea.x2 != 0)
					actualPatternWidth = ActualUsedArea.x2;
				else
					actualPatternWidth = image.GetWidth();
			else
				actualPatternWidth = 0;
		}
		else
		{
			// Calculate the patternwidth based on the image or usedarea.
			if(image != null)
			{
				// The stored size is clamped to the used area, so GetPatternWidth can return less
				// than was asked for.
				if (ActualUsedArea.x2 != 0)
					patternWidth = Math.min(newWidth, ActualUsedArea.x2);
				else
					patternWidth = Math.min(newWidth, image.GetWidth());
			}
			// With no image the requested width is kept unclamped until SetImage clamps it.
			actualPatternWidth = patternWidth;
		}
		CalculatePatternCount();
	}
	public void SetPatternHeight(float newHeight) {
		patternHeight = newHeight;
		if(patternHeight == 0)
		{
			// Set it back to the image height or used area height
			if(image != null)
			{
				// Height tests ActualUsedArea with > 0 while width tests != 0; both treat 0 as "no
				// area yet".
				if(ActualUsedArea.y2 > 0)
					actualPatternHeight = ActualUsedArea.y2;
				else
					actualPatternHeight = image.GetHeight();
			}
			else
				actualPatternHeight = 0;
		}
		else
		{
			// Calculate the patternheight based on the image or usedarea.
			if(image != null)
			{
				if (ActualUsedArea.y2 > 0)
					patternHeight = Math.min(newHeight, ActualUsedArea.y2);
				else
					patternHeight = Math.min(newHeight, image.GetHeight());
			}
			actualPatternHeight = patternHeight;
		}
		CalculatePatternCount();		
	}
	
	public void Paint(int Left,int Top,int Right,int Bottom, int PatternID) { 
		// Redirect to the Pattern-Offset full function
		Paint(Left,Top,Right,Bottom,PatternID,0,0, 0.0f,false,false);
	}
	public void Paint(float Left,float Top,float Right,float Bottom, int PatternID) { 
		// Redirect to the Pattern-Offset full function
		Paint((int)Left,(int)Top,(int)Right,(int)Bottom,PatternID,0,0, 0.0f,false,false);
	}
	
	public void Paint(int Left,int Top,int Right,int Bottom, float PatternID, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) {
		Paint(Left,Top,Right,Bottom,(int)PatternID, xOffset,yOffset, angle, flipX,flipY);
		// The whole frame is drawn first at full alpha, then the next frame on top with the
		// fractional alpha; for PatternID 2.25 frame 3 gets alpha*0.25.
		if(BlendFrames && PatternID != (int) PatternID && patternCount > 0)
		{
			float PrevAlpha = alpha;
			alpha *= (PatternID - (int)PatternID);
			// The modulo wraps the last frame back to frame 0, so this blend always loops and does
			// not look at BlendLoop.
			Paint(Left,Top,Right,Bottom,((int)PatternID+1)%patternCount, xOffset,yOffset, angle, flipX,flipY);
			// alpha is a member read by the int overload, so it is changed only around this call
			// and must be put back afterwards.
			alpha = PrevAlpha;
		}
	}
	
	public void Paint(int Left,int Top,int Right,int Bottom, float PatternID) { 
		// Redirect to the Pattern-Offset full function
		Paint(Left,Top,Right,Bottom,PatternID,0,0, 0.0f,false,false);
	}
	public void Paint(int Left,int Top,int Right,int Bottom, int PatternID, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) { 
		// Negative pattern ids pass this check; it only stops ids past the last whole pattern.
		if (image == null || PatternID>=patternCount)
			return;
		
		// Manipulate Texture source rect.
		srcRect.x1 = (int) (actualPatternWidth * (PatternID % horizontalPatterns) + xOffset);
		srcRect.y1 = (int)(actualPatternHeight * (PatternID / horizontalPatterns) + yOffset);
		// Displace by used area
		srcRect.x1 += ActualUsedArea.x1;
		srcRect.y1 += ActualUsedArea.y1;
		// Displace by the optimal texture size to draw
		srcRect.x2 = (int) Math.min(ActualUsedArea.x1+ActualUsedArea.x2, srcRect.x1 + actualPatternWidth);
		srcRect.y2 = (int) Math.min(ActualUsedArea.y1+ActualUsedArea.y2, srcRect.y1 + actualPatternHeight);
		
		// Manipulate rect and color
		targetRect.x1 = Left;
		targetRect.y1 = Top;
		targetRect.x2 = Right;
		targetRect.y2 = Bottom;
		
		srcColor.r = red;
		srcColor.g = green;
		srcColor.b = blue;
		srcColor.a = alpha;
		
		SECoreRendering.DrawSprite(image, srcRect, targetRect, srcColor, angle, flipX, flipY);
	}
	// Advanced - it is like paintAlphaSub but for UV
	public void PaintPatternSub(int Left,int Top,int Right,int Bottom, int PatternID, float x1,float y1, float x2,float y2) { 
		PaintPatternSub(Left,Top,Right,Bottom, PatternID, x1,y1,x2,y2,0,0,0.0f, false,false, 1.0f,1.0f,1.0f,1.0f);
	}

	public void PaintPatternSub(int Left,int Top,int Right,int Bottom, float PatternID, float x1,float y1, float x2,float y2, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY,float v1_alpha,float v2_alpha,float v3_alpha,float v4_alpha) { 
		if(BlendFrames && PatternID != (int) PatternID && patternCount > 0)
		{
			float PrevAlpha = alpha;
			// For PatternID 2.25 the coefficient is 0.25: frame 1 is drawn with alpha 0.75, frame
			// 2 with full alpha and frame 3 with alpha 0.25.
			float AlphaCoef = PatternID - (int)PatternID;
			// Paint pattern-1 with alpha (1-AlphaCoef) if pattern-1 exists
			if(PatternID-1>=0 || BlendLoop)
			{
				alpha = PrevAlpha * (1.0f - AlphaCoef);
				PaintPatternSub(Left,Top,Right,Bottom,(patternCount+(int)PatternID-1)%patternCount, x1,y1,x2,y2, xOffset,yOffset, angle, flipX,flipY, v1_alpha,v2_alpha,v3_alpha,v4_alpha);
				alpha = PrevAlpha;
			}
			// Paint pattern with the full alpha
			PaintPatternSub(Left,Top,Right,Bottom,(int)PatternID, x1,y1,x2,y2, xOffset,yOffset, angle, flipX,flipY, v1_alpha,v2_alpha,v3_alpha,v4_alpha);
			// paint pattern+1 with alpha AlphaCoef if pattern+1 exists
			if(1.0f+PatternID<patternCount || BlendLoop)
			{
				alpha = PrevAlpha * AlphaCoef;
				PaintPatternSub(Left,Top,Right,Bottom,((int)PatternID+1)%patternCount, x1,y1,x2,y2, xOffset,yOffset, angle, flipX,flipY, v1_alpha,v2_alpha,v3_alpha,v4_alpha);
				alpha = PrevAlpha;
			}
		}
		else
		// No blending, call it normally with integer casting
		PaintPatternSub(Left,Top,Right,Bottom,(int)PatternID, x1,y1,x2,y2, xOffset,yOffset, angle, flipX,flipY, v1_alpha,v2_alpha,v3_alpha,v4_alpha);
		
	}
	
	public void PaintPatternSub(int Left,int Top,int Right,int Bottom, int PatternID, float x1,float y1, float x2,float y2, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY, float v1_alpha, float v2_alpha, float v3_alpha, float v4_alpha) { 
		if (image == null || PatternID>=patternCount)
			return;
		
		// Manipulate Texture source rect.
		this.srcRect.x1 = (int) (actualPatternWidth * (PatternID % horizontalPatterns) + xOffset);
		this.srcRect.y1 = (int) (actualPatternHeight * (PatternID / horizontalPatterns) + yOffset);
		// Displace by used area
		this.srcRect.x1 += ActualUsedArea.x1 + actualPatternWidth * x1;
		this.srcRect.y1 += ActualUsedArea.y1 + actualPatternHeight* y1;
		// Displace by the optimal texture size to draw
		this.srcRect.x2 = this.srcRect.x1 + (int)(actualPatternWidth * (x2-x1));
		this.srcRect.y2 = this.srcRect.y1 + (int)(actualPatternHeight * (y2-y1));
		
		// Manipulate rect and color
		targetRect.x1 = Left;
		targetRect.y1 = Top;
		targetRect.x2 = Right;
		targetRect.y2 = Bottom;
		
		srcColor.r = red;
		srcColor.g = green;
		srcColor.b = blue;
		srcColor.a = alpha;
		
		SECoreRendering.DrawSprite(image, this.srcRect, targetRect, srcColor, angle, flipX, flipY, v1_alpha,v2_alpha,v3_alpha,v4_alpha);
	}
	
	// Advanced
	public void PaintSub(int Left,int Top,int Right,int Bottom,int x1,int y1, int x2, int y2, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) { 
		if (image == null)
		{
			return;
		}
		// Manipulate Texture source rect.
		srcRect.x1 = (int) ((float) x1 + xOffset);
		srcRect.y1 = (int)((float) y1 + yOffset);
		// Displace by used area
		srcRect.x1 += ActualUsedArea.x1;
		srcRect.y1 += ActualUsedArea.y1;
		// Displace by the optimal texture size to draw
		srcRect.x2 = (int) Math.min(ActualUsedArea.x1+ActualUsedArea.x2, (float) ActualUsedArea.x1 + xOffset + x2);
		srcRect.y2 = (int) Math.min(ActualUsedArea.y1+ActualUsedArea.y2, (float) ActualUsedArea.y1 + yOffset + y2);
		
		// Manipulate rect and color
		targetRect.x1 = Left;
		targetRect.y1 = Top;
		targetRect.x2 = Right;
		targetRect.y2 = Bottom;
		
		srcColor.r = red;
		srcColor.g = green;
		srcColor.b = blue;
		srcColor.a = alpha;
		
		SECoreRendering.DrawSprite(image, srcRect, targetRect, srcColor, angle, flipX, flipY);
	}

	// ----------- Quad Paint with UV
	public void Paint(float v1_x,float v1_y,float v2_x,float v2_y,float v3_x, float v3_y,float v4_x,float v4_y, float PatternID, SECore.UV_Spin uvDirection, int xOffset, int yOffset, boolean flipH, boolean flipV) { 
		Paint(v1_x,v1_y,v2_x,v2_y,v3_x,v3_y,v4_x,v4_y, (int)PatternID, uvDirection,xOffset,yOffset, flipH,flipV);
		if(BlendFrames && PatternID != (int) PatternID && patternCount > 0)
		{
			float PrevAlpha = alpha;
			alpha *= (PatternID - (int)PatternID);
			Paint(v1_x,v1_y,v2_x,v2_y,v3_x,v3_y,v4_x,v4_y, ((int)PatternID+1)%patternCount, uvDirection,xOffset,yOffset, flipH,flipV);
			alpha = PrevAlpha;
		}
	
	}
	public void Paint(float v1_x,float v1_y,float v2_x,float v2_y,float v3_x, float v3_y,float v4_x,float v4_y, int PatternID) { 
		Paint(v1_x,v1_y,v2_x,v2_y,v3_x,v3_y,v4_x,v4_y, PatternID, SECore.UV_Spin.Spin_CW,0,0, false,false);
	}
	public void Paint(float v1_x,float v1_y,float v2_x,float v2_y,float v3_x, float v3_y,float v4_x,float v4_y, int PatternID, SECore.UV_Spin uvDirection, int xOffset, int yOffset, boolean flipH, boolean flipV) { 
		if (image == null || PatternID >= patternCount)
			return;
		
		
		// Manipulate Texture source rect.
		srcRect.x1 = (int) (actualPatternWidth * (PatternID % horizontalPatterns) + xOffset);
		srcRect.y1 = (int)(actualPatternHeight * (PatternID / horizontalPatterns) + yOffset);
		// Displace by used area
		srcRect.x1 += ActualUsedArea.x1;
		srcRect.y1 += ActualUsedArea.y1;
		// Displace by the optimal texture size to draw
		srcRect.x2 = (int) Math.min(ActualUsedArea.x1+ActualUsedArea.x2,srcRect.x1+actualPatternWidth);
		srcRect.y2 = (int) Math.min(ActualUsedArea.y1+ActualUsedArea.y2,srcRect.y1+actualPatternHeight);
		
		if(flipH)
		{
			// Inverts U
			int auxValue = srcRect.x1;
			// Swapping the edges makes the source rect run backwards, which mirrors the UVs the
			// quad is built from.
			srcRect.x1 = srcRect.x2;
			srcRect.x2 = auxValue;
		}
		
		if(flipV)
		{
			// Inverts V
			int auxValue = srcRect.y1;
			srcRect.y1 = srcRect.y2;
			srcRect.y2 = auxValue;
		}
		
		// Convert the texturerect to a bunch of UVs and draw the quad
		SECoreRendering.DrawQuad(srcRect,new TVec2(v1_x,v1_y),new TVec2(v2_x,v2_y),new TVec2(v3_x,v3_y),new TVec2(v4_x,v4_y),new TColor(red,green,blue,alpha), image, uvDirection );
	}

	// ----------- Quad Paint with UV
	// Quad paint using a sub-area of the pattern; top, left, bottom and right are fractions of the pattern size
	public void Paint(float v1_x, float v1_y, float v2_x, float v2_y, float v3_x, float v3_y, float v4_x, float v4_y, float top, float left, float bottom, float right, int PatternID) { 
		Paint(v1_x,v1_y,v2_x,v2_y,v3_x,v3_y,v4_x,v4_y,top,left,bottom,right,PatternID, SECore.UV_Spin.Spin_CW,0,0,false,false);
	}
	public void Paint(float v1_x, float v1_y, float v2_x, float v2_y, float v3_x, float v3_y, float v4_x, float v4_y, float top, float left, float bottom, float right, float PatternID, SECore.UV_Spin uvDirection, int uvXOffset, int uvYOffset, boolean flipH, boolean flipV) {
		Paint(v1_x,v1_y,v2_x,v2_y,v3_x,v3_y,v4_x,v4_y,top,left,bottom,right,(int)PatternID, uvDirection,uvXOffset,uvYOffset,flipH, flipV);
		if(BlendFrames && PatternID != (int) PatternID && patternCount > 0)
		{
			float PrevAlpha = alpha;
			alpha *= (PatternID - (int)PatternID);
			Paint(v1_x,v1_y,v2_x,v2_y,v3_x,v3_y,v4_x,v4_y,top,left,bottom,right,((int)PatternID+1)%patternCount, uvDirection,uvXOffset,uvYOffset,flipH, flipV);
			alpha = PrevAlpha;
		}		
	}
	public void Paint(float v1_x, float v1_y, float v2_x, float v2_y, float v3_x, float v3_y, float v4_x, float v4_y, float top, float left, float bottom, float right, int PatternID, SECore.UV_Spin uvDirection, int uvXOffset, int uvYOffset, boolean flipH, boolean flipV) { 
		if (image == null || PatternID >= patternCount)
			return;
		
		
		// Manipulate Texture source rect.
		srcRect.x1 = (int) (actualPatternWidth * (PatternID % horizontalPatterns) + uvXOffset);
		// left and top are fractions of the pattern size and are added after the int cast of the
		// grid position, so the sub-area is added as a float and truncated on assignment.
		srcRect.x1 += ActualUsedArea.x1 + actualPatternWidth * left;
		srcRect.y1 = (int)(actualPatternHeight * (PatternID / horizontalPatterns) + uvYOffset);
		srcRect.y1 += ActualUsedArea.y1 + actualPatternHeight* top;
		// Displace by the optimal texture size to draw
		srcRect.x2 = (int) Math.min(ActualUsedArea.x1+ActualUsedArea.x2, srcRect.x1 + actualPatternWidth * (right-left));
		srcRect.y2 = (int)Math.min(ActualUsedArea.y1+ActualUsedArea.y2,srcRect.y1 + actualPatternHeight* (bottom-top));
		
		// Flip the image
		if(flipH)
		{
			// Inverts U
			int auxValue = srcRect.x1;
			srcRect.x1 = srcRect.x2;
			srcRect.x2 = auxValue;
		}
		
		if(flipV)
		{
			// Inverts V
			int auxValue = srcRect.y1;
			srcRect.y1 = srcRect.y2;
			srcRect.y2 = auxValue;
		}
		
		// Convert the texturerect to a bunch of UVs and draw the quad
		SECoreRendering.DrawQuad(srcRect,new TVec2(v1_x,v1_y),new TVec2(v2_x,v2_y),new TVec2(v3_x,v3_y),new TVec2(v4_x,v4_y),new TColor(red,green,blue,alpha), image, uvDirection);
	}


	// -- ALPHA METHODS
	public void PaintAlpha(float alpha,int Left,int Top,int Right,int Bottom, int PatternID) { 
		// Redirect to the Pattern-Offset full function
		PaintAlpha(alpha, Left,Top,Right,Bottom,PatternID,0,0, 0.0f,false,false);
	}
	public void PaintAlpha(float alpha,float Left,float Top,float Right,float Bottom, int PatternID) { 
		// Redirect to the Pattern-Offset full function
		PaintAlpha(alpha, (int)Left,(int)Top,(int)Right,(int)Bottom,PatternID,0,0, 0.0f, false,false);
	}
	
	public void PaintAlpha(float alpha,int Left,int Top,int Right,int Bottom,float PatternID, int xOffset, int yOffset,float angle, boolean flipX, boolean flipY) {
		if(BlendFrames && PatternID != (int) PatternID && patternCount > 0)
		{
			// Here alpha is a parameter and not the member, so the parts get scaled alphas without
			// saving and restoring any state.
			float AlphaCoef = (PatternID - (int)PatternID);
			// Paint pattern-1 with alpha (1-AlphaCoef) if pattern-1 exists
			if(BlendLoop || PatternID-1>=0)
				PaintAlpha(alpha * (1.0f - AlphaCoef),Left,Top,Right,Bottom, (patternCount+(int)PatternID-1)%patternCount, xOffset, yOffset, angle, flipX,flipY);
			// Paint pattern with the full alpha
			PaintAlpha(alpha,Left,Top,Right,Bottom, (int)PatternID, xOffset, yOffset, angle, flipX,flipY);
			// paint pattern+1 with alpha AlphaCoef
			if(BlendLoop || 1.0f+PatternID<patternCount)
				PaintAlpha(alpha*AlphaCoef, Left,Top,Right,Bottom, ((int)PatternID+1)%patternCount, xOffset, yOffset, angle, flipX,flipY);
		}
		else
		// No blending, call it normally with integer casting
		PaintAlpha(alpha,Left,Top,Right,Bottom, (int)PatternID, xOffset, yOffset, angle,flipX, flipY);
	}
	
	
	public void PaintAlpha(float alpha,int Left,int Top,int Right,int Bottom, int PatternID, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) { 
		if (image == null || PatternID>=patternCount)
			return;
		
		// Set bounds for alpha
		alpha = Math.min(1,alpha);
		
		// Manipulate Texture source rect.
		srcRect.x1 = (int) (actualPatternWidth * (PatternID % horizontalPatterns) + xOffset);
		srcRect.y1 = (int) (actualPatternHeight * (PatternID / horizontalPatterns) + yOffset);
		// Displace by used area
		srcRect.x1 += ActualUsedArea.x1;
		srcRect.y1 += ActualUsedArea.y1;
		// Displace by the optimal texture size to draw
		srcRect.x2 = (int) Math.min(ActualUsedArea.x1+ActualUsedArea.x2, srcRect.x1+actualPatternWidth);
		srcRect.y2 = (int) Math.min(ActualUsedArea.y1+ActualUsedArea.y2, srcRect.y1+actualPatternHeight);
		
		// Manipulate rect and color
		targetRect.x1 = Left;
		targetRect.y1 = Top;
		targetRect.x2 = Right;
		targetRect.y2 = Bottom;
		
		srcColor.r = red;
		srcColor.g = green;
		srcColor.b = blue;
		srcColor.a = alpha;
		
		SECoreRendering.DrawSprite(image, srcRect, targetRect, srcColor, angle, flipX, flipY);
	}
	
	// Advanced
	public void PaintAlphaSub(float alpha,int Left,int Top,int Right,int Bottom,int x1,int y1, int x2, int y2, int xOffset, int yOffset, float angle, boolean flipX, boolean flipY) { 
		if (image == null)
		{
			return;
		}
		
		// Set bounds for alpha
		alpha = Math.min(1,alpha);
		
		// Manipulate Texture source rect.
		srcRect.x1 = (int) ((float) x1 + xOffset);
		srcRect.y1 = (int)((float) y1 + yOffset);
		// Displace by used area
		srcRect.x1 += ActualUsedArea.x1;
		srcRect.y1 += ActualUsedArea.y1;
		// Displace by the optimal texture size to draw
		srcRect.x2 = (int) Math.min(ActualUsedArea.x1+ActualUsedArea.x2, (float) ActualUsedArea.x1 + xOffset + x2);
		srcRect.y2 = (int) Math.min(ActualUsedArea.y1+ActualUsedArea.y2, (float) ActualUsedArea.y1 + yOffset + y2);
		
		// Manipulate rect and color
		targetRect.x1 = Left;
		targetRect.y1 = Top;
		targetRect.x2 = Right;
		targetRect.y2 = Bottom;
		
		srcColor.r = red;
		srcColor.g = green;
		srcColor.b = blue;
		srcColor.a = alpha;
		
		SECoreRendering.DrawSprite(image, srcRect, targetRect, srcColor, angle, flipX, flipY);
	}
	
	// ----------- Quad PaintAlpha with UV
	public void PaintAlpha(float alpha,float v1_x,float v1_y,float v2_x,float v2_y,float v3_x, float v3_y,float v4_x,float v4_y, float PatternID, SECore.UV_Spin uvDirection, int xOffset, int yOffset, boolean flipH, boolean flipV) { 
		PaintAlpha(alpha,v1_x,v1_y,v2_x,v2_y,v3_x,v3_y,v4_x,v4_y,(int)PatternID, uvDirection,xOffset,yOffset, flipH,flipV);

		if(BlendFrames && PatternID != (int) PatternID && patternCount > 0)
		{
			// This quad path blends only toward the next frame and wraps past the last one without
			// checking BlendLoop.
			float AlphaCoef = PatternID - (int)PatternID;
			// Paint pattern with new alpha
			PaintAlpha(alpha*AlphaCoef, v1_x,v1_y,v2_x,v2_y,v3_x,v3_y,v4_x,v4_y, ((int)PatternID+1)%patternCount, uvDirection,xOffset,yOffset, flipH,flipV);
		}
	}
	public void PaintAlpha(float alpha,float v1_x,float v1_y,float v2_x,float v2_y,float v3_x, float v3_y,float v4_x,float v4_y, int PatternID, SECore.UV_Spin uvDirection, int xOffset, int yOffset, boolean flipH, boolean flipV) { 
		if (image == null || PatternID >= patternCount)
			return;
		
		// Set bounds for alpha
		alpha = Math.min(1,alpha);
				
		// Manipulate Texture source rect.
		srcRect.x1 = (int) (actualPatternWidth * (PatternID % horizontalPatterns) + xOffset);
		srcRect.y1 = (int) (actualPatternHeight * (PatternID / horizontalPatterns) + yOffset);
		// Displace by used area
		srcRect.x1 += ActualUsedArea.x1;
		srcRect.y1 += ActualUsedArea.y1;
		// Displace by the optimal texture size to draw
		srcRect.x2 = (int) Math.min(ActualUsedArea.x1+ActualUsedArea.x2,srcRect.x1+actualPatternWidth);
		srcRect.y2 = (int) Math.min(ActualUsedArea.y1+ActualUsedArea.y2,srcRect.y1+actualPatternHeight);
		
		if(flipH)
		{
			// Inverts U
			int auxValue = srcRect.x1;
			srcRect.x1 = srcRect.x2;
			srcRect.x2 = auxValue;
		}
		
		if(flipV)
		{
			// Inverts V
			int auxValue = srcRect.y1;
			srcRect.y1 = srcRect.y2;
			srcRect.y2 = auxValue;
		}
		
		// Convert the texturerect to a bunch of UVs and draw the quad
		SECoreRendering.DrawQuad(srcRect,new TVec2(v1_x,v1_y),new TVec2(v2_x,v2_y),new TVec2(v3_x,v3_y),new TVec2(v4_x,v4_y),new TColor(red,green,blue,alpha), image, uvDirection);
	}
	

	// ----------- Quad ADVANCED PaintAlpha with UV
	public void PaintAlpha(float alpha, float v1_x, float v1_y, float v2_x, float v2_y, float v3_x, float v3_y, float v4_x, float v4_y, float top, float left, float bottom, float right, float PatternID, SECore.UV_Spin uvDirection, int uvXOffset, int uvYOffset, boolean flipH, boolean flipV) { 
		PaintAlpha(alpha,v1_x,v1_y,v2_x,v2_y,v3_x,v3_y,v4_x,v4_y, top,left,bottom,right,(int)PatternID, uvDirection,uvXOffset,uvYOffset, flipH, flipV);
		
		if(BlendFrames && PatternID != (int) PatternID && patternCount > 0)
		{
			float AlphaCoef = PatternID - (int)PatternID;
			// Paint pattern with new alpha
			PaintAlpha(alpha*AlphaCoef, v1_x,v1_y,v2_x,v2_y,v3_x,v3_y,v4_x,v4_y, top,left,bottom,right, ((int)PatternID+1)%patternCount, uvDirection,uvXOffset,uvYOffset, flipH, flipV);
		}
	}
	public void PaintAlpha(float alpha, float v1_x, float v1_y, float v2_x, float v2_y, float v3_x, float v3_y, float v4_x, float v4_y, float top, float left, float bottom, float right, int PatternID, SECore.UV_Spin uvDirection, int uvXOffset, int uvYOffset, boolean flipH, boolean flipV) { 
		if (image == null || PatternID >= patternCount)
			return;
		
		// Set bounds for alpha
		alpha = Math.min(1,alpha);
		
		// Manipulate Texture source rect.
		srcRect.x1 = (int) (actualPatternWidth * (PatternID % horizontalPatterns) + uvXOffset);
		srcRect.x1 += ActualUsedArea.x1 + actualPatternWidth * left;
		srcRect.y1 = (int)(actualPatternHeight * (PatternID / horizontalPatterns) + uvYOffset);
		srcRect.y1 += ActualUsedArea.y1 + actualPatternHeight* top;
		// Displace by the optimal texture size to draw
		srcRect.x2 = (int) Math.min(ActualUsedArea.x1+ActualUsedArea.x2, srcRect.x1 + (actualPatternWidth * (right-left)));
		srcRect.y2 = (int) Math.min(ActualUsedArea.y1+ActualUsedArea.y2,srcRect.y1+(actualPatternHeight* (bottom-top)));
		
		// Flip the image
		if(flipH)
		{
			int auxValue = srcRect.x1;
			srcRect.x1 = srcRect.x2;
			srcRect.x2 = auxValue;
		}
		
		if(flipV)
		{
			int auxValue = srcRect.y1;
			srcRect.y1 = srcRect.y2;
			srcRect.y2 = auxValue;
		}
		
		// Convert the texturerect to a bunch of UVs and draw the quad
		SECoreRendering.DrawQuad(srcRect,new TVec2(v1_x,v1_y),new TVec2(v2_x,v2_y),new TVec2(v3_x,v3_y),new TVec2(v4_x,v4_y),new TColor(red,green,blue,alpha), image, uvDirection);
	}
	public void SetColor(float r,float g,float b,float a) { alpha = a; red = r; green = g; blue = b; };
	public void SetUsedArea(int left, int top, int width, int height) { 
		// UsedArea keeps the requested values relative to the image; ActualUsedArea is shifted
		// into texture space and clamped.
		UsedArea.x1 = ActualUsedArea.x1 = left;
		UsedArea.y1 = ActualUsedArea.y1 = top;
		UsedArea.x2 = ActualUsedArea.x2 = width;
		UsedArea.y2 = ActualUsedArea.y2 = height;
		if (image != null) {
			// Normalize the image rect
			ActualUsedArea.x1 += image.GetLeft();
			ActualUsedArea.y1 += image.GetTop();
			
			ActualUsedArea.x1 = Math.min(ActualUsedArea.x1,image.GetRight());
			ActualUsedArea.y1 = Math.min(ActualUsedArea.y1,image.GetBottom());
			
			// 0 means use the full image; otherwise the width is cut so the area ends at the
			// image's right edge.
			if(width != 0)
				ActualUsedArea.x2 = Math.min(image.GetRight()-ActualUsedArea.x1,width);
			else
				ActualUsedArea.x2 = image.GetWidth();
			
			if(height != 0)
				ActualUsedArea.y2 = Math.min(image.GetBottom()-ActualUsedArea.y1,height);
			else
				ActualUsedArea.y2 = image.GetHeight();
			
			// Reapply patternHeight and patternWidth to recalculate the patterns for the new area
			// (the SetPattern methods also recalculate the pattern count)
			SetPatternHeight(patternHeight);
			SetPatternWidth(patternWidth);
		}
	};
	public void SetFrameBlending() { SetFrameBlending(true,true); }
	public void SetFrameBlending(boolean enable) { SetFrameBlending(enable,true);};
	public void SetFrameBlending(boolean enable,boolean enableLoop) { BlendFrames = enable; BlendLoop = enableLoop;}
	
	/**
	 * Returns null for ids at or past patternCount, and also whenever patternCount is 0.
	 */
	public TRect GetFrameRect(int frame) {
		TRect rect = null;
		if (frame<patternCount) {
			rect = new TRect();
			
			rect.x1 = (int)(actualPatternWidth * (frame % horizontalPatterns));
			rect.y1 = (int)(actualPatternHeight * (frame / horizontalPatterns));
			rect.x1 += ActualUsedArea.x1;
			rect.y1 += ActualUsedArea.y1;
			rect.x2 = (int) Math.min(ActualUsedArea.x1+ActualUsedArea.x2, rect.x1+actualPatternWidth);
			rect.y2 = (int) Math.min(ActualUsedArea.y1+ActualUsedArea.y2, rect.y1+actualPatternHeight);
		}
		return rect;
	}
	
	public float GetPatternWidth() { return patternWidth; }
	public float GetPatternHeight() { return patternHeight; }
	public int GetPatternCount() { return patternCount; }
	
	/**
	 * With a single pattern the whole image width is given, even if a used area is set.
	 */
	public int GetWidth() { return (image==null?0:(patternCount > 1? (int)actualPatternWidth:image.GetWidth())); }
	public int GetHeight() { return (image==null?0:(patternCount> 1? (int)actualPatternHeight:image.GetHeight())); }
	
	// -------------------------------------------------------------
	// -------------------------------------------------------------
	// Constructor
	public CSEAnimation() {
		// Default modulation color: white, fully opaque
		SetColor(1.0f,1.0f,1.0f,1.0f);
		// Do not enable frame blending by default
		BlendFrames = false;
		// Looping is on by default, so once blending is enabled the last frame blends into the
		// first.
		BlendLoop = true;
		
		
	}
}
