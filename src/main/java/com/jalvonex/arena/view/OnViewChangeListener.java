/*
 * Callback interface with one method that receives an int argument named view.
 */
package com.jalvonex.arena.view;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
