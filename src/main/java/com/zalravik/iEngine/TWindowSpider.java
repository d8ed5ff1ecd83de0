package com.zalravik.iEngine;

/**
 * A visitor for TWindow.ForEachChild.
 */
public abstract class TWindowSpider {
	/**
	 * @return False to stop visiting the remaining children.
	 */
	public abstract boolean Process(TWindow window);
}
