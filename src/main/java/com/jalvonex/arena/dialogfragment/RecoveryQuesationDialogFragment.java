/*
 * Shows a list of choices loaded from a string-array resource and reports the tapped position to
 * the hosting activity. newInstance stores the title and array ids both in fields and in the
 * arguments, and onCreate reads them back from the arguments, which a re-created fragment still
 * has. onCreateView inflates the list and cancel icon; onActivityCreated builds the adapter once
 * the activity exists. onAttach casts the activity to RecoveryQuesationInterface, and an item tap
 * calls chooseEvent with the position and type 1, then dismisses.
 */
package com.jalvonex.arena.dialogfragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.view.BaseDialogFragment;

/**
 * 恢复问题弹窗
 */
@SuppressLint("ValidFragment")
public class RecoveryQuesationDialogFragment extends BaseDialogFragment
		implements AdapterView.OnItemClickListener {
	private int resId;
	private int titleResid;
	private ImageView iv_cancle;
	private ListView mListView;
	/**
	 * Set in onAttach from the host activity; onItemClick depends on it being set before any tap.
	 */
	RecoveryQuesationInterface mInterFace;

	public static RecoveryQuesationDialogFragment newInstance(int title,
			int resId) {
		RecoveryQuesationDialogFragment mDialogFragment = new RecoveryQuesationDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("title", title);
		bundle.putInt("resid", resId);
		mDialogFragment.titleResid = title;
		mDialogFragment.resId = resId;
		mDialogFragment.setArguments(bundle);
		return mDialogFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_listview_divider, container,
				false);
		mListView = (ListView) v.findViewById(R.id.lv_subject);
		iv_cancle = (ImageView) v.findViewById(R.id.iv_cancle);
		mListView.setOnItemClickListener(this);
		iv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return v;
	}

	@TargetApi(11)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		Bundle bundle = getArguments();
		if (bundle != null) {
			titleResid = bundle.getInt("title");
			resId = bundle.getInt("resid");
		}
		// setStyle runs after super.onCreate here, still before the dialog is created in
		// onCreateDialog.
		setStyle(R.style.base_loading_dialogfragment, R.style.base_loading_dialogfragment);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is built here, not in onCreateView, because it needs getActivity() for the
		// string array and mListView, which onCreateView has already set.
		initAdapter();
	}

	private void initAdapter() {
		// Each string in the array resId becomes one row in the wrongques_correct_tv text view;
		// the row index matches the array index passed to chooseEvent.
		mListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.wrongques_correct_list_item, R.id.wrongques_correct_tv,
				getActivity().getResources().getStringArray(resId)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Always reports type 1; the host tells the choice apart only by position, then the dialog
		// closes.
		mInterFace.chooseEvent(position, 1);
		dismiss();
	}

	public interface RecoveryQuesationInterface {
		public void chooseEvent(int position, int type);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mInterFace = (RecoveryQuesationInterface) activity;
		} catch (ClassCastException e) {
			// The cast is wrapped so a host that does not implement the interface fails on attach
			// rather than on the first item tap.
			throw new ClassCastException(activity.toString()
					+ " must implement SimpleDialogChoiceInterface");
		}
	}
}
