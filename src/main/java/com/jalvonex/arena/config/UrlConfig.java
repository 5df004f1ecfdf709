/*
 * Holds the addresses the app calls. Nearly every value is the configured host followed by a fixed
 * route path; a few are absolute addresses or plain codes. ARENA_HOST is read once from
 * DefaultUrlHostConfig when the interface is initialized, and every host-based string is built
 * from it at that same moment, so later changes to the host source never reach these fields.
 * Values without ARENA_HOST are compile-time constants, which Java copies into each class that
 * reads them, so editing one means recompiling those readers; host-based values are looked up at
 * run time instead.
 */
package com.jalvonex.arena.config;

/**
 * Every field declared in an interface is implicitly public, static and final, so the explicit
 * modifiers change nothing. A class that implements this interface can also use the names without
 * the UrlConfig prefix.
 */
public interface UrlConfig {
    // URL配置
    public static final String ARENA_HOST = DefaultUrlHostConfig.getUrlAreanHost();
    /**
     * Each URL is the host with a path appended by plain concatenation, with no separator added.
     * With a host string H the login address becomes H/MfgArea/Account/UserLogin, so a trailing
     * slash on H would produce a double slash.
     */
    public static final String APP_LOGIN = ARENA_HOST + "/MfgArea/Account/UserLogin";

    /**
     * A literal with no host part, so it is a compile-time constant. Its text is inlined wherever
     * it is read, and changing it means rebuilding every class that uses it.
     */
    public static final String DES_KEY = "DES_KEY_16_CHARS";
    /**
     * Stored as the text "-1" rather than as an int, so it can only be matched by a string
     * comparison such as equals; an int -1 is never equal to it.
     */
    public static final String HTTP_ERROR = "-1";

    /**
     * Most routes from here on sit under /MfgArea/, followed by a controller segment such as
     * Account, UserBasicInfo, UserExercise, Other, Community or P2PMessage. The controller segment
     * and the action name together form the route, so editing either one changes which address is
     * requested.
     */
    public static final String APP_REGIST = ARENA_HOST + "/MfgArea/Account/RegisteredUser";
    public static final String CHECK_VERIFY = ARENA_HOST + "/MfgArea/UserBasicInfo/CheckPassCaptchas";
    public static final String GET_VERIFY = ARENA_HOST + "/MfgArea/UserBasicInfo/MakeCaptchas";
    /**
     * An absolute address that does not start from ARENA_HOST, so switching the configured host
     * leaves it unchanged.
     */
    public static final String QQ_INFO = "https://graph.qq.com/user/get_user_info";

    public static final String GET_PHONE_VERIFY = ARENA_HOST + "/MfgArea/UserBasicInfo/GetSMSVerificationCodeForModifyPassWord";
    public static final String CHECK_PHONE_VERIFY = ARENA_HOST + "/MfgArea/UserBasicInfo/ValidateCodeForModifyPassWord";
    public static final String POST_NEW_PSW_SECURITY = ARENA_HOST + "/MfgArea/UserBasicInfo/PassRecovery";
    public static final String BIND_QQ = ARENA_HOST + "/MfgArea/UserBasicInfo/AppBindQq";
    public static final String BIND_INFO = ARENA_HOST + "/MfgArea/Other/UserBindInfo";
    public static final String CHANGE_NAME = ARENA_HOST + "/MfgArea/UserBasicInfo/ChangeNickName";
    public static final String GET_SCHOOL_LIST = ARENA_HOST + "/MfgArea/UserBasicInfo/GetSchoolList";
    public static final String CHANGE_PWD_SECURITY = ARENA_HOST + "/MfgArea/UserBasicInfo/ModifyPasswrod";

