/*
 * Collects shared constants: message and notification codes, key and broadcast action strings,
 * fragment indexes, date patterns and per-level lookup tables. As interface fields they are
 * implicitly public static final; int and String values are inlined into each reading class, so
 * changing one needs those classes recompiled. RANKING_LEVEL_NAME_BG and RANK_GRADE_COLOR split
 * their 26 entries into five runs of five plus one, LEVEL_POINT holds 26 ascending thresholds, and
 * KEY_LEVEL's 6, 11, 16, 21 and 26 are the 1-based positions where each run starts. MEDAL_ICON has
 * 21 entries, jumping from medal_icon18 to medal_icon21.
 */
package com.jalvonex.arena.config;

import com.jalvonex.arena.R;

public interface Constant {
	/**
	 * These request and result codes are separate from REQUESTCODE and RESULTCODE further down,
	 * although RESULTCODE has the same value 1 as RESULT_OK.
	 */
	int REQUEST_CODE = 0;
	int RESULT_OK = 1;
	int RESULT_FAIL = 2;

	/**
	 * 消息发送状态
	 */
	int MSG_SENDING = 0; // 发送中
	int MSG_SEND_SUCCESS = 1; // 发送成功
	int MSG_SEND_FAIL = 2; // 发送失败
	/**
	 * 推送消息处理的类型
	 */
	int MSG_TYPE_DEFAULT = 0;// 默认打开应用启动界面
	int MSG_TYPE_FASTRESULT = 1; // 速配结果通知
	int MSG_TYPE_WEB_URL = 2; // 指定URL
	int MSG_TYPE_DEKARON = 3;// 代考结果通知
	int MSG_TYPE_FRIENDPK_RESULT = 4; // 好友约战结果
	int MSG_TYPE_FRIENDPK_ADD = 5;// 添加好友PK请求
	int MSG_TYPE_FRIENDPK_ADD_AGREE = 6;// 同意添加好友PK 请求
	int MSG_TYPE_RANK = 7; // 排行榜更新信息
	int MSG_TYPE_REPORT = 8; // 提交全校考试结果
	int MSG_TYPE_REVIEW = 9; // 圈子评论消息
	int MSG_TYPE_FRIEND_MSG = 10;// 好友相关请求
	int MSG_TYPE_BLOG_DETAIL = 11; // 圈子评论内容打开
	int MSG_TYPE_OPEN_SYSTEM_BROWSER = 12; // 打开系统默认浏览器
	int MSG_TYPE_OPEN_OTHER_APP = 13; // 打开其他应用

	/**
	 * 消息通知id
	 */
	int NOTIFY_ID = 2321;
	/**
	 * Each notification kind has its own ID from 1 to 10 with no repeats; reusing a number would
	 * give two kinds the same ID.
	 */
	int NOTIFY_ID_FAST_PK_RESULT = 1; // 速配通知id
	int NOTIFY_ID_MDM_PK_RESULT = 2; // 门店PK结果通知id
	int NOTIFY_ID_RANK_UPDATE = 3;// 排行榜更新通知id
	int NOTIFY_ID_WEB_URL_ACTION = 4;// 指定URL通知id

	int NOTIFY_ID_WEAK_UP = 5;// PK唤醒通知

	int NOTIFY_ID_CICLE_REVIEW = 6;// 圈子评论通知

	int NOTIFY_ID_FRIEND_MSG = 7;// 好友相关通知

	int NOTIFY_ID_OPEN_SYSTEM_BROWSER = 8;// 打开系统默认浏览器通知

	int NOTIFY_ID_OPEN_OTHER_APP = 9;// 打开其他应用通知

	int NOTIFY_ID_BLOG_DETAIL = 10;// 圈子评论内容通知

	String MSGKEY = "message";

	/**
	 * Only these two scene values are defined, telling the question detail page which of the two
	 * entry points opened it.
	 */
	int SCENE_FROM_START = 0; // 从启动页进入问题详情页
	int SCENE_FROM_PROTECT = 1; // 从作业保安进入问题详情页

