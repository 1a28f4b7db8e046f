/*
 * Empty pre- and post-gesture hooks, so subclasses override only what they need.
 */
package com.draviria.mobile.helpers;

import android.view.MotionEvent;

public abstract class onFlingAdapter implements
		FlingGestureListener.onFlingListener {

	@Override
	public void onPreGesture(MotionEvent e) { }
	
	@Override
	public void onPostGesture() { }

}
