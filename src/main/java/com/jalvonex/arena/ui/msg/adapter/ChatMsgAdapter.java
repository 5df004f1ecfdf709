/*
 * Feeds a chat ListView from a shared list of ChatMsgBean, using a right-side layout for messages
 * whose isSend is 1 and a left-side layout for 0. Each notifyDataSetChanged first removes
 * duplicate entries from that list in place, keeping first occurrences, and only then refreshes
 * the list. getView reuses rows through a ViewHolder, and setData fills the text, time label,
 * avatar and send-state widgets, then re-binds click listeners to the current message. Tapping an
 * avatar opens StudentIndexActivity for that person, and tapping a failed own message hands it to
 * the resend listener set through setReSendListener.
 */
package com.jalvonex.arena.ui.msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputTextView;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.ui.msg.bean.ChatMsgBean;
import com.jalvonex.arena.ui.msg.bean.FriendInfoBean;
import com.jalvonex.arena.ui.msg.listener.MFGMsgListener;
import com.jalvonex.arena.utils.ClickUtil;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 聊天界面adapter
 */
public class ChatMsgAdapter extends BaseAdapter {
    /**
     * Receives failed own messages when the user taps them; it may stay null, and then such taps
     * do nothing.
     */
    private MFGMsgListener.OnMessageReSendListener reSendListener;
    private List<ChatMsgBean> mAllChatMsgs = new ArrayList<ChatMsgBean>();// 消息队列
    /**
     * Source of the other party's avatar and id for received messages; when null, received rows
     * get no avatar loaded and their avatar taps do nothing.
     */
    private FriendInfoBean mFriendInfoBean = null;
    private Context con;

    /**
     * Stores the given list itself, not a copy, so the dedupe in notifyDataSetChanged also changes
     * the caller's list.
     */
    public ChatMsgAdapter(Context con, List<ChatMsgBean> mAllChatMsgs,
                          FriendInfoBean friendInfoBean) {
        this.mAllChatMsgs = mAllChatMsgs;
        this.con = con;
        this.mFriendInfoBean = friendInfoBean;
    }

    @Override
    public void notifyDataSetChanged() {
        // 去重
        List<ChatMsgBean> newList = removeDuplicateWithOrder(mAllChatMsgs);
        // newList is a separate list, so clearing the shared list first loses nothing; refilling
        // the same list object lets every holder of the reference see the deduplicated result.
        mAllChatMsgs.clear();
        mAllChatMsgs.addAll(newList);
        super.notifyDataSetChanged();
    }