	/**
	 * Four kinds numbered 0 to 3 with no gaps; they form a separate group from SCENE_FROM even
	 * though 0 and 1 appear in both.
	 */
	int SCENE_POTECT_TYPE_FAST = 0; // 作业保安速配类型
	int SCENE_POTECT_TYPE_MDM = 1; // 作业保安门店PK类型
	int SCENE_POTECT_TYPE_SINGLE = 2; // 作业保安代考类型
	int SCENE_POTECT_TYPE_FRIENDS = 3; // 作业保安好友类型

	/**
	 * Unlike the MSG_SEND_* status codes, these two mark direction only; MSG_SEND is 1 just like
	 * MSG_SEND_SUCCESS, so keep the two groups apart by name.
	 */
	int MSG_RECEIVE = 0; // 收到请求
	int MSG_SEND = 1; // 发送请求

	String SUBJECT_ACTION = "subject_action";

	String FROM_WHERE = "fromwhere";
	String ACTION_OTHER_STATUS = "action_other_status";
	String ACTION_POSITION = "action_position";

	int NOTIFY_UPDATE = 1;
	/**
	 * ACTION and BACKKEY_ACTION are complete action strings compared as exact text, so sender and
	 * receiver must both use these constants.
	 */
	String ACTION = "com.mfg.worktogether.message";

	String BACKKEY_ACTION = "com.mfg.worktogether.backKey";

	/**
	 * In SimpleDateFormat pattern syntax, yyyy is the four-digit year, MM the month, dd the day,
	 * HH a 24-hour clock, mm minutes and ss seconds; swapping MM and mm would print minutes where
	 * the month belongs.
	 */
	String FORMAT_TYPE = "yyyy-MM-dd HH:mm:ss"; // 日期格式化类型

	String PUSH_MSG_SWITCH = "push_msg_switch"; // 消息推送开关

	String LOGIN_SET = "login_set"; // 第一次登陆存储数据
	String LOGIN_SET_ISFIRSTLOGIN = "login_set"; // 用来判断是不是已经初始化数据库

	int REQUESTCODE = 1001;
	int RESULTCODE = 1;

	String SEARCH_SERVICE = "com.jalvonex.arena.receiver.BootReceiver";

	int RETRIVE_SERVICE_COUNT = 50;
	String SEARCH_SERVICE_ACTION = "com.jalvonex.arena.service.BlogSearchinfoService.Action";

	String SEARCH_HOT_TOPIC_VALUE = "search_hot_result";
	String SEARCH_TOPICS_VALUE = "search_history";
	String STORE_TOPICS_VALUE = "store_topics";
	String CIRCLE_PAGE_VALUE = "circle_page";
	String CIRCLE_SQUARE_VALUE = "square_page";

	String BLOG_CIRCLE_MOVES = "BLOG_CIRCLE_MOVES";
	String SERVER_SEARCH_UPDATA_TIME = "server_search_update_time";
	String BLOG_SEARCH_UPDATA_TIME = "BLOG_SEARCH_UPDATA_TIME";
	String BLOG_SEARCH_UPDATA_CONTENT = "BLOG_SEARCH_UPDATA_CONTENT";
	String BLOG_DETAIL_MSG = "blog_detail_msg";
	String BLOG_DETAIL_POS = "blog_detail_pos";

	// 上一次跟随服务器时间
	String LAST_UP_BOOK = "last_up_book";

	/**
	 * Five distinct fragment indexes from 0 to 4, one per name.
	 */
	int FRAG_ARENA = 0;
	int FRAG_SCHOOL = 1;
	int FRAG_CIRCLE = 2;
	int FRAG_MESSAGE = 3;
	int FRAG_MINE = 4;
	/**
	 * FRAG_TESTREVIEW and FRAG_COUNTRY reuse the values 1 and 2, and FRAG_FRIEND and FRAG_CURRENT
	 * are both 0 like FRAG_ARENA, so a received index cannot tell these names apart.
	 */
	int FRAG_TESTREVIEW = FRAG_SCHOOL;
	int FRAG_FRIEND = 0;
	int FRAG_COUNTRY = FRAG_CIRCLE;
	int FRAG_CURRENT = FRAG_ARENA;
	String SKIP_TO = "FRAG_WHICH";

	/**
	 * Lookups by this key match only the exact text, including the leading 1.0.0_ part.
	 */
	String IS_FIRST = "1.0.0_is_first";
	String PHONE_INFO = "phoneinfo";
	String IS_FIRST_ARGENCHAPTER = "is_first_argenchapter";
	String IS_FIRST_QUESTION = "is_first_question";
	String KNOWLEADGE_POSITION = "knowleadge_position";

