/*
 * A centered confirmation dialog built on the dialog_confirm layout, with optional top, right and
 * main messages, an optional icon and up to two buttons. Instances come only from createDialog,
 * which sets the content view, so every setter can look up its views at once. Button listeners
 * pass the dialog itself as the DialogInterface, so callers can dismiss it from the click. Setting
 * a second button also restyles the first one as the left half and shows a divider between them.
 */
package com.jalvonex.arena.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.arena.R;

public class ConfirmDialog extends Dialog {
	/**
	 * Kept to resolve string resource ids in the Integer overloads.
	 */
	private Context context = null;

	private ConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}

	private ConfirmDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Applies the LodingDialog style, inflates the layout and centers the window before returning
	 * the dialog.
	 */
	public static ConfirmDialog createDialog(Context context) {
		ConfirmDialog confirmDialog = new ConfirmDialog(context,
				R.style.LodingDialog);
		confirmDialog.setContentView(R.layout.dialog_confirm);
		confirmDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return confirmDialog;
	}

	// 设置顶部信息
	public void setDialogTopMsg(String strMessage) {
		TextView tvMsg = (TextView) this.findViewById(R.id.top_message);

		// The message setters make the text visible only when the layout has the view; a missing
		// view is ignored.
		if (tvMsg != null) {
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText(strMessage);
		}
	}

	public void setDialogRightMsg(String strMessage) {
		TextView tvMsg = (TextView) this.findViewById(R.id.right_message);

		if (tvMsg != null) {
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText(strMessage);
		}
	}

	public void setDialogMsgIcon(int msgIcon) {
		ImageView iv = (ImageView) this.findViewById(R.id.msg_icon);
		// Any positive value is used as a drawable resource; zero or a negative value hides the
		// icon.
		if (msgIcon > 0) {
			iv.setVisibility(ImageView.VISIBLE);
			iv.setImageResource(msgIcon);
		} else {
			iv.setVisibility(ImageView.GONE);
		}

	}

	public void setDialogMessage(String strMessage) {
		TextView tvMsg = (TextView) this.findViewById(R.id.message);

		if (tvMsg != null) {
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText(strMessage);
		}
	}

	/**
	 * Unlike the String overload, this sets the text but leaves the view's visibility as it was.
	 */
	public void setDialogMessage(Integer messageId) {
		TextView tvMsg = (TextView) this.findViewById(R.id.message);

		if (tvMsg != null) {
			tvMsg.setText(context.getString(messageId));
		}
	}

	public void setOnButton1ClickListener(String text, Integer colorId,
			final OnButton1ClickListener onButton1ClickListener) {
		Button button1 = (Button) this.findViewById(R.id.button1);
		button1.setVisibility(View.VISIBLE);
		// A null or empty text keeps the button's text from the layout.
		if (!TextUtils.isEmpty(text)) {
			button1.setText(text);
		}

		// Each call replaces the earlier click listener on button1.
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onButton1ClickListener.onClick(view, ConfirmDialog.this);
			}
		});
	}

	public void setOnButton1ClickListener(Integer textId, Integer colorId,
			final OnButton1ClickListener onButton1ClickListener) {
		Button button1 = (Button) this.findViewById(R.id.button1);
		button1.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(context.getString(textId))) {
			button1.setText(context.getString(textId));
		}

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onButton1ClickListener.onClick(view, ConfirmDialog.this);
			}
		});
	}

	public void setOnButton2ClickListener(String text, Integer colorId,
			final OnButton2ClickListener onButton2ClickListener) {

		// Adding the second button switches button1 to the left-side background and shows the
		// divider; button1's text and listener stay unchanged.
		Button button1 = (Button) this.findViewById(R.id.button1);
		button1.setBackgroundResource(R.drawable.dialog_confirm_bg_left);
		ImageView iv_line = (ImageView) this.findViewById(R.id.dialog_line);
		iv_line.setVisibility(View.VISIBLE);

		Button button2 = (Button) this.findViewById(R.id.button2);
		button2.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(text)) {
			button2.setText(text);
		}

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onButton2ClickListener.onClick(view, ConfirmDialog.this);
			}
		});
	}

	public void setOnButton2ClickListener(Integer textId, Integer colorId,
			final OnButton2ClickListener onButton2ClickListener) {

		Button button1 = (Button) this.findViewById(R.id.button1);
		button1.setBackgroundResource(R.drawable.dialog_confirm_bg_left);
		ImageView iv_line = (ImageView) this.findViewById(R.id.dialog_line);
		iv_line.setVisibility(View.VISIBLE);

		Button button2 = (Button) this.findViewById(R.id.button2);
		button2.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(context.getString(textId))) {
			button2.setText(context.getString(textId));
		}

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onButton2ClickListener.onClick(view, ConfirmDialog.this);
			}
		});
	}

	/**
	 * The dialog arrives as a DialogInterface, so the click handler can dismiss or cancel it.
	 */
	public interface OnButton1ClickListener {
		void onClick(View clickView, DialogInterface dialogInterface);
	}

	public interface OnButton2ClickListener {
		void onClick(View clickView, DialogInterface dialogInterface);
	}

}
