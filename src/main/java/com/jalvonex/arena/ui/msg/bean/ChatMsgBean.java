/*
 * Holds one one-to-one chat record between the current user and a friend, either built empty and
 * filled through setters or converted from an incoming RecFriendMsg. Records sort in ascending
 * time order through compareTo, so a sorted list reads oldest first. Two records count as equal
 * when both msgId and userId match.
 */
package com.jalvonex.arena.ui.msg.bean;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.im.model.RecFriendMsg;
import com.jalvonex.arena.utils.TimeUtils;

import java.io.Serializable;
import java.util.Date;

/** 
 * @Description: 聊天记录
 */
public class ChatMsgBean implements Comparable<ChatMsgBean>,
        Serializable {

    private static final long serialVersionUID = -5457148347172508048L;

    //消息id
    private String msgId;

    //自己ID
    private String userId;

    //好友ID
    private String friendId;

    //聊天内容
    private String content;

    //消息类型：6=普通聊天记录
    private int chatType;

    //是否为发送者
    private int isSend;

    //发送状态
    private int sendState;

    //时间
    private Date date;

    public ChatMsgBean() {
        super();
    }

    /**
     * Converts a received friend message. The owner is the logged-in user from MainApplication, so
     * a user must be set before this runs. isSend 0 marks the record as received, and chatType 6
     * is the ordinary chat type also used by MessageSummary. createTime is parsed with a
     * slash-separated pattern that includes milliseconds.
     */
    public ChatMsgBean(RecFriendMsg msgBean) {
        this.msgId = msgBean.messageId;
        this.userId = MainApplication.getInstance().getUser_2().getUserId();
        this.friendId = msgBean.sendMid;
        this.content = msgBean.notifyContent;
        this.chatType = 6;
        this.isSend = 0;
        this.date = TimeUtils.stringToDate(msgBean.createTime,
                "yyyy/MM/dd HH:mm:ss.SSS");
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Both records need a non-null date, since getTime is called on each. With dates at 1000 ms
     * and 2000 ms this returns a negative number, which places the earlier record first.
     */
    @Override
    public int compareTo(ChatMsgBean another) {
        // 时间正序
        Long one = this.date.getTime();
        Long two = another.getDate().getTime();
        return one.compareTo(two);
    }

    @Override
    public int hashCode() {
        return friendId.hashCode();
    }

    /**
     * msgId and userId must be non-null on this side, because equals is called on them directly.
     * The argument's values may be null and then simply fail to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        else if (o instanceof ChatMsgBean) {
            ChatMsgBean record = (ChatMsgBean) o;
            if (this.msgId.equals(record.getMsgId()) && this.userId.equals(record.getUserId()))
                return true;
            else
                return false;
        }
        return false;
    }

    @Override
    public String toString() {
        return "ChatEntity [content=" + content + ", date=" + date + "]";
    }

}
