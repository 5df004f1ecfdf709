/*
 * A TextView that runs its text through FaceUtil.replace, showing emoticon codes as images and
 * adding clickable links when the flag marks the text as post content.
 */
package com.jalvonex.arena.ui.circle.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvonex.arena.ui.circle.publish.util.FaceUtil;

public class FaceInputTextView extends TextView{
	private Context context;
	public FaceInputTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FaceInputTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	public boolean hasFocusable() {
		// Always reports no focusable content to callers of hasFocusable, whatever its own focus
		// settings.
		return false;
	}
	
	public FaceInputTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		this.context = context;
	}

	/**
	 * 赋值
	 * @param text
	 * @param isCOntent	是否是微博内容
	 */
	public void setTextContent(CharSequence text,boolean isCOntent){
		setText(FaceUtil.replace(context, text, isCOntent));
	}
	
	public void setTextContent(CharSequence text){
		setText(FaceUtil.replace(context, text, false));
	}
}
