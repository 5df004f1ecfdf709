/*
 * Lays out a grid of ImageViews, one per data item, at absolute x/y positions with hNumber columns
 * and fixed gaps between cells. Cell width is the measured width, less padding and gaps, divided
 * among the columns, and is recomputed in every onLayout; cell height is fixed from the first
 * computed width. setListData defers placement until a layout pass has run plus 300 ms, while
 * updataListData places cells at once using the sizes already computed. After each ImageView is
 * added, OncallbackData receives it with its item, its index and the item count so the caller can
 * fill it.
 */
package com.jalvonex.arena.ui.circle.publish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jalvonex.arena.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述：平均布局
 * 使用方法:在XML中增加 layout_width="fill_parent" 属性与padding值
 * 或者在代码中如：setPadding(0, 18, 0, 0); 设置此View的缩进值
 *
 * @param <T>:注:此类的泛型不能是基本数据类型！
 */
@SuppressWarnings("unused")
public class MeanDeployLayout<T> extends AbsoluteLayout {

    /**
     * Columns per row; the two-argument constructor can replace this default from attributes, and
     * updataLayoutParameter can change it later.
     */
    private int hNumber = 3;//水平个数
    private int hspacing = 5;//水平间距
    private int vspacing = 12;//垂直间距

    /**
     * Cell width in pixels from measuredValue; zero until the first layout.
     */
    private int vWidth;//view的默认宽
    private int vHeight;//view的默认高
    private int lWidth;//view最终可用的宽

    private Context context;

    private List<T> imageUrls;//数据源
    private OncallbackData<T> mOncallbackData;
    private boolean isReverse;

    public MeanDeployLayout(Context context) {
        super(context);
        init(context);
    }

    public MeanDeployLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indexes 0, 1 and 2 of view_parameter give the column count and the horizontal
        // and vertical spacing; getDimension returns pixels, truncated to int. The three-argument
        // constructor reads no attributes.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.view_parameter);
        hNumber = ta.getInt(0, hNumber);
        hspacing = (int) ta.getDimension(1, hspacing);
        vspacing = (int) ta.getDimension(2, vspacing);
        ta.recycle();
        init(context);
    }

    @SuppressLint("NewApi")
    public MeanDeployLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    public void updataLayoutParameter(int hNumber, int hspacing, int vspacing) {
        this.hNumber = hNumber;
        this.hspacing = hspacing;
        // The vspacing argument sets the vertical gap between rows.
        this.vspacing = vspacing;
        //重新调整一下控件的宽高与间距
        measuredValue();
    }

    /**
     * 设置图片控件
     *
     * @param imageUrl 数据源
     */

    public void setListData(List<T> imageUrl) {
        // Null or empty input is ignored, leaving the current cells in place.
        if (imageUrl == null || imageUrl.size() == 0)
            return;
        if (imageUrls == null)
            imageUrls = new ArrayList<T>();
        // The caller's list is copied, so later changes to it do not affect the grid.
        imageUrls.clear();
        imageUrls.addAll(imageUrl);
        removeAllViews();
        // The listener stays registered, so every later layout pass schedules the check again; the
        // child-count guard stops a second arrangement once all cells exist.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The delay lets onLayout compute cell sizes before arrange uses them.
                        MeanDeployLayout.this.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getChildCount() < imageUrls.size()) {
                                            arrange();
                                        }
                                    }
                                }, 300);
                    }
                });
    }

    public void updataListData(List<T> imageUrl) {
        if (imageUrl == null || imageUrl.size() == 0)
            return;
        if (imageUrls == null)
            imageUrls = new ArrayList<T>();
        imageUrls.clear();
        imageUrls.addAll(imageUrl);
        removeAllViews();
        // Right after removeAllViews this holds for any non-empty list, so cells are placed
        // immediately with the last computed sizes.
        if (getChildCount() < imageUrls.size()) {
            arrange();
        }
    }

    /**
     * 排列图片位置
     */
    private void arrange() {
        // Reverses the stored copy in place before placing, so the callback receives items in
        // reversed order.
        if (isReverse) {
            Collections.reverse(imageUrls);
        }
        ImageView view;
        int k = 0;
        LayoutParams lp;
        int size = imageUrls.size();
        for (T url : imageUrls) {
            lp = new LayoutParams(0, 0, 0, 0);
            lp.width = vWidth;
            lp.height = vHeight;
            view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if ((k / hNumber) > 0) {//需要在垂直方向换行
                // Example with 107 px cells and a 12 px vertical gap: item 4 is in row 4 / 3 = 1,
                // so y = 1 * (12 + 107) = 119.
                lp.y = (k / hNumber) * (vspacing + vHeight);
            }
            // Same item, column 4 % 3 = 1: x = 1 * (5 + 107) = 112 with a 5 px horizontal gap.
            lp.x = (k % hNumber) * (hspacing + vWidth);
            addView(view, lp);

            if (mOncallbackData != null) {
                mOncallbackData.back(view, url, k, size);
            }
            k++;
        }
    }

    /**
     * Example: 330 px measured, no padding, 3 columns and a 5 px gap give 330 - 2*5 = 320, and
     * ceil(320 / 3) = 107 px per cell.
     */
    private void measuredValue() {
        //计算出水平方向可分配的宽度
        lWidth = getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight();
        lWidth -= hspacing * (hNumber - 1);
        //计算出单个view的可用宽度
        vWidth = (int) Math.ceil(lWidth / (double) hNumber);
        // Items stay square, taking their height from the first measured width.
        if (vHeight == 0) {
            vHeight = vWidth;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs after each layout so the cell width follows width changes; cells already placed
        // keep their old size.
        super.onLayout(changed, l, t, r, b);
        measuredValue();
    }

    public interface OncallbackData<T> {
        void back(ImageView view, T item, int index, int length);
    }

    public void setOncallbackData(OncallbackData<T> oncallbackData) {
        this.mOncallbackData = oncallbackData;
    }

    public boolean isReverse() {
        return isReverse;
    }

    /**
     * Takes effect at the next arrange.
     */
    public void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }
}
