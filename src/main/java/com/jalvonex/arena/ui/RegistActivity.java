/*
 * Runs the sign-up screen. It collects a nickname, password, gender and grade, plus a
 * school-system or wenli choice that depends on the grade, and validates them on the complete
 * button. It then posts them through RegistTask and, on success, saves the returned profile
 * locally and opens MainActivity. Clicks build up the shared reUser object, and onClick copies
 * nickname and psw just before the background task reads them. Going back opens the guide or the
 * login screen, depending on the "fromLogin" extra.
 */
package com.jalvonex.arena.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, focus and item-click listener. Each grade cell also gets this
 * activity as its click listener in the adapter, so grade taps end up in onClick's default branch.
 */
public class RegistActivity extends ActivitySupport implements AdapterView.OnItemClickListener, View.OnClickListener,View.OnFocusChangeListener{
    protected static final String TAG = "RegistActivity";

    @ViewInject(R.id.iv_male_select)
    private ImageView iv_male_select;

    @ViewInject(R.id.iv_female_select)
    private ImageView iv_female_select;

    /**
     * Only decides which radio images to swap. Validation reads reUser's gender, which is set from
     * this value on every tap.
     */
    private int currentSex = 2;//2未选，1女，0男

    public GridViewAdapter1 gridadapter1;

    @ViewInject(R.id.bt_complete)
    private Button bt_complete;

    @ViewInject(R.id.ll_container)
    private RelativeLayout ll_container;

    @ViewInject(R.id.rl_male_container)
    private RelativeLayout rl_male_container;

    @ViewInject(R.id.rl_female_container)
    private RelativeLayout rl_female_container;

    @ViewInject(R.id.gv_grade_item)
    private GridView gv_grade_item;

    @ViewInject(R.id.et_nickname)
    private EditText et_nickname;

    @ViewInject(R.id.tv_year_item)
    private TextView tv_year_item;

    @ViewInject(R.id.et_password)
    private EditText et_password;

    @ViewInject(R.id.ll_nickname)
    private LinearLayout ll_nickname;

    @ViewInject(R.id.ll_passwordname)
    private LinearLayout ll_passwordname;

    @ViewInject(R.id.iv_sixthree_select)
    private ImageView iv_sixthree_select;

    @ViewInject(R.id.iv_fivefour_select)
    private ImageView iv_fivefour_select;

    @ViewInject(R.id.iv_li_ke_select)
    private ImageView iv_li_ke_select;

    @ViewInject(R.id.iv_wen_ke_select)
    private ImageView iv_wen_ke_select;

    @ViewInject(R.id.iv_bu_fen_select)
    private ImageView iv_bu_fen_select;

    @ViewInject(R.id.rl_sixthree_container)
    private RelativeLayout rl_sixthree_container;

    @ViewInject(R.id.rl_fivefour_container)
    private RelativeLayout rl_fivefour_container;

    @ViewInject(R.id.rl_li_ke_container)
    private RelativeLayout rl_li_ke_container;

    @ViewInject(R.id.rl_wen_ke_container)
    private RelativeLayout rl_wen_ke_container;

    @ViewInject(R.id.rl_bu_fen_container)
    private RelativeLayout rl_bu_fen_container;

    @ViewInject(R.id.ll_xue_zhi)
    private LinearLayout ll_xue_zhi;

    @ViewInject(R.id.ll_wen_li)
    private LinearLayout ll_wen_li;

    /**
     * Kept in step with reUser.setEdu. The unselected value 3 is what validation checks and what
     * doInBackground sends as 0.
     */
    private int currentXueZhi = 3;//0 六三制；1 五四制；3 未选

    /**
     * Kept in step with reUser.setWenli. It uses the same unselected value 3 as the school-system
     * choice.
     */
    private int currentWenLi = 3;//0 理科；1 文科；2 不分；3 未选

    /**
     * Starts with edu 3, wenli 3 and gender 2 from onCreate. Its inclass stays null until a grade
     * cell is tapped.
     */
    private User reUser;//缓存当前注册用户信息

    /**
     * Twelve entries, and each list position becomes the cell's tag. Positions 0-5 map to codes
     * x1-x6, 6-8 to c1-c3, and 9-11 to g1-g3 in onClick.
     */
    private static final String[] gradenames = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级", "高一", "高二", "高三" };

