/*
 * An input box that shows emoticon codes as images and can hold a label at the very start of its
 * text, drawn as one image over the label's name. The length of that name marks where the user's
 * text begins. isLableState, isContentNull and getTextContent each test whether the text still
 * starts with that name. Key events that arrive before the IME go to an optional listener.
 */
package com.jalvonex.arena.ui.circle.publish.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.jalvonex.arena.ui.circle.publish.util.FaceUtil;

public class FaceInputEditText extends EditText{
	private Context context;
	public FaceInputEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FaceInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FaceInputEditText(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		this.context = context;
	}

	public void setTextContent(CharSequence text){
			setText(FaceUtil.replace(context, text, false));
			setSelection(text.length());
	}
	
	public void addTextContent(CharSequence text){
		int index = getSelectionStart();
		setText(getText().insert(index, FaceUtil.replace(context, text, false)));
		// Moves the cursor after the inserted text only when that position exists.
		if(text.length()+index <= length()){
			setSelection(text.length()+index);
		}
	}
	
	private LabelView labelView;
	public void addLableText(LabelView labelView){
		if(labelView == null){
			throw new NullPointerException("FaceInputEditText.addLableText( labelView == null)");
		}
		this.labelView = labelView;
		int index = getSelectionStart();
		setText(getText().insert(0, FaceUtil.replace(labelView.getuName(), labelView.getDrawable())));
		// The label goes in at position 0, so the cursor shifts by the name length to stay after
		// the same text.
		setSelection(labelView.getuName().length()+index);
	}
	
	/**
	 * 更新标签
	 * @param labelView
	 */
	public void updataLableText(LabelView labelView){
		if(this.labelView != null){
			int lableNameLength = this.labelView.getuName().length() ;
			if(isLableState()){
				// Deletes the old label only while the text still begins with its name.
				getText().delete(0, lableNameLength);
				setSelection(0);
			}
		}
		addLableText(labelView);
		addTextContent(" ");
	}
	
	public boolean isContentNull(){
		boolean isNull = true ;
		String oldText = getText().toString();
		if(!TextUtils.isEmpty(oldText)){
			if(labelView != null){
				int lableNameLength = labelView.getuName().length();
				// With label name "abc", the text "abc" counts as empty, but "abcd" and "xyz" do
				// not; any non-empty text with no label is also not empty.
				if(oldText.length() >= lableNameLength){
					if(oldText.substring(0, lableNameLength).equals(labelView.getuName())){
						if(oldText.length() > lableNameLength){
							isNull =  false ;
						}
					}else{
						isNull =  false;
					}
				}else{
					isNull =  false;
				}
			}else{
				isNull =  false;
			}
		}
		return isNull ;
	}
	
	/**
	 * 是否在标签状态下 
	 * 点击退格键的时候是否要去除标签
	 * @return
	 */
	public boolean isLableState(){
		boolean isLable = false ;
		String oldText = getText().toString();
		if(TextUtils.isEmpty(oldText)){
			// Emptied text drops the label, so later checks treat the box as unlabelled.
			labelView = null ;
		}else{
			if(labelView == null){
			}else{
				int lableNameLength = labelView.getuName().length();
				if(oldText.length() >= lableNameLength){
					if(oldText.substring(0, lableNameLength).equals(labelView.getuName())){
						isLable = true ;
					}
				}
			}
		}
		return isLable ;
	}
	
	public void clear(){
		labelView = null ;
		setText("");
	}
	
	/**
	 * 获取输入框的内容
	 * @return
	 */
	public String getTextContent(){
		String textContent = getText().toString();
		if(isLableState()){
			textContent = textContent.substring(labelView.getuName().length());
		}
		return textContent ;
	}
	
	/**
	 * 物理键的监听
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if(keyImeChangeListener != null){
				// The listener's result decides whether the key is consumed; without a listener
				// the key passes on.
				return keyImeChangeListener.onKeyIme(keyCode, event) ;
		}
		return false;
	}
	
	public void setKeyImeChangeListener(KeyImeChange listener){
		this.keyImeChangeListener = listener ;
	}
	
	private KeyImeChange keyImeChangeListener ;
	
	public interface KeyImeChange{
		boolean onKeyIme(int keyCode, KeyEvent event);
	}
	
	public LabelView getLabelView() {
		return labelView;
	}
	
	
	
}
