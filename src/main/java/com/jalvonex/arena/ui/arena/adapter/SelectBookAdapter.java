/*
 * Lists the books of one Press, each row showing the book's P_name and a cover image sized to the
 * width and height given at construction. Rows keep a ViewHolder as the view's tag. The cover
 * ImageView's own tag remembers the last URL loaded into it, so showing the same book again in
 * that view does not start another load.
 */
package com.jalvonex.arena.ui.arena.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.Book;
import com.jalvonex.arena.ui.arena.bean.Press;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SelectBookAdapter extends BaseAdapter {
    /**
     * Replaced only when the constructor receives a non-null press, so getCount always has a Press
     * to read.
     */
    private Press mPress = new Press();
    private Context mContext;
    private int laywidth;
    private int layheight;

    public SelectBookAdapter(Context context, Press press, int laywidth,
                             int layheight) {
        if (press != null)
            mPress = press;
        this.mContext = context;
        this.laywidth = laywidth;
        this.layheight = layheight;
    }

    @Override
    public int getCount() {
        return mPress.bookList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so rows are identified by position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call, but it is swapped for the tagged one when a view is
        // recycled.
        ViewHolder mHolder = new ViewHolder();
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.setting_alter_teaching_lv_item, null);
            mHolder.iv_book_lv_image = (ImageView) convertView
                    .findViewById(R.id.iv_book_lv_image);
            mHolder.tv_teaching_name = (TextView) convertView
                    .findViewById(R.id.tv_teaching_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Book book = mPress.bookList.get(position);
        String iconUrl = book.P_pic;
        // An empty URL skips loading and leaves the view's image and tag as they were.
        if (!StringUtil.isEmpty(iconUrl)) {
            // Compares against the URL stored in the tag below, so a row whose image view last
            // loaded this same cover is not reloaded.
            if (!iconUrl.equals(mHolder.iv_book_lv_image.getTag())) {
                ImageLoader.getInstance().displayImage(
                        StringUtil.BigConvertSmall(StringUtil.replaceSpace(book.P_pic)),
                        mHolder.iv_book_lv_image,
                        ImageLoaderCfg.getBookOptions());
                mHolder.iv_book_lv_image.setTag(iconUrl);
            }

        }
        mHolder.tv_teaching_name.setText(book.P_name);
        // The size from the constructor is applied again on every bind, recycled rows included.
        ViewGroup.LayoutParams layoutParams = mHolder.iv_book_lv_image.getLayoutParams();
        layoutParams.width = laywidth;
        layoutParams.height = layheight;
        mHolder.iv_book_lv_image.setLayoutParams(layoutParams);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_book_lv_image;
        TextView tv_teaching_name;
    }

}
