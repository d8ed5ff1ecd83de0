/*
 * GL surface view that drives the engine with a java.util.Timer. While loading, a 16 ms InitTask
 * polls initTasks; once app_initialized is 1 it moves to 2 and initApp switches to rendering on
 * request, calls the activity's Main, then starts a 33 ms UpdateTask that requests a frame and
 * calls onUpdate. Touches become TEvent objects queued on the platform.
 */
package com.zalravik.iEngine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL11;

public class AppView extends GLSurfaceView {
	static public GL11 appGL = null;
	/**
	 * 0 while loading, 1 when ready to start, 2 once started; only initTasks moves 1 to 2, which
	 * makes initApp run once.
	 */
	static public int app_initialized = 0;
	static public AppView instance = null;
	
	private Timer engineTimer = null; 
	
	public AppView(Context context,AttributeSet attr) {
		super(context,attr);
		instance = this;
		AppDelegate.LogMessage("AppView Created");
		setRenderer(TRenderer.GetInstance());
		
		appGL = null;
		instance = null;
	}
	
	public static AppView GetInstance() {
		return instance;
	}
	
	/**
	 * Called by the init timer; starts the application once it is flagged as initialized
	 */
	public void initTasks() {
		if(app_initialized == 1) {
			app_initialized = 2;
			initApp();
		}
	}
	
	public void stopApplication() {
		stopAnimation(); //stop and destroy the timer
		TPlatform.GetInstance().Exit(0);
	}
	
	/**
	 * Stopping first drops the loading timer, so with app_initialized at 2 the following
	 * startAnimation schedules the update task.
	 */
	public void initApp() {
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		stopAnimation();
		((AppDelegate) getContext()).Main(TPlatform.GetInstance());
		startAnimation();
	}
	
	/**
	 * Creates timer objects
	 */
	public void startAnimation() {
		if(app_initialized == 2) {
			engineTimer = new Timer();			
			engineTimer.scheduleAtFixedRate(new UpdateTask(), 0, 33);
		}
		else {
			//perform a fast updates for the loading screen
			engineTimer = new Timer();			
			engineTimer.scheduleAtFixedRate(new InitTask(), 0, 16);
		}
		
		
	}
	
	/**
	 * Remove timer objects
	 */
	public void stopAnimation() {
		if(engineTimer != null) {
			engineTimer.cancel();
			engineTimer= null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		TEvent e = new TEvent();
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN: e.mType = TEvent.EEventCode.kMouseDown; break;
			case MotionEvent.ACTION_UP: e.mType = TEvent.EEventCode.kMouseUp; break;
			case MotionEvent.ACTION_MOVE: e.mType = TEvent.EEventCode.kMouseMove; break;
		}
		
		// When not flipped the axes swap: raw (x, y) maps to (rawY, height - rawX), so with height
		// 480, raw (100, 200) becomes (200, 380).
		if(TRenderer.GetInstance().GetFlipped()) {
			e.mPoint.x = (int)event.getRawX();
			e.mPoint.y = (int)event.getRawY();
		}
		else {
			e.mPoint.x = (int)event.getRawY();
			e.mPoint.y = (int)(TRenderer.GetInstance().GetWindowHeight() - event.getRawX());			
		}
			
		TPlatform.GetInstance().AddEvent(e);
		
		//might be a hack
		try {
			Thread.sleep(100);
		}
		catch(Exception e2) {
			
		}
		
		return true;
	}
	
	/**
	 * Runs engine task
	 */
	public void forceUpdate() {
		if(TRenderer.GetInstance().isDirty()) {
			TRenderer.GetInstance().updateScreen();
		}
		else {
			TRenderer.GetInstance().invalidateScreen();
			requestRender();
			while(TRenderer.GetInstance().isDirty()) {
				//wait for the screen to be updated
			}
		}
	}
	
	/**
	 * Update the event list so events can be handle immediately
	 */
	public void forceEventProcess() {
		if(TRenderer.GetInstance().isDirty()) {
			TRenderer.GetInstance().updateEvents();
		}
		else {
			TRenderer.GetInstance().invalidateScreen();
			TRenderer.redraw = false;
			requestRender();
			while(TRenderer.GetInstance().isDirty()) {
				//wait for the screen to be updated
			}
		}
	}
	
	/**
	 * Both tasks are static and read the static instance, doing nothing while it is null.
	 */
	private static class InitTask extends TimerTask {
		public void run() {
			if(instance != null) {
				instance.initTasks();
			}
		}
	}
	
	private static class UpdateTask extends TimerTask {
		public void run() {
			if(instance != null) {
				instance.requestRender();
				AppDelegate.GetInstance().onUpdate();
			}
		}
	}
}
