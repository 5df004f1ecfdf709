/*
 * Shows the task list screen. On creation it posts to the task-info endpoint, flattens the daily
 * and new-user task arrays into one list of TaskBean rows with section headers, and binds a fresh
 * TaskListAdapter. Tapping a task's receive button posts a claim request; the reply marks that
 * same bean as claimed, shows a retry toast, or reloads the list. Tapping the QQ row runs a
 * Tencent login, keeps the returned openid in a field, passes it to a TaskBindQQTask, and
 * docomplete writes it into the current user's stored record. Each pending request is held in a
 * handler field so onDestroy can cancel it.
 */
package com.jalvonex.arena.ui.explore;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.adapter.TaskListAdapter;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.task.ICallBack;
import com.jalvonex.arena.task.TaskBindQQTask;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.view.TitleView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务
 */

public class TaskActivity extends ActivitySupport implements ICallBack {
    /**
     * Static, so every instance of this screen shares it; findView replaces it on each creation.
     */
    public static Tencent mTencent;
    public static String mAppid = "YOUR_QQ_APP_ID";
    /**
     * Cleared by the first load that shows the loading view, so later daily reloads skip that
     * view.
     */
    protected boolean isFirst = true;
    private TitleView titleView;
    private ListView mTaskListView;
    TaskListAdapter adapter;
    /**
     * Set by the login callback and read later by docomplete; it stays null until a QQ login
     * completes.
     */
    private String qqopenid;
    private TaskBindQQTask bindqq;
    private User user;
    private UserConfigManager userManager;
    /**
     * Each request kind keeps its latest handler here so onDestroy can cancel it; a newer request
     * of the same kind overwrites the reference.
     */
    private HttpHandler<String> mDailyHttpHandler;
    private HttpHandler<String> mNewHttpHandler;
    private HttpHandler<String> mTaskHttpHandler;
    /**
     * Attached to each new adapter in parseTaskData; a claim request is sent only when mUser and
     * the tapped bean are both non-null.
     */
    private TaskListAdapter.OnReceiveDailyTaskListener mTaskListener=new TaskListAdapter.OnReceiveDailyTaskListener() {
		
		@Override
		public void onReceiveClick(TaskBean itemData) {
			setUserActionButton("64", "6_1_"+itemData.P_TaskId, "");
			if (mUser != null&&itemData!=null) {
				updateTaskinfoFromNetwork(itemData);
			}
		}
	};    
    private TaskListAdapter.OnReceiveQQClickListener mQqClickListener=new TaskListAdapter.OnReceiveQQClickListener() {
		
		@Override
		public void onReceiveClick() {
			// Login starts only while a connection is reported; otherwise the tap does nothing.
			if(hasInternetConnected()){
				onClickLogin();
			}			
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity);
        // findView must run first, because the network callback's parseTaskData uses
        // mTaskListView.
        findView();
        initData();
    }

    private void initData() {
        getTaskDailyDataFromNetwork(true);

    }

    private void findView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.initTitleNoRight(R.string.explore_task);
        titleView.initTitleClick(goBackEvent, null);