    public static final String MODIFY_GRADE_TIMES = ARENA_HOST + "/MfgArea/UserBasicInfo/GetModifyTimes";
    public static final String MODIFY_GRADE = ARENA_HOST + "/MfgArea/UserBasicInfo/ModifyGrade";
    public static final String GET_BOOK_LIST = ARENA_HOST + "/MfgArea/UserBasicInfo/GetAllBookList";
    public static final String MODIFY_SCHOOL = ARENA_HOST + "/MfgArea/UserBasicInfo/ModifySchool";
    /**
     * Unlike its neighbours, this route sits directly under the host rather than under /MfgArea/.
     * Other root-level segments in this interface include Mfg2Question, Mfg2UserInfo, Question,
     * PkFace, Iteration, MfgOpen, MfgActivity, Open, yh and shangcheng, so the /MfgArea/ prefix
     * cannot be assumed when reading or building an address.
     */
    public static final String GET_EDITION = ARENA_HOST + "/User/GetBookEditionNamelist";
    public static final String UPLOAD_PIC = ARENA_HOST + "/MfgArea/UserBasicInfo/ChangePhoto";
    /**
     * The constant names and the action names at the end of these two paths do not match word for
     * word. The path string is what is actually requested, so go by it when tracing a call.
     */
    public static final String GET_BIND_PHONE_VERIFY = ARENA_HOST + "/MfgArea/UserBasicInfo/BingPhones";
    public static final String CHECK_BIND_PHONE_VERIFY = ARENA_HOST + "/MfgArea/UserBasicInfo/SendPhoneCodes";
    public static final String GET_OFFLINE_PACK = ARENA_HOST + "/Mfg2Question/GetPackageInfo";
    /**
     * Points at an HTML page under /yh/ rather than at an action route.
     */
    public static final String MFG_HELP = ARENA_HOST + "/yh/shangcheng/mhelp.html";
    public static final String GET_ADMESSAGE = ARENA_HOST + "/MfgArea/UserBasicInfo/GetAdvertisement";
    /**
     * An absolute address with an explicit port and no ARENA_HOST prefix, so it stays fixed
     * whatever host DefaultUrlHostConfig supplies. As a compile-time constant, it is inlined into
     * every class that reads it.
     */
    public static final String UPLOAD_USERACTION_FORMAL = "http://logs.example:5154";
    public static final String SCHOOL_FEEDBACK = ARENA_HOST + "/MfgArea/UserBasicInfo/SchoolFeedBack";
    public static final String GET_PRIMARY_INFO = ARENA_HOST + "/MfgArea/UserExercise/GetTextbookChapter";
    public static final String SAVE_GRADE_INFO = ARENA_HOST + "/Mfg2UserInfo/SaveGradeinfoV21";
    public static final String GET_SUBJECT_CHAPTER = ARENA_HOST + "/MfgArea/UserExercise/GetChapters";
    public static final String GET_SUBJECT_CHAPTER_KNOWLEDGE = ARENA_HOST + "/MfgArea/UserExercise/GetKnowledgePointList";
    public static final String GET_SUBJECT_CHAPTER_KNOWLEDGE_PKINFO = ARENA_HOST + "/MfgArea/UserExercise/GetKnowledgePkInfo";
    public static final String GET_AREAN_QUESTION_BOD = ARENA_HOST + "/MfgArea/UserExercise/GetQuestionDetail";
    public static final String GET_AREAN_QUESTION_BODYIDS = ARENA_HOST + "/MfgArea/UserExercise/GetQuestionDetailByID";
    public static final String GET_AREAN_QUESTION_NOBODY = ARENA_HOST + "/MfgArea/UserExercise/GetQuestionsNoBody";
    /**
     * Each ranking scope is a separate action under /MfgArea/Other/. GET_LT_RANKING below uses the
     * same controller.
     */
    public static final String GET_SCHOOL_RANKING = ARENA_HOST + "/MfgArea/Other/GetSchoolUserRank";
    public static final String GET_COUNTRY_DAY_RANKINGE = ARENA_HOST + "/MfgArea/Other/GetUserRankAllByDay";
    public static final String GET_COUNTRY_ALL_RANKINGE = ARENA_HOST + "/MfgArea/Other/GetUserGlobeRank";
    public static final String GET_LT_RANKING = ARENA_HOST + "/MfgArea/Other/GetUsersSpecificRanks";//根据id排名
    /**
     * This constant and GET_AREAN_SUMBIT_ALL_ANSWERS below are separate routes. This one is under
     * /MfgArea/UserExercise/, while the other is under /Question/ at the host root.
     */
    public static final String GET_AREAN_FAST_SUMBIT_ALL_ANSWER = ARENA_HOST + "/MfgArea/UserExercise/GloblePKSubmitAnswer";
    public static final String GET_AREAN_CHECK_INFO = ARENA_HOST + "/MfgArea/UserExercise/CheckUserMdAndProp";
    public static final String GET_AREAN_FRIEND_PKINFO = ARENA_HOST + "/MfgArea/UserExercise/GetOpponentAndPkInfo";
    public static final String GET_AREAN_FRIEND_ACCEPT = ARENA_HOST + "/MfgArea/UserExercise/FriendAcceptPKRequest";
    public static final String GET_AREAN_FRIEND_REFUSE = ARENA_HOST + "/MfgArea/UserExercise/FriendRefusePKRequest";
    public static final String GET_AREAN_FRIEND_CANCEL = ARENA_HOST + "/MfgArea/UserExercise/CancelChallengeFriends";
    public static final String GET_AREAN_FRIEND_FINST_START = ARENA_HOST + "/MfgArea/UserExercise/InviterBeginAnswerQuestion";
    public static final String FRIEND_SUBMIT_AND_GETANW = ARENA_HOST + "/MfgArea/UserExercise/FriendPKSubmitAndReturnAnswer";

