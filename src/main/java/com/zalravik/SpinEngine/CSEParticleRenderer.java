/*
 * Draws an array of CSE2dParticle records as individually transformed textured quads through the
 * OpenGL ES 1 fixed-function pipeline. Draw flushes pending geometry, binds the texture and blend
 * mode and works out the usable UV area, then per particle skips off-screen ones, picks its
 * sprite-sheet cell from mFrame, writes its colour into the centred static vertex buffer and
 * flushes it under pushed texture and modelview matrices. SetTexture must be called before Draw.
 * The scratch fields are static, so every renderer shares them.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.AppView;
import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TVertexSet;

import javax.microedition.khronos.opengles.GL10;

public class CSEParticleRenderer {    
    public static class CSE2dParticle {
        public TVec2 mPosition = new TVec2();
        public TVec2 mUp   = new TVec2();
        public TVec2 mScale= new TVec2();

        public TColor mColor = new TColor();
        public float  mRotation  = 0.0f;     
        public int    mFrame     = 0;        
    };
    
    public void Draw(CSE2dParticle[] particles, int particle_count, TVec2 view_point, float aspect_ratio)
    {
    	SECoreRendering.Flush();
    	SECoreRendering.ChangeTexture(mTexture);
    	SECoreRendering.ChangeBlendMode(mBlendMode);
    	
    	TPoint size;    	

    	if (mTexture.texture !=null)
    		size = mTexture.texture.GetInternalSize();
    	else size = new TPoint(1,1);
    	
    	// Half-texel inset keeps sampling off neighbouring cells; with an internal width of 256 it
    	// is about 0.00195.
    	float x_offset = 0.5f/size.x;
    	float y_offset = 0.5f/size.y;
    	
    	// Reduces to pattern width over internal width: a 32-pixel cell in a 256-wide texture
    	// spans 0.125 in UV.
    	float width_offset = (float)patternWidth/mTexture.GetWidth() * ((float)mTexture.GetWidth()/mTexture.GetInternalSize().x);
    	float height_offset = (float)patternHeight/mTexture.GetHeight() * ((float)mTexture.GetHeight()/mTexture.GetInternalSize().y);
    	
    	usedUV.x1 = mTexture.usedArea.x1;
    	usedUV.y1 = mTexture.usedArea.y1;
    	usedUV.x2 = mTexture.usedArea.x2;
    	usedUV.y2 = mTexture.usedArea.y2;
    	
    	
    	// With no pattern the whole used area is one image, inset once here; with a pattern each
    	// cell is inset inside the loop instead.
    	if(patternWidth==0 && patternHeight==0){
    		usedUV.x1+=x_offset;
    		usedUV.y1+=y_offset;
    		usedUV.x2-=x_offset;
    		usedUV.y2-=y_offset;
    	}
    	SECore.UVRect currentUV;
        for(int i=0; i<particle_count;i++)
        {
            TVertexSet vbuffer = SECoreRendering.GetStaticBufferCentered();
            CSE2dParticle part = particles[i];   
            
            cullPos.x = SECoreRendering.GetXOffset()+part.mPosition.x+view_point.x;
            cullPos.y = SECoreRendering.GetYOffset()+part.mPosition.y+view_point.y;
            // Culls with half the larger scale as radius, at the same screen position the
            // modelview translate uses below.
            if (!OnScreen(cullPos, 0.5f*Math.max(part.mScale.x, part.mScale.y))){
            	continue;
            }
            currentUV = new SECore.UVRect(usedUV);
            
            if(patternWidth!=0 || patternHeight!=0 ){
	            // Cells are numbered row by row: a 128-pixel width with 32-pixel patterns gives 4
	            // columns, so frame 6 is column 2, row 1.
	            int width_frames = mTexture.GetWidth()/patternWidth;
	            int xpos = part.mFrame%width_frames;
	            int ypos = part.mFrame/width_frames;
	            			           
	            currentUV.x1 += xpos*width_offset;
		    	currentUV.y1 += ypos*height_offset;	  
	            currentUV.x2 = currentUV.x1+width_offset;
	            currentUV.y2 = currentUV.y1+height_offset;
	            
            	currentUV.x1 += x_offset;
    	        currentUV.y1 += y_offset;
    	        currentUV.x2 -= x_offset;
    	        currentUV.y2 -= y_offset;
            }              
            
            // All four vertices share one RGBA; a channel of 1.0 becomes 255, held in the signed
            // byte as -1, the same bit pattern.
            pColor[0] = pColor[4] = pColor[8] = pColor[12] = (byte)(part.mColor.r*255.0f);
            pColor[1] = pColor[5] = pColor[9] = pColor[13] = (byte)(part.mColor.g*255.0f);
            pColor[2] = pColor[6] = pColor[10]= pColor[14] = (byte)(part.mColor.b*255.0f);
            pColor[3] = pColor[7] = pColor[11]= pColor[15] = (byte)(part.mColor.a*255.0f);
            
            vbuffer.colorData.position(0);
            vbuffer.colorData.put(pColor);
            
    	    AppView.appGL.glMatrixMode(GL10.GL_TEXTURE);
    	    AppView.appGL.glPushMatrix();
    	    AppView.appGL.glLoadIdentity();
    	    
    	    // The texture matrix maps a coordinate t to x1 plus t times the cell width, and
    	    // likewise for y, so unit-range texture coordinates land inside currentUV.
    	    AppView.appGL.glTranslatef(currentUV.x1,currentUV.y1,0.0f);
    	    AppView.appGL.glScalef(currentUV.GetWidth(),currentUV.GetHeight(),0.0f);
    	    
    	    AppView.appGL.glMatrixMode(GL10.GL_MODELVIEW);    	    
    	    AppView.appGL.glPushMatrix();    	    
    	    AppView.appGL.glTranslatef(SECoreRendering.GetXOffset()+part.mPosition.x+view_point.x,SECoreRendering.GetYOffset()+part.mPosition.y+view_point.y,0.0f);
       	    AppView.appGL.glRotatef(part.mRotation,0.0f,0.0f,1.0f);
       	    AppView.appGL.glScalef(part.mScale.x,part.mScale.y,1.0f);

    	    // Flushing while both matrices are pushed draws this quad alone with its own
    	    // transform; the pops restore both and leave modelview current.
    	    SECoreRendering.Flush();
    	    AppView.appGL.glPopMatrix();
    	    
    	    AppView.appGL.glMatrixMode(GL10.GL_TEXTURE);
    	    AppView.appGL.glPopMatrix();
    	    AppView.appGL.glMatrixMode(GL10.GL_MODELVIEW);
        }
    }    
    
    public void SetBlendMode(TRenderer.EBlendMode blend_mode)
    {
        mBlendMode = blend_mode;
    }
    
    public void SetTexture(CSETexture mTex)
    {
        mTexture = mTex;        
    }
    
    public void SetPatternSize(int width, int height)
    {
        patternWidth = width;
        patternHeight = height;
    }
    
    public CSETexture GetTexture(){
    	return mTexture;
    }
    
    public boolean OnScreen(TVec2 mPosition, float scale) {
    	if (mPosition.x-scale>SECoreRendering.GetScreenWidth())
    		return false;
    	if (mPosition.x+scale<0)
    		return false;
    	if (mPosition.y-scale>SECoreRendering.GetScreenHeight())
    		return false;
    	if (mPosition.y+scale<0)
    		return false;
    	return true;
    }
    
    private CSETexture mTexture;
    private TRenderer.EBlendMode mBlendMode = TRenderer.EBlendMode.kBlendAdditiveAlpha;
    private int patternWidth;
    private int patternHeight;
    
    private static SECore.UVRect usedUV = new SECore.UVRect();
    private static byte[] pColor = new byte[16];
    private static TVec2 cullPos = new TVec2();
};
