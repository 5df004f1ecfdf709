/*
 * Shows a three-page swipe guide with a dot indicator, then sends the user to registration or
 * login. Either choice, or swiping to position -1, marks the first run as done and finishes this
 * screen. The three page bitmaps are decoded once in initView and recycled in onDestroy. Pressing
 * back stops the timer action service before leaving.
 */
package com.jalvonex.arena.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.service.TimerUserActionSubmitService;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.view.OnViewChangeListener;
import com.jalvonex.arena.view.PointView;
import com.jalvonex.arena.view.ScrollLayoutGuide;

import java.io.InputStream;

public class GuideActivity extends ActivitySupport implements OnViewChangeListener,View.OnClickListener{

	private ImageView guide_image1,guide_image2,guide_image3;
	private BitmapDrawable mBg1,mBg2,mBg3;
	private TextView iv_login;
	private TextView iv_regist;
	private ScrollLayoutGuide mScrollLayout;
	/**
	 * mCurrentItem is the highlighted page; mAllCount is the number of scroll-layout children,
	 * read in initData.
	 */
	private int mCurrentItem,mAllCount;
	private PointView mGuidePoint;
	private Bitmap mPointCheck,mPointNormal;
	/**
	 * Only indices 0 to 2 are filled, matching the three guide pages.
	 */
	private ImageView[] itemImages = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_guide);
		
		initView();
		initData();
	}

	protected void initView() {
		mScrollLayout = (ScrollLayoutGuide) findViewById(R.id.main_scrollLayout);
		
		guide_image1 = (ImageView) findViewById(R.id.guide_layout1);
		guide_image2 = (ImageView) findViewById(R.id.guide_layout2);
		guide_image3 = (ImageView) findViewById(R.id.guide_layout3);
		
		itemImages = new ImageView[5];
		itemImages[0] = guide_image1;
		itemImages[1] = guide_image2;
		itemImages[2] = guide_image3;
		
		iv_regist = (TextView) findViewById(R.id.iv_regist);
		iv_login = (TextView) findViewById(R.id.iv_login);
		iv_regist.setOnClickListener(this);
		iv_login.setOnClickListener(this);
		
		mGuidePoint = (PointView) findViewById(R.id.guide_point);
		mPointCheck = readBitMap(this,R.drawable.guide_check);
		mPointNormal = readBitMap(this,R.drawable.guide_normal);
		// The indicator is configured for three dots only when both dot bitmaps decoded;
		// readBitMap returns null on failure.
		if(mPointCheck != null && mPointNormal != null){
			mGuidePoint.setNum(mPointNormal,mPointCheck,3);
		}
		initBitmapDrawableData();
	}

	private void initBitmapDrawableData() {
		Bitmap guideBitmap = readBitMap(this, R.drawable.guide1);
		mBg1 = new BitmapDrawable(getResources(), guideBitmap);
		mBg2 = new BitmapDrawable(getResources(),readBitMap(this, R.drawable.guide2));
		mBg3 = new BitmapDrawable(getResources(),readBitMap(this, R.drawable.guide3));
		
		itemImages[0].setImageDrawable(mBg1);
		itemImages[1].setImageDrawable(mBg2);
		itemImages[2].setImageDrawable(mBg3);
	}

	protected void initData() {
		mAllCount  = mScrollLayout.getChildCount();
		mCurrentItem = 0;
		
		mScrollLayout.setOnViewChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_regist:
			addStatistics("141");
			Intent intent=new Intent(GuideActivity.this,RegistActivity.class);
			startActivity(intent);		
			// Clearing the first-run flag before finishing keeps this guide from showing on the
			// next launch.
			changefirststatus();
			finish();
			break;
		case R.id.iv_login:
			addStatistics("140");
			Intent i=new Intent(GuideActivity.this,LoginActivity.class);
			i.putExtra("isFromGuidLogin", true);
			startActivity(i);
			changefirststatus();
			finish();
			break;
		}
	
	}
	private void changefirststatus() {
		spUtil.setIsFirst(false);
	}
 
	@Override
	public void OnViewChange(int position) {
		setcurrentPoint(position);		
	}
	private void setcurrentPoint(int position) {
		// The value -1 from the scroll layout leaves the guide for login, just like the login
		// button but without the extra flag or statistics.
		if (position == -1) {
			Intent intent=new Intent(GuideActivity.this,LoginActivity.class);
			startActivity(intent);
			changefirststatus();
			finish();
		}else if (position >= 0 && position <= mAllCount-1 
				&& mCurrentItem != position) {
			mCurrentItem = position;
			mGuidePoint.setSelectIndex(mCurrentItem);
		}
	}
	
	@Override
	protected void onDestroy() {
		if(mBg1 != null){
			// The view and callback are detached before the bitmap is recycled, so nothing tries
			// to draw a recycled bitmap.
			guide_image1.setImageResource(0);
			mBg1.setCallback(null);
			mBg1.getBitmap().recycle();
			mBg1 = null;
		}
		if(mBg2 != null){
			guide_image2.setImageResource(0);
			mBg2.setCallback(null);
			mBg2.getBitmap().recycle();
			mBg2 = null;
		}
		if(mBg3 != null){
			guide_image3.setImageResource(0);
			mBg3.setCallback(null);
			mBg3.getBitmap().recycle();
			mBg3 = null;
		}
		// Writes buffered log records to file before the activity is torn down.
		MfgLogReportUtils.getInstance().saveLog2File();
		super.onDestroy();
		
	}

	public Bitmap readBitMap(Context context, int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes 32-bit ARGB bitmaps; the purgeable and shareable flags let the system reclaim
        // decoded pixel memory.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        try {
            InputStream is = context.getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } catch (Exception e) {
            // Decode failures are only printed, so callers must handle a null return.
            e.printStackTrace();
        }
        return bitmap;
    }
	/**
	 * 
	 * 重写onBackPressed方法 结束引导页后立即停止定时任务服务 
	 */
	@Override
	public void onBackPressed() {
		Intent serviceIntent = new Intent(this,TimerUserActionSubmitService.class);
		stopService(serviceIntent);
		super.onBackPressed();
	}
}
