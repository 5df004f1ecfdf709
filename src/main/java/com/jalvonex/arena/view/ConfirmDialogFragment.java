/*
 * A two-button confirmation DialogFragment whose title and button texts arrive as strings or as
 * string resource ids, chosen by constructor flags. The constructors only store values. onCreate
 * sets the style, and onCreateView inflates the layout and applies texts and listeners in
 * initView. The left button, confirmBtn, always just dismisses. The right button, cancelBtn, runs
 * confirmCLick, which also dismisses unless SetOnclick replaced it first.
 */
package com.jalvonex.arena.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvonex.arena.R;

@SuppressLint("ValidFragment")
public class ConfirmDialogFragment extends DialogFragment {
	private static ConfirmDialogFragment confirmDialog = null;
	private Button cancelBtn;
	private Button confirmBtn;
	private TextView title;
	private View mView;
	/**
	 * onCreate replaces this with getActivity(), so resource lookups in initView use the attached
	 * activity.
	 */
	public Activity context = null;
	/**
	 * When false, every text comes from the string fields. When true, the button texts are
	 * resource ids, and the title comes from titleStr if isTitleStr is set, otherwise from
	 * titleInteger.
	 */
	private boolean isResource = false;
	private boolean isTitleStr = false;

	/**
	 * 右侧按钮点击事件，默认关闭提示框
	 */
	View.OnClickListener confirmCLick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			dismiss();
		}
	};

	private Integer titleInteger;
	private Integer leftInteger;
	private Integer rightInteger;
	private String titleStr;
	private String rightStr;
	private String leftStr;

	public ConfirmDialogFragment() {
		super();
	}

	/**
	 * 不保存任何参数
	 */
	public ConfirmDialogFragment(Activity activity, Integer titleInteger,
			int rightInteger, int leftInteger) {
	}

	/**
	 * 以资源id设置标题和按钮文字，右侧按钮默认关闭提示框。
	 * 
	 * @params activity 活动
	 * @params titleInteger 标题
	 * @params rightInteger right按钮文字
	 * @params leftInteger left按钮文字
	 * @params isResource 是否是资源
	 */
	public ConfirmDialogFragment(Activity activity, Integer titleInteger,
			Integer rightInteger, Integer leftInteger, boolean isResource) {
		super();
		this.context = activity;
		this.titleInteger = titleInteger;
		this.leftInteger = leftInteger;
		this.rightInteger = rightInteger;
		this.isResource = isResource;

	}

	/**
	 * @params activity 活动
	 * @params title 标题
	 * @params rightInteger right按钮文字
	 * @params leftInteger left按钮文字
	 * @params isResource 是否是资源
	 * @params isTitleStr 标题是否为字符串
	 */

	public ConfirmDialogFragment(Activity activity, String title,
			Integer rightInteger, Integer leftInteger, boolean isResource,
			boolean isTitleStr) {
		this.context = activity;
		this.titleStr = title;
		this.leftInteger = leftInteger;
		this.rightInteger = rightInteger;
		this.isResource = isResource;
		this.isTitleStr = isTitleStr;
	}

	/**
	 * @params activity 活动
	 * @params title 标题
	 * @params right right按钮文字
	 * @params left left按钮文字
	 */

	public ConfirmDialogFragment(Activity activity, String title, String right,
			String left) {
		this.context = activity;
		this.titleStr = title;
		this.rightStr = right;
		this.leftStr = left;
	}

	/**
	 * This works only if called before onCreateView, because initView reads the field once when
	 * the view is built.
	 */
	public void SetOnclick(View.OnClickListener confirmCLick) {
		this.confirmCLick = confirmCLick;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		int style = DialogFragment.STYLE_NO_TITLE, theme = R.style.LodingDialog;
		setStyle(style, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.dialogfrag_confirm, container, false);
		initView(mView);
		return mView;
	}

	private void initView(View mView) {
		// 初始化页面
		title = (TextView) mView.findViewById(R.id.dialogfrag_top_message);
		confirmBtn = (Button) mView.findViewById(R.id.dialogfrag_button1);
		cancelBtn = (Button) mView.findViewById(R.id.dialogfrag_button2);
		// The right button gets the replaceable listener; the left one gets a fixed dismiss.
		cancelBtn.setOnClickListener(confirmCLick);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		// The four-String constructor leaves isResource false, so it lands here. A null string
		// shows as empty text.
		if (!isResource) {
			title.setText(titleStr);
			confirmBtn.setText(leftStr);
			cancelBtn.setText(rightStr);
		} else {
			// For example, the String-title constructor with both flags true takes the else
			// branch: the title comes from titleStr and the buttons from leftInteger and
			// rightInteger, which must not be null.
			if (!isTitleStr) {
				title.setText(context.getResources().getString(titleInteger));
				confirmBtn.setText(context.getResources().getString(
						leftInteger));
				cancelBtn.setText(context.getResources()
						.getString(rightInteger));
			} else {
				title.setText(titleStr);
				confirmBtn.setText(context.getResources().getString(
						leftInteger));
				cancelBtn.setText(context.getResources()
						.getString(rightInteger));
			}
		}
	}
}
