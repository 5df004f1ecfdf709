/*
 * Dialog fragment offering two actions on a post, reply or image; the integer argument "isCopy"
 * picks the labels and behaviour: 1 gives copy/report, 0 gives save/report, 3 gives save/cancel. A
 * button tap logs an action keyed by actionPosition, invokes the optional Callback and then
 * dismisses. The host must set an arguments bundle before the dialog is shown; a missing "isCopy"
 * key reads as 0 through Bundle.getInt. setCallback and setActionPosition should be called before
 * any tap, though both may be left unset.
 */
package com.jalvonex.arena.ui.circle;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.StringUtil;

public class BlogReportCopyOrSaveDialog extends DialogFragment implements
		View.OnClickListener {

	private String actionPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCancelable(true);
		this.setStyle(R.style.report_dialog, R.style.report_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),
				R.layout.blog_report_copyorsave_dialog_layout, null);
		// Tapping anywhere on the root view outside the buttons closes the dialog, acting as a
		// cancel.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BlogReportCopyOrSaveDialog.this.dismiss();
			}
		});
		view.findViewById(R.id.bt_1).setOnClickListener(this);
		view.findViewById(R.id.bt_2).setOnClickListener(this);
		// A mode other than 0, 1 or 3 keeps the layout's own labels; bt_1 then only dismisses,
		// while bt_2 still logs and reports.
		if (getArguments().getInt("isCopy") == 1) {
			((TextView) view.findViewById(R.id.bt_1))
					.setText(R.string.copy);
			((TextView) view.findViewById(R.id.bt_2))
					.setText(R.string.report);
		} else if (getArguments().getInt("isCopy") == 0) {
			((TextView) view.findViewById(R.id.bt_1))
					.setText(R.string.save);
			((TextView) view.findViewById(R.id.bt_2))
					.setText(R.string.report);
		} else if (getArguments().getInt("isCopy") == 3) {
			((TextView) view.findViewById(R.id.bt_1))
			.setText(R.string.save);
			((TextView) view.findViewById(R.id.bt_2))
			.setText(R.string.cancel);
			((TextView) view.findViewById(R.id.bt_2))
			.setTextColor(0xff333333);
			((TextView) view.findViewById(R.id.bt_2))
			.setBackgroundResource(R.drawable.report_bg_cancle);
		}
		return view;
	}

	private Callback callback;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Mode 1 calls copy() before logging "_fz"; modes 0 and 3 log "_bc" before calling save().
		// Every path then dismisses.
		case R.id.bt_1:
			if (getArguments().getInt("isCopy") == 1) {
				if (callback != null) {
					callback.copy();
				}
				
				if(!StringUtil.isEmpty(actionPosition)){
					MfgLogReportUtils.getInstance().saveActionMsg("76", actionPosition + "_fz", "");	
				}
			} else if (getArguments().getInt("isCopy") == 0) {
				if(!StringUtil.isEmpty(actionPosition)){
					MfgLogReportUtils.getInstance().saveActionMsg("76", actionPosition + "_bc", "");	
				}
				if (callback != null) {
					callback.save();
				}
			} else if (getArguments().getInt("isCopy") == 3) {
				if(!StringUtil.isEmpty(actionPosition)){
					MfgLogReportUtils.getInstance().saveActionMsg("76", actionPosition + "_bc", "");	
				}
				if (callback != null) {
					callback.save();
				}
			}
			dismiss();
			break;
		// In mode 3 this button reads "cancel" and only dismisses; in the other modes it logs
		// "_jb" and calls report().
		case R.id.bt_2:
			if (getArguments().getInt("isCopy") == 3) {
				dismiss();
				break;
			}
			if(!StringUtil.isEmpty(actionPosition)){
				MfgLogReportUtils.getInstance().saveActionMsg("76", actionPosition + "_jb", "");	
			}
			if (callback != null) {
				callback.report();
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface Callback {
		void copy();
		void save();
		void report();
	}

	/**
	 * May be left unset; each tap checks for null and still dismisses.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	/**
	 * The log call is skipped when this is empty or unset; otherwise the suffix "_fz", "_bc" or
	 * "_jb" is appended to it to form the logged key.
	 */
	public void setActionPosition(String position){
		this.actionPosition = position;
	}

}
