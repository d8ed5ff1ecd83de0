/*
 * Wraps an Android MediaPlayer that plays one asset-backed sound, registering the sound with
 * TSoundManager when it starts and unregistering it when it is killed. Get prepares the player
 * synchronously and attaches a completion listener. On completion the listener kills the sound,
 * runs an optional callback and then starts an optional next sound without looping. After Kill the
 * player is null, so every method then does nothing or returns false or 0.
 */
package com.zalravik.iEngine;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class TSound
{
	MediaPlayer player = null;
	int type = -1;
	private DefaultCompletionListener listener;
	
	private static class DefaultCompletionListener implements MediaPlayer.OnCompletionListener
	{
		private TSound owner = null;
	
		public TSound nextSound = null;
		public MediaPlayer.OnCompletionListener onCompletionEvent = null;
	
		private DefaultCompletionListener( TSound aOwner ) 
		{
			owner = aOwner;
		}
		
		@Override
		public void onCompletion(MediaPlayer player) {
			AppDelegate.LogMessage("Sound completed");
			if( owner != null )
				owner.Kill();
			
			if( onCompletionEvent != null )
				onCompletionEvent.onCompletion(player);
			
			if( nextSound != null )
				nextSound.Play(false);
		}
	}

	/**
	 * Returns null if opening or preparing the asset fails at any step; the descriptor is closed
	 * once setDataSource has received it.
	 */
	public static TSound Get(String name, int type)
	{
		TSound result = new TSound();
		
		result.player = new MediaPlayer();
		
		try {
			AssetFileDescriptor afd = TFile.GetAFD(name);
			result.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			
			result.player.prepare();
			
			result.listener = new DefaultCompletionListener( result );
			result.player.setOnCompletionListener( result.listener );
		}
		catch(Exception e) {
			result.player = null;
			AppDelegate.LogError("get failed");
			return null;
		}

		result.type = type;
		
		return result;
	}
	
	public void Play(boolean bLoop)
	{
		if(player != null && !player.isPlaying())
		{
			player.setLooping(bLoop);
			player.start();
			TSoundManager.GetInstance().RegisterStream(this);
		}		
	}
	
	/**
	 * pause true pauses only a sound that is playing; pause false calls start whatever the current
	 * state.
	 */
	public void Pause(boolean pause)
	{
		if(player != null)
		{
			if(pause)
			{
				if(player.isPlaying())
				{
					AppDelegate.LogMessage("Pause sound");
					player.pause();
				}
			}
			
			if(!pause) 
			{
				// should unpause it
				AppDelegate.LogMessage("Resume sound");
				player.start();
			}
		}
	}
	
	/**
	 * player is nulled before stop and release, so a repeated Kill, such as the one from the
	 * completion listener, finds nothing left to release.
	 */
	public void Kill()
	{
		if(player != null)
		{
			AppDelegate.LogMessage("Kill sound");
			MediaPlayer oldPlayer = player;
			player = null;
			
			if(oldPlayer.isPlaying())
				oldPlayer.stop();
			
			oldPlayer.release();
			
			// Need to remove from current sound streams list
			TSoundManager.GetInstance().UnregisterSoundStream(this);
		}		
	}
	
	public boolean IsPlaying()
	{
		return player != null && player.isPlaying();
	}
	
	public void SetPosition(float seconds)
	{
		if(player != null)
		{
			// Seconds become milliseconds: 1.5 seeks to 1500 ms.
			player.seekTo((int)(seconds * 1000));
		}
	}
	
	public void SetVolume(float volume)
	{
		if(player != null)
		{
			player.setVolume(volume, volume);
		}
	}
	
	/**
	 * Has no effect once the sound has been killed.
	 */
	public void SetCompleteAction(MediaPlayer.OnCompletionListener pCallback, TSound playNext)
	{
		if( player != null )
		{
			listener.onCompletionEvent = pCallback;
			listener.nextSound = playNext;
		}
	}
	
	public float GetLength()
	{
		if(player != null)
		{
			// Milliseconds become seconds: 2500 gives 2.5.
			return (float)player.getDuration() / 1000;
		}
		
		return 0.f;
	}
}
