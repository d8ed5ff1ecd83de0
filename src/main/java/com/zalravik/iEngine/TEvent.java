package com.zalravik.iEngine;

/**
 * An input or system event, queued by TPlatform.AddEvent.
 */
public class TEvent {

	/**
	 * The values follow the declaration order. Callers compare ranges of them: the mouse events
	 * kMouseDown to kMouseHover are one block, and kQuit < kMouseUp < kKeyDown < kRedraw.
	 */
	public enum EEventCode {
		kNull,
		kQuit,
		kMouseDown,
		kMouseUp,
		kMouseMove,
		kMouseHover,
		kKeyDown,
		kKeyUp,
		kChar,
		kTimer,
		kActivate,
		kRedraw;

		public int getValue() {
			// Tied to declaration order, so inserting or moving a constant changes the values and
			// the range checks.
			return ordinal();
		}
	}

	/**
	 * A new event is kNull until its type is set.
	 */
	public EEventCode mType = EEventCode.kNull;
	/**
	 * The screen position of a mouse event.
	 */
	public TPoint mPoint = new TPoint();
	/**
	 * The key of a key event; for kActivate, non-zero means active.
	 */
	public int mKey = 0;
}
