/*
 * Shows the outcome of an arena match. onCreate builds a key from the room id and creation time,
 * loads the questions stored under that key through WrongQuestionManager, deletes those rows and
 * requests the result from the server. The response becomes a PkFaceResultBean whose ranking,
 * accuracy, time, per-question marks and sorted user list fill the views; any earned medals are
 * then shown one dialog at a time. Parsing also merges the server's answers into the stored
 * questions and may write the wrong ones back to the table. The merged list, mDbQueslist, is
 * shared by parsing, state saving and the explanation screen.
 */
package com.jalvonex.arena.ui.arena;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.adapter.FacePkUserAdapter;
import com.jalvonex.arena.ui.arena.bean.PKResultTopicBean;
import com.jalvonex.arena.ui.arena.bean.PkFaceResultBean;
import com.jalvonex.arena.ui.arena.bean.PkFaceUserBean;
import com.jalvonex.arena.utils.BackUtil;
import com.jalvonex.arena.utils.DensityUtils;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.ConfirmDialog;
import com.jalvonex.arena.view.NoScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArenaMDMResultActivity extends ActivitySupport implements View.OnClickListener {

	/**
	 * Sent as the "id" query parameter of the result request.
	 */
	private String resultId = "";// 结果id

	private Context mContext;
	private RelativeLayout rl_container;
	private TextView arean_face_tv_result,// 标题
			arean_face_addpoint,// 加点
			arean_face_tv_rightper,// 平均正确率
			arean_face_tv_timer,// 用时
			arean_face_tv_oneresult,// 第一题结果
			arean_face_tv_tworesult,// 第二题结果
			arean_face_tv_threeresult,// 第三题结果
			arean_face_tv_fourresult,// 第四题结果
			arean_face_tv_fiveresult;// 第五题结果
	/**
	 * Slot i holds the view for the topic at position i of P_UseTopic; findView fills the five
	 * slots in order.
	 */
	private TextView[] mResultTextViews = null;
	private TextView arean_face_btn_result,// 查看详解
			arean_face_btn_weixin,// 微信
			arean_face_btn_weixincircle,// 朋友圈
			arean_face_btn_qq,// qq好友
			arean_face_btn_qqspace,// qq空间
			arean_face_btn_sinaweibo;// 新浪微博
	private NoScrollListView arean_face_list;
	private FacePkUserAdapter mAdapter;
	private ConfirmDialog mResultConfirmDialog;
	private BaseShare share;
	private HttpHandler mResultHttpHandler;

	/**
	 * Rebuilt from the server topics on each parse and then matched against mDbQueslist by
	 * question id.
	 */
	private ArrayList<WrongQues> myAllQues = new ArrayList<WrongQues>();
	/**
	 * Collects stored questions that were answered but whose user answer differs from the right
	 * answer.
	 */
	private ArrayList<WrongQues> myWrongQues = new ArrayList<WrongQues>();
	/**
	 * Medal id strings from the result, read in order by the medal dialog chain.
	 */
	private ArrayList<String> mMedalStatus = new ArrayList<String>();
	private String subjectId = "";
	private String[] mMedalNameRes = null;// 勋章名称
	/**
	 * Position in mMedalStatus of the medal dialog now shown; the dialog button moves it forward.
	 */
	private int mMedalIndex = 0;

	private String roomKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.arean_face_result_activity);
		Intent it = getIntent();
		resultId = it.getStringExtra("resultId");
		subjectId = it.getStringExtra("subjectid");
		String createTime = it.getStringExtra("createtime");
		String roomId = it.getStringExtra("roomid");
		// Same key the questions were stored under; because this is string concatenation, a
		// missing extra appears in the key as the text "null".
		roomKey = roomId + createTime;
		findView();

		// On recreation the list comes from the bundle, because the stored rows were deleted on
		// first creation and the table would now return nothing for this key.
		if (savedInstanceState != null) {
			mDbQueslist = (List<WrongQues>) savedInstanceState.getSerializable("question");
			getResultDataFromHttp();
		} else {
			WrongQuestionManager daoManager = WrongQuestionManager.getInstance(mContext);
			mDbQueslist = daoManager.queryListByKey(roomKey);
			// With no stored questions there is nothing to merge, so an error dialog is shown and
			// its button finishes the activity.
			if (mDbQueslist == null || mDbQueslist.isEmpty()) {
                showErrorDialog();
			} else {
                // The rows are removed right after reading, so from here the in-memory list is the
                // only copy, which onSaveInstanceState preserves.
                daoManager.deleteAllByPrimaryKey(roomKey);
				getResultDataFromHttp();
			}
		}
	}

	private void showErrorDialog() {
		showConfirmDialog(0, "操作异常，数据出错啦~(>_<)~", new ConfirmDialogFragment.OnButtonClickListener() {

			@Override
			public void onClick() {
				hiddenConfirmDialog();
				finish();
			}
		}, ArenaMDMResultActivity.class.getName());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the merged list under "question", the key onCreate reads back after recreation.
		outState.putSerializable("question", (Serializable) mDbQueslist);
	}

	private void findView() {
		mMedalNameRes = mContext.getResources().getStringArray(R.array.medal_name);
		rl_container = (RelativeLayout) findViewById(R.id.rl_container);
		arean_face_tv_result = (TextView) findViewById(R.id.arean_face_tv_result);
		arean_face_list = (NoScrollListView) findViewById(R.id.arean_face_list);
		arean_face_addpoint = (TextView) findViewById(R.id.arean_face_addpoint);
		arean_face_tv_rightper = (TextView) findViewById(R.id.arean_face_tv_rightper);
		arean_face_tv_timer = (TextView) findViewById(R.id.arean_face_tv_timer);
		arean_face_tv_oneresult = (TextView) findViewById(R.id.arean_face_tv_oneresult);
		arean_face_tv_tworesult = (TextView) findViewById(R.id.arean_face_tv_tworesult);
		arean_face_tv_threeresult = (TextView) findViewById(R.id.arean_face_tv_threeresult);
		arean_face_tv_fourresult = (TextView) findViewById(R.id.arean_face_tv_fourresult);
		arean_face_tv_fiveresult = (TextView) findViewById(R.id.arean_face_tv_fiveresult);
		// The array order fixes which view shows which topic, since setViewDta indexes it by topic
		// position.
		mResultTextViews = new TextView[5];
		mResultTextViews[0] = arean_face_tv_oneresult;
		mResultTextViews[1] = arean_face_tv_tworesult;
		mResultTextViews[2] = arean_face_tv_threeresult;
		mResultTextViews[3] = arean_face_tv_fourresult;
		mResultTextViews[4] = arean_face_tv_fiveresult;
		arean_face_btn_result = (TextView) findViewById(R.id.arean_face_btn_result);
		arean_face_btn_weixin = (TextView) findViewById(R.id.arean_face_btn_weixin);
		arean_face_btn_weixincircle = (TextView) findViewById(R.id.arean_face_btn_weixincircle);
		arean_face_btn_qq = (TextView) findViewById(R.id.arean_face_btn_qq);
		arean_face_btn_qqspace = (TextView) findViewById(R.id.arean_face_btn_qqspace);
		arean_face_btn_sinaweibo = (TextView) findViewById(R.id.arean_face_btn_sinaweibo);
		arean_face_btn_result.setOnClickListener(this);
		arean_face_btn_weixin.setOnClickListener(this);
		arean_face_btn_weixincircle.setOnClickListener(this);
		arean_face_btn_qq.setOnClickListener(this);
		arean_face_btn_qqspace.setOnClickListener(this);
		arean_face_btn_sinaweibo.setOnClickListener(this);
	}

	/**
	 * Ensures the loading view is shown only for the first request of this activity instance.
	 */
	protected boolean isFirst = true;

	/**
	 * 获取结果数据
	 */
	private void getResultDataFromHttp() {
		if (isFirst) {
			showLoadingView(this, null);
			isFirst = false;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", resultId);
		params.addQueryStringParameter("mfgId", mUser.userId);
		// GET with the result id and the user id as mfgId; the body is parsed only when
		// validateSession accepts it, while mIsRecPkResult is set on failure and on an accepted
		// success.
		mResultHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.GET, UrlConfig.GET_AREAN_MDM_RESULT, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						hideLoadingView();
						if (validateSession(result)) {
							parseResultJsonData(result);
							MainApplication.getInstance().mIsRecPkResult = true;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoadingView();
						showNetWorkErrorConfirmDialog(ArenaMDMResultActivity.class.getName());
						MainApplication.getInstance().mIsRecPkResult = true;
					}
				});
	}

	/**
	 * 解析数据
	 * 
	 * @param jsonData
	 */
	private void parseResultJsonData(String jsonData) {
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			String status = jsonObject.getString("status");
			// Only the literal status "11-001" counts as success; any other status, or a
			// JSONException such as a missing "status", ends in the network error dialog.
			if ("11-001".equals(status)) {
				PkFaceResultBean resultBean = new PkFaceResultBean();
				JSONObject contentObject = jsonObject.optJSONObject("result");
				resultBean.P_Ranking = contentObject.optInt("P_Ranking");
				resultBean.P_Acc = contentObject.optInt("P_Acc");
				resultBean.P_UseTime = contentObject.optString("P_UseTime");
				resultBean.P_IsLeave = contentObject.optBoolean("P_IsLeave");
				resultBean.P_BuffBonus = contentObject.optInt("P_BuffBonus");

				// 勋章状态
				ArrayList<String> P_MedalStatus = new ArrayList<String>();
				// A missing array leaves the loop at once, giving an empty medal list and no medal
				// dialog.
				JSONArray medalArray = contentObject.optJSONArray("P_MedalStatus");
				for (int i = 0; medalArray != null && i < medalArray.length(); i++) {
					String topicObject = medalArray.optString(i);
					if (topicObject != null) {
						P_MedalStatus.add(topicObject);
					}
				}
				resultBean.P_MedalStatus = P_MedalStatus;
				mMedalStatus = P_MedalStatus;

				// Users and topics must be parsed before setViewDta, which reads P_Users and
				// P_UseTopic; topic parsing also runs the database merge.
				parseUserData(resultBean, contentObject);
				parseTopicData(resultBean, contentObject);
				setViewDta(resultBean);
			} else {
				showNetWorkErrorConfirmDialog(ArenaMDMResultActivity.class.getName());
			}
		} catch (JSONException e) {
			showNetWorkErrorConfirmDialog(ArenaMDMResultActivity.class.getName());
			e.printStackTrace();
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param resultBean
	 */
	private void setViewDta(PkFaceResultBean resultBean) {
		setTitleResult(resultBean);
		// Sorts ascending by P_Ranking, e.g. rankings 3, 1, 2 become 1, 2, 3, so first place is
		// listed on top.
		Collections.sort(resultBean.P_Users, new Comparator<PkFaceUserBean>() {

			@Override
			public int compare(PkFaceUserBean o1, PkFaceUserBean o2) {
				Integer one = o1.P_Ranking;
				Integer two = o2.P_Ranking;
				return one.compareTo(two);
			}
		});
		mAdapter = new FacePkUserAdapter(mContext, LayoutInflater.from(this), resultBean.P_Users);
		arean_face_list.setAdapter(mAdapter);
		// Both values are shown as whole numbers with a percent sign, e.g. 12 becomes "12%".
		arean_face_addpoint.setText(resultBean.P_BuffBonus + "%");
		arean_face_tv_rightper.setText(resultBean.P_Acc + "%");
		arean_face_tv_timer.setText(resultBean.P_UseTime);
		for (int i = 0; i < resultBean.P_UseTopic.size(); i++) {
			PKResultTopicBean bean = resultBean.P_UseTopic.get(i);
			if (bean != null && mResultTextViews[i] != null) {
				// A tick appears only when the topic was answered (P_IsDoes 1) and right
				// (P_IsRight 1); unanswered or wrong topics both show "X".
				if (bean.P_IsDoes == 1) {
					if (bean.P_IsRight == 1) {
						mResultTextViews[i].setText("√");
					} else {
						mResultTextViews[i].setText("X");
					}
				} else {
					mResultTextViews[i].setText("X");
				}
			}
		}

		// Starts the medal chain at the current index (0 on the first display) when that entry is
		// an id from 1 to 23.
		if (mMedalStatus != null && !mMedalStatus.isEmpty() && mMedalIndex >= 0 && mMedalIndex < mMedalStatus.size()) {
			int medalIconId = StringUtil.stringToInt(mMedalStatus.get(mMedalIndex));
			if (medalIconId > 0 && medalIconId <= 23) {
				showMedalConfirmDialog(medalIconId);
			}
		}
	}

	/**
	 * 显示勋章弹出框
	 * 
	 * @param medalId
	 */
	private void showMedalConfirmDialog(int medalId) {
		// Reads the id again from the current index, so the dialog always matches mMedalIndex; id
		// minus one indexes both MEDAL_ICON and the medal_name array.
		int medalIconId = StringUtil.stringToInt(mMedalStatus.get(mMedalIndex));// 获取勋章id
		if (medalIconId > 0 && medalIconId <= 23) {
			final int iconRes = Constant.MEDAL_ICON[medalIconId - 1];// 图标资源
			showResultConfirmDialog("恭喜您获得勋章：", "", iconRes, mMedalNameRes[medalIconId - 1],
					new ConfirmDialog.OnButton1ClickListener() {

						@Override
						public void onClick(View view, DialogInterface dialog) {
							hideResultConfirmDialog();
							// Moves to the next medal and, after a 300 ms wait, shows it if its id
							// is from 1 to 23; the chain stops at the first id out of range, e.g.
							// ["5","0","7"] shows medal 5 and then stops, so 7 is never shown.
							mMedalIndex++;
							if (mMedalIndex >= 0 && mMedalIndex < mMedalStatus.size()) {
								int medalIconId = StringUtil.stringToInt(mMedalStatus.get(mMedalIndex));
								if (medalIconId > 0 && medalIconId <= 23) {
									try {
										Thread.sleep(300);
										showMedalConfirmDialog(medalIconId);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
		}
	}

	/**
	 * 设置标题状态
	 * 
	 * @param resultBean
	 */
	private void setTitleResult(PkFaceResultBean resultBean) {
		// The title is always "第N名"; ranks 1 to 3 get a right-hand icon and no padding, while any
		// other rank, e.g. 4, gets no icon and 15 dp of bottom padding.
		switch (resultBean.P_Ranking) {
		case 1:
			arean_face_tv_result.setText("第" + resultBean.P_Ranking + "名");
			arean_face_tv_result.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.face_icon_result_first, 0);
			arean_face_tv_result.setPadding(0, 0, 0, 0);
			break;
		case 2:
			arean_face_tv_result.setText("第" + resultBean.P_Ranking + "名");
			arean_face_tv_result.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.face_icon_result_second, 0);
			arean_face_tv_result.setPadding(0, 0, 0, 0);
			break;
		case 3:
			arean_face_tv_result.setText("第" + resultBean.P_Ranking + "名");
			arean_face_tv_result.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.face_icon_result_third, 0);
			arean_face_tv_result.setPadding(0, 0, 0, 0);
			break;
		default:
			arean_face_tv_result.setText("第" + resultBean.P_Ranking + "名");
			arean_face_tv_result.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			arean_face_tv_result.setPadding(0, 0, 0, DensityUtils.dp2px(mContext, 15));
			break;
		}
	}

	/**
	 * 解析用户排名数据
	 * 
	 * @param contentObject
	 * @param resultBean
	 */
	private void parseUserData(PkFaceResultBean resultBean, JSONObject contentObject) {
		ArrayList<PkFaceUserBean> P_Users = new ArrayList<PkFaceUserBean>();
		JSONArray userArray = contentObject.optJSONArray("P_Users");
		for (int i = 0; i < userArray.length(); i++) {
			JSONObject userObject = userArray.optJSONObject(i);
			// Entries that are not JSON objects are skipped, so the user list can be shorter than
			// the array.
			if (userObject != null) {
				PkFaceUserBean userBean = new PkFaceUserBean();
				userBean.P_UserId = userObject.optString("P_UserId");
				userBean.P_NickName = userObject.optString("P_NickName");
				userBean.P_Score = userObject.optString("P_Score");
				userBean.P_Ranking = userObject.optInt("P_Ranking");
				P_Users.add(userBean);
			}
		}
		resultBean.P_Users = P_Users;
	}

	/**
	 * Questions stored for this match, or restored from the bundle; getWrongQuesFromTable updates
	 * its items in place with the server answers.
	 */
	private List<WrongQues> mDbQueslist = null;

	/**
	 * 解析题数据
	 * 
	 * @param contentObject
	 * @param resultBean
	 */
	private void parseTopicData(PkFaceResultBean resultBean, JSONObject contentObject) {
		ArrayList<PKResultTopicBean> P_UseTopic = new ArrayList<PKResultTopicBean>();
		JSONArray topicArray = contentObject.optJSONArray("P_UseTopic");
		WrongQues wrongQues;
		// Cleared so that a repeated parse does not keep entries from an earlier response.
		myAllQues.clear();
		for (int i = 0; topicArray != null && i < topicArray.length(); i++) {
			JSONObject topicObject = topicArray.optJSONObject(i);
			if (topicObject != null) {
				PKResultTopicBean topicBean = new PKResultTopicBean();
				topicBean.P_QuestionId = topicObject.optString("P_QuestionId");
				topicBean.P_IsRight = topicObject.optInt("P_IsRight");
				topicBean.P_QuestionAnswer = topicObject.optString("P_QuestionAnswer");
				topicBean.P_UserAnswer = topicObject.optString("P_UserAnswer");
				topicBean.P_IsDoes = topicObject.optInt("P_IsDoes");
				topicBean.P_UseTime = topicObject.optInt("P_UseTime");
				wrongQues = new WrongQues();
				wrongQues.questionId = topicBean.P_QuestionId;
				wrongQues.useranswer = topicBean.P_UserAnswer;
				wrongQues.rightanswer = topicBean.P_QuestionAnswer;
				// isRight encoding: 0 for unanswered, 2 for answered and right, 1 for answered and
				// wrong; e.g. P_IsDoes 1 with P_IsRight 0 gives 1.
				wrongQues.isDoes = topicBean.P_IsDoes == 1 ? true : false;
				if (topicBean.P_IsDoes == 0) {
					wrongQues.isRight = 0;
				} else {
					if (topicBean.P_IsRight == 1) {
						wrongQues.isRight = 2;
					} else {
						wrongQues.isRight = 1;
					}
				}
				myAllQues.add(wrongQues);
				P_UseTopic.add(topicBean);
			}
		}
		resultBean.P_UseTopic = P_UseTopic;
		WrongQuestionManager daoManager = WrongQuestionManager.getInstance(mContext);
		boolean isNotCreate = false;
		// isNotCreate is true only when the first stored question has a non-empty chaptername;
		// only then are the wrong questions written back.
		if (mDbQueslist!=null && mDbQueslist.size() > 0) {
			WrongQues item = mDbQueslist.get(0);
			if (item.chaptername != null && item.chaptername.length() > 0) {
				isNotCreate = true;
			}
		}
		// Called for its side effects: it merges answers into mDbQueslist and fills myWrongQues,
		// while the returned list is not used here.
		getWrongQuesFromTable();
		if (isNotCreate) {
			if (myWrongQues != null) {
				for (int i = 0, j = myWrongQues.size(); i < j; i++) {
					WrongQues item = myWrongQues.get(i);
					// Each wrong stored question is saved with isRight 1 and an empty key, and
					// afterwards isWrongDBChange tells the application that the table changed.
					item.isRight = 1;
					item.key = "";
					daoManager.updateItemWithResult(item);
				}
				MainApplication.getInstance().isWrongDBChange = true;
			}
		}
	}

	/**
	 * For each stored question, every server entry with the same questionId copies its answers and
	 * isRight onto it; if that entry was answered and the answers differ, the stored question is
	 * added to myWrongQues. E.g. stored q7 with server answer "A" against right answer "B" is
	 * added. A question matched by several entries is added once per match.
	 */
	private List<WrongQues> getWrongQuesFromTable() {
		if (mDbQueslist != null) {
			for (int i = 0; i < mDbQueslist.size(); i++) {
				WrongQues ques = mDbQueslist.get(i);
				for (int j = 0; j < myAllQues.size(); j++) {
					WrongQues tempQues = myAllQues.get(j);
					if (ques != null && tempQues != null) {
						if (tempQues.questionId.equals(ques.questionId)) {
							ques.useranswer = tempQues.useranswer;
							ques.rightanswer = tempQues.rightanswer;
							ques.isRight = tempQues.isRight;
							if (tempQues.isDoes) {
								if (!ques.rightanswer.equals(ques.useranswer)) {
									myWrongQues.add(ques);
								}
							}
						}
					}
				}
			}
		}
		return mDbQueslist;
	}

	/**
	 * 显示确认弹出框
	 * 
	 * @param msg
	 *            提示信息
	 * @param onButton1ClickListener
	 *            确认监听事件
	 */
	public void showResultConfirmDialog(String topMsg, String rightMsg, int icon, String msg,
			final ConfirmDialog.OnButton1ClickListener onButton1ClickListener) {
		// The dialog is built only while BackUtil reports this activity as running; any earlier
		// dialog is hidden first, so the field refers to at most one visible dialog.
		if (BackUtil.isActivityRunning(this, ArenaMDMResultActivity.class.getName())) {
			hideResultConfirmDialog();
			mResultConfirmDialog = ConfirmDialog.createDialog(this);
			mResultConfirmDialog.setCancelable(true);
			mResultConfirmDialog.setDialogTopMsg(topMsg);
			mResultConfirmDialog.setDialogMsgIcon(icon);
			mResultConfirmDialog.setDialogMessage(msg);
			mResultConfirmDialog.setDialogRightMsg(rightMsg);
			mResultConfirmDialog.setOnButton1ClickListener(R.string.confirm1, R.color.white, onButton1ClickListener);
			mResultConfirmDialog.show();
		}
	}

	public void hideResultConfirmDialog() {
		if (mResultConfirmDialog != null && mResultConfirmDialog.isShowing()) {
			mResultConfirmDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the MDM creation time held by the application and cancels the result request if
		// one was started.
		MainApplication.getInstance().setMDMCreateTime(null);
		if (mResultHttpHandler != null) {
			mResultHttpHandler.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * 跳到详解
	 */
	private void startQuestionResolutionActivity() {
		Intent it = new Intent(this, ArenaQuestionResolutionActivity.class);
		// Passes the merged list, so the explanation screen receives the server's user and right
		// answers.
		it.putExtra("question", (Serializable) mDbQueslist);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arean_face_btn_result:// 查看详解
			startQuestionResolutionActivity();
			break;
		case R.id.arean_face_btn_qqspace:// qq空间
			// Each share button logs the same event "17", then shares rl_container through
			// BaseShare using the platform code for that button.
			StatService.onEvent(this, "17", "");
			share = BaseShare.getInstance(this, rl_container);
			share.shareViewToPlat(2);
			break;
		case R.id.arean_face_btn_qq:// qq好友
			StatService.onEvent(this, "17", "");
			share = BaseShare.getInstance(this, rl_container);
			share.shareViewToPlat(1);
			break;
		case R.id.arean_face_btn_weixin:// 微信
			StatService.onEvent(this, "17", "");
			share = BaseShare.getInstance(this, rl_container);
			share.shareViewToPlat(3);
			break;
		case R.id.arean_face_btn_weixincircle:// 微信朋友圈
			StatService.onEvent(this, "17", "");
			share = BaseShare.getInstance(this, rl_container);
			share.shareViewToPlat(4);
			break;
		case R.id.arean_face_btn_sinaweibo:// 新浪微博
			StatService.onEvent(this, "17", "");
			share = BaseShare.getInstance(this, rl_container);
			share.shareViewToPlat(5);
			break;
		}
	}
}
