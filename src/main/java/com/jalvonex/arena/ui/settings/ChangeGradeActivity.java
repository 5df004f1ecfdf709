/*
 * Lets the current user change their grade (one of 12 grid cells), their term (first or second)
 * and a three-way subject-track option, then saves the change to the server and the local user
 * table. onCreate loads the current user, initData turns the stored inclass code into a grade
 * number 1–12, and onClick updates the selection, with CheckGrade refusing some lower grades. On
 * save, a grade change first fetches the remaining change count (RequestCountTask) and asks for
 * confirmation. setGrade then builds the new code and posts it (RequestTask). On success the
 * handler writes locally, clears cached practice data, stores the returned rank and books, and
 * finishes.
 */
package com.jalvonex.arena.ui.settings;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.im.PushMessageManager;
import com.jalvonex.arena.manager.ChapterManager;
import com.jalvonex.arena.manager.LastExerciseManager;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.ConfirmDialog;
import com.jalvonex.arena.view.TitleView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改年级界面 
 */
public class ChangeGradeActivity extends ActivitySupport implements OnClickListener {
	
	/**
	 * Grid labels; index i is grade number i+1, so 1–9 are the school years and 10–12 the three
	 * senior years.
	 */
	private static final String[] gradenames = {"一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级","高一","高二","高三"};
	private static final String [] strarr = {"01","02","03","04","05","06","07","08","09"};
	/**
	 * 2 lets CheckGrade show its refusal toasts; onClick sets it to 1 only briefly while a tap is
	 * being accepted.
	 */
	private int firstClick = 2;
	private TitleView titleView;
	private GridView gridView;
	private ChangeGradeAdapter adapter;
	/**
	 * The user's grade number (1–12) when the screen opened; CheckGrade measures taps against it
	 * and save compares it with inclass.
	 */
	private int grade;
	/**
	 * Grade number (1–12) of the most recently tapped grid cell.
	 */
	private int clickIndex;
	/**
	 * Currently selected grade number; it starts equal to grade and changes only when a tap passes
	 * CheckGrade.
	 */
	private int inclass;
	private UserConfigManager dao;//用户
	private User user;//用户实体
	/**
	 * Stage scheme used by checkEdu: 0 splits grades as 1–6/7–9/10–12, any other value as
	 * 1–5/6–9/10–12.
	 */
	private int edu;
	private ConfirmDialog dialog;
	/**
	 * Remaining grade changes, computed by RequestCountTask as 6 minus the number already used.
	 */
	private int count;
	/**
	 * Code sent to the server, built by setGrade, for example "x3", "c2" or "g1".
	 */
	private String convertInclass;
	/**
	 * inclass code at open; used to drop the old grade's chapters and to move the push tag.
	 */
	private String lastinclass;
	private int currentTerm=0;
	/**
	 * Track value: 1 for the wen_ke option, 0 for li_ke, 2 for bu_fen, matching the values onClick
	 * assigns.
	 */
	private int currentWenLi=0;
	
