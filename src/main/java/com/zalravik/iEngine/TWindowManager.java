/*
 * One TWindowManager owns the root TScreen, the focused window and a queue of windows waiting to
 * be released. Mouse events pass through the screen's children frontmost first. Windows given to
 * SafeDestroyWindow are released only when ClearDestroyedWindows runs.
 */
package com.zalravik.iEngine;

public class TWindowManager {
	private TWindowManager() {};
	
	public static TWindowManager GetInstance() {
		return (instance == null ? (instance = new TWindowManager()) : instance);
	}
 
	public void AddMouseListener(TWindow window) {
		if (!mouseListeners.contains(window)) {
			mouseListeners.addLast(window);
		}
	}
	public void RemoveMouseListener(TWindow window) {
		mouseListeners.remove(window);
	}
	public TScreen GetScreen() {
		return mScreen;
	}
	public TWindow GetFocus() {
		return mFocusWindow;
	}
	public void HandleEvent(TEvent e) {
		// Any event whose code lies numerically from kMouseDown to kMouseHover counts as a mouse
		// event; the shared spider's event and handled fields are reset before each dispatch.
		if (e.mType.getValue() >= TEvent.EEventCode.kMouseDown.getValue() && e.mType.getValue() <= TEvent.EEventCode.kMouseHover.getValue()) {
			mMouseEventSpider.event = e;
			mMouseEventSpider.handled = false;
			mScreen.ForEachChild(mMouseEventSpider, true);
		}
	}
	public void SetFocus(TWindow focus) {
		TWindow oldFocus = mFocusWindow;
		mFocusWindow = focus;
		if (mFocusWindow != null) {
			mFocusWindow.OnSetFocus(oldFocus);
		}
	}

	/**
	 * Releasing a window queues its children at the tail, so one call also releases every
	 * descendant; removeFirst still removes w because additions go to the end.
	 */
	void ClearDestroyedWindows() {
		while (destroyList.size() > 0) {
			TWindow w = destroyList.getFirst();
			w.release();
			destroyList.removeFirst();
		}
	}
	
	/**
	 * Duplicates are ignored, so a window is released once per run of the queue.
	 */
	public void SafeDestroyWindow(TWindow window) {
		if (!destroyList.contains(window)) {
			destroyList.addLast(window);
		}
	}
	
	public void ResizeWindows(float w, float h) {
		resizeX = w;
		resizeY = h;
		// Scales each rectangle, then recurses into its children with the same spider. Example:
		// factors 2 and 0.5 turn (10,20)-(30,40) into (20,10)-(60,20).
		mScreen.ForEachChild(new TWindowSpider() {
			public boolean Process (TWindow window) {
				window.mRect.x1 *= resizeX;
				window.mRect.x2 *= resizeX;
				window.mRect.y1 *= resizeY;
				window.mRect.y2 *= resizeY;
				window.ForEachChild(this);
				return true;
			}
		});
	}
	
	private TMouseEventSpider mMouseEventSpider = new TMouseEventSpider();
	private TScreen mScreen = new TScreen();
	private TWindow mFocusWindow = null;
	private float resizeX, resizeY;
	
	private static TWindowManager instance = null;
	private static TWindow.WindowList mouseListeners = new TWindow.WindowList();
	private static TWindow.WindowList destroyList = new TWindow.WindowList();

}
