/*
 * Shows a student's evaluation summary for one subject: total and current score, today's change,
 * rank, win percentage, predicted score, school info and a list of knowledge points with mastery
 * rates. Each onResume reloads the user and rebuilds the subject picker, then sendRquest posts to
 * the review endpoint; parseJsonData fills mReviewBean and either hands off to setScoreDataView or
 * shows the no-data frame. The current subject lives in MainApplication and is shared with other
 * screens, and the isNeedRefresh flag there decides whether a resume reloads. Overlay layouts for
 * loading, error and no-data replace the scroll view while no result is shown.
 */
package com.jalvonex.arena.ui.evaluation;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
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
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.LastExerciseManager;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.arena.AlterTeachingActivity2;
import com.jalvonex.arena.ui.arena.ArgenChapterActivity;
import com.jalvonex.arena.ui.arena.bean.LoadToAimatBean;
import com.jalvonex.arena.ui.arena.bean.SubjectBean;
import com.jalvonex.arena.ui.evaluation.bean.PointBean;
import com.jalvonex.arena.ui.evaluation.bean.ReviewBean;
import com.jalvonex.arena.ui.evaluation.bean.ReviewSubjectBean;
import com.jalvonex.arena.ui.evaluation.pulldown.XScrollView;
import com.jalvonex.arena.ui.settings.AlterSchoolActivity;
import com.jalvonex.arena.ui.settings.HelpActivity;
import com.jalvonex.arena.utils.AnimationController;
import com.jalvonex.arena.utils.AnimationUtils;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestReviewFragment extends BaseFragment implements View.OnClickListener, XScrollView.IXScrollViewListener {

	private View loadingLayout;
	private View errorLayout;
	private View nodataLayout;
	private View noGroupLayout;
	private AnimationDrawable animationDrawable;

	/**
	 * Result of the last successful parse; reset to null at the start of each parse, so it is null
	 * while a response is being handled or after one failed.
	 */
	private ReviewBean mReviewBean;
	private GridView review_gridView;// 学科选择gridview
	private View grade_layout;// 学科选择背景
	private ReviewAdapter mGradeAdapter;
	/**
	 * Subjects offered in the picker grid, rebuilt by getSubject from the user's subject ids and
	 * handed to a new ReviewAdapter on every resume.
	 */
	private ArrayList<ReviewSubjectBean> subjects = new ArrayList<ReviewSubjectBean>();
	private TextView headSubjectTV;
	/**
	 * Recent subjects read from exercise history, used only when no current subject is set.
	 */
	private List<SubjectBean> usedSubjects;// 用户使用过的学科
	private User user;
	private AnimationController animationController = null;
	private Intent intent;
	private TextView review_count, review_tv_defen, review_ranking, review_proportion, review_tv_changescore;
	private TextView diagnosis_score;
	private TextView nodata_diagnosis_notice_tv;
	private ImageView reviewtitle_iv;
	private ImageView review_iv_changescore;
	private View review_help;
	private NoScrollListView review_listview;
	private View testReviewLayout;
	private XScrollView testreview_scrollview;
	private TextView schoolTV;
	private TextView studentCountTV;
	private View schoolNodataView;
	private View reviewDiagnosis;
	private View nodata_diagnosis;
	private String schoolFormat;
	private String totalScoreFormat;
	private String allStudentCountFormat;
	private String masterRateFormat;

	/** 是否显示加载页面 */
	private boolean flag = true;

	/**
	 * Inflates the outer frame and, separately, the score content, which findView places inside
	 * the pull-to-refresh scroll view. Setting isNeedRefresh to true here makes the first onResume
	 * load data. The format strings are read after findView but before any response can arrive,
	 * since only parsing and display use them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.test_review, null);
		testReviewLayout = inflater.inflate(R.layout.test_review_layout, null);
		MainApplication.getInstance().isNeedRefresh = true;
		findView(view);
		schoolFormat=getString(R.string.evaluate_school_format);
		totalScoreFormat=getString(R.string.evaluate_totalscore_format);
		allStudentCountFormat=getString(R.string.evaluate_studentcount_format);
		masterRateFormat=getString(R.string.evaluate_master_rate_format);
		return view;
	}

	/**
	 * Runs the steps in this order because getSubject needs the freshly loaded user,
	 * initFrameGradeView needs the subject list getSubject builds, and getData may start a request
	 * that reads the user's fields.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MainApplication.getInstance().reloadUserinfo();
		user = MainApplication.getInstance().getUser_2();
		getSubject();
		initFrameGradeView();
		getData();
	}

	/**
	 * Skips the network call when the last response already succeeded and nothing has asked for a
	 * reload, so returning to the screen keeps the shown data.
	 */
	private void getData() {
		if (MainApplication.getInstance().isNeedRefresh) {
			sendRquest(MainApplication.getInstance().getCurrentSubjectId());
		}
	}

	/**
	 * Delays the scroll to the top by 50 ms so it runs after pending layout passes on the scroll
	 * view.
	 */
	public void resetScrollview() {
		if (testreview_scrollview != null) {
			testreview_scrollview.postDelayed(new Runnable() {
				@Override
				public void run() {
					testreview_scrollview.scrollTo(0, 0);
				};
			}, 50);

		}
	}

	/**
	 * With no teaching book known, opens the book chooser for a result (request code 0, handled in
	 * onActivityResult); otherwise opens the chapter list directly. The subject name comes from
	 * StringUtil.subs indexed by the numeric subject id, so "02" reads subs[2].
	 */
	public void startChapterActivity() {
		SubjectBean item = new SubjectBean();
		item.subjectId = MainApplication.getInstance().getCurrentSubjectId();
		item.userId = MainApplication.getInstance().getUser_2().userId;
		item.subjectName = StringUtil.subs[Integer.parseInt(item.subjectId)];
		item.inclass = user.inclass;
		item.teachingId = mReviewBean == null ? "" : mReviewBean.bookId;
		item.teachingType = MainApplication.getInstance().getUser_2().teachingType;
		if (StringUtil.isEmpty(item.teachingId)) {
			setUserActionButton("26", "3_" + item.subjectId + "__" + item.teachingId, "");
			Intent intent = new Intent(getActivity(), AlterTeachingActivity2.class);
			intent.putExtra("key_subject", item);
			intent.putExtra("from", "arenasubject");
			intent.putExtra("key_subject_id", item.subjectId);
			intent.putExtra("action_position", "3");
			startActivityForResult(intent, 0);
		} else {
			setUserActionButton("26", "3_" + item.subjectId + "__", "");
			Intent intent = new Intent(getActivity(), ArgenChapterActivity.class);
			intent.putExtra("key_subject", item);
			intent.putExtra("key_from_friend", false);
			intent.putExtra("action_position", "3");
			startActivity(intent);
		}

	}

	/**
	 * Builds the picker entries; the name array resource is indexed from zero, so id "02" maps to
	 * subjectArray[1], unlike StringUtil.subs which uses the id itself.
	 */
	public void getSubject() {
		if (user != null && StringUtil.getSubjectIds(user) != null) {
			String[] getSubjectIds = StringUtil.getSubjectIds(user);
			subjects = new ArrayList<ReviewSubjectBean>();
			String[] subjectArray = getResources().getStringArray(R.array.subject_name);
			for (String id : getSubjectIds) {
				ReviewSubjectBean item = new ReviewSubjectBean();
				item.subjectId = id;
				item.subjectName = subjectArray[Integer.parseInt(id) - 1];
				subjects.add(item);
			}
		}
		// 获取顶部栏的学科
		String currentSubjectId = MainApplication.getInstance().getCurrentSubjectId();
		// When no current subject is set, the first entry of the exercise history becomes the
		// current subject; an empty history or a first entry without a name falls back to subject
		// "02" with a fixed label. If the history lookup returns null, nothing is set and the
		// header keeps its text.
		if (!TextUtils.isEmpty(currentSubjectId)) {
			String currentSubjectName = StringUtil.subs[Integer.parseInt(currentSubjectId)];
			headSubjectTV.setText(currentSubjectName);
		} else {
			LastExerciseManager exercisedao = LastExerciseManager.getInstance(MainApplication.getInstance()
					.getApplicationContext());
			usedSubjects = new ArrayList<SubjectBean>();
			usedSubjects = exercisedao.getFirstPageHistory(user.getUserId(), user.inclass);
			if (usedSubjects != null) {
				if (usedSubjects.size() > 0 && usedSubjects.get(0) != null && !StringUtil.isEmpty(usedSubjects.get(0).subjectName)
						&& !usedSubjects.get(0).subjectName.equals("")) {
					MainApplication.getInstance().setCurrentSubjectId(usedSubjects.get(0).subjectId);
					headSubjectTV.setText(usedSubjects.get(0).subjectName);
				} else {
					MainApplication.getInstance().setCurrentSubjectId("02");
					headSubjectTV.setText("数学");
				}
			}
		}
	}

	/**
	 * Passing true hides the scroll view behind the overlay frame and starts the spinner
	 * animation, taken lazily from the loading image's background; passing false shows the scroll
	 * view and hides the whole overlay frame without changing its child layouts.
	 */
	private void showLoadingView(boolean isShow) {
		if (isShow) {
			testreview_scrollview.setVisibility(View.GONE);
			noGroupLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.GONE);
			if (animationDrawable == null) {
				ImageView tempview = (ImageView) loadingLayout.findViewById(R.id.iv_loading);
				animationDrawable = (AnimationDrawable) tempview.getBackground();
			}
			if (!animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		} else {
			testreview_scrollview.setVisibility(View.VISIBLE);
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			noGroupLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows only the no-data layout inside the overlay frame, hiding the scroll content.
	 */
	private void updateNoData() {
		testreview_scrollview.setVisibility(View.GONE);
		noGroupLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		nodataLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows only the error layout, which reloads when tapped (see findView).
	 */
	private void updateError() {
		testreview_scrollview.setVisibility(View.GONE);
		noGroupLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		nodataLayout.setVisibility(View.GONE);
	}

	/**
	 * Handle of the most recent request; each call to sendRquest replaces it, and onDestroy
	 * cancels whichever is current.
	 */
	HttpHandler<String> results;

	/**
	 * Posts the user's id, the chosen subject, grade, book id and school id; null book or school
	 * ids are sent as empty strings. With flag true the full loading overlay is shown; a
	 * pull-to-refresh has set flag to false, so the overlay is hidden and the scroll view's own
	 * header shows progress instead.
	 */
	public void sendRquest(final String subjectId) {
		showLoadingView(flag);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mfgId", user.userId);
		params.addBodyParameter("subject", subjectId);
		params.addBodyParameter("grade", user.inclass);
		params.addBodyParameter("bookID", user.teachingId == null ? "" : user.teachingId);
		params.addBodyParameter("schoolId", user.P_schoolId == null ? "" : user.P_schoolId);
		params.addBodyParameter("gradeTerm", "0");
		results = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_REVIEWINFO, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Both callbacks stop the pull header first; a full load hides its
						// overlay, while a pull refresh only restores flag to true so the next
						// ordinary load shows the overlay again.
						testreview_scrollview.stopRefresh();
						if (flag) {
							showLoadingView(false);
						} else {
							flag = true;
						}
						String result = responseInfo.result;
						// A response that fails validateSession is left unhandled here; one that
						// passes but cannot be parsed switches to the error layout.
						if (validateSession(result)) {
							boolean isSuccess = parseJsonData(result, subjectId);
							if (!isSuccess) {
								updateError();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						testreview_scrollview.stopRefresh();
						if (flag) {
							showLoadingView(false);
						} else {
							flag = true;
						}
						updateError();
					}
				});
	}

	/**
	 * Returns false when the status is not the expected code, the result object is missing, or a
	 * JSON exception occurs, which makes the caller show the error layout. Once the status
	 * matches, isNeedRefresh is cleared and the refresh time is stamped, even if a later step
	 * fails.
	 */
	public boolean parseJsonData(String data, String subjectId) {
		if (mReviewBean != null) {
			mReviewBean = null;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			String status = jsonObject.getString("status");
			if (!"11-001".equals(status)) {
				return false;
			}
			MainApplication.getInstance().isNeedRefresh = false;
			testreview_scrollview.setRefreshTime(TimeUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));
			JSONObject jsonObject2 = jsonObject.getJSONObject("result");
			if (jsonObject2 == null || jsonObject2.equals("")) {
				return false;
			} else {
				mReviewBean = new ReviewBean();
				// Only a value ending in "1" counts as having data, so "1" and "01" both mean
				// true.
				mReviewBean.isHasData = jsonObject2.getString("isHasData").endsWith("1");
				mReviewBean.subjectId = jsonObject2.optString("currentSub", "0");
				// The subject id from the server, defaulting to "0", is parsed to index
				// StringUtil.subs; a missing field reads subs[0].
				mReviewBean.subjectName = StringUtil.subs[Integer.parseInt(mReviewBean.subjectId)];
				mReviewBean.bookId = jsonObject2.optString("bookId", "0");
				mReviewBean.bookName = jsonObject2.optString("bookName", "");
				mReviewBean.city = jsonObject2.optString("city", "");
				mReviewBean.grade = jsonObject2.optString("grade", "");
				// Missing score fields get defaults: total score "100", rank and member counts
				// "0", and both sort fields 2, which setScoreDataView treats as "no direction".
				if (mReviewBean.isHasData) {// 有成绩
					mReviewBean.currentScore = jsonObject2.optString("currentScore", "");
					mReviewBean.totalScore = jsonObject2.optString("totalScore", "100");
					mReviewBean.todayScore = jsonObject2.optString("todayScore", "0.00");
					mReviewBean.scoreSort = jsonObject2.optInt("scoreSort", 2);
					mReviewBean.todayRank = jsonObject2.optString("todayRank", "0");
					mReviewBean.rankSort = jsonObject2.optInt("rankSort", 2);
					mReviewBean.totalRank = jsonObject2.optString("totalRank", "0");
					// The percent sign is appended here, so a server value of "85" displays as
					// "85%".
					mReviewBean.winPercent = jsonObject2.optString("winPercent", "0") + "%";
					mReviewBean.willScore = jsonObject2.optString("willScore", "0");
					mReviewBean.willRank = jsonObject2.optString("willRank", "0");
					mReviewBean.totalMember = jsonObject2.optString("totalMember", "0");
					// A userStatus of 0, or no userStatus at all, marks the user as new, which
					// later picks the notice shown when there are no points.
					mReviewBean.isNewUser = jsonObject2.optInt("userStatus", 0) == 0 ? true : false;
					// pointList is read with getJSONArray, so a response with data but without
					// this array throws and the method returns false.
					JSONArray jsonarrs = jsonObject2.getJSONArray("pointList");
					int count = jsonarrs.length();
					if (count > 0) {
						List<PointBean> pointList = new ArrayList<PointBean>();
						for (int j = 0; j < jsonarrs.length(); j++) {
							JSONObject obj = jsonarrs.getJSONObject(j);
							PointBean pb = new PointBean();
							pb.setPointId(obj.getInt("pointId"));
							pb.setPointName(obj.getString("pointName"));
							// Mastery rate is kept as an int for the practice screen and also
							// pre-formatted with the format string plus "%" for the list row.
							pb.masterRate=obj.optInt("masterRate", 0);
							String format=String.format(masterRateFormat, pb.masterRate);
							pb.masterRateString=format+"%";
							pb.setChapterId(obj.getString("chapterId"));
							pointList.add(pb);
						}
						mReviewBean.pointList = pointList;
					}
					// Only the has-data branch fills the score views; the no-data branch shows the
					// no-data frame, and both log the same user action with a "y" or "n" flag.
					setScoreDataView();
					setUserActionButton("25", "3_" + subjectId + "__" + (user.teachingId == null ? "" : user.teachingId),
							"y");
				} else {
					updateNoData();
					setUserActionButton("25", "3_" + subjectId + "__" + (user.teachingId == null ? "" : user.teachingId),
							"n");
				}
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fills the score layout from mReviewBean, first syncing the subject and school line through
	 * updateBaseInfo, which also overwrites the global current subject with the one the server
	 * returned.
	 */
	private void setScoreDataView() {
		if (mReviewBean != null) {
			updateBaseInfo(mReviewBean);
			String totalCount=String.format(totalScoreFormat,mReviewBean.totalScore);
			review_count.setText(totalCount);
			review_tv_defen.setText(mReviewBean.currentScore);
			// Only the exact string "0" hides the change row; any other value, such as "-3" or
			// "0.00", is shown. With a change shown, scoreSort 2 hides the arrow, 0 colors it red
			// with a down arrow, and any other value shows it green with an up arrow.
			if (mReviewBean.todayScore.equals("0")) {
				review_tv_changescore.setVisibility(View.INVISIBLE);
				review_iv_changescore.setVisibility(View.INVISIBLE);
			} else {
				review_tv_changescore.setVisibility(View.VISIBLE);
				review_iv_changescore.setVisibility(View.VISIBLE);
				review_tv_changescore.setText(mReviewBean.todayScore);
				if (mReviewBean.scoreSort == 2) {
					review_iv_changescore.setVisibility(View.INVISIBLE);
				} else {
					review_iv_changescore.setVisibility(View.VISIBLE);
					if (mReviewBean.scoreSort == 0) {
						review_tv_changescore.setTextColor(getResources().getColor(R.color.review_red));
						review_iv_changescore.setImageResource(R.drawable.review_down_arrow);
					} else {
						review_tv_changescore.setTextColor(getResources().getColor(R.color.green));
						review_iv_changescore.setImageResource(R.drawable.review_up_arrow);
					}
				}
			}
			review_ranking.setText(mReviewBean.totalRank);
			review_proportion.setText(mReviewBean.winPercent);
			diagnosis_score.setText(mReviewBean.willScore);
			String studentCount= String.format(allStudentCountFormat, mReviewBean.totalMember);
			studentCountTV.setText(studentCount);
			// The diagnosis list appears only with at least one point; otherwise the empty notice
			// is shown, its text chosen by whether the user is new.
			if (mReviewBean.pointList != null && !mReviewBean.pointList.isEmpty()) {
				setPointListView(mReviewBean.pointList);
				reviewDiagnosis.setVisibility(View.VISIBLE);
				nodata_diagnosis.setVisibility(View.GONE);
			} else {
				reviewDiagnosis.setVisibility(View.GONE);
				nodata_diagnosis.setVisibility(View.VISIBLE);
				if (mReviewBean.isNewUser) {
					nodata_diagnosis_notice_tv.setText(R.string.review_diagnosis_notice);
				} else {
					nodata_diagnosis_notice_tv.setText(R.string.review_nodiagnosis_2);
				}
			}
		}
	}

	/**
	 * Views of the score content are looked up through the scroll view because that content was
	 * inflated separately and attached with setContentView; this needs testReviewLayout inflated
	 * before findView runs, as onCreateView does. Pull-to-refresh is enabled and load-more
	 * disabled, so only onRefresh is ever driven by the scroll view.
	 */
	private void findView(View view) {
		testreview_scrollview = (XScrollView) view.findViewById(R.id.refresh_root);
		testreview_scrollview.setContentView(testReviewLayout);
		testreview_scrollview.setPullRefreshEnable(true);
		testreview_scrollview.setPullLoadEnable(false);
		testreview_scrollview.setNeedHeaderRefresh();
		testreview_scrollview.setIXScrollViewListener(this);
		View v = view.findViewById(R.id.subject_layout);
		v.setOnClickListener(this);
		grade_layout = view.findViewById(R.id.review_grade_layout);
		grade_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showOrHideGradeView();
			}
		});
		headSubjectTV = (TextView) view.findViewById(R.id.header_tv_subject);
		noGroupLayout = view.findViewById(R.id.nodata_frame_layout);
		loadingLayout = noGroupLayout.findViewById(R.id.loading_layout);
		errorLayout = noGroupLayout.findViewById(R.id.network_layout);
		// Tapping the error layout forces a reload by setting isNeedRefresh before calling
		// getData, since a failed request may leave that flag false.
		errorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.getInstance().isNeedRefresh = true;
				getData();
			}
		});
		nodataLayout = noGroupLayout.findViewById(R.id.nodata_layout);

		schoolNodataView = (TextView) testreview_scrollview.findViewById(R.id.review_no_schoolinfo);
		schoolTV = (TextView) testreview_scrollview.findViewById(R.id.review_had_schoolinfo);
		view.findViewById(R.id.review_goto_subject).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startChapterActivity();
			}
		});
		view.findViewById(R.id.review_no_schoolinfo).setOnClickListener(this);

		reviewDiagnosis = testreview_scrollview.findViewById(R.id.review_diagnosis);
		nodata_diagnosis = testreview_scrollview.findViewById(R.id.nodata_diagnosis);
		nodata_diagnosis_notice_tv = (TextView) nodata_diagnosis.findViewById(R.id.nodata_diagnosis_notice_tv);

		review_count = (TextView) testreview_scrollview.findViewById(R.id.review_count);
		review_tv_defen = (TextView) testreview_scrollview.findViewById(R.id.review_tv_defen);
		review_tv_changescore = (TextView) testreview_scrollview.findViewById(R.id.review_tv_changescore);
		review_iv_changescore = (ImageView) testreview_scrollview.findViewById(R.id.review_iv_changescore);
		review_ranking = (TextView) testreview_scrollview.findViewById(R.id.review_ranking);
		review_proportion = (TextView) testreview_scrollview.findViewById(R.id.review_proportion);

		review_help = testreview_scrollview.findViewById(R.id.review_help);
		review_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setUserActionButton("11", "3_2", "");
				startHelp();
			}
		});
		diagnosis_score = (TextView) testreview_scrollview.findViewById(R.id.diagnosis_score);
		studentCountTV = (TextView) testreview_scrollview.findViewById(R.id.count);

		reviewtitle_iv = (ImageView) view.findViewById(R.id.reviewtitle_iv);
		review_listview = (NoScrollListView) view.findViewById(R.id.review_listview);

		review_gridView = (GridView) view.findViewById(R.id.review_grade);
		review_tv_defen.setOnClickListener(this);
		animationController = new AnimationController();

	}

	private void startHelp() {
		Intent it = new Intent(getActivity(), HelpActivity.class);
		it.putExtra("FROM_WHICH", 0);
		it.putExtra("key_help_point", "RXTFJSGZ");
		startActivity(it);
	}

	/**
	 * Skipped when the fragment is detached, since the adapter needs an activity context. Row
	 * numbers are "0" plus the one-based position, so the first row reads "01".
	 */
	private void setPointListView(List<PointBean> data) {
		if (getActivity() != null)
			review_listview.setAdapter(new QuickAdapter<PointBean>(getActivity(), R.layout.review_listview_iterm, data) {
				@Override
				protected void convert(BaseAdapterHelper helper, final PointBean item, int pos) {
					helper.setText(R.id.iterm_point_id, "0" + (pos + 1));
					helper.setText(R.id.iterm_point, item.getPointName());
					helper.setText(R.id.iterm_proportion, String.format(getString(R.string.review_rate_text), item
							.masterRateString));
					helper.getView(R.id.listview_iterm).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Builds the tracking position from subject, book, chapter and point
							// ids, then opens targeted practice for the tapped point with the same
							// position string. The user is reread from MainApplication at tap time
							// rather than taken from the field.
							String action_position = "3_" + mReviewBean.subjectId + "__" + mReviewBean.bookId + "_"
									+ item.chapterId + "_" + item.pointId + "_r";
							setUserActionButton("15", action_position, "");
							LoadToAimatBean bean = new LoadToAimatBean();
							User user = MainApplication.getInstance().getUser_2();
							bean.mfgId = user.getUserId();
							bean.grade = user.getInclass();
							bean.chapterId = item.chapterId;
							bean.pointId = item.pointId + "";
							bean.pointName = item.pointName;
							bean.subject = mReviewBean.subjectId;
							bean.pointMasterRate =  item.masterRate+ "";
							bean.bookId = mReviewBean.bookId;
							Intent intent = new Intent(getActivity(), AimatPracticeActivity.class);
							intent.putExtra("bean", bean);
							intent.putExtra("action_position", action_position);
							startActivity(intent);
						}
					});
				}
			});
	}

	/**
	 * Handles the subject header (toggles the picker), the missing-school prompt (opens school
	 * editing) and the score value (opens the score screen).
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.subject_layout:
			showOrHideGradeView();
			break;
		case R.id.review_no_schoolinfo:
			setUserActionButton("68", "3_6", "");
			intent = new Intent();
			intent.setClass(getActivity(), AlterSchoolActivity.class);
			intent.putExtra("alterSchoolType", 3);
			startActivity(intent);
			break;
		// Without a loaded result the score screen gets empty strings and a maximum of 100; with
		// one, totalScore is parsed as an int, so "100" gives 100.
		case R.id.review_tv_defen:
			String action_position = "3_" + (mReviewBean == null ? "" : mReviewBean.subjectId) + "__"
					+ (mReviewBean == null ? "" : mReviewBean.bookId);
			setUserActionButton("27", action_position, "");
			intent = new Intent();
			String subjectID = MainApplication.getInstance().getCurrentSubjectId();
			String subjectName = StringUtil.subs[Integer.parseInt(subjectID)];
			intent.setClass(getActivity(), ScoreActivity.class);
			intent.putExtra("score", mReviewBean == null ? "" : mReviewBean.currentScore);
			intent.putExtra("subject", subjectName);
			intent.putExtra("subjectId", subjectID);
			intent.putExtra("mMaxPoint", mReviewBean == null ? 100 : Integer.parseInt(mReviewBean.totalScore));
			intent.putExtra("bookId", mReviewBean == null ? "" : mReviewBean.bookId);
			intent.putExtra("bookName", mReviewBean == null ? "" : mReviewBean.bookName);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a new adapter on each resume so the grid reflects the rebuilt subject list and the
	 * current subject. Picking a different subject marks it in the grid, stores it globally,
	 * updates the header and requests its data; picking the same subject only toggles the panel,
	 * which closes it when it was open.
	 */
	private void initFrameGradeView() {
		if (getActivity() != null) {
			mGradeAdapter = new ReviewAdapter(getActivity(), LayoutInflater.from(getActivity()), subjects,
					MainApplication.getInstance().getCurrentSubjectId());
			review_gridView.setAdapter(mGradeAdapter);
			mGradeAdapter.setmOnClickDataListener(new ReviewAdapter.OnClickDataListener() {
				@Override
				public void onClickData(ReviewSubjectBean bean) {
					String subjectID = MainApplication.getInstance().getCurrentSubjectId();
					if (!bean.subjectId.equals(subjectID)) {
						mGradeAdapter.setCurrentSubjectId(bean.subjectId);
						mGradeAdapter.notifyDataSetChanged();
						MainApplication.getInstance().setCurrentSubjectId(bean.subjectId);
						headSubjectTV.setText(bean.subjectName);
						sendRquest(bean.subjectId);
					}
					showOrHideGradeView();
				}
			});
		}

	}

	/**
	 * Applies the server's subject as the current one in both MainApplication and the grid
	 * adapter, so a reply for a different subject than requested moves the selection. The school
	 * line appears only when both city and grade are non-empty; otherwise the prompt to add school
	 * info is shown.
	 */
	private void updateBaseInfo(ReviewBean item) {
		MainApplication.getInstance().setCurrentSubjectId(item.subjectId);
		mGradeAdapter.setCurrentSubjectId(item.subjectId);
		mGradeAdapter.notifyDataSetChanged();
		headSubjectTV.setText(item.subjectName);
		if (!TextUtils.isEmpty(item.city) && !TextUtils.isEmpty(item.grade)) {
			String cityInfo=String.format(schoolFormat, item.city, item.grade);
			schoolNodataView.setVisibility(View.GONE);
			schoolTV.setText(cityInfo);
			schoolTV.setVisibility(View.VISIBLE);
		} else {
			schoolNodataView.setVisibility(View.VISIBLE);
			schoolTV.setVisibility(View.GONE);
		}
	}

	/**
	 * Fades the subject panel in or out over 200 ms and rotates the header arrow; the point list
	 * is disabled while the panel is open so taps on the panel don't reach list rows beneath it.
	 */
	private void showOrHideGradeView() {
		if (grade_layout.getVisibility() == View.VISIBLE) {
			review_listview.setEnabled(true);
			animationController.fadeOut(grade_layout, 200, 0);
			AnimationUtils.rotateDown(reviewtitle_iv);
		} else {
			review_listview.setEnabled(false);
			animationController.fadeIn(grade_layout, 200, 0);
			AnimationUtils.rotateUp(reviewtitle_iv);
		}
	}

	/**
	 * Stops the spinner and cancels the last request so its callbacks do not touch views after the
	 * fragment is gone.
	 */
	@Override
	public void onDestroy() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		if (results != null) {
			results.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Request code 0 comes from the book chooser opened in startChapterActivity; result code 1
	 * reloads the user, whose book choice may have changed, and continues to the chapter list with
	 * the subject returned by the chooser.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == 1) {
			MainApplication.getInstance().reloadUserinfo();
			Intent intent = new Intent(getActivity(), ArgenChapterActivity.class);
			intent.putExtra("key_from_friend", false);
			intent.putExtra("key_subject", (SubjectBean) data.getSerializableExtra("key_subject"));
			startActivity(intent);
		}
	};

	/**
	 * Clearing flag before the request keeps the full loading overlay hidden so the pull header
	 * shows progress; the callbacks set it back to true.
	 */
	@Override
	public void onRefresh() {
		flag = false;
		sendRquest(MainApplication.getInstance().getCurrentSubjectId());
	}

	/**
	 * Left empty because load-more is disabled in findView.
	 */
	@Override
	public void onLoadMore() {
		
	}
}
