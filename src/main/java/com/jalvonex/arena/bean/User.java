/*
 * Holds a user's profile, account, school and social data as public fields, many also reachable
 * through getters and setters that only copy the value. Besides plain access it decodes P_history
 * into two flags and orders users by login time: compareTo parses logintime as a number and puts
 * the most recent first, so Collections.sort on a list of users yields the newest logins at the
 * top. It implements Serializable with a fixed serialVersionUID.
 */
package com.jalvonex.arena.bean;

import java.io.Serializable;

/**
 * 
 * 用户基本实体
 */
public class User implements Serializable, Comparable<User> {
	/**
	 * A fixed value lets Java deserialization accept data written before compatible edits to the
	 * class, such as added methods; incompatible field changes still fail to read.
	 */
	public static final long serialVersionUID = -77015097219571933L;
	/**
	 * 用户id
	 */
	public String userId = "";
	/** 用户等级id */
	public int userrank = 1;
	/**
	 * 用户经验值
	 */
	public int userintegral;
	/**
	 * 晋升时间
	 */
	public int promotiontime;
	/**
	 * 晋级成功 ps:这个字段需要晋级之后第一次打开个人中心界面的时候提示用户 然后调用晋级提示接口 使其不再提示用户
	 */
	public int is_teach_selected;
	public int cancel_share_count;
	public String cancel_share_date;
	public String QQ_openId;
	/**
	 * 登录方式 0=本地登录,1=qq登录,2=新浪登录
	 */
	public int login_type;
	public String nickname;
	public String password;
	public String inclass;
	public String deviceID;
	/**
	 * 当前登陆用户的教学阶段 0=无，1=小学，2=中学，3=高等教育
	 */
	public int edu;
	/**
	 * Written by the long constructor, setCurrentUser or setIsCurrentUser, which do the same
	 * thing; getIsCurrentUser is its only reader method.
	 */
	public boolean isCurrentUser;
	public String p_id;
	/**
	 * 教学阶段
	 */
	public String teachingId;
	/**
	 * 教学阶段
	 */
	public int teachingType;
	/**
	 * 手机号
	 */
	public String mobile;
	/**
	 * 身份,0-学生,1-老师
	 */
	public int P_AdminType;
	/**
	 * QQ号
	 */
	public String P_qct;
	/**
	 * 加好友验证方式
	 */
	public String P_act;
	/**
	 * 采纳次数
	 */
	public String P_adopt;
	/**
	 * 关注数量 #关注列表
	 */
	public String P_atts;
	/**
	 * 粉丝数量 #粉丝列表
	 */
	public String P_funs;
	/**
	 * 用户自定义类型
	 */
	public String P_qaclass;
	/**
	 * 最大好友数量
	 */
	public String P_qamax;
	/**
	 * 最小好友数量
	 */
	public String P_qamin;
	/**
	 * 微信号
	 */
	public String P_redbagid;
	/**
	 * 用户简介
	 */
	public String P_qaalias;
	/**
	 * 是否显示提问记录, #0=不显示,1=显示所有提问记录(包括未采纳),2=显示提问记录(不包括未采纳),3=显示回答记录
	 */
	public int P_history;
	/**
	 * 是否被关注
	 */
	public int P_att;
	/**
	 * 当前登录用户经验
	 */
	public int P_wdexp;
	/**
	 * 用户自定义宣言
	 */
	public String P_alias;
	/**
	 * 豆子
	 */
	public String P_bean;
	/**
	 * 头像
	 */
	public String head_icon_path;
	/**
	 * 用户擅长的科目 , 如：语文|数学
	 */
	public String goodat;
	/**
	 * 最后登陆的时间戳(用来排序)
	 */
	public String logintime;
	/**
	 * 性别
	 */
	public int gender;
	/**
	 * 0代笔未开启,1代表开启
	 */
	public int P_protect;
	/**
	 * 0代笔未使用,1代表使用加好友卡(终身)
	 */
	public int P_AddBuff;
	/**
	 * 0代笔未使用,1代表使用今日排行卡
	 */
	public int P_UsedBuffNum;

	/**
	 * 省份id
	 */
	public String P_areaId;
	/**
	 * 省份展示
	 */
	public String P_areaName;
	/**
	 * 学校id
	 */
	public String P_schoolId;
	/**
	 * 学校展示
	 */
	public String P_schoolName;

	public String P_bookDic;

	/**
	 * Leaves userId as "", userrank as 1 and every other field at its Java default of 0, false or
	 * null.
	 */
	public User() {

	}

