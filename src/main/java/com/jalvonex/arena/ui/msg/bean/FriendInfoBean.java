/*
 * Carries the display data of the friend a chat is with (id, name, picture and level), either set
 * one by one or copied from a MessageSummary row. Identity rests on friendId alone in both equals
 * and hashCode. Two beans for the same friend with different names or pictures are therefore equal
 * and land in the same hash bucket.
 */
package com.jalvonex.arena.ui.msg.bean;

import java.io.Serializable;

/** 
 * @Description: 聊天对象信息
 */
public class FriendInfoBean implements Serializable {

    private static final long serialVersionUID = -6014631106885671236L;
    //好友ID
    private String friendId;
    //好友姓名
    private String friendName;
    //好友头像
    private String friendPic;
    //好友级别
    private int friendLevel;

    public FriendInfoBean() {
        super();
    }

    /**
     * Copies only the friend fields of the summary; its content, count and time are not kept.
     */
    public FriendInfoBean(MessageSummary messageSummary) {
        this.friendId = messageSummary.getFriendId();
        this.friendName = messageSummary.getFriendName();
        this.friendPic = messageSummary.getFriendPic();
        this.friendLevel = messageSummary.getFriendLevel();
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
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

    /**
     * friendId must be non-null here and in equals, where it is dereferenced.
     */
    @Override
    public int hashCode() {
        return friendId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        else if (o instanceof FriendInfoBean) {
            FriendInfoBean record = (FriendInfoBean) o;
            if (this.friendId.equals(record.getFriendId()))
                return true;
            else
                return false;
        }
        return false;
    }

}
