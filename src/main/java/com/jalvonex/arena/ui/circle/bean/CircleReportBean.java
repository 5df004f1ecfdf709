/*
 * Serializable record of one report notice: the message and module ids, jump type, reported
 * content, user, time, post and reply, plus a type code; all fields are public.
 */
package com.jalvonex.arena.ui.circle.bean;

import java.io.Serializable;

public class CircleReportBean implements Serializable {
    private static final long serialVersionUID = 4896237166356114007L;
    /**消息id**/
    public String P_MsgId;
    public int P_ModuleId;
    /**跳转类型**/
    public int P_JumpType;
    /**内容**/
    public String P_InformedContent;
    /**用户id**/
    public int P_InformedUserId;
    /**用户名称**/
    public String P_InformedUserName;
    /**时间**/
    public String P_InformedTime;
    /**帖子id**/
    public String P_InformedTopicId;
    /**回复id**/
    public String P_InformedReplyId;
    /**组信息**/
    public int P_InformedType;
}
