/*
 * Numbers the push-message groups, from 0 through 13, with int constants.
 */
package com.jalvonex.arena.config;

/**
 * Interface fields are implicitly public static final, so these are constants even without the
 * final keyword. They are compared by value against incoming message types.
 */
public interface MsgGroupConstant {
    /**
     * 推送消息类型
     */
    public static int MSG_GROUP_FAST_RESULT = 0;
    public static int MSG_GROUP_MDM_RESULT = 1;
    public static int MSG_GROUP_SYSTEM_NOTICE_URL = 2;
    public static int MSG_GROUP_FRIEND_ADD = 3;
    public static int MSG_GROUP_FRIEND_ARGEE = 4;
    public static int MSG_GROUP_FRIEND_PK_DEKARON = 5;
    public static int MSG_GROUP_FRIEND_PK_RESULT = 6;
    public static int MSG_GROUP_ARTICEL_REVIEW = 7;//文章评论
    public static int MSG_GROUP_REVIEW_REVIEW = 8; //回复评论推送
    public static int MSG_GROUP_MAGER_ARTICEL_REPORT = 9;//管理员文章被举报
    public static int MSG_GROUP_MAGER_REVIEW_REPORT = 10;//管理员Review被举报
    public static int MSG_GROUP_ARTICEL_REPORT = 11;//文章被举报
    public static int MSG_GROU_REVIEW_REPORT = 12;//文章评论被举报
    public static int MSG_GROU_FRIEND_MSG = 13;//好友信息
}
