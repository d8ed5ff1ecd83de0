/*
 * Lazily created singleton that drives each frame. OnTaskAnimate runs ready tasks, then passes at
 * most one queued event to the current event handler, which by default forwards it to the window
 * manager. AddEvent queues input and records the pointer path since mouse down; on mouse up the
 * gesture handlers inspect that path, and a recognized gesture drops every queued event. Exit
 * posts a quit event and stops further dispatch.
 */
package com.zalravik.iEngine;

import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class TPlatform {
	private static TPlatform instance = null;
	private static TStringTable stringTable;
	private static TEventHandler handleEvents = new DefaultEventHandler();
	private static Vector<TGestureHandler> gestureHandlers = new Vector<TGestureHandler>();
	private static TEventHandler onSwipeFromLeft = null, onSwipeFromRight = null, onSwipeFromTop = null, onSwipeFromBottom = null;

	/**
	 * FIFO of pending input; AddEvent appends, GetEvent removes from the front and returns null
	 * when empty.
	 */
	private static LinkedList<TEvent> eventQueue = new LinkedList<TEvent>();
	private static Vector<TTask> TaskList = new Vector<TTask>();
	private static Iterator<TTask> TaskIterator;
	/**
	 * Points of the current drag, starting with the mouse-down point and extended by every later
	 * event that is not a mouse up.
	 */
	private static Vector<TPoint> LastGesture = new Vector<TPoint>();
    /**
     * Set by AdoptTask or OrphanTask so OnTaskAnimate knows a task changed the list and must
     * restart its iteration.
     */
    private static boolean TasksChanged = false;

	private TPlatform() {
		AppDelegate.LogMessage("TPlatform created");
		stringTable = new TStringTable();
		stringTable.LoadStringTable("strings.xml");
		RegisterGestureHandler(new HandleSwipe());
	}
	
	private static class DefaultEventHandler implements TEventHandler {
		public void Process() {
			TPlatform pPlatform = TPlatform.GetInstance();
			TEvent event = pPlatform.GetEvent();
			if (event != null) {
				if (event.mType != TEvent.EEventCode.kQuit && event.mType != TEvent.EEventCode.kNull)
					pPlatform.GetWindowManager().HandleEvent(event);
			}
		}
	}

	private void ProcessGesture() {
		for (int i = 0; i < gestureHandlers.size(); i++) {
			// The first handler reporting true ends the search; clearing the queue also discards
			// that drag's down and move events, so windows never see the swipe.
			if (gestureHandlers.get(i).Process(LastGesture)) {
				eventQueue.clear();
				return;
			}
		}
	}
	
	static public TPlatform GetInstance() {
		if (instance == null)
			instance = new TPlatform();
		return instance;
	}
	
	public void OnTaskAnimate() {
		// A task that adopts or orphans tasks would break this iterator, so iteration restarts
		// from the front, and earlier tasks are checked again and rerun if still Ready.
		TaskIterator = TaskList.iterator();
		while (TaskIterator.hasNext()) {
			TTask task = TaskIterator.next();
			if (task.Ready(TTask.ETaskContext.eNormal)) {
				TasksChanged = false;
				task.DoTask();
				if (TasksChanged) {
					TaskIterator = TaskList.iterator();
				}
			}
		}
		// Only one event is dispatched per call, so a burst of input drains over several frames.
		if (handleEvents != null && eventQueue.size() > 0)
			handleEvents.Process();
		
		TWindowManager.GetInstance().ClearDestroyedWindows();
	}
	
	public void SetEventHandler(TEventHandler proc) {
		handleEvents = proc;
	}
	
	public void Draw() {
		if (TRenderer.Check("TPlatform.Draw()")) {
			TRenderer renderer = TRenderer.GetInstance();
			renderer.BeginDraw(true);
			TWindowManager.GetInstance().GetScreen().DoDraw(TWindow.EDrawMode.eAll);
			renderer.EndDraw(true);
		}
	}

	public int GetDisplayWidth() {
		if (!TRenderer.Check("TPlatform.GetDisplayWidth()")) return 0;
		return TRenderer.GetInstance().GetWindowWidth();
	}
	
	public int GetDisplayHeight() {
		if (!TRenderer.Check("TPlatform.GetDisplayHeight()")) return 0;
		return TRenderer.GetInstance().GetWindowHeight();
	}

	public double Rand() {
		return Math.random();
	}
	
	public long Timer() {
		return System.currentTimeMillis();
	}
	
	public TWindowManager GetWindowManager() {
		return TWindowManager.GetInstance();
	}
	
	public TSoundManager GetSoundManager() {
		return TSoundManager.GetInstance();
	}
	
	public TStringTable GetStringTable() {
		return stringTable;
	}
	
	public void ReloadStringTable() {
		stringTable = new TStringTable();
		stringTable.LoadStringTable("strings.xml");
	}
	
	public TEvent GetEvent() {
		TEvent rval = null;
		if (eventQueue.size() > 0) {
			rval = eventQueue.removeFirst();
		}
		return rval;
	}
	
	public void AddEvent(final TEvent event) {
		if (event != null) {
			eventQueue.addLast(event);
			AppDelegate.LogMessage("add event");
			// A mouse down starts a new gesture; the mouse-up point itself is not added before the
			// gesture handlers run.
			if (event.mType == TEvent.EEventCode.kMouseDown) {
				LastGesture.clear();
				LastGesture.add(event.mPoint);
			} else if (event.mType == TEvent.EEventCode.kMouseUp) {
				ProcessGesture();
			} else {
				LastGesture.add(event.mPoint);
			}
		}
	}
	
	
	
	/**
	 * Returns false when the task was not listed; only the first matching entry is removed.
	 */
	public boolean OrphanTask(TTask task) {
		int oldSize = TaskList.size();
		boolean bSucceeded = true;
		TaskList.remove(task);
		if (TaskList.size() < oldSize) {
			TasksChanged = true;
		} else {
			bSucceeded = false;
		}
		return bSucceeded;
	}
	
	public void AdoptTask(TTask task) {
		if (!TaskList.contains(task)) {
			TaskList.add(task);
			TasksChanged = true;
		}
	}
	
	public void GetURL(String URL, float timeout, THttpEventHandler callback, THttpEventHandler failed) {
	}
	
	public void OpenBrowser(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		AppView.GetInstance().getContext().startActivity(intent);
	}
	
	public void RegisterGestureHandler(TGestureHandler handler) {
		if (handler != null) {
			for (int i = 0; i < gestureHandlers.size(); i++) {
				if (gestureHandlers.get(i) == handler) return;
			}
			gestureHandlers.add(handler);
		}
	}
	
	public void UnregisterGestureHandler(TGestureHandler handler) {
		gestureHandlers.remove(handler);
	}
	
	public void SetOnSwipeFromLeft(TEventHandler event) {
		onSwipeFromLeft = event;
	}
	
	public void SetOnSwipeFromRight(TEventHandler event) {
		onSwipeFromRight = event;
	}
	
	public void SetOnSwipeFromBottom(TEventHandler event) {
		onSwipeFromBottom = event;
	}
	
	public void SetOnSwipeFromTop(TEventHandler event) {
		onSwipeFromTop = event;
	}

	private static class HandleSwipe implements TGestureHandler {
		@Override
		public boolean Process(final Vector<TPoint> gesture) {
			// Fewer than two points cannot form a swipe; the larger of total x and y movement
			// picks the axis tested below.
			if (gesture.size() < 2) return false;
			TPoint start = gesture.firstElement(), end = gesture.lastElement();
			float dx = Math.abs(start.x - end.x), dy = Math.abs(start.y - end.y);
			if (dy > dx) {
				// Swipe up or down? Every point must stay close to the vertical axis.
				for (int i = 1; i < gesture.size(); i++) {
					float _dx = Math.abs(gesture.get(i).x - start.x);
					float _dy = Math.abs(gesture.get(i).y - start.y);
					// Each point must stay within a slope of 0.17 from the start: start (0,0) with
					// point (10,100) gives 0.1 and passes, (20,100) gives 0.2 and rejects. A point
					// equal to the start gives NaN, which never exceeds the limit.
					if (_dx / _dy > 0.17f)
						return false;
				}
				// Ok, we went roughly up or down!
				if (start.y - end.y > 20) {
					if (onSwipeFromBottom != null) {
						onSwipeFromBottom.Process();
						return true;
					}
				} else if (end.y - start.y > 20) {
					if (onSwipeFromTop != null) {
						onSwipeFromTop.Process();
						return true;
					}
				}
			} else {
				// This time test left or right.
				for (int i = 1; i < gesture.size(); i++) {
					float _dx = Math.abs(gesture.get(i).x - start.x);
					float _dy = Math.abs(gesture.get(i).y - start.y);
					if (_dy / _dx > 0.17f)
						return false;
				}
				// Moving left by more than 20 in x is a swipe from the right; moving right is a
				// swipe from the left.
				if (start.x - end.x > 20) {
					if (onSwipeFromRight != null) {
						onSwipeFromRight.Process();
						return true;
					}
				} else if (end.x - start.x > 20) {
					if (onSwipeFromLeft != null) {
						onSwipeFromLeft.Process();
						return true;
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * Runs the handler at once on a queue holding only kQuit, then nulls it so OnTaskAnimate stops
	 * dispatching; a second call does nothing.
	 */
	public void Exit(int exitValue) {
		if (handleEvents != null) {
			eventQueue.clear();
			TEvent quitEvent = new TEvent();
			quitEvent.mType = TEvent.EEventCode.kQuit;
			eventQueue.addLast(quitEvent);
			handleEvents.Process();
			handleEvents = null;
		}
	}
	
	public static boolean FileExists(String fileName) {
		// Existence means TFile could open a stream; a failure closing it is ignored and still
		// reports true.
		InputStream iFile = TFile.GetInputStream(fileName);
		if (iFile == null) {
			return false;
		}
		try {
			iFile.close();
		} catch (IOException e) {
		}
		return true;
	}
}
