/*
 * Shows a learner's score report for one subject and book. It reads the ids, score and maximum
 * score from the Intent, snaps the maximum to a chart ceiling and step, and draws a placeholder
 * line chart. It then posts for the score info; a successful reply fills four counters and redraws
 * the chart with the returned score list. The title's right button logs an action and opens a
 * share dialog carrying the same ids, the score and the chart layout.
 */
package com.jalvonex.arena.ui.evaluation;

import android.content.Intent;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.DialogFragmentConfig;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.bean.ShareCepingBean;
import com.jalvonex.arena.ui.evaluation.bean.ScoreInfoBean;
import com.jalvonex.arena.ui.evaluation.linechart.ChartView;
import com.jalvonex.arena.ui.evaluation.linechart.LineChartView;
import com.jalvonex.arena.ui.evaluation.linechart.LineSet;
import com.jalvonex.arena.ui.evaluation.linechart.Tools;
import com.jalvonex.arena.ui.evaluation.linechart.XController;
import com.jalvonex.arena.ui.evaluation.linechart.YController;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends ActivitySupport {
	private String bookId;
	private String score;
	private String subjectName;
	private String subjectId;
	private User user;
	/**
	 * Y-axis ceiling and grid step. dealPointData rewrites both before any chart is drawn.
	 */
	private int mMaxPoint = 100;// 默认最高分
	private int mStepPoint = 20;// 默认步骤
	private static final int LINE_MIN = 0;
	private String bookName;
	private LineChartView mLineChart;
	private TextView mLineTooltip;

	private Paint mLineGridPaint;

	/**
	 * A one-point series with an empty label, drawn until a non-empty scoreList replaces both
	 * arrays.
	 */
	private String[] lineLabels = { "" };
	private float[] lineValues = { -1000 };
	private HttpHandler<String> mHttpHandler;// 网络请求句柄
	private ScoreInfoBean oneModel;
	private TextView practiceed;
	private TextView proportion;
	private TextView answercount;
	private LinearLayout linechart_layout;
	private TitleView titleView;
	/**
	 * Makes only the first sendRequest call show the loading view.
	 */
	protected boolean isFirst = true;
	private TextView wrong_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_score);
		user = MainApplication.getInstance().getUser_2();
		Intent intent = getIntent();
		score = intent.getStringExtra("score");
		subjectName = intent.getStringExtra("subject");
		subjectId = intent.getStringExtra("subjectId");
		bookId = intent.getStringExtra("bookId");
		bookName = intent.getStringExtra("bookName");

		mMaxPoint = intent.getIntExtra("mMaxPoint", 100);
		// A zero or negative extra falls back to 100 before snapping.
		mMaxPoint = (mMaxPoint <= 0) ? 100 : mMaxPoint;
		dealPointData();
		init();// 初始化控件
		// The reply is handled in a callback, and setLineChartData rebuilds the chart itself. The
		// placeholder chart set up by the next two calls is replaced once data arrives.
		sendRequest();
		initLineChart();
		updateLineChart();
	}

	/**
	 * Snaps the maximum to a ceiling of 80, 100, 120 or 150 with a matching step. For example, 85
	 * gives 80/20, 90 or 100 give 100/20, and 110 gives 120/30. 95 falls through to 100/20, while
	 * 130 or 200 give 150/30.
	 */
	private void dealPointData() {
		if (mMaxPoint < 90) {
			mMaxPoint = 80;
			mStepPoint = 20;
		} else if ((mMaxPoint == 90) || (mMaxPoint == 100)) {
			mMaxPoint = 100;
			mStepPoint = 20;
		} else if ((mMaxPoint == 108) || (mMaxPoint == 110) || (mMaxPoint == 120)) {
			mMaxPoint = 120;
			mStepPoint = 30;
		} else if ((mMaxPoint == 150) || (mMaxPoint == 160)) {
			mMaxPoint = 150;
			mStepPoint = 30;
		} else {
			if (mMaxPoint < 100) {
				mMaxPoint = 100;
				mStepPoint = 20;
			} else if (mMaxPoint < 150) {
				mMaxPoint = 150;
				mStepPoint = 30;
			} else {
				mMaxPoint = 150;
				mStepPoint = 30;
			}
		}
	}

	private void init() {
		initTitle();

		practiceed = (TextView) findViewById(R.id.practiceed);
		proportion = (TextView) findViewById(R.id.proportion);
		answercount = (TextView) findViewById(R.id.answercount);
		linechart_layout = (LinearLayout) findViewById(R.id.linechart_layout);

		// 动态修改布局的高度
		android.view.ViewGroup.LayoutParams params = linechart_layout.getLayoutParams();
		// The chart container is sized to half of the height returned by getPhoneHeight.
		params.height = getPhoneHeight() / 2;

		linechart_layout.setLayoutParams(params);

		wrong_count = (TextView) findViewById(R.id.wrong_count);
	}

	private void initTitle() {
		titleView = (TitleView) findViewById(R.id.review_title);
		titleView.initTitleRightText(subjectName, R.string.test_review_share);
		titleView.initTitleClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ScoreActivity.this.finish();

			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Built as "3_" + subjectId + "__" + bookId, so subject 2 and book 7 give
				// "3_2__7". The same string is sent with the action and stored as the share bean's
				// logString.
				String action_position = "3_" + subjectId + "__" + bookId;
				setUserActionButton("31",action_position,"");
				// The chart layout is stored on the application object before the share dialog
				// opens.
				MainApplication.getInstance().setCepingView(linechart_layout);
				ShareCepingBean cepingBean = new ShareCepingBean();
				cepingBean.nickName = user.nickname;
				cepingBean.subjectName = subjectName;
				cepingBean.score = score;
				cepingBean.subjectId = subjectId;
				cepingBean.bookId = bookId;
				cepingBean.bookName = bookName;
				cepingBean.logString = action_position;

				DialogFragmentConfig.newInstance(ScoreActivity.this).showShareDialog(2, cepingBean, "");

			}
		});
	}

	private void initLineChart() {
		mLineChart = (LineChartView) findViewById(R.id.linechart);
		mLineChart.setOnClickListener(lineClickListener);
		mLineGridPaint = new Paint();
		mLineGridPaint.setColor(getResources().getColor(R.color.review_line));
		mLineGridPaint.setPathEffect(new DashPathEffect(new float[] { 0, 0 }, 0));
		mLineGridPaint.setStyle(Paint.Style.FILL);
		mLineGridPaint.setAntiAlias(true);
		mLineGridPaint.setStrokeWidth(Tools.fromDpToPx(1.f));
	}

	private void updateLineChart() {
		// Clears the previous series so each call draws only the current lineLabels and
		// lineValues.
		mLineChart.reset();

		// 追加 数据
		LineSet dataSet = new LineSet();
		dataSet.addPoints(lineLabels, lineValues);
		dataSet.setDots(true).setDotsColor(getResources().getColor(R.color.line)).setDotsRadius(Tools.fromDpToPx(4)).setDotsStrokeThickness(Tools.fromDpToPx(2))
				.setDotsStrokeColor(getResources().getColor(R.color.app_title_color)).setLineColor(getResources().getColor(R.color.app_title_color))
				.setLineThickness(Tools.fromDpToPx(2)).beginAt(LINE_MIN).endAt(lineLabels.length);

		mLineChart.addData(dataSet);

		// The Y range runs from LINE_MIN to the snapped mMaxPoint in mStepPoint steps, for example
		// 0 to 120 in steps of 30.
		mLineChart.setBorderSpacing(Tools.fromDpToPx(0)).setGrid(ChartView.GridType.HORIZONTAL, mLineGridPaint).setXAxis(false).setXLabels(XController.LabelPosition.OUTSIDE)
				.setYAxis(false).setYLabels(YController.LabelPosition.OUTSIDE).setAxisBorderValues(LINE_MIN, mMaxPoint, mStepPoint).show();
	}

	/**
	 * The arguments are ignored; only the tooltip is dismissed.
	 */
	private void dismissLineTooltip(int setIndex, int entryIndex, Rect rect) {
		mLineChart.dismissTooltip(mLineTooltip);
	}

	private final View.OnClickListener lineClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mLineTooltip != null)
				dismissLineTooltip(-1, -1, null);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void sendRequest() {
		if (isFirst) {
			showLoadingView(ScoreActivity.this, null);
			isFirst = false;
		}
		// Without a bookId no request is sent, and hiddenDialog closes the loading view that may
		// have just been shown.
		if (TextUtils.isEmpty(bookId)) {
			hiddenDialog();
		} else {
			RequestParams params = new RequestParams();
			// The user id, subject, grade and book id are only attached when the inherited mUser
			// is non-null.
			if (mUser != null) {
				params.addBodyParameter("mfgId", mUser.userId);
				params.addBodyParameter("subject", subjectId);
				params.addBodyParameter("grade", mUser.inclass);
				params.addBodyParameter("bookID", bookId);
			}
			mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_SCOREINFO, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					hideLoadingView();
					String result = responseInfo.result;
					if (validateSession(result)) {
						parseJsonData(result);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					hideLoadingView();
					showNetWorkErrorConfirmDialog(ScoreActivity.class.getName());
				}
			});
		}
	}

	public void parseJsonData(String result) {
		JSONObject mJson;
		String avg = null;
		try {
			mJson = new JSONObject(result);
			String status = mJson.getString("status");

			if ("11-001".equals(status)) {
				JSONObject resultObject = mJson.getJSONObject("result");
				oneModel = new ScoreInfoBean();
				oneModel.setMfgId(resultObject.getString("mfgId"));
				oneModel.setQuestionCount(resultObject.getInt("questionCount"));
				oneModel.setPointCount(resultObject.getInt("pointCount"));
				oneModel.setAvgMasterRate(resultObject.getString("avgMasterRate"));
				oneModel.setExerciseDays(resultObject.getInt("exerciseDays"));
				// scoreList is read as a string such as "[60,75.5,80]" and parsed by
				// setLineChartData.
				avg = resultObject.getString("scoreList");

				setLineChartData(avg);
				setViewData();
			} else {
				// A non-success status only shows a toast mapped from the status. A JSONException
				// is just logged, leaving the placeholder chart and empty counters.
				CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setLineChartData(String avg) {
		// For "[60,75.5,80]", stripping the brackets and splitting gives three strings, which
		// become 60, 75.5 and 80. For "[]" the split yields one empty string, so the block is
		// skipped and the placeholder stays.
		String[] strs = avg.replace("[", "").replace("]", "").split(",");
		if (strs != null && (strs.length != 1 || !StringUtil.isEmpty(strs[0]))) {
			float[] array = new float[strs.length];
			for (int i = 0; i < strs.length; i++) {
				array[i] = StringUtil.stringToFloat(strs[i]);
			}

			lineLabels = new String[array.length];
			lineValues = new float[array.length];
			lineValues = array;
			for (int i = 0; i < lineValues.length; i++) {
				// Every label is empty, so no text is drawn under the points.
				lineLabels[i] = "";
			}

			// Rebuilds the grid paint and redraws the chart with the parsed values.
			initLineChart();
			updateLineChart();
		}

	}

	private void setViewData() {
		practiceed.setText(String.valueOf(oneModel.getPointCount()));
		answercount.setText(String.valueOf(oneModel.getQuestionCount()));
		proportion.setText(oneModel.getAvgMasterRate() + "%");
		// The exerciseDays count goes into the view named wrong_count.
		wrong_count.setText(oneModel.getExerciseDays() + "");
	}

	@Override
	protected void onDestroy() {
		// Cancels the score request if the activity is destroyed before it completes.
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
		super.onDestroy();
	}

}
