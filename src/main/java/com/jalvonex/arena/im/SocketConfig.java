package com.jalvonex.arena.im;

import com.jalvonex.arena.config.DefaultUrlHostConfig;

/**
 * @Description 通信常量
 * 
 */
public interface SocketConfig {

	/**
	 * Read once when the interface is initialized, so a host change made later in
	 * DefaultUrlHostConfig is not seen by this constant.
	 */
	public static final String SOCKET_BALENCE_IP = DefaultUrlHostConfig.getSocketBalenceIP();
	public static final String SOCKET_BALENCE_PORT = DefaultUrlHostConfig.getSocketBalencePORT();

	/** 数据分隔符（正则） **/
	public static final String SP_TAG = "\\[\\\\f\\]";
	/** 数据分隔符 **/
	public static final String SEND_TAG = "[\\f]";
	/** 手机类型 **/
	public static final String PHONE_TYPE = "8";

	/** 信鸽 **/
	public static final String APP_ID = "YOUR_APP_ID";
	/**
	 * The Xinge push credentials here are placeholders and must be replaced before push
	 * registration can succeed.
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";

	/**
	 * 发送
	 */

	/** 注册动作一 **/
	public static final String SEND_REGIST_1 = "00000403";
	/** 注册动作二 **/
	public static final String SEND_REGIST_2 = "030300";
	/** 心跳包 **/
	public static final String SEND_HEAT = "00000503";
	/** 请求平衡TCP **/
	public static final String SEND_REQ_BALENCE = "000001";
	/** 请求平衡UDP **/
	public static final String SEND_REQ_UDP_BALENCE = "000011";
	/** 收到平衡ip后确认 **/
	public static final String SEND_REQ_BALENCE_WITH_FAIL = "000003";
	/** 确认消息读取 **/
	public static final String SEND_MSG_READ = "000014";
	/** 更新年级 **/
	public static final String SEND_UPDATE_GRAGE = "010010";

	/** 报表 **/
	public static final String SEND_STATISTICS = "020030";

	/** 请求PK **/
	public static final String SEND_REQ_PK = "030100";
	/** 确定PK **/
	public static final String SEND_CONFIRM_PK = "030102";
	/** 逐题提交答案 **/
	public static final String SEND_ONE_QUES_RESULT = "030104";
	/** 取消PK **/
	public static final String SEND_CANNEL_PK = "030103";
	/** 点赞 **/
	public static final String SEND_PRAISE = "030106";
	/** 请求PK（新） **/
	public static final String SEND_REQ_PK_NEW = "030120";

	/** 发送 每一题提交答案（UDP） **/
	public static final String SEND_MDM_ONE_RESULT = "020026";
	/** 发送 进入房间 **/
	public static final String SEND_MDM_ENTER_ROOM = "020023";
	/** 发送 离开房间 **/
	public static final String SEND_MDM_OUT_ROOM = "020024";
	/** 发送 请求一轮答题（UDP） **/
	public static final String SEND_MDM_START_ANS = "020025";
	/** 发送 队伍每轮答题结果包含整体分和PK分 **/
	public static final String SEND_MDM_START_ANS_STATUS = "020028";
	/** 发送 请求建议房间 **/
	public static final String SEND_MDM_REQ_ROOM = "020021";
	/** 队长发送心跳包 **/
	public static final String SEND_MDM_ROM_HEAERT = "020022";

	/** 发送 通知服务端收到消息 **/
	public static final String SEND_MSG_RECEIVER = "000013";
	/** 发送,通知服务端收到消息 **/
	public static final String SEND_FRIEND_READ = "000014";

	/**
	 * 接收
	 */

	/** 接收平衡TCP **/
	public static final String REC_FZ_TCP = "000002";
	/** 接收平衡UDP **/
	public static final String REC_FZ_UDP = "000012";

	/** 接收 逐题更新排行 **/
	public static final String REC_RANK_UPDATE = "020066";
	/** 接收 自建房间信息 /status[\f]roomerNumber[\f]roomNum **/
	public static final String REC_MDM_CREATE_ROOM_STATUS = "020071";
	/** 接收 进入房间信息 **/
	public static final String REC_MDM_ENTER_ROOM_STATUS = "020072";
	/** 接收 新人进入房间 **/
	public static final String REC_MDM_NEW_USER_ENTER = "020073";
	/** 接收 离开房间 **/
	public static final String REC_MDM_OUT_ROOM_STATUS = "020074";
	/**
	 * 接收 其他人离开房间
	 */
	public static final String REC_MDM_OTHER_OUT_ROOM_STATUS = "020075";
	/** 接收 房主更改 **/
	public static final String REC_MDM_CHANGE_ROOMER = "020076";
	/** 接收 出题动作 **/
	public static final String REC_MDM_START_ANS_STATUS = "020077";
	/** 接收 出题动作 **/
	public static final String REC_MDM_START_ANS = "020078";
	/** 接收 没选择聊天方式就退出 **/
	public static final String REC_MDM_OTHER_HOW = "020080";
	/** 接收 提交 **/
	public static final String REC_MDM_COMMIT_FEEDBACK = "020079";
	/** 接收 有人已提交 **/
	public static final String REC_MDM_SOMEONE_COMMITED = "020081";
	/** 接收 UDP反馈 **/
	public static final String REC_MDM_COUNT_RESULT = "020082";
	/** 接收 求反馈的 反馈 **/
	public static final String REC_MDM_CHECK_RESULT = "020083";
	/** 接收 创建成功后创建playId */
	public static final String REC_MDM_COMMIT_TOTAL = "020084";

