package com.zalravik.iEngine;

/**
 * A task run by TPlatform.OnTaskAnimate: each frame, DoTask is called on every adopted task that
 * is Ready.
 */
public abstract class TTask {

	public enum ETaskContext {
		/**
		 * The only context there is.
		 */
		eNormal
	}

	/**
	 * @return False when the task has finished.
	 */
	public abstract boolean DoTask();

	/**
	 * Checked every frame before DoTask; false skips the task for that frame.
	 */
	public abstract boolean Ready(ETaskContext ctx);

	/**
	 * Moves the task's timing on by the given number of ticks.
	 */
	public abstract void Skip(long ticks);
}
