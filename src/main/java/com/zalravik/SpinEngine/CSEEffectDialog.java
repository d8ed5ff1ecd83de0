/*
 * Provides a base for modal dialogs whose subclasses drive an opening and closing effect through
 * overridable hooks. On a first step, Draw and PostDraw send rendering into the two capture
 * buffers, run the init hooks and the optional first-draw event, and disable the child windows.
 * OnTaskAnimate then calls UpdateEffect on every frame until it reports completion: the end of a
 * pop-in re-enables the children and may start an expiry countdown, and the end of a pop-out
 * disables the dialog. The constructor leaves State static and FirstStep false, so the capture
 * path runs only after both are set.
 */
package com.zalravik.SpinEngine;

import android.util.Log;

import com.zalravik.iEngine.TColor;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TRenderer;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

/*
 *  Modal dialog that captures the screen into BackBuffer and its own contents into FrontBuffer
 *  on the first frame, then runs a pop-in / pop-out effect driven by UpdateEffect.
 */
public class CSEEffectDialog extends CSEWindow
{
	public	enum Effect_State {Effect_Static,Effect_PopIn,Effect_PopOut};
	private SECore.CSEEvent								OnFirstDraw=null;
	protected CSEAnimation								FrontBuffer=new CSEAnimation();
	protected CSEAnimation								BackBuffer=new CSEAnimation();
	protected Effect_State								State;
	protected boolean									FirstStep;// true until the initial buffers have been captured
	protected TVec2										Resize;						
    /**
     * The interval is the countdown length, reduced by SECore.FRAME_DELAY on each static frame;
     * Lifetime is what remains, and 0 means no countdown is running.
     */
    private int											AutoExpireInterval;
    private int			                                Lifetime;
    /**
     * When set during a pop-in, the captured background is drawn full screen under the dialog and
     * the window is made opaque.
     */
    protected boolean									becomeOpaque;
	protected  boolean UpdateEffect(){return false;}// returns true while the effect is still running
	protected   void UpdateStatic(){}// called every frame while the dialog is static
	/**
	 * Called once when a Lifetime countdown reaches 0.
	 */
	protected		   void TimerExpired(){} 
	// Do initial stuff here
	protected   void OnDrawInit(){} // use to initialize effect parameters,etc.
	protected	void OnPostDrawInit(){}
	// Do any drawing that depends on the effect here
	protected  void OnDraw (){}
	protected	void OnPostDraw(){}

