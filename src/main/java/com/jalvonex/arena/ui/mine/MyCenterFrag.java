/*
 * Shows the user's personal center: avatar, nickname, level and points progress, counters for
 * friends, wrong questions, medals, beans and favorites, and entries to other screens. On creation
 * it first renders a temporary MineBean built from the cached user, then requests fresh profile
 * data from the server. On success, parseZoneData builds zoneBean, writes rank and photo back to
 * the cached user, adds the local wrong-question count, updates the task badge and renders
 * everything through setData. The same request runs again on pull-to-refresh, on every resume
 * except the first one after onActivityCreated, and through getUserData. Taps are routed by view
 * id in onClick, which logs analytics and starts the matching activity.
 */
package com.jalvonex.arena.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.SubjectWrongDairy;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.Constant;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.evaluation.pulldown.XScrollView;
import com.jalvonex.arena.ui.explore.MallActivity;
import com.jalvonex.arena.ui.explore.RankActivity;
import com.jalvonex.arena.ui.explore.SignInActivity;
import com.jalvonex.arena.ui.explore.TaskActivity;
import com.jalvonex.arena.ui.friend.FriendListActivity;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.ui.mine.bean.MineBean;
import com.jalvonex.arena.ui.settings.SettingsActivity;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 「我」模块
 */

public class MyCenterFrag extends BaseFragment implements View.OnClickListener, XScrollView.IXScrollViewListener {

    /**
     * Set true in onActivityCreated, which already starts or reuses a fetch, so the onResume that
     * follows skips a second request; onResume clears it every time.
     */
    private boolean isFirstResume   = false;

    /**
     * Read from the cached user in onCreateView and again in onActivityCreated; passed as an extra
     * to the student index and medal list screens.
     */
    private String         uid;
    /**
     * Indexed by stage minus one in setData, so stage 1 shows the first entry.
     */
    private String[] mLevelNameResIds = null;                  // 等级名称列表

    private TitleView titleView;

    private Context mContext;
    /**
     * Must be set before findView, which sizes the points progress layout to half of this width.
     */
    private int     mPhoneWidth;

    /**
     * Stays null until the first successful parse; onActivityCreated renders it directly when it
     * already exists instead of fetching.
     */
    private MineBean zoneBean;   // 服务器返回的个人数据

    private XScrollView        mXScrollView;
    private View               contentView;
    private LinearLayout       mine_layout;
    private CircleImageView    mycenter_iv_userface;
    private TextView           mycenter_tv_nickname, mycenter_tv_level;
    private RelativeLayout     mine_myinfo_layout, mine_friends_layout, mine_wrong_layout, mine_medals_layout,
            mine_beans_layout, mine_point_pro_layout;
    private RelativeLayout     explore_signin_layout;
    private RelativeLayout     explore_rank_layout, explore_mall_layout, explore_task_layout;
    private ProgressBar        mine_level_pb_pro;
    private TextView           mine_tv_point_pro;
    private TextView           mine_friends_text, mine_wrong_text, mine_medals_text, mine_beans_text;
    private TextView           explore_signin_text;

    private ImageView          explore_task_new;

    /**
     * Holds only the most recent request; each new fetch overwrites it, and onDestroy cancels
     * whatever it holds.
     */
    private HttpHandler<String> mHttpHandler;

