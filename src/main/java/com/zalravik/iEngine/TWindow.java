/*
 * Each TWindow is one node in a tree of windows; its rectangle is relative to its parent, and its
 * child list order is also the draw order. Index 0 is drawn first, so later children sit in front.
 * DoDraw draws the window, walks its children with a TDrawSpider that calls DoDraw on each enabled
 * child, then calls PostDraw. ForEachChild walks a snapshot of the children, rebuilt only after
 * adopting, orphaning, destroying or reordering sets mStructureChanged. SetOpaque stops drawing of
 * the non-mandatory siblings behind a window at every level up to the root.
 */
package com.zalravik.iEngine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class TWindow {

	public static class TDrawSpider extends TWindowSpider {

        /**
         * Disabled windows return true so the walk moves on to the next sibling; DoDraw returns
         * true on every path, so the draw walk never stops early.
         */
        public boolean Process (TWindow window) {
    		return window.IsEnabled() ? window.DoDraw(EDrawMode.eAll) : true;
        }
    }

	public enum EDepth {
		kBackMost,
		kFrontMost,
		kOneHigher,
		kOneLower,
		kDepthCount
	}
	
	/**
	 * Type bits use the low byte (kTypeMask) and state bits the high byte of the same int, so both
	 * kinds share mFlags without overlapping.
	 */
	public enum ETypeFlags {
        kModal(0x0001),
        kFocusTarget(0x0002),
        kInfrequentChanges(0x0004),
        kStartGroup(0x0008),
        kTypeMask(0x00FF);
			   			
		private int intValue; 
		private static HashMap<Integer, ETypeFlags> mappings;
		/**
		 * Created lazily because enum constants are built before later static initialisation;
		 * mappings has no initializer, so the map filled by the constructors is not reset
		 * afterwards.
		 */
		private static synchronized HashMap<Integer, ETypeFlags> getMappings() {
		    if (mappings == null) {
		        mappings = new HashMap<Integer, ETypeFlags>();
		    }
		    return mappings;
		}
		
		private ETypeFlags(int value) {
		    intValue = value;
		    getMappings().put(value, this);
		}
		
		public int getValue() {
		    return intValue;
		}
		
		/**
		 * Only single registered values map back, so a combined value such as kModal|kFocusTarget
		 * (0x0003) returns null.
		 */
		public static ETypeFlags forValue(int value) {
		    return getMappings().get(value);
		}
	}

	public enum EStateFlags {
        kEnabled(0x0100),
        kChecked(0x0200),
        kCached(0x0400),
        kOpaque(0x0800),
        kStateMask(0xFF00),
        ;
        	   			
		private int intValue; 
		private static HashMap<Integer, EStateFlags> mappings;
		private static synchronized HashMap<Integer, EStateFlags> getMappings() {
		    if (mappings == null) {
		        mappings = new HashMap<Integer, EStateFlags>();
		    }
		    return mappings;
		}
		
		private EStateFlags(int value) {
		    intValue = value;
		    getMappings().put(value, this);
		}
		
		public int getValue() {
		    return intValue;
		}
		
		public static EStateFlags forValue(int value) {
		    return getMappings().get(value);
		}
	}

	public enum EDrawMode
	{
		eAll, 
		eCached, 
		eDynamic
	}

	private TWindow					mParent = null;
	private boolean					mOpaque = true;
	protected TRect					mRect = new TRect();
	private String					mName = null;
	private int						mFlags;
	private TDrawSpider				mDrawSpider = new TDrawSpider();
	protected WindowList			mChildren = new WindowList();
	/**
	 * Null until the first walk, which always rebuilds it because mStructureChanged starts true.
	 */
	private WindowList				mOriginalChildren;
	private boolean					mStructureChanged;
	protected boolean				mMandatory = false;
	    
	/**
	 * mWindowAnim is declared further down, but field initializers run before the constructor
	 * body, so it already exists here. A new window has only kEnabled set.
	 */
	public TWindow() {
        mWindowAnim.Owner = this;
		mFlags = EStateFlags.kEnabled.getValue();
		mStructureChanged = true;
	}
	/**
	 * Children are only queued with the window manager here; ClearDestroyedWindows releases them
	 * later, and their children the same way.
	 */
	public void release() {
		AppDelegate.LogMessage(this + ".release()");
		TPlatform.GetInstance().OrphanTask(mWindowAnim);
		DestroyAllChildren();
		try {
			finalize();
		} catch (Throwable e) {}
	}
	public boolean IsEnabled() {
		return (mFlags & EStateFlags.kEnabled.getValue()) == EStateFlags.kEnabled.getValue();
	}
    public int GetFlags() {
    	return mFlags;
    }
	/**
	 * Replaces every bit, type and state alike, so a caller that wants the window to stay enabled
	 * must include kEnabled.
	 */
	public void SetFlags(int flags) {
		mFlags = flags;
	}

	public String GetName() {
		return mName;
	}
	public void SetName(String name) {
		mName = name;
	}
	public void StartWindowAnimation(long delay) {
		StartWindowAnimation(delay, true, true, false);
	}
	public void StartWindowAnimation(long delay, boolean autoRepeat, boolean resetTime, boolean forceFrequency) {
		TPlatform.GetInstance().AdoptTask(mWindowAnim);
		mWindowAnim.SetDelay(delay, autoRepeat, resetTime, forceFrequency);
	}
	public void StopWindowAnimation() {
		TPlatform.GetInstance().OrphanTask(mWindowAnim);
	}
	
    public boolean OnTaskAnimate() {
    	return false;
    }

	public void Draw() {};
	
	public void PostDraw() {};
	
	public boolean AdoptChild(TWindow child) {
		return AdoptChild(child, true);
	}
	/**
	 * Appending makes the child the frontmost sibling. A child that already has a parent is
	 * detached first, which also stops its animation.
	 */
	public boolean AdoptChild(TWindow child, boolean initWindow) {
		if (child == null) {
			return false;
		}
		
		if (child.mParent != null) {
			child.mParent.OrphanChild(child);
		}
		child.mParent = this;
			
		// Add the new kid to the family
		mChildren.add(child); 
		mStructureChanged = true;
		return true;
	}
	public void OrphanChild(TWindow child) {
        // Comparing sizes tells whether the child was really in this list, so a window that is not
        // a child keeps its parent and animation.
        int startSize = mChildren.size();
		mChildren.remove(child);
        if ( startSize != mChildren.size() ) {
        	child.StopWindowAnimation();
            child.mParent = null;
			mStructureChanged = true;
        }
	}
	/**
	 * The list is cleared, but each child's mParent is left as it is until the manager's destroy
	 * queue releases it.
	 */
	public void DestroyAllChildren() {
		Iterator<TWindow> i = mChildren.iterator();
		while (i.hasNext()) {
			TWindow child = i.next();
    		TWindowManager.GetInstance().SafeDestroyWindow(child);
		}
		mChildren.clear();
		mStructureChanged = true;
	}
	public void ForEachChild(TWindowSpider spider) {
		ForEachChild(spider, false);
	}
	/**
	 * The copy is taken only when the structure changed since the last walk, so repeated walks of
	 * an unchanged tree allocate nothing. The walk stops as soon as a spider returns false;
	 * reverse order visits the frontmost child first.
	 */
	public void ForEachChild(TWindowSpider spider, boolean childsReverse) {
		if ( mStructureChanged ) {
			mOriginalChildren = new WindowList();
			for (int i=0; i<mChildren.size(); i++) {
				mOriginalChildren.add(mChildren.get(i));
			}
			mStructureChanged = false;
		}
		if (childsReverse) {
			for (int i=mOriginalChildren.size()-1; i>=0; i--) {
	            if (!spider.Process(mOriginalChildren.get(i))) {
	                break;
				}
	        }
        }
        else {
			for (int i=0; i<mOriginalChildren.size(); i++) {
	            if (!spider.Process(mOriginalChildren.get(i))) {
	                break;
				}
	        }
		}
	}
	public TWindow GetParent() {
		return mParent;
	}
	public TWindow GetChildWindow(String name)	{
	    return GetChildWindow(name, -1);
	}
	/**
	 * A negative depth searches the whole subtree by name, depth first: each child is tested, then
	 * its descendants, before the next sibling. A depth of zero or more ignores the name and
	 * returns the child at that index, or null past the end; SetWindowDepth relies on this with an
	 * empty name.
	 */
	public TWindow GetChildWindow(String name, long depth) {
		if (depth < 0) {
			Iterator<TWindow> i = mChildren.iterator();
			while (i.hasNext()) {
				TWindow result = i.next();
				// Names are compared by value, so any equal String matches.
				if (name == null ? result.mName == null : name.equals(result.mName)) {
					return result;
				}
				result = result.GetChildWindow(name, depth);
				if (result != null)
					return result;
			}
			return null;
		}
		else if (depth >= mChildren.size()) {
			return null;
		}
		else {
			TWindow result = null;
			Iterator<TWindow> i = mChildren.iterator();
			for (int j=0; j<=depth; j++) {
				result = i.next();
			}
			return result;
		}
	}
	/**
	 * Take this window out of the current flow of windows, and let it sit in front of another.
	 * 
	 * @param inFrontOf		Sit before a specific child window. If this is null, we sit at the back.
	 */
	public void SetWindowDepth(TWindow inFrontOf) {
		if (mParent != null) {
			if (inFrontOf == null) {
				mParent.ArrangeChildren(this, null);
			}
			else {
				if (mParent == inFrontOf.mParent) {
					mParent.ArrangeChildren(this, inFrontOf);
				}
			}
		}
	}
	/**
	 * Take this window out of the current flow of windows, and let it sit on top or on the bottom.
	 * 
	 * @param depth	Whether to sit at the back of the flow or at the front
	 */
	public void SetWindowDepth(EDepth depth) {
		if (mParent != null) {
			switch (depth) {
				case kBackMost:
						mParent.mChildren.remove(this);
						mParent.mChildren.addFirst(this);
						mParent.mStructureChanged = true;
						break;
					case kFrontMost:
						mParent.mChildren.remove(this);
						mParent.mChildren.addLast(this);
						mParent.mStructureChanged = true;
						break;
					// Example with children [A,B,C] and this A at 0: B is fetched, A is removed
					// and reinserted after B, giving [B,A,C].
					case kOneHigher:
						{
							int d = mParent.GetChildDepth(this);
							if (d < (mParent.mChildren.size() - 1)) {
								TWindow newParent = mParent.GetChildWindow("", d + 1);
								mParent.ArrangeChildren(this, newParent);
							}
						}
						break;
					// Example with [A,B,C,D] and this D at 3: B at index 1 is fetched, D is
					// removed and reinserted after B, giving [A,B,D,C]. At index 1 there is no
					// window two places lower, so the window goes to the back instead.
					case kOneLower:
						{
							int d = mParent.GetChildDepth(this);
							if (d > 0) {
								if (d == 1) {
									mParent.ArrangeChildren(this, null);
								}
								else {
									TWindow newParent = mParent.GetChildWindow("", d - 2);
									mParent.ArrangeChildren(this, newParent);
								}
							}
						}
						break;
					default:
						break;
			}
		}
	}
	/**
	 * Get the depth at which a child appears, where lower depths are shown first.
	 * 
	 * @param	window		Get the depth of this window.
	 * @return				The depth of the given child window (or -1 if the window was not found).
	 */
	public int GetChildDepth(TWindow window) {
		int depth = 0;
		Iterator<TWindow> i = mChildren.iterator();
		while (i.hasNext()) {
			TWindow result = i.next();
			if (result == window) {
				return depth;
			}
			depth++;
		}
		return -1;
	}
	public TRect GetWindowRect() {
		return new TRect(mRect);
	}
	public void SetWindowPos(TPoint point) {
		SetWindowPos(point.x, point.y);
	}
	/**
	 * Moves the rectangle and keeps its size: (10,10)-(30,40) moved to (50,0) gives deltas 40 and
	 * -10, so the corners become (50,0)-(70,30).
	 */
	public void SetWindowPos(int x, int y) {
		long xdelta = x - mRect.x1;
		long ydelta = y - mRect.y1;
		mRect.x1 = x;
		mRect.y1 = y;
		mRect.x2 += xdelta;
		mRect.y2 += ydelta;
	}
	public TPoint GetWindowPos() {
		return mRect.GetTopLeft();
	}
	public void SetWindowSize(int width, int height) {
		mRect.x2 = mRect.x1 + width;
		mRect.y2 = mRect.y1 + height;
	}
	/**
	 * Ancestors subtract first, this window last. Example: root parent at (100,50), this window at
	 * (10,10); screen point (130,70) becomes (30,20) and then (20,10).
	 */
	public void ScreenToClient(TPoint p) {
		if (mParent != null) {
			mParent.ScreenToClient(p);
		}
		p.x -= mRect.x1;
		p.y -= mRect.y1;
	}
	public TRect ScreenToClient(TRect r) {
		TPoint topleft = r.GetTopLeft(), bottomright = r.GetBottomRight();
		ScreenToClient(topleft);
		ScreenToClient(bottomright);
		return new TRect(topleft, bottomright);
	}
	/**
	 * Reverse of ScreenToClient: this window's offset is added first, then each ancestor's on the
	 * way up.
	 */
	public void ClientToScreen(TPoint point, boolean correctResize) {
		point.x += mRect.x1;
		point.y += mRect.y1;
		if (mParent != null) {
			mParent.ClientToScreen(point, correctResize);
		}
	}
	public void ClientToScreen(TPoint point) {
		ClientToScreen(point, false);
	}
	public TRect ClientToScreen(TRect r) {
		TPoint topleft = r.GetTopLeft(), bottomright = r.GetBottomRight();
		ClientToScreen(topleft);
		ClientToScreen(bottomright);
		return new TRect(topleft, bottomright);
	}
	public TRect GetClientRect() {
		return null;
	}
	public int GetWindowWidth() {
		return mRect.GetWidth();
	}
	public int GetWindowHeight() {
		return mRect.GetHeight();
	}

	private TAnimTask			mWindowAnim = new TAnimTask(null);
	
	public TAnimTask GetWindowAnim() {
		return mWindowAnim;
	}
	// Operations/Events
	public void	SetOpaque() {
		SetOpaque(true);
	}
	/**
	 * The flag needs a parent because RegisterOpaque and UnregisterOpaque act on the parent's
	 * children.
	 */
	public void	SetOpaque(boolean opaque) {
		if (mParent == null) {
			AppDelegate.LogMessage("Cannot set opaque flag outside of the hierarchy");
		}
		else {
			mOpaque = opaque;
			if (opaque) {
				mParent.RegisterOpaque(this);
			}
			else {
				mParent.UnregisterOpaque();
			}
		}
	}
	public boolean OnMouseDown(TPoint p) {
		return false;
	}
	public boolean OnMouseUp(TPoint p) {
		return false;
	}
	public boolean OnMouseMove(TPoint p) {
		return false;
	}
	public boolean OnMouseLeave() {
		return false;
	}
	public boolean OnMouseHover(TPoint p) {
		return false;
	}
	public boolean CanAcceptFocus() {
		return false;
	}
	public boolean OnChar(char key) {
		return false;
	}
	public boolean OnKeyDown(char key, int flags) {
		return false;
	}
	public boolean OnKeyUp(char key) {
		return false;
	}
	public void OnSetFocus(TWindow previous) {};
	public void OnKillFocus(TWindow newFocus) {};

	/**
	 * A window whose mOpaque is false is skipped along with its whole subtree, which is how an
	 * opaque sibling in front hides it.
	 */
	public boolean DoDraw(EDrawMode mode)  // returns false if the drawer should exit the child loop & revert to the parent
	{
		if (((mFlags & EStateFlags.kEnabled.getValue()) != 0) && mOpaque) {
			Draw();

			ForEachChild(mDrawSpider);

			PostDraw();
		}
		return true;
	}

	/**
	 * Every non-mandatory sibling before the child in the list, meaning behind it, stops drawing.
	 * The parent is marked drawable and registers with its own parent, so the hiding repeats up to
	 * the root. Example: children [A,B,C] with B registering hides A and leaves C drawn.
	 */
	private void RegisterOpaque(TWindow child) {
		mOpaque = true;
		Iterator<TWindow> i = mChildren.iterator();
		while (i.hasNext()) {
			TWindow w = i.next();
			if (w == child) {
				break;
			}
			else {
				if (!w.mMandatory) {
					w.mOpaque = false;
				}
			}
		}
		if (mParent != null) {
			mParent.RegisterOpaque(this);
		}
	}
	/**
	 * This resets every sibling at each level, not only the ones hidden by the call to
	 * RegisterOpaque.
	 */
	private void UnregisterOpaque() {
		// Only the root resets its own flag here; lower windows are reset by their parent's loop
		// over its children.
		Iterator<TWindow> i = mChildren.iterator();
		while (i.hasNext()) {
			TWindow w = i.next();
			w.mOpaque = true;
		}
		if (mParent != null) {
			mParent.UnregisterOpaque();
		}
		else {
			mOpaque = true;
		}
	}

	/**
	 * p ends one past inFrontOf's index in the list without the child, so the child lands right
	 * after it, in front in draw order. The method returns at once after add, so the iterator is
	 * never used on the changed list. An inFrontOf that is not found sends the child to the front;
	 * null sends it to the back.
	 */
	private void ArrangeChildren(TWindow child, TWindow inFrontOf) {
		mStructureChanged = true; 
		mChildren.remove(child);
	    if ( inFrontOf != null ) {
			int p = 1;
			Iterator<TWindow> i = mChildren.iterator();
			while (i.hasNext()) {
				TWindow w = i.next();
				if (w == inFrontOf) {
					if (i.hasNext()) {
						mChildren.add(p, child);
					}
					else {
						mChildren.addLast(child);
					}
				    return;
				}
				p++;
			}
			mChildren.addLast(child);
		}
		else {
			mChildren.addFirst(child);
		}
	}
	
	public static class WindowList extends LinkedList<TWindow> {
		static final long serialVersionUID = 0;
	};

}
