/*
 * Shows and edits the current user's profile: avatar, nickname, grade, teaching, school, password,
 * phone binding, QQ binding and offline cache. onCreate loads the current user from
 * UserConfigManager, wires the rows and asks the server for bind status; onResume refreshes the
 * rows from the local user record each time the screen returns. Row clicks open the matching
 * settings screens or start a QQ login, whose openid is handed to BindQQTask. A picked avatar
 * comes back through onActivityResult, is uploaded by changeHeadPicTask, then written to the local
 * record and shown. The pending HTTP handlers and the bind task are kept in fields so back-press
 * and onDestroy can cancel them.
 */
package com.jalvonex.arena.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.task.BindQQTask;
import com.jalvonex.arena.task.ICallBack;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.SelectPicActivity;
import com.jalvonex.arena.ui.settings.AlterSchoolActivity;
import com.jalvonex.arena.ui.settings.AlternicknameActivity;
import com.jalvonex.arena.ui.settings.BindPhoneActivity;
import com.jalvonex.arena.ui.settings.ChangeGradeActivity;
import com.jalvonex.arena.ui.settings.ChangeTeachingActivity;
import com.jalvonex.arena.ui.settings.OfflineManageActivity;
import com.jalvonex.arena.ui.settings.UpdatePwdActivity;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends ActivitySupport implements
        View.OnClickListener, ICallBack {
    private static final String TAG = "MyInfoActivity";
    private TitleView titleView;
    private RelativeLayout settings_rl_pwd, settings_rl_off_line;
    private RelativeLayout setting_tv_update;
    private RelativeLayout settings_rl_nickname;
    private RelativeLayout settings_rl_grade;
    private RelativeLayout settings_rl_school;
    private RelativeLayout rl_bind_phone;
    private RelativeLayout rl_bind_qq;
    private RelativeLayout settings_rl_teaching;
    private TextView user_school;
    private TextView head_icon_dis;
    private TextView user_Id;
    private TextView user_nianji;
    private TextView user_nickname;
    private CircleImageView setting_iv_header;// 用户头像
    private TextView bang_qq_text;
    private TextView bang_text;
    /**
     * Static, so every instance of this screen shares the one Tencent client that onCreate
     * recreates.
     */
    public static Tencent mTencent;
    public static String mAppid = "YOUR_QQ_APP_ID";
    /**
     * Set by the QQ login callback; read later by docomplete and by the bind-info response
     * handler.
     */
    private String qqopenid;
    /**
     * Guards the QQ row: once true, clicks on it do nothing, and the bind-info response no longer
     * rewrites QQ_openId.
     */
    private boolean isbindqq;
    private UserConfigManager userManager;
    private User user;
    /**
     * Bind-info request, cancelled in onDestroy.
     */
    private HttpHandler<String> handler2;
    private BindQQTask bindqq;
    /**
     * Avatar upload request; back-press and onDestroy cancel it while it is non-null.
     */
    private HttpHandler<String> handler1;

    /**
     * 返回按钮的公用方法
     */
    private View.OnClickListener goBackEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * Local path of the picked avatar, written on the AsyncTask's background thread and read by
     * changeHeadPicTask and deleteTempFile on the UI thread.
     */
    private String smallPath;
    /**
     * Reused by every navigation branch in onClick.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo);
        // The client has to exist before onClickLogin can check or start a QQ session.
        mTencent = Tencent.createInstance(mAppid, getApplicationContext());
        userManager = UserConfigManager.getInstance(this);
        user = userManager.queryByisCurrent();
        // Views must be bound before getBindInfo's callback or onResume's initData write to them.
        initViews();
        if (user != null) {
            // Only the local QQ_openId decides the starting bind state; the server may still
            // switch it to true in getBindInfo.
            isbindqq = StringUtil.isEmpty(user.getQQ_openId()) ? false : true;
        }
        getBindInfo(UrlConfig.BIND_INFO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so edits made in the launched settings screens show
        // up without a restart.
        initData();
    }

    /**
     * 初始化用户数据
     */
    private void initData() {
        userManager = UserConfigManager.getInstance(this);
        // Re-queried rather than reused, because the settings screens change the stored record.
        user = userManager.queryByisCurrent();
        if (user != null) {
            // An avatar equal to this URL counts as "no photo yet" for the hint text, although it
            // is still displayed.
            String defaultHeadIcon = "http://images.example/img/photo/boydef.gif";
            if (StringUtil.notEmpty(user.getHead_icon_path())) {
                loadUserIcon(user.getHead_icon_path());
            }
            if (StringUtil.notEmpty(user.getHead_icon_path())
                    && !user.getHead_icon_path().equals(defaultHeadIcon)) {
                head_icon_dis.setText(R.string.set_click_head);
            } else {
                head_icon_dis.setText(R.string.first_upload_head_photo);
            }
            // With no current user the rows keep their layout defaults and nothing below runs.
            user_Id.setText(user.getUserId());
            user_nickname.setText(user.getNickname());
            // The QQ text is only ever set to the bound state here; it is never reset to unbound.
            if (isbindqq) {
                bang_qq_text.setText(R.string.set_has_bind_qq);
            }
            if (!StringUtil.isEmpty(user.getMobile())
                    && StringUtil.doEmpty(user.getMobile()).length() == 11) {
                String phone = StringUtil.doEmpty(user.getMobile());
                bang_text.setText("手机号" + phone.substring(0, 3) + "****"
                        + phone.substring(7) + "已绑定");
            }
            // Grade code "x0" leaves the grade text as laid out; any other code is turned into its
            // display name.
            if (!user.getInclass().equals("x0")) {
                user_nianji
                        .setText(StringUtil.getGradeValueByCode(user.getInclass()));
            }
            String userSchool = user.getP_schoolName();
            if (!StringUtil.isEmpty(userSchool)) {
                user_school.setText(userSchool);
            }
        }

    }

    /**
     * Does nothing when offline. On a "11-001" reply it reads the "result" field as a JSON string
     * holding P_phone and P_bindQQ, and fills in only what is missing locally. A failed request is
     * ignored.
     */
    public void getBindInfo(String url) {
        HttpUtils httpUtils = HttpUtils.getInstance();
        if (hasInternetConnected()) {
            handler2 = httpUtils.send(HttpRequest.HttpMethod.POST, url,
                    new RequestCallBack<String>() {
                        @SuppressLint("ShowToast")
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            try {
                                JSONObject jsonobj = new JSONObject(result);
                                String status = jsonobj.getString("status");
                                if ("11-001".equals(status)) {
                                    JSONObject jsonvalue = new JSONObject(
                                            jsonobj.getString("result"));
                                    String P_phone = jsonvalue
                                            .getString("P_phone");
                                    String P_bindQQ = jsonvalue
                                            .getString("P_bindQQ");
                                    // The current user is fetched again so the check sees the
                                    // record as stored now, not the activity's field.
                                    User user = UserConfigManager.getInstance(
                                            MyInfoActivity.this)
                                            .queryByisCurrent();
                                    if (user != null) {
                                        // The server phone is stored only when no phone is stored
                                        // locally and the server one is exactly 11 characters;
                                        // unlike initData, it is shown unmasked.
                                        if (StringUtil.isEmpty(user.getMobile())
                                                && !StringUtil.isEmpty(P_phone)
                                                && StringUtil.doEmpty(P_phone)
                                                .length() == 11) {
                                            userManager.updateByField(
                                                    "userId=?",
                                                    ""
                                                            + user.getUserId(),
                                                    "mobile", P_phone);
                                            bang_text.setText("手机号" + P_phone
                                                    + "已绑定");
                                        }

                                        // "1" from the server means bound; the local record then
                                        // gets QQ_openId from qqopenid, the field the login
                                        // callback sets.
                                        if (!isbindqq
                                                && !StringUtil.isEmpty(P_bindQQ)
                                                && "1".equals(P_bindQQ)) {
                                            userManager.updateByField(
                                                    "userId=?",
                                                    ""
                                                            + user.getUserId(),
                                                    "QQ_openId", qqopenid);
                                            isbindqq = true;
                                            bang_qq_text
                                                    .setText(R.string.set_has_bind_qq);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "error", e);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });
        }
    }

    /**
     * Several texts are looked up inside their own row layout rather than the whole window, so
     * each id only has to be unique within its row.
     */
    private void initViews() {
        titleView = ((TitleView) findViewById(R.id.title_view));
        settings_rl_pwd = ((RelativeLayout) findViewById(R.id.settings_rl_pwd));
        settings_rl_off_line = (RelativeLayout) findViewById(R.id.settings_rl_off_line);
        setting_tv_update = (RelativeLayout) findViewById(R.id.setting_tv_update);
        settings_rl_nickname = ((RelativeLayout) findViewById(R.id.settings_rl_nickname));
        settings_rl_grade = ((RelativeLayout) findViewById(R.id.settings_rl_grade));
        settings_rl_school = ((RelativeLayout) findViewById(R.id.settings_rl_school));
        rl_bind_phone = (RelativeLayout) findViewById(R.id.rl_bind_phone);
        rl_bind_qq = (RelativeLayout) findViewById(R.id.rl_bind_qq);
        settings_rl_teaching = (RelativeLayout) findViewById(R.id.settings_rl_teaching);
        user_school = (TextView) findViewById(R.id.user_school);
        head_icon_dis = ((TextView) setting_tv_update
                .findViewById(R.id.head_icon_dis));
        user_Id = ((TextView) findViewById(R.id.user_Id));
        user_nianji = ((TextView) settings_rl_grade
                .findViewById(R.id.user_nianji));
        user_nickname = ((TextView) settings_rl_nickname
                .findViewById(R.id.user_nickname));
        bang_qq_text = ((TextView) rl_bind_qq.findViewById(R.id.bang_qq_text));
        bang_text = ((TextView) rl_bind_phone.findViewById(R.id.bang_text));
        setting_iv_header = ((CircleImageView) setting_tv_update
                .findViewById(R.id.setting_iv_header));
        titleView.initTitleNoRight("我的资料");
        // The back arrow finishes the screen directly, without the upload cancel that onKeyDown
        // performs.
        titleView.initTitleClick(goBackEvent, null);
        settings_rl_pwd.setOnClickListener(this);
        setting_tv_update.setOnClickListener(this);
        settings_rl_school.setOnClickListener(this);
        settings_rl_nickname.setOnClickListener(this);
        settings_rl_off_line.setOnClickListener(this);
        rl_bind_phone.setOnClickListener(this);
        rl_bind_qq.setOnClickListener(this);
        settings_rl_grade.setOnClickListener(this);
        setting_iv_header.setOnClickListener(this);
        settings_rl_teaching.setOnClickListener(this);
    }

    /**
     * Every handled row except offline cache first records an action with
     * setUserActionButton("66", "6_n", ""), the second code differing per row; most rows also add
     * a statistics id. Password has no statistics id.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_tv_update: // 跳转到上传头像页面
            // The avatar image and its row share one branch; nothing happens offline. Request code
            // 3 is the one onActivityResult waits for.
            case R.id.setting_iv_header:
                if (hasInternetConnected()) {
                    setUserActionButton("66", "6_8", "");
                    intent = new Intent(this, SelectPicActivity.class);
                    intent.putExtra("key_head_icon", true);
                    startActivityForResult(intent, 3);
                    addStatistics("128");
                }
                break;
            case R.id.settings_rl_nickname: // 跳转到修改昵称页面
                setUserActionButton("66", "6_1", "");
                intent = new Intent(this, AlternicknameActivity.class);
                // Reads the user field directly, so this branch needs a current user to have been
                // found.
                intent.putExtra("userId", user.getUserId());
                intent.putExtra("nickname", user.getNickname());
                startActivity(intent);
                addStatistics("129");
                break;
            case R.id.settings_rl_grade:// 更换年级
                setUserActionButton("66", "6_2", "");
                intent = new Intent(this, ChangeGradeActivity.class);
                startActivity(intent);
                addStatistics("130");
                break;
            case R.id.settings_rl_teaching:
                setUserActionButton("66", "6_3", "");
                intent = new Intent(this, ChangeTeachingActivity.class);
                startActivity(intent);
                addStatistics("131");
                break;
            case R.id.settings_rl_school:// 学校
                setUserActionButton("66", "6_4", "");
                intent = new Intent(this, AlterSchoolActivity.class);
                startActivity(intent);
                addStatistics("132");
                break;
            case R.id.settings_rl_pwd:// 修改密码
                setUserActionButton("66", "6_5", "");
                intent = new Intent(this, UpdatePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_bind_phone:// 绑定手机
                setUserActionButton("66", "6_6", "");
                intent = new Intent(this, BindPhoneActivity.class);
                startActivity(intent);
                addStatistics("133");
                break;
            case R.id.rl_bind_qq:// 绑定QQ
                // Clicks on an already bound QQ row are ignored, and so are clicks while offline.
                if (!isbindqq) {
                    setUserActionButton("66", "6_7", "");
                    if (hasInternetConnected()) {
                        onClickLogin();
                    }
                }
                break;
            case R.id.settings_rl_off_line: // 离线缓存
                intent = new Intent(this, OfflineManageActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, so a back-out from the picker leaves the avatar
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:// 上传学生头像
                    // Only the extra read happens off the UI thread; the network check, dialog and
                    // upload run in onPostExecute on the UI thread.
                    new AsyncTask<String, Integer, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            smallPath = data.getStringExtra("key_upload_pic_path");
                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            if (!hasInternetConnected()) {
                                // Offline after picking: the failure is recorded with suffix "s"
                                // and nothing is uploaded.
                                setUserActionButton("67", "6_8", "s");
                            } else {
                                showDialog("", MyInfoActivity.class.getName());
                                changeHeadPicTask();
                                // Replacing the URL tag with 1 makes loadUserIcon's equality check
                                // fail, so the uploaded photo is redisplayed even when its URL
                                // equals the old one.
                                setting_iv_header.setTag(1);
                            }
                        }
                    }.execute();
                    break;
            }
        }
    }

    /**
     * qq登陆调用的方法
     */
    private void onClickLogin() {
        // A live session is logged out first, so each click goes through a fresh login and returns
        // an openid.
        if (mTencent.isSessionValid()) {
            mTencent.logout(this);
        }
        IUiListener listener = new BaseUiListener() {
            @Override
            protected void doComplete(JSONObject values) {
                try {
                    qqopenid = values.getString("openid");
                    // Only one bind task runs at a time; a new login cancels the earlier one
                    // before starting its own.
                    if (bindqq != null) {
                        bindqq.cancel(true);
                    }
                    // The task receives this activity, which implements ICallBack through
                    // docomplete.
                    bindqq = new BindQQTask(MyInfoActivity.this);
                    bindqq.execute(qqopenid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Scope "all"; the result arrives in the listener's doComplete, and errors or cancels are
        // ignored by BaseUiListener.
        mTencent.login(this, "all", listener);
    }

    /**
     * 删除临时文件
     */
    public static void deleteTempFile(String path) {
        // Empty paths and files that do not exist are skipped. The result of delete and any
        // exception are ignored.
        File pathFile = null;
        try {
            if (StringUtil.notEmpty(path)) {
                pathFile = new File(path);
            }
            if (pathFile != null && pathFile.exists()) {
                pathFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Once an upload has started, handler1 stays non-null, so every later back-press cancels
        // it and finishes while returning false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handler1 != null) {
                handler1.cancel(true);
                finish();
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onDestroy() {
        // All three async jobs are cancelled so none of their callbacks update this activity after
        // it is destroyed.
        if (handler1 != null) {
            handler1.cancel(true);
        }
        if (handler2 != null) {
            handler2.cancel(true);
        }
        if (bindqq != null) {
            bindqq.cancel(true);
        }
        bindqq = null;
        super.onDestroy();
    }

    /**
     * 修改学生头像
     */
    private void changeHeadPicTask() {
        // Sends the picked image as the multipart "file" field. On success the new URL is shown,
        // saved locally and pushed to the application; every outcome records "67"/"6_8" with "c"
        // for success or "s" for failure.
        RequestParams fileParams = new RequestParams();
        File answerFile = null;
        try {
            // new File(null) throws NullPointerException, so a missing path leaves answerFile null
            // and only the dialog is closed.
            answerFile = new File(smallPath);
        } catch (Exception e) {

        }
        if (answerFile == null) {// 图片路径无效
            hiddenDialog();
        } else {
            fileParams.addBodyParameter("file", answerFile);
            HttpUtils httpUtils = HttpUtils.getInstance();
            handler1 = httpUtils.send(HttpRequest.HttpMethod.POST, UrlConfig.UPLOAD_PIC,
                    fileParams, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            // When validateSession rejects the reply, only the failure is
                            // recorded; the JSON is not parsed.
                            if (!validateSession(result)) {
                                setUserActionButton("67", "6_8", "s");
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.getString("status");
                                    if ("11-001".equals(status)) {
                                        // The new URL sits at result.photoUrl; a missing key
                                        // throws JSONException and takes the catch branch.
                                        String photoUrl = jsonObject.getJSONObject("result").getString("photoUrl");
                                        CustomToast.showToast(MyInfoActivity.this,
                                                R.string.upload_head_icon_sucess, 0);
                                        setUserActionButton("67", "6_8", "c");
                                        if (StringUtil.notEmpty(photoUrl)) {
                                            loadUserIcon(photoUrl);
                                            // Spaces are removed before saving, matching what
                                            // loadUserIcon stores as the image tag.
                                            savedata(StringUtil.replaceSpace(photoUrl));
                                            head_icon_dis.setText(R.string.set_click_head);
                                            // The application reloads its user info and gets
                                            // change type 3, so other screens can pick up the new
                                            // avatar.
                                            MainApplication.getInstance().reloadUserinfo();
                                            MainApplication.getInstance().setNeedChangeType(3);
                                        }
                                    } else {
                                        setUserActionButton("67", "6_8", "s");
                                        CustomToast.showToast(MyInfoActivity.this,
                                                R.string.upload_head_icon_erro, 0);
                                    }
                                    // Hiding the dialog and deleting the temp file happen for both
                                    // status outcomes, and also when JSON parsing throws below.
                                    hiddenDialog();
                                    deleteTempFile(smallPath);
                                } catch (JSONException e) {
                                    hiddenDialog();
                                    deleteTempFile(smallPath);
                                    setUserActionButton("67", "6_8", "s");
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onFailure(HttpException code, String msg) {
                            hiddenDialog();
                            setUserActionButton("67", "6_8", "s");
                            CustomToast.showToast(MyInfoActivity.this,
                                    "上传头像失败", 0);
                            deleteTempFile(smallPath);
                        }
                    });
        }
    }

    /**
     * 加载用户头像
     */
    private void loadUserIcon(String photoUrl) {
        // The URL kept in the view's tag prevents reloading the same image on every onResume; an
        // empty URL after space removal is skipped.
        String iconurl = StringUtil.replaceSpace(photoUrl);
        if (!StringUtil.isEmpty(iconurl)
                && !iconurl.equals(setting_iv_header.getTag())) {
            ImageLoader.getInstance().displayImage(iconurl, setting_iv_header,
                    ImageLoaderCfg.getHeadOptions());
            setting_iv_header.setTag(iconurl);
        }
    }

    /**
     * 保存数据
     */
    private int savedata(String data) {
        // Writes head_icon_path for the current userId and returns updateByField's result, which
        // changeHeadPicTask ignores.
        return userManager.updateByField("userId=?", "" + user.getUserId(),
                "head_icon_path", data);
    }

    /**
     * Adapts the Tencent listener: onComplete casts the reply to JSONObject and passes it to
     * doComplete, which callers override; errors and cancels are ignored.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            JSONObject jsonResponse = (JSONObject) response;
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * ICallBack hook that marks QQ as bound: the openid from the last login goes into QQ_openId
     * for the current user and the row shows the bound text.
     */
    @Override
    public void docomplete() {
        userManager.updateByField("userId=?", "" + user.getUserId(), "QQ_openId", qqopenid);
        bang_qq_text.setText(R.string.set_has_bind_qq);
        isbindqq = true;
    }

}