	/**
	 * The help point codes below are literal identifiers matched exactly as written; only their
	 * trailing comments say what each one is for.
	 */
	String KEY_HELP_POINT = "key_help_point";
	String HELP_POINT_MFGWTFK = "MFGWTFK";// 问题反馈
	String HELP_POINT_RXTFJSGZ = "RXTFJSGZ";// 认殊天赋奖励规则
	String HELP_POINT_DRLXJS = "DRLXJS";// 答题连胜奖，说明
	String HELP_POINT_BXJLGZ = "BXJLGZ";// 不销积累规则
	String HELP_POINT_QDJLSM = "QDJLSM";// 签到积累说明
	String HELP_POINT_JBHQGZ = "JBHQGZ";// 金币获取规则
	String HELP_POINT_DJDHDHSY = "DJDHDHSY";// 兑奖兑换代号使用说明
	String HELP_POINT_DWJS = "DWJS";// 段位介绍
	String HELP_POINT_PHBSM = "PHBSM";// 排行榜说明
	String HELP_POINT_JYSSM = "JYSSM";// 经验说明
	String HELP_POINT_CJQUPKSTSMDBZ = "CJQUPKSTSMDBZ";// 出局取胜 说明--对不起，分数低于对方，
														// 答对了也不算哦
	String HELP_POINT_HYPKJS = "HYPKJS";// 好友PK道具使用规则介绍
	String HELP_POINT_MDSSM = "MDSSM";// 门店说明
	String HELP_POINT_RHHDJY = "RHHDJY";// 如何获得经验
	String HELP_POINT_RHZQMD = "RHZQMD";// 如何增强魔镀

	String CLEAR_PSW = "clear_psw";

	/**
	 * Some constant names are spelled differently from their values, for example
	 * NOTI_VIBRARTIONS_STATUS holds notivibrationsstatus, so use the constant rather than retyping
	 * the text.
	 */
	String IS_SHOWIMG_STATUS = "showimagestatus";
	String IS_NOTWIFISAVE_STATUS = "notwifisavestatus";
	String IS_SAVEMODE_STATUS = "savemodestatus";
	String NOTI_VIBRARTIONS_STATUS = "notivibrationsstatus";
	String NOTI_SOUND_STATUS = "notisoundstatus";

	String ACCEPT_SYS_STATUS = "syspushstatus";
	String ACCEPT_ADOPT_STATUS = "adoptpushstatus";
	String ACCEPT_ANSWER_STATUS = "answerpushstatus";
	String ACCEPT_ASSIST_STATUS = "assistpushstatus";

	String DEVICE_ID = "device_id";
	String BAIDU_PUSH_CHANELID = "baidu_push_chinelId";
	String BAIDU_PUSH_UID = "baidu_push_uid";

	String STORAGE_PATH = "storagepath";

	String CP_HAS_CHAN = "cp_has_chan";

	/**
	 * A charset name in the form Java's String and Charset APIs accept, for example new
	 * String(bytes, ENCODING).
	 */
	String ENCODING = "UTF-8";

	String DES_KEY = "DES_KEY_PLACEHOLDER";

	String VERSION_DATE = "version_date";

	/**
	 * 学期选择
	 */
	String TERM_SELECT = "term_select";

	String MSG_APPLY_MSGID = "msg_apply_msgid";
	String MSG_SYSTEM_MSGID = "msg_system_msgid";
	String MSG_PKMSG_MSGID = "msg_pkmsg_msgid";
	String MSG_CIRCLE_MSGID = "msg_circle_msgid";
	String MSG_REPORT_MSGID = "msg_report_msgid";

	/**
	 * Kept as Strings so the leading zero survives; parsing them as numbers would give 3 and 4.
	 */
	String MSG_APPID = "03";
	String MSG_CHAT_APPID = "04";

	String H5_DATE = "h5_date";

	// 申请
	int MSG_APPLY = 2;
	// 系统
	int MSG_SYSTEM = 1;
	// PK 信息
	int MSG_PKMSG = 3;
	// 圈子
	int MSG_CIRCLE = 4;
	// 举报
	int MSG_REPORT = 5;
	// 好友
	int MSG_FRIENDS = 6;

