/*
 * Lets callers work in unscaled coordinates: position and size setters multiply by the screen
 * resize factor from SECoreRendering before storing, and the getters divide by it and add
 * ERROR_CORRECTION before truncating. Alpha is pushed down through ChildSpider, and each CSEWindow
 * child repeats the push for its own children. A modal window keeps its ModalTrap on
 * SECore.ModalStack. SetModal, the depth setters, Enable, Disable and release keep the trap's
 * stack entry, flags and depth in step with the window. Enable and AdoptChild start the window
 * animation on the engine clock, and Disable stops it.
 */
package com.zalravik.SpinEngine;

import com.zalravik.iEngine.TPoint;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

// Base window that takes positions and sizes in unscaled coordinates, passes its alpha on
// to its children and keeps a modal trap for use while it is modal.
public class CSEWindow extends TWindow
{
    /**
     * Added before each truncating cast back to unscaled units, so a quotient that lands just
     * under a whole number still rounds to it: with a scale of 1.2, a stored 360 divided back to
     * 299.99997 gives (int)300.09997 = 300 rather than 299.
     */
    static float ERROR_CORRECTION = 0.1f;

    /**
     * When true, Disable destroys the window itself, or only its modal trap if the window is
     * modal.
     */
    protected boolean AutoDelete;
    /**
     * Written only by SetWindowName; GetName and the name lookups in IsChild and Equals do not
     * read it.
     */
    protected String CSEName;

    /**
     * Shared return object of GetWindowPos, so each call overwrites the point an earlier caller
     * received.
     */
    protected TPoint mWindowPos = new TPoint();

    /**
     * Unscaled copy of mRect, refreshed on every animation tick by OnTaskAnimate.
     */
    protected TRect UpdatedBounds = new TRect();
    
    private TPoint corner = new TPoint(); // reused by "SetDrawPosition" to avoid allocating each call

    /**
     * Only alpha is handed on to children; red, green and blue stay on this window.
     */
    protected float alpha = 1.0f, blue = 1.0f, green = 1.0f, red = 1.0f;

    /**
     * Callback given to ForEachChild; its Caller becomes the thisptr argument, which
     * SetChildrenAlpha casts back to CSEWindow.
     */
    protected CSEWindowSpider ChildSpider = new CSEWindowSpider();

    /**
     * Run first in release, before the modal trap and base window are torn down.
     */
    protected SECore.CSEEvent OnRelease;

    protected boolean Modal;

    /**
     * Created in every constructor; set to null by release and by an AutoDelete Disable of a modal
     * window.
     */
    public CSEModalTrap ModalTrap;


    public CSEWindow()
    {
      // Must be this window, because SetChildrenAlpha reads the alpha to copy from thisptr.
      ChildSpider.Caller = this;
      ChildSpider.OnProcess = new SECore.CSEWindowEvent() 
      {
        public void Process(TWindow Child, Object thisptr)
        {
          CSEWindow.SetChildrenAlpha(Child, thisptr);
          return;
        }
      };

      OnRelease = null;
      // Goes through the overridden setters, so the screen size is taken as unscaled and
      // multiplied by the resize factor.
      SetBounds(0, 0, SECoreRendering.GetScreenWidth(), SECoreRendering.GetScreenHeight());

      Modal = false;

      ModalTrap = new CSEModalTrap();
      ModalTrap.SetWindowSize(800, 600); // not sure if we need this.. but 'null' may occur mistakenly somewhere..
      ModalTrap.Owner = this;

      ModalTrap.SetName("ModalTrap" + ModalTrap.hashCode()); // hash code appended to keep the name unique

    }
    protected void UpdateBounds()
    {
        // converts the scaled window rect back to unscaled coordinates
        TVec2 s = SECoreRendering.GetScreenResize();
        // Each edge is divided separately, so width and height are not rounded on their own.
        UpdatedBounds.x1 = (int)(mRect.x1 / s.x + ERROR_CORRECTION);
        UpdatedBounds.x2 = (int)(mRect.x2 / s.x + ERROR_CORRECTION);
        UpdatedBounds.y1 = (int)(mRect.y1 / s.y + ERROR_CORRECTION);
        UpdatedBounds.y2 = (int)(mRect.y2 / s.y + ERROR_CORRECTION);
    }
    //----------------------------------------------------------------------------------------

