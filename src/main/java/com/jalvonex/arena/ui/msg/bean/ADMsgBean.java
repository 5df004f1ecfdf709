package com.jalvonex.arena.ui.msg.bean;

/** 
 * @Description: 最新活动消息
 */
public class ADMsgBean {  
    //activity msg title
    public String title;
    //activity img
    public String imgUrl;
    //activity url
    public String webUrl;
}