    public static final String GET_AREAN_SUMBIT_ALL_ANSWERS = ARENA_HOST + "/Question/GetSubmitAnw";
    public static final String GET_FRIEND_PK_RESULT = ARENA_HOST + "/MfgArea/UserExercise/GetFriendPKResult";
    public static final String GET_AREAN_FAST_RESULT = ARENA_HOST + "/MfgArea/UserExercise/GetGlobalPKResult";
    /**
     * Like GET_AREAN_SUMBIT_ALL_ANSWERS, this result route uses a root-level segment, PkFace. The
     * neighbouring result routes use /MfgArea/UserExercise/ instead.
     */
    public static final String GET_AREAN_MDM_RESULT = ARENA_HOST + "/PkFace/GetPkFaceResult";

    public static final String GET_ANSER_DETAIL = ARENA_HOST + "/MfgArea/UserExercise/GetQuestionAnalysis";
    public static final String GET_USER_MEDALINFO = ARENA_HOST + "/MfgArea/Other/GetMedalList";

    public static final String FEED_BACK = ARENA_HOST + "/MfgArea/UserBasicInfo/QuestionFeedBack";

    public static final String QUESTION_FEED_BACK = ARENA_HOST + "/MfgArea/Other/UpdateWrongQuestion";

    public static final String CHECK_VERSION = ARENA_HOST + "/MfgArea/Account/GetCheckUpdate";
    /**
     * CHECK_VERSION shares the Account controller with APP_LOGIN, whereas this route is under
     * /Iteration/Message/ at the host root.
     */
    public static final String MSG_SETTING_STATUS = ARENA_HOST + "/Iteration/Message/SetMsgState";

    public static final String GET_PUTH_TYPE = ARENA_HOST + "/MfgArea/UserBasicInfo/SetThirdPartyPush";

    public static final String GET_TASKINFO = ARENA_HOST + "/MfgArea/Other/GetTaskDetailsInfo";

    public static final String GET_AREAN_SINGLE_RESULT = ARENA_HOST + "/MfgArea/UserExercise/GetUserExerciseSingleResult";
    public static final String GET_AREAN_FRIEND_DEKARON = ARENA_HOST + "/MfgArea/UserExercise/ChallengeFriends";
    public static final String AGREE_FRIEND_REQUEST = ARENA_HOST + "/MfgArea/P2PMessage/AcceptFriendMessageByPost";
    public static final String GET_FRIEND_LIST = ARENA_HOST + "/MfgArea/Other/GetFriendsList";
    public static final String SEARCH_FRIEND = ARENA_HOST + "/MfgArea/Other/SearchFriends";
    public static final String GET_RECOM_FRIEND_LIST = ARENA_HOST + "/MfgArea/Other/FriendRecommend";
    public static final String DELETE_FRIEND = ARENA_HOST + "/MfgArea/Other/RemoveFriend";
    public static final String ADD_FRIEND = ARENA_HOST + "/MfgArea/Other/ApplayAddFirends";