    private RelativeLayout mine_storetopic_layout;
    private TextView mine_storetopic_text;
    /**
     * Copy of the last rendered favorites count, used only to choose the y or n flag when the
     * favorites row is tapped.
     */
    private int storeCount;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the caller that
        // attaches it.
        View v = inflater.inflate(R.layout.main_mine_center, null);
        mContext = getActivity();
        mPhoneWidth = getPhoneWith();
        mLevelNameResIds = mContext.getResources().getStringArray(R.array.level_name);
        uid = MainApplication.getInstance().getUser_2().userId;
        // findView has to run before setUserDefaultData, because setData writes into the views it
        // looks up.
        findView(v);
        setUserDefaultData();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        uid = MainApplication.getInstance().getUser_2().userId;
        mPhoneWidth = getPhoneWith();
        isFirstResume = true;
        // A null zoneBean means no server data has been parsed yet, so a fetch is started;
        // otherwise the cached data is shown again without a request.
        if (zoneBean == null) {
            getUserDataFromNetwork();
        } else {
            if (mXScrollView != null) {
                setData(zoneBean);
            }
        }
    }

    /**
     * Builds a temporary MineBean from the cached user so the header is not empty while the
     * request is pending. A rank of 0 is raised to 1 on the cached user itself, not only on the
     * copy. Gender 1 maps to the female string and any other value to male; setData later compares
     * P_Sex against that same female string. Only the wrong-question count is filled among the
     * counters. The request is asynchronous, so this temporary data is rendered first and replaced
     * when parseZoneData runs.
     */
    protected void setUserDefaultData() {
        MineBean tempBean = new MineBean();
        User user = MainApplication.getInstance().getUser_2();
        if (user != null) {
            if (user.userrank == 0) {
                user.userrank = user.userrank + 1;
            }
            tempBean.P_Alias = user.getNickname();
            tempBean.P_Photo = user.getHead_icon_path();
            tempBean.P_Stage = user.userrank;
            if (user.gender == 1) {
                tempBean.P_Sex = getString(R.string.user_female);
            } else {
                tempBean.P_Sex = getString(R.string.user_male);
            }
            setWrongNumData(tempBean);
        }

        getUserDataFromNetwork();
        setData(tempBean);
    }

    /**
     * Renders one MineBean into all header and counter views; called with the temporary bean and
     * with each parsed server bean.
     */
    private void setData(MineBean itemData) {
            // Stage 0 is treated as 1 so the level-name lookup below does not use index -1.
            if (itemData.P_Stage == 0) {
                itemData.P_Stage = itemData.P_Stage + 1;
            }
            String imageUrl = StringUtil.replaceSpace(itemData.P_Photo);
            // The view's tag holds the last URL loaded, so a refresh with the same photo does not
            // reload the image; an empty URL keeps whatever is shown.
            if (!StringUtil.isEmpty(imageUrl) && !imageUrl.equals(mycenter_iv_userface.getTag())) {
                ImageLoader.getInstance().displayImage(imageUrl, mycenter_iv_userface,
                        ImageLoaderCfg.getHeadOptions());
                mycenter_iv_userface.setTag(imageUrl);
            }
            mycenter_tv_nickname.setText(itemData.P_Alias);
            if (mContext != null) {
                // The server's sex value gives the female icon only if it equals the localized
                // female string; any other value gives the male icon.
                if (itemData.P_Sex.equals(mContext.getString(R.string.user_female))) {
                    mycenter_tv_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_female, 0);
                } else {
                    mycenter_tv_nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_male, 0);
                }
            }
            // Stage 1 maps to index 0, so P_Stage must lie between 1 and the array length.
            mycenter_tv_level.setText(mLevelNameResIds[itemData.P_Stage - 1]);
            setLevelProgress(itemData);
            mine_friends_text.setText("" + itemData.P_FriendCount);
            mine_wrong_text.setText("" + itemData.P_WrongCount);
            // Medals are shown against a fixed total of 18.
            mine_medals_text.setText("" + itemData.P_MedalSum + "/18");
            mine_beans_text.setText("" + itemData.P_BeanCount);
            explore_signin_text.setText(itemData.P_SignStr);
            mine_storetopic_text.setText(""+itemData.storeCount);
            // Saved so the favorites click can tell whether the list is empty.
            storeCount = itemData.storeCount;
    }

    /**
     * [Summary] 设置等级进度
     */
    private void setLevelProgress(MineBean itemData) {
        mine_tv_point_pro.setText(itemData.P_Point + "/" + itemData.Next_P_Stage_P_Point);
        // Example: P_Point 150, current threshold 100, next 300 gives curPoint 50 and keyPoint
        // 200.
        final int curPoint = itemData.P_Point - itemData.Current_P_Stage_P_Point;    // 用户在当前等级内已获得的积分
        final int keyPoint = itemData.Next_P_Stage_P_Point - itemData.Current_P_Stage_P_Point; // 当前等级关键点、分界点积分
        if (keyPoint > 0) {
            // Computed in double before the division so small ratios are not truncated; with 50
            // and 200 this gives 25.0 and the bar shows 25.
            final float tempV = (float) (((double) curPoint * 100) / (double) keyPoint);
            // Points above the next threshold would exceed 100 percent, so the bar is clamped to
            // full.
            if (tempV > 100) {
                mine_level_pb_pro.setProgress(100);
            } else {
                mine_level_pb_pro.setProgress((int) tempV);
            }
        } else {
            // A zero or negative gap between thresholds, such as both being 0 when the fields are
            // missing, shows an empty bar rather than dividing by zero.
            mine_level_pb_pro.setProgress(0);
        }
        // At the highest stage, equal to the number of LEVEL_POINT entries, the bar is forced full
        // whatever the thresholds say.
        if (itemData.P_Stage == Constant.LEVEL_POINT.length) {
            mine_level_pb_pro.setProgress(100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the fetch on the resume right after onActivityCreated; any later return to this
        // screen refetches.
        if (!isFirstResume) {  // 若是第一次进入本界面，此部分代码不执行
            getUserDataFromNetwork();
        }
        isFirstResume = false;
    }

    /** 重新获取个人数据 */
    public void getUserData() {
            getUserDataFromNetwork();
    }

    private void findView(View v) {
        mXScrollView = (XScrollView) v.findViewById(R.id.mine_xscrollview);
        titleView = (TitleView) v.findViewById(R.id.title_view);
        mXScrollView.setVerticalScrollBarEnabled(false);
        titleView.setLeftVisibility(View.GONE);
        titleView.setCenterView(R.string.tab_head_user);
        titleView.initTitleRightImage(R.string.tab_head_user, R.drawable.icon_setting_selector);
        // Pull-up loading is disabled and pull-down refresh enabled, so only onRefresh is used and
        // onLoadMore stays empty.
        mXScrollView.setPullLoadEnable(false);
        mXScrollView.setPullRefreshEnable(true);
        mXScrollView.setNeedHeaderRefresh();
        mXScrollView.setIXScrollViewListener(this);

        // The scrollable content is inflated separately and handed to the XScrollView with setView
        // at the end of this method.
        contentView = View.inflate(getActivity(), R.layout.main_mine_itemview, null);
        mine_layout = (LinearLayout) contentView.findViewById(R.id.mine_layout);
        mycenter_iv_userface = (CircleImageView) contentView.findViewById(R.id.mine_iv_userface);
        mycenter_tv_nickname = (TextView) contentView.findViewById(R.id.mine_tv_nickname);
        mycenter_tv_level = (TextView) contentView.findViewById(R.id.mine_tv_level);
        mine_point_pro_layout = (RelativeLayout) contentView.findViewById(R.id.mine_point_pro_layout);
        // Fixes the points progress area to half the screen width, using mPhoneWidth set before
        // this call.
        ViewGroup.LayoutParams layoutParams = mine_point_pro_layout.getLayoutParams();
        layoutParams.width = mPhoneWidth / 2;
        mine_point_pro_layout.setLayoutParams(layoutParams);
        mine_level_pb_pro = (ProgressBar) contentView.findViewById(R.id.mine_level_pb_pro);
        mine_tv_point_pro = (TextView) contentView.findViewById(R.id.mine_tv_point_pro);
        mine_myinfo_layout = (RelativeLayout) contentView.findViewById(R.id.mine_myinfo_layout);
        mine_storetopic_layout = (RelativeLayout) contentView.findViewById(R.id.mine_storetopic_layout);
        mine_storetopic_text = (TextView) contentView.findViewById(R.id.mine_storetopic_text);
        mine_friends_layout = (RelativeLayout) contentView.findViewById(R.id.mine_friends_layout);
        mine_wrong_layout = (RelativeLayout) contentView.findViewById(R.id.mine_wrong_layout);
        mine_medals_layout = (RelativeLayout) contentView.findViewById(R.id.mine_medals_layout);
        mine_beans_layout = (RelativeLayout) contentView.findViewById(R.id.mine_beans_layout);
        mine_friends_text = (TextView) contentView.findViewById(R.id.mine_friends_text);
        mine_wrong_text = (TextView) contentView.findViewById(R.id.mine_wrong_text);
        mine_medals_text = (TextView) contentView.findViewById(R.id.mine_medals_text);
        mine_beans_text = (TextView) contentView.findViewById(R.id.mine_beans_text);

        explore_rank_layout = (RelativeLayout) contentView.findViewById(R.id.explore_rank_layout);
        explore_mall_layout = (RelativeLayout) contentView.findViewById(R.id.explore_mall_layout);
        explore_task_layout = (RelativeLayout) contentView.findViewById(R.id.explore_task_layout);
        explore_task_new = (ImageView) contentView.findViewById(R.id.explore_task_new);
        explore_signin_layout = (RelativeLayout) contentView.findViewById(R.id.explore_signin_layout);
        explore_signin_text = (TextView) contentView.findViewById(R.id.explore_signin_text);

        // No left click handler; the right settings icon opens SettingsActivity through
        // rightClick.
        titleView.initTitleClick(null, rightClick);

        mine_myinfo_layout.setOnClickListener(this);
        mine_layout.setOnClickListener(this);
        mine_friends_layout.setOnClickListener(this);
        mine_wrong_layout.setOnClickListener(this);
        mine_medals_layout.setOnClickListener(this);
        mine_beans_layout.setOnClickListener(this);
        explore_rank_layout.setOnClickListener(this);
        explore_mall_layout.setOnClickListener(this);
        explore_task_layout.setOnClickListener(this);
        explore_signin_layout.setOnClickListener(this);
        mine_storetopic_layout.setOnClickListener(this);

        mXScrollView.setView(contentView);
    }

    /**
     * Updates both this fragment's task badge and the host activity's, so the host must be a
     * MainActivity; skipped when the fragment is detached.
     */
    private void checkTaskState(MineBean bean) {
        if (getActivity() != null) {
            // Any pending task count above 0 shows the badge; 0 or a missing value hides it.
            if (bean.P_TaskCount > 0) {
                setExploreNewState(true);
                ((MainActivity) getActivity()).setExploreNewState(true);
            } else {
                setExploreNewState(false);
                ((MainActivity) getActivity()).setExploreNewState(false);
            }
        }
    }

    /**
     * Null check covers calls made before findView has run.
     */
    public void setExploreNewState(boolean param) {
        if (explore_task_new != null) {
            explore_task_new.setVisibility(param ? View.VISIBLE : View.GONE);
        }
    }

    /** 更新最新的个人数据和信息 */
    private void getUserDataFromNetwork() {
        // Sends an empty parameter set; the response is expected to carry a status field and a
        // result object.
        RequestParams params = new RequestParams();
        mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_MORE_INFO, params,
                new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
                        String response = responseInfo.result;
                        // A detached fragment ignores the response entirely, so the
                        // pull-to-refresh header is not stopped on this path.
                        if (getActivity() != null) {
							// When the session check fails the method returns before parsing and
							// before stopping the refresh.
							if (!((MainActivity) getActivity()).validateSession(response)) {
                                return;
							} else {
                                parseZoneData(response);
                                if (mXScrollView != null) {
                                    // Stops the refresh header and stamps the refresh time after
                                    // parsing, even if parsing hit a JSONException.
                                    setLoadFinish();
                                    mXScrollView
                                            .setRefreshTime(TimeUtils.dateToString(new Date(),
                                                    "yyyy-MM-dd HH:mm:ss"));
								}
							}
                        }
					}

					@Override
					public void onFailure(HttpException error, String msg) {
                        // On network failure a connection message is shown, and the refresh header
                        // is still stopped so it does not spin forever.
                        if (getActivity() != null) {
                            ((MainActivity) getActivity())
                                    .showToast(getActivity().getString(R.string.check_connection));
						}
                        if (mXScrollView != null) {
                            setLoadFinish();
                            mXScrollView.setRefreshTime(TimeUtils.dateToString(new Date(),
                                    "yyyy-MM-dd HH:mm:ss"));
						}
					}
				});
    }

    // 解析最新的个人相关的数据包
    private void parseZoneData(String response) {
        try {
            JSONObject jUser = new JSONObject(response);
            String status = jUser.getString("status");
            // 11-001 is the status treated as success; any other status is turned into a message
            // by ErrorCode2Msg and nothing is rendered.
            if ("11-001".equals(status)) {
                final JSONObject jData = jUser.getJSONObject("result");
                zoneBean = new MineBean();
                zoneBean.P_Alias = jData.optString("alias");
                zoneBean.P_Sex = jData.optString("sex");
                zoneBean.P_School = jData.optString("school");
                zoneBean.P_Photo = jData.optString("photo");
                // optInt and optString give 0 and an empty string for missing keys, so a missing
                // stage ends up clamped to 1 below.
                zoneBean.P_Stage = jData.optInt("stage");
                if (zoneBean.P_Stage <= 0) {
                    zoneBean.P_Stage = 1;
                }
                // Writing rank and photo back to the cached user means later default renders start
                // from the latest server values.
                if (MainApplication.getInstance().getUser_2() != null) {
				MainApplication.getInstance().getUser_2().userrank =    zoneBean.P_Stage;
                    MainApplication.getInstance().getUser_2().head_icon_path = zoneBean.P_Photo;
                }
                zoneBean.P_Praise = jData.optInt("praise");
                zoneBean.P_MedalSum = jData.optInt("medalSum");
                zoneBean.P_FriendCount = jData.optInt("friendCount");
                zoneBean.P_PropsCount = jData.optInt("propsCount");
                zoneBean.P_BeanCount = jData.optInt("beanCount");
                zoneBean.P_Point = jData.optInt("point");
                zoneBean.Current_P_Stage_P_Point = jData.optInt("currentPStagePPoint");
                zoneBean.Next_P_Stage_P_Point = jData.optInt("nextPStagePPoint");
                zoneBean.P_SignStr = jData.optString("signStr");
                zoneBean.P_TaskCount = jData.optInt("taskCount");
                zoneBean.storeCount = jData.optInt("storeCount");

                // The flag is cleared here because the wrong count is reloaded from the local
                // database right after.
                MainApplication.getInstance().isWrongDBChange = false;
                // The wrong count comes from local storage, not from the response, and is filled
                // before setData shows it.
                setWrongNumData(zoneBean);
                checkTaskState(zoneBean);
                setData(zoneBean);
            } else {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).showToast(ErrorCode2Msg.getDefaultError(status));
				}
            }
        } catch (JSONException e) {
            // Malformed JSON, or a missing status or result, ends parsing here; zoneBean may be
            // left partly filled and is not rendered.
            e.printStackTrace();
		}
    }

    // 获取本地的错题数量
    public void setWrongNumData(MineBean objItemData) {
        if (getActivity() != null) {
            WrongQuestionManager wrongdao = WrongQuestionManager.getInstance(getActivity());
            User user = MainApplication.getInstance().getUser_2();
            List<SubjectWrongDairy> findUserWrongDairy = wrongdao.findUserWrongDairy(user.getUserId());
			int wrongnum = 0;
            // Keeps the value of the last matching record rather than summing: records with counts
            // 3 and 5 for the same user give 5, and no match gives 0.
            for (int i = 0; i < findUserWrongDairy.size(); i++) {
                if (user.userId.equals(findUserWrongDairy.get(i).userId)) {
					wrongnum = findUserWrongDairy.get(i).wrongnum;
				}
			}
            if (objItemData != null) {
                objItemData.P_WrongCount = wrongnum;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the latest pending request so its callbacks do not run after the fragment is
        // gone.
        if (mHttpHandler != null) {
            mHttpHandler.cancel(true);
        }
        super.onDestroy();
    }

    @Override
	public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mine_layout:
                // Opens the user's own student index page, tagged with its origin; this branch
                // sends only a StatService event.
                StatService.onEvent(mContext, "101", "");
                Intent intent0 = new Intent(mContext, StudentIndexActivity.class);
                intent0.putExtra("userId", uid);
                intent0.putExtra("fromwhere", "MyCenterFrag");
                mContext.startActivity(intent0);
                break;

			case R.id.mine_myinfo_layout:
                setUserActionButton("49", "6_zl", "");
                Intent myInfoIntent = new Intent(getActivity(), MyInfoActivity.class);
                startActivity(myInfoIntent);
                break;

            case R.id.mine_friends_layout: // 好友
                setUserActionButton("49", "6_hy", "");
                StatService.onEvent(mContext, "102", "");
                Intent intent3 = new Intent(mContext, FriendListActivity.class);
                intent3.putExtra("key_friendwait_from_chapter", false);
                intent3.putExtra("action_position", "6");
                mContext.startActivity(intent3);
                break;
                
            case R.id.mine_storetopic_layout://我的收藏
            	// The third argument records whether the user had any favorites when tapping: y
            	// for a count above 0, n otherwise.
            	if(storeCount>0){
	            	setUserActionButton("49", "6_wdsc", "y");
            	}else{
            		setUserActionButton("49", "6_wdsc", "n");
            	}
            	
            	 Intent myStoreTopics = new Intent(getActivity(), MyStoreTopicsActivity.class);
                 startActivity(myStoreTopics);
            	
            	break;

            case R.id.mine_wrong_layout: // 错题
                setUserActionButton("49", "6_ct", "");
                StatService.onEvent(mContext, "111", "");
                Intent intent1 = new Intent(mContext, WrongSubjectActivity.class);

                mContext.startActivity(intent1);
                break;

            case R.id.mine_medals_layout: // 勋章
                setUserActionButton("49", "6_xz", "");
                StatService.onEvent(mContext, "119", "");
                Intent intent2 = new Intent(mContext, MedalListActivity.class);
                intent2.putExtra("medal_userid", uid);
                mContext.startActivity(intent2);

                break;

            case R.id.explore_rank_layout: // 排行
                setUserActionButton("49", "6_ph", "");
                StatService.onEvent(mContext, "81", "");
                Intent intent6 = new Intent(mContext, RankActivity.class);
                mContext.startActivity(intent6);
                break;

            case R.id.explore_mall_layout: // 商城
                setUserActionButton("49", "6_sc", "");
                StatService.onEvent(mContext, "88", "");
                Intent intent7 = new Intent(mContext, MallActivity.class);
                mContext.startActivity(intent7);
                break;

            case R.id.explore_task_layout: // 任务
                setUserActionButton("49", "6_rw", "");
                StatService.onEvent(mContext, "72", "");
                Intent intent8 = new Intent(mContext, TaskActivity.class);
                mContext.startActivity(intent8);

                break;

            case R.id.explore_signin_layout: // 签到
                setUserActionButton("49", "6_qd", "");
                StatService.onEvent(mContext, "70", "");
                Intent intent9 = new Intent(mContext, SignInActivity.class);
                mContext.startActivity(intent9);
                break;

            case R.id.mine_beans_layout: // 我的魔豆
                setUserActionButton("49", "6_md", "");
                StatService.onEvent(mContext, "121", "");
                Intent intent5 = new Intent(mContext, MineMD.class);
                mContext.startActivity(intent5);
                break;

        }
    }

    /** 停止xscrollview刷新事件 */
    public void setLoadFinish() {
        // Null check allows calls from network callbacks before findView or after the views are
        // gone.
        if (mXScrollView != null) {
            mXScrollView.stopRefresh();
		}
    }

    @Override
    public void onRefresh() {  // 下拉刷新事件
        // Pull-down refresh reruns the same profile request; setLoadFinish stops the header when
        // it completes or fails.
        getUserDataFromNetwork();
    }

	@Override
	public void onLoadMore() {
    }

    /**
     * Handler for the title bar's right icon, which opens settings; it logs with action code 72
     * instead of 49.
     */
    private View.OnClickListener rightClick = new View.OnClickListener() {
        @Override
		public void onClick(View arg0) {     /* 设置 */
            setUserActionButton("72", "6_sz", "");
            StatService.onEvent(getActivity(), "127", "");
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);
		}
    };
}