	private String userGrade;
	private ImageView iv_wen_ke_select;
	private ImageView iv_li_ke_select;
	private ImageView iv_bu_fen_select;
	private LinearLayout ll_wen_li;
	private RelativeLayout rl_wen_ke_container1;
	private RelativeLayout rl_li_ke_container1;
	private RelativeLayout rl_bu_fen_container1;
	private RelativeLayout rl_first_term;
	private RelativeLayout rl_second_term;
	private ImageView iv_first_term_select;
	private ImageView iv_second_term_select;
	private int lastWenli;
	private int lastterm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_grade);
		
		// 初始化页面控件
		titleView = (TitleView) findViewById(R.id.title_view);
		gridView = (GridView) findViewById(R.id.gv_grade_item);
		iv_wen_ke_select = (ImageView) findViewById(R.id.iv_wen_ke_select1);
		iv_li_ke_select = (ImageView) findViewById(R.id.iv_li_ke_select1);
		iv_bu_fen_select = (ImageView) findViewById(R.id.iv_bu_fen_select1);
		ll_wen_li = (LinearLayout) findViewById(R.id.ll_wen_li1);
		
		rl_wen_ke_container1 = (RelativeLayout) findViewById(R.id.rl_wen_ke_container1);
		rl_li_ke_container1 = (RelativeLayout) findViewById(R.id.rl_li_ke_container1);
		rl_bu_fen_container1 = (RelativeLayout) findViewById(R.id.rl_bu_fen_container1);
		
		rl_wen_ke_container1.setOnClickListener(this);
		rl_li_ke_container1.setOnClickListener(this);
		rl_bu_fen_container1.setOnClickListener(this);
		
		// mUser keeps the values at open in lastterm, lastinclass and lastWenli so that, after
		// saving, changeTeachingByTermOrGrade can tell what actually changed.
		UserConfigManager userdao = UserConfigManager.getInstance(this);
		mUser = userdao.queryByisCurrent();
		lastterm = mUser.teachingType;
		lastinclass = mUser.inclass;
		lastWenli = mUser.wenli;
		rl_first_term = (RelativeLayout) findViewById(R.id.rl_first_term);
		rl_second_term = (RelativeLayout) findViewById(R.id.rl_second_term);
		iv_first_term_select = (ImageView) findViewById(R.id.iv_first_term_select);
		iv_second_term_select = (ImageView) findViewById(R.id.iv_second_term_select);
		rl_first_term.setOnClickListener(this);
		rl_second_term.setOnClickListener(this);
		mainApplication = getMainApplication();
		adapter = new ChangeGradeAdapter();
		gridView.setAdapter(adapter);
		titleView.initTitleRightText(R.string.hint_update_nianji, R.string.finish);
		// The right title text triggers toSaveEvent; the left one closes the screen without
		// saving.
		titleView.initTitleClick(goBackEvent, toSaveEvent);

		// user is a second query of the current user; initData, initterm, setGrade and savedata
		// read it.
		dao = UserConfigManager.getInstance(this);
		user = dao.queryByisCurrent();
		initData();
		initTermAndWenLiLayout(mUser.inclass);
		initterm();
	}
	
	private void initTermAndWenLiLayout(String inclass) {
		// The track row is shown only for the senior codes "g1", "g2" and "g3"; other codes hide
		// it but keep its space.
		if ("g1g2g3".contains(inclass)) {
			ll_wen_li.setVisibility(View.VISIBLE);
		} else {
			ll_wen_li.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化学期和文理科的选中状态
	 */
	private void initterm() {
		// Term 0 selects the first-term radio; any other value selects the second and normalises
		// currentTerm to 1.
		int term = user.getTeachingType();
		if (term == 0) {
			iv_first_term_select.setImageResource(R.drawable.radio_selelct);
			iv_second_term_select.setImageResource(R.drawable.radio_unselect);
			currentTerm = 0;
		} else {
			iv_second_term_select.setImageResource(R.drawable.radio_selelct);
			iv_first_term_select.setImageResource(R.drawable.radio_unselect);
			currentTerm = 1;
		}
		
		int wenli = user.getWenli();
		// Each track value lights its radio and clears the other two; a value other than 0, 1 or 2
		// leaves all three unchanged.
		if (wenli == 0) {
			iv_li_ke_select.setBackgroundResource(R.drawable.radio_selelct);
			iv_wen_ke_select.setBackgroundResource(R.drawable.radio_unselect);
			iv_bu_fen_select.setBackgroundResource(R.drawable.radio_unselect);
		}
		if (wenli==1) {
			iv_wen_ke_select.setBackgroundResource(R.drawable.radio_selelct);
			iv_li_ke_select.setBackgroundResource(R.drawable.radio_unselect);
			iv_bu_fen_select.setBackgroundResource(R.drawable.radio_unselect);
		}
		if (wenli == 2) {
			iv_bu_fen_select.setBackgroundResource(R.drawable.radio_selelct);
			iv_wen_ke_select.setBackgroundResource(R.drawable.radio_unselect);
			iv_li_ke_select.setBackgroundResource(R.drawable.radio_unselect);
		}
	}

	
	private void createDialog() {
		dialog = ConfirmDialog.createDialog(this);
		// With no changes left, only the confirm button is set and it just closes the dialog;
		// otherwise the message shows the count and a cancel button is added.
		if (count == 0) {
			dialog.setDialogMessage(R.string.no_count);
		} else {
			dialog.setDialogMessage("亲，本年度还有" + count + "次修改权限！是否确认修改？");
			dialog.setOnButton1ClickListener("取消", R.color.white, new ConfirmDialog.OnButton1ClickListener() {

				@Override
				public void onClick(View view, DialogInterface dialog) {
					dialog.cancel();
				}
			});
		}
		dialog.setOnButton2ClickListener("确定", R.color.white, new ConfirmDialog.OnButton2ClickListener() {

			@Override
			public void onClick(View view, DialogInterface dialog) {
				// Without a network the confirm button only closes the dialog; with one, it saves
				// when at least one change remains.
				if (!hasInternetConnected()) {
					dialog.cancel();
				} else {
					if (count != 0) {
						setGrade();
					}
					dialog.cancel();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 从当前用户读取初始化数据
	 */
	private void initData() {
		
		if (user!=null) {
			currentWenLi = user.wenli;
			edu = user.getEdu();
			userGrade = user.getInclass();
			// The digit after the stage letter is read first, so "x3" gives 3; "c" and "g" codes
			// are remapped below onto 7–12.
			if (userGrade.length() >=2) {
				grade = Integer.parseInt(userGrade.substring(1,2));
			} else {
				// finish() only schedules closing; the method continues and grade keeps its
				// previous value.
				finish();
			}
			// Example: "c2" first parses to 2 and is then corrected to 8; "g1" becomes 10.
			if (userGrade.equals("c1")) {
				grade = 7;
			} else if (userGrade.equals("c2")){
				grade = 8;
			} else if (userGrade.equals("c3")) {
				grade = 9;
			} else if (userGrade.equals("g1")) {
				grade = 10;
			} else if (userGrade.equals("g2")) {
				grade = 11;
			} else if (userGrade.equals("g3")) {
				grade = 12;
			}
			// Starting inclass at grade makes save treat the grade as unchanged until an accepted
			// tap.
			inclass = grade;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_first_term:
			// Only swaps the radio images when the term actually changes; the field is set either
			// way.
			if (currentTerm==1) {
				iv_first_term_select.setImageResource(R.drawable.radio_selelct);
				iv_second_term_select.setImageResource(R.drawable.radio_unselect);
			}
			currentTerm = 0;
			break;
		case R.id.rl_second_term:
			if (currentTerm==0) {
				iv_second_term_select.setImageResource(R.drawable.radio_selelct);
				iv_first_term_select.setImageResource(R.drawable.radio_unselect);
			}
			currentTerm = 1;
			break;
		case R.id.rl_wen_ke_container1:
			// The three track radios act as one group: clear all, then light the tapped one.
			clearWenLiStatus();
			iv_wen_ke_select.setBackgroundResource(R.drawable.radio_selelct);
			currentWenLi = 1;
			break;
		case R.id.rl_li_ke_container1:
			clearWenLiStatus();
			iv_li_ke_select.setBackgroundResource(R.drawable.radio_selelct);
			currentWenLi = 0;
			break;
		case R.id.rl_bu_fen_container1:
			clearWenLiStatus();
			iv_bu_fen_select.setBackgroundResource(R.drawable.radio_selelct);
			currentWenLi = 2;
			break;
		// Any other click comes from a grid cell, whose root is a RelativeLayout with the tagged
		// TextView as its first child (see ChangeGradeAdapter.getView).
		default:
		
		RelativeLayout ra = (RelativeLayout) v;
		TextView tv = (TextView) ra.getChildAt(0);
		// The tag holds the cell position, so +1 gives the grade number.
		clickIndex = (Integer) tv.getTag() + 1;
		// CheckGrade returns true to refuse the tap (and toasts why); only accepted taps change
		// inclass and the highlight.
		if (!CheckGrade()) {
			
			inclass = (Integer) tv.getTag() + 1;
			firstClick = 1;
			// Clears every cell's highlight before marking the tapped one; cells not currently
			// attached to the grid return null and are skipped.
			for (int i = 0; i < 12; i++) {
				RelativeLayout rt = (RelativeLayout) gridView.getChildAt(i);
				if (rt != null) {
					TextView tv1 = (TextView) rt.getChildAt(0);
					if (tv1 != null) {
						tv1.setTextColor(Color.parseColor("#5f6065"));
						tv1.setSelected(false);
					}
				}
			}
			tv.setTextColor(Color.WHITE);
			tv.setSelected(true);
			
			// The track row follows the newly selected grade, for example shown after a tap on a
			// senior grade.
			initTermAndWenLiLayout(StringUtil.zero2StrGrade(inclass + ""));
		}
		// Re-runs the check with the same inputs, so it matches the first result; on an accepted
		// tap it restores firstClick to 2 for the next refusal.
		if (!CheckGrade()) {
			firstClick = 2;
			tv.setTextColor(Color.WHITE);
		}
		}
	}

	private void clearWenLiStatus() {
		iv_li_ke_select.setBackgroundResource(R.drawable.radio_unselect);
		iv_bu_fen_select.setBackgroundResource(R.drawable.radio_unselect);
		iv_wen_ke_select.setBackgroundResource(R.drawable.radio_unselect);
	}

	//返回
	private OnClickListener goBackEvent = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	//保存
	private OnClickListener toSaveEvent = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every early exit and failure path records the action with the "s" flag; only a full
			// success uses "c".
			if (!hasInternetConnected()) {
				setUserActionButton("67", "6_2", "s");
				return;
			}
			// Nothing differs from the stored user, so no request is sent.
			if (grade == inclass && currentTerm == mUser.getTeachingType() &&currentWenLi==mUser.getWenli()) {
				
				setUserActionButton("67", "6_2", "s");
				return;
			}
			// Only a grade change costs one of the yearly changes, so the remaining count is
			// fetched first; term or track changes alone go straight to setGrade.
			if (grade != inclass) {
				// 修改年级时先查询剩余修改次数
				showDialog("", ChangeGradeActivity.class.getName());
				new RequestCountTask().execute();
			} else {
				setGrade();
			}
		}

	};

	private void setGrade() {
		// 如果inclass小于等于6上传新规则x
		if (inclass <= 6) {
			convertInclass = "x" + inclass;
		} else if (inclass > 6 && inclass <= 9) {
			convertInclass = "c" + (inclass - 6);
		} else if (inclass > 9) {
			convertInclass = "g" + (inclass - 9);
		}
		
		// The in-memory user gets the new code before the server replies; the database is written
		// only by savedata on success.
		user.setInclass(convertInclass);
		showDialog("", ChangeGradeActivity.class.getName());
		// The request runs only with a network connection.
		if (hasInternetConnected()) {
			new RequestTask().execute();
		}
		
	}

	/**
	 * 检查年级
	 */
	private boolean CheckGrade() {
		boolean result = false;
		// Higher grades are always accepted. A lower or equal grade is refused when it is more
		// than two below the opening grade (grade 10, tap 7: 10−7=3 > 2); otherwise checkEdu
		// decides.
		if (clickIndex <= grade) {
			if (grade - clickIndex > 2) {
				if (firstClick == 2) {
					CustomToast.showToast(ChangeGradeActivity.this, R.string.select_more_grade, 1000);
				}

				result = true;
			} else if (checkEdu(grade)) {
				if (firstClick == 2) {
					CustomToast.showToast(ChangeGradeActivity.this,R.string.select_more_phase, 1000);
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * 检查阶段
	 */
	private boolean checkEdu(int iGrade) {
		boolean result = true;
		// Returns true when the tapped grade lies in a lower stage than iGrade. With edu 0 and
		// grade 7, a tap on 6 falls in 1–6 while 7 > 6, so it is refused; from grade 8, a tap on 7
		// stays in 7–9 and passes.
		if (edu == 0) {
			if (1 < clickIndex && clickIndex <= 6) {
				if (iGrade > 6) {
					return result;
				}
			} else if (6 < clickIndex && clickIndex <= 9) {
				if (iGrade > 9) {
					return result;
				}
			} else if (9 < clickIndex && clickIndex <= 12) {

			}
		} else {
			// With the other scheme, grade 6 belongs to the middle stage, so from 6 a tap on 5 is
			// refused.
			if (1 < clickIndex && clickIndex <= 5) {
				if (iGrade > 5) {
					return result;
				}
			} else if (5 < clickIndex && clickIndex <= 9) {
				if (iGrade > 9) {
					return result;
				}
			} else if (9 < clickIndex && clickIndex <= 12) {

			}
		}
		// Taps in the same stage, and taps in the 10–12 stage, are allowed.
		return false;
	}
	
	/**
	 * Updates the in-memory user and three columns of the current user's row; only the row count
	 * from the inclass update is returned.
	 */
	private int savedata(String grade) {
		mUser.setInclass(StringUtil.zero2StrGrade(inclass + ""));
		mUser.setTeachingType(currentTerm);
		mUser.setWenli(currentWenLi);
		dao.updateByFieldInt("userId=?", user.getUserId() + "", "teachingType", currentTerm);
		dao.updateByFieldInt("userId=?", user.getUserId() + "", "wenli", currentWenLi);
		int columns = dao.updateByField("userId=?", user.getUserId()+ "","inclass", convertInclass);
		return columns;
	}
	
	/**
	 * 提交修改年级
	 *
	 */
	class RequestTask extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The request carries the new grade code, track and term.
			map.put("u_grade", convertInclass);
			map.put("u_wl", currentWenLi+"");
			map.put("u_term", currentTerm+"");
			HttpResponse response = HttpUtils.getInstance().sendHttpPost(UrlConfig.MODIFY_GRADE, map, false);
			if (response != null) {
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Any response other than HTTP 200, or a body that can't be read, makes this
				// return null, which onPostExecute reports as a server error.
				if (statusCode == 200) {
					try {
						String result = EntityUtils.toString(response.getEntity(), "UTF-8");
						return result;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		protected void onPostExecute(String result) {
			try {
				if (result == null) {
					hiddenDialog();
					CustomToast.showToast(ChangeGradeActivity.this, R.string.server_error, 1000);
					setUserActionButton("67", "6_2", "s");
				} else {
					hiddenDialog();
					// On an invalid session the method returns without a toast of its own.
					if (!validateSession(result)) {
						setUserActionButton("67", "6_2", "s");
						return;
					}
					JSONObject jo = new JSONObject(result);
					String state = jo.getString("status");
					// "11-001" is the success status used by both requests in this class.
					if ("11-001".equals(state)) {
						try {
							int updateByField = savedata(convertInclass);
							// A zero row count means the local write failed; the thrown exception
							// is caught just below, so only the failure flag is recorded.
							if (updateByField == 0) {
								setUserActionButton("67", "6_2", "s");
								throw new RuntimeException(
										"UpdatePwdActivity网络修改成功了，但是本地数据库修改失败");

							}
							initTermAndWenLiLayout(StringUtil.zero2StrGrade(inclass + ""));
							
							// Must follow savedata, because isGradechanged and isWenLichanged
							// compare the values savedata has just put into mUser.
							changeTeachingByTermOrGrade();
							
							setUserActionButton("67", "6_2", "c");
							CustomToast.showToast(ChangeGradeActivity.this, R.string.setting_sucess, 0);

							hiddenDialog();
							MainApplication.getInstance().isNeedRefresh = true;
							MainApplication.getInstance().setCurrentSubjectId(null);
							
							MainApplication.getInstance().reloadUserinfo();
							MainApplication.getInstance().setNeedChangeType(6);
							// updateBookDic calls finish(), but the lines after it still run, so
							// the push tag still moves from the old code to the new one.
							updateBookDic(jo.getJSONObject("result"));
							PushMessageManager.getInstance().updatePushTag(lastinclass, convertInclass);
							mainApplication.mIndexBean=null;
						} catch (Exception e) {
							setUserActionButton("67", "6_2", "s");
							e.printStackTrace();
						}

					} else {
						setUserActionButton("67", "6_2", "s");
						// Any other status is turned into a message by ErrorCode2Msg and toasted.
						String msg = ErrorCode2Msg.getDefaultError(state);
						CustomToast.showToast(ChangeGradeActivity.this, msg, 0);
					}
				}
			} catch (Exception e) {
				setUserActionButton("67", "6_2", "s");
			}
		}
	}
	
	
	/**
	 * 保存服务器返回的等级、积分和课本信息
	 */
	protected void updateBookDic(JSONObject obj) throws JSONException {
		mUser.userrank = obj.getInt("rankId");
		mUser.P_wdexp = obj.getInt("point");
		// Builds "subject,bookId,version" entries joined by ";" with no trailing separator; two
		// entries give "01,5,A;02,7,B".
		String P_bookDicStr = "";
		JSONArray bookJson = obj.getJSONArray("bookDic");
		for (int i = 0; i < bookJson.length(); i++) {
			JSONObject json = bookJson.getJSONObject(i);
			String P_subject = json.optString("subject");
			String currentBookId = json.optString("currentBookId");
			String P_editionName = json.optString("bookVersion");
			if (i == bookJson.length() - 1) {
				
				P_bookDicStr = P_bookDicStr + P_subject + "," + currentBookId + ","
						+ P_editionName;
			} else {
				P_bookDicStr = P_bookDicStr + P_subject + "," + currentBookId + ","
						+ P_editionName + ";";
			}
		}
		// Runs after changeTeachingByTermOrGrade, so the server's book list replaces the
		// placeholder written there.
		mUser.P_bookDic = P_bookDicStr;
		
		UserConfigManager userdao = UserConfigManager.getInstance(this);
		User user = userdao.queryByisCurrent();
		ContentValues cv = new ContentValues();
		cv.put("P_bookDic", P_bookDicStr);
		cv.put("userrank", mUser.userrank);
		cv.put("P_wdexp", mUser.P_wdexp);
		userdao.update(user.userId, cv);
		MainApplication.getInstance().reloadUserinfo();
		// Closes the screen once rank, points and books are stored.
		finish();
	}
	
	class RequestCountTask extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... params) {
			// The count request sends no parameters.
			HttpResponse response = HttpUtils.getInstance().sendHttpPost(UrlConfig.MODIFY_GRADE_TIMES, null, false);
			if (response != null) {
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == 200) {
					try {
						String temp = EntityUtils.toString(response.getEntity(), "UTF-8");
						return temp;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		protected void onPostExecute(String result) {
			if (!StringUtil.isEmpty(result)) {
				hiddenDialog();
				if (!validateSession(result)) {
					return;
				}
				try {
					JSONObject jo = new JSONObject(result);
					String state = jo.getString("status");
					if ("11-001".equals(state)) {
						String changeCount = jo.getString("result");
						// The result is the number of changes already used: 4 used gives count 2.
						count = 6 - Integer.valueOf(changeCount);
						// With no changes left, or a negative used value, the confirmation dialog
						// is not shown.
						if (Integer.valueOf(changeCount) < 0 || count <= 0) {
							CustomToast.showToast(ChangeGradeActivity.this, R.string.grade_count, 0);
							setUserActionButton("67", "6_2", "s");

							hiddenDialog();
							return;
						}
					}
				} catch (Exception e) {

				}
				createDialog();
			} else {
				hiddenDialog();
				CustomToast.showToast(ChangeGradeActivity.this, R.string.server_error, 1000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private class ChangeGradeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell per label, twelve in all.
			return gradenames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call, so convertView is never reused.
			View view = View.inflate(ChangeGradeActivity.this, R.layout.regist_tv_gridview_item, null);
			TextView tv = (TextView) view.findViewById(R.id.textitem);
			// The position tag is what onClick adds 1 to in order to get the grade number.
			tv.setTag(position);
			tv.setText(gradenames[position]);
			tv.setTag(position);
			// Highlights the grade at open, not the current selection.
			if (grade == position + 1) {
				tv.setTextColor(Color.WHITE);
				tv.setSelected(true);
			}
			// Cell taps reach the activity's onClick and fall into its default branch.
			view.setOnClickListener(ChangeGradeActivity.this);
			
			return view;
		}
	}

	private void changeTeachingByTermOrGrade() {
		// A stage or track change clears recent exercises and the old grade's chapters, and resets
		// the book dictionary to subject codes 01–09 with empty book ids; a term change alone
		// clears nothing.
		if (isGradechanged()) {
			//删除最近练习
			LastExerciseManager lastdao = LastExerciseManager.getInstance(this);
			lastdao.deletebyUserIdAndGrade(mUser.userId);
			ChapterManager chapterdao = ChapterManager.getInstance(this);
			chapterdao.deleteByUserIdAndGrade(mUser.userId, lastinclass);
			UserConfigManager userdao = UserConfigManager.getInstance(this);
			userdao.updateByField("userId=?", mUser.getUserId(), "P_bookDic", "01,;02,;03,;04,;05,;06,;07,;08,;09,");
			
			MainApplication.getInstance().reloadUserinfo();
			
		}
		// If both stage and track changed, the same cleanup runs twice.
		if (isWenLichanged()) {
			//删除最近练习
			LastExerciseManager lastdao = LastExerciseManager.getInstance(this);
			lastdao.deletebyUserIdAndGrade(mUser.userId);
			ChapterManager chapterdao = ChapterManager.getInstance(this);
			chapterdao.deleteByUserIdAndGrade(mUser.userId, lastinclass);
			UserConfigManager userdao = UserConfigManager.getInstance(this);
			userdao.updateByField("userId=?", mUser.getUserId(), "P_bookDic", "01,;02,;03,;04,;05,;06,;07,;08,;09,");
			
			MainApplication.getInstance().reloadUserinfo();
		
		}
	}
	private boolean isGradechanged() {
		boolean changed = true;
		// Compares only the stage letter of the old and new codes: "c3" to "g1" counts as a
		// change, "c1" to "c3" does not.
		String nowinclass = mUser.inclass;
		if (StringUtil.isEmpty(lastinclass) || StringUtil.isEmpty(nowinclass)) {
			//异常数据
			changed = false;
		} else {
			int edu = mUser.edu;
			
			// With edu 1, moving from x1–x5 to "x6" counts as a stage change even though both
			// codes start with "x"; with edu 0 it does not.
			if (edu == 1&&"x1x2x3x4x5".contains(lastinclass) && nowinclass.equals("x6")) {
				//小学阶段的1-5升6年级
			} else if (nowinclass.contains("x")&&lastinclass.contains("x")) {
				changed = false;
			} else if (nowinclass.contains("c")&&lastinclass.contains("c")) {
				changed = false;
			} else if (nowinclass.contains("g")&&lastinclass.contains("g")) {
				changed = false;
			}
		} 
		return changed;
	}

	private boolean isWenLichanged() {
		// lastWenli is the track at open; mUser.wenli holds the saved value after savedata.
		if (lastWenli != mUser.wenli) {
			return true;
		} 
		return false;
	}


}