    public static final String UPDATE_TASKINFO = ARENA_HOST + "/MfgArea/Other/SetTaskReward";

    public static final String GET_USER_FRIEND_RANKING = ARENA_HOST + "/MfgArea/Other/GetUserFriendRanking";
    public static final String SIGN_IN_INFO = ARENA_HOST + "/MfgArea/Other/GetUserSigns";
    public static final String SIGN_IN = ARENA_HOST + "/MfgArea/Other/UpdateUserSign";
    /**
     * USER_MALL and USER_PROPSLIST, like MFG_HELP, are HTML pages under /yh/. MALL_REFRESH further
     * down points to /shangcheng/only.html without the /yh/ segment, so the two shop paths differ
     * in more than the file name.
     */
    public static final String USER_MALL = ARENA_HOST + "/yh/shangcheng/shop.html";
    public static final String USER_PROPSLIST = ARENA_HOST + "/yh/daojuguan/daojuguan.html";
    public static final String USER_BILL = ARENA_HOST + "/MfgArea/Other/GetMagicBeanBill";
    public static final String USE_PROPS = ARENA_HOST + "/MfgArea/Other/PropertyActivation";
    //---- 知识点解析---------------------
    public static final String GET_KNOWLEDGE_ANSWER = ARENA_HOST + "/MfgArea/UserEvaluation/KnowledgeAnalysis";//获取知识点解析
    //---- 精准测评---------------------
    public static final String GET_SCOREINFO = ARENA_HOST + "/MfgArea/UserEvaluation/UserEvaluationScoreDetails";//测评得分默认显示获取
    public static final String GET_REVIEWINFO = ARENA_HOST + "/MfgArea/UserEvaluation/UserEvaluationMainInfo";//获取测评主信息
    public static final String TARGETED_RESULT = ARENA_HOST + "/MfgArea/UserEvaluation/EvaluationExerciseSubmit";//针对练习结果提交
    public static final String GET_AIMAT_LOAD = ARENA_HOST + "/MfgArea/UserEvaluation/EvaluationExerciseLoading";//针对练习提交loading进度
    /**
     * MODIFY_BOOK sits among the evaluation constants, but its path is under
     * /MfgArea/UserBasicInfo/, not /MfgArea/UserEvaluation/ like the lines around it.
     */
    public static final String MODIFY_BOOK = ARENA_HOST + "/MfgArea/UserBasicInfo/ModifyBook";   //切换学科版本
    public static final String SHARE_CP = ARENA_HOST + "/MfgArea/UserEvaluation/ADDShareDetails";   //测评分享结果

    //---- 圈子列表---------------------
    public static final String SCHOOL_MATE_CIRCLE = ARENA_HOST + "/MfgArea/Community/GetCircleListInfo";
    public static final String SCHOOL_MATE_CIRCLE_LIST = ARENA_HOST + "/MfgArea/Community/GetCircleList";
    public static final String SEND_PUBLISH = ARENA_HOST + "/MfgArea/Community/ReleaseTopic";
    public static final String REPLY_COMMENT = ARENA_HOST + "/MfgArea/Community/ReplyTopicInfo";
    /**
     * Both this route and CIRCLE_TOPIC_LIST below remain defined as distinct addresses. The
     * constant a caller picks decides which topic-list action the server receives.
     */
    public static final String CIRCLE_TOPIC_LIST_NEW = ARENA_HOST + "/MfgArea/Community/GetTopicListV28";// 获取帖子列表新接口
    public static final String CIRCLE_TOPIC_LIST = ARENA_HOST + "/MfgArea/Community/GetTopicList";
    public static final String BLOG_DETAILS = ARENA_HOST + "/MfgArea/Community/GetTopicDetails";
    public static final String BLOG_SHARE = ARENA_HOST + "/MfgArea/Community/ShareTopic";
    public static final String BLOG_REPORT = ARENA_HOST + "/MfgArea/Community/ReportTopicOrReply";

    public static final String BLOG_DETAILS_LOADMORE = ARENA_HOST + "/MfgArea/Community/GetReplyTenCountList";//详情页评论加载

