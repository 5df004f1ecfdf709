/*
 * Shows a friend-request message box prefilled with a random canned message, and on send hands the
 * edit field itself to the host activity and closes. The host reads whatever text the field holds
 * at that moment, so user edits are included.
 */
package com.jalvonex.arena.dialogfragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.jalvonex.arena.R;
import com.jalvonex.arena.utils.Tools;
import com.jalvonex.arena.view.BaseDialogFragment;

@SuppressLint("ValidFragment")
public class ValidateDialogFragment extends BaseDialogFragment implements
		OnClickListener {
	private Button bt_send_add;
	private EditText et_validate_info;

	public static ValidateDialogFragment newInstance() {
		ValidateDialogFragment dialogFragment = new ValidateDialogFragment();
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View view = inflater.inflate(R.layout.mine_add_validate_activity,
				container);
		initView(view);
		return view;
	}

	private void initView(View view) {
		bt_send_add = (Button) view.findViewById(R.id.bt_send_add);
		et_validate_info = (EditText) view
				.findViewById(R.id.et_validate_info);
		// The index comes from Tools.getRandom(11), so the message array needs an entry for every
		// value that call can return.
		et_validate_info.setText(getActivity().getResources()
				.getStringArray(R.array.friends_validation_messages)[Tools
				.getRandom(11)]);
		et_validate_info.requestFocus();
		bt_send_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send_add:
			// The cast needs the activity to implement DialogOnClickListener; the null check only
			// covers a detached fragment, and the dialog closes either way.
			DialogOnClickListener listener = (DialogOnClickListener) getActivity();
			if (null != listener)
				listener.onClickSend(et_validate_info);
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public interface DialogOnClickListener {
		void onClickSend(EditText tv_choose_press);
	}
}
