package com.zalravik.iEngine;

/**
 *
 * @brief An animation task
 * <br/>
 * An animation tasks acts on a provided Window object, calling the animate event.
 * 
 * @see TWindow
 * @see TTaskManager
 * @see TTask
 */
public class TAnimTask extends TTask {
	/**
	 * All times are in mClock ticks. mTime is the start of the current delay period.
	 */
	private long mDelay;
	private long mTime;
	private boolean mRepeat;
	private boolean mReset;
	private boolean mForceFrequency;
	private TClock mClock;
	private boolean mOwnsClock;
	
	/**
	 * The window to be animated
	 */	
	public TWindow Owner; 
	
	@Override
	public boolean DoTask() {
		if(Owner != null) {
			final long lTime = mClock.GetTime();
			if(mForceFrequency) {
				// With forceFrequency, one call catches up by animating once per missed period,
				// and stops as soon as the owner is disabled or refuses.
				while(lTime - mTime >= mDelay) {
					if(!Owner.IsEnabled() || !Owner.OnTaskAnimate())
						return false;
					
					mTime += mDelay;
				}
			}
			else {
				if(!Owner.OnTaskAnimate())
					return false;
				
				mTime = lTime;
			}
			
			if(mRepeat) {
				// With reset on, the next delay counts from now, which drops any leftover
				// catch-up.
				if(mReset) {
					mTime = lTime;
				}
				
				return true;
			}
		}
		
		// With no owner or no repeat, the task reports it is finished.
		return false;
	}

	@Override
	public boolean Ready(ETaskContext ctx) {
		final long lTime = mClock.GetTime();
		return (lTime - mTime) >= mDelay;
	}

	@Override
	public void Skip(long ticks) {
		mTime += ticks;
	}
	
	/**
	 * Construct an animation task with an associated clock
	 * @param pClock
	 */
	public TAnimTask(TClock pClock) {
		// With a null clock, the task makes and starts its own clock so that GetTime always has a
		// running source.
		if(pClock != null) {
			mClock = pClock;
			mOwnsClock = false;
		}
		else {
			mClock = new TClock();
			mOwnsClock = true;
			mClock.Start();
		}
		
		mTime = mClock.GetTime();
		Owner = null;
	}
		
	/**
	 * Set the number of milliseconds before the window's animate event is called
	 * @param delay The delay in milliseconds
	 */
	public void SetDelay(long delay) {
		SetDelay(delay,true,true,false);
	}
	
	/**
	 * Set the delay between animation calls
	 * @param delay The time between calls
	 * @param autoRepeat If True, this animation task will be renewed after DoTask is called
	 * @param resetTime If True, the animations delay will start from now
	 * @param forceFrequency If True, skip frames in order to keep the frequency set by delay
	 */
	public void SetDelay(long delay,boolean autoRepeat,boolean resetTime,
			boolean forceFrequency) {
		mDelay = delay;
		mRepeat = autoRepeat;
		mReset = resetTime;
		mForceFrequency = forceFrequency;
		mTime = mClock.GetTime();
	}
	
	/**
	 * Pause the associated clock.
	 */
	public void Pause() { mClock.Pause(); }
	
	/**
	 * Set the clock to be used for timing. The clock should be running.
	 * @param Clock
	 */
	public void SetClock(TClock Clock) {
		// Only the reference is dropped. It is replaced below, or by a new owned clock if Clock is
		// null.
		if(mOwnsClock) {
			mClock = null;
			mOwnsClock = false;
		}
		
		mClock = Clock;
		
		if(mClock == null) {
			mClock = new TClock();
			mOwnsClock = true;
			mClock.Start();
		}
	
		mTime = mClock.GetTime();
	}
	
	/**
	 * Get the clock associated with this task.
	 * @return An instance of the clock
	 */
	public TClock GetClock() {
		return mClock;
	}
}
