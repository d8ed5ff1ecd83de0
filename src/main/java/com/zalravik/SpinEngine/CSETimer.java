/*
 * Turns window animation ticks into a timer: each tick runs the tick callback and allows one
 * paint, which Draw performs at the window's screen position; Enable and Disable start and stop
 * the ticks using the stored interval.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TWindow;

public class CSETimer extends CSEWindow
{
  private SECore.CSEEvent OnTick = null;
  private SECore.CSEEvent OnPaint = null;
  private int Interval = SECore.FRAME_DELAY;
  /**
   * Set on every tick and cleared after painting, so OnPaint runs at most once per tick however
   * often Draw is called.
   */
  private boolean canPaint = false;
  
  @Override
  public boolean OnTaskAnimate()
  {
    canPaint = true;
    if (OnTick != null) OnTick.Process();
    return true;
  }
  
  @Override
  public void Draw()
  {
    // paint only once per tick
    if (canPaint && OnPaint != null)
    {
      SECoreRendering.ChangeBlendMode();
      // The client origin is converted to screen coordinates and used as the drawing offset, so
      // the paint callback draws relative to this window.
      TPoint pos = new TPoint();
      ClientToScreen(pos);
      SECoreRendering.SetDrawingOffset(pos.x, pos.y);
      OnPaint.Process();
      canPaint = false;
    }
  }
  
  public void SetInterval(int value)
  {
    Interval = value;
    // Animation starts with the new period at once; Enable later reuses the stored Interval.
    StartWindowAnimation(value, true, false, true);
  }
  
  public void SetOnTickEvent(SECore.CSEEvent event)
  {
    OnTick = event;
  }
  
  public void SetOnPaintEvent(SECore.CSEEvent event)
  {
    OnPaint = event;
  }
  
  public int GetInterval()
  {
    return Interval;
  }
  
  @Override
  public void Disable()
  {
    // Clears every state flag, not only the enabled one.
    SetFlags(0);
    StopWindowAnimation();
  }
  
  @Override
  public void Enable()
  {
    SetFlags(TWindow.EStateFlags.kEnabled.getValue());
    StartWindowAnimation(Interval, true, false, true);
  }
}
