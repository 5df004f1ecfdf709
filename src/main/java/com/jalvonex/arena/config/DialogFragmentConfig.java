/*
 * Shows the app's modal dialogs through a helper bound to one Context. Each show method builds its
 * dialog through that dialog's static factory, opens a transaction on the context's support
 * fragment manager, and shows the dialog under a fixed tag. The context must be a FragmentActivity
 * because every method casts it. A null context makes every show method do nothing.
 */
package com.jalvonex.arena.config;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.jalvonex.arena.dialogfragment.GetGiftDialogFregment;
import com.jalvonex.arena.dialogfragment.QuesationDescribeDialogFragment;
import com.jalvonex.arena.dialogfragment.RecoveryQuesationDialogFragment;
import com.jalvonex.arena.dialogfragment.SelectPropsDialogFragment;
import com.jalvonex.arena.dialogfragment.ShareDialogFragment;
import com.jalvonex.arena.dialogfragment.SigninDialogFragment;
import com.jalvonex.arena.dialogfragment.ValidateDialogFragment;
import com.jalvonex.arena.ui.arena.bean.PropsInfoBean;
import com.jalvonex.arena.ui.arena.bean.ShareCepingBean;
import com.jalvonex.arena.ui.circle.report.BlogReportDialogFragment1;

import java.util.List;

public class DialogFragmentConfig {

    /**
     * Held for the helper's whole life. When it is null, each show method returns without showing
     * anything. When it is not a FragmentActivity, each show method throws ClassCastException at
     * the cast.
     */
    private Context mContext = null;

    private DialogFragmentConfig(Context context) {
        mContext = context;
    }

    /**
     * The constructor is private, so instances come only from here. Nothing is cached, and each
     * call returns a new helper around the given context.
     */
    public static DialogFragmentConfig newInstance(Context context) {
        DialogFragmentConfig dc = new DialogFragmentConfig(context);
        return dc;
    }

    public void showValidationDialog() {
        if (mContext != null) {
            ValidateDialogFragment vdf = ValidateDialogFragment.newInstance();
            // DialogFragment.show(FragmentTransaction, String) adds the fragment and commits the
            // transaction itself, so no separate commit follows.
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
            vdf.show(ft, "ValidationDialog");
        }
    }
    public void showRecoveryQuesationDialog(int title, int resId) {
        if (mContext != null) {
        	RecoveryQuesationDialogFragment rqdf = RecoveryQuesationDialogFragment.newInstance(title, resId);
        	// Only this method sets cancelability explicitly. The other dialogs keep whatever
        	// their own fragment sets.
        	rqdf.setCancelable(true);
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
            rqdf.show(ft, "RecoveryQuesationDialog");
        }
    }
    public void showGetGiftDialog(int rewardContent, String mdandexpContent, String rewardType) {
        if (mContext != null) {
        	GetGiftDialogFregment gdf = GetGiftDialogFregment.newInstance(rewardContent,mdandexpContent,rewardType);
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
            gdf.show(ft, "GetGiftDialog");
        }
    }
    public void showQuesationDescrebeDialog() {
        if (mContext != null) {
        	QuesationDescribeDialogFragment qddf = QuesationDescribeDialogFragment.newInstance();
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
             qddf.show(ft, "QuesationDescribeDialog");
        }
    }
    
    public void showShareDialog(int shareType,ShareCepingBean bean,String roomId) {
        if (mContext != null) {
        	ShareDialogFragment sdf = ShareDialogFragment.newInstance(shareType, bean, roomId);
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
             sdf.show(ft, "ShareDialog");
        }
    }
    /**
     * The list is handed to the factory as the same reference, with no copy or null check here.
     */
    public void showSelectPropsDialog(List<PropsInfoBean> list) {
        if (mContext != null) {
        	SelectPropsDialogFragment spdf = SelectPropsDialogFragment.newInstance(list);
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
             spdf.show(ft, "SelectPropsDialog");
        }
    }
    public void showSigninDialog(String userID) {
        if (mContext != null) {
        	SigninDialogFragment sdf = SigninDialogFragment.newInstance(userID);
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
             sdf.show(ft, "SigninDialog");
        }
    }
    
    /**
     * This is the only method that passes a FragmentActivity into the dialog. That activity is
     * separate from mContext, which still supplies the fragment manager.
     */
    public void showBlogReportDialogFragment(int title, int resId, FragmentActivity mFragmentActivity1, int type, boolean isReported) {
        if (mContext != null) {
        	BlogReportDialogFragment1 sdf = BlogReportDialogFragment1.newInstance(title, resId, mFragmentActivity1, type, isReported);
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
             // Uses the same tag string as showSigninDialog, so a
             // findFragmentByTag("SigninDialog") lookup may return either dialog.
             sdf.show(ft, "SigninDialog");
        }
    }
}