    //---- 权限接口---------------------
    public static final String BLOG_SETTOPTOP = ARENA_HOST + "/MfgArea/Community/SetTop";//设置置顶
    public static final String BLOG_UNSETTOP = ARENA_HOST + "/MfgArea/Community/SetUnTop";//撤销置顶
    public static final String BLOG_MOVE = ARENA_HOST + "/MfgArea/Community/MoveTopic";//移动接口

    public static final String BLOG_MANAGE_INVALID = ARENA_HOST + "/MfgArea/Community/InvalidReport";//无效举报
    public static final String BLOG_SETESSENCE = ARENA_HOST + "/MfgArea/Community/SetTopicForEssence";//设为精华
    public static final String BLOG_CANCELESSENCE = ARENA_HOST + "/MfgArea/Community/SetUnTopicForEssence";//取消精华
    public static final String BLOG_COLLECT = ARENA_HOST + "/MfgArea/Community/StoreTopic";//收藏帖子
    public static final String GET_STORETOPICS_LIST = ARENA_HOST + "/MfgArea/Community/GetStoreTopicList";//收藏的帖子列表
    public static final String BLOG_BLOCK = ARENA_HOST + "/MfgArea/Community/BlockTopicOrReply";//屏蔽接口
    public static final String BLOG_DELETE = ARENA_HOST + "/MfgArea/Community/DeleteTopicOrReply";//删除接口
    public static final String BLOG_SHUTUP = ARENA_HOST + "/MfgArea/Community/UserGag";//禁言接口
    public static final String BLOG_RECOVERMSG = ARENA_HOST + "/MfgArea/Community/UserUnGag";//恢复发言

    public static final String CIRCLE_MSG = ARENA_HOST + "/MfgArea/Community/GetSchoolmateMessageList";//获取消息列表
    public static final String CIRCLE_MSG_REPORT = ARENA_HOST + "/MfgArea/Community/GetInformMessageList";//获取举报消息列表
    public static final String CIRCLE_DETAIL_INFO = ARENA_HOST + "/MfgArea/Community/GetModelDetails";
    public static final String USER_DETAIL_DATA = ARENA_HOST + "/MfgArea/Other/GetUserDetailsInfo";
    public static final String USER_DETAIL_LIST = ARENA_HOST + "/MfgArea/Other/GetUserTopicInfo";
    public static final String GET_MORE_INFO = ARENA_HOST + "/MfgArea/Other/GetMoreInfo";
    public static final String MALL_REFRESH = ARENA_HOST + "/shangcheng/only.html";
    //---- IM聊天接口---------------------
    public static final String IM_GET_MESSAGE_MAIN = ARENA_HOST + "/MfgArea/P2PMessage/GetMessageMain";//获取聊天主界面 信息
    public static final String IM_GET_HISTORY_MESSAGE = ARENA_HOST + "/MfgArea/P2PMessage/GetHistoryMessageByPage";//获取聊天界面下咋线记录（分页模式）
    public static final String IM_GET_UNARRIVED_MESSAGE = ARENA_HOST + "/MfgArea/P2PMessage/GetUnArrivedMessage";//获取未接收消息
    public static final String IM_SETALL_STATEREAD = ARENA_HOST + "/MfgArea/P2PMessage/SetAllStateRead";//设置已接消息已读
    public static final String IM_SET_UNREADCHAT_STATEREAD = ARENA_HOST + "/MfgArea/P2PMessage/SetUnreadChatStateRead";//设置未读消息已读
    public static final String IM_ADD_REPORT_RECORD = ARENA_HOST + "/MfgArea/P2PMessage/AddReportRecord";//添加举报记录
    public static final String IM_SET_MESSAGETYPE_BYUSER = ARENA_HOST + "/MfgArea/P2PMessage/SetMessageTypeByUser";//设置消息屏蔽
    public static final String GET_HISTORY_MSG = ARENA_HOST + "/MfgArea/P2PMessage/GetMessageHistoryByTypePage";//我接收的-发出的历史消息