	/**
	 * 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, within int range (maximum 2,147,483,647); the
	 * same expression for 25 days would be 2,160,000,000, which overflows int and wraps to a
	 * negative number.
	 */
	int ELAPSED_TIME = 2 * 24 * 60 * 60 * 1000;// 2天时间
	int BROADCAST_ELAPSED_TIME_DELAY = 2 * 24 * 60 * 60 * 1000;// 2天时间

	/**
	 * 资料修改类型
	 */
	int CHANGE_TYPE_USER_TEACHING = 1;
	/**
	 * Change types continue in steps of one from 1 above, ending with CHANGE_TYPE_TASK_NEW at 7.
	 */
	int CHANGE_TYPE_USER_ALIAS = 2;
	int CHANGE_TYPE_HEAD_ICON = 3;
	int CHANGE_TYPE_PUSH_SERVICE = 4;
	int CHANGE_TYPE_USER_SCHOOL = 5;
	int CHANGE_TYPE_USER_GRADE = 6;
	int CHANGE_TYPE_TASK_NEW = 7;
	int CHANGE_CIRCLE = 6;

	int CANPOINT_RIGHT_TEN = 10;
	int CANPOINT_NEW_RECORD = 11;
	int CANPOINT_TOP_MAKE_NEW = 12;

	/**
	 * 倒计时相关key
	 */
	String KEY_TIME_END = "key_timer_end";// 倒计时结束 跳回界面携带key
	String KEY_LAST_START_TIME = "key_last_start_time";// 最后一次 倒计时到0的 时间戳
	String KEY_TARGETED = "KEY_TARGETED";// 跳转到 到达目标界面 传递的key
	String HAS_WRONG = "has_wrong";// 是否有错题

	/**
	 * 取消分享题目的次数与日期
	 */
	String SHARE_QUES_TIME = "cancel_share_ques_times";
	String SHARE_QUES_ID = "cancel_share_ques_date";

	/**
	 * 上传图片路径
	 */
	String KEY_UPLOAD_PIC_PATH = "key_upload_pic_path";

	/**
	 * 传递的知识点与科目
	 */
	String KEY_KNOWLEADE = "key_knowledge";
	String KEY_SUBJECT = "key_subject";

	/**
	 * 作业保安 传递数据
	 */
	String KEY_RIVAL_BEAN = "key_rival_bean";
	String KEY_START_SCENCE = "key_start_scence";
	String KEY_JSONDATAW = "key_json_data";
	String KEY_ALL_DATA = "key_all_data";
	String KE_SUBJECT_ID = "key_subject_id";
	String KEY_FRIEND_INFO = "key_friend_info";
	String KEY_FRIEND_DATA = "key_friend_data";
	String KNOWLEDGE_POINT_ID = "key_subject_id";
	String IS_FIRST_MYCENTER = "is_first_mycenter";
	String KEY_USER_ID = "userId";
	String KEY_HEAD_ICON = "key_head_icon";
	String KEY_FROM_FRIEND = "key_from_friend";
	String KEY_MESSAGE_ID = "key_message_id";
	String IS_FROM_CHANGESUB = "is_from_changesub";
	String KEY_FRIENDWAIT_FROM_CHAPTER = "key_friendwait_from_chapter";
	String KEY_FRIENDWAIT_FROM_MSG = "key_friendwait_from_msg";
	String KEY_FRIENDWAIT_DESID = "key_friendwait_from_desid";
	String KEY_FRIEND_ID = "key_friend_id";
	String WRONG_QUES_BEAN = "key_wrong_bean";

