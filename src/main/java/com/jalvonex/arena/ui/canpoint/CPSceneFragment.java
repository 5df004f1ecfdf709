/*
 * Shows one question's HTML in a WebView with four option views and a submit view, and reports
 * answers to the host activity through QuestionInterface. newInstance puts the question in the
 * arguments so onCreate can restore it. onCreateView binds the views and calls refreshData, which
 * clears the selection and hides option rows and the submit row based on the question type and the
 * length of f_selanswer. For type 1 an option tap reports its letter at once; for other types taps
 * toggle letters in result and the submit view reports them sorted.
 */
package com.jalvonex.arena.ui.canpoint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.ui.arena.QuestionInterface;
import com.jalvonex.arena.utils.StringUtil;

import java.util.Arrays;

@SuppressLint("SetJavaScriptEnabled")
public class CPSceneFragment extends Fragment {
	/**
	 * Assigned in onAttach, which fails if the activity does not implement QuestionInterface, so
	 * click handlers can call it without a null check.
	 */
	QuestionInterface mCallBackInterface;

	WrongQues qreanQuestion;
	WebView questionWebView;

	/**
	 * Holds the toggled letters in tap order for questions that are not type 1; refreshData clears
	 * it and submit sorts it.
	 */
	String result = "";
	/**
	 * Maps listener indices 0 to 3 to the letter reported for a type 1 answer.
	 */
	String[] options = new String[] { "A", "B", "C", "D" };

	public static CPSceneFragment newInstance(WrongQues qreanQuestion) {
		CPSceneFragment f = new CPSceneFragment();
		f.qreanQuestion = qreanQuestion;

		Bundle args = new Bundle();
		// Storing the question in the arguments lets onCreate restore it after the fragment is
		// recreated, when the field set above would be lost.
		args.putSerializable("question", f.qreanQuestion);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
			qreanQuestion = (WrongQues) bundle.getSerializable("question");
	}

	View viewA;
	View viewB;
	View viewC;
	View viewD;
	View noticeView;// 默认提示信息view
	View viewSumbit;// 提交answer view

	// 题目刷新
	public void refreshData(WrongQues qreanQuestion) {
		result = "";
		this.qreanQuestion = qreanQuestion;
		// Each tag holds the Boolean toggle state that handleClickAction unboxes, so it has to be
		// set before any tap.
		viewA.setTag(false);
		viewA.setSelected(false);
		viewB.setTag(false);
		viewB.setSelected(false);
		viewC.setTag(false);
		viewC.setSelected(false);
		viewD.setTag(false);
		viewD.setSelected(false);

		if (qreanQuestion != null) {
			loadWebview();

			String f_selanswer = qreanQuestion.f_selanswer;

			if (qreanQuestion.type == 1) { // 单选
				noticeView.setVisibility(View.GONE);
				rl_commit.setVisibility(View.GONE);
			} else {
				rl_c.setVisibility(View.VISIBLE);
				rl_d.setVisibility(View.VISIBLE);
				noticeView.setVisibility(View.VISIBLE);
				rl_commit.setVisibility(View.VISIBLE);
			}
			// The length of f_selanswer sets how many option rows show. For example, "AB" (length
			// 2) hides C and D, and "ABC" hides only D. Length 4 re-shows C and D for type 1 only,
			// because the other branch above has already shown them. Other lengths leave the rows
			// as they are.
			if (!StringUtil.isEmpty(f_selanswer)) {
				int length = f_selanswer.length();
				switch (length) {
				case 2:
					rl_c.setVisibility(View.GONE);
					rl_d.setVisibility(View.GONE);
					break;
				case 3:
					rl_c.setVisibility(View.VISIBLE);
					rl_d.setVisibility(View.GONE);
					break;
				case 4:
					if (qreanQuestion.type == 1) { // 单选
						rl_c.setVisibility(View.VISIBLE);
						rl_d.setVisibility(View.VISIBLE);
					}
					break;

				}
			}
		}
	}

