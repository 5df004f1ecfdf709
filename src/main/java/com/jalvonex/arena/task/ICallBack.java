/*
 * A single-method callback that a caller fires when its work has finished.
 */
package com.jalvonex.arena.task;

public interface ICallBack {

	public void docomplete();
	
}