	// 广播通信action
	String ACTION_TASK_CLOSE_MAIN_ACTIVITY = "action_task_close_main_activity";
	/**
	 * Each broadcast action is a plain, distinct string; Android IntentFilter matching compares
	 * action text exactly, so the sender and the receiver must use the same constant.
	 */
	String ACTION_REC_MDM_ENTER_ROOM_STATUS = "action_rec_enter_room_status";
	String ACTION_REC_MDM_OUT_ROOM_STATUS = "action_rec_mdm_out_room_status";
	String ACTION_REC_MDM_CREATE_ROOM_STATUS = "action_rec_mdm_create_room_status";
	String ACTION_REC_MDM_CHANGE_ROOMER = "action_rec_mdm_change_roomer";
	String ACTION_REC_MDM_SOMEONE_COMMITED = "action_rec_mdm_someone_commited";
	String ACTION_REC_OTHER_OFF_LINE = "action_rec_other_off_line";
	String ACTION_REC_OTHER_NO_REQ = "action_rec_other_no_req";
	String ACTION_REC_MDM_CHECK_RESULT = "action_rec_mdm_check_result";
	String ACTION_REC_MDM_NEW_USER_ENTER = "action_rec_mdm_new_user_enter";
	String ACTION_REC_MDM_COMMIT_TOTAL = "action_rec_mdm_commit_total";
	String ACTION_REC_MDM_COMMIT_FEEDBACK = "action_rec_mdm_commit_feedback";
	String ACTION_REC_MDM_START_ANS = "action_rec_mdm_start_ans";
	String ACTION_REC_MDM_START_ANS_STATUS = "action_rec_mdm_start_ans_status";
	String ACTION_REC_PK_RESULT = "action_rec_pk_result";
	String ACTION_REC_MDM_OTHER_HOW = "action_rec_mdm_other_how";
	String ACTION_REC_PRAISE = "action_rec_praise";
	String ACTION_REC_RANK_UPDATE = "action_rec_rank_update";
	String ACTION_REC_ADD_SCORE = "action_rec_add_score";
	String ACTION_REC_MDM_OTHER_OUT_ROOM = "action_rec_mdm_other_out_room";
	String ACTION_REC_FRIEND_MSG = "action_rec_friend_msg";
	String ACTION_REC_FRIEND_ADD = "action_rec_friend_pk_add";
	String ACTION_REC_FRIEND_PK_ONE_QUES = "action_rec_friend_pk_one_question";
	String ACTION_REC_FRIEND_RELEASE = "action_rec_friend_release";
	String ACTION_REC_FRIEND_PK_CANCEL = "action_rec_friend_pk_cancel";
	/**
	 * Its value starts with action_re_ rather than action_rec_, so match it through this constant
	 * and not by the common prefix.
	 */
	String ACTION_REC_FRIEND_PK_DEKARON = "action_re_friend_pk_dekaron";
	String ACTION_REC_FRIEND_PK_RESULT = "action_rec_friend_pk_result";
	String ACTION_REC_FRIEND_PK_FIRSTSTART = "action_rec_friend_pk_firststart";
	String ACTION_REC_FRIEND_PK_REFUSE = "action_rec_friend_pk_refuse";
	String ACTION_REC_FRIEND_PK_ACCEPT = "action_rec_friend_pk_accept";
	String ACTION_REC_FRIEND_AGREE = "action_rec_friend_pk_agree";
	String ACTION_REC_CIRCLE_REPORT = "action_rec_cicle_report";
	String ACTION_REC_CANNEL_PK_STATUS = "action_rec_cannel_pk_status";
	String ACTION_REC_CICLE_REVIEW = "action_rec_cicle_review";
	String ACTION_BACK_PK = "action_back_pk";
	String ACTION_REC_FRIEND_PRAISE = "action_rec_friend_praise";
	String ACTION_REC_FRIEND_CALLBACK = "action_rec_friend_msg_callback";

	/**
	 * 拍照图片列表
	 */
	String CAMERA_IMG_LIST = "camera_list_save";
	String CAMERA_IMG_LIST_PUBLISH = "camera_list_save_publish";

	String COOKIE_STRING = "cookie_string";
	String SAVE_COOKIE = "saveCookie";

	String AMAZON = "amazon";
	String AMAZON_GOOD = "amazon_good";
	String AMAZON_LOOKMESSAGE = "amazon_lookmessage";
	String STORE_LOOKMESSAGE = "store_lookmessage";

	/**
	 * Nine subject keys with two-digit suffixes from 01 to 09, kept as text so the leading zero is
	 * part of each key.
	 */
	String SUBJECT_01 = "subject_01";
	String SUBJECT_02 = "subject_02";
	String SUBJECT_03 = "subject_03";
	String SUBJECT_04 = "subject_04";
	String SUBJECT_05 = "subject_05";
	String SUBJECT_06 = "subject_06";
	String SUBJECT_07 = "subject_07";
	String SUBJECT_08 = "subject_08";
	String SUBJECT_09 = "subject_09";

