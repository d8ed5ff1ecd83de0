package com.zalravik.iEngine;

import java.util.Vector;

/**
 * Keeps the sounds that are playing, so they can be paused, resumed, killed or given a volume
 * together. A sound registers itself when it starts to play and unregisters itself in Kill.
 * Sound types: 0 effects, 1 music; -1 selects every type.
 */
public class TSoundManager {
	private static TSoundManager instance = null;
	private Vector<TSound> streams = new Vector<TSound>();

	private TSoundManager() {}

	public static TSoundManager GetInstance() {
		// Made on the first call and never replaced after that.
		if (instance == null)
			instance = new TSoundManager();
		return instance;
	}

	public synchronized void RegisterStream(TSound sound) {
		// A sound registered twice keeps one entry, so it is paused or killed only once.
		if (!streams.contains(sound)) {
			streams.add(sound);
		}
	}

	public synchronized void UnregisterSoundStream(TSound sound) {
		// Removing a sound that is not registered does nothing.
		streams.remove(sound);
	}

	/**
	 * Synchronized methods on this manager run one at a time; Kill calls back into
	 * UnregisterSoundStream while the lock is held, and Java locks are reentrant, so the same
	 * thread gets in.
	 */
	public synchronized void PauseAllSounds(int type) {
		for (TSound sound : GetStreams(type)) {
			sound.Pause(true);
		}
	}

	public synchronized void ResumeAllSounds(int type) {
		for (TSound sound : GetStreams(type)) {
			sound.Pause(false);
		}
	}

	public synchronized void KillAllSounds(int type) {
		// Kill unregisters each sound, so this walks a copy of the list.
		for (TSound sound : GetStreams(type)) {
			sound.Kill();
		}
	}

	public synchronized void SetTypeVolume(int type, float volume) {
		for (TSound sound : GetStreams(type)) {
			sound.SetVolume(volume);
		}
	}

	/**
	 * A copy of the registered sounds of the given type, or of all of them for -1.
	 */
	private Vector<TSound> GetStreams(int type) {
		Vector<TSound> result = new Vector<TSound>();
		for (TSound sound : streams) {
			// -1 matches every type; any other number matches only that exact type, so an unknown
			// type selects none.
			if (type == -1 || sound.type == type) {
				result.add(sound);
			}
		}
		return result;
	}
}