	 /**
	  * Releases both buffer images when the object is finalized.
	  */
	 @Override
	public void finalize()
	{
		FrontBuffer.SetImage(null);
		BackBuffer.SetImage(null);
	}
	  /**
	   * Constructor for CSEEffectDialog
	   */
	   public CSEEffectDialog()
	   {
	    FrontBuffer.SetImage(CSETexture.CreateBuffer());
	    BackBuffer.SetImage(CSETexture.CreateBuffer());
	    State=Effect_State.Effect_Static;
	    FirstStep=false;
	    Resize=new TVec2(1.0f,1.0f);
	    AutoExpireInterval=0;
		Lifetime=0;
		becomeOpaque=false;
		AutoDelete=true;
		SetModal(true);
	}
 @Override
public void Draw() {
  // On a first step the screen is captured into BackBuffer before the init hook runs; on later
  // frames the captured background is repainted under the dialog during an opaque pop-in.
  if (FirstStep) {
	  GrabInitialBuffers();
	  		SECoreRendering.ChangeBlendMode();
		SetDrawPosition();
      OnDrawInit();
  }
  else {
	  SECoreRendering.ChangeBlendMode();
      SetDrawPosition();
      if(becomeOpaque && State==Effect_State.Effect_PopIn)
      {
    	  SECoreRendering.SetDrawingOffset(); 
    	    TRect fsRect = new TRect(0,0,(int)SECoreRendering.GetScreenWidth(),(int)SECoreRendering.GetScreenHeight());
     	    SECoreRendering.DrawSprite(BackBuffer.GetImage(),
     	    			fsRect,
     	    			new TColor(1.0f,1.0f,1.0f,1.0f),
     	    			0.0f,
     	    			false,false); 
      }
      OnDraw();
  }
}
private void GrabInitialBuffers() {
	TRenderer.GetInstance().SetCaptureTexture(BackBuffer.GetImage().texture);
	SECoreRendering.ForceRedraw();
  if (becomeOpaque && State==Effect_State.Effect_PopIn)
    SetOpaque(true);           	
}
@Override
public void PostDraw()
{
	if(FirstStep)
	{
		// A first step in the static state has no effect to prepare, so it is logged and dropped.
		if (State==Effect_State.Effect_Static) {
			Log.e("SpinEngine","This should never happen\n");
			FirstStep=false;
		}
		else {

			OnPostDraw();
			// Capture switches to FrontBuffer for the dialog's own contents, with the background
			// painted under them during a pop-in.
			TRenderer.GetInstance().SetCaptureTexture(FrontBuffer.GetImage().texture);
			SECoreRendering.ForceRedraw();
			 SetDrawPosition();
			 if(State==Effect_State.Effect_PopIn)
			 {
			      SECoreRendering.SetDrawingOffset();
			       TRect fsRect = new TRect(0,0,(int)SECoreRendering.GetScreenWidth(),(int)SECoreRendering.GetScreenHeight());
		     	    SECoreRendering.DrawSprite(BackBuffer.GetImage(),fsRect,
		     	    			new TColor(1f,1f,1f,1f),
		     	    			0.0f,
		     	    			false,false); 
			 }
			 OnPostDrawInit();
		  	 if(OnFirstDraw != null)     		// It's the first time through; call event function to initialize 
		  		 OnFirstDraw.Process();
			// Children stay disabled while the effect runs; OnTaskAnimate enables them again when
			// the pop-in ends.
			ChildSpider.OnProcess=new SECore.CSEWindowEvent() {
				
				@Override
				public void Process(TWindow child, Object thisPtr) {
	   	 			CSEEffectDialog.DisableChildren(child,thisPtr);
				}
			};
		 	ForEachChild(ChildSpider,false);
			FirstStep=false; 
		}
	}
	else{
	    SetDrawPosition();
	    OnPostDraw();
	}
}
 
@Override
public boolean OnTaskAnimate() {
  boolean result=false;
  if(State!=Effect_State.Effect_Static)            //Only update while popping in or out
  {
	  // UpdateEffect runs even while the dialog is disabled, but the state only advances while it
	  // is enabled.
	  boolean stillUpdating=UpdateEffect();
      if(IsEnabled())
      {
          if(State==Effect_State.Effect_PopIn)
          {
              if(!stillUpdating)
              {
                  State=Effect_State.Effect_Static;
				ChildSpider.OnProcess=new SECore.CSEWindowEvent() {
					
					@Override
					public void Process(TWindow child, Object thisPtr) {
	   	 			CSEEffectDialog.EnableChildren(child,thisPtr);
					}
				};
				ForEachChild(ChildSpider,false);
	            // The countdown starts only after the pop-in finishes and uses the most recent
	            // interval.
	            if(AutoExpireInterval!=0)
	            	  Lifetime=AutoExpireInterval;  
              }
          }
          else
          {
              if(!stillUpdating)
              {
                  State=Effect_State.Effect_Static;
                  // The end of a pop-out disables the dialog and returns false.
                  Disable();
                  return result;
              }
          }
          result=true;
      }
  }
  else {
	  UpdateStatic();
	  if(Lifetime!=0)
	  {
		  // Clamped at 0 so TimerExpired fires once per countdown: an interval of 1000 with a
		  // FRAME_DELAY of 16 leaves 8 after 62 frames and reaches 0 on the 63rd.
		  Lifetime=Math.max(0, Lifetime-SECore.FRAME_DELAY);
		  if(Lifetime==0)
			  TimerExpired();
	  }
	  result=true;	
  }
  return result;
}
/**
 * While static the countdown restarts at once; otherwise the new interval takes effect when a
 * pop-in completes.
 */
public void SetAutoExpireInterval(int newInterval){AutoExpireInterval=newInterval;if(State==Effect_State.Effect_Static){Lifetime=newInterval;}}
public int GetLifetime(){return Lifetime;}
public void SetBecomeOpaque(boolean value){becomeOpaque=value;}
public void SetOnFirstDraw(SECore.CSEEvent value) {OnFirstDraw=value;}
public SECore.CSEEvent GetOnFirstDraw(){return OnFirstDraw;}
}