	/**
	 * 页面方形等级图标背景
	 */
	int[] RANKING_LEVEL_NAME_BG = { R.drawable.ranking_item_level_bronze_bg, R.drawable.ranking_item_level_bronze_bg,
			R.drawable.ranking_item_level_bronze_bg, R.drawable.ranking_item_level_bronze_bg,
			R.drawable.ranking_item_level_bronze_bg, R.drawable.ranking_item_level_silver_bg,
			R.drawable.ranking_item_level_silver_bg, R.drawable.ranking_item_level_silver_bg,
			R.drawable.ranking_item_level_silver_bg, R.drawable.ranking_item_level_silver_bg,
			R.drawable.ranking_item_level_gold_bg, R.drawable.ranking_item_level_gold_bg,
			R.drawable.ranking_item_level_gold_bg, R.drawable.ranking_item_level_gold_bg,
			R.drawable.ranking_item_level_gold_bg, R.drawable.ranking_item_level_platina_bg,
			R.drawable.ranking_item_level_platina_bg, R.drawable.ranking_item_level_platina_bg,
			R.drawable.ranking_item_level_platina_bg, R.drawable.ranking_item_level_platina_bg,
			R.drawable.ranking_item_level_diamond_bg, R.drawable.ranking_item_level_diamond_bg,
			R.drawable.ranking_item_level_diamond_bg, R.drawable.ranking_item_level_diamond_bg,
			R.drawable.ranking_item_level_diamond_bg, R.drawable.ranking_item_level_king_bg };

	/**
	 * 等级要求对应的点数
	 */
	int[] LEVEL_POINT = { 0, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000, 6000, 7000, 8000, 9000, 10000, 11000,
			12000, 13000, 14000, 15000, 17000, 19000, 21000, 23000, 25000, 30000,

	};

	/**
	 * 等级颜色
	 */

	int[] RANK_GRADE_COLOR = { 0xFF66CB65, 0xFF66CB65, 0xFF66CB65, 0xFF66CB65, 0xFF66CB65, 0xFFCBDBE0, 0xFFCBDBE0,
			0xFFCBDBE0, 0xFFCBDBE0, 0xFFCBDBE0, 0xFFFFFF01, 0xFFFFFF01, 0xFFFFFF01, 0xFFFFFF01, 0xFFFFFF01, 0xFFCFCDA7,
			0xFFCFCDA7, 0xFFCFCDA7, 0xFFCFCDA7, 0xFFCFCDA7, 0xFF64CCFF, 0xFF64CCFF, 0xFF64CCFF, 0xFF64CCFF, 0xFF64CCFF,
			0xFFFF6764

	};

	/* 勋章icon */
	int[] MEDAL_ICON = { R.drawable.medal_icon1, R.drawable.medal_icon2, R.drawable.medal_icon3, R.drawable.medal_icon4,
			R.drawable.medal_icon5, R.drawable.medal_icon6, R.drawable.medal_icon7, R.drawable.medal_icon8,
			R.drawable.medal_icon9, R.drawable.medal_icon10, R.drawable.medal_icon11, R.drawable.medal_icon12,
			R.drawable.medal_icon13, R.drawable.medal_icon14, R.drawable.medal_icon15, R.drawable.medal_icon16,
			R.drawable.medal_icon17, R.drawable.medal_icon18, R.drawable.medal_icon21, R.drawable.medal_icon22,
			R.drawable.medal_icon23 };

	/* 触发关键状态点 */
	int[] KEY_LEVEL = { 6, 11, 16, 21, 26 };

	/**
	 * These key strings are uppercase, unlike most keys here; string keys match case-sensitively,
	 * so ISWIFILOADIMAGE and iswifiloadimage would be different keys.
	 */
	String MFG_TOKEN = "MFGTOKEN";
	String MFG_ISWIFILOADIMAGE = "ISWIFILOADIMAGE";

	/* 聊天时间格式 */
	String CHAT_FORMAT_TYPE = "yyyy-MM-dd HH:mm";

	/* 日历以天为分界点 */
	String HOT_TOPIC_FORMAT_TYPE = "yyyy-MM-dd";

	/* socket时间格式 */
	String SOCKET_FORMAT_TYPE = "yyyy/MM/dd HH:mm:ss.SSS";
}