	private RelativeLayout rl_c;
	private RelativeLayout rl_d;
	private RelativeLayout rl_commit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.canpoint_scene_fragment, null);
		questionWebView = (WebView) view
				.findViewById(R.id.arean_wv_questionbody);
		rl_c = (RelativeLayout) view.findViewById(R.id.rl_c);
		rl_d = (RelativeLayout) view.findViewById(R.id.rl_d);
		rl_commit = (RelativeLayout) view.findViewById(R.id.rl_commit);

		viewA = view.findViewById(R.id.arean_question_fragment_A);
		// Indices 0 to 3 stand for options A to D, and 4 for the submit view.
		viewA.setOnClickListener(new MyOnClickListener(0));

		viewB = view.findViewById(R.id.arean_question_fragment_B);
		viewB.setOnClickListener(new MyOnClickListener(1));

		viewC = view.findViewById(R.id.arean_question_fragment_C);
		viewC.setOnClickListener(new MyOnClickListener(2));

		viewD = view.findViewById(R.id.arean_question_fragment_D);
		viewD.setOnClickListener(new MyOnClickListener(3));

		// 默认提示信息view
		noticeView = view.findViewById(R.id.fast_scene_tv_morenotice);
		viewSumbit = view.findViewById(R.id.arean_question_fragment_sumbit);
		viewSumbit.setOnClickListener(new MyOnClickListener(4));

		refreshData(qreanQuestion);
		return view;
	}

	private void loadWebview() {
		fillDataToWebView();
	}

	public void fillDataToWebView() {
		try {
			questionWebView.getSettings().setJavaScriptEnabled(true);
			questionWebView.setWebViewClient(new WebViewClient());
			// Loads f_selbody as inline HTML with no base URL.
			questionWebView.loadDataWithBaseURL(null, qreanQuestion.f_selbody,
					"text/html", "utf-8", null);
		} catch (Exception e) {
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallBackInterface = (QuestionInterface) activity;
		} catch (ClassCastException e) {
			// Rethrows with a message that names the activity.
			throw new ClassCastException(activity.toString()
					+ " must implement QuestionInterface");
		}

	}

	public class MyOnClickListener implements android.view.View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Reports only when result holds at least one letter. Sorting makes the answer
			// independent of tap order, so "CA" is sent as "AC".
			if (index == 4) {
				// 提交 字符串排序
				if (!StringUtil.isEmpty(result)
						&& (result.contains("A") || result.contains("B")
								|| result.contains("C") || result.contains("D"))) {
					char[] chars = result.toCharArray();
					Arrays.sort(chars);
					result = new String(chars);

					if (qreanQuestion == null)
						return;

					// 保存答案
					mCallBackInterface
							.questionEvent(qreanQuestion.questionId,
									result, qreanQuestion.f_selanswer);
				}
			} else {
				if (qreanQuestion == null)
					return;

				// 单选
				if (qreanQuestion.type == 1) {
					// 保存答案
					mCallBackInterface
							.questionEvent(qreanQuestion.questionId,
									options[index], qreanQuestion.f_selanswer);
				} else {
					// Types other than 1 only toggle the letter here. The answer is sent later
					// from the submit view.
					handleClickAction(v);
				}

			}

		}

	}

	// 多选题选中样式 ，拼接答案
	public void handleClickAction(View v) {

		switch (v.getId()) {
		case R.id.arean_question_fragment_A:
			// A true tag means the option is already selected, so the tap removes its letter;
			// otherwise the tap appends it. For example, tapping A, C, then A gives "A", then
			// "AC", then "C".
			boolean viewatag = (Boolean) viewA.getTag();

			if (viewatag) {
				if (!StringUtil.isEmpty(result))
					result = result.replace("A", "");
			}
			if (!viewatag) {
				result += "A";
			}

			viewA.setTag(!viewatag);
			// The selected state follows the new tag value, so the view's highlight always matches
			// whether its letter is in result.
			viewA.setSelected(viewatag ? false : true);
			break;
		case R.id.arean_question_fragment_B:
			boolean viewbbtag = (Boolean) viewB.getTag();

			if (viewbbtag) {
				if (!StringUtil.isEmpty(result))
					result = result.replace("B", "");
			}

			if (!viewbbtag) {
				result += "B";
			}
			viewB.setTag(!viewbbtag);
			viewB.setSelected(viewbbtag ? false : true);
			break;
		case R.id.arean_question_fragment_C:
			boolean viewctag = (Boolean) viewC.getTag();

			if (viewctag) {
				if (!StringUtil.isEmpty(result))
					result = result.replace("C", "");
			}
			if (!viewctag) {
				result += "C";
			}
			viewC.setTag(!viewctag);
			viewC.setSelected(viewctag ? false : true);
			break;
		case R.id.arean_question_fragment_D:
			boolean viewdtag = (Boolean) viewD.getTag();

			if (viewdtag) {
				if (!StringUtil.isEmpty(result))
					result = result.replace("D", "");
			}
			if (!viewdtag) {
				result += "D";
			}

			viewD.setTag(!viewdtag);
			viewD.setSelected(viewdtag ? false : true);
			break;

		}
	}
}
