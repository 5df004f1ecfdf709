/*
 * Asks the user for a text description of a problem and hands the input box to the hosting
 * activity. onCreateView inflates the layout and initView wires the buttons and focuses the input
 * box. Confirm and cancel cast the activity to DialogOnClickListener, pass it the EditText and
 * then dismiss, so the host must implement that interface. The ErrorInput watcher limits the text
 * to 100 characters.
 */
package com.jalvonex.arena.dialogfragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvonex.arena.R;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.view.BaseDialogFragment;

/**
 * 描述：问题描述弹窗
 * 
 */
@SuppressLint("ValidFragment")
public class QuesationDescribeDialogFragment extends BaseDialogFragment
		implements View.OnClickListener {
	private Button bt_confirm, bt_cancel;
	private EditText et_ques_info;
	private RelativeLayout rl_p_con;

	public static QuesationDescribeDialogFragment newInstance() {
		QuesationDescribeDialogFragment fragment = new QuesationDescribeDialogFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		getDialog().requestWindowFeature(1);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View view = inflater.inflate(R.layout.arena_ques_recovery_activity,
				container);
		initView(view);
		return view;
	}

	private void initView(View v) {
		bt_confirm = (Button) v.findViewById(R.id.bt_confirm);
		bt_cancel = (Button) v.findViewById(R.id.bt_cancel);
		rl_p_con = (RelativeLayout) v.findViewById(R.id.rl_p_con);
		et_ques_info = (EditText) v.findViewById(R.id.et_ques_info);
		et_ques_info.requestFocus();
		ErrorInput watcher = new ErrorInput();
		et_ques_info.addTextChangedListener(watcher);
		bt_confirm.setOnClickListener(this);
		// rl_p_con gets this listener but its id reaches the default branch in onClick, so a tap
		// on it takes no action.
		rl_p_con.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
	}

	public interface DialogOnClickListener {
		public void onClickYes(EditText et_info);
		public void onClickNo(EditText et_info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			// The host activity is cast on every click, so a host that does not implement
			// DialogOnClickListener throws ClassCastException here. The listener runs before
			// dismiss, while the EditText still holds the typed text.
			DialogOnClickListener listener = (DialogOnClickListener) getActivity();
			listener.onClickYes(et_ques_info);
			dismiss();
			break;
		case R.id.bt_cancel:
			DialogOnClickListener listener1 = (DialogOnClickListener) getActivity();
			listener1.onClickNo(et_ques_info);
			dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Watches the input box and, once a change takes the text past 100 characters, shows a toast
	 * and deletes from one character before the cursor's start to its end, then writes the
	 * shortened text back.
	 */
	class ErrorInput implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = et_ques_info.getSelectionStart();
			editEnd = et_ques_info.getSelectionEnd();
			if (temp != null) {
				if (temp.length() > 100) {
					CustomToast.showToast(getActivity(), "只能输入100个字", Toast.LENGTH_SHORT);
					s.delete(editStart - 1, editEnd);
					int tempSelection = editEnd;
					et_ques_info.setText(s);
					et_ques_info.setSelection(tempSelection);
				}
			}
		}
	}
}
