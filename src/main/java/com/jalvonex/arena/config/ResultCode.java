/*
 * Defines the server's result codes as strings made of a category number, a dash and a three-digit
 * serial. Going by the existing comments, 1 is success, 2 is parameter errors, 3 is account
 * errors, 4 is database failures, 5 is other, 6 is question and answer rules, 7 is uploads, 8 is
 * sign-in, and 11 is a separate MFG set. ErrorCode2Msg keys its message maps on these strings.
 */
package com.jalvonex.arena.config;

/**
 * 返回码
 */
public class ResultCode {
    /**
     * Only CZCG and MFG_CZCG carry the success text in ErrorCode2Msg. Every other code here maps
     * to an error or to the fallback.
     */
    public static final String CZCG = "1-001";//操作成功
    public static final String CSCW = "2-001";//参数错误
    /**
     * ErrorCode2Msg maps this code to the verification-code-error message.
     */
    public static final String INDENFIDY_CODE = "2-002";
    public static final String JMCCW = "2-003";//加密串错误
    public static final String OVERCOUNT = "2-004";
    public static final String YHMMACW = "3-001";//账号或密码错误
    public static final String YHBSD = "3-002";//用户被锁定
    public static final String MDBZ = "3-005";//魔豆不足
    public static final String PHONE_REG_NUM_OVER = "3-006";
    public static final String LOST_LOGIN = "3-007";
    public static final String GET_USER_INFO_ERROR = "3-008";//查詢用户信息错误
    public static final String MODIFY_CLASS_TIMES_LIMIT = "3-009";//修改年级超过限制次数
    public static final String NO_BIND_PHHONE = "3-010";//用户未绑定手机
    public static final String VAL_CODE_LIMIT = "3-011";//用户手机发送短信验证码超过次数限制
    public static final String ADD_MOBEAN_ERROR = "3-012";
    public static final String QQUNBOUND = "3-013";
    public static final String BOUND = "3-014";
    public static final String BEFORE_PWD_ERRO = "3-015"; //原密码错误
    public static final String QQ_ALREADY_BIND = "3-016";
    public static final String CXSB = "4-001";//查询失败
    public static final String CRSB = "4-002";//插入失败
    public static final String GXSB = "4-003";//更新失败
    public static final String SCSB = "4-004";//删除失败
    public static final String OTHER_ERROR = "5-001";//其他错误
    public static final String NOT_EXIST_QUES = "6-001";//问题不存在
    public static final String NOT_EXIST_ANS = "6-002";//问题不存在
    public static final String DATA_EXIST_ALREADY = "6-003";//该数据已存在
    public static final String ALREADY_PRAISE = "6-004";//该答案已赞过
    public static final String ALREADY_EVALUATE = "6-005";//此题已被其他童鞋“得手”
    public static final String ALREADY_CLOSED = "6-006";
    public static final String QUES_SHIELD = "6-007";
    public static final String REPEAT_ANSWER = "6-008";
    public static final String ANSWER_OWN_QUES = "6-009";
    public static final String NO_RUSH_QUES = "6-010";
    public static final String SCWJWK = "7-001";//上传文件为空
    public static final String TPSCSB = "7-002";//图片上传失败
    public static final String ALREADY_SIGN = "8-001";//已经签到过了
    /**
     * MODE_ERROR and QUIZ_OT_ERROR belong to category 6 but are declared after category 8. Neither
     * appears in any ErrorCode2Msg map, so lookups on them return the fallback text.
     */
    public static final String MODE_ERROR = "6-011";
    public static final String QUIZ_OT_ERROR = "6-014";
    public static final String MFG_CZCG = "11-001";//操作成功
    public static final String MFG_CSCW = "11-002";//参数错误
    public static final String MFG_NODATA = "11-003";//无数据
    /**
     * Declaration order does not follow the serials: MFG_LOST_LOGIN is "11-005", yet it is listed
     * before MFG_OTHER_ERROR, which is "11-004".
     */
    public static final String MFG_LOST_LOGIN = "11-005";//失去登录
    public static final String MFG_OTHER_ERROR = "11-004";//未知错误

}
