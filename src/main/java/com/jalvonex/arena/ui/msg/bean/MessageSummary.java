/*
 * Represents one row of the message list, or the header of a chat history, built by one
 * constructor per incoming message kind. Friend chats are keyed by the sender's id. Friend
 * requests, PK messages, circle reviews and reports each get a fixed friendId instead, so every
 * summary of one kind for the same user is equal to the others and collapses into a single row in
 * a set or list lookup. compareTo orders newest first and fills in a missing time with the current
 * moment.
 */
package com.jalvonex.arena.ui.msg.bean;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.im.model.RecCircleReportMsgBean;
import com.jalvonex.arena.im.model.RecCircleReviewMsgBean;
import com.jalvonex.arena.im.model.RecFriendADD;
import com.jalvonex.arena.im.model.RecFriendAgree;
import com.jalvonex.arena.im.model.RecFriendDekaron;
import com.jalvonex.arena.im.model.RecFriendMsg;
import com.jalvonex.arena.im.model.RecFriendPkResult;
import com.jalvonex.arena.im.model.RecPkResult;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;

import java.io.Serializable;
import java.util.Date;

/** 
 * @Description: 消息摘要（显示在消息列表上，每个消息显示摘要）或对话历史（显示在单人或群聊天界面的消息列表）
 */