    protected static void SetChildrenAlpha(TWindow Child, Object thisPtr)
    {
      // Children that are not CSEWindow are skipped.
      if (Child instanceof CSEWindow) // for Java
        ((CSEWindow)Child).SetAlpha(((CSEWindow)thisPtr).GetAlpha());
    }
    //----------------------------------------------------------------------------------------

    protected static void EnableChildren(TWindow Child, Object thisPtr)  //static class function
    {
      // Re-enables only children whose flags equal kChecked exactly, the marker DisableChildren
      // leaves, so children that were already disabled beforehand stay disabled.
      if (Child.GetFlags() == EStateFlags.kChecked.getValue())
        if (Child instanceof CSEWindow)
          ((CSEWindow)Child).Enable();
        else
          Child.SetFlags(EStateFlags.kEnabled.getValue());
    }
    //----------------------------------------------------------------------------------------

    protected static void DisableChildren(TWindow Child, Object thisPtr)
    {
      // A CSEWindow child goes through Disable first, which stops its animation and may destroy it
      // under AutoDelete; the kChecked flag then overwrites the cleared flags so EnableChildren
      // can find it later.
      if (Child.IsEnabled() == true)
      {
        if (Child instanceof CSEWindow)
          ((CSEWindow)Child).Disable();
        Child.SetFlags(EStateFlags.kChecked.getValue());
      }
    }
    //----------------------------------------------------------------------------------------

    protected void SetDrawPosition()
    {
      // The reused point must be reset, because ClientToScreen rewrites it in place; through the
      // one-argument overload the drawing offset comes out in unscaled units.
      corner.x = 0;
      corner.y = 0;
      ClientToScreen(corner);
      SECoreRendering.SetDrawingOffset(corner.x, corner.y);
    }
    //----------------------------------------------------------------------------------------

    public void release()  //virtual Release. OVERRIDE THIS to make class specified destruction
    {
      if (OnRelease != null)
        OnRelease.Process();

      // If the window is modal but its trap is no longer on the stack, the trap reference is kept.
      if (Modal == true)
      {
        if (SECore.ModalStack.contains(ModalTrap) == true)
        {
          SECore.ModalStack.remove(ModalTrap);

          // clean up just incase somethin else is pointing to this..
          ModalTrap.OrphanChild(this);
          ModalTrap.Owner = null;
          if (ModalTrap.GetParent() != null)
            ModalTrap.GetParent().OrphanChild(ModalTrap);
          ModalTrap = null;
        }
      }
      else
        ModalTrap = null;

      // Base release runs last, after the callback and trap cleanup.
      super.release();
    }
    //----------------------------------------------------------------------------------------

    public boolean OnTaskAnimate() //virtual begin routine
    {
      UpdateBounds();
      return true;
    }
    //----------------------------------------------------------------------------------------

    public void SetColor(float new_a,float new_r,float new_g,float new_b)
    {
      red = new_r;
      green = new_g;
      blue = new_b;
      alpha = new_a;    
      // The spider copies only the new alpha into child windows.
      ForEachChild(ChildSpider, false);
    }
    //----------------------------------------------------------------------------------------

    public void SetAlpha(float new_a)
    {
      alpha = new_a;
      // Every CSEWindow child calls SetAlpha in turn, so the value reaches the whole subtree.
      ForEachChild(ChildSpider, false);
    }
    //----------------------------------------------------------------------------------------

    public float GetAlpha()
    {
      return alpha;
    }
    //----------------------------------------------------------------------------------------

