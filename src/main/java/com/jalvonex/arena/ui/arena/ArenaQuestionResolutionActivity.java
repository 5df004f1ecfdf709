/*
 * Shows the solutions to a list of wrong questions passed in the intent, one AnalysisFragment per
 * ViewPager page, and lets the user report an error in the question on screen. The page-change
 * listener keeps mCurrentIndex, the index label and the knowledge-point name in step with the page
 * shown, and mCurrentIndex picks which question a report refers to. A category picked in the
 * recovery dialog is posted at once, except "other", which opens a text dialog whose onClickYes
 * posts the typed description. sendRecoveryInfo posts form fields to the question feedback URL and
 * shows a toast built from the reply; onDestroy cancels a request still in flight.
 */
package com.jalvonex.arena.ui.arena;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.adapter.WrongFragmentAdapter;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.config.DialogFragmentConfig;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.QuesationDescribeDialogFragment;
import com.jalvonex.arena.dialogfragment.RecoveryQuesationDialogFragment;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class ArenaQuestionResolutionActivity extends ActivitySupport
		implements
			View.OnClickListener,AnalysisInterface,RecoveryQuesationDialogFragment.RecoveryQuesationInterface,QuesationDescribeDialogFragment.DialogOnClickListener {

	private ViewPager vp_resolution;
	private TextView review_tv_changescore;
	private TextView tv_knowledgepoint_Name, tv_qustion_index;
	private List<WrongQues> wronglist;
	private int mCurrentIndex;
	private HttpHandler<String> mHttpHandler;
	private TitleView titleView;
	/**
	 * Server bug-type codes indexed by the choice position from the recovery dialog; positions 0
	 * to 3 map in order, so the "other" choice at 3 sends "25".
	 */
	private static final String[] strArr = new String[] { "15","17","34","25" };// 错误类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arena_question_resolution_activity);
		findview();
		getQuestionData();
	}

	private void findview() {
		titleView = (TitleView) findViewById(R.id.tltle_view);
		review_tv_changescore = (TextView) findViewById(R.id.review_tv_changescore);
		vp_resolution = (ViewPager) findViewById(R.id.vp_resolution);
		tv_knowledgepoint_Name = (TextView) findViewById(R.id.tv_knowledgepoint_Name);
		tv_qustion_index = (TextView) findViewById(R.id.tv_qustion_index);
		vp_resolution.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentIndex = position;
				tv_qustion_index.setText(String.valueOf(position + 1));
				// Label text is set before this check, and the name is read only for a position
				// inside the list.
				if (position < wronglist.size()) {
					tv_knowledgepoint_Name.setText(wronglist.get(position).knowledgeName);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		titleView.initTitleNoRight(R.string.arena_question_reso);
		titleView.initTitleClick(goBackEvent, null);
	}
	
	private void showDiaolg() {
		if(wronglist != null && !wronglist.isEmpty()){
			DialogFragmentConfig.newInstance(this).showRecoveryQuesationDialog(R.string.error_recovery_dialot_title,R.array.error_recovery_type);
		}
	}

	/**
	 * 获取错题数据
	 */
	private void getQuestionData() {
		wronglist = (List<WrongQues>) getIntent().getSerializableExtra("question");
		if (wronglist != null) {
			review_tv_changescore.setText("/" + wronglist.size());
			initQuestionAdapter(wronglist);
		}
	}

	/**
	 * 初始化adapter
	 * 
	 * @param datas
	 */
	private void initQuestionAdapter(List<WrongQues> datas) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (WrongQues item : datas) {
			Bundle bundle = new Bundle();
			bundle.putString("action_position", getIntent().getStringExtra("action_position"));
			// Size before adding equals this item's index, so each fragment learns its own
			// position; e.g. the third question gets 2.
			bundle.putInt("position", fragments.size());
			fragments.add(AnalysisFragment.newInstance(item, bundle));
		}
		vp_resolution.setAdapter(new WrongFragmentAdapter(getSupportFragmentManager(), fragments));
		// A limit equal to the list size keeps every page's fragment alive instead of rebuilding
		// it when scrolled far away.
		vp_resolution.setOffscreenPageLimit(wronglist.size());
		if (wronglist.size() == 1) {
		}
		int position = getIntent().getIntExtra("position",-1);
		// Only starting positions 0 to 4 are applied; the default -1 or larger values leave the
		// pager on the first page.
		if (position >= 0 && position <= 4) {
			vp_resolution.setCurrentItem(position);
		}
		String knoewLedgName = getIntent().getStringExtra("knoewLedgName");
		if (!TextUtils.isEmpty(knoewLedgName)) {
			tv_knowledgepoint_Name.setText(knoewLedgName);
		}
		// Label is 1-based, taken from whichever page the pager ended on.
		tv_qustion_index
				.setText(String.valueOf(vp_resolution.getCurrentItem() + 1));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void nextorForwardEvent(WrongQues wrongques, int forward) {

	}

	@Override
	public void deletePageEvent(WrongQues wrongques) {

	}

	@Override
	public int getCurrentIndex() {
		return vp_resolution.getCurrentItem();
	}

	@Override
	public void updateQuesData(WrongQues wq, int index) {
		// Fragments write an edited question back at their index, which must be inside the list.
		wronglist.set(index, wq);
	}

	@Override
	public void chooseEvent(int pos,int type) {
		// Position 4 cancels and 3 opens the description dialog; 0 to 2 report the current
		// question at once with empty content.
		if(pos == 4) return;//取消操作
		if(pos == 3) {//如果是其他
			DialogFragmentConfig.newInstance(this).showQuesationDescrebeDialog();
		}else {
			WrongQues item = wronglist.get(mCurrentIndex);
			sendRecoveryInfo(mUser, item, pos, "");
		}
	}
	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * question recovery
	 * @param user
	 * @param item
	 * @param pos
	 * @param content
	 */
	private void sendRecoveryInfo(User user,WrongQues item,int pos,String content){
		RequestParams params = new RequestParams();
		// User and question fields are added only when present, and bugtype only when pos indexes
		// strArr.
		if(user != null){
			params.addBodyParameter("mfgId", user.userId);
			params.addBodyParameter("alias", user.nickname);
			params.addBodyParameter("class", user.inclass);
		}
		params.addBodyParameter("content", content);
		if(item != null){
			params.addBodyParameter("qid", item.questionId);
			params.addBodyParameter("sub", item.subjectId);
		}
		if(pos>-1 && pos <strArr.length ) params.addBodyParameter("bugtype", strArr[pos]);
		// The "version" field carries the device model name.
		params.addBodyParameter("version", Build.MODEL);
		showDialog("提交中...",ArenaQuestionResolutionActivity.class.getName());
		mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.QUESTION_FEED_BACK,params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// When validateSession rejects the reply, the progress dialog is hidden and no
				// toast is shown.
				if(!validateSession(result)){
					hiddenDialog();
					return;
				}
				hiddenDialog();
				// Success means "11-001" appears anywhere in the reply text; any other reply shows
				// the error toast.
				boolean isSuccess = result.indexOf("11-001") != -1;
				int noticeResid = R.string.error_recovery_success;
				if(isSuccess){
					noticeResid = R.string.error_recovery_success;
				}else {
					noticeResid = R.string.error_recovery_error;
				}
				CustomToast.showToast(ArenaQuestionResolutionActivity.this, noticeResid, 0);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				hiddenDialog();
				// A network failure hides the progress dialog and shows a confirm dialog instead
				// of a toast.
				showNetWorkErrorConfirmDialog(ArenaQuestionResolutionActivity.class.getName());
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still in flight as the screen is destroyed.
		if(mHttpHandler != null) mHttpHandler.cancel(true);
	}

	@Override
	public void onClickYes(EditText editText) {
		String content = editText.getText().toString();
		// An empty description gets a toast and sends nothing; otherwise the keyboard is closed
		// and the text is sent as the "other" category, position 3.
		if(StringUtil.isEmpty(content)){
			CustomToast.showToast(this, "亲，请输入具体内容...",0);
			return ;
		}else {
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
