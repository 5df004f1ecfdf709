/*
 * Builds a RelativeLayout of TextViews from a list of ChapterDetailBean: each chapter's name as a
 * header, its items as lines below it, and an optional summary last. The single shared instance
 * holds the margin, colors, sizes and bold flags, so a setter changes every later build. Each view
 * gets a sequential id starting at TextViewIdIndex and a BELOW rule pointing to an earlier id, so
 * the order of addView calls and id increments decides the layout.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.arena.ui.evaluation.ChapterDetailBean;

import java.util.ArrayList;

public class ListItemViewCreate {
	private static ListItemViewCreate mListItemCreate = null;
	/**
	 * This is the reference density: at 320 dpi the margin stays at 15.
	 */
	static final int DefaultDesdpi = 320;
	/**
	 * Full-width parentheses around the 1-based item number, for example （2） for the second item.
	 */
	String childFormat = "（%1$d）";
	private static final int BaseMargin = 15;
	/**
	 * Used as the layout's padding on every side and as the top margin above each header and the
	 * summary.
	 */
	public int defaultMargin = BaseMargin;
	boolean isLine = false;
	int TextViewIdIndex = 500;// 标签常量
	int groupTextColor = 0xff006392;
	int groupTextSize = 18;
	boolean groupIsBold = true;
	int childTextColor = 0xff000000;
	int childTextSize = 15;
	boolean isChildBold = true;

	public static ListItemViewCreate getInstance() {
		if (mListItemCreate == null) {
			mListItemCreate = new ListItemViewCreate();
		}
		return mListItemCreate;
	}

	/***
	 * 按屏幕密度缩放默认边距
	 * 
	 * @param desdpi 屏幕密度
	 */
	public void setWindowDesityDpi(int desdpi) {
		// Scales the base 15, not the current margin, so repeated calls give the same result; e.g.
		// 15 at 480 dpi gives 22 each time.
		defaultMargin = BaseMargin * desdpi / DefaultDesdpi;
	}

	/***
	 * 显示线段
	 * 
	 * @param show
	 */
	public void setShowLine(boolean show) {
		isLine = show;
	}

	/**
	 * Id of the first header in a built layout; later views take the ids that follow.
	 */
	public int getTextViewId() {
		return TextViewIdIndex;
	}

	/**
	 * 设置分组是否加粗
	 */
	public void setGroupBold(boolean bold) {
		this.groupIsBold = bold;
	}

	/**
	 * 设置分组字体颜色
	 */
	public void setGroupTextColor(int color) {
		this.groupTextColor = color;
	}

	/**
	 * 设置分组标题字体大小
	 */
	public void setGroupTextSize(int size) {
		this.groupTextSize = size;
	}

	/**
	 * 设置内容颜色
	 */
	public void setChildTextColor(int color) {
		this.childTextColor = color;
	}

	/**
	 * 设置内容字体大小
	 */

	public void setChildTextSize(int size) {
		this.childTextSize = size;
	}

	/**
	 * 创建带有标题+内容的View
	 * 
	 * @param context
	 * @param datas
	 *            标题+内容 {@link ChapterDetailBean}
	 * @param bottominfo 为总结子标题
	 * @return view
	 */
	public View createListItemViewVithTitle(Context context,
			ArrayList<ChapterDetailBean> datas, String bottominfo) {
		RelativeLayout baselayout = new RelativeLayout(context);
		baselayout.setPadding(defaultMargin, defaultMargin, defaultMargin,
				defaultMargin);
		// viewId always holds the id the next view will take.
		int viewId = this.TextViewIdIndex;
		for (ChapterDetailBean item : datas) {
			RelativeLayout.LayoutParams gourpParmars = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			gourpParmars.setMargins(0, defaultMargin, 0, 0);
			TextView tempTextView = new TextView(context);
			tempTextView.setId(viewId);
			tempTextView.setTextColor(groupTextColor);
			tempTextView.setText(item.chapterName);
			tempTextView.setTextSize(groupTextSize);
			tempTextView.getPaint().setFakeBoldText(groupIsBold);
			// Only the first header has no BELOW rule, so it sits at the top of the padded area.
			if (viewId != this.TextViewIdIndex) {
				gourpParmars.addRule(RelativeLayout.BELOW, viewId - 1);
			}
			baselayout.addView(tempTextView, gourpParmars);
			viewId++;
			// A null item array adds no child views. An empty array goes to the numbered branch
			// and also adds none.
			if (item.chapterItem != null) {
				RelativeLayout.LayoutParams parParmars = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				parParmars.setMargins(0, 0, 0, 0);
				// A single item is shown without a number, directly below the header.
				if (item.chapterItem.length == 1) {
					TextView tempTextView1 = new TextView(context);
					tempTextView1.setId(viewId);
					tempTextView1.setTextColor(childTextColor);
					tempTextView1.setText(item.chapterItem[0]);
					tempTextView1.setTextSize(childTextSize);
					parParmars.addRule(RelativeLayout.BELOW, viewId - 1);
					baselayout.addView(tempTextView1, parParmars);
					viewId++;
				} else {
					int number = 0;
					// Each item takes two ids: a number label below the previous view, and the
					// text below that same view and right of the label, so both share a row. For
					// example, header 500 with two items gives label 501 below 500, text 502 below
					// 500 right of 501, label 503 below 502 and text 504 below 502 right of 503;
					// the next header gets 505.
					for (String text : item.chapterItem) {
						number++;
						RelativeLayout.LayoutParams parParmars1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						parParmars1.setMargins(0, 0, 0, 0);
						String mark = String.format(childFormat, number);
						TextView markTextView = new TextView(context);
						markTextView.setId(viewId);
						markTextView.setTextColor(childTextColor);
						markTextView.setText(mark);
						markTextView.setTextSize(childTextSize);
						parParmars1.addRule(RelativeLayout.BELOW, viewId - 1);
						baselayout.addView(markTextView, parParmars1);
						viewId++;
						RelativeLayout.LayoutParams parParmars2 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						parParmars2.setMargins(0, 0, 0, 0);
						TextView tempTextView1 = new TextView(context);
						tempTextView1.setId(viewId);
						tempTextView1.setTextColor(childTextColor);
						tempTextView1.setText(text);
						tempTextView1.setTextSize(childTextSize);
						parParmars2.addRule(RelativeLayout.BELOW, viewId - 2);
						parParmars2.addRule(RelativeLayout.RIGHT_OF,
								viewId - 1);
						baselayout.addView(tempTextView1, parParmars2);
						viewId++;
					}
				}

			}
		}
		// The summary uses the header color and bold flag but the child text size, and sits below
		// the last view added.
		if (!TextUtils.isEmpty(bottominfo)) {
			RelativeLayout.LayoutParams gourpParmars = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			gourpParmars.setMargins(0, defaultMargin, 0, 0);
			TextView tempTextView = new TextView(context);
			tempTextView.setId(viewId);
			tempTextView.setTextColor(groupTextColor);
			tempTextView.setText(bottominfo);
			tempTextView.setTextSize(childTextSize);
			tempTextView.getPaint().setFakeBoldText(groupIsBold);
			gourpParmars.addRule(RelativeLayout.BELOW, viewId - 1);
			baselayout.addView(tempTextView, gourpParmars);
		}

		return baselayout;
	}

}