    //---- 圈广场接口---------------------
    public static final String GET_SQUARE_LIST = ARENA_HOST + "/MfgArea/Community/GetSquareListInfo";//获取圈广场主界面信息
    public static final String GET_TOPED_COUNT = ARENA_HOST + "/MfgArea/Community/SetTopedRecord";//点赞
    public static final String GET_HOT_TOPIC_COUNT = ARENA_HOST + "/MfgArea/Community/HotTopicRecommend";//获取热门
    public static final String GET_SEARCH_TOPIC_COUNT = ARENA_HOST + "/MfgArea/Community/SearchTopic";//搜索


    public static final String DELETE_ERRORRECORD = ARENA_HOST + "/MfgArea/Other/DeleteErrorRecord";//删除错题记录
    //全品学 接口
    public static final String IS_OPEN_QP = ARENA_HOST + "/MfgOpen/Quanpin/JudgeOpenQuanpin"; //判断是否有全品学数据接口
    // 全品学全品介绍html链接 ActiveNavigate
    public static final String QP_INTRODUCE_HTML = ARENA_HOST + "/MfgOpen/Quanpin/ActiveNavigate"; //全品介绍页面链接
    /**
     * Except for QP_GET_CH_BY_URL, the routes from here to QP_PRIZE are under /MfgOpen/ at the
     * host root, not under /MfgArea/.
     */
    public static final String QP_GET_CHAPTER = ARENA_HOST + "/MfgOpen/Quanpin/GetChapterList"; //根据书id 获取章节信息
    /**
     * This is the same string as QP_BOOK_IS_EXIST further down: both resolve to the host plus
     * /Open/QrCodeScanning. They are separate fields, so a change to one does not carry over to
     * the other.
     */
    public static final String QP_GET_CH_BY_URL = ARENA_HOST + "/Open/QrCodeScanning"; //扫描二维码 获取章节id
    public static final String QP_GET_QUESBODY = ARENA_HOST + "/MfgOpen/Quanpin/GetQuesBody"; //扫描二维码获取题目详情
    public static final String QP_COMMIT_ANSWER = ARENA_HOST + "/MfgOpen/Quanpin/GetResultByAmount"; //提交答案 得到结果
    public static final String QP_PRIZE = ARENA_HOST + "/MfgOpen/Quanpin/StartGetLottery"; //全品学抽奖

    /**
     * The four activity routes share the /MfgActivity/ segment at the host root and differ only in
     * their final action name.
     */
    public static final String AmazonActivity_MAIN = ARENA_HOST + "/MfgActivity/Amazon/ActivityMain"; //亚马逊实物抽奖活动

    public static final String AMAZONACTIVITY_SHAREDURL = ARENA_HOST + "/MfgActivity/Amazon/StaticAmazon"; //亚马逊实物抽奖活动-获得分享链接

    public static final String AMAZONACTIVITY_ADDLOTTERYNUMBER = ARENA_HOST + "/MfgActivity/Amazon/AddLotteryNumber"; //亚马逊实物抽奖活动-增加次数

    public static final String AMAZONACTIVITY_BUTTON = ARENA_HOST + "/MfgActivity/Amazon/StatisticsData"; //亚马逊实物抽奖活动-用户行为统计打点

    /**
     * Identical address to QP_GET_CH_BY_URL; editing this field alone leaves the other still
     * pointing at /Open/QrCodeScanning.
     */
    public static final String QP_BOOK_IS_EXIST = ARENA_HOST + "/Open/QrCodeScanning"; //全品学教材数据是否被抽取

    public static final String EVALUATION_EXERCISE_QUES = ARENA_HOST + "/MfgArea/UserEvaluation/EvaluationExerciseQues"; //获取测评针对练习题目

    public static final String DELETE_MESSAGE = ARENA_HOST + "/MfgArea/P2PMessage/DeleteMessage";//删除消息

    /**
     * Plain int codes rather than URLs. TYPE_ATT is 1 and TYPE_FANS is 2, so the two are distinct
     * and can be told apart in a switch. Both are compile-time constants inlined into the classes
     * that use them.
     */
    public static final int TYPE_ATT = 1;
    public static final int TYPE_FANS = 2;//圈子成员动态分页标识
}