    // 删除ArrayList中重复元素，保持顺序
    public List<ChatMsgBean> removeDuplicateWithOrder(List<ChatMsgBean> list) {
        // Duplicates are judged by ChatMsgBean's equals and hashCode; set.add returns false for an
        // element already seen, so [a, b, a] becomes [a, b].
        Set<ChatMsgBean> set = new HashSet<ChatMsgBean>();
        List<ChatMsgBean> newList = new ArrayList<ChatMsgBean>();
        for (Iterator<ChatMsgBean> iter = list.iterator(); iter.hasNext(); ) {
            ChatMsgBean element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

    public MFGMsgListener.OnMessageReSendListener getReSendListener() {
        return reSendListener;
    }

    public void setReSendListener(MFGMsgListener.OnMessageReSendListener reSendListener) {
        this.reSendListener = reSendListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        return mAllChatMsgs == null ? 0 : mAllChatMsgs.size();
    }

    @Override
    public ChatMsgBean getItem(int position) {
        // Returns null for an empty list or for any position outside 0..size-1 rather than
        // throwing.
        return (mAllChatMsgs != null && mAllChatMsgs.size() > 0 && position >= 0 && position < mAllChatMsgs
                .size()) ? mAllChatMsgs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when deduplication removes earlier messages.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // isSend must be 0 or 1 here, because it is used directly as the view type and the
        // framework only accepts values from 0 to getViewTypeCount()-1.
        return mAllChatMsgs.get(position).getIsSend();// 方法返回的数值不能大于getViewTypeCount()
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int issend = getItemViewType(position);
        ViewHolder holderViews;
        // The list hands back recycled views of the same view type, so a reused view already has
        // the layout side that matches issend.
        if (convertView == null) {
            if (issend == 1) {
                // 自己发出的消息
                convertView = View.inflate(con, R.layout.chat_item_right_layout, null);
            } else if (issend == 0) {// 别人发来的消息
                convertView = View.inflate(con, R.layout.chat_item_left_layout, null);
            }
            // 加载控件
            holderViews = getHolder(convertView);
            // The holder travels with the view, so later reuse skips the findViewById lookups.
            convertView.setTag(holderViews);
        } else {
            holderViews = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly, unlike getItem, so position must be in range.
        ChatMsgBean bean = mAllChatMsgs.get(position);
        if (bean != null) {
            setData(holderViews, bean, position);
        }

        return convertView;
    }

    private ViewHolder getHolder(View convertView) {
        ViewHolder holderViews = new ViewHolder();
        holderViews.iv_head = (CircleImageView) convertView.findViewById(R.id.ci_circle_icon);
        holderViews.text = (FaceInputTextView) convertView.findViewById(R.id.tv_text);
        holderViews.tv_remind = (TextView) convertView.findViewById(R.id.tv_remind);
        holderViews.msg_content = (LinearLayout) convertView.findViewById(R.id.msg_content);
        holderViews.msg_state_layout = (LinearLayout) convertView
                .findViewById(R.id.msg_state_layout);
        holderViews.progress_state = (ProgressBar) convertView
                .findViewById(R.id.progress_state);
        holderViews.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
        return holderViews;
    }

    private void setData(ViewHolder holderViews, final ChatMsgBean bean, int position) {
        // 根据与上一条消息的时间差，决定是否显示该消息的发送时间
        showRemindTime(holderViews.tv_remind, position, bean);

        // 消息内容赋值
        holderViews.text.setTextContent(bean.getContent());
        if (bean.getIsSend() == 1) {
            User user = MainApplication.getInstance().getUser_2();
            if (user != null) {
                if (StringUtil.notEmpty(user.getHead_icon_path())) {

                    // The stored path goes through replaceSpace and then BigConvertSmall before it
                    // is used as the image URL.
                    String iconUrl = StringUtil.BigConvertSmall(StringUtil.replaceSpace(user
                            .getHead_icon_path()));
                    // The tag remembers the URL last loaded into this ImageView, so a recycled row
                    // showing the same avatar skips reloading; the tag is updated right after a
                    // new load starts.
                    if (!StringUtil.isEmpty(iconUrl)
                            && !iconUrl.equals(holderViews.iv_head.getTag())) {
                        ImageLoader.getInstance().displayImage(iconUrl, holderViews.iv_head,
                                ImageLoaderCfg.getHeadOptions());
                        holderViews.iv_head.setTag(iconUrl);
                    }
                }
            }
        } else if (bean.getIsSend() == 0) {
            // 如果不是自己发的消息检查对方的头像
            if (mFriendInfoBean != null) {
                if (StringUtil.notEmpty(mFriendInfoBean.getFriendPic())) {
                    String iconUrl = StringUtil.BigConvertSmall(StringUtil.replaceSpace(mFriendInfoBean
                            .getFriendPic()));
                    if (!StringUtil.isEmpty(iconUrl)
                            && !iconUrl.equals(holderViews.iv_head.getTag())) {
                        ImageLoader.getInstance().displayImage(iconUrl, holderViews.iv_head,
                                ImageLoaderCfg.getHeadOptions());
                        holderViews.iv_head.setTag(iconUrl);
                    }
                }
            }
        }
        // 判断是否是自己发的消息，如果自己发的消息发出在消息发送状态状态
        if (bean.getIsSend() == 1) {
            // State 1 hides the whole status area, 2 shows the status icon without progress, and 0
            // shows the progress bar; they are set every time because the row may be recycled from
            // a message in another state.
            if (bean.getSendState() == 1) {
                holderViews.iv_state.setVisibility(View.GONE);
                holderViews.progress_state.setVisibility(View.GONE);
                holderViews.msg_state_layout.setVisibility(View.GONE);
            } else if (bean.getSendState() == 2) {
                holderViews.iv_state.setVisibility(View.VISIBLE);
                holderViews.progress_state.setVisibility(View.GONE);
                holderViews.msg_state_layout.setVisibility(View.VISIBLE);
            } else if (bean.getSendState() == 0) {
                holderViews.iv_state.setVisibility(View.GONE);
                holderViews.progress_state.setVisibility(View.VISIBLE);
                holderViews.msg_state_layout.setVisibility(View.VISIBLE);
            }

        } else if (bean.getIsSend() == 0) {
            // 如果不是自己发的消息，将消息发出状态隐藏
            holderViews.iv_state.setVisibility(View.GONE);
            holderViews.progress_state.setVisibility(View.GONE);
            holderViews.msg_state_layout.setVisibility(View.GONE);
        }
        // Listeners are re-bound on every getView so a recycled row's clicks act on its current
        // bean, not on the message it showed before.
        setListener(holderViews, bean);
    }

    private void setListener(ViewHolder holderViews, final ChatMsgBean bean) {

        holderViews.iv_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean != null && con != null) {// 显示头像，点击进入个人学卷
                    if (bean.getIsSend() == 1) {
                        Intent i = new Intent(con, StudentIndexActivity.class);
                        // Own messages pass the bean's user id as the userId extra, while received
                        // ones pass the friend's id from mFriendInfoBean.
                        i.putExtra("userId", bean.getUserId());
                        con.startActivity(i);
                    } else if (bean.getIsSend() == 0) {
                        if (mFriendInfoBean != null) {
                            Intent i = new Intent(con, StudentIndexActivity.class);
                            i.putExtra("userId", mFriendInfoBean.getFriendId());
                            con.startActivity(i);
                        }
                    }
                }
            }
        });

