/*
 * Shows the result of a targeted practice round and sends the user on to the next screen. onCreate
 * reads three things from the Intent: the request bean, the server JSON and a list of WrongQues.
 * dealDateString and handleSuccess turn that JSON into an ArenaTargetedReceiveBean,
 * praseQuestionResult splits its per-question string, and initData fills the screen from both.
 * When the activity is recreated, the saved bean is used instead of the JSON. Clicks open the
 * question resolution screen, share the shareBox view to one of four platforms, or start another
 * practice through gotoAimatPracticeActivity, and most of them are reported through
 * setUserActionButton with the Intent's action_position.
 */
package com.jalvonex.arena.ui.arena;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.DialogFragmentConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.arena.bean.ArenaTargetedReceiveBean;
import com.jalvonex.arena.ui.arena.bean.ArenaTargetedRequestBean;
import com.jalvonex.arena.ui.arena.bean.LoadToAimatBean;
import com.jalvonex.arena.ui.arena.bean.PKResultTopicBean;
import com.jalvonex.arena.ui.evaluation.AimatPracticeActivity;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArenaTargetedResultActivity extends ActivitySupport implements
		View.OnClickListener {

	/**
	 * Five answer circles; entry i of questionResultList colours circle i in initData.
	 */
	private TextView[] questionResult = new TextView[5];

	private TextView arean_fastresult_btn_weixin,arean_fastresult_btn_weixincircle, arean_fastresult_btn_qq,
			arean_fastresult_btn_qqspace;

	private TitleView titleView;
	TextView correctNumber,historyZWL,changetoryZWL,currentZWL,userTime;
	
	LinearLayout lookResult,again;
	TextView again_txt;
	
	/**
	 * Filled by praseQuestionResult with one entry per "|" group; an entry can be null when no
	 * well-formed group has come before it.
	 */
	List<PKResultTopicBean> questionResultList = new ArrayList<PKResultTopicBean>();

	ArenaTargetedReceiveBean bean;
	ArenaTargetedRequestBean requestBean;
	
	private BaseShare share;
	private String targetResaultJson;
	/**
	 * Changed in place by praseQuestionResult at each group index, then passed whole to the
	 * resolution screen.
	 */
	private List<WrongQues> wronglist;

	protected boolean isFirst = true;
	private LinearLayout shareBox;
	/**
	 * Becomes true once the gift dialog step has run, and is saved along with the bean, so a
	 * recreated activity does not show the gift dialog again.
	 */
	private boolean isGetGift = false;
	/**
	 * True when the bean came from saved state; it stops the wrong questions from being written to
	 * the database a second time.
	 */
	private boolean isRestored = false;

	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ArenaTargetedResultActivity.this.finish();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arean_targeted_result_activity);
		initView();

		requestBean = (ArenaTargetedRequestBean) getIntent().getSerializableExtra("KEY_TARGETED");
		targetResaultJson =  getIntent().getStringExtra("key_json_data");
		wronglist =  (List<WrongQues>) getIntent().getSerializableExtra("key_all_data");
		
		// On recreation the parsed bean is restored and the JSON is not parsed again. Only the
		// question results are parsed again, without rewriting the wrong-question DB.
		if (savedInstanceState!=null && savedInstanceState.getSerializable("bean")!=null) {
			bean =  (ArenaTargetedReceiveBean) savedInstanceState.getSerializable("bean");
			isGetGift = savedInstanceState.getBoolean("isGetGift");
			// This must be set before praseQuestionResult runs, because that method reads it.
			isRestored = true;
			praseQuestionResult(bean.questionResult);
			initData();
		} else {
			if (!StringUtil.isEmpty(targetResaultJson)) {
				dealDateString(targetResaultJson);
			} else {
				showNetWorkErrorConfirmDialog(ArenaTargetedResultActivity.class.getName());
			}
		}
		// Action 17 is reported only when action_position is present; the other reports in this
		// class use the same guard.
		if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
			setUserActionButton("17",
					 getIntent().getStringExtra("action_position"), "");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The restore branch in onCreate runs only if a bean was saved here; if parsing failed and
		// bean is null, recreation takes the JSON path again.
		outState.putSerializable("bean", bean);
		outState.putBoolean("isGetGift", isGetGift);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		if (!isGetGift) {
			gotoGiftActivity();
		}

		titleView.initTitleLeftImageNoRight(R.drawable.title_x_newbg_selector, bean.pointName);
		
		correctNumber.setText(String.valueOf(bean.rightCount));
		
		historyZWL.setText("" + bean.historyMasterRate+ "%");
		changetoryZWL.setText(""+ bean.masterRateChange+ "%");
		currentZWL.setText(""+ bean.currentMasterRate+ "%");
		
		// Arrow and colour are set only for a positive change: changeStatus 0 gets the up arrow in
		// red, 1 gets the down arrow in green. Any other status, or a change of zero or less,
		// leaves the text plain.
		if (bean.masterRateChange > 0) {
			if (bean.changeStatus == 0) {
				Drawable drawable = getResources().getDrawable(R.drawable.arrow_up);
				// setCompoundDrawables needs bounds on the drawable, so they are set to its
				// minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				changetoryZWL.setCompoundDrawables(null, null, drawable, null);
				changetoryZWL.setTextColor(getResources().getColor(R.color.red_txt));
			} else if (bean.changeStatus == 1 ) {
				Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				changetoryZWL.setCompoundDrawables(null, null, drawable, null);
				changetoryZWL.setTextColor(getResources().getColor(R.color.green_txt));
			}
		}
		
		
		// requestBean comes from the Intent and is read here without a null check.
		userTime.setText("用时："+formatDuring(requestBean.useTime));
		// canExercise 1 only greys the button; it stays clickable, and the again case then asks
		// for confirmation first.
		if (bean.canExercise == 1) {
			again_txt.setBackgroundResource(R.drawable.fastresult_bg_gray);
		}
		
		for (int i = 0; i < questionResultList.size(); i++) {
			PKResultTopicBean bean = questionResultList.get(i);
			// Null entries are skipped, so that circle keeps its layout style.
			if (bean != null) {
				if (bean.P_IsRight == 1) {
					questionResult[i].setBackgroundResource(R.drawable.resultright_circle_selector);
					questionResult[i].setTextColor(getResources().getColor(R.color.fast_result_pro_green));
				} else {
					questionResult[i].setBackgroundResource(R.drawable.resultwrong_circle_selector);
					questionResult[i].setTextColor(Color.WHITE);
				}
			}
		}

	}
	
	private void initView() {
		titleView = (TitleView) findViewById(R.id.title_view);
		
		
		correctNumber = (TextView) findViewById(R.id.correct_number);
		historyZWL = (TextView) findViewById(R.id.his_zwl);
		changetoryZWL = (TextView) findViewById(R.id.change_zwl);
		currentZWL = (TextView) findViewById(R.id.cur_zwl);
		userTime = (TextView) findViewById(R.id.use_time);
		
		questionResult[0] =  (TextView) findViewById(R.id.arean_fastresult_tv_oneresult);
		questionResult[1] = (TextView) findViewById(R.id.arean_fastresult_tv_tworesult);
		questionResult[2] = (TextView) findViewById(R.id.arean_fastresult_tv_threeresult);
		questionResult[3] =  (TextView) findViewById(R.id.arean_fastresult_tv_fourresult);
		questionResult[4] =  (TextView) findViewById(R.id.arean_fastresult_tv_fiveresult);

		arean_fastresult_btn_weixin = (TextView) findViewById(R.id.arean_fastresult_btn_weixin);
		arean_fastresult_btn_weixincircle = (TextView) findViewById(R.id.arean_fastresult_btn_weixincircle);
		arean_fastresult_btn_qq = (TextView) findViewById(R.id.arean_fastresult_btn_qq);
		arean_fastresult_btn_qqspace = (TextView) findViewById(R.id.arean_fastresult_btn_qqspace);

		shareBox = (LinearLayout) findViewById(R.id.share_box);

		lookResult = (LinearLayout) findViewById(R.id.look_info);
		
		again = (LinearLayout) findViewById(R.id.again);
		again_txt = (TextView) findViewById(R.id.again_txt);
		
		lookResult.setOnClickListener(this);
		again.setOnClickListener(this);
		
		arean_fastresult_btn_weixin.setOnClickListener(this);
		arean_fastresult_btn_weixincircle.setOnClickListener(this);
		arean_fastresult_btn_qq.setOnClickListener(this);
		arean_fastresult_btn_qqspace.setOnClickListener(this);

		titleView.initTitleClick(goBackEvent, null);
		
		questionResult[0].setOnClickListener(this);
		questionResult[1].setOnClickListener(this);
		questionResult[2].setOnClickListener(this);
		questionResult[3].setOnClickListener(this);
		questionResult[4].setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The first circle and look_info both pass -1, so no position extra is sent; circles two
		// to five pass 1 to 4.
		switch (v.getId()) {
		case R.id.arean_fastresult_tv_oneresult:
		case R.id.look_info: {		
			if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
				setUserActionButton("20",
						 getIntent().getStringExtra("action_position"),
						 "");
			}
			startQuestionResolutionActivity(-1);
			break;
		}
		case R.id.arean_fastresult_tv_tworesult: {// 问题2 
			startQuestionResolutionActivity(1);
			break;
		}
		case R.id.arean_fastresult_tv_threeresult: // 问题3
		{
			startQuestionResolutionActivity(2);
			break;
		}
		case R.id.arean_fastresult_tv_fourresult: // 问题 4
		{
			startQuestionResolutionActivity(3);
			break;
		}

		case R.id.arean_fastresult_tv_fiveresult: // 问题5
		{
			startQuestionResolutionActivity(4);
			break;
		}
		case R.id.arean_fastresult_btn_qqspace: {
			// Every share button does the same steps: set fromWhich, log stat event 7, build a
			// BaseShare over shareBox with a callback, then call shareViewToPlat with that
			// button's platform number.
			BaseShare.fromWhich = "a117";
			StatService.onEvent(this, "7", "");
			share = BaseShare.getInstance(this, shareBox);
			share = BaseShare.getInstance(this, shareBox,
					new BaseShare.ShareCallBack() {
						public void CallBack(int msg) {
							// When msg is 1, action 24 is logged with action_position plus this
							// button's suffix and "c"; for any other msg the same action is logged
							// without "c". Example: action_position "5" with msg 1 gives "5_k" and
							// "c".
							if (msg == 1) {
								if (!StringUtil
										.isEmpty(ArenaTargetedResultActivity.this
												.getIntent().getStringExtra(
														"action_position"))) {
									setUserActionButton(
											"24",
											getIntent()
													.getStringExtra(
															"action_position")
													+ "_k", "c");
								}

							} else {
								if (!StringUtil
										.isEmpty(ArenaTargetedResultActivity.this
												.getIntent().getStringExtra(
														"action_position"))) {
									setUserActionButton(
											"24",
											getIntent()
													.getStringExtra(
															"action_position")
													+ "_k", "");
								}
							}

						}
					});
			share.shareViewToPlat(2);
			break;
		}
		case R.id.arean_fastresult_btn_qq: {
			BaseShare.fromWhich = "a117";
			StatService.onEvent(this, "7", "");
			share = BaseShare.getInstance(this, shareBox,
					new BaseShare.ShareCallBack() {
						public void CallBack(int msg) {
							if (msg == 1) {
								if (!StringUtil
										.isEmpty(ArenaTargetedResultActivity.this
												.getIntent().getStringExtra(
														"action_position"))) {
									setUserActionButton(
											"24",
											getIntent()
													.getStringExtra(
															"action_position")
													+ "_q", "c");
								}

							} else {
								if (!StringUtil
										.isEmpty(ArenaTargetedResultActivity.this
												.getIntent().getStringExtra(
														"action_position"))) {
									setUserActionButton(
											"24",
											getIntent()
													.getStringExtra(
															"action_position")
													+ "_q", "");
								}
							}

						}
					});
			share.shareViewToPlat(1);

			break;
		}
		case R.id.arean_fastresult_btn_weixin: {
			StatService.onEvent(this, "7", "");
			BaseShare.fromWhich = "a117";
			share = BaseShare.getInstance(this, shareBox,
					new BaseShare.ShareCallBack() {
						public void CallBack(int msg) {
							if (msg == 1) {
								if (!StringUtil
										.isEmpty(ArenaTargetedResultActivity.this
												.getIntent().getStringExtra(
														"action_position"))) {
									setUserActionButton(
											"24",
											getIntent()
													.getStringExtra(
															"action_position")
													+ "_w", "c");
								}

							} else {
								if (!StringUtil
										.isEmpty(ArenaTargetedResultActivity.this
												.getIntent().getStringExtra(
														"action_position"))) {
									setUserActionButton(
											"24",
											getIntent()
													.getStringExtra(
															"action_position")
													+ "_w", "");
								}
							}

						}
					});
			share.shareViewToPlat(3);
			break;
		}
		case R.id.arean_fastresult_btn_weixincircle:{
			StatService.onEvent(this, "7", "");
			BaseShare.fromWhich = "a117";
			share = BaseShare.getInstance(this, shareBox,
					new BaseShare.ShareCallBack() {
				
				@Override
				public void CallBack(int msg) {
					if (msg == 1) {
						if (!StringUtil
								.isEmpty(ArenaTargetedResultActivity.this
										.getIntent().getStringExtra(
												"action_position"))) {
							setUserActionButton(
									"24",
									getIntent()
											.getStringExtra(
													"action_position")
											+ "_p", "c");
						}
						
					} else {
						if (!StringUtil
								.isEmpty(ArenaTargetedResultActivity.this
										.getIntent().getStringExtra(
												"action_position"))) {
							setUserActionButton(
									"24",
									getIntent()
											.getStringExtra(
													"action_position")
											+ "_p", "");
						}
					}
					
				}
			});
			share.shareViewToPlat(4);
			break;
		}
		case R.id.again: {
			if (!StringUtil.isEmpty(getIntent().getStringExtra("action_position"))) {
				setUserActionButton("23",
						 getIntent().getStringExtra("action_position"), "");
			}
			try {
				if (bean!=null) {
					// canExercise 1 asks first, and the dialog text depends on whether
					// currentMasterRate is exactly 100. In either dialog, the first button returns
					// to MainActivity with isTargetedResult set and then finishes; the second
					// button starts practice.
					if (bean.canExercise == 1) {
						if (bean.currentMasterRate == 100) { // 掌握了达到100
							showConfirmDialog(0,R.string.is_again_tip1,R.string.is_again_tip1_no,new ConfirmDialogFragment.OnButtonClickListener() {
								@Override
								public void onClick() {
									hiddenConfirmDialog();
									Intent intent = new Intent(ArenaTargetedResultActivity.this, MainActivity.class);
									intent.putExtra("isTargetedResult", true);
									startActivity(intent);
									finish();
								}
							}, R.string.is_again_tip1_ok, new ConfirmDialogFragment.OnButtonClickListener() {
								@Override
								public void onClick() {
									hiddenConfirmDialog();
									gotoAimatPracticeActivity();
								}
							},ArenaTargetedResultActivity.class.getName());
								
						} else {
							showConfirmDialog(0,R.string.is_again_tip2,R.string.is_again_tip2_no,new ConfirmDialogFragment.OnButtonClickListener() {
								@Override
								public void onClick() {
									hiddenConfirmDialog();
									Intent intent = new Intent(ArenaTargetedResultActivity.this, MainActivity.class);
									intent.putExtra("isTargetedResult", true);
									startActivity(intent);
									finish();
								}
							}, R.string.is_again_tip2_ok, new ConfirmDialogFragment.OnButtonClickListener() {
								@Override
								public void onClick() {
									hiddenConfirmDialog();
									gotoAimatPracticeActivity();
								}
							},ArenaTargetedResultActivity.class.getName());
						}
					} else {
						// Any other canExercise value goes straight to practice.
						gotoAimatPracticeActivity();
					}
				}
			} catch (NullPointerException e) {
				CustomToast.showToast(getApplicationContext(), "服务器异常",Toast.LENGTH_SHORT);
				ArenaTargetedResultActivity.this.finish();
			}
			break;
		}

		default:
			break;
		}

	}
	
	private void gotoAimatPracticeActivity() {
		if (requestBean != null) {
			// Example: subject "2", BookId "5", chapterId "7" and pointId 9 give "3_2__5_7_9_r".
			String action_position = "3_"
					+ requestBean.subject
					+ "__" + requestBean.BookId + "_" + requestBean.chapterId + "_"
					+ requestBean.pointId + "_r";
			setUserActionButton("15",action_position, "");
			// Copies the request's point, book and subject fields into the bean that the practice
			// screen gets as the "bean" extra.
			LoadToAimatBean bean = new LoadToAimatBean();
			bean.mfgId = requestBean.mfgId;
			bean.grade = requestBean.grade;
			bean.chapterId = requestBean.chapterId;
			bean.pointId =  "" + requestBean.pointId;
			bean.pointName =  requestBean.pointName;
			bean.subject = requestBean.subject;
			bean.pointMasterRate = requestBean.pointMasterRate;
			bean.bookId = requestBean.BookId;
			Intent intent = new Intent(this, AimatPracticeActivity.class);
			intent.putExtra("bean", bean);
			intent.putExtra("action_position", action_position);
			startActivity(intent);
		}
		// The screen closes even when requestBean is null and nothing was started.
		ArenaTargetedResultActivity.this.finish();
	}

	/**
	 * Only status "11-001" counts as success, and its "result" string is parsed again by
	 * handleSuccess. Any other status, or malformed JSON, shows the network error dialog.
	 */
	public void dealDateString(String result) {
		try {
			JSONObject ob = new JSONObject(result);
			if ("11-001".equals(ob.getString("status"))) {
				handleSuccess(ob.getString("result"));
			} else {
				showNetWorkErrorConfirmDialog(ArenaTargetedResultActivity.class.getName());
			}
		} catch (JSONException e) {
			showNetWorkErrorConfirmDialog(ArenaTargetedResultActivity.class.getName());
		}

	}
	
	public void handleSuccess(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			// bean is replaced before the fields are read. Each get call throws JSONException on a
			// missing or wrongly typed key; that exception is only printed, so a partly filled
			// bean stays set and initData does not run.
			bean = new ArenaTargetedReceiveBean();
			if (jsonObj != null) {
					bean.questionResult = jsonObj.getString("questionResult");
					bean.subjectId = jsonObj.getString("subjectId");
					bean.chapterId = jsonObj.getString("chapterId");
					bean.pointId = jsonObj.getString("pointId");
					bean.pointName = jsonObj.getString("pointName");
					bean.grade = jsonObj.getString("grade");
					bean.rightCount = jsonObj.getInt("rightCount");
					bean.historyMasterRate = jsonObj.getInt("historyMasterRate");
					bean.currentMasterRate = jsonObj.getInt("currentMasterRate");
					bean.masterRateChange = jsonObj.getInt("masterRateChange");
					bean.changeStatus = jsonObj.getInt("changeStatus");
					// The iconPath key fills iconStatus.
					bean.iconStatus = jsonObj.getInt("iconPath");
					bean.message = jsonObj.getString("message");
					bean.canExercise = jsonObj.getInt("canExercise");
					bean.beansReward = jsonObj.getInt("beansReward");
					bean.experienceReward = jsonObj.getInt("experienceReward");
					
					// The question results must be parsed before initData, which colours the
					// circles from questionResultList.
					praseQuestionResult(bean.questionResult);
					initData();
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}
	

	/**
	 * mss is treated as seconds, and minutes come from the remainder within an hour, so whole
	 * hours are dropped. Example: 3725 leaves 125 seconds, which is 2 minutes and 5 seconds, shown
	 * as "2:05"; seconds under 10 get a leading zero.
	 */
	public static String formatDuring(long mss) { 
		long minutes = (mss % ( 60 * 60)) /60; 
		long seconds = mss % 60; 

		return minutes+":" + (seconds<10?"0"+seconds:seconds+"");
	} 

	/**
	 * If both rewards are above zero, one dialog shows a combined text with amount 0. If only one
	 * is above zero, its amount is shown with empty text, and if neither is, no dialog appears.
	 * isGetGift becomes true in every case.
	 */
	private void  gotoGiftActivity() {
		if (bean.experienceReward>0 && bean.beansReward>0) {
			DialogFragmentConfig.newInstance(this).showGetGiftDialog(0, bean.beansReward + " 魔豆  + " + bean.experienceReward + " 经验","targeted_mdExp");
		} else if (bean.beansReward>0) {
			DialogFragmentConfig.newInstance(this).showGetGiftDialog(bean.beansReward, "","targeted_md");
		} else if (bean.experienceReward>0) {
			DialogFragmentConfig.newInstance(this).showGetGiftDialog(bean.experienceReward, "","targeted_exp");
		}
		isGetGift = true;
	}
	
	/**
	 * The input is groups split by "|", each with four comma fields: question id, True or False,
	 * correct answer and user answer, e.g. "q1,True,A,A|q2,False,B,C". wronglist must hold an
	 * entry at every group index.
	 */
	private void praseQuestionResult(String questionResult) {
		if (!StringUtil.isEmpty(questionResult)) {
			String[] groups = questionResult.split("\\|");
			int count = groups.length;
			if (count > 0) {
				List<WrongQues> myAllWrongQues = new ArrayList<WrongQues>();
				PKResultTopicBean topicBean = null;
				for (int i = 0; i < count; i++) {
					String itemString = groups[i];
					if (!StringUtil.isEmpty(itemString)) {
						String[] itemInfo = itemString.split(",");
						// A group without exactly four fields is not parsed, yet the add below
						// still appends topicBean, which is then the previous group's bean or
						// null.
						if (itemInfo != null && itemInfo.length == 4) {
							topicBean = new PKResultTopicBean();
							topicBean.P_QuestionId = itemInfo[0];
							topicBean.P_IsRight = itemInfo[1]
									.equals("True") ? 1 : 0;
							topicBean.P_QuestionAnswer = itemInfo[2];
							topicBean.P_UserAnswer = itemInfo[3];
					
							wronglist.get(i).questionId = itemInfo[0];
							wronglist.get(i).rightanswer = itemInfo[2];
							wronglist.get(i).useranswer = itemInfo[3];
							// WrongQues uses 2 for right and 1 for wrong.
							wronglist.get(i).isRight = topicBean.P_IsRight == 1 ? 2 : 1;
							
							// A non-empty flag replaces the value set above. Here only "False"
							// counts as wrong, so wronglist treats any other non-empty value as
							// right, while P_IsRight is 1 only for "True".
							if (!StringUtil.isEmpty(itemInfo[1])) {
								wronglist.get(i).isRight = itemInfo[1].equals("False") ? 1 : 2;
							}
							
							if (wronglist.get(i).isRight == 1) {
								myAllWrongQues.add(wronglist.get(i));
							}
						}
					}
					
					questionResultList.add(topicBean);
				}
				
				// Skipped on restore, because the first creation already wrote these.
				if (!myAllWrongQues.isEmpty() && !isRestored) {
					addWrongToBD(myAllWrongQues);
				}
				
			}
		}
	}
	
	/**
	 * Updates each wrong question through WrongQuestionManager, then sets isWrongDBChange on
	 * MainApplication; a null list changes nothing.
	 */
	private void addWrongToBD(List<WrongQues> mWrongList) {
		WrongQuestionManager wrongdao = WrongQuestionManager.getInstance(this);
		if(mWrongList != null){
			for (WrongQues wq : mWrongList) {
				wrongdao.updateItemWithResult(wq);
			}
			MainApplication.getInstance().isWrongDBChange = true;
		}
	}

	/**
	 * Passes the whole wronglist, and a negative position leaves out the position extra.
	 */
	private void startQuestionResolutionActivity(int position) {
		Intent it = new Intent(ArenaTargetedResultActivity.this, ArenaQuestionResolutionActivity.class);
		it.putExtra("question", (Serializable)wronglist);
		if (position>=0) {
			it.putExtra("position", position);
		}
		String action_position = getIntent().getStringExtra("action_position");
		it.putExtra("action_position", action_position);
		startActivity(it);
	}
	
}
