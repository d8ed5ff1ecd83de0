package com.zalravik.iEngine;

import java.util.Vector;

/**
 * A callback that gets a whole touch path at once, with the points in the order they were
 * recorded.
 */
public interface TGestureHandler {
	/**
	 * @param gesture The points of the last touch path, from the mouse-down on.
	 * @return True when the gesture was recognised and handled.
	 */
	public boolean Process(Vector<TPoint> gesture);
}
