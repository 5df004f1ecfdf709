/*
 * Shows a dialog with a grid of prop items, lets the user pick at most one, and reports the choice
 * to the hosting activity. The list given to newInstance travels through the fragment arguments,
 * is read back in onCreate, and reaches the adapter once the view is built. Tapping a cell selects
 * it, and tapping the selected cell again clears it; curIndex and isUse hold that state together,
 * and the adapter is told the index to draw. The start button reports the chosen index with the
 * list, or no choice when nothing is selected, and the cancel button always reports no choice. The
 * host activity must implement DialogOnClickListener, since it is cast without a check.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.adapter.SelectPropsAdapter;
import com.jalvonex.arena.ui.arena.bean.PropsInfoBean;
import com.jalvonex.arena.view.BaseDialogFragment;

import java.io.Serializable;
import java.util.List;

/**
 * The list goes in the arguments, so a fragment the system recreates gets it back in onCreate.
 */
@SuppressLint("ValidFragment")
public class SelectPropsDialogFragment extends BaseDialogFragment implements
		OnClickListener, OnItemClickListener {

	private GridView props_list;
	private Button startPKBtn;

	private SelectPropsAdapter adapter;

	public static SelectPropsDialogFragment newInstance(
			List<PropsInfoBean> list) {
		SelectPropsDialogFragment dialogFragment = new SelectPropsDialogFragment();
		Bundle args = new Bundle();
		// The cast needs a list object whose class implements Serializable, otherwise it throws
		// ClassCastException at runtime.
		args.putSerializable("list", (Serializable) list);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	private boolean isUse = false;
	private List<PropsInfoBean> list;
	/**
	 * -1 means no cell is selected; it changes only together with isUse, so isUse is true exactly
	 * when curIndex is a valid grid position.
	 */
	int curIndex = -1;

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = (List<PropsInfoBean>) getArguments().getSerializable("list");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View view = inflater.inflate(R.layout.arean_select_props_activity,
				container);
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		adapter.refreshProps(list);

	}

	private void initView(View view) {
		props_list = (GridView) view.findViewById(R.id.props_list);
		// The grid is sized from getPhoneWith: two thirds of it for width and 10/9 of that width
		// for height, so 1080 gives 720 wide and 800 tall.
		int lawidth = (int) (getPhoneWith() / 3f * 2);
		int layheit = lawidth * 10 / 9;
		ViewGroup.LayoutParams layoutParams = props_list.getLayoutParams();
		layoutParams.width = lawidth;
		layoutParams.height = layheit;
		props_list.setLayoutParams(layoutParams);
		adapter = new SelectPropsAdapter(getActivity());
		// A transparent selector hides the grid's own press highlight, leaving the adapter to mark
		// the selected cell from setCurIndex.
		props_list.setSelector(new ColorDrawable(0));
		props_list.setAdapter(adapter);
		props_list.setOnItemClickListener(this);
		startPKBtn = (Button) view.findViewById(R.id.startPK);
		startPKBtn.setOnClickListener(this);
		View btn_cancel = view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startPK:
			// isUse is only true after a cell was chosen, so the index sent here is never -1.
			if (isUse) {
				DialogOnClickListener listener = (DialogOnClickListener) getActivity();
				listener.onUserProps(curIndex, list);
				dismiss();
			} else {
				DialogOnClickListener listener = (DialogOnClickListener) getActivity();
				listener.onNoUserProps();
				dismiss();
			}
			break;
		case R.id.btn_cancel:

			DialogOnClickListener listener = (DialogOnClickListener) getActivity();
			listener.onNoUserProps();
			dismiss();

			break;
		default:
			break;
		}
	}

	public interface DialogOnClickListener {
		void onUserProps(int index, List<PropsInfoBean> list);

		void onNoUserProps();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the already selected cell clears the selection: tap 2 makes curIndex 2, tapping
		// 2 again sets it back to -1 and restores the button text.
		if (curIndex == position) {
			startPKBtn.setText("暂不使用");
			isUse = false;
			curIndex = -1;
		} else {
			startPKBtn.setText("开始PK");
			isUse = true;
			curIndex = position;
		}
		// The adapter gets the new index and is refreshed so only that cell, or none after
		// clearing, is drawn as selected.
		adapter.setCurIndex(curIndex);
		adapter.notifyDataSetChanged();
	}
}
