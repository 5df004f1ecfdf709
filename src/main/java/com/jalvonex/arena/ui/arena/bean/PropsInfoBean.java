/*
 * Serializable description of one prop: id, name, numeric type, effect and opponent-impact text,
 * total count, timed-effect text and image address.
 */
package com.jalvonex.arena.ui.arena.bean;

import java.io.Serializable;

public class PropsInfoBean implements Serializable {

    public  String  P_propsId;      //道具的id
    public  String  P_name;       //名称
    public  int     P_type;           //类型
    public  String  P_effect;       //效果的描述
    public  String  P_description;    //使用道具后对对手影响的描述
    public  int     P_propsCount;     //道具的总个数
    public  String  P_effectiveTime;  // 时间效果（如对手答题时间-5％）
	public  String  P_image;          //道具的图片地址
	
}