    public void Enable()
    {
      // Only acts on a disabled window, so repeated calls do not restart its animation.
      if (IsEnabled() == false)
      {
        SetFlags(EStateFlags.kEnabled.getValue());
        if (GetParent() != null)
            // restart updates once attached to a parent
            StartWindowAnimation(SECore.FRAME_DELAY, true, false, true);
        if (Modal == true)
          ModalTrap.SetFlags(EStateFlags.kEnabled.getValue());
      }
    }
    //----------------------------------------------------------------------------------------

    public void Disable()
    {
      // Clears all flags and stops updates even if the window is already disabled.
      SetFlags(0);
      StopWindowAnimation();
      if (Modal == true)
        ModalTrap.SetFlags(0);
      // A modal window loses only its trap here and the window object stays; a non-modal one is
      // destroyed outright.
      if (AutoDelete == true)
        if (Modal == true)
        {
          SECore.DestroyGameWindow(ModalTrap);
          ModalTrap = null;
        }
        else
          SECore.DestroyThisPtr(this);
    }
    //----------------------------------------------------------------------------------------

    public void SetOnRelease(SECore.CSEEvent new_OnRelease) {OnRelease = new_OnRelease;}
    //----------------------------------------------------------------------------------------

    public SECore.CSEEvent GetOnRelease() {return OnRelease;}
    //----------------------------------------------------------------------------------------

    public boolean AdoptChild(TWindow Child, boolean AutoStart) //virtual child
    {
      // Returns true only when the child already belongs to this window; a fresh adoption and a
      // null child both return false.
      boolean Success=false;
      if (Child != null)
      { if (Child.GetName() == null)
          Child.SetName(Child.toString());
        // Children get a name from toString when they have none, since IsChild finds children by
        // name.
        TWindow p = Child.GetParent();
        if (p == this)
        {
          Success = true;
        }
        else
        {
          if (p != null)
            // release the child from its previous parent
            p.OrphanChild(Child);
          Success = false;
          if (Child instanceof CSEWindow)
          { CSEWindow wchild = (CSEWindow)Child;
            // A modal child is not started by the base call, but the AutoStart block below still
            // starts it.
            if (wchild.GetModal() == true)
            { // modal windows are adopted without being started here
              super.AdoptChild(Child, false);
            }
            else
              super.AdoptChild(Child, AutoStart);
          }
          else
            super.AdoptChild(Child, AutoStart);

          // start anim
          if (AutoStart == true)
          {
            // check what this is and work with CSEWindow first
            if (Child instanceof CSEWindow)
              ((CSEWindow)Child).StartWindowAnimation(SECore.FRAME_DELAY, true, false, true);
            else
              Child.StartWindowAnimation(SECore.FRAME_DELAY, true, false, true);
          }
          // reset the modal window ordering
            SECore.ArrangeModalWindows();
        }
      }
      return Success;
    }
    //----------------------------------------------------------------------------------------


    public void StartWindowAnimation(long Delay, boolean Recycle, boolean SendElapsedTime,boolean GuarentMinUpdate)
    {
      // Binds the animation to the shared engine clock after the base setup.
      super.StartWindowAnimation(Delay, Recycle, SendElapsedTime, GuarentMinUpdate);
      GetWindowAnim().SetClock(SECore.EngineClock);
    }
    //----------------------------------------------------------------------------------------

    public void Pause()
    {
      GetWindowAnim().Pause(); //for now, just pause the animation
    }
    //----------------------------------------------------------------------------------------

    public void Unpause(long Delay, boolean Repeat, boolean ImmediateUpdate, boolean SendElapsedTime)
    {
      // Resumes by giving the animation a new delay; there is no separate resume call.
      GetWindowAnim().SetDelay(Delay, Repeat, ImmediateUpdate, SendElapsedTime);
    }
    //----------------------------------------------------------------------------------------

    public void BringToFront()
    {
      // Routed through the overridden SetWindowDepth, so a modal trap is moved with the window.
      SetWindowDepth(EDepth.kFrontMost);
    }
    //----------------------------------------------------------------------------------------

