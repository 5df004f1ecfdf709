/*
 * Shows one question, with its HTML body in a WebView and up to four option views A–D, and reports
 * answers to the host activity. newInstance puts the question in the arguments, onAttach takes the
 * activity as the QuestionInterface, and onCreate reads the question back before onCreateView
 * builds the views. For type 1, tapping an option reports it at once. For other types, taps toggle
 * a flag and a highlight, and the submit view reports every chosen letter.
 */
package com.jalvonex.arena.ui.arena;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.WrongQues;

import java.util.Arrays;

/**
 * 竞技场答题页：一道题（WebView题干）加A-D选项；单选点选项即作答，多选选完后提交。
 * 答案通过宿主Activity的QuestionInterface回报
 */
@SuppressLint("SetJavaScriptEnabled")
public class QuestionFragment extends Fragment implements View.OnClickListener {
	private static final int COLOR_NORMAL = 0xffffffff;
	private static final int COLOR_SELECTED = 0xffffd966;
	/**
	 * Letter reported for each option index; index i matches optionViews[i] and selected[i].
	 */
	private static final String[] OPTIONS = new String[] { "A", "B", "C", "D" };

	private QuestionInterface mCallBackInterface;
	private WrongQues mQuestion;
	private View[] optionViews = new View[4];
	/**
	 * Per-option toggle state, changed only for questions that are not type 1 and read when submit
	 * is clicked.
	 */
	private boolean[] selected = new boolean[4];

	public static QuestionFragment newInstance(WrongQues question) {
		QuestionFragment f = new QuestionFragment();
		Bundle args = new Bundle();
		// Stored under the key "question", which onCreate reads back.
		args.putSerializable("question", question);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement QuestionInterface, or the cast fails and is
			// rethrown with the activity named in the message.
			mCallBackInterface = (QuestionInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement QuestionInterface");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQuestion = (WrongQues) getArguments().getSerializable("question");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.arean_qeustion_fragment, container, false);
		WebView questionWebView = (WebView) view.findViewById(R.id.arean_wv_questionbody);
		optionViews[0] = view.findViewById(R.id.arean_question_fragment_A);
		optionViews[1] = view.findViewById(R.id.arean_question_fragment_B);
		optionViews[2] = view.findViewById(R.id.arean_question_fragment_C);
		optionViews[3] = view.findViewById(R.id.arean_question_fragment_D);
		View noticeView = view.findViewById(R.id.fast_scene_tv_morenotice);
		View submitView = view.findViewById(R.id.arean_question_fragment_sumbit);
		for (View option : optionViews) {
			option.setOnClickListener(this);
		}
		submitView.setOnClickListener(this);

		questionWebView.getSettings().setJavaScriptEnabled(true);
		questionWebView.setWebViewClient(new WebViewClient());
		questionWebView.loadDataWithBaseURL(null, mQuestion.f_selbody, "text/html", "utf-8", null);

		// type 1 单选：不显示多选提示和提交按钮
		boolean single = mQuestion.type == 1;
		noticeView.setVisibility(single ? View.GONE : View.VISIBLE);
		submitView.setVisibility(single ? View.GONE : View.VISIBLE);
		// f_selanswer 的长度即选项个数，如"AB"只显示A、B
		if (mQuestion.f_selanswer != null && mQuestion.f_selanswer.length() >= 2) {
			// For example, "ABC" hides only D. A null value or one shorter than 2 leaves all four
			// options visible, and a length of 4 or more hides none.
			for (int i = mQuestion.f_selanswer.length(); i < 4; i++) {
				optionViews[i].setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.arean_question_fragment_sumbit) {
			// Letters are appended in A–D order, so selecting B and D gives "BD". If nothing is
			// selected, no callback is made.
			String result = "";
			for (int i = 0; i < 4; i++) {
				if (selected[i]) {
					result += OPTIONS[i];
				}
			}
			if (result.length() > 0) {
				char[] chars = result.toCharArray();
				Arrays.sort(chars);
				mCallBackInterface.questionEvent(mQuestion.questionId, new String(chars), mQuestion.f_selanswer);
			}
			return;
		}
		for (int i = 0; i < 4; i++) {
			if (v == optionViews[i]) {
				if (mQuestion.type == 1) {
					mCallBackInterface.questionEvent(mQuestion.questionId, OPTIONS[i], mQuestion.f_selanswer);
				} else {
					selected[i] = !selected[i];
					v.setBackgroundColor(selected[i] ? COLOR_SELECTED : COLOR_NORMAL);
				}
			}
		}
	}
}