	/** 接收 PK 请求 服务器推送的实时+人 **/
	public static final String REC_REQ_PK = "030101";
	/** 取消PK **/
	public static final String REC_CANNEL_PK_STATUS = "030108";
	/** 接收 PK结果 **/
	public static final String REC_PK_RESULT = "030109";
	/** 接收 三种状态的改变 **/
	public static final String REC_OTHER_STATUS = "030105";
	/** 接收 对方无请求 **/
	public static final String REC_OTHER_NO_REQ = "030111";
	/** 离线 **/
	public static final String REC_OTHER_OFF_LINE = "030110";
	/** 接收 加分 **/
	public static final String REC_ADD_SCORE = "030112";
	/** 接收 点赞 **/
	public static final String REC_PRAISE = "030107";

	/** 微伴消息 发送请求 **/
	public static final String SEND_FRIEND_MSG = "040000";
	/** 微伴消息 接收消息 **/
	public static final String REC_FRIEND_MSG = "040001";
	/** 微伴消息 发布消息 **/
	public static final String SEND_FRIEND_RELEASE = "040002";
	/** 微伴消息 微伴发布消息状态 **/
	public static final String REC_FRIEND_RELEASE = "040003";

	// ////////////////////////////////////////////////////好友PK
	/** 发起PK 北京落地PK **/
	public static final String REC_FRIEND_DEKARON = "030201";
	/** 北京落地PK 提交结果 **/
	public static final String SEND_FRIEND_ONE_QUES_RESULT = "030210";
	/** 北京落地PK 取消PK **/
	public static final String REC_FRIEND_DEKARON_CANCEL = "030203";
	/** 北京落地PK 拒绝PK **/
	public static final String REC_FRIEND_DEKARON_REFUSE = "030209";
	/** 北京落地PK 接受PK **/
	public static final String REC_FRIEND_DEKARON_ACCEPT = "030207";
	/** 北京落地PK 首个 **/
	public static final String REC_FRIEND_DEKARON_FIRST = "030205";
	/** 北京落地PK 问题 **/
	public static final String REC_FRIEND_DEKARON_ONE_QUESTION = "030211";
	/** 北京落地PK 发出去的结果 **/
	public static final String REC_FRIEND_PK_RESULT = "030213";

	/** 微伴ADD 添加好友 **/
	public static final String REC_FRIEND_ADDFRIEND = "030215";
	/** 微伴点赞 **/
	public static final String REC_FRIEND_PRAISE = "030221";
	/** 微伴点赞 发送 **/
	public static final String SEND_FRIEND_PRAISE = "030220";
	/** 微伴ADD 同意好友 **/
	public static final String REC_FRIEND_ADDFRIEND_AGREE = "030217";

	/** 信鸽推送接收到消息时通知界面 **/
	public static final String NOTICE_RANK_ACTION = "030401";

	/**
	 * This code has no comment; the action shares the 0304xx range with NOTICE_RANK_ACTION.
	 */
	public static final String NOTICE_WEAK_UP_ACTION = "030402";

	/** 接收消息 举报 **/
	public static final String MSG_REPORT = "030305";
	/** 接收消息 查看文章 **/
	public static final String MSG_ARTICLE = "030306";
	/** 接收消息 查看日志 **/
	public static final String MSG_BLOG_DETAILS = "030307";

	/** 接收消息 打开系统浏览器 **/
	public static final String MSG_OPEN_SYSTEM_BROWSER = "030308";

	/** 接收消息 打第三方应用 **/
	public static final String MSG_OPEN_OTHER_APP = "030309";

	/** 接收消息 **/
	public static final String MSG_SYSTEM = "030301";

	/** UDP服务地址 **/
	public static final String UDP_SOCKET_IP = "udp.arena.example";
	/**
	 * The UDP endpoint is fixed here, unlike the TCP balance host and port, which come from
	 * DefaultUrlHostConfig.
	 */
	public static final int UDP_SOCKET_PORT = 80;

	/** 唤醒提示 - 每间隔3天 **/
	public static final long WEAK_UP_OPEN_TIME_INTERVAL = 3 * 24 * 60 * 60 * 1000;

	/** 唤醒通知 - 每间隔12小时 **/
	public static final long WEAK_UP_NITICE_TIME_INTERVAL = 12 * 60 * 60 * 1000l;

}