    public void SendToBack()
    {
      SetWindowDepth(EDepth.kBackMost);
    }
    //----------------------------------------------------------------------------------------

    public void SetBounds(int x, int y, int width, int height)
    {
      SetWindowPos(x, y);
      SetWindowSize(width, height);
    }
    //----------------------------------------------------------------------------------------

    public void SetBounds(float x, float y, float width, float height)
    {
      // Fractions are truncated toward zero, so 10.9 becomes 10.
      SetWindowPos((int)x, (int)y);
      SetWindowSize((int)width, (int)height);
    }
    //----------------------------------------------------------------------------------------

    public void SetBoundsRect(int Left, int Top, int Right, int Bottom)
    {
      SetWindowPos(Left, Top);
      // Converts edges to a size: (10, 20, 110, 70) gives position 10,20 and size 100x50.
      SetWindowSize(Right - Left, Bottom - Top);
    }
    //----------------------------------------------------------------------------------------

    public void SetWindowSize(int width, int height)
    {
      // Stored size is scaled: a width of 800 at a factor of 1.5 is stored as 1200.
      TVec2 s = SECoreRendering.GetScreenResize();
      super.SetWindowSize((int)(width * s.x),(int)(height * s.y));
    }
    //----------------------------------------------------------------------------------------

    public void SetWindowPos(int x, int y)
    {
      TVec2 s = SECoreRendering.GetScreenResize();
      super.SetWindowPos((int)(x * s.x), (int)(y * s.y));
    }
    //----------------------------------------------------------------------------------------

    public void SetWindowPos(TPoint Pos)
    {
      TVec2 s = SECoreRendering.GetScreenResize();
      // The caller's point is scaled in place, so it holds scaled values after the call.
      Pos.x *= s.x;
      Pos.y *= s.y;
      super.SetWindowPos(Pos);
    }
    //----------------------------------------------------------------------------------------

    public TPoint GetWindowPos() //virtual
    {
      TVec2 s = SECoreRendering.GetScreenResize();
      // Divides the scaled corner back: 151 at a factor of 1.5 gives (int)(100.67 + 0.1) = 100.
      mWindowPos.x = (int)(mRect.x1 / s.x + ERROR_CORRECTION);
      mWindowPos.y = (int)(mRect.y1 / s.y + ERROR_CORRECTION);
      return mWindowPos;
    }
    //----------------------------------------------------------------------------------------

    public int GetWindowWidth()
    {
      TVec2 s = SECoreRendering.GetScreenResize();
      // The width is unscaled on its own rather than from separately rounded edges.
      return (int)(super.GetWindowWidth() / s.x + ERROR_CORRECTION);
    }
    //----------------------------------------------------------------------------------------

    public int GetWindowHeight()
    {
      TVec2 s = SECoreRendering.GetScreenResize();
      return (int)(super.GetWindowHeight() / s.y + ERROR_CORRECTION);
    }
    //----------------------------------------------------------------------------------------

    public TRect GetClientRect() //virtual
    {
      TVec2 s = SECoreRendering.GetScreenResize();
      // Always at origin 0,0, with the unscaled size in x2 and y2; a new rect is allocated each
      // call.
      TRect Rect = new TRect();
      Rect.x1 = 0;
      Rect.y1 = 0;
      Rect.x2 = (int)(super.GetWindowWidth() / s.x + ERROR_CORRECTION);
      Rect.y2 = (int)(super.GetWindowHeight() / s.y + ERROR_CORRECTION);
      return Rect;
    }

    // same thing as above, but fills the given rect instead of allocating a new one
    public void GetClientRect(TRect Rect) //virtual
    {
      TVec2 s = SECoreRendering.GetScreenResize();
      Rect.x1 = 0;
      Rect.y1 = 0;
      Rect.x2 = (int)(super.GetWindowWidth() / s.x + ERROR_CORRECTION);
      Rect.y2 = (int)(super.GetWindowHeight() / s.y + ERROR_CORRECTION);
    }
    //----------------------------------------------------------------------------------------