    private Intent intent;

    /**
     * Non-null while a request is in flight. postData uses it to block a second submit, and the
     * cancel listener, onPostExecute and onDestroy reset it.
     */
    private RegistTask registtask;

    private TitleView titleView;

    private UserConfigManager dao;

    private MainApplication app;

    /**
     * Trimmed password taken at submit time. doInBackground encrypts it on the background thread.
     */
    private String psw;

    /**
     * Trimmed nickname taken at submit time and sent as "nickName".
     */
    private String nickname;

    /**
     * Stays null until updateorAddUser reads the server id. saveRegistLog(true) runs after that,
     * so the success log always includes it.
     */
    private String P_id; //注册成功的P_id

    /**
     * Picks both the back destination in skitoGuide and the log category in saveRegistLog.
     */
    private boolean isFromLogin = false;// 是否从登录进注册

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject so the annotated fields resolve; init and
        // the adapter setup use them right away.
        setContentView(R.layout.regist);
        ViewUtils.inject(this);
        app = getMainApplication();
        dao = UserConfigManager.getInstance(this);
        isFromLogin = getIntent().getBooleanExtra("fromLogin", false);
        // Seeds the unselected values so the checks in onClick can tell that nothing was chosen.
        reUser = new User();
        reUser.setEdu(3);
        reUser.setWenli(3);
        reUser.setGender(2);
        gridadapter1 = new GridViewAdapter1();
        gv_grade_item.setAdapter(gridadapter1);
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.initTitleNoRight(R.string.regist);
        // The title's back action goes through the same skitoGuide routing as the hardware back
        // key.
        titleView.initTitleClick(goBackEvent, null);
        init();
    }

    /**
     * 控件初始化
     */
    private void init() {
        // The device registration id is later sent as the "seed" parameter.
        DeviceUtil deutil = new DeviceUtil(this);
        String id = deutil.getRegistId();
        reUser.setDeviceID(id);
        // This transformation hides only line breaks, so the password characters show as plain
        // text.
        et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        gv_grade_item.setOnItemClickListener(this);
        et_nickname.setOnFocusChangeListener(this);
        rl_male_container.setOnClickListener(this);
        rl_female_container.setOnClickListener(this);
        et_password.setOnFocusChangeListener(this);
        ll_nickname.setOnClickListener(this);
        bt_complete.setOnClickListener(this);
        ll_passwordname.setOnClickListener(this);
        rl_sixthree_container.setOnClickListener(this);
        rl_fivefour_container.setOnClickListener(this);
        rl_li_ke_container.setOnClickListener(this);
        rl_wen_ke_container.setOnClickListener(this);
        rl_bu_fen_container.setOnClickListener(this);
        // Touching empty space moves focus to the container, so a focused EditText loses focus and
        // onFocusChange restores its hint. Returning false lets the touch carry on as usual.
        ll_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_container.setFocusable(true);
                ll_container.setFocusableInTouchMode(true);
                ll_container.requestFocus();
                return false;
            }
        });
    }

    private View.OnClickListener goBackEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            skitoGuide();
        }
    };

    /**
     * Grade selection does not arrive here; each cell's own click listener sends it to onClick
     * instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch. closeInputMethod leaves the keyboard up only for the nickname
        // and password rows.
        closeInputMethod(v.getId());
        switch (v.getId()) {

            // Checks run in order: nickname, password, gender, grade, then the grade-specific
            // choice. The first failure shows a toast and breaks out without sending anything.
            case R.id.bt_complete:
                nickname = et_nickname.getText().toString().trim();
                reUser.setNickname(et_nickname.getText().toString().trim());
                reUser.setPassword(et_password.getText().toString().trim());
                psw = et_password.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    et_nickname.requestFocus();
                    CustomToast.showToast(this, "请输入昵称", 0);
                    break;
                }
                if (TextUtils.isEmpty(psw)) {
                    et_password.requestFocus();
                    CustomToast.showToast(this, "请输入密码", 0);
                    break;
                }
                // A value above 1 means gender is still at the unselected value 2.
                if (reUser.getGender() > 1) {
                    et_password.requestFocus();
                    CustomToast.showToast(this, "请选择性别", 0);
                    break;
                }
                if (reUser.getInclass() == null) {
                    CustomToast.showToast(this, "请选择年级", 0);
                    break;
                } else if ("x1x2x3x4x5x6c1c2c3".contains(reUser.getInclass()) && reUser.getEdu() == 3) {
                    CustomToast.showToast(this, "请选择学制", 0);
                    break;
                } else if ("g1g2g3".contains(reUser.getInclass()) && reUser.getWenli() == 3) {
                    CustomToast.showToast(this, "请选择文理", 0);
                    break;
                } else {
                    // Lengths are checked last. postData itself does nothing while a task is
                    // already running.
                    if (checkData()) {
                        addStatistics("145");
                        postData(); // 发送注册请求
                    }
                }

                break;

            // Each school-system row clears both images, marks its own, and stores its value in
            // both currentXueZhi and reUser.
            case R.id.rl_sixthree_container:
                clearXueZhistatus();
                iv_sixthree_select.setImageResource(R.drawable.radio_selelct);
                currentXueZhi = 0;
                reUser.setEdu(currentXueZhi);
                break;
            case R.id.rl_fivefour_container:
                clearXueZhistatus();
                iv_fivefour_select.setImageResource(R.drawable.radio_selelct);
                currentXueZhi = 1;
                reUser.setEdu(currentXueZhi);
                break;
            // The wenli rows work the same way but use background resources, which match what
            // clearWenLiStatus resets.
            case R.id.rl_li_ke_container:
                clearWenLiStatus();
                iv_li_ke_select.setBackgroundResource(R.drawable.radio_selelct);
                currentWenLi = 0;
                reUser.setWenli(currentWenLi);
                break;
            case R.id.rl_wen_ke_container:
                clearWenLiStatus();
                iv_wen_ke_select.setBackgroundResource(R.drawable.radio_selelct);
                currentWenLi = 1;
                reUser.setWenli(currentWenLi);
                break;
            case R.id.rl_bu_fen_container:
                clearWenLiStatus();
                iv_bu_fen_select.setBackgroundResource(R.drawable.radio_selelct);
                currentWenLi = 2;
                reUser.setWenli(currentWenLi);
                break;
            // The images are swapped only when the selection actually changes. Gender is stored on
            // every tap.
            case R.id.rl_male_container:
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
            case R.id.ll_nickname:
                et_nickname.requestFocus();
                break;
            case R.id.ll_passwordname:
                et_password.requestFocus();
                break;
            // This branch expects a grade cell: a RelativeLayout whose first child is the TextView
            // tagged with its position.
            default:
                // 年级列表项的点击
                RelativeLayout ra = (RelativeLayout) v;
                TextView tv = (TextView) ra.getChildAt(0);
                // Resets every cell the grid currently has as a child view. getChildAt returns
                // null for cells that are not attached, and those are skipped.
                for (int i = 0; i < 12; i++) {
                    RelativeLayout rt = (RelativeLayout) gv_grade_item.getChildAt(i);
                    if (rt == null) {
                        continue;
                    }
                    TextView tv1 = (TextView) rt.getChildAt(0);
                    if (tv1 == null) {
                        continue;
                    }
                    tv1.setTextColor(Color.parseColor("#5f6065"));
                    tv1.setSelected(false);
                }

                tv.setTextColor(Color.WHITE);
                tv.setSelected(true);
                // The tag is the list position set in getView.
                int inclass = (Integer) tv.getTag();
                // Worked examples: position 4 gives "x5", 7 gives "c2", and 10 gives "g2".
                // Switching to a lower grade resets wenli to 3 and hides its group. Switching to a
                // high-school grade resets edu to 3 and hides the school-system group.
                if (inclass < 6) {
                    clearWenLiStatus();
                    reUser.setWenli(3);//切换到小学初中时文理重置为3
                    tv_year_item.setText("学制");
                    ll_xue_zhi.setVisibility(View.VISIBLE);
                    ll_wen_li.setVisibility(View.GONE);
                    reUser.setInclass("x" + (inclass + 1));
                } else if (inclass >= 6 && inclass < 9) {
                    clearWenLiStatus();
                    reUser.setWenli(3);
                    tv_year_item.setText("学制");
                    ll_xue_zhi.setVisibility(View.VISIBLE);
                    ll_wen_li.setVisibility(View.GONE);
                    reUser.setInclass("c" + (inclass - 5));
                } else if (inclass >= 9) {
                    clearXueZhistatus();
                    reUser.setEdu(3);
                    tv_year_item.setText("文理");
                    ll_xue_zhi.setVisibility(View.GONE);
                    ll_wen_li.setVisibility(View.VISIBLE);
                    reUser.setInclass("g" + (inclass - 8));
                }
                break;

        }

    }

    /**
     * 回退时,跳转界面
     */
    private void skitoGuide() {
        // Opens the screen the user came from, then finishes this one.
        if (!isFromLogin) {
            Intent intent = new Intent(RegistActivity.this, GuideActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 隐藏输入法,如果原来显示则隐藏
     * 
     * @param id
     *            view的ID
     */
    private void closeInputMethod(int id) {
        // The nickname and password rows are left out because they focus their EditText, where the
        // keyboard is wanted.
        switch (id) {
        case R.id.ll_nickname:
        case R.id.ll_passwordname:
            break;
        default:
            closeInput();
            break;
        }
    }

    @Override
    public void closeInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // When no view has focus there is no window token to use, so nothing is hidden.
        if (inputMethodManager != null && this.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private void clearXueZhistatus() {
        iv_sixthree_select.setImageResource(R.drawable.radio_unselect);
        iv_fivefour_select.setImageResource(R.drawable.radio_unselect);
    }

    private void clearWenLiStatus() {
        iv_li_ke_select.setBackgroundResource(R.drawable.radio_unselect);
        iv_bu_fen_select.setBackgroundResource(R.drawable.radio_unselect);
        iv_wen_ke_select.setBackgroundResource(R.drawable.radio_unselect);
    }

    /**
     * Inflates a new cell on each call instead of reusing the recycled view. Each new cell gets
     * its position tag and the activity's click listener.
     */
    private class GridViewAdapter1 extends BaseAdapter {

        @Override
        public int getCount() {
            return gradenames.length;
        }

        @Override
        public Object getItem(int position) {
            // No item object is kept. The position tag on the TextView carries the grade instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = View.inflate(RegistActivity.this, R.layout.regist_tv_gridview_item, null);
            TextView tv = (TextView) v.findViewById(R.id.textitem);
            tv.setTag(position);
            tv.setText(gradenames[position]);
            v.setOnClickListener(RegistActivity.this);
            return v;
        }
    }

    /**
     * 请求
     */
    private void postData() {
        // With no connection, or with a task still running, no request is started.
        if (hasInternetConnected()) {
            if (registtask == null) {
                registtask = new RegistTask();
                registtask.execute();
            }
        }
    }

    class RegistTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Cancelling the progress dialog hides it, cancels a running task and clears
            // registtask, so the next submit can start a new one.
            showDialog(null, RegistActivity.class.getName(), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    hiddenDialog();
                    if (registtask != null && registtask.getStatus() == Status.RUNNING) {
                        registtask.cancel(true);
                    }
                    registtask = null;
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            // The password goes out encrypted by Sample.encrypt with UrlConfig.DES_KEY. An
            // unselected edu or wenli of 3 is sent as 0, so a high-school user with edu 3 sends
            // edu "0".
            Map<String, String> params2 = new HashMap<String, String>();
            Sample s = new Sample();
            String encrypt = s.encrypt(psw, UrlConfig.DES_KEY);
            params2.put("nickName", nickname);
            params2.put("password", encrypt);
            params2.put("sex", reUser.getGender() + "");
            params2.put("grade", reUser.getInclass());
            params2.put("edu", ""
                    + (reUser.getEdu() == 3 ? 0 : reUser.getEdu()));
            params2.put("wenli", ""
                    + (reUser.getWenli() == 3 ? 0 : reUser.getWenli()));
            params2.put("seed", reUser.getDeviceID());
            params2.put("registType", "0");
            params2.put("platform", "3");
            // The body is read only on HTTP 200. Any other status, a null response or a failure
            // reading the body returns null.
            HttpResponse response = HttpUtils.getInstance().sendLogin(UrlConfig.APP_REGIST, params2,
                    false);
            if (response != null) {
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    try {
                        return EntityUtils.toString(response.getEntity(), "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            // The dialog is hidden and registtask cleared first, so a new submit is possible
            // whatever the outcome.
            hiddenDialog();
            registtask = null;
            if (result != null) {
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    String status = jsonobj.getString("status");
                    // Only this status counts as success. Any other value is turned into a message
                    // by ErrorCode2Msg.getRegistError.
                    if ("11-001".equals(status)) {// 注册成功
                        JSONObject jobj = jsonobj.getJSONObject("result");
                        MfgLogReportUtils.getInstance().saveLog2File();
                        // Runs before navigation. If a required field is missing it throws, the
                        // catch below shows the network error and logs a failure, and the screen
                        // stays open.
                        updateorAddUser(jobj);
                        CustomToast.showToast(RegistActivity.this, "注册成功", 0);
                        addStatistics("146");
                        intent = new Intent(RegistActivity.this, MainActivity.class);
                        intent.putExtra("FRAG_WHICH", 0);
                        intent.putExtra("login", true);
                        intent.putExtra("loginfrom", "regist");
                        startActivity(intent);
                        MainApplication.getInstance().loginType = 1;
                        RegistActivity.this.finish();
                        MainApplication.getInstance().stime = SPSaveUtil.getActionTime2();
                        // Logged after updateorAddUser so that P_id is already filled in.
                        saveRegistLog(true);
                    } else {
                        CustomToast.showToast(RegistActivity.this,
                                ErrorCode2Msg.getRegistError(status), 0);
                        saveRegistLog(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, "网络错误");
                    CustomToast.showToast(RegistActivity.this, R.string.server_net_error, 0);
                    saveRegistLog(false);
                }
            } else {
                // A null body shows a toast only; no registration log is saved in this case.
                CustomToast.showToast(RegistActivity.this, R.string.server_net_error, 0);
            }
        }
    }

    /**
     * 注册日志保存
     * 
     * @param ret
     *            注册结果标识
     */
    private void saveRegistLog(boolean ret) {
        // Success logs "c_" followed by the new id, and failure logs "s". The second argument
        // depends on whether the user came from the login screen.
        String msg;
        if (ret) {
            msg = "c_" + P_id;
        } else {
            msg = "s";
        }
        if (isFromLogin) {
            MfgLogReportUtils.getInstance().saveActionMsg("4", "1_d", msg);
        } else {
            MfgLogReportUtils.getInstance().saveActionMsg("4", "1_x", msg);
        }
    }

    /**
     * 保存或更新注册成功的用户信息
     * 
     * @param obj
     *            服务器返回的用户数据
     */
    private void updateorAddUser(JSONObject obj) throws JSONException {
        // getString and getInt throw JSONException when a key is missing, so these fields are
        // required. The opt calls further down fall back to empty or zero.
        MainApplication.getInstance().setToken(obj.getString("token"));
        MfgLogReportUtils.getInstance().saveLog2File();
        this.P_id = obj.getString("id");
        String P_alias = obj.getString("alias");
        String P_sex = obj.getString("sex");
        // Only the exact string "男" maps to 0; every other value, an empty one included, becomes
        // 1.
        int sex = "男".equals(P_sex) ? 0 : 1;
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

        // The application-wide index bean is created on demand, then filled in place.
        if (MainApplication.getInstance().mIndexBean == null) {
            MainApplication.getInstance().mIndexBean = new IndexBean();
        }
        IndexBean indexBean = MainApplication.getInstance().mIndexBean;
        indexBean.P_medalId = obj.getInt("medalId");
        indexBean.P_TaskCount = obj.optInt("taskCount");

        // Entries are joined with ";" and fields with ",". Two entries give "s1,b1,v1;s2,b2,v2",
        // and an empty array leaves "".
        String P_bookDicStr = "";
        JSONArray bookJson = obj.getJSONArray("bookDic");
        for (int i = 0; i < bookJson.length(); i++) {
            JSONObject json = bookJson.getJSONObject(i);
            String P_subject = json.optString("subject");
            String currentBookId = json.optString("currentBookId");
            String P_editionName = json.optString("bookVersion");
            if (i == bookJson.length() - 1) {//如果只有一个数据或者是最后一个数据则没有分号，其他的都带上分号
                P_bookDicStr += P_subject + "," + currentBookId + "," + P_editionName;
            } else {
                P_bookDicStr += P_subject + "," + currentBookId + "," + P_editionName + ";";
            }
        }

        // The sign-in settings are created on demand. lastTime is stamped with the current time on
        // each registration.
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
        // An existing row for this id is updated; otherwise a new row is added.
        User user = dao.query(this.P_id);
        DES des = DES.getInstance(Constant.DES_KEY);
        // The stored password is read again from the EditText, trimmed, and run through
        // DES.authcode in "DECODE" mode with Constant.DES_KEY.
        String enpsw = des.authcode(et_password.getText().toString().trim(), "DECODE",
                Constant.DES_KEY);
        // The update branch writes the server's profile over the local row and marks login_type 1.
        if (user != null) {
            ContentValues values = new ContentValues();
            values.put("P_bookDic", P_bookDicStr);
            values.put("gender", sex);
            values.put("edu", P_edu);
            values.put("wenli", P_wl);
            values.put("teachingType", P_term);
            values.put("userrank", rankId);
            values.put("P_wdexp", "" + point);
            values.put("password", enpsw);
            values.put("nickname", P_alias);
            values.put("head_icon_path", P_photo);
            values.put("P_schoolId", P_school);
            values.put("P_schoolName", P_schoolName);
            values.put("P_areaId", P_area);
            values.put("inclass", P_inclass);
            values.put("logintime", System.currentTimeMillis());
            values.put("login_type", 1);
            dao.update(user.getUserId(), values);
        } else {
            // The positional arguments follow UserConfigManager.add's parameter order, so it must
            // be checked before reordering.
            dao.add(this.P_id, enpsw, P_alias, sex, 1, "0", P_inclass, P_edu, P_wl,
                    P_photo, System.currentTimeMillis() + "", "", 0, P_school, P_schoolName, P_area,
                    P_bookDicStr);
        }
        // The current-user flag is set first, so queryByisCurrent returns the row just saved
        // before the app reloads user info.
        dao.alterCurrentUser(this.P_id); //设置当前用户
        app.setUser(dao.queryByisCurrent());
        MainApplication.getInstance().reloadUserinfo();
    }

    /***
     * 验证用昵称和密码
     */
    private boolean checkData() {
        // The nickname limit is 20 by StringUtil.getStringLength. The password must be 6 to 20
        // characters on the untrimmed text: 5 is rejected, 6 and 20 pass, and 21 is rejected.
        boolean dataRight = false;
        if (StringUtil.getStringLength(et_nickname.getText().toString()) > 20) {
            CustomToast.showToast(this, "请保持您的昵称<20字节，一个汉字2个字节", 0);
            et_nickname.requestFocus();
        } else if (et_password.getText().toString().length() > 20
                || et_password.getText().toString().length() < 6) {
            CustomToast.showToast(this, "请保持您的密码在6-20之间！", 0);
            et_password.requestFocus();
        } else {
            dataRight = true;
        }
        return dataRight;
    }

    /**
     * skitoGuide starts the next screen and finishes this one before the default back handling
     * runs.
     */
    @Override
    public void onBackPressed() {
        skitoGuide();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no result is
        // applied after the screen is gone.
        if (registtask != null && registtask.getStatus() == AsyncTask.Status.RUNNING) {
            registtask.cancel(true);
        }
        registtask = null;
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the two EditTexts register this listener, so the cast holds. Gaining focus saves
        // the hint into the tag and clears it, and losing focus puts it back, which needs focus to
        // be gained first.
        EditText textView = (EditText) v;
        if (hasFocus) {
            String hint = textView.getHint().toString();
            textView.setTag(hint);
            textView.setHint("");
        } else {
            String hint = textView.getTag().toString();
            textView.setHint(hint);
        }
    }
}
