/*
 * Base Android activity for the engine: it sets up a fullscreen, screen-on window holding the GL
 * view from the layout, runs a license check, and ties the activity lifecycle to the view's timers
 * and the sound manager. onCreate builds the layout before the license objects, and the license
 * callback reacts to answers by pausing the game or showing one of three dialogs chosen by id.
 * Subclasses supply Main, which AppView calls once the app is flagged initialized, and may
 * override onUpdate, run on every update tick. Static hooks let game code add work on destroy,
 * pause and the back key, and static logging stays silent until EnableOutput is called.
 */
package com.zalravik.iEngine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.Policy;
import com.android.vending.licensing.ServerManagedPolicy;

public abstract class AppDelegate extends Activity {
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	/**
	 * Measured in minutes, because doLicenseCheck divides elapsed milliseconds by 60*1000; 24*60 =
	 * 1440, so an activated policy asks the server again only after more than a day since its last
	 * call.
	 */
	private static final long CALL_HOME_LIMIT = 24 * 60;
	/**
	 * Also minutes: 3*60 = 180, so for a policy not yet activated, a denial that is not
	 * NOT_LICENSED shows the retry dialog only once more than three hours have passed since the
	 * first call.
	 */
	private static final long GRACE_PERIOD = 3 * 60;
	private static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0
    };
	
	/**
	 * Tag for every LogMessage and LogError call; both write nothing while enableOutput is false,
	 * which is the starting state.
	 */
	private static String LogPrefix = "iEngine App";
	private static boolean enableOutput = false;
	
	/**
	 * Optional hooks run from onDestroy, onPause and onKeyDown (back key only); null means nothing
	 * extra runs.
	 */
	private static Runnable callOnDestroy = null;
	private static Runnable callOnPause = null;
	private static Runnable callOnBack = null;
	
	/**
	 * Set only at the end of onCreate, so GetInstance returns null before that; the update timer
	 * reaches onUpdate through it.
	 */
	protected static AppDelegate mInstance = null;
	protected AppView view;
	
	protected Handler mHandler;
	
	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;
	private LicenseCheckerCallback.ApplicationErrorCode mErrorCode;
	private ServerManagedPolicy mPolicy;
	
	/**
	 * Callback handed to the license checker; its methods decide which dialog, if any, the
	 * activity shows.
	 */
	private class CheckLicense implements LicenseCheckerCallback {
		public void allow() {
			Log.v("iEngine App","application licensed");
		}

		/**
		 * An explicit NOT_LICENSED answer stops the view's timer and pauses all sounds, then shows
		 * dialog 0 unless the activity is finishing. Otherwise, for an unactivated policy, dialog
		 * 2 appears once the grace period is over: a first call 12,000,000 ms ago gives 200
		 * minutes, and 200 > 180 shows it.
		 */
		public void dontAllow() {
			if(mPolicy.getLastResponse() == Policy.LicenseResponse.NOT_LICENSED) {
				// Posted through mHandler, created in onCreate, so stopping the view and pausing
				// sounds run on the activity's main thread.
				mHandler.post(new Runnable() {
					public void run() {
						view.stopAnimation();
						TSoundManager.GetInstance().PauseAllSounds(-1);
					}
					
				});
				
				if(!isFinishing()) {
					showDialog(0);
				}
			}
			else if(mPolicy.getActivated() == 0) {
				final long lTime = System.currentTimeMillis() - mPolicy.getFirstCall();
				if(lTime/(60*1000) > GRACE_PERIOD) {
					showDialog(2);
				}
			}
		}

		/**
		 * The code must be stored before showDialog(1), because onCreateDialog formats mErrorCode
		 * into that dialog's message.
		 */
		public void applicationError(ApplicationErrorCode errorCode) {
			mErrorCode = errorCode;
			AppDelegate.this.showDialog(1);
		}
		
	}
		
	/**
	 * Game entry point; AppView.initApp calls it with the platform object after stopping the
	 * loading timer and before starting the update timer.
	 */
	public abstract void Main(TPlatform App);
	/**
	 * Runs on the update timer's thread every 33 ms, not on the main thread.
	 */
	public void onUpdate() { }
	
	/**
	 * Stores the GL view in both view and AppView.instance; onResume and onPause use view, so this
	 * must run during onCreate.
	 */
	public void initLayout() {
		Log.e("appdelegate",Build.MANUFACTURER + " " + Build.MODEL);
		
		Log.e("appdelegate","init layout");
		setContentView(R.layout.main_kindle);

        view = (AppView) findViewById(R.id.view);
        AppView.instance = view;
	}
	
	private void initLicense() {
		String deviceId = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		mLicenseCheckerCallback = new CheckLicense();
        mPolicy = new ServerManagedPolicy(this,new AESObfuscator(SALT, getPackageName(), deviceId));
        mChecker = new LicenseChecker(
	            this, mPolicy,
	            BASE64_PUBLIC_KEY);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mHandler = new Handler();
		// requestWindowFeature has to come before setContentView, which initLayout calls just
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		initLayout();
		initLicense();
		doLicenseCheck();
		TPlatform.GetInstance(); //initialize platform object
		
		if(savedInstanceState == null) {
			AppDelegate.LogMessage("AppDelegate created");
		}
		
		mInstance = this;
	}
	
	/**
	 * An unactivated policy queries the server on every call; an activated one only after
	 * CALL_HOME_LIMIT minutes, e.g. a last call 1500 minutes ago gives 1500 > 1440 and checks
	 * again. The retry dialog also calls this.
	 */
	public void doLicenseCheck() {
		if(mPolicy.getActivated() == 0) {
			mChecker.checkAccess(mLicenseCheckerCallback);
		}
		else {
			final long lTime = System.currentTimeMillis() - mPolicy.getLastCall();
			if(lTime/(60*1000) > CALL_HOME_LIMIT) {
				mChecker.checkAccess(mLicenseCheckerCallback);
			}
		}
	}
	
	/**
	 * Builds the dialogs opened through showDialog: 0 for unlicensed, 1 for an application error,
	 * 2 for retry; any other id yields null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        switch(id) {
        	case 0: //unlicensed
        		result = new AlertDialog.Builder(this)
		            .setTitle(R.string.unlicensed_dialog_title)
		            .setMessage(R.string.unlicensed_dialog_body)
		            .setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {		
						public void onClick(DialogInterface dialog, int which) {
				            // Opens the store page for this app's own package name.
				            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
				                    Uri.parse("http://market.android.com/details?id=" + getPackageName()));
				            startActivity(marketIntent);
						}
					})
		            .setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {		
						public void onClick(DialogInterface dialog, int which) {
							finish();	            
						}
					})
		            .create();
        		break;
        	case 1: //application error
        		result = new AlertDialog.Builder(this)
		            .setTitle(R.string.error_dialog_title)
		            .setMessage(String.format(getString(R.string.application_error), mErrorCode))
		            .setNeutralButton(R.string.quit_button, new DialogInterface.OnClickListener() {		
						public void onClick(DialogInterface dialog, int which) {
							finish();	            
						}
					})
		            .create();
        		break;
        	case 2: //retry
        		result = new AlertDialog.Builder(this)
		            .setTitle(R.string.retry_dialog_title)
		            .setMessage(R.string.retry_dialog_message)
		            .setPositiveButton(R.string.retry_button, new DialogInterface.OnClickListener() {		
						public void onClick(DialogInterface dialog, int which) {
							// Retry runs the whole check path again, so the rules of
							// doLicenseCheck decide whether the server is asked.
							doLicenseCheck();
						}
					})
		            .setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {		
						public void onClick(DialogInterface dialog, int which) {
							finish();	            
						}
					})
		            .create();
        		break;
        	default:
        		break;
        }
        return result;
	}
	
	@Override
	public void onDestroy() {
		// The destroy hook runs before the checker is released; the process is then ended, so no
		// static state here, in AppView or in the sound classes survives to a later launch.
		if(callOnDestroy != null)
			callOnDestroy.run();
		
		LogMessage("onDestroy");
		mChecker.onDestroy();
		super.onDestroy();
		
		//kill the process completely
		android.os.Process.killProcess(android.os.Process.myPid());			
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
		LogMessage("key pressed " + keyCode);
        boolean handled = false;
        // Only the back key with a hook set counts as handled; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && callOnBack != null) {
        	callOnBack.run();
            handled = true;
        }

        return handled;
    }
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public void onStart() {
		super.onStart();
		LogMessage("onStart");	
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LogMessage("onStop");
		
		// Stopping kills every sound of every type (-1), where onPause only pauses them;
		// SESound.PlayMusic then restarts a track whose first instance no longer plays.
		TSoundManager.GetInstance().KillAllSounds(-1);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogMessage("onResume");
		
		// startAnimation picks the loading timer or the update timer from AppView.app_initialized,
		// then paused sounds resume.
		view.startAnimation();
		TSoundManager.GetInstance().ResumeAllSounds(-1);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LogMessage("onPause");
		
		// The timer stops before sounds pause, and the pause hook runs last.
		view.stopAnimation();
		TSoundManager.GetInstance().PauseAllSounds(-1);
		
		if(callOnPause != null)
			callOnPause.run();
	}
	
	public static void SetLogPrefix(String Prefix) {
		LogPrefix = Prefix;
	}
	
	public static void EnableOutput() {
		enableOutput = true;
	}
	
	public static void DisableOutput() {
		enableOutput = false;
	}
	
	public static void LogMessage(String Msg) {
		if(enableOutput) {
			Log.v(LogPrefix,Msg);
		}
	}
	
	public static void LogError(String Msg) {
		if(enableOutput) {
			Log.e(LogPrefix,Msg);
		}
	}
	
	/**
	 * Null until an activity has finished onCreate.
	 */
	public static AppDelegate GetInstance() {
		return mInstance;
	}
	
	public static void SetOnDestroyEvent(Runnable event) {
		callOnDestroy = event;
	}
	
	public static void SetOnPauseEvent(Runnable event) {
		callOnPause = event;
	}
	
	public static void SetOnBackKeyEvent(Runnable event) {
		callOnBack = event;
	}
}