	/**
	 * Copies each argument into its matching field, with qct, act, adopt, atts, funs, qaclass,
	 * qamin, qamax, redbagid, qaalias, wdexp and bean going to the P_ prefixed fields. Fields
	 * outside the list, such as area, school, gender and login type, keep their defaults, so
	 * userrank stays 1.
	 */
	public User(String userId, String nickname, String password,
			String inclass, String deviceID, int edu, boolean isCurrentUser,
			String goodat, String head_icon_path, int wenli,
			String mobile, String qct, String act, String adopt, String atts,
			String funs, String qaclass, String photo, String qamin,
			String qamax, String redbagid, String qaalias, int wdexp,
			String bean) {
		this.userId = userId;
		this.nickname = nickname;
		this.password = password;
		this.inclass = inclass;
		this.deviceID = deviceID;
		this.edu = edu;
		this.isCurrentUser = isCurrentUser;
		this.goodat = goodat;
		this.head_icon_path = head_icon_path;
		// wenli is declared further down the class; field order does not affect this assignment.
		this.wenli = wenli;
		this.mobile = mobile;
		this.P_act = act;
		this.P_qct = qct;
		this.P_adopt = adopt;
		this.P_atts = atts;
		this.P_funs = funs;
		this.P_qaclass = qaclass;
		this.P_qamax = qamax;
		this.P_qamin = qamin;
		this.P_redbagid = redbagid;
		this.P_qaalias = qaalias;
		this.P_wdexp = wdexp;
		this.P_bean = bean;
	}

	/**
	 * Area and school values are set only through these setters or direct field writes, never by
	 * the constructor.
	 */
	public String getP_areaName() {
		return P_areaName;
	}

	public void setP_areaName(String p_areaName) {
		this.P_areaName = p_areaName;
	}

	public String getP_schoolId() {
		return P_schoolId;
	}

	public void setP_schoolId(String p_schoolId) {
		this.P_schoolId = p_schoolId;
	}

	public String getP_schoolName() {
		return P_schoolName;
	}

	public void setP_schoolName(String p_schoolName) {
		this.P_schoolName = p_schoolName;
	}

	public String getP_areaId() {
		return P_areaId;
	}

	public void setP_areaId(String p_areaId) {
		this.P_areaId = p_areaId;
	}

	public String getP_bookDic() {
		return P_bookDic;
	}

	public void setP_bookDic(String p_bookDic) {
		this.P_bookDic = p_bookDic;
	}

	public int getTeachingType() {
		return teachingType;
	}

	public void setTeachingType(int teachingType) {
		this.teachingType = teachingType;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getTeachingId() {
		return teachingId;
	}

	public void setTeachingId(String teachingId) {
		this.teachingId = teachingId;
	}

	public int getUserintegral() {
		return userintegral;
	}

	public void setUserintegral(int userintegral) {
		this.userintegral = userintegral;
	}

	public int getUserrank() {
		return userrank;
	}

	public void setUserrank(int userrank) {
		this.userrank = userrank;
	}

	public int getPromotiontime() {
		return promotiontime;
	}

	public void setPromotiontime(int promotiontime) {
		this.promotiontime = promotiontime;
	}

	public int getIs_teach_selected() {
		return is_teach_selected;
	}

	public void setIs_teach_selected(int is_teach_selected) {
		this.is_teach_selected = is_teach_selected;
	}

	public int getCancel_share_count() {
		return cancel_share_count;
	}

	public void setCancel_share_count(int cancel_share_count) {
		this.cancel_share_count = cancel_share_count;
	}

	public String getCancel_share_date() {
		return cancel_share_date;
	}

	public void setCancel_share_date(String cancel_share_date) {
		this.cancel_share_date = cancel_share_date;
	}

	public String getQQ_openId() {
		return QQ_openId;
	}

	public void setQQ_openId(String qQ_openId) {
		QQ_openId = qQ_openId;
	}

	public int getLogin_type() {
		return login_type;
	}

	public void setLogin_type(int login_type) {
		this.login_type = login_type;
	}

	public int getP_att() {
		return P_att;
	}

	public void setP_att(int p_att) {
		this.P_att = p_att;
	}

	public String getP_alias() {
		return P_alias;
	}

	public void setP_alias(String p_alias) {
		this.P_alias = p_alias;
	}

	public int getP_history() {
		return P_history;
	}

	public void setP_history(int history) {
		this.P_history = history;
	}

	/**
	 * True for P_history 1 or 2; e.g. 2 gives true here but false from hasHisAnswer, and 0 gives
	 * false from both.
	 */
	public boolean hasHisQues() {
		return P_history == 1 || P_history == 2;
	}

	/**
	 * True for P_history 1 or 3, so only 1 enables both question and answer history.
	 */
	public boolean hasHisAnswer() {
		return P_history == 1 || P_history == 3;
	}

	/**
	 * Beans are kept as a string, so callers parse it before doing arithmetic.
	 */
	public String getP_bean() {
		return P_bean;
	}

	public int getP_protect() {
		return P_protect;
	}

	public void setP_protect(int p_protect) {
		this.P_protect = p_protect;
	}

	public void setP_bean(String p_bean) {
		this.P_bean = p_bean;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}

	public String getGoodat() {
		return goodat;
	}

	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}

