/*
 * Shows a confirm dialog made of an optional message, one or two text buttons and an optional
 * icon. A newInstance overload packs the values into the arguments Bundle through initBundle;
 * onCreate reads them back with getFromBundle, and onCreateView inflates the layout and hands each
 * view to an init method that shows or hides it from those values. Button taps go to listeners set
 * through the two setters; these are plain fields, not arguments, so a host has to set them again
 * on a fragment the system re-creates.
 */
package com.jalvonex.arena.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;

public class ConfirmDialogFragment extends DialogFragment {

	private String msg = "";
	private int button1Text;
	private int button1Color;
	private int button2Text;
	private int button2Color;
	private int icon;

	/**
	 * One-button form: it passes 0 for the second button's text and color, so initBottonTwo's
	 * button2Text > 0 test fails and the second button keeps its layout state.
	 */
	public static ConfirmDialogFragment newInstance(String msg,
			int button1Text, int button1Color, int icon) {
		ConfirmDialogFragment nwecdf = new ConfirmDialogFragment();
		initBundle(msg, button1Text, button1Color, 0, 0, icon, nwecdf);
		return nwecdf;
	}

	public static ConfirmDialogFragment newInstance(String msg,
			int button1Text, int botton1Color, int button2Text,
			int button2Color, int icon) {
		ConfirmDialogFragment nwecdf = new ConfirmDialogFragment();
		initBundle(msg, button1Text, botton1Color, button2Text, button2Color, icon, nwecdf);
		return nwecdf;
	}

	/**
	 * The keys written here must match the ones getFromBundle reads; a renamed key would read back
	 * as null or 0.
	 */
	private static void initBundle(String msg, int button1Text,
			int button1Color, int button2Text, int button2Color, int icon, ConfirmDialogFragment nwecdf) {

		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		bundle.putInt("button1Text", button1Text);
		bundle.putInt("button1Color", button1Color);
		bundle.putInt("button2Text", button2Text);
		bundle.putInt("button2Color", button2Color);
		bundle.putInt("icon", icon);

		nwecdf.setArguments(bundle);
	}

	/**
	 * With no arguments the fields keep their defaults, an empty msg and 0 for every int, so no
	 * message text is set, no button gets text or a listener and the icon is hidden.
	 */
	private void getFromBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			msg = bundle.getString("msg");
			button1Text = bundle.getInt("button1Text");
			button1Color = bundle.getInt("button1Color");
			button2Text = bundle.getInt("button2Text");
			button2Color = bundle.getInt("button2Color");
			icon = bundle.getInt("icon");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		// 设置样式
		setStyle(R.style.base_networkerror_conformdialogfragment,
				R.style.base_networkerror_conformdialogfragment);
		// Must run in onCreate, before onCreateView, because every init method there reads the
		// fields filled here.
		getFromBundle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature has to be requested before the dialog's content is added, so this
		// comes before any view is set up.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.dialog_confirm, null);

		TextView message = (TextView) view.findViewById(R.id.message);
		initMessage(message);

		Button button1 = (Button) view.findViewById(R.id.button1);
		initBottonOne(button1);
		Button button2 = (Button) view.findViewById(R.id.button2);
		// Runs after button1 is set up because it gives button1 the left-half background when a
		// second button is shown.
		initBottonTwo(view, button1, button2);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.msg_icon);
		intitIcon(iv_icon);
		return view;
	}
	
	
	/**
	 * A null listener makes the matching button's tap do nothing, which is the state until a
	 * setter is called.
	 */
	private OnButtonClickListener onButtonOneClickListener = null;
	private OnButtonClickListener onButtonTwoClickListener = null;
	public void setOnButtonOneClickListener(
			OnButtonClickListener onButtonOneClickListener) {
		this.onButtonOneClickListener = onButtonOneClickListener;
	}

	public void setOnButtonTwoClickListener(
			OnButtonClickListener onButtonTwoClickListener) {
		this.onButtonTwoClickListener = onButtonTwoClickListener;
	}

	/**
	 * A resource id above 0 shows the image; 0, the default when no icon is passed, hides the view
	 * with GONE so it takes no space.
	 */
	private void intitIcon(ImageView iv_icon) {
		if (icon > 0) {
			iv_icon.setVisibility(View.VISIBLE);
			iv_icon.setImageResource(icon);
		} else {
			iv_icon.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化按钮
	 * @param button1
	 */
	private void initBottonOne(Button button1) {
		// A text resource id above 0 acts as the flag to show the button; the string is resolved
		// through the application context, not the dialog's own context.
		if (button1Text > 0) {
			if (button1 != null) {
				button1.setVisibility(View.VISIBLE);
				button1.setText(MainApplication.getInstance()
						.getApplicationContext().getString(button1Text));
				button1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(onButtonOneClickListener!=null){
							onButtonOneClickListener.onClick();
						}
					}
				});
			}
		}
	}

	/**
	 * 初始化按钮
	 * @param view 
	 * @param button1
	 * @param button2
	 */
	private void initBottonTwo(View view, Button button1, Button button2) {
		// Showing the second button also changes button1's background to the left-half drawable
		// and reveals the divider line; button1 is used here without a null check, so the layout
		// has to contain both buttons.
		if (button2Text > 0) {
			if (button2 != null) {
				button1.setBackgroundResource(R.drawable.dialog_confirm_bg_left);
				ImageView iv_line = (ImageView) view
						.findViewById(R.id.dialog_line);
				iv_line.setVisibility(View.VISIBLE);
				button2.setVisibility(View.VISIBLE);
				button2.setText(MainApplication.getInstance()
						.getApplicationContext().getString(button2Text));
				button2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(onButtonTwoClickListener!=null){
							onButtonTwoClickListener.onClick();
						}
					}
				});
			}
		}
	}

	/**
	 * 初始化提示内容
	 */
	private void initMessage(TextView message) {
		if (message != null) {
			// A null or empty message leaves the TextView in whatever state the layout gives it.
			if (!TextUtils.isEmpty(msg)) {
				message.setVisibility(View.VISIBLE);
				message.setText(msg);
			}
		}
	}
	
   /**
    * Callback with no arguments; the fragment does not dismiss itself after calling it, so the
    * listener decides whether to close the dialog.
    */
   public interface OnButtonClickListener{
	   void onClick();
   }

}
