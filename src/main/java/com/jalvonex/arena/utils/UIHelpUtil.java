/*
 * Starts the circle-module screens through Intents and builds dialogs in the no-box style. Extra
 * keys such as "MODEL_ID", "PhotoBean", "CurrentPage" and "isDeleteState" are the contract with
 * the receiving activities and must match what they read. Both photo-browse launchers add an
 * "activityName" extra only when the caller is PublishTopicActivity or BlogsActivity, in that
 * order. The dialog builders return dialogs with their content set but not shown, so the caller
 * must call show().
 */
package com.jalvonex.arena.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.ui.circle.bean.PhotoBean;
import com.jalvonex.arena.ui.circle.publish.PublishTopicActivity;
import com.jalvonex.arena.ui.circle.publish.help.PhotoBrowseActivity;
import com.jalvonex.arena.ui.circle.publish.view.DialogNoBox;

import java.io.Serializable;
import java.util.List;

public class UIHelpUtil {

    /**
     * 跳转到发表话题的activity
     *
     * @param context  上下文
     * @param MODEL_ID 模块ID
     */
    public static void goPublishTopicActivity(Context context, String MODEL_ID) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so the context passed in should be an Activity.
        Intent intent = new Intent(context, PublishTopicActivity.class);
        intent.putExtra("MODEL_ID", MODEL_ID); // 模块来源
        context.startActivity(intent);
    }

    /**
     * 直接发表话题
     *
     * @param activity        上下文
     * @param MODEL_ID        模块id
     * @param requestCode     请求码
     * @param action_position 当前的item的处理，可为空
     */
    public static void goPublishTopicActivity(Activity activity, String MODEL_ID, int requestCode, String action_position) {
        Intent intent = new Intent(activity, PublishTopicActivity.class);
        intent.putExtra("MODEL_ID", MODEL_ID); // 模块来源
        // action_position may be null and is passed as-is; the result comes back to the caller's
        // onActivityResult under requestCode.
        intent.putExtra("action_position", action_position);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * @param context        上下文
     * @param imagesUri      图片路径Uri
     * @param currentPage    当前页码
     * @param title          title  PhotoBrowseActivity
     * @param isDeleteState  是否可以删除
     * @param isIndicatorState
     * @param isTitleBackgroud
     * @param requstCode
     */
    public static void goPhotoBrowseActivity(Activity context, List<PhotoBean> imagesUri, int currentPage, String title, boolean isDeleteState, boolean isIndicatorState, boolean isTitleBackgroud, int requstCode) {
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        // The cast throws ClassCastException for a List implementation that is not Serializable,
        // for example a subList view; ArrayList passes.
        intent.putExtra("PhotoBean", (Serializable) imagesUri);// 图片路径Uri
        intent.putExtra("CurrentPage", currentPage);// 当前页码
        intent.putExtra("title", title);// title
        intent.putExtra("isDeleteState", isDeleteState);// 是否可以删除
        intent.putExtra("isIndicatorState", isIndicatorState);// 标签状态
        intent.putExtra("isTitleBackgroud", isTitleBackgroud);// 标题背景状态
        if (context instanceof PublishTopicActivity) {
            intent.putExtra("activityName", PublishTopicActivity.class.getName());
        }
        context.startActivityForResult(intent, requstCode);
    }

    /**
     * Casts context to Activity at the end, so a non-Activity context throws ClassCastException;
     * unlike the other overload, the request code is fixed at 1001.
     */
    public static void goPhotoBrowseActivity(Context context, boolean isFromBlog, List<PhotoBean> imagesUri, int currentPage, String title, boolean isDeleteState, boolean isIndicatorState, boolean isTitleBackgroud) {
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        intent.putExtra("PhotoBean", (Serializable) imagesUri);// 图片路径Uri
        intent.putExtra("CurrentPage", currentPage);// 当前页码
        intent.putExtra("title", title);// title
        intent.putExtra("isFromBlog", isFromBlog);
        intent.putExtra("isDeleteState", isDeleteState);// 是否可以删除
        intent.putExtra("isIndicatorState", isIndicatorState);// 标签状态
        intent.putExtra("isTitleBackgroud", isTitleBackgroud);// 标题背景状态
        if (context instanceof BlogsActivity) {
            intent.putExtra("activityName", BlogsActivity.class.getName());
        }
        ((Activity) context).startActivityForResult(intent, 1001);
    }

    public static Dialog initBottomDialog(Context context, View bottomLayout) {

        Dialog dlg = new Dialog(context, R.style.style_dialog_no_box);
        // 横向填孔dialog窗口
        bottomLayout.setMinimumWidth(10000);
        // 获取Window对象，设置dialog出现在屏幕底部，刚好填满慢屏幕
        Window window = dlg.getWindow();
        // lp is the window's own attributes object; after gravity BOTTOM with x 0 and a large
        // negative y is set, onWindowAttributesChanged pushes it so the dialog sits on the bottom
        // edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Touching outside the dialog dismisses it.
        dlg.setCanceledOnTouchOutside(true);

        dlg.setContentView(bottomLayout);

        return dlg;
    }

    public static Dialog goDialogView(Context context, View view) {
        // Uses DialogNoBox with the same style.
        Dialog alertDialog = new DialogNoBox(context, R.style.style_dialog_no_box);
        alertDialog.setContentView(view);

        return alertDialog;
    }
}
