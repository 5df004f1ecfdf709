package com.jalvonex.arena.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.arena.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a string into text and image parts and adds one child view per part, in order. Image
 * parts are found between pairs of the INDEX_TAG marker.
 */
public class MixturePicAndText extends LinearLayout {

	public String mText = "[\\img]img12[\\img]文字文字驾驶的疯狂阿斯顿客服就阿斯达克积分阿里山的发达[\\img]img12[\\img]阿斯顿激发的克里斯sad阿斯顿奥德赛可减肥阿斯顿积分阿斯顿积分阿斯顿发刻录机刻录机刻录机阿杜是分开了件阿迪活[\\img]img12[\\img]";
	public List<Integer> mPointList;
	public List<String> mImgURLList;
	public final static String SPLIT_TAG = "\\[\\\\img\\]";
	public final static String INDEX_TAG = "[\\img]";

	public MixturePicAndText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MixturePicAndText(Context context, String text) {
		super(context);
		mPointList = new ArrayList<Integer>();
		mImgURLList = new ArrayList<String>();
		initView(context, text);
	}

	/**
	 * 初始化视图
	 * @param context
	 * @param content
	 */
	public void initView(Context context, String content) {
		// All parsing below reads mText, which is set from the content argument.
		mText = content;
		int mMaxLen = mText.length(); // 文本的长度
		int mIndexLen = INDEX_TAG.length();
		int mTempUseLen = mMaxLen - mIndexLen; // 最后一个TAG可能出现的位置
		int indexOfTAG = mText.indexOf(INDEX_TAG, 0); // 返回[\img] 在字符串中首次出现的位置
		if (indexOfTAG != -1) { // 如果[\img]出现在字符串中
			mPointList.add(indexOfTAG); // 把[\img]首次出现的位置添加到列表中
			// The search may stop before finding -1 once a tag lies at or past mTempUseLen; -1 itself
			// is never added to the list.
			while (indexOfTAG != -1 && indexOfTAG < mTempUseLen) {
				// 从indexOfTAG+1位置开始找到[\img]再次出现的位置
				indexOfTAG = mText.indexOf(INDEX_TAG, indexOfTAG + 1);
				if (indexOfTAG != -1) {
					mPointList.add(indexOfTAG);// 继续把indexOfTAG添加到列表中
				}
			}
		}

		int mPListSize = mPointList.size(); // 集合的大小
		// An empty or odd-sized list means the markers do not pair up, so the whole content is
		// shown as one TextView instead.
		if (mPListSize == 0 || mPListSize % 2 > 0) {
			justShowText(content, context);
			return;
		}
		// 每两个TAG之间的内容是一个图片地址
		for (int i = 0; i < mPointList.size() / 2; i++) {
			// For pair i the image part runs from just after tag 2i to the start of tag 2i+1; with
			// a tag at 0 and the next at 11, that is characters 6 to 10.
			String mImageUrl = mText.substring(mPointList.get(2 * i) + mIndexLen, mPointList.get(2 * i + 1));
			mImgURLList.add(mImageUrl);
		}

		// Split on the marker, as a regex, leaves an empty string before a leading tag and between
		// touching tags, which is why empty parts are skipped.
		String[] split = mText.split(SPLIT_TAG);
		int loopindex = 0;
		for (String part : split) {
			if (TextUtils.isEmpty(part)) {
				continue;
			}
			// A part is treated as an image only when it equals the next expected image part;
			// parts after the last image are text.
			if (loopindex < mImgURLList.size() && part.equals(mImgURLList.get(loopindex))) {
				addOneImageView(part, context.getApplicationContext());
				++loopindex;
				continue;
			}
			addOneTextView(part, context.getApplicationContext());
		}
	}

	private void addOneTextView(String text, Context context) {
		TextView tv = new TextView(context);
		tv.setText(text);
		addView(tv);
	}

	private void addOneImageView(String imgUrl, Context context) {
		ImageView iv = new ImageView(context);
		// Every image part shows the same fixed drawable; imgUrl is not read.
		iv.setImageResource(R.drawable.ic_launcher);
		addView(iv);
	}

	/**
	 * 仅仅显示文字
	 * @param text
	 * @param context
	 */
	private void justShowText(String text, Context context) {
		TextView tv = new TextView(context);
		tv.setText(text);
		addView(tv);
	}
}
