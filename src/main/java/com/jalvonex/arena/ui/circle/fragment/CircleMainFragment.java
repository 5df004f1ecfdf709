/*
 * Hosts a two-tab screen in a child fragment container. Radio changes hide both children, then add
 * or show the square tab (tag "LEFT") or the circle tab (tag "SECOND"), and slide an underline
 * image across half the screen width. On creation it also POSTs for the circle list and saves the
 * returned list string to shared preferences. Setup order matters: mContext and right must be set
 * before findView and the animations, and mFragmentManager before initfirstFragment.
 */
package com.jalvonex.arena.ui.circle.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.circle.CircleSearchActivity;
import com.jalvonex.arena.ui.circle.SchoolMateCircleFragment;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.ScreenUtils;
import com.jalvonex.arena.utils.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**魔方圈*/
public class CircleMainFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {
	

	/**
	 * Child manager from onCreateView; every transaction and tag lookup here goes through it, so
	 * the tags "LEFT" and "SECOND" are the only way the two children are found again.
	 */
	private FragmentManager mFragmentManager;
	
	/**
	 * Tab underline; findView sets its width to half the screen and the translate animations move
	 * it.
	 */
	private ImageView mImageLine;
	
	private RadioGroup mRadioGruop;
	/**标题*/
	private TextView header_tv_title;
	
	/**搜索*/
	private ImageView header_tv_right;
	
	/**
	 * Kept so onDestroy can cancel the request while it is still running.
	 */
	private HttpHandler<String> getSchoolMateCircleHandler;
	
	/**
	 * Slide distance in pixels, from integer division: a 1080 px screen gives 540, and 1081 px
	 * also gives 540.
	 */
	private float right;
	
	private LinearLayout.LayoutParams params;
	