public class MessageSummary implements Comparable<MessageSummary>,
        Serializable {

    private static final long serialVersionUID = 1827660235010593017L;

    //自己ID
    private String userId;

    //好友ID
    private String friendId;

    //消息类型：2=好友申请/添加,3=PK消息,4=圈子审核消息,5=举报消息,6=普通聊天记录
    private int chatType;

    //最新内容
    private String content;

    //消息数量, 在历史记录界面0表示已阅读完最新消息
    private int count;

    //阅读状态，0已读，1未读
    private int readState;

    //发送状态
    private int sendState;

    //时间
    private Date msgTime;

    //好友姓名
    private String friendName;

    //好友头像
    private String friendPic;

    //好友级别
    private int friendLevel;

    public MessageSummary() {
        super();
    }

    /**
     * (好友消息)
     * 摘要构造
     * @param @param msgBean
     */
    public MessageSummary(RecFriendMsg msgBean) {
        // The owner comes from the logged-in user in MainApplication, as in every constructor
        // here, so a user must exist first. count starts at 1 for the one message carried, and
        // sendLevel text is turned into an int through StringUtil.
        this.userId = MainApplication.getInstance().getUser_2().getUserId();
        this.friendId = msgBean.sendMid;
        this.chatType = 6;
        this.content = msgBean.notifyContent;
        this.count = 1;
        this.msgTime = TimeUtils.stringToDate(msgBean.createTime,
                "yyyy/MM/dd HH:mm:ss.SSS");
        this.friendName = msgBean.sendNickName;
        this.friendPic = msgBean.sendHeadPic;
        this.friendLevel = StringUtil.stringToInt(msgBean.sendLevel);
    }

    /**
     * (申请添加)
     * 摘要构造
     * @param @param msgBean
     */
    public MessageSummary(RecFriendADD msgBean) {
        // The fixed id msg_apply_msgid is shared with the RecFriendAgree constructor, so requests
        // and acceptances fold into the same chatType 2 row. The time is taken at construction
        // rather than from the message, and friendLevel stays 0.
        this.userId = MainApplication.getInstance().getUser_2().getUserId();
        this.friendId = "msg_apply_msgid";
        this.chatType = 2;
        this.content = msgBean.notifyContent;
        this.count = 1;
        this.msgTime = new Date();
        this.friendName = "";
        this.friendPic = "";
    }

    /**
     * (添加成功)
     * 摘要构造
     * @param @param msgBean
     */
    public MessageSummary(RecFriendAgree msgBean) {
        this.userId = MainApplication.getInstance().getUser_2().getUserId();
        this.friendId = "msg_apply_msgid";
        this.chatType = 2;
        this.content = msgBean.notifyContent;
        this.count = 1;
        this.msgTime = new Date();
        this.friendName = "";
        this.friendPic = "";
    }

    /**
     * (PK邀请)
     * 摘要构造
     * @param @param msgBean
     */
    public MessageSummary(RecPkResult msgBean) {
        // msg_pkmsg_msgid with chatType 3 is shared by this constructor and the next two, so PK
        // invitations, results and topics all land on one row, timed at construction.
        this.userId = MainApplication.getInstance().getUser_2().getUserId();
        this.friendId = "msg_pkmsg_msgid";
        this.chatType = 3;
        this.content = msgBean.notifyContent;
        this.count = 1;
        this.msgTime = new Date();
        this.friendName = "";
        this.friendPic = "";
    }

    /**
     * (PK应战)
     * 摘要构造
     * @param @param msgBean
     */
    public MessageSummary(RecFriendPkResult msgBean) {
        this.userId = MainApplication.getInstance().getUser_2().getUserId();
        this.friendId = "msg_pkmsg_msgid";
        this.chatType = 3;
        this.content = msgBean.notifyContent;
        this.count = 1;
        this.msgTime = new Date();
        this.friendName = "";
        this.friendPic = "";
    }

    /**
     * (PK主题)
     * 摘要构造
     * @param @param msgBean
     */
    public MessageSummary(RecFriendDekaron msgBean) {
        this.userId = MainApplication.getInstance().getUser_2().getUserId();
        this.friendId = "msg_pkmsg_msgid";
        this.chatType = 3;
        this.content = msgBean.notifyContent;
        this.count = 1;
        this.msgTime = new Date();
        this.friendName = "";
        this.friendPic = "";
    }

    /**
     * (举报)
     * 摘要构造
     * @param @param msgBean
     */
    public MessageSummary(RecCircleReportMsgBean msgBean) {
        // Report and circle review summaries take their time from createTime in the same pattern
        // used for chat messages, unlike the request and PK kinds.
        this.userId = MainApplication.getInstance().getUser_2().getUserId();
        this.friendId = "msg_report_msgid";
        this.chatType = 5;
        this.content = msgBean.notifyContent;
        this.count = 1;
        this.msgTime = TimeUtils.stringToDate(msgBean.createTime,
                "yyyy/MM/dd HH:mm:ss.SSS");
        this.friendName = "";
        this.friendPic = "";
    }

    /**
     * (风云榜)
     * 摘要构造
     * @param @param msgBean
     */
    public MessageSummary(RecCircleReviewMsgBean msgBean) {
        this.userId = MainApplication.getInstance().getUser_2().getUserId();
        // Circle review messages use chatType 4 and the fixed id msg_circle_msgid, which keeps
        // them apart from reports, whose type is 5.
        this.friendId = "msg_circle_msgid";
        this.chatType = 4;
        this.content = msgBean.notifyContent;
        this.count = 1;
        this.msgTime = TimeUtils.stringToDate(msgBean.createTime,
                "yyyy/MM/dd HH:mm:ss.SSS");
        this.friendName = "";
        this.friendPic = "";
    }

    /**
     * (消息跳转到聊天界面)
     * 摘要构造
     * @param @param msgBean
     * @param @param friendInfoBean
     */
    public MessageSummary(ChatMsgBean msgBean, FriendInfoBean friendInfoBean) {
        // Builds the summary shown for a chat screen. The friend's identity and display data come
        // from friendInfoBean, and the text and time come from the given chat record. count 0 and
        // readState 0 mark the conversation as fully read.
        this.userId = MainApplication.getInstance().getUser_2().getUserId();
        this.friendId = friendInfoBean.getFriendId();
        this.chatType = 6;
        this.content = msgBean.getContent();
        this.count = 0;
        this.readState = 0;
        this.msgTime = msgBean.getDate();
        this.friendName = friendInfoBean.getFriendName();
        this.friendPic = friendInfoBean.getFriendPic();
        this.friendLevel = friendInfoBean.getFriendLevel();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public Date getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(Date msgTime) {
        this.msgTime = msgTime;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendPic() {
        return friendPic;
    }

    public void setFriendPic(String friendPic) {
        this.friendPic = friendPic;
    }

    public int getFriendLevel() {
        return friendLevel;
    }

    public void setFriendLevel(int friendLevel) {
        this.friendLevel = friendLevel;
    }

    @Override
    public int hashCode() {
        // The hash uses only friendId, which equals also compares, so equal summaries always
        // hash the same whatever their count.
        return friendId.hashCode();
    }

    /**
     * Both friendId and userId of this summary must be non-null, as equals is called on them. A
     * summary belonging to another user with the same fixed id does not match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        else if (o instanceof MessageSummary) {
            MessageSummary record = (MessageSummary) o;
            if (this.friendId.equals(record.getFriendId())
                    && this.userId.equals(record.getUserId()))
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Reverses the natural order by comparing the other time to this one. With this summary at
     * 1000 ms and another at 2000 ms, Long(2000).compareTo(1000) is positive, so this summary
     * sorts after the newer one. A null time on either side is replaced in place with the current
     * moment, so sorting changes the objects it compares.
     */
    @Override
    public int compareTo(MessageSummary another) {
        // 时间由大到小排序
        if (msgTime == null)
            msgTime = new Date();
        if (another.getMsgTime() == null)
            another.setMsgTime(new Date());
        Long one = this.msgTime.getTime();
        Long two = another.getMsgTime().getTime();
        return two.compareTo(one);
    }
}
