/*
 * Binds a list of SquareBean posts to feed rows, each showing the source circle, title, text, up
 * to three square thumbnails, the poster's avatar and name, and a count. getView inflates or
 * reuses a row, stores its child views in the adapter's fields, then fills them. It then calls
 * setImagesFromServer, which reads those same fields, so it must run only after they point at the
 * current row. Tapping the source label logs an action and opens SchoolCircleListActivity for the
 * post's modelId. setData swaps the whole list and refreshes the view.
 */
package com.jalvonex.arena.ui.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.SchoolCircleListActivity;
import com.jalvonex.arena.ui.circle.bean.SquareBean;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputTextView;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 圈子广场的列表item
 */
public class CircleSquareListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference; setData replaces it, and getCount treats null as an empty list.
     */
    private List<SquareBean> mListData;
    /** 每一个item */
    private TextView mChannel;
    private TextView mTitle;
    private FaceInputTextView mDescrip;
    private LinearLayout mImageContainer;
    private ImageView mImageFirst;
    private ImageView mImageSecond;
    private ImageView mImageThird;
    private CircleImageView mIcon;
    private TextView mName;
    private TextView mSupportNumber;

    private Context mContext;
    /**
     * Side length in pixels given to every thumbnail by setImageParams; a value of 0 or less
     * leaves the layout's own size.
     */
    private int mImageWidth;
    /**
     * Read on every image load in setImage to check the Wi-Fi-only image setting.
     */
    private SharePreferenceUtil sharePreferenceUtil;

    public CircleSquareListAdapter(LayoutInflater mInflater, List<SquareBean> mListData, Context mContext, int currentWid) {
        this.mInflater = mInflater;
        this.mListData = mListData;
        this.mContext = mContext;
        this.mImageWidth = currentWid;
        sharePreferenceUtil = new SharePreferenceUtil(MainApplication.getInstance());
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public SquareBean getItem(int position) {
        // Out-of-range positions give null, e.g. position 5 in a 5-item list.
        return mListData != null && mListData.size() > 0 && position >= 0 && position < mListData.size() ? mListData.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.circle_square_list_item, null);
        }
        // The lookups are repeated on every call, reused rows included, so the shared fields
        // always refer to the row being bound now.
        mChannel = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_channel);
        mTitle = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_title);
        mDescrip = (FaceInputTextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_description);
        mImageContainer = (LinearLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.images_container);
        mImageFirst = (ImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.im_first);
        mImageSecond = (ImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.im_second);
        mImageThird = (ImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.im_third);

        mIcon = (CircleImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.circle_icon);
        mName = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.circle_name);
        mSupportNumber = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.circle_support_number);

        final SquareBean square = mListData.get(position);
        // The listener is set again on each bind so it captures this row's square, not the one a
        // reused row showed before.
        mChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MfgLogReportUtils.getInstance().saveActionMsg("37", "4_gc_"+square.modelId, "");
                Intent intent = new Intent(mContext, SchoolCircleListActivity.class);
                intent.putExtra("modelId", square.modelId);
                mContext.startActivity(intent);
            }
        });
        if (square != null) {

            // The label is the R.string.from text followed directly by the model name.
            mChannel.setText(mContext.getResources().getString(R.string.from) + square.modelName);
            mTitle.setText(square.topicTitle);
            mDescrip.setTextContent(square.topicContent);
            setImagesFromServer(convertView, square, square.imageList);

            String iconUrl = StringUtil.BigConvertSmall(StringUtil.replaceSpace(square.userPhoto));
            if (!StringUtil.isEmpty(iconUrl)) {
                // The tag holds the URL last loaded into this view, so a reused row already
                // showing the same avatar is not reloaded.
                if (!iconUrl.equals(mIcon.getTag())) {
                    ImageLoader.getInstance().displayImage(iconUrl, mIcon, ImageLoaderCfg.getHeadOptions());
                    mIcon.setTag(iconUrl);
                }
            } else {
                // Loading null clears any avatar left by a reused row, and the tag is reset so the
                // next non-empty URL always loads.
                ImageLoader.getInstance().displayImage(null, mIcon, ImageLoaderCfg.getHeadOptions());
                mIcon.setTag(null);
            }
            mName.setText(square.topicUserName);
            // The count is turned into a String first; passing an int to setText would be read as
            // a string resource id.
            mSupportNumber.setText(square.topCount+"");
        }
        return convertView;
    }


    /**
     *设置从网络上获取的图片控件大小，并加载显示
     */
    private void setImagesFromServer(View convertView, SquareBean square, List<String> imageList) {
        if (square.isHaveImage) {
            if (imageList != null && imageList.size() > 0) {
                mImageContainer.setVisibility(View.VISIBLE);
                int availLenth;
                // At most three thumbnails are shown; a list of 5 URLs gives availLenth 3 and uses
                // items 0 to 2.
                if (imageList.size() > 3) {
                    availLenth = 3;
                } else {
                    availLenth = imageList.size();
                }
                if (availLenth == 1) {
                    setImageParams(mImageFirst, mImageWidth);
                    setImage(mImageFirst, imageList.get(0));
                    mImageFirst.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the empty slots' space, so the shown
                    // thumbnails keep their positions and size.
                    mImageSecond.setVisibility(View.INVISIBLE);
                    mImageThird.setVisibility(View.INVISIBLE);
                } else if (availLenth == 2) {
                    setImageParams(mImageFirst, mImageWidth);
                    setImageParams(mImageSecond, mImageWidth);
                    setImage(mImageFirst, imageList.get(0));
                    setImage(mImageSecond, imageList.get(1));
                    mImageFirst.setVisibility(View.VISIBLE);
                    mImageSecond.setVisibility(View.VISIBLE);
                    mImageThird.setVisibility(View.INVISIBLE);
                } else if (availLenth == 3) {
                    setImageParams(mImageFirst, mImageWidth);
                    setImageParams(mImageSecond, mImageWidth);
                    setImageParams(mImageThird, mImageWidth);
                    setImage(mImageFirst, imageList.get(0));
                    setImage(mImageSecond, imageList.get(1));
                    setImage(mImageThird, imageList.get(2));
                    mImageFirst.setVisibility(View.VISIBLE);
                    mImageSecond.setVisibility(View.VISIBLE);
                    mImageThird.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Posts without images hide the whole image row, so it takes no space.
            mImageContainer.setVisibility(View.GONE);

        }

    }

    private void setImage(ImageView mImageView, String imageviewUrl) {
        if (mImageView != null && !StringUtil.isEmpty(imageviewUrl)) {
            // With the Wi-Fi-only image setting on and no Wi-Fi, no URL is passed, so nothing is fetched.
            ImageLoader.getInstance().displayImage(sharePreferenceUtil.getIsWifiLoadImage() && !MainApplication.getInstance().wifihasnotifynetwork ? null : StringUtil.replaceSpace(imageviewUrl), mImageView,
                    ImageLoaderCfg.getCircleDetailOptions());
        }
    }

    public void setData(List<SquareBean> mSquareListData) {
        this.mListData = mSquareListData;
        // The new list is held by reference and the attached view redraws from it.
        notifyDataSetChanged();
    }

    /**
     *动态设置imageView的参数
     */
    public void setImageParams(ImageView image, int width) {
        // A null view or a width of 0 or less leaves the current layout parameters untouched.
        if(image != null && width > 0){
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.width = width; 
            params.height = width;
            // FIT_XY stretches each picture to fill the square, so pictures that are not square
            // lose their aspect ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(params);
        }
        
    }
}
