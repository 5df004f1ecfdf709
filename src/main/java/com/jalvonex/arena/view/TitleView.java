/*
 * Header bar that inflates titleview_base into itself and exposes setters for a left image, a
 * center title and a right area holding both a text view and an image view. The right text and
 * image share visibility calls, and the rightOnly and rightNothing helpers leave at most one of
 * them visible. The initTitle methods combine these: they set the right area's mode first, then
 * apply only the arguments that pass their check, so a resource id of zero or less, or a null
 * string, leaves the current content in place.
 */
package com.jalvonex.arena.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.arena.R;

public class TitleView extends RelativeLayout {
	private ImageView header_iv_left;
	private TextView header_tv_center;
	private TextView header_tv_right;
	private ImageView header_iv_right;
	private RelativeLayout rl_title;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	@TargetApi(11)
	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// View.inflate with a null root returns a detached view, and that result is discarded;
		// only the next call adds children to this layout.
		inflate(context, R.layout.titleview_base, null);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.titleview_base, this);
		// Must follow inflation, since findViewById on this layout finds the header views only
		// once they are children.
		bindViews();
	}

	/**
	 * 绑定组件
	 */
	private void bindViews() {
		header_iv_left = (ImageView) findViewById(R.id.header_iv_left);
		header_iv_right = (ImageView) findViewById(R.id.header_iv_right);
		header_tv_center = (TextView) findViewById(R.id.header_tv_center);
		header_tv_right = (TextView) findViewById(R.id.header_tv_right);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
	}

	/**
	 * 设置头部背景色
	 * @param color
	 */
	public void setTitleBgColor(int color){
		rl_title.setBackgroundColor(color);
	}
	
	/**
	 * Returns the right-side ImageView, letting callers change it directly.
	 */
	public ImageView getImageview(){
		return header_iv_right;
	}
	
	/**
	 * 设置头部左侧显示
	 * @param visibility
	 */
	public void setLeftVisibility(int visibility) {
		header_iv_left.setVisibility(visibility);
	}

	/**
	 * 设置中间title显示
	 * @param visibility
	 */
	public void setCenterVisibility(int visibility) {
		header_tv_center.setVisibility(visibility);
	}

	/**
	 * 设置头部右侧显示
	 * @param visibility
	 */
	public void setRightVisibility(int visibility) {
		// Applies to both right views at once, unlike rightOnlyText and rightOnlyImage.
		header_tv_right.setVisibility(visibility);
		header_iv_right.setVisibility(visibility);
	}
	/**
	 * 右侧显示文本
	 */
	public void rightOnlyText(){
		header_tv_right.setVisibility(VISIBLE);
		header_iv_right.setVisibility(GONE);
	}
	/**
	 * 右侧显示图片
	 */
	public void rightOnlyImage(){
		header_tv_right.setVisibility(GONE);
		header_iv_right.setVisibility(VISIBLE);
	}
	/**
	 * 右侧 文本、图片都不显示
	 */
	public void rightNothing(){
		header_tv_right.setVisibility(GONE);
		header_iv_right.setVisibility(GONE);
	}
	
	/**
	 * 设置头部左侧内容
	 * @param pic
	 */
	public void setLeftView(int pic) {
		header_iv_left.setImageResource(pic);
	}
	/**
	 * 设置中间title
	 */
	public void setCenterView(int content) {
		header_tv_center.setText(content);
	}
	public void setCenterView(String content) {
		header_tv_center.setText(content);
	}

	/**
	 * 右侧显示图片
	 */
	public void setRightImageView(int pic) {
		// Showing a right image also hides the right text.
		rightOnlyImage();
		header_iv_right.setImageResource(pic);
	}

	/**
	 * 右侧显示文字
	 * @param text
	 */
	public void setRightTextView(int text) {
		// Showing right text also hides the right image.
		rightOnlyText();
		header_tv_right.setText(text);
	}

	/**
	 * 左侧的点击事件
	 * @param onClickListener
	 */
	public void setLeftClick(OnClickListener onClickListener) {
		header_iv_left.setOnClickListener(onClickListener);
	}
	
	/**
	 * 右侧的点击事件
	 * @param onClickListener
	 */
	public void setRightClick(OnClickListener onClickListener) {
		// One listener serves both right views, so a click on either one runs it.
		header_tv_right.setOnClickListener(onClickListener);
		
		header_iv_right.setOnClickListener(onClickListener);
	}
	
	/**
	 * 初始化右侧是文字的头部
	 * @param centText
	 * @param rightText
	 */
	public void initTitleRightText(int centText, int rightText){
		setCenterVisibility(View.VISIBLE);
		rightOnlyText();
		// Only positive ids are applied; 0 keeps the current title.
		if(centText>0){
			setCenterView(centText);
		}
		if(rightText>0){
			setRightTextView(rightText);
		}
	}
	
	/**
	 * 初始化右侧是文字的头部
	 * @param centText
	 * @param rightText
	 */
	public void initTitleRightText(String centText, int rightText){
		setCenterVisibility(View.VISIBLE);
		rightOnlyText();
		// Only null is skipped here; an empty string still clears the title.
		if(centText!=null){
			setCenterView(centText);
		}
		if(rightText>0){
			setRightTextView(rightText);
		}
	}
	
	/**
	 * 初始化右侧是图片的头部
	 * @param centText
	 * @param rightImage
	 */
	public void initTitleRightImage(int centText, int rightImage){
		setCenterVisibility(View.VISIBLE);
		// The right image is shown even when rightImage is 0, keeping whatever drawable it already
		// had.
		rightOnlyImage();
		if(centText>0){
			setCenterView(centText);
		}
		if(rightImage>0){
			setRightImageView(rightImage);
		}
	}
	
	/**
	 * 初始化右侧是图片的头部
	 * @param centText
	 * @param rightImage
	 */
	public void initTitleRightImage(String centText, int rightImage){
		setCenterVisibility(View.VISIBLE);
		rightOnlyImage();
		if(centText!=null){
			setCenterView(centText);
		}
		if(rightImage>0){
			setRightImageView(rightImage);
		}
	}
	
	/**
	 * 初始化中间是文字，右侧都没用 的头部
	 * @param centText
	 */
	public void initTitleNoRight(int centText){
		// Center visibility is not changed here, unlike in the initTitleRight methods.
		rightNothing();
		if(centText>0){
			setCenterView(centText);
		}
	}

	/**
	 * 初始化中间是文字，右侧都没用 的头部
	 * @param centText
	 */
	public void initTitleNoRight(String centText){
		rightNothing();
		// Empty as well as null strings are skipped, unlike in the initTitleRight String
		// overloads.
		if(!TextUtils.isEmpty(centText)){
			setCenterView(centText);
		}
	}
	
	/**
	 * 初始化左侧是图片，中间是文字，右侧都没用 的头部
	 * @param leftPic
	 * @param centText
	 */
	public void initTitleLeftImageNoRight(int leftPic,String centText){
		// A leftPic of 0 leaves the left image as it was; its visibility is not changed.
		rightNothing();
		if(leftPic>0){
			setLeftView(leftPic);
		}
		if(!TextUtils.isEmpty(centText)){
			setCenterView(centText);
		}
	}
	
	/**
	 * 初始化中间是文字，左、右两侧都没用 的头部
	 * @param centText
	 */
	public void initTitleOnlyCenter(int centText){
		rightNothing();
		// Unlike the other init methods, this one also hides the left image.
		setLeftVisibility(GONE);
		if(centText>0){
			setCenterView(centText);
		}
	}
	
	/**
	 * 初始化头部的点击事件
	 * @param leftClick
	 * @param righClick
	 */
	public void initTitleClick(OnClickListener leftClick,OnClickListener righClick){
		// Null listeners are skipped, so any listener set earlier stays attached.
		if(leftClick!=null){
			setLeftClick(leftClick);
		}
		if(righClick!=null){
			setRightClick(righClick);
		}
	}
}
