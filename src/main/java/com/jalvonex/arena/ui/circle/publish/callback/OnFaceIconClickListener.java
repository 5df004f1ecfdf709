/*
 * Callbacks for picking a face icon by name and for a delete request.
 */
package com.jalvonex.arena.ui.circle.publish.callback;

/**
 * face表情图片被点击回调接口
 */
public interface OnFaceIconClickListener {
	public void onFaceIconClick(String faceName);
	public void onFaceIconDelete();
}
