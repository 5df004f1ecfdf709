/*
 * Renders a mention tag as an image. A bold, black, single-line TextView showing "@name: " is
 * measured, laid out and drawn into a bitmap, which getDrawable returns as a BitmapDrawable. The
 * user id and name come from a BlogReplyBean or are passed in, and getDrawable overwrites both
 * before drawing. The font size is held in dp and converted to pixels whenever it is applied.
 */
package com.jalvonex.arena.ui.circle.publish.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.arena.ui.circle.bean.BlogReplyBean;
import com.jalvonex.arena.ui.circle.publish.util.DisplayUtil;

/**
 * 描述：艾特label 标签
 */
public class LabelView extends TextView {
    private String uID;
    private String uName;
    /**
     * Default size in dp, converted to pixels by init and setFontSize.
     */
    private int fontSize = 54;
    private BlogReplyBean replyBean;

    public LabelView(Context context) {
        super(context);
        init(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LabelView(Context context, BlogReplyBean replyBean) {
        super(context);
        this.replyBean = replyBean;
        // Concatenating with an empty string turns the reply user id into text.
        this.uID = "" + replyBean.P_ReplyUserId;
        this.uName = replyBean.P_ReplyUserName;
        init(context);
    }

    /***
     * 构造一个固定字体大小的LabelView
     *
     * @param context
     * @param replyBean
     * @param fontSize
     */
    public LabelView(Context context, BlogReplyBean replyBean, int fontSize) {
        super(context);
        this.replyBean = replyBean;
        this.uID = "" + replyBean.P_ReplyUserId;
        this.uName = replyBean.P_ReplyUserName;
        this.fontSize = fontSize;
        init(context);
    }

    public LabelView(Context context, String uID, String uName, int fontSize) {
        super(context);
        this.uID = uID;
        this.uName = uName;
        this.fontSize = fontSize;
        init(context);
    }

    private void init(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setVisibility(View.VISIBLE);
        setBackgroundColor(Color.TRANSPARENT);
        TextPaint tp = getPaint();
        tp.setFakeBoldText(true);
        // At most 8 ems wide; longer names are cut in the middle with an ellipsis, which also
        // bounds the bitmap width.
        setMaxEms(8);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setTextColor(Color.BLACK);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dip2px(context, fontSize));

    }

    /**
     * 利用缓存将view转换为bitmap
     *
     * @param view
     * @return bitmap of view
     */
    private Bitmap convertViewToBitmap(View view) {

        // UNSPECIFIED specs let the text take its natural size, so the view can be drawn without
        // being placed in a parent layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The drawing cache is rebuilt and freed by this view, so a copy of its bitmap is
        // returned for any drawable made from it.
        view.buildDrawingCache();

        Bitmap bitmap = view.getDrawingCache();
        return bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
    }

    public Drawable getDrawable() {
        // With no stored name, the label's current text is used as the name.
        if (TextUtils.isEmpty(uName)) {
            uName = this.getText().toString();
        }
        return getDrawable(uID, uName);
    }

    public Drawable getDrawable(String uID, String lableName) {
        this.uID = uID;
        this.uName = lableName;
        // The text is set before drawing, so the bitmap shows this name.
        this.setText("@" + lableName + ": ");
        Bitmap bit = convertViewToBitmap(this);
        return new BitmapDrawable(bit);

    }

    public void recycle() {
        // Hides the view and releases its drawing cache.
        setVisibility(View.GONE);
        destroyDrawingCache();
        setDrawingCacheEnabled(false);
    }

    public String getuID() {
        return uID;
    }

    public void setuID(String uID) {
        this.uID = uID;
    }

    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Stores the dp size and applies it at once as pixels.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dip2px(getContext(), fontSize));
    }

    public BlogReplyBean getReplyBean() {
        return replyBean;
    }
}