        // Must exist before onClickLogin, which calls isSessionValid and login on it.
        mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());

        userManager = UserConfigManager.getInstance(this);
        user = userManager.queryByisCurrent();
        mTaskListView = (ListView) findViewById(R.id.task_list);

    }

	private View.OnClickListener goBackEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * The loading view is shown only when isShowDialog is true and isFirst is still set, but both
     * callbacks call hideLoadingView regardless.
     */
    private void getTaskDailyDataFromNetwork(boolean isShowDialog) {
        if (isShowDialog && isFirst) {
            showLoadingView(this, null);
            isFirst = false;
        }
        RequestParams params = new RequestParams();

        // Sends no body parameters; the reply is parsed only if validateSession accepts it.
        mDailyHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_TASKINFO, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideLoadingView();
                        String result = responseInfo.result;
                        if (validateSession(result)) {
                            parseTaskData(result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideLoadingView();
                        showNetWorkErrorConfirmDialog(TaskActivity.class.getName());

                    }
                });
    }

    // 刷新任务
    private void getTaskDataNewFromNetwork(boolean isShowDialog) {
        // Sends the same request as the daily load but uses the showDialog/hiddenDialog pair
        // instead of the loading view, and the dialog is optional on every call.
        if (isShowDialog) {
            showDialog(null, TaskActivity.class.getName());
        }
        RequestParams params = new RequestParams();

        mNewHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_TASKINFO, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hiddenDialog();
                        String result = responseInfo.result;
                        if (validateSession(result)) {
                            parseTaskData(result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hiddenDialog();
                        showNetWorkErrorConfirmDialog(TaskActivity.class.getName());

                    }
                });
    }

    /**
     * Builds rows in a fixed order: a daily header and daily tasks, then a new-user header and
     * new-user tasks. For example, 2 daily and 1 new-user task give 5 rows: header, 2 tasks,
     * header, 1 task. An empty array adds neither its header nor any rows.
     */
    private void parseTaskData(String jsondata) {
        ArrayList<TaskBean> list = new ArrayList<TaskBean>();
        try {
            JSONObject jsonObject = new JSONObject(jsondata);
            String status = jsonObject.getString("status");
            // Any other status leaves the list empty, yet an adapter is still attached below.
            if ("11-001".equals(status)) {
                String result = jsonObject.getString("result");
                JSONObject listObj = new JSONObject(result);
                // getJSONArray throws if either key is missing, so both must be present or nothing
                // is added.
                JSONArray newArr = listObj.getJSONArray("newUserTask");
                JSONArray dayArr = listObj.getJSONArray("normalTask");

                // 每日
                if (dayArr != null && dayArr.length() > 0) {
                    // Index -1 produces the section header before the real entries at 0 to
                    // length-1.
                    for (int i = -1; i < dayArr.length(); i++) {
                        TaskBean bean = new TaskBean();
                        if (i == -1) {
                            bean.isTitle = true;
                            bean.title = "每日任务";
                            list.add(bean);
                        } else {
                            bean.P_TaskId = dayArr.getJSONObject(i).getInt("taskId");
                            bean.P_Name = dayArr.getJSONObject(i).getString("name");
                            bean.P_Description = dayArr.getJSONObject(i).getString("description");
                            bean.P_Image = dayArr.getJSONObject(i).getString("image");
                            bean.P_DoneCondition = dayArr.getJSONObject(i).getInt("doneCondition");
                            bean.P_TaskAward = dayArr.getJSONObject(i).getInt("taskAward");
                            bean.P_TaskStatus = dayArr.getJSONObject(i).getInt("taskStatus");
                            bean.P_TaskProcess = dayArr.getJSONObject(i).getInt("taskProcess");
                            bean.isNewTask = false;
                            list.add(bean);
                        }
                    }
                }
                // 新手任务
                if (newArr != null && newArr.length() > 0) {
                    for (int i = -1; i < newArr.length(); i++) {
                        TaskBean bean = new TaskBean();
                        if (i == -1) {
                            bean.isTitle = true;
                            bean.title = "新手任务";
                            list.add(bean);
                        } else {
                            bean.P_TaskId = newArr.getJSONObject(i).getInt("taskId");
                            bean.P_Name = newArr.getJSONObject(i).getString("name");
                            bean.P_Description = newArr.getJSONObject(i).getString("description");
                            bean.P_Image = newArr.getJSONObject(i).getString("image");
                            bean.P_DoneCondition = newArr.getJSONObject(i).getInt("doneCondition");
                            bean.P_TaskAward = newArr.getJSONObject(i).getInt("taskAward");
                            bean.P_TaskStatus = newArr.getJSONObject(i).getInt("taskStatus");
                            bean.P_TaskProcess = newArr.getJSONObject(i).getInt("taskProcess");
                            bean.isNewTask = true;
                            list.add(bean);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Rows added before a parse failure are kept and still shown.
            e.printStackTrace();
        }

        // Every parse replaces any earlier adapter, so both listeners are reattached each time.
        adapter = new TaskListAdapter(this);
        mTaskListView.setAdapter(adapter);
        adapter.refreshList(list);
        adapter.setmTaskListener(mTaskListener);
        adapter.setmQqClickListener(mQqClickListener);

    }

    // 请求领取任务
    private void updateTaskinfoFromNetwork(final TaskBean itemData) {
        showDialog(null, TaskActivity.class.getName());
        // Only task ids 1007, 1008 and 1009 record a statistic, each with its own code; other ids
        // send the request without one.
        switch (itemData.P_TaskId) {
        case 1007:
        	addStatistics("73");
			break;
		case 1008:
        	addStatistics("74");
			break;
		case 1009:
        	addStatistics("75");
			break;
		default:
			break;
		}

        RequestParams params = new RequestParams();
        // The id is sent as decimal text, so 1007 becomes "1007".
        params.addBodyParameter("taskId", "" + itemData.P_TaskId);
        params.addBodyParameter("taskName", itemData.P_Name);

        mTaskHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.UPDATE_TASKINFO, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hiddenDialog();
                        String result = responseInfo.result;
                        if (validateSession(result)) {
                            parseUpdateTaskinfoData(result,itemData);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hiddenDialog();
                        showNetWorkErrorConfirmDialog(TaskActivity.class.getName());
                    }
                });
    }

    private void parseUpdateTaskinfoData(String jsondata,TaskBean itemData) {
        try {
            JSONObject jsonObject = new JSONObject(jsondata);
            String status = jsonObject.getString("status");
            if ("11-001".equals(status)) {

                // optInt yields 0 when result is absent or not numeric, which leads to the retry
                // toast branch.
                int addState = jsonObject.optInt("result");
                if (addState == 1) {
                	// Changes the bean the adapter already holds, so notifying redraws that row as
                	// claimed without a new request.
                	itemData.P_TaskStatus=3;
                	if(adapter!=null){
                		adapter.notifyDataSetChanged();
                	}
                } else if (addState == 0) {
                    showToast("没领上撒，重试一下~");
                } else if (addState == 2) {
                    showToast("奖励飞走啦~");
                    // Reloads the list without the loading view, since isFirst was already cleared
                    // by the first load.
                    getTaskDailyDataFromNetwork(true);
                }
            }else{
                // The dialog was already hidden in onSuccess; any non-matching status is reported
                // as a network error.
                hiddenDialog();
                showNetWorkErrorConfirmDialog(TaskActivity.class.getName());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 不保存、不恢复实例状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        // Cancels whichever requests were started before the base class tears down the activity.
        if (mDailyHttpHandler != null) {
            mDailyHttpHandler.cancel(true);
        }
        if (mNewHttpHandler != null) {
            mNewHttpHandler.cancel(true);
        }
        if (mTaskHttpHandler != null) {
            mTaskHttpHandler.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads without a dialog only when the application-wide value equals 7; this also runs
        // right after onCreate, so that first visit can send two loads.
        if (MainApplication.getInstance().getNeedChangeType() == 7) {
            getTaskDataNewFromNetwork(false);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private void onClickLogin() {
        // 检测AccessToken是否有效
        if (mTencent.isSessionValid()) {
            // An existing valid session is logged out first so the login begins a new session.
            mTencent.logout(this);
        }
        // Only doComplete is overridden; errors and cancellations reach the empty handlers.
        IUiListener listener = new BaseUiListener() {

            @Override
            protected void doComplete(JSONObject values)

            {
                try {
                    qqopenid = values.getString("openid");
                    // A bind still running from an earlier login is cancelled so only the latest
                    // openid is bound.
                    if (bindqq != null) {
                        bindqq.cancel(true);
                    }
                    bindqq = new TaskBindQQTask(TaskActivity.this);
                    bindqq.execute(qqopenid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Requests the "all" scope; the listener receives the result.
        mTencent.login(this, "all", listener);
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // Assumes the response is a JSONObject; any other type throws ClassCastException here.
            doComplete((JSONObject) response);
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

    @Override
    public void docomplete() {
        // Writes the openid into the QQ_openId field of the stored row whose userId matches;
        // nothing happens if findView found no current user.
        if (user != null && userManager != null) {
            userManager.updateByField("userId=?", "" + user.getUserId(), "QQ_openId", qqopenid);
        }
    }

}
