/*
 * Holds an activity, a result bean, the answered questions and a chapter so that its two methods
 * can leave the current screen: one opens the QR introduction screen, the other hands all three
 * values to the second prize result screen and finishes the activity.
 */
package com.jalvonex.arena.ui.canpoint;

import android.app.Activity;
import android.content.Intent;

import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.ui.canpoint.bean.CPChapter;
import com.jalvonex.arena.ui.canpoint.bean.SceneToResult;

import java.util.ArrayList;

public class JavaScriptinterface {

	Activity mActivity;
	SceneToResult mResult;
	ArrayList<WrongQues> quesList;
	CPChapter mChapter;

	public JavaScriptinterface(Activity mActivity,SceneToResult mResult,ArrayList<WrongQues> quesList,CPChapter mChapter) {
		this.mActivity = mActivity;
		this.mResult=mResult;
		this.quesList=quesList;
		this.mChapter=mChapter;
	}

	/**
	 * Only the screen is opened here; none of the held data is passed.
	 */
	public void BeginScan() {
		Intent intent = new Intent(mActivity, QPIntroduceQRActivity.class);
		mActivity.startActivity(intent);
	}
	
	public void BeginGetLottery() {
		Intent intent = new Intent(mActivity, QPPrizeResult2Activity.class);
		intent.putExtra("resultBean", mResult);
		intent.putExtra("quesList", quesList);
		intent.putExtra("mChapter", mChapter);
		mActivity.startActivity(intent);
		// Finishing the given activity means returning from the prize screen does not come back to
		// it.
		mActivity.finish();
	}
}
