/*
 * Shows a paged emoji picker. setFacePaneData turns the icon names and resource names into two
 * index-aligned lists. getListView cuts those lists into pages of 20 icons plus a trailing delete
 * icon, with one GridView per page. setViewPagerData then hands the pages to the ViewPager and
 * rebuilds one indicator dot per page. Page changes update the dots and the shared currentPage
 * field, which each grid's click handler uses to turn a cell position into an index in the name
 * list, reporting either that icon's name or a delete to the listener.
 */
package com.jalvonex.arena.ui.circle.publish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.publish.adapter.FacePanelQQGridViewAdapter;
import com.jalvonex.arena.ui.circle.publish.adapter.FaceViewPagerAdapter;
import com.jalvonex.arena.ui.circle.publish.callback.OnFaceIconClickListener;
import com.jalvonex.arena.ui.circle.publish.util.DisplayUtil;
import com.jalvonex.arena.ui.circle.publish.util.FaceUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：自定义QQ面板，包括1个ViewPager，ViewPager下是指示器
 */

public class FacePanelQQ extends LinearLayout {
    /**
     * May stay null, in which case grid clicks are ignored.
     */
    private OnFaceIconClickListener mOnFaceIconClickListener;

    /**
     * Index of the page now shown; set in onPageSelected and read by every grid's click handler to
     * map a cell to a list index.
     */
    private int currentPage = 0;
    /**
     * Page count, computed in getListView; initIndicatorView and updataIndicatorIndex size their
     * loops by it, so it must be set before either runs.
     */
    private int pageNumber;
    // 每一页的数量
    private int pageCount = 21;
    // 空出一个显示表情删除按钮
    private int pageCountFact = pageCount - 1;

    private Context context;
    private LayoutInflater mInflater;

    private ViewPager viewPager;
    private LinearLayout indicator;

    /**
     * Resource ids from FaceUtil.getResourceId, kept index-aligned with facePanelIconNameList so
     * one index finds both an icon's image and its name.
     */
    private List<Integer> facePanelIconUriList;
    private List<String> facePanelIconNameList;

    /**
     * One dot per page; the dot at the selected index shows input_dot_enable and the rest show
     * input_dot_disable.
     */
    private ImageView[] faceSports;

    public FacePanelQQ(Context context) {
        super(context);
        this.init(context);
    }

