/*
 * Edits the signed-in user's nickname: the field starts with the current name, a clear button
 * shows or hides as the text changes, and saving validates the text before posting it to the
 * server in an AsyncTask. On a reply whose status is 11-001 and whose session check passes, the
 * name is written to the local user table and the in-memory user, a change type of 3 is set on
 * MainApplication and the screen closes. Other replies show an error toast, and each outcome is
 * reported through setUserActionButton.
 */
package com.jalvonex.arena.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AlternicknameActivity extends ActivitySupport implements
		OnClickListener {
	public static final String TAG = "AlternicknameActivity";

	@ViewInject(R.id.et_alternick)
	private EditText et_alternick;
	@ViewInject(R.id.ll_container)
	private LinearLayout ll_container;

	/**
	 * At most one request is kept: starting a save cancels the previous task first, and onDestroy
	 * cancels whatever is left.
	 */
	private AlterNickNameTask task;

	private UserConfigManager dao;

	private TitleView titleView;

	@ViewInject(R.id.delete)
	private ImageView delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_alter_nickname);
		titleView = (TitleView) findViewById(R.id.title_view);

		// Fills the @ViewInject fields, so nothing above this line may use et_alternick,
		// ll_container or delete; titleView is not annotated and is looked up by hand.
		ViewUtils.inject(this);
		dao = UserConfigManager.getInstance(this);

		et_alternick.setText(mUser.getNickname());

		ll_container.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll_container.setFocusable(true);
				ll_container.setFocusableInTouchMode(true);
				ll_container.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_alternick.getWindowToken(), 0);
				return false;
			}
		});
		et_alternick.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is the number of characters the edit inserted, so any pure deletion,
				// including the clear button's setText(""), hides the button, and typing shows it.
				if (count == 0) {
					delete.setVisibility(View.GONE);
				} else {
					delete.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Places the cursor after the prefilled nickname instead of at the start.
		CharSequence text = et_alternick.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		delete.setOnClickListener(this);
		titleView.initTitleRightText(R.string.hint_update_nickname,
				R.string.hint_btn_save);
		titleView.initTitleClick(goBackEvent, saveEvent);
	}

	private OnClickListener goBackEvent = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	private OnClickListener saveEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Empty or all-space input is refused; the limit of 20 is checked on the untrimmed
			// text as measured by StringUtil.getStringLength. A task is started only when
			// hasInternetConnected returns true.
			if (et_alternick.getText().toString().trim().equals("")) {
				CustomToast.showToast(getApplicationContext(),
						R.string.input_name, 0);
				et_alternick.requestFocus();
			} else if (StringUtil
					.getStringLength(et_alternick.getText().toString()) > 20) {
				CustomToast.showToast(getApplicationContext(),
						R.string.name_length, 0);
				et_alternick.requestFocus();
			} else {
				if (hasInternetConnected()) {
					if (task == null) {
						task = new AlterNickNameTask();
						task.execute();
					} else {
						task.cancel(true);
						task = new AlterNickNameTask();
						task.execute();
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same checks and task restart as saveEvent, for a view with this id routed to this
		// listener.
		case R.id.header_btn_ok:
			if (et_alternick.getText().toString().trim().equals("")) {
				CustomToast.showToast(this, R.string.input_name, 0);
				et_alternick.requestFocus();
			} else if (StringUtil.getStringLength(et_alternick.getText()
					.toString()) > 20) {
				CustomToast.showToast(this, R.string.name_length, 0);
				et_alternick.requestFocus();

			} else {
				if (hasInternetConnected()) {
					if (task == null) {
						task = new AlterNickNameTask();
						task.execute();
					} else {
						task.cancel(true);
						task = new AlterNickNameTask();
						task.execute();
					}
				}
			}
			break;
		case R.id.header_tv_back:
			finish();
			break;
		case R.id.delete:
			et_alternick.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * 修改昵称
	 */
	class AlterNickNameTask extends AsyncTask<String, Integer, String> {
		/**
		 * Read once when the task object is created on the UI thread, so edits made while the
		 * request runs do not change what is sent or saved.
		 */
		final String newnick = et_alternick.getText().toString().trim();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog("正在修改...", AlternicknameActivity.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("content", newnick);
			HttpResponse httpResponse = HttpUtils.getInstance()
					.sendHttpPost(UrlConfig.CHANGE_NAME, map, false);
			// Null reaches onPostExecute for no response, a non-200 status or a body that fails to
			// read as UTF-8.
			if (httpResponse == null) {
				return null;
			}
			StatusLine statusLine = httpResponse.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				try {
					return EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@SuppressLint("ShowToast")
		@Override
		protected void onPostExecute(String result) {
			hiddenDialog();
			String status = null;
			if (result == null) {
				CustomToast.showToast(AlternicknameActivity.this,
						R.string.server_error, 1000);
				setUserActionButton("67", "6_1", "s");
			} else {
				try {
					// A body that is not a JSON object, such as -1, throws here; status stays null
					// and the 11-001 branch is skipped, so a -1 body calls setUserActionButton
					// with s twice, once in the catch and once below.
					JSONObject jsonObject = new JSONObject(result);
					status = jsonObject.getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
					setUserActionButton("67", "6_1", "s");
				}
				if ("11-001".equals(status)) {
					// 用户登录失效
					if (!validateSession(result)) {
						setUserActionButton("67", "6_1", "s");
						return;
					}
					int rows = dao.updateByField("userId=?",
							mUser.getUserId(), "nickname", newnick);
					// The in-memory user is updated before the row count is checked, so it holds
					// the new name even when the local update fails.
					mUser.setNickname(newnick);
					// Zero rows means no local row matched the user id; the server has already
					// accepted the name, so the action is still reported with c.
					if (rows == 0) {
						setUserActionButton("67", "6_1", "c");
						CustomToast.showToast(AlternicknameActivity.this,
								R.string.name_amend_error, 0);
						return;
					}
					CustomToast.showToast(AlternicknameActivity.this,
							R.string.name_amend_sucess, 0);
					
					MainApplication.getInstance().setNeedChangeType(3);
					
					setUserActionButton("67", "6_1", "c");
					finish();
				}
				// These checks run after the 11-001 branch too, but a body that parsed with status
				// 11-001 can never equal -1 or -2.
				if (result.equals("-1")) {// 服务器报错
					CustomToast.showToast(AlternicknameActivity.this,
							R.string.name_amend_error, 0);
					setUserActionButton("67", "6_1", "s");
				} else if (result.equals("-2")) {// 参数不合法或包含非法字符
					CustomToast.showToast(AlternicknameActivity.this,
							R.string.params_error, 0);
					setUserActionButton("67", "6_1", "s");
				}
			}
		}
	}

	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Cancelling with true interrupts a running request, and AsyncTask then skips onPostExecute,
	 * so no toast or finish follows a destroyed screen.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancel(true);
		}
		task = null;
	}

}