	public String getLogintime() {
		return logintime;
	}

	/**
	 * Must store a decimal number string for compareTo to work; e.g. "12345" parses, while ""
	 * throws.
	 */
	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	/**
	 * Written by the constructor's wenli argument and by setWenli.
	 */
	public int wenli;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getWenli() {
		return wenli;
	}

	public void setWenli(int wenli) {
		this.wenli = wenli;
	}

	public String getHead_icon_path() {
		return head_icon_path;
	}

	public void setHead_icon_path(String head_icon_path) {
		this.head_icon_path = head_icon_path;
	}

	/**
	 * 是否是当前登录用户
	 * 
	 * @param isCurrentUser
	 */
	public void setCurrentUser(boolean isCurrentUser) {
		this.isCurrentUser = isCurrentUser;
	}

	public boolean getIsCurrentUser() {
		return this.isCurrentUser;
	}

	public void setIsCurrentUser(boolean isCurrentUserUI) {
		this.isCurrentUser = isCurrentUserUI;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		// Passing null replaces the "" default, so code relying on a non-null id loses that
		// guarantee.
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getInclass() {
		return inclass;
	}

	public void setInclass(String inclass) {
		this.inclass = inclass;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public int getEdu() {
		return edu;
	}

	public void setEdu(int edu) {
		this.edu = edu;
	}

	public String getP_qct() {
		return P_qct;
	}

	public void setP_qct(String p_qct) {
		P_qct = p_qct;
	}

	public String getP_act() {
		return P_act;
	}

	public void setP_act(String p_act) {
		P_act = p_act;
	}

	public String getP_adopt() {
		return P_adopt;
	}

	public void setP_adopt(String p_adopt) {
		P_adopt = p_adopt;
	}

	public String getP_atts() {
		return P_atts;
	}

	public void setP_atts(String p_atts) {
		P_atts = p_atts;
	}

	public String getP_funs() {
		return P_funs;
	}

	public void setP_funs(String p_funs) {
		P_funs = p_funs;
	}

	public String getP_qaclass() {
		return P_qaclass;
	}

	public void setP_qaclass(String p_qaclass) {
		P_qaclass = p_qaclass;
	}

	public String getP_qamin() {
		return P_qamin;
	}

	public void setP_qamin(String p_qamin) {
		P_qamin = p_qamin;
	}

	public String getP_qamax() {
		return P_qamax;
	}

	public void setP_qamax(String p_qamax) {
		P_qamax = p_qamax;
	}

	public String getP_redbagid() {
		return P_redbagid;
	}

	public void setP_redbagid(String p_redbagid) {
		P_redbagid = p_redbagid;
	}

	public String getP_qaalias() {
		return P_qaalias;
	}

	public void setP_qaalias(String p_qaalias) {
		P_qaalias = p_qaalias;
	}

	public int getP_wdexp() {
		return P_wdexp;
	}

	public void setP_wdexp(int p_wdexp) {
		P_wdexp = p_wdexp;
	}

	/**
	 * Both logintime values must hold decimal numbers: Long.parseLong throws NumberFormatException
	 * on null or non-numeric text, and that exception escapes from any sort. A larger timestamp
	 * sorts first, e.g. this at 200 and another at 100 gives -1, putting this ahead.
	 */
	@Override
	public int compareTo(User another) {
		long log1 = Long.parseLong(this.getLogintime());
		long log2 = Long.parseLong(another.getLogintime());
		// Equal timestamps compare as 0.
		return log1 > log2 ? -1 : (log1 < log2 ? 1 : 0);
	}

}
