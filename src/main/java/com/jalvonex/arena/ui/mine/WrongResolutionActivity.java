/*
 * Shows a user's wrong-answer questions for one knowledge point as pages in a ViewPager, with one
 * WrongAnalysisFragment per question. The questions come from WrongQuestionManager, keyed by the
 * WrongQues passed under "key_wrong_bean". The last question viewed is stored in
 * SharePreferenceUtil and restored when the pager is rebuilt. The title's delete button removes
 * the current question on the server first; on success it is also removed from the adapter, the
 * local store and wronglist, and the pager is rebuilt. Error-report choices from the dialogs go
 * through chooseEvent or onClickYes to sendRecoveryInfo, and onDestroy cancels both pending HTTP
 * handlers before clearing state.
 */
package com.jalvonex.arena.ui.mine;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.jalvonex.arena.adapter.SaveStateWrongFragmentAdapter;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.DialogFragmentConfig;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.QuesationDescribeDialogFragment;
import com.jalvonex.arena.dialogfragment.RecoveryQuesationDialogFragment;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.AnalysisInterface;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WrongResolutionActivity extends ActivitySupport implements View.OnClickListener, AnalysisInterface, RecoveryQuesationDialogFragment.RecoveryQuesationInterface, QuesationDescribeDialogFragment.DialogOnClickListener {

	/**
	 * Indexed by the error-report choice position; only positions 0 to 3 yield a bugtype, so any
	 * other position sends the request without one.
	 */
	private static final String[] BUG_TYPES = {"15", "17", "34", "25"};
	private ViewPager vp_resolution;
	private TextView tv_qustion_index;
	private TextView tv_total_que;
	private SaveStateWrongFragmentAdapter adapter;
	/**
	 * Set on page selection and after a delete; chooseEvent, onClickYes and the delete action log
	 * read the question at this index.
	 */
	private int mCurrentIndex;
	private List<WrongQues> wronglist;
	private TitleView title_view;
	private TextView tv_knowledgepoint_Name;
	private RelativeLayout rl_nodata_view;
	private SharePreferenceUtil spUtil = null;
	/**
	 * Kept so onDestroy can cancel a feedback request that is still running.
	 */
	private HttpHandler<String> mHttpHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_wrong_resolution_activity);
		spUtil = new SharePreferenceUtil(this);
		// Must run before getQuestionData, because initQuestionAdapter writes to the pager and
		// counter views that findview looks up.
		findview();
		getQuestionData();
		initdata();
		initview();
	}

	private void findview() {
		title_view = (TitleView) findViewById(R.id.title_view);
		tv_knowledgepoint_Name = (TextView) findViewById(R.id.tv_knowledgepoint_Name);
		tv_knowledgepoint_Name.setText(getIntent().getStringExtra("tv_knowledgepoint_Name"));
		tv_qustion_index = (TextView) findViewById(R.id.tv_qustion_index);
		tv_total_que = (TextView) findViewById(R.id.tv_total_que);
		rl_nodata_view = (RelativeLayout) findViewById(R.id.rl_nodata_view);

		vp_resolution = (ViewPager) findViewById(R.id.vp_resolution);
		title_view.initTitleRightImage(R.string.mine_wrong_ques, R.drawable.photo_delete);
		// The left title action finishes the activity; the right (delete image) action runs
		// delEvent.
		title_view.initTitleClick(goBackEvent, delEvent);
	}

	/**
	 * User fields are added only when user is non-null, question fields only when item is
	 * non-null, and "version" carries the device model. For example, onClickYes sends pos 3 with
	 * the typed text as content, so bugtype is BUG_TYPES[3]; chooseEvent sends an empty content.
	 */
	private void sendRecoveryInfo(final User user, final WrongQues item, int pos, final String content) {
		RequestParams params = new RequestParams();
		if (user != null) {
			params.addBodyParameter("mfgId", user.userId);
			params.addBodyParameter("alias", user.nickname);
			params.addBodyParameter("class", user.inclass);
		}
		params.addBodyParameter("content", content);
		if (item != null) {
			params.addBodyParameter("qid", item.questionId);
			params.addBodyParameter("sub", item.subjectId);
		}
		if (pos > -1 && pos < BUG_TYPES.length) {
			params.addBodyParameter("bugtype", BUG_TYPES[pos]);
		}
		params.addBodyParameter("version", Build.MODEL);
		showDialog("提交中...", WrongResolutionActivity.class.getName());
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.QUESTION_FEED_BACK, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// When validateSession rejects the body, the progress dialog is hidden and no
				// result toast is shown.
				if (!validateSession(result)) {
					hiddenDialog();
					return;
				}
				hiddenDialog();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					// Under this status, a "result" of 1 shows the success toast and any other
					// value shows the error toast; other statuses are turned into a message by
					// ErrorCode2Msg.
					if ("11-001".equals(status)) {
						boolean isSuccess = jsonObject.optInt("result") == 1;
						int noticeResid = isSuccess ? R.string.error_recovery_success : R.string.error_recovery_error;
						CustomToast.showToast(WrongResolutionActivity.this, noticeResid, Toast.LENGTH_SHORT);
					} else {
						showToast(ErrorCode2Msg.getDefaultError(status));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hiddenDialog();
				showNetWorkErrorConfirmDialog(WrongResolutionActivity.class.getName());
			}
		});
	}

	/**
	 * The "key_wrong_bean" extra must be present: its subjectId and knowledgeId, together with the
	 * current user id, select the rows from the local store.
	 */
	private void getQuestionData() {
		wronglist = new ArrayList<WrongQues>();
		WrongQuestionManager wrongdao = WrongQuestionManager.getInstance(this);
		WrongQues wq = (WrongQues) getIntent().getSerializableExtra("key_wrong_bean");
		String knowledgeId = wq.knowledgeId;
		wronglist = wrongdao.queryListByKnowledgePointId(wq.subjectId, mUser.getUserId(), knowledgeId);
		initQuestionAdapter(wronglist);
	}

	private void showDiaolg() {
		// The dialog opens only when at least one question is loaded.
		if (wronglist != null && !wronglist.isEmpty()) {
			DialogFragmentConfig.newInstance(this).showRecoveryQuesationDialog(R.string.error_recovery_dialot_title, R.array.error_recovery_type);
		}
	}

	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener delEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The delete request is asynchronous, so the log below still finds the current item in
			// wronglist. Its key joins subject, knowledge and question ids, for example
			// "6_2_k1_q9".
			deletePageEvent(wronglist.get(vp_resolution.getCurrentItem()));
			setUserActionButton("56", "6_" + wronglist.get(mCurrentIndex).subjectId + "_" + wronglist.get(mCurrentIndex).knowledgeId + "_"
					+ wronglist.get(mCurrentIndex).questionId, "");
		}
	};

	private void initdata() {

	}

	private void initview() {

	}

	// 初始化适配器
	private void initQuestionAdapter(List<WrongQues> datas) {
		// A new adapter is built on every call, so after a delete the pages are renumbered from
		// the shrunken list. Each fragment receives the intent's "action_position" as arguments
		// only when that extra is non-empty.
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (WrongQues quesitem : datas) {
			WrongAnalysisFragment analysisfrag1 = WrongAnalysisFragment.newInstance(quesitem);
			if (getIntent() != null && !StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
				Bundle bundle = new Bundle();
				bundle.putString("action_position", getIntent().getStringExtra("action_position"));
				analysisfrag1.setArguments(bundle);
			}
			fragments.add(analysisfrag1);
		}
		adapter = new SaveStateWrongFragmentAdapter(getSupportFragmentManager(), fragments);
		vp_resolution.setAdapter(adapter);
		vp_resolution.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentIndex = position;
				setButtonsVisiable();
				// The counter reads the live adapter count; for the third of five pages it shows
				// "3" and " /5".
				tv_total_que.setText(" /" + vp_resolution.getAdapter().getCount());
				tv_qustion_index.setText(position + 1 + "");
				// Every page change stores that page's question as the last one viewed.
				setLastIndex();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Jumps to the stored question before the counter is filled, so the counter reflects the
		// restored page.
		checkLastIndex();
		tv_total_que.setText(" /" + vp_resolution.getAdapter().getCount());
		tv_qustion_index.setText((vp_resolution.getCurrentItem() + 1) + "");
		setButtonsVisiable();

	}

	private void setLastIndex() {
		if (wronglist != null && mCurrentIndex >= 0 && mCurrentIndex < wronglist.size()) {
			User user = MainApplication.getInstance().getUser_2();
			WrongQues ques = wronglist.get(mCurrentIndex);
			// The key concatenates user, subject, chapter and knowledge ids with no separator;
			// checkLastIndex rebuilds the same key from the first question.
			String key = user.getUserId() + ques.subjectId + ques.chapterId + ques.knowledgeId;
			if (!TextUtils.isEmpty(key)) {
				spUtil.setWrongQuestionId(key, ques.questionId);
			}
		}
	}

	/**
	 * Defaults to page 0 when nothing is stored or the stored id no longer matches any question.
	 * The scan runs to the end, so if several entries match, the last one wins.
	 */
	private void checkLastIndex() {
		int index = 0;
		String quesId = "";
		if (wronglist != null && !wronglist.isEmpty()) {
			User user = MainApplication.getInstance().getUser_2();
			WrongQues ques = wronglist.get(0);
			String key = user.getUserId() + ques.subjectId + ques.chapterId + ques.knowledgeId;
			if (!TextUtils.isEmpty(key)) {
				quesId = spUtil.getWrongQuestionId(key);
			}
			if (!TextUtils.isEmpty(quesId)) {
				for (int i = 0; i < wronglist.size(); i++) {
					if (wronglist.get(i).questionId != null && wronglist.get(i).questionId.equals(quesId)) {
						index = i;
					}
				}
			}
		}
		vp_resolution.setCurrentItem(index);
	}

	private void setButtonsVisiable() {
		vp_resolution.getCurrentItem();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_tv_back:
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Result code 1 is set before finishing, the same as the header back button in onClick.
		setResult(1);
		finish();
		super.onBackPressed();
	}

	@Override
	public void nextorForwardEvent(WrongQues wrongques, int forward) {
	}

	@Override
	public void deletePageEvent(WrongQues wrongques) {
		showDialog("", WrongResolutionActivity.class.getName());
		// 当前的索引
		final int currentIndex = vp_resolution.getCurrentItem();
		requestServer(currentIndex, wrongques, currentIndex);
	}

	private HttpHandler<String> mHandler;

	private void requestServer(final int position, final WrongQues wrongques, final int currentIndex) {
		RequestParams params = new RequestParams();
		User user = MainApplication.getInstance().getUser_2();
		// Body parameters are sent only when getUser_2 returns a user.
		if (user != null) {
			params.addBodyParameter("questionId", wrongques.questionId);
			params.addBodyParameter("subjectId", wrongques.subjectId);
		}
		mHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.DELETE_ERRORRECORD, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hiddenDialog();
				String result = responseInfo.result;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if ("11-001".equals(status)) {
						// In this response, 0 means the delete succeeded and 1 means it failed,
						// the reverse of the feedback response.
						int isSuccess = jsonObject.getInt("result");
						if (isSuccess == 0) {
							if (adapter != null) {
								if (adapter.getCount() != 0) {
									// The adapter is updated first so the page disappears at once;
									// when it becomes empty, the no-data view replaces it and the
									// delete button is hidden.
									adapter.removeItem(currentIndex);
									adapter.notifyDataSetChanged();
								}
								if (adapter.getCount() == 0) {
									rl_nodata_view.setVisibility(View.VISIBLE);
									title_view.setRightVisibility(View.GONE);
								} else {
									setButtonsVisiable();
								}
								WrongQuestionManager wrongdao = WrongQuestionManager.getInstance(getApplicationContext());
								if (wrongdao != null) {
									if (wrongques != null) {
										// The row is deleted from the local store under the
										// question's own userId.
										wrongdao.deleteWrongQuesByQuesIds(wrongques.userId, wrongques.subjectId, new String[] { wrongques.questionId });
									}
									wronglist.remove(currentIndex);
									// The adapter is rebuilt from the trimmed list so the
									// fragments match the remaining questions; this also runs
									// checkLastIndex again.
									initQuestionAdapter(wronglist);
									// Stays on the same index when a question still occupies it.
									// For example, deleting index 4 of 5 leaves 4 questions; 4 >=
									// 5 is false, so the page checkLastIndex chose is kept.
									if (wronglist.size() >= currentIndex + 1) {
										vp_resolution.setCurrentItem(currentIndex);
									}
									mCurrentIndex = vp_resolution.getCurrentItem();
								}
							}
						} else if (isSuccess == 1) {
							CustomToast.showToast(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT);
						}
					} else {
						CustomToast.showToast(getBaseContext(), "操作失败", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse failures also show a toast, unlike in sendRecoveryInfo.
					CustomToast.showToast(getApplicationContext(), "json错误", Toast.LENGTH_SHORT);

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hiddenDialog();
				CustomToast.showToast(getApplicationContext(), R.string.circle_publish_title_failure, Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public int getCurrentIndex() {
		return vp_resolution.getCurrentItem();
	}

	@Override
	public void updateQuesData(WrongQues wq, int index) {
		wronglist.set(index, wq);
	}

	@Override
	public void chooseEvent(int pos, int type) {
		if (pos == 4) {
		} else if (pos == 3) {
			// 问题描述
			DialogFragmentConfig.newInstance(this).showQuesationDescrebeDialog();
		} else {
			WrongQues item = wronglist.get(mCurrentIndex);
			sendRecoveryInfo(mUser, item, pos, "");
		}
	}

	@Override
	protected void onDestroy() {
		// Both requests are cancelled before the pager, adapter and list they use are set to null.
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
		if (mHandler != null) {
			mHandler.cancel(true);
		}
		vp_resolution = null;
		adapter = null;
		wronglist = null;
		super.onDestroy();
	}

	@Override
	public void onClickYes(EditText editText) {
		String content = editText.getText().toString();
		if (StringUtil.isEmpty(content)) {
			CustomToast.showToast(this, "亲，请输入具体内容...", Toast.LENGTH_SHORT);
		} else {
			forceCloseInput(editText);
			WrongQues item = wronglist.get(mCurrentIndex);
			sendRecoveryInfo(mUser, item, 3, content);
		}
	}

	@Override
	public void onClickNo(EditText editText) {
		forceCloseInput(editText);
	}
}