    public FacePanelQQ(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    @SuppressLint("NewApi")
    public FacePanelQQ(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /***
     * @param context
     */
    @SuppressLint("InflateParams")
    private void init(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Inflated without a parent and then added to this layout, so the inflated root's own
        // layout params are not applied.
        View facePanelLayout = mInflater.inflate(R.layout.circle_publish_widget_face_panel_layout, null);
        this.viewPager = (ViewPager) facePanelLayout.findViewById(R.id.face_panel_vp_face);
        this.indicator = (LinearLayout) facePanelLayout.findViewById(R.id.face_panel_ll_face_spot_container);
        addView(facePanelLayout);

        currentPage = 0;
        // Keeps the dots and currentPage in step with the page the user swipes to.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updataIndicatorIndex(position);//根据当前的Page索引，更新指示器的状态
                currentPage = position;
                if (viewPager.getChildAt(0) != null) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /***
     * 设置面板表情数据源
     *
     * @param facePanelIconUri
     * @param facePanelIconName
     */
    public void setFacePaneData(String[] facePanelIconUri, String[] facePanelIconName) {
        // Both lists are rebuilt on each call, so earlier data is dropped.
        this.facePanelIconUriList = new LinkedList<Integer>();
        this.facePanelIconNameList = new LinkedList<String>();
        // With no resource-name array, ids are looked up by the names qq_0, qq_1 and so on, in
        // step with the name list; otherwise facePanelIconUri[i] is used and must be at least as
        // long as the name array.
        boolean isQQState = false;
        if (facePanelIconUri == null || facePanelIconUri.length == 0) {
            isQQState = true;
        }
        // The name array sets the icon count and must not be null.
        for (int i = 0, size = facePanelIconName.length; i < size; i++) {
            this.facePanelIconNameList.add(facePanelIconName[i]);
            if (isQQState) {
                this.facePanelIconUriList.add(FaceUtil.getResourceId("qq_" + i));
            } else {
                this.facePanelIconUriList.add(FaceUtil.getResourceId(facePanelIconUri[i]));
            }
        }
        // getListView runs as the argument, so pageNumber is set before setViewPagerData builds
        // the dots.
        setViewPagerData(getListView());
    }

    /**
     * 设置ViewPager数据
     *
     * @param views
     */
    private void setViewPagerData(List<View> views) {
        FaceViewPagerAdapter vpAdapter = new FaceViewPagerAdapter(viewPager);
        vpAdapter.setData(views);
        viewPager.setCurrentItem(currentPage);
        initIndicatorView();
    }

    /**
     * 初始化指示器视图
     */
    private void initIndicatorView() {
        // Old dots are discarded; the array and the container are rebuilt for the new page count.
        faceSports = new ImageView[pageNumber];
        indicator.removeAllViews();
        for (int i = 0; i < pageNumber; i++) {
            faceSports[i] = new ImageView(context);
            // Dot 0 is drawn enabled here; later selections go through updataIndicatorIndex.
            if (i == 0) {
                faceSports[i].setImageResource(R.drawable.input_dot_enable);
            } else {
                faceSports[i].setImageResource(R.drawable.input_dot_disable);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            int marginHorizontal = DisplayUtil.dip2px(context, 16);
            // Every dot gets a 16dp left margin; only the last one also gets a 16dp right margin.
            if (i == pageNumber - 1) { // 最后一个指示器加右边距
                layoutParams.rightMargin = marginHorizontal;
            }
            layoutParams.leftMargin = marginHorizontal;
            indicator.addView(faceSports[i], layoutParams);
        }
    }

    /**
     * 更新指示器状态
     *
     * @param seletedIndex
     */
    private void updataIndicatorIndex(int seletedIndex) {
        for (int i = 0; i < pageNumber; i++) {
            if (seletedIndex == i) {
                faceSports[i].setImageResource(R.drawable.input_dot_enable);
            } else {
                faceSports[i].setImageResource(R.drawable.input_dot_disable);
            }
        }
    }

    /**
     * 获得ViewPager的ListView集合
     *
     * @return
     */
    private List<View> getListView() {
        List<View> views = new ArrayList<>();
        int size = this.facePanelIconNameList.size();
        // Example: 45 icons at 20 per page gives ceil(2.25) = 3 pages.
        pageNumber = (int) Math.ceil(size / (double) pageCountFact);// 计算页数
        for (int i = 0; i < pageNumber; i++) {
            int startIndex = i * pageCountFact;
            int endIndex = (i + 1) * pageCountFact;
            // Clamps the last page's end: for 45 icons, page 2 runs from 40 to 60, clamped to 45,
            // giving 5 icons.
            if (endIndex + 1 > size) {// 防止越界
                endIndex = size;
            }
            View view = mInflater.inflate(R.layout.circle_publish_widget_face_viewpager_gridview_qq, null);
            GridView gridView = (GridView) view.findViewById(R.id.face_gridview);
            FacePanelQQGridViewAdapter gAdapter = new FacePanelQQGridViewAdapter(this.context, gridView);
            // Copied into a new list so the appended delete id does not change the shared id list.
            List<Integer> dataList = new ArrayList<>(facePanelIconUriList.subList(startIndex, endIndex));
            // Each page ends with the delete icon, at cell 20 on a full page or right after the
            // last icon on a short one.
            dataList.add(FaceUtil.deleteQQ);
            gAdapter.setData(dataList);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mOnFaceIconClickListener != null) {
                        // A cell is the delete icon when it is cell 20 of a full page, or when its
                        // global index currentPage*20+position equals the icon count; for example,
                        // on page 2 of 45 icons, cell 5 gives 45 and deletes. Any other cell
                        // reports the name at that global index.
                        if ((position != 0 && position % pageCountFact == 0) || (currentPage * pageCountFact + position == facePanelIconNameList.size())) {
                            mOnFaceIconClickListener.onFaceIconDelete();
                        } else
                            mOnFaceIconClickListener.onFaceIconClick(facePanelIconNameList.get(currentPage * pageCountFact + position));
                    }
                }
            });
            views.add(view);
        }
        return views;
    }

    /**
     * 设置表情监听
     *
     * @param mOnFaceIconClickListener
     */
    public void setOnFaceIconClickListener(OnFaceIconClickListener mOnFaceIconClickListener) {
        this.mOnFaceIconClickListener = mOnFaceIconClickListener;
    }
}
