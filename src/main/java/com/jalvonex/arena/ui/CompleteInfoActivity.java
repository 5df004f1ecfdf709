/*
 * Collects a new account's gender, grade, school system (学制) and arts/science (文理) choices,
 * registers the account in the background, and stores the returned profile locally. The
 * radio-style containers and the 12-cell grade grid all send their clicks to onClick, which
 * updates the shared reUser object. In reUser, gender 2 and edu/wenli 3 mean "not chosen yet". The
 * complete button checks those fields against the chosen grade and starts RegistTask. On success,
 * updateorAddUser writes the server's profile into the user DAO, the application's IndexBean and
 * the current user, and then MainActivity is opened. The nickname, qqopenid and figureurl_qq_2
 * values come from the starting Intent's extras.
 */
package com.jalvonex.arena.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.ui.explore.IndexBean;
import com.jalvonex.arena.ui.explore.SignInBean;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.DES;
import com.jalvonex.arena.utils.DeviceUtil;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.SPSaveUtil;
import com.jalvonex.arena.utils.Sample;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.TitleView;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册完善信息页面（性别，年级，学制，文理）
 */
public class CompleteInfoActivity extends ActivitySupport implements
        OnItemClickListener, OnClickListener, OnFocusChangeListener {
    protected static final String TAG = "RegistActivity";
    /** 标题栏 */
    private TitleView titleView;
    /**
     * Starts at 2, meaning neither gender is chosen; 0 is male and 1 is female, and the gender
     * click cases use this value to decide whether the two radio icons need swapping.
     */
    private int currentSex = 2;
    /**
     * 3 marks "not chosen" for both the school system and arts/science; the validator in onClick
     * and the request builder in doInBackground both test for it.
     */
    private int currentXueZhi = 3, currentWenLi = 3;
    /** 性别 */
    @ViewInject(R.id.rl_male_container)
    private RelativeLayout rl_male_container;
    @ViewInject(R.id.rl_female_container)
    private RelativeLayout rl_female_container;
    @ViewInject(R.id.iv_male_select)
    private ImageView iv_male_select;
    @ViewInject(R.id.iv_female_select)
    private ImageView iv_female_select;
    /** 学制 */
    @ViewInject(R.id.rl_sixthree_container)
    private RelativeLayout rl_sixthree_container;
    @ViewInject(R.id.rl_fivefour_container)
    private RelativeLayout rl_fivefour_container;
    @ViewInject(R.id.iv_sixthree_select)
    private ImageView iv_sixthree_select;
    @ViewInject(R.id.iv_fivefour_select)
    private ImageView iv_fivefour_select;
    /** 文理 */
    @ViewInject(R.id.rl_li_ke_container)
    private RelativeLayout rl_li_ke_container;
    @ViewInject(R.id.rl_wen_ke_container)
    private RelativeLayout rl_wen_ke_container;
    @ViewInject(R.id.rl_bu_fen_container)
    private RelativeLayout rl_bu_fen_container;
    @ViewInject(R.id.iv_li_ke_select)
    private ImageView iv_li_ke_select;
    @ViewInject(R.id.iv_wen_ke_select)
    private ImageView iv_wen_ke_select;
    @ViewInject(R.id.iv_bu_fen_select)
    private ImageView iv_bu_fen_select;
    @ViewInject(R.id.ll_xue_zhi)   
    private LinearLayout ll_xue_zhi;
    @ViewInject(R.id.ll_wen_li)
    private LinearLayout ll_wen_li;
    
    @ViewInject(R.id.bt_complete)
    private Button bt_complete;
    @ViewInject(R.id.gv_grade_item)
    private GridView gv_grade_item;
    @ViewInject(R.id.tv_year_item)
    private TextView tv_year_item;

    /**
     * Non-null while a registration request is pending; postData checks it so repeated taps on the
     * complete button start only one task, and it is reset on completion, dialog cancel and
     * destroy.
     */
    private RegistTask registtask;
    /**
     * The generated six-digit password in plain form, kept so doInBackground can encrypt it for
     * the request.
     */
    private String psw;
    /**
     * Accumulates the form's choices plus the device id and password; the validator, the request
     * builder and updateorAddUser all read from this one object.
     */
    private User reUser;
    private UserConfigManager dao;
    private MainApplication app;
    private Intent intent;
    /**
     * Supplies the grade cells; each cell carries its grid position as its TextView tag.
     */
    public GridViewAdapter1 gridadapter1;
    @ViewInject(R.id.ll_container)
    private RelativeLayout ll_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.regist_completeinfo_activity);
        // Injection must run after setContentView so the @ViewInject fields can find their views;
        // everything in init relies on them being non-null.
        ViewUtils.inject(this);
        titleView = (TitleView) findViewById(R.id.tltle_view);
        titleView.initTitleNoRight(R.string.mystoretopics);
        titleView.initTitleClick(goBackEvent, null);
        app = getMainApplication();
        dao = UserConfigManager.getInstance(this);
        // The defaults mirror currentSex, currentXueZhi and currentWenLi, so validation reports
        // each field as missing until the user taps it.
        reUser = new User();
        reUser.setEdu(3);
        reUser.setWenli(3);
        reUser.setGender(2);
        gridadapter1=new GridViewAdapter1();
        gv_grade_item.setAdapter(gridadapter1);
        init();
    }

    private void init() {
        // The device id is later sent as the "seed" request parameter.
        DeviceUtil deutil = new DeviceUtil(this);
        String id = deutil.getRegistId();
        reUser.setDeviceID(id);
        // 随机生成六位数密码
        Random ra = new SecureRandom();
        int x;
        do {
            x = ra.nextInt(999999);
        } while (x <= 99999);
        psw = x + "";
        reUser.setPassword(psw);
        titleView.initTitleNoRight(R.string.regist_complete_info);
        gv_grade_item.setOnItemClickListener(this);
        rl_male_container.setOnClickListener(this);
        rl_female_container.setOnClickListener(this);
        bt_complete.setOnClickListener(this);
        rl_sixthree_container.setOnClickListener(this);
        rl_fivefour_container.setOnClickListener(this);
        rl_li_ke_container.setOnClickListener(this);
        rl_wen_ke_container.setOnClickListener(this);
        rl_bu_fen_container.setOnClickListener(this);
        // Touching the background makes the container focusable and gives it focus, which pulls
        // focus away from any text field; returning false lets the touch continue to be handled
        // normally.
        ll_container.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_container.setFocusable(true);
                ll_container.setFocusableInTouchMode(true);
                ll_container.requestFocus();
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /** 点击事件 */
    @Override
    public void onClick(View v) {
        // Hides the soft keyboard for every click except those from the two ids that
        // closeInputMethod exempts.
        closeInputMethod(v.getId());
        switch (v.getId()) {
        case R.id.rl_male_container:
            // The icons are swapped only when the choice actually changes; tapping the already
            // chosen gender just stores 0 again.
            if (currentSex == 2 || currentSex == 1) {
                iv_male_select.setImageResource(R.drawable.radio_selelct);
                iv_female_select.setImageResource(R.drawable.radio_unselect);
            }
            currentSex = 0;
            reUser.setGender(currentSex);
            break;
        case R.id.rl_female_container:
            if (currentSex == 2 || currentSex == 0) {
                iv_female_select.setImageResource(R.drawable.radio_selelct);
                iv_male_select.setImageResource(R.drawable.radio_unselect);
            }
            currentSex = 1;
            reUser.setGender(currentSex);
            break;

        // Each school-system case clears both icons first, so only one option ever shows as
        // selected.
        case R.id.rl_sixthree_container:// 六三制
            clearXueZhistatus();
            iv_sixthree_select.setImageResource(R.drawable.radio_selelct);
            currentXueZhi = 0;
            reUser.setEdu(currentXueZhi);
            break;
        case R.id.rl_fivefour_container:// 五四制
            clearXueZhistatus();
            iv_fivefour_select.setImageResource(R.drawable.radio_selelct);
            currentXueZhi = 1;
            reUser.setEdu(currentXueZhi);
            break;
        // The arts/science icons are drawn as backgrounds rather than image resources, and
        // clearWenLiStatus resets backgrounds, so the two must stay the same kind.
        case R.id.rl_wen_ke_container:// 文科
            clearWenLiStatus();
            iv_wen_ke_select.setBackgroundResource(R.drawable.radio_selelct);
            currentWenLi = 1;
            reUser.setWenli(currentWenLi);
            break;
        case R.id.rl_li_ke_container:// 理科
            clearWenLiStatus();
            iv_li_ke_select.setBackgroundResource(R.drawable.radio_selelct);
            currentWenLi = 0;
            reUser.setWenli(currentWenLi);
            break;
        case R.id.rl_bu_fen_container:// 不分
            clearWenLiStatus();
            iv_bu_fen_select.setBackgroundResource(R.drawable.radio_selelct);
            currentWenLi = 2;
            reUser.setWenli(currentWenLi);
            break;
        case R.id.bt_complete:// 完成注册
            // Checks run in order and stop at the first missing field; a gender above 1 is still
            // the initial 2. The grade tests use contains: a primary or junior grade such as "c2"
            // needs edu set, and a senior grade such as "g1" needs wenli set.
            if (reUser.getGender() > 1) {
                CustomToast.showToast(this, "请选择性别", Toast.LENGTH_SHORT);
            } else if (reUser.getInclass() == null) {
                CustomToast.showToast(this, "请选择年级", Toast.LENGTH_SHORT);
            } else if ("x1x2x3x4x5x6c1c2c3"
                    .contains(reUser.getInclass()) && reUser.getEdu() == 3) {
                CustomToast.showToast(this, "请选择学制", Toast.LENGTH_SHORT);
            } else if ("g1g2g3".contains(reUser.getInclass()) && reUser.getWenli() == 3) {
                CustomToast.showToast(this, "请选择文理", Toast.LENGTH_SHORT);
            } else {
                postData();
            }
            break;
        // Grade cells land here because GridViewAdapter1 registers the activity as their click
        // listener; any view reaching this branch must be a RelativeLayout whose first child is a
        // TextView with an Integer tag, or the casts throw.
        default:
            // 年级选项
            RelativeLayout item = (RelativeLayout) v;
            TextView textItem = (TextView) item.getChildAt(0);
            // Resets the colour and selected state of up to 12 grid children; getChildAt returns
            // null for positions that have no child view, hence the null checks.
            for (int i = 0; i < 12; i++) {
                RelativeLayout rl_item=(RelativeLayout)gv_grade_item.getChildAt(i);
                if (rl_item!=null) {
                    TextView item1 = (TextView)rl_item.getChildAt(0);
                    if (item1!=null) {
                        item1.setTextColor(Color.parseColor("#5f6065"));
                        item1.setSelected(false);
                    }
                }
            }
            textItem.setTextColor(Color.WHITE);
            textItem.setSelected(true);
            // The tag is the grid position 0..11 that getView stored.
            int inclass=(Integer)textItem.getTag();
            // Positions 0-5 map to x1..x6, 6-8 to c1..c3 (position 7 gives "c2") and 9-11 to
            // g1..g3 (position 10 gives "g2"). Moving to a primary or junior grade clears the
            // arts/science choice back to 3, so a stale value is not sent and the matching panel
            // is shown instead.
            if (inclass<6) {//小学
              clearWenLiStatus();
              reUser.setWenli(3);
              tv_year_item.setText("学制");
              ll_xue_zhi.setVisibility(View.VISIBLE);
              ll_wen_li.setVisibility(View.GONE);
              reUser.setInclass("x"+(inclass+1));
            }else if(inclass>=6&&inclass<9){//初中
                clearWenLiStatus();
                reUser.setWenli(3);
                tv_year_item.setText("学制");
                ll_xue_zhi.setVisibility(View.VISIBLE);
                ll_wen_li.setVisibility(View.GONE);
                reUser.setInclass("c"+(inclass-5));
            }else if(inclass>=9){//高中
                // A senior grade clears any school-system choice back to 3 and swaps the visible
                // panel to arts/science.
                clearXueZhistatus();
                reUser.setEdu(3);
                tv_year_item.setText("文理");
                ll_xue_zhi.setVisibility(View.GONE);
                ll_wen_li.setVisibility(View.VISIBLE);
                reUser.setInclass("g"+(inclass-8));
            }
            break;
        }
    }

    /** 键盘控制 */
    private void closeInputMethod(int id) {
        // The two listed ids skip closing; every other id falls to default, even though default is
        // written first.
        switch (id) {
        default:
            closeInput();
            break;
        case R.id.ll_nickname:
        case R.id.ll_passwordname:
            break;
        }
    }

    /** 关闭键盘 */
    @Override
    public void closeInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus, and then nothing is hidden.
        if (inputMethodManager != null && getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** 返回事件 */
    private OnClickListener goBackEvent = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back only closes this screen; nothing entered here is kept.
            CompleteInfoActivity.this.finish();
        }
    };

    /** 清空学制的选择 */
    private void clearXueZhistatus() {
        iv_sixthree_select.setImageResource(R.drawable.radio_unselect);
        iv_fivefour_select.setImageResource(R.drawable.radio_unselect);
    }

    /** 清空文理的选择 */
    private void clearWenLiStatus() {
        iv_li_ke_select.setBackgroundResource(R.drawable.radio_unselect);
        iv_bu_fen_select.setBackgroundResource(R.drawable.radio_unselect);
        iv_wen_ke_select.setBackgroundResource(R.drawable.radio_unselect);
    }

    private void postData() {
        // Without a connection it returns without starting a task.
        if (!hasInternetConnected())
            return;
        // Guards against a second concurrent registration while one is still pending.
        if (registtask == null) {
            registtask = new RegistTask();
            registtask.execute();
        }
    }

    /** 注册接口 */
    class RegistTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Cancelling the progress dialog cancels a running task and clears registtask, so the
            // button can submit again.
            showDialog("", CompleteInfoActivity.class.getName(),
                    new OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (registtask != null
                                    && registtask.getStatus() == Status.RUNNING) {
                                registtask.cancel(true);
                            }
                            registtask = null;
                            hiddenDialog();
                        }
                    });
        }

        @Override
        protected String doInBackground(String... params) {
            // Builds the form fields. The password is encrypted with Sample and UrlConfig.DES_KEY.
            // An edu or wenli still at 3 is sent as 0; for example, a senior grade leaves edu at 3
            // and sends edu "0". The platform, registType and clientname fields are fixed strings.
            Map<String, String> params2 = new HashMap<String, String>();
            Sample s = new Sample();
            String encrypt = s.encrypt(psw, UrlConfig.DES_KEY);
            params2.put("nickName", getIntent().getStringExtra("nickname"));
            params2.put("password", encrypt);
            params2.put("sex", reUser.getGender() + "");
            params2.put("grade", reUser.getInclass());
            params2.put("edu", (reUser.getEdu() == 3 ? 0 : reUser.getEdu())
                    + "");
            params2.put("wenli", (reUser.getWenli() == 3 ? 0 : reUser
                    .getWenli()) + "");
            params2.put("seed", reUser.getDeviceID());
            params2.put("openId", getIntent().getStringExtra("qqopenid"));
            params2.put("photo", getIntent().getStringExtra("figureurl_qq_2"));
            params2.put("platform", "3");
            params2.put("registType", "1");
            params2.put("clientname", "2");
            HttpResponse response = HttpUtils.getInstance().sendLogin(
                    UrlConfig.APP_REGIST, params2, false);
            // Only an HTTP 200 body is read. A null response, another status or a read error
            // returns null, which onPostExecute reports as a network error.
            if (response != null
                    && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                try {
                    InputStream content = entity.getContent();
                    return StringUtil.readStream(content);
                } catch (Exception e) {
                    LogUtil.i(TAG, "解析网络出错");
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing registtask before handling the result lets the user retry after a failure.
            hiddenDialog();
            registtask = null;
            if (result != null) {
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    String status = jsonobj.getString("status");
                    // "11-001" is the only status treated as success; any other status is turned
                    // into a message by ErrorCode2Msg.getRegistError.
                    if ("11-001".equals(status)) {
                        JSONObject jobj = jsonobj.getJSONObject("result");
                        MfgLogReportUtils.getInstance().saveLog2File();
                        updateorAddUser(jobj);
                        CustomToast.showToast(CompleteInfoActivity.this, "注册成功",
                                Toast.LENGTH_SHORT);
                        addStatistics("146");
                        // Opens MainActivity with the first fragment and login flags, then finish
                        // removes this screen from the back stack.
                        intent = new Intent(CompleteInfoActivity.this,
                                MainActivity.class);
                        intent.putExtra("FRAG_WHICH", 0);
                        intent.putExtra("login", true);
                        intent.putExtra("loginfrom", "regist");
                        startActivity(intent);
                        MainApplication.getInstance().loginType = 1;
                        finish();
                        MainApplication.getInstance().stime = SPSaveUtil.getActionTime2();
                    } else {
                        CustomToast.showToast(CompleteInfoActivity.this, ErrorCode2Msg.getRegistError(status), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, "网络错误");
                    CustomToast.showToast(CompleteInfoActivity.this, R.string.server_net_error, Toast.LENGTH_SHORT);
                }
            } else {
                CustomToast.showToast(CompleteInfoActivity.this, R.string.server_net_error, Toast.LENGTH_SHORT);
            }
        }
    }

    /** 更新或者添加登陆的用户 */
    private void updateorAddUser(JSONObject obj) throws JSONException {
        // The token is stored before the rest is parsed, so if a later getString throws, the token
        // stays set but no user row is written.
        MainApplication.getInstance().setToken(obj.getString("token"));
        MfgLogReportUtils.getInstance().saveLog2File();
        String P_id = obj.getString("id");
        String P_alias = obj.getString("alias");
        String P_sex = obj.getString("sex");
        int sex;
        // The server sends sex as text; "男" maps to 0 and any other value maps to 1.
        if ("男".equals(P_sex)) {
            sex = 0;
        } else {
            sex = 1;
        }
        String P_photo = obj.getString("photo");
        String P_inclass = obj.getString("inclass");
        int P_edu = obj.getInt("edu");
        String P_school = obj.getString("school");
        String P_schoolName = obj.getString("schoolName");
        String P_area = obj.getString("area");
        int P_term = obj.getInt("term");
        int P_wl = obj.getInt("wl");
        int point = obj.getInt("point");
        int rankId = obj.getInt("rankId");

        // The shared IndexBean is created on first use so its fields can be filled here.
        if (MainApplication.getInstance().mIndexBean == null) {
            MainApplication.getInstance().mIndexBean = new IndexBean();
        }

        IndexBean indexBean = MainApplication.getInstance().mIndexBean;
        indexBean.P_medalId = obj.getInt("medalId");
        indexBean.P_TaskCount = obj.optInt("taskCount");

        // 处理bookdic
        String P_bookDicStr = "";
        // Joins each entry as "subject,bookId,version", with ";" between entries and none after
        // the last; two entries give "a,1,v;b,2,w", and an empty array leaves "".
        JSONArray bookJson = obj.getJSONArray("bookDic");
        for (int i = 0; i < bookJson.length(); i++) {
            JSONObject json = bookJson.getJSONObject(i);
            String P_subject = json.optString("subject");
            String currentBookId = json.optString("currentBookId");
            String P_editionName = json.optString("bookVersion");
            if (i == bookJson.length() - 1) {
                P_bookDicStr += P_subject + "," + currentBookId + ","
                        + P_editionName;
            } else {
                P_bookDicStr += P_subject + "," + currentBookId + ","
                        + P_editionName + ";";
            }
        }
        // 处理签到信息
        if (indexBean.P_TaskSetting == null) {
            indexBean.P_TaskSetting = new SignInBean();
        }

        JSONObject signInObject = obj.getJSONObject("signInfo");
        indexBean.P_TaskSetting.id = signInObject.optString("id");
        indexBean.P_TaskSetting.P_sday = signInObject.optInt("sday");
        indexBean.P_TaskSetting.P_ncount = signInObject.optInt("ncount");
        indexBean.P_TaskSetting.P_cur = signInObject.optInt("cur");
        indexBean.P_TaskSetting.P_next = signInObject.optInt("next");
        indexBean.P_TaskSetting.P_totalct = signInObject.optInt("totalct");
        indexBean.P_TaskSetting.P_issign = signInObject.optInt("issign");
        indexBean.P_TaskSetting.P_Beans = signInObject.optInt("beans");
        indexBean.P_TaskSetting.lastTime = System.currentTimeMillis();

        // The server id decides the path: an existing local row is updated field by field,
        // otherwise a new row is added.
        User user = dao.query(P_id);

        DES des = DES.getInstance(Constant.DES_KEY);
        // Both the update path and the add path store this authcode-processed form of the
        // generated password, not the plain one.
        String enpsw = des.authcode(reUser.getPassword(), "DECODE", Constant.DES_KEY);
        if (user != null) {
            ContentValues values = new ContentValues();
            values.put("P_bookDic", P_bookDicStr);
            values.put("gender", sex);
            values.put("edu", P_edu);
            values.put("wenli", P_wl);
            values.put("teachingType", P_term);
            values.put("userrank", rankId);
            values.put("P_wdexp", point + "");
            values.put("password", enpsw);
            values.put("nickname", P_alias);
            values.put("head_icon_path", P_photo);
            values.put("P_schoolId", P_school);
            values.put("P_schoolName", P_schoolName);
            values.put("P_areaId", P_area);
            values.put("inclass", P_inclass);
            values.put("logintime",
                    System.currentTimeMillis());
            values.put("login_type", 1);
            dao.update(user.getUserId(), values);

        } else {
            dao.add(P_id, enpsw, P_alias, sex, 1, "0",
                    P_inclass, P_edu, P_wl, P_photo, System.currentTimeMillis()
                            + "", "", 0, P_school, P_schoolName, P_area,
                    P_bookDicStr);
        }

        // Marks this id as current and then reads the current user back, so the application holds
        // the row as it was just stored before reloadUserinfo runs.
        dao.alterCurrentUser(P_id);
        app.setUser(dao.queryByisCurrent());
        MainApplication.getInstance().reloadUserinfo();

    }

    @Override
    public void onDestroy() {
        // Cancelling a running task means AsyncTask will not call onPostExecute, so no toast, DAO
        // write or activity start happens after this screen is gone.
        if (registtask != null && registtask.getStatus() == Status.RUNNING) {
            registtask.cancel(true);
        }
        registtask = null;
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The view must be an EditText. While it has focus, its hint is moved into its tag and
        // cleared; on focus loss the hint is restored from the tag, which therefore must have been
        // filled by an earlier focus gain.
        final EditText textView = (EditText) v;
        if (hasFocus) {
            String hint = textView.getHint().toString();
            textView.setTag(hint);
            textView.setHint("");
        } else {
            String hint = textView.getTag().toString();
            textView.setHint(hint);
        }
    }
    /**
     * Twelve names in grid order; a name's index is the position tag that onClick turns into the
     * x, c or g grade code.
     */
    private static final String[] gradenames={"一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级","高一","高二","高三"};
    private class GridViewAdapter1 extends BaseAdapter{

        @Override
        public int getCount() {
            return gradenames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh cell without reusing convertView; every cell gets the
            // activity as its click listener, so its clicks arrive in onClick's default branch.
            View view=View.inflate(CompleteInfoActivity.this, R.layout.regist_tv_gridview_item, null);
            TextView tv=(TextView) view.findViewById(R.id.textitem);
            tv.setTag(position);
            tv.setText(gradenames[position]);
            view.setOnClickListener(CompleteInfoActivity.this);
            return view;
        }
        
    }
}
