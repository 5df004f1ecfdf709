package com.jalvonex.arena.ui.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputTextView;
import com.jalvonex.arena.ui.msg.bean.MessageSummary;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 消息模块
 */
public class SummaryAdapter extends BaseAdapter {
    /**
     * Row views are held in fields and rebound on every getView, so setAdaterData and its helpers
     * may only run inside getView, on the UI thread.
     */
    private TextView tv_friend_name;
    private FaceInputTextView tv_msg_content;
    private TextView tv_msg_date;
    private TextView tv_msg_num;
    private CircleImageView summary_iv_header;
    private View line;
    private ImageView iv_msg_new;

    private List<MessageSummary> mSummaries = new ArrayList<MessageSummary>();// 消息队列
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private MessageSummary itemData;

    public SummaryAdapter(Context context, LayoutInflater layInflater,
                          List<MessageSummary> list) {
        this.mContext = context;
        this.mLayoutInflater = layInflater;
        // The list is kept by reference; dedup in notifyDataSetChanged rewrites the caller's list
        // in place.
        this.mSummaries = list;
    }

    @Override
    public void notifyDataSetChanged() {
        // 去重
        List<MessageSummary> newList = removeDuplicateWithOrder(mSummaries);
        // Clearing and refilling the same list keeps outside references valid; this throws if the
        // list is unmodifiable.
        mSummaries.clear();
        mSummaries.addAll(newList);
        super.notifyDataSetChanged();
    }

    // 删除ArrayList中重复元素，保持顺序
    public List<MessageSummary> removeDuplicateWithOrder(List<MessageSummary> list) {
        Set<MessageSummary> set = new HashSet<MessageSummary>();
        List<MessageSummary> newList = new ArrayList<MessageSummary>();
        for (Iterator<MessageSummary> iter = list.iterator(); iter.hasNext(); ) {
            MessageSummary element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

    @Override
    public int getCount() {
        return mSummaries == null ? 0 : mSummaries.size();
    }

    @Override
    public MessageSummary getItem(int position) {
        return (mSummaries != null && mSummaries.size() > 0 && position >= 0 && position < mSummaries
                .size()) ? mSummaries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_msg_summary_layout, null);
        }

        // ViewHolderUtils looks the view up and keeps it per convertView, so recycled rows skip
        // repeated findViewById.
        summary_iv_header = (CircleImageView) ViewHolderUtils.getViewHolderView(convertView,
                R.id.summary_iv_header);
        tv_friend_name = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_friend_name);
        tv_msg_content = (FaceInputTextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_msg_content);
        tv_msg_date = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_msg_date);
        tv_msg_num = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_msg_num);
        line = ViewHolderUtils.getViewHolderView(convertView, R.id.line);
        iv_msg_new = (ImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.iv_msg_new);
        itemData = mSummaries.get(position);

        if (itemData != null) {
            setAdaterData();
        }

        // The separator is hidden on the last row only; INVISIBLE keeps the row height the same as
        // the others.
        if (position >= getCount() - 1) {
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private void setAdaterData() {
        setNameAndHeader();
        int num = itemData.getCount();
        // 4: 圈子消息, 5: 举报消息，只显示新消息标记
        if (itemData.getChatType() == 5
                || itemData.getChatType() == 4) {
            tv_msg_num.setVisibility(View.GONE);
            iv_msg_new.setVisibility((num > 0) ? View.VISIBLE : View.INVISIBLE);
        } else {
            iv_msg_new.setVisibility(View.GONE);
            tv_msg_num.setVisibility((num > 0) ? View.VISIBLE : View.INVISIBLE);
            // "" + num turns the int into text, because setText(int) would treat the number as a
            // resource id.
            tv_msg_num.setText(num > 99 ? "99+" : "" + num);
        }

        String content = itemData.getContent();
        if (content == null) {
            content = "";
        }
        tv_msg_content.setTextContent(content);

        tv_msg_date.setText(TimeUtils.formatMsgMainDateTime(itemData.getMsgTime()));
        if (itemData.getChatType() != 1) {
            tv_msg_date.setVisibility(View.VISIBLE);
        } else {
            // For system messages (type 1) with no unread count and empty content, the date is
            // hidden; every other case shows it.
            if (itemData.getCount() == 0
                    && StringUtil.isEmpty(itemData.getContent())) {
                tv_msg_date.setVisibility(View.GONE);
            } else {
                tv_msg_date.setVisibility(View.VISIBLE);
            }
        }
    }


    private void setNameAndHeader() {
        // A chat type outside 1 to 6 changes neither icon nor name, so a recycled row keeps the
        // previous row's header.
        switch (itemData.getChatType()) {
            case 1:
                summary_iv_header.setImageResource(R.drawable.msg_icon_systerm);
                // Setting the tag to a non-URL string makes the URL check in
                // setFriendNameAndHeader fail on the next bind, so a recycled row reloads the
                // friend image instead of keeping a stale icon.
                summary_iv_header.setTag("msg_icon_systerm");
                tv_friend_name.setText(R.string.str_system);
                break;

            case 2:
                summary_iv_header.setImageResource(R.drawable.msg_icon_friend);
                summary_iv_header.setTag("msg_icon_friend");
                tv_friend_name.setText(R.string.str_friend_apple);
                break;

            case 3:
                summary_iv_header.setImageResource(R.drawable.msg_icon_pk);
                summary_iv_header.setTag("msg_icon_pk");
                tv_friend_name.setText(R.string.str_pkmsg);
                break;

            case 4:
                summary_iv_header.setImageResource(R.drawable.msg_icon_circle);
                summary_iv_header.setTag("msg_icon_circle");
                tv_friend_name.setText(R.string.str_msg_circle);
                break;

            case 5:
                summary_iv_header.setImageResource(R.drawable.msg_icon_report);
                summary_iv_header.setTag("msg_icon_report");
                tv_friend_name.setText(R.string.str_msg_report);
                break;

            case 6:
                setFriendNameAndHeader();
                break;
        }
    }

    private void setFriendNameAndHeader() {
        // 设置好友头像
        String iconUrl = StringUtil.BigConvertSmall(StringUtil
                .replaceSpace(itemData.getFriendPic()));
        // An empty URL skips loading, so a recycled row can keep the previous row's header image.
        if (!StringUtil.isEmpty(iconUrl)
                && !iconUrl.equals(summary_iv_header.getTag())) {
            ImageLoader.getInstance().displayImage(iconUrl, summary_iv_header,
                    ImageLoaderCfg.getHeadOptions());
            summary_iv_header.setTag(iconUrl);
        }

        // 设置好友名字
        String friendName = itemData.getFriendName();
        // A null name becomes empty so the recycled row's old name is cleared.
        if (friendName == null) {
            friendName = "";
        }
        tv_friend_name.setText(friendName);
    }

}
