package com.jalvonex.arena.view;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.jalvonex.arena.MainApplication;

/**
 * Shows only one toast at a time and cancels each one 1000 ms after it is shown.
 */
public class WarnToast {

	private static MyCustomToast mToast = null;
	/**
	 * Handler is created when the class loads and uses that thread's Looper, so the class must
	 * first load on a thread that has one.
	 */
	private static Handler mHandler = new Handler();
	private static Runnable r = new Runnable() {

		public void run() {
			// Cancels whichever toast mToast points to when the task runs, which is always the
			// latest.
			mToast.cancel();
		}
	};

	/**
	 * show a toast for error
	 * @param mContext
	 * @param resId
	 * @param duration
	 */
	public static void showErrorToast(Context mContext, int resId, int duration) {
		// A null context shows nothing.
		if (mContext != null) {
			showErrorToast(mContext.getApplicationContext(), mContext
					.getApplicationContext().getResources().getString(resId), duration);
		}
	}

	/**
	 * show a toast for error
	 * @param mContext
	 * @param text
	 * @param duration
	 */
	public static void showErrorToast(Context mContext, String text,
			int duration) {

		if (mToast != null) {
			mToast.cancel();
		}

		/** 取消原先的在执行的取消操作 **/
		mHandler.removeCallbacks(r);

		// Built with the application context, so the toast does not hold on to the caller's
		// context.
		mToast = MyCustomToast.makeErrorText(MainApplication.getInstance()
				.getApplicationContext(), text, Toast.LENGTH_SHORT);

		/** 启动Toast的取消任务 **/
		mHandler.postDelayed(r, 1000);
		mToast.show();
	}

	public static void showRightToast(Context mContext, String text,
			int duration) {

		if (mToast != null) {
			mToast.cancel();
		}

		/** 取消原先的在执行的取消操作 **/
		mHandler.removeCallbacks(r);

		mToast = MyCustomToast.makeRightText(MainApplication.getInstance()
				.getApplicationContext(), text, Toast.LENGTH_SHORT);

		/** 启动Toast的取消任务 **/
		mHandler.postDelayed(r, 1000);
		mToast.show();
	}
	
	/**
	 * show a toast for right
	 * @param mContext
	 * @param resId
	 * @param duration
	 */
	public static void showRightToast(Context mContext, int resId, int duration) {
		if (mContext != null) {
			showRightToast(mContext.getApplicationContext(), mContext
					.getApplicationContext().getResources().getString(resId), duration);
		}
	}
	
	
	/**
	 * Make a toast with an image
	 * @param mContext
	 * @param lengthShort
	 * @param type 10:点亮10分满分  11:新纪录弹图 12:新纪录排名弹图
	 */
	public static void makeImage(Context mContext, int lengthShort, int type) {
		if (mToast != null) {
			mToast.cancel();
		}

		/** 取消原先的在执行的取消操作 **/
		mHandler.removeCallbacks(r);

		mToast = MyCustomToast.makeImage(MainApplication.getInstance()
				.getApplicationContext(), Toast.LENGTH_SHORT, type);

		/** 启动Toast的取消任务 **/
		mHandler.postDelayed(r, 1000);
		mToast.show();
	}
	
    public static void cancel(){
        if(mToast != null){
            mToast.cancel();
        }
    }

	
	
}