	private Context mContext;
	//移动标志图片到左边
	private static final long DUR_TIME = 300;
	/**
	 * Both animations are built on first use and reused, so they keep the right value from that
	 * moment.
	 */
	private Animation mLeftAnim ;
	//移动标志图片到右边
	private Animation  mRightAnima ;
	
	
 

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circle_main_fragment_layout, null);
		mContext = getActivity();
		// Must run before findView, which reads mContext, and before any tab switch builds an
		// animation from right.
		right = ScreenUtils.getScreenWidth(mContext)/2;
		findView(view,null);
		if(getActivity()!=null){
			mFragmentManager=getChildFragmentManager();
		}
		initfirstFragment();
		getSchoolMateCircleHandler(getActivity());
		return view;
	}

	/** 初始化第一个 */
	private void initfirstFragment() {

		// A manager restored from saved state may already hold "LEFT", so it is shown again
		// instead of being added twice.
		FragmentTransaction ft = mFragmentManager
				.beginTransaction();
		SquareFragment mSquare = (SquareFragment) mFragmentManager
				.findFragmentByTag("LEFT");
		if (mSquare == null) {
			mSquare = new SquareFragment();
			ft.add(R.id.fragment_container,
					mSquare, "LEFT");
		} else {
			ft.show(mSquare);
		}
		// Allowing state loss lets the commit go through even after state is saved, but such a
		// commit can be lost on restore.
		ft.commitAllowingStateLoss();
	}
	
	private void findView(View view,View bannerview) {
		header_tv_title = (TextView) view.findViewById(R.id.header_tv_title);
		header_tv_right = (ImageView) view.findViewById(R.id.iv_search);
		 
		mImageLine = (ImageView) view.findViewById(R.id.im_line);
		mRadioGruop = (RadioGroup) view.findViewById(R.id.tab_container);
		mRadioGruop.setOnCheckedChangeListener(this);
		header_tv_title.setText(mContext.getResources().getString(R.string.tab_head_paiming));
		
		header_tv_right.setVisibility(View.VISIBLE);
		header_tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setUserActionButton("41", "4", "");//魔方圈搜索 41
				Intent intent = new Intent(mContext,CircleSearchActivity.class);
				startActivity(intent);
			}
		});
		// The cast requires im_line to sit inside a LinearLayout; any other parent throws
		// ClassCastException.
		params = (android.widget.LinearLayout.LayoutParams) mImageLine.getLayoutParams();
		params.width = ScreenUtils.getScreenWidth(mContext)/2;
		mImageLine.setLayoutParams(params);
		
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One transaction per check change: hideAll queues hides for both children, and
		// changeToFrag adds or shows one of them and commits.
		FragmentTransaction ft = mFragmentManager
				.beginTransaction();
		hideAll(ft);
		changeToFrag(ft, checkedId);
	}
	
	private void changeToFrag(FragmentTransaction ft, int checkedId) {
		switch (checkedId) {
		// Each case logs the tap, adds the fragment on first use or shows the existing one, then
		// slides the underline.
		case R.id.circle_tab_left:
			MfgLogReportUtils.getInstance().saveActionMsg("35", "4_gc",""); //点击“广场”
			SquareFragment mSquare = (SquareFragment) mFragmentManager
					.findFragmentByTag("LEFT");
			if (mSquare == null) {
				mSquare = new SquareFragment();
				ft.add(R.id.fragment_container,
						mSquare, "LEFT");
			} else {
				ft.show(mSquare);
			}
			translateToLeft(DUR_TIME);
			break;
		case R.id.circle_tab_right:
			MfgLogReportUtils.getInstance().saveActionMsg("35", "4_qz",""); //点击 “圈子"
			SchoolMateCircleFragment mCircle = (SchoolMateCircleFragment) mFragmentManager
					.findFragmentByTag("SECOND");
			if (mCircle == null) {
				mCircle = new SchoolMateCircleFragment();
				ft.add(R.id.fragment_container,
						mCircle, "SECOND");
			} else {
				ft.show(mCircle);
			}
			translateToRight(DUR_TIME);
			break;
		// An unknown id still commits, so both children end up hidden.
		default:
			break;
		}
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 切换到广场
	 * */
	public void changeToSquare(){
		// Null until onCreateView runs; check() fires onCheckedChanged, so switching goes through
		// the same path as a tap.
		if(mRadioGruop != null){
			mRadioGruop.check(R.id.circle_tab_left);
		}
	}
	
	public void getSchoolMateCircleHandler(final Context mContext){
		RequestParams params = new RequestParams();
		User mUser = MainApplication.getInstance().getUser_2();
		// With no user, the request is sent without an mfgId parameter.
		if (mUser != null) {
			params.addBodyParameter("mfgId", mUser.userId);
		}
		getSchoolMateCircleHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.SCHOOL_MATE_CIRCLE_LIST, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonobj = new JSONObject(result);
							String status = jsonobj.getString("status");
							// Only this status saves the list. Any other status, a parse error, or
							// a failed request leaves the stored list as it was.
							if ("11-001".equals(status)) {
								// "result" holds JSON as text, so it is parsed a second time;
								// circleList is saved as a raw string.
								String jsonresult = jsonobj.getString("result");
								JSONObject jresult = new JSONObject(jsonresult);
								String models = jresult.getString("circleList");
								SharePreferenceUtil spUtil = new SharePreferenceUtil(mContext);
								spUtil.setCircleLists(models);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failures are ignored, with no retry or message.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	
	/** 隐藏所有的碎片*/
	private void hideAll(FragmentTransaction ft) {
		SquareFragment mSquare = (SquareFragment) mFragmentManager.findFragmentByTag("LEFT");
		if (mSquare != null) {
			ft.hide(mSquare);
		}
		SchoolMateCircleFragment mCircle = (SchoolMateCircleFragment) mFragmentManager.findFragmentByTag("SECOND");
		if (mCircle != null) {
			ft.hide(mCircle);
		}
	}
	
	/**
	 * 将切换的直线移到左边
	 * 
	 * @param time
	 */
	private void translateToLeft(long time) {
		if (mLeftAnim == null) {
			// Offsets are relative to the view's layout position at the left: this moves it from
			// right to 0, and fill-after keeps it at the end point.
			mLeftAnim = new TranslateAnimation(right, 0, 0, 0);
		}
		mLeftAnim.setFillAfter(true);
		mLeftAnim.setDuration(time);
		if (mImageLine != null) {
			mImageLine.startAnimation(mLeftAnim);
		}
	}

	/**
	 * 将切换到直线移到右边
	 * 
	 * @param time
	 */
	private void translateToRight(long time) {
		if (mRightAnima == null) {
			// Moves from 0 to right, e.g. 0 to 540 px on a 1080 px screen; the view's layout
			// position stays at the left.
			mRightAnima = new TranslateAnimation(0, right, 0, 0);
		}
		mRightAnima.setFillAfter(true);
		mRightAnima.setDuration(time);
		if (mImageLine != null) {
			mImageLine.startAnimation(mRightAnima);
		}
	}
	
	
	@Override
	public void onDestroy() {
		// Animations are cancelled and cleared, and the pending request is stopped with
		// interruption, before the base teardown.
		if(mRightAnima!=null){
			mRightAnima.cancel();
			mRightAnima=null;
		}
		if(mLeftAnim!=null){
			mLeftAnim.cancel();
			mLeftAnim=null;
		}
		if(getSchoolMateCircleHandler!=null)
			getSchoolMateCircleHandler.cancel(true);
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1001 with result code 1, the result goes only to the square child, and
		// only while it is visible.
		if(requestCode == 1001 && resultCode == 1){
			SquareFragment rightSquare = (SquareFragment) mFragmentManager.findFragmentByTag("LEFT");
			if (rightSquare != null && !rightSquare.isHidden()) {
				rightSquare.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