        // 重新发送消息
        holderViews.msg_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtil.isFastDoubleClick reports as too fast are ignored, so a
                // double tap does not fire the resend twice.
                if (!ClickUtil.isFastDoubleClick()) {
                    // 自己的消息,发送失败，重新发送消息
                    if (bean != null && con != null) {
                        if (bean.getIsSend() == 1) {
                            if (bean.getSendState() == 2) {// 这是发送失败的消息
                                if (reSendListener != null) {
                                    reSendListener.onReSendMessage(bean);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据消息在列表的位置，显示消息时间的小字
     */
    private void showRemindTime(TextView tv_remind, int position, ChatMsgBean bean) {
        // time stays 0 for the first row, but the position check below shows that row's label
        // anyway.
        long time = 0;
        Date date = bean.getDate();
        if (position > 0) {
            Date predate = mAllChatMsgs.get(position - 1).getDate();
            time = TimeUtils.getTimeDifference(date, predate);

        }
        // A difference below 3, in the unit TimeUtils.getTimeDifference returns, hides the label.
        // For example, if row 5 differs from row 4 by 2 the label is hidden, and by 3 the row
        // shows its date as yyyy-MM-dd HH:mm; row 0 always shows it.
        if (time < 3 && position != 0) {// 间隔
            tv_remind.setVisibility(View.GONE);
        } else {
            tv_remind.setVisibility(View.VISIBLE);
            String text;
            text = TimeUtils.dateToString(date, "yyyy-MM-dd HH:mm");

            tv_remind.setText(text);
        }

    }

    /**
     * Both item layouts must provide every id looked up in getHolder, since setData uses each
     * field without null checks.
     */
    private class ViewHolder {
        public CircleImageView iv_head;
        public FaceInputTextView text;
        public TextView tv_remind;
        public LinearLayout msg_content;
        public LinearLayout msg_state_layout;
        public ProgressBar progress_state;
        public ImageView iv_state;
    }

    public List<ChatMsgBean> getMsgsList() {
        // Returns the live list, not a copy; changes made to it show after the next
        // notifyDataSetChanged.
        return mAllChatMsgs;
    }

    public void setMsgsList(List<ChatMsgBean> allChatMsgs) {
        // Replaces the list reference and refreshes, which also deduplicates the new list in
        // place.
        this.mAllChatMsgs = allChatMsgs;
        notifyDataSetChanged();
    }

}