    public void ClientToScreen(TPoint Point, boolean CorrectResize)  //virtual
    {
      // The point is scaled up into stored space, converted by the base without resize handling,
      // then scaled back down. For example, at a factor of 2, point 5,5 becomes 10,10; if the base
      // adds a scaled origin of 100,100 it becomes 110,110, and the result is 55,55.
      if (CorrectResize == true)
      { TVec2 s = SECoreRendering.GetScreenResize();
        Point.x *= s.x;
        Point.y *= s.y;
      }
      super.ClientToScreen(Point, false);
      if (CorrectResize == true)
      { TVec2 s = SECoreRendering.GetScreenResize();
        Point.x = (int)(Point.x / s.x + ERROR_CORRECTION);
        Point.y = (int)(Point.y / s.y + ERROR_CORRECTION);
      }
    }
    //----------------------------------------------------------------------------------------

    public void ClientToScreen(TPoint Point)  //non- virtual overload
    {
      ClientToScreen(Point, true);
    }
    //----------------------------------------------------------------------------------------

    public boolean IsChild(TWindow poChild)
    { boolean Status = false;
      // A null child gives false.
      if (poChild != null)
      { String pChildStr = poChild.GetName();
        // Matches only when the window found by the child's name is this very object.
        if (GetChildWindow(pChildStr, -1L) == poChild)
          Status = true;
      }
      return Status;			
    }
    //----------------------------------------------------------------------------------------

    public void SetModal(boolean new_Modal)
    { if (Modal != new_Modal)
      { Modal = new_Modal;
        // Acts only on a change of value; either way the window is then passed to
        // SECore.AdoptChild.
        if (new_Modal == true)
        {
          SECore.ModalStack.add(ModalTrap);
        }
        else
        {
          // Turning modal off pulls the trap off the stack and detaches it from its parent.
          if (ModalTrap != null)
          { SECore.ModalStack.remove(ModalTrap);
            ModalTrap.GetParent().OrphanChild(ModalTrap);
          }
        }
        //connect it or don't connect it
        SECore.AdoptChild(this);
      }
    }
    //----------------------------------------------------------------------------------------

    public boolean GetModal()
    { return Modal;
    }
    
    /**
     * The trap is given the same depth, then all modal windows are reordered.
     */
    public void SetWindowDepth(EDepth Depth)
    {
      super.SetWindowDepth(Depth);
      if (Modal == true)
        SECore.SetModalDepth(ModalTrap, Depth);
      SECore.ArrangeModalWindows();
    }
    
    /**
     * The trap is placed relative to the other window's trap only when this window is modal and
     * the target is a CSEWindow.
     */
    public void SetWindowDepth(TWindow InFrontOf)
    {
      super.SetWindowDepth(InFrontOf);
      if (Modal == true)
      if (InFrontOf instanceof CSEWindow)
      {
        SECore.SetModalDepth(ModalTrap, ((CSEWindow)InFrontOf).ModalTrap);
      }
      SECore.ArrangeModalWindows();
    }
    
    /**
     * Shorthand for SetAutoDelete(true).
     */
    public void SetAutoDelete()
    {
      SetAutoDelete(true);
    }
    public void SetAutoDelete(boolean Delete) {AutoDelete = Delete;}
    //----------------------------------------------------------------------------------------

    public boolean Equals(TWindow example)
    {
      // Modal windows compare by their trap's name; the others compare by their own name.
      boolean valid = false;
      if (Modal)
      if (ModalTrap.GetName() == example.GetName())
          valid = true;
      else {}
      else
        if (GetName() == example.GetName())
          valid = true;
      return valid;
    }

    /**
     * Does not call SetName, so lookups by GetName still see the old name.
     */
    public void SetWindowName(String Name)
    {
            CSEName = Name;
    }

}
