/*
 * Delivers a mouse event depth-first through a window tree: children see it before their parent,
 * and once any window's handler returns true the shared handled flag makes every later Process
 * call return false.
 */
package com.zalravik.iEngine;

public class TMouseEventSpider extends TWindowSpider {
	public boolean handled;
	public TEvent event;
	
	@Override
	public boolean Process(TWindow window) {
		if (handled) return false;
		if (!window.IsEnabled()) return true;
		window.ForEachChild(this, true);
		if (handled) return false;

		TPoint mousePos = new TPoint(event.mPoint);
		window.ScreenToClient(mousePos);
		// Both edges are inclusive here, so a point exactly at the width or height still hits,
		// unlike TRect.Contains.
		if (mousePos.x >= 0 && mousePos.x <= window.mRect.GetWidth() && mousePos.y >= 0
									 && mousePos.y <= window.mRect.GetHeight()) {
		
			switch (event.mType) {
		        case kMouseDown:
		        	handled |= window.OnMouseDown(mousePos);
		        	break;
		        case kMouseUp:
		        	handled |= window.OnMouseUp(mousePos);
		        	break;
		        case kMouseMove:
		        	handled |= window.OnMouseMove(mousePos);
					break;
		        case kNull:
		        case kQuit:
		        case kKeyDown:
		        case kKeyUp:
		        case kChar:
		        case kTimer:
		        default:
		        	break;
			}
		}

		if (handled) return false;
		return true;
	}

}
