package com.zalravik.SpinEngine;

import android.media.MediaPlayer;

import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TSound;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Static sound front end that routes effects through sound type 0 and music through type 1, and
 * applies the enable flags and volumes held here.
 */
public class SESound {
	/**
	 * Maps a music file name to the instances started for it. WeakReference entries can come back
	 * null once an instance is collected.
	 */
	private static HashMap<String, Vector<WeakReference<TSound>>> musicInstances = 
		new HashMap<String, Vector<WeakReference<TSound>>>();
	private static float mSoundVolume = 1.0f;
	private static float mMusicVolume = 1.0f;
	private static boolean mEnableSounds = true;
	private static boolean mEnableMusic = true;
	
	public static class CSESoundCallback implements MediaPlayer.OnCompletionListener {
		private SECore.CSEEvent onComplete = null;
		private String NextSound = null;
		
		public void SetOnComplete(SECore.CSEEvent _event) { onComplete = _event; }
		public void SetNextSound(String sound) { NextSound = sound; }
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			if(onComplete != null) {
				onComplete.Process();
			}
			
			if(NextSound != null) {
				SESound.PlaySoundFX(NextSound);
			}
		}
	}
	
	public static TSound PlaySoundFX(String Name) {
		return PlaySoundFX(Name,false,null);
	}
	
	public static TSound PlaySoundFX(String Name,boolean loop) {
		return PlaySoundFX(Name,loop,null);
	}
	
	/**
	 * Plays the given sound
	 * @param Name File name relative to the /assets/ folder
	 * @param loop If true, repeat the sound immediately after it finishes
	 * @param onComplete Callback run when the sound finishes
	 * @return The sound bound to the spawned instance
	 */
	public static TSound PlaySoundFX(String Name,boolean loop,CSESoundCallback onComplete) {
		// Effects are silently skipped while disabled, and callers get null just as for a failed
		// load.
		if(!mEnableSounds)
			return null;
		
		if(Name == null)
			return null;
		
		// Type 0 marks this as a sound effect, so StopAllSounds and SetSoundVolume reach it.
		TSound sound =  TSound.Get(Name,0);
		if(sound != null) {
			sound.SetVolume(mSoundVolume);
			sound.Play(loop);
			// The callback is attached after Play starts, so a clip that finishes before this call
			// may not trigger it.
			sound.SetCompleteAction(onComplete,null);
		}
		
		return sound;
	}
	
	public static TSound PlayMusic(String Name) {
		return PlayMusic(Name,false);
	}
	
	/**
	 * Plays background music
	 * @param Name Filename of music file relative to /assets/
	 * @param clearold If true, start a new instance even if this track is already playing
	 * @return Reference to the spawned sound, or null on error
	 */
	public static TSound PlayMusic(String Name, boolean clearold) {
		if(!mEnableMusic)
			return null;
		
		if(Name == null)
			return null;
		
		TSound instance = null;
		
		//retrieve or instantiate the vector reference
		Vector<WeakReference<TSound>> v = null;
		// The vector is created on first use, so every requested name keeps an entry even when the
		// load below fails.
		if(musicInstances.containsKey(Name)) {
			v = musicInstances.get(Name);
		}
		else {
			v = new Vector<WeakReference<TSound>>();
			musicInstances.put(Name, v);
		}
		
		// A first instance that no longer plays (killed when the app stopped, or collected) is
		// dropped, so the track starts again below.
		TSound first = (v.size() > 0) ? v.get(0).get() : null;
		if(v.size() > 0 && (first == null || !first.IsPlaying()))
			v.remove(0);
		
		// Without clearold, an existing entry is reused rather than starting the track again.
		// Extra instances are only appended, so index 0 stays the oldest one.
		if(clearold || v.size() == 0) {
			instance = TSound.Get(Name,1);
			if(instance != null) {
				instance.SetVolume(mMusicVolume);
				// Music always loops. The loop flag is not exposed for music.
				instance.Play(true);
				
				v.add(new WeakReference<TSound>(instance));
			}
		}
		else {
			instance = v.get(0).get();
		}
		
		return instance;
	}
	

public static void EnableSounds(boolean enable) {
    mEnableSounds = enable;
    // Turning sounds off also stops the ones already playing. Turning them back on does not
    // restart anything.
    if(!mEnableSounds)
        StopAllSounds();
}

public static void EnableMusic(boolean enable) {
    mEnableMusic = enable;
    if(!mEnableMusic)
        StopAllMusic();
}

public static void StopAllSounds() {
	TPlatform.GetInstance().GetSoundManager().KillAllSounds(0);
}

public static void StopAllMusic() {
	// The map is cleared as well, so the next PlayMusic call starts a fresh instance instead of
	// reusing a stale reference.
	TPlatform.GetInstance().GetSoundManager().KillAllSounds(1);
	
	musicInstances.clear();
}

public static void SetSoundVolume(float fVolume) {
	// Takes a 0 to 100 scale and stores 0 to 1. For example, 50 becomes 0.5. The value is not
	// clamped.
	mSoundVolume = fVolume/100.0f;
	TPlatform.GetInstance().GetSoundManager().SetTypeVolume(0, mSoundVolume);
}

/**
 * Same 0 to 100 to 0 to 1 mapping as SetSoundVolume, applied to type 1.
 */
public static void SetMusicVolume(float fVolume) {
	mMusicVolume = fVolume/100.0f;
	TPlatform.GetInstance().GetSoundManager().SetTypeVolume(1, mMusicVolume);
}

/**
 * Kills every live instance started under this name and forgets the name. Collected entries are
 * skipped.
 */
public static void StopMusic(String Name) {
	if(musicInstances.containsKey(Name)) {
		Vector<WeakReference<TSound>> v = musicInstances.get(Name);
		Iterator<WeakReference<TSound>> iter = v.iterator();
		while(iter.hasNext()) {
			WeakReference<TSound> ref = iter.next();
			TSound sound = ref.get();
			if(sound != null)
				sound.Kill();
		}
		
		musicInstances.remove(Name);
	}
}
}
