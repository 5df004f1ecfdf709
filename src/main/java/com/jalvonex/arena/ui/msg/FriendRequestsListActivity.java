/*
 * Shows the signed-in user's friend-request messages in a pull-to-refresh list and lets the user
 * accept a request or long-press to delete a message. Data is read through QueryDBTask with a load
 * index chosen by the caller: 4 or 1 at start, 2 on pull-down refresh and on each friend
 * broadcast, 3 on load more, and 4 from the empty view. Accept and delete are sent to the server
 * by POST. Only on a success reply are the local store (otherMsgManager) and the shared mListData
 * changed and the adapter redrawn. When leaving by the title button or the back key, onUpdate
 * writes the first item into the conversation summary, or removes the summary when the list is
 * empty.
 */
package com.jalvonex.arena.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.im.model.RecFriendADD;
import com.jalvonex.arena.im.model.RecFriendAgree;
import com.jalvonex.arena.manager.ChatSummaryManager;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.ui.msg.bean.MessageBean;
import com.jalvonex.arena.ui.msg.bean.MessageSummary;
import com.jalvonex.arena.utils.ClickUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.EmptyViewUtils;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.TitleView;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: FriendRequestsListActivity
 * @Description: 更多消息(好友请求列表)--点击新的朋友进入的消息列表
 */
public class FriendRequestsListActivity extends BaseMsgActivity implements XListView.IXListViewListener, AdapterView.OnItemLongClickListener {


    /**
     * Reads and writes the inherited mListData directly, and setList stores the given list itself,
     * so the activity and the adapter always share one list object.
     */
    private FriendRequestsMsgAdapter adapter;

    /**
     * 删除消息
     */
    private HttpHandler<String> delHandler;

    /**
     * Created in initReceiver and unregistered in onDestroy.
     */
    private RecOtherReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_requests_list_activity);
        initView();
        // Without a current user nothing is loaded, but the receiver below is still registered.
        User user = MainApplication.getInstance().getUser_2();
        if (user != null) {

            // Load index 4 is used when ChatSummaryManager reports data still to fetch for the
            // friend-request summary key, and 1 otherwise; either value goes to QueryDBTask
            // unchanged.
            boolean isNeedGetUnArrived = ChatSummaryManager.getInstance(this).isNeedGetNoShowData(user.getUserId(), "msg_apply_msgid");
            loadData(isNeedGetUnArrived ? 4 : 1);
        }

        initReceiver();
    }

    private void initReceiver() {
        receiver = new RecOtherReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_rec_friend_pk_add");
        filter.addAction("action_rec_friend_pk_agree");
        // For ordered broadcasts, the highest priority makes this receiver run before
        // lower-priority receivers of the same actions, and onReceive then aborts the broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        registerPrivateReceiver(receiver, filter);
    }

    /**
     * @return void
     * @Title: initTitle
     * @Description: 初始化导航栏
     */
    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.friend_title);
        titleView.initTitleNoRight(R.string.str_friend_apple);
        // The title's back button does what the back key does: it saves the summary through
        // onUpdate before finishing.
        titleView.initTitleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdate();
                finish();
            }
        }, null);
    }

    /**
     * @return void
     * @Title: initView
     * @Description: 初始化view
     */
    private void initView() {
        initTitle();

        loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
        loadbox = findViewById(R.id.loading_ll_id1);
        // The cast requires the loading image's background to be an AnimationDrawable.
        animationDrawable = (AnimationDrawable) loadingImageView.getBackground();

        xlistview = (XListView) findViewById(R.id.xlistview);
        // Pull-down refresh is on and pull-up loading is off; onRefresh and onLoadMore below
        // receive the list's events.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(true);
        xlistview.setNeedHeaderRefresh();
        xlistview.setXListViewListener(this);
        xlistview.setOnItemLongClickListener(this);

        adapter = new FriendRequestsMsgAdapter(this);
        // The adapter gets the activity's own list object, so later changes to mListData appear on
        // the next notifyDataSetChanged.
        adapter.setList(mListData);
        xlistview.setAdapter(adapter);
        // Image loading pauses while the list is flung but not during ordinary touch scrolling.
        xlistview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        EmptyView = EmptyViewUtils.setNoDataView2(this, xlistview, R.drawable.icon_nodata, R.string.msg_nodata_notice, false, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the empty view reloads with index 4, the same index onCreate uses when
                // data is still to be fetched.
                loadData(4);
            }
        });

    }

    /**
     * @Title: loadData
     * @Description: 加载聊天数据
     */
    private void loadData(int loadIndex) {
        // Each call replaces the task field with a new QueryDBTask built from the constant 3, the
        // given load index and the adapter.
        task = new QueryDBTask(3, loadIndex, adapter);
        task.execute();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted to get a data index: with one header, position 1 maps to item
        // 0, and the header itself gives -1 and is ignored.
        int index = position - xlistview.getHeaderViewsCount();
        if (mListData != null && index >= 0 && index < mListData.size()) {
            showDelMsgDialog(index);
        }
        // Returning true consumes the long press even when no dialog is shown.
        return true;
    }

    /**
     * @param position
     * @return void
     * @Title: showDelMsgDialog
     * @Description: 显示是否删除消息对话框
     */
    private void showDelMsgDialog(final int position) {
        // Only the confirm button calls delMsg, and it uses the index captured when the dialog was
        // opened.
        showConfirmDialog(0, R.string.del_message_notice, R.string.cancel, new ConfirmDialogFragment.OnButtonClickListener() {

            @Override
            public void onClick() {
                hiddenConfirmDialog();
            }
        }, R.string.confirm, new ConfirmDialogFragment.OnButtonClickListener() {

            @Override
            public void onClick() {
                hiddenConfirmDialog();
                delMsg(position);
            }
        }, FriendRequestsListActivity.class.getName());

    }

    /**
     * @param position
     * @return void
     * @Title: delMsg
     * @Description: 删除消息
     */
    private void delMsg(final int position) {
        // Shows a progress dialog, which both callbacks hide before anything else.
        showDialog("", FriendRequestsListActivity.class.getName());
        RequestParams params = new RequestParams();
        params.addBodyParameter("messageId", mListData.get(position).P_Id);
        params.addBodyParameter("messageType", "2");
        MessageBean messageBean = mListData.get(position);
        String fromUser;
        // A type 3 request already marked "1" is sent with an empty fromUser. Every other message
        // sends its sender, or an empty string when the sender is null.
        if (messageBean.P_Type == 3 && "1".equals(messageBean.P_ExpansionInfo)) { //如果已经接收过，其fromuser为空字符串
            fromUser = "";
        } else {
            fromUser = messageBean.P_FromUser == null ? "" : messageBean.P_FromUser;
        }
        params.addBodyParameter("fromUser", fromUser);
        // The handle is kept so that onDestroy can cancel a delete that is still running.
        delHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.DELETE_MESSAGE, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hiddenDialog();
                String result = responseInfo.result;
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    String status = jsonobj.getString("status");
                    // With this status, result 1 removes the item and result 0 shows the failure
                    // toast, while any other result value does nothing. Any other status, or a
                    // reply that does not parse, also shows the failure toast.
                    if ("11-001".equals(status)) {
                        int resultCode = jsonobj.getInt("result");
                        if (resultCode == 0) {
                            showToast(R.string.del_msg_fail);
                        } else if (1 == resultCode) {
                            // The index is checked again because the shared list may have been
                            // reloaded while the request was running.
                            if (mListData != null && position >= 0 && position < mListData.size()) {
                                // The stored message is looked up from the list entry, so it is
                                // deleted before that entry is removed.
                                otherMsgManager.deleteMessageBean(mListData.get(position));
                                mListData.remove(position);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(R.string.del_msg_fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.del_msg_fail);
                }

            }

            @Override
            public void onFailure(HttpException exception, String error) {
                hiddenDialog();
                showToast(R.string.del_msg_fail);
            }
        });
    }

    /**
     * @return void
     * @Title: onUpdate
     * @Description: 更新会话列表摘要
     */
    private void onUpdate() {
        // Without a current user, no summary is touched.
        if (MainApplication.getInstance().getUser_2() == null) {
            return;
        }

        // When the inherited flag isBeginHttpPk is set, the summary is written only if
        // isFirstHttpPk is also set; when it is clear, the summary is always written.
        if (isBeginHttpPk) {
            if (isFirstHttpPk) {
                //更新回话列表
                MessageSummary summary = new MessageSummary();
                summary.setUserId(MainApplication.getInstance().getUser_2().getUserId());
                // This is the same fixed key that onCreate passes to isNeedGetNoShowData.
                summary.setFriendId("msg_apply_msgid");
                // The first list item supplies the summary's text and time, and an empty list
                // deletes the summary row instead.
                if (!mListData.isEmpty()) {
                    summary.setContent(mListData.get(0).P_Message);
                    summary.setMsgTime(mListData.get(0).P_Date);
                    ChatSummaryManager.getInstance(FriendRequestsListActivity.this).insertOrUpdateOtherMsgSummary(summary);
                } else {
                    ChatSummaryManager.getInstance(FriendRequestsListActivity.this).deleteMsgSummary(summary.getUserId(), summary.getFriendId());
                }
            }
        } else {
            //更新回话列表
            MessageSummary summary = new MessageSummary();
            summary.setUserId(MainApplication.getInstance().getUser_2().getUserId());
            summary.setFriendId("msg_apply_msgid");
            if (!mListData.isEmpty()) {
                summary.setContent(mListData.get(0).P_Message);
                summary.setMsgTime(mListData.get(0).P_Date);
                ChatSummaryManager.getInstance(FriendRequestsListActivity.this).insertOrUpdateOtherMsgSummary(summary);
            } else {
                ChatSummaryManager.getInstance(FriendRequestsListActivity.this).deleteMsgSummary(summary.getUserId(), summary.getFriendId());
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExist = false;
        // Back saves the summary, finishes and consumes the key; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onUpdate();
            finish();
            isExist = true;
        } else {
            isExist = super.onKeyDown(keyCode, event);
        }
        return isExist;

    }

    @Override
    public void onRefresh() {
        // Pull-down refresh reloads with index 2, the same index the broadcast receiver uses.
        loadData(2);
    }

    @Override
    public void onLoadMore() {
        // Load more uses index 3.
        loadData(3);
    }


    @Override
    public void onDestroy() {
        // The pending delete request is cancelled and its handle dropped before super.onDestroy
        // runs.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (delHandler != null) {
            delHandler.cancel(true);
            delHandler = null;
        }
        super.onDestroy();
    }


    /**
     * Treats both friend actions alike: the list is reloaded with index 2 only when the intent
     * carries a non-null bean extra.
     */
    class RecOtherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // cancel this broadcast first
            abortBroadcast();
            // The broadcast has already been aborted above, whether or not the action matches or
            // the bean is present.
            String action = intent.getAction();
            if ("action_rec_friend_pk_agree".equals(action)) {
                // For the agree action, the bean extra must be a RecFriendAgree, or the cast
                // throws ClassCastException.
                RecFriendAgree msg = (RecFriendAgree) intent.getSerializableExtra("bean");
                if (msg != null) {
                    loadData(2);
                }
            } else if ("action_rec_friend_pk_add".equals(action)) {
                RecFriendADD msg = (RecFriendADD) intent.getSerializableExtra("bean");
                if (msg != null) {
                    loadData(2);
                }

            }
        }

    }


    /**
     * Binds each message as a row. Type 3 rows are friend requests with an avatar, a profile link
     * and an accept button; all other rows are notices with a fixed icon.
     */
    public class FriendRequestsMsgAdapter extends BaseAdapter implements AdapterInterfaces {

        private Context context;

        /**
         * These view fields hold only the views of the row most recently bound in getView, and
         * handleContainerBackGround depends on that, so it must run inside getView after the
         * lookups.
         */
        private TextView tv_nickname;

        private CircleImageView iv_friend_icon;

        private TextView tv_validate_content;

        private TextView tv_already_accept;

        private Button bt_accept;


        private View line;

        public FriendRequestsMsgAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            // The row count follows the activity's mListData, so a null list gives zero rows.
            return mListData == null ? 0 : mListData.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null for every position; rows read mListData by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {

            if (convertView == null) {
                // Rows are reused, and each child view is then looked up by id through
                // ViewHolderUtils.
                convertView = View.inflate(context, R.layout.msg_friend_item, null);
            }
            tv_nickname = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_nickname);
            iv_friend_icon = (CircleImageView) ViewHolderUtils.getViewHolderView(convertView, R.id.iv_friend_icon);
            tv_validate_content = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_validate_content);
            tv_already_accept = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_already_accept);
            bt_accept = (Button) ViewHolderUtils.getViewHolderView(convertView, R.id.bt_accept);
            line = ViewHolderUtils.getViewHolderView(convertView, R.id.line);

            // With no data, the row is returned unbound.
            if (mListData == null || mListData.isEmpty()) {
                return convertView;
            }

            // The separator is hidden on the last row: with 5 items, position 4 hides it.
            if (position >= getCount() - 1) {
                line.setVisibility(View.INVISIBLE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            final MessageBean msg = mListData.get(position);
            if (msg.P_Type == 3) { //好友请求
                // The photo path has its spaces replaced and is converted by BigConvertSmall; an
                // empty result leaves whatever image the reused row already shows.
                String iconUrl = StringUtil.BigConvertSmall(StringUtil.replaceSpace(msg.P_Photo));
                if (!StringUtil.isEmpty(iconUrl)) {
                    // The URL is stored as the view's tag so that a reused row with the same
                    // avatar is not loaded again. Notice rows set a different tag, which forces a
                    // reload when such a row is reused for a request.
                    if (!iconUrl.equals(iv_friend_icon.getTag())) {
                        ImageLoader.getInstance().displayImage(iconUrl, iv_friend_icon, ImageLoaderCfg.getHeadOptions());
                        iv_friend_icon.setTag(iconUrl);
                    }
                }

                tv_nickname.setText(msg.P_Alias);
                tv_validate_content.setText(msg.P_Message);

                iv_friend_icon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The event is logged on every tap, before the double-tap filter.
                        StatService.onEvent(context, "96", "");
                        if (!ClickUtil.isFastDoubleClick()) {
                            Intent intent = new Intent(context, StudentIndexActivity.class);
                            if (msg != null) {
                                intent.putExtra("userId", msg.P_FromUser);
                            }
                            if (context != null) {
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                bt_accept.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastDoubleClick()) {
                            StatService.onEvent(context, "97", "");
                            // Type 0 is the accept path of acceptOrIgnoreFriendRequest.
                            acceptOrIgnoreFriendRequest(position, 0);
                        }
                    }

                }); // 接收好友请求
                // Chooses between the accept button and the accepted label from P_ExpansionInfo.
                handleContainerBackGround(position);
            } else { //系统消息
                iv_friend_icon.setImageResource(R.drawable.icon_friend_accept);
                iv_friend_icon.setTag("icon_friend_accept");
                // Notice rows hide both the button and the label, because the views may come from
                // a recycled request row.
                bt_accept.setVisibility(View.GONE);
                tv_already_accept.setVisibility(View.GONE);
                tv_nickname.setText(msg.P_Alias);
                tv_validate_content.setText(msg.P_Message);
            }


            return convertView;
        }


        private void handleContainerBackGround(int position) {
            if (mListData != null && !mListData.isEmpty()) {
                MessageBean msg = mListData.get(position);
                if (msg.P_Type == 3) { //好友请求
                    // "1" marks a request as accepted; a successful accept sets this value.
                    if ("1".equals(msg.P_ExpansionInfo)) {
                        bt_accept.setVisibility(View.GONE);
                        tv_already_accept.setVisibility(View.VISIBLE);
                    } else {
                        bt_accept.setVisibility(View.VISIBLE);
                        tv_already_accept.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * 接收或忽略好友请求
         *
         * @param position
         */
        private void acceptOrIgnoreFriendRequest(final int position, final int type) {
            // Nothing is sent when the position is past the end of the list.
            if (mListData != null && !mListData.isEmpty() && position < mListData.size()) {
                final MessageBean msg = mListData.get(position);
                RequestParams params = new RequestParams();
                if (msg != null) {
                    // Joins the fields with semicolons: message 17 of type 3 from u1 to u2 with
                    // nickname nick gives 17;3;u1;u2;nick, and a null field becomes the text null.
                    String paramId = msg.P_Id + ";" + msg.P_Type + ";" + msg.P_FromUser + ";" + msg.P_ToUser + ";" + MainApplication.getInstance().getUser_2().nickname;
                    params.addBodyParameter("id", paramId); // messageid;messagetype;fromuser;touser;nickname
                    params.addBodyParameter("fromUser", msg.P_FromUser);
                    params.addBodyParameter("type", type + "");
                }
                HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.AGREE_FRIEND_REQUEST, params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                try {
                                    JSONObject jsonobj = new JSONObject(result);
                                    String status = jsonobj.getString("status");
                                    if ("11-001".equals(status)) { //成功
                                        int resultCode = jsonobj.getInt("result");
                                        // Result 0 shows the failure toast for the request type;
                                        // any other result value is treated as success.
                                        if (resultCode == 0) {
                                            showErrorMsg(type);
                                        } else {
                                            if (type == 1) { //忽略好友请求直接删除数据
                                                if (mListData != null && position >= 0 && position < mListData.size()) {
                                                    otherMsgManager.deleteMessageBean(mListData.get(position));
                                                    mListData.remove(position);
                                                }
                                            } else {
                                                // Accepting keeps the row, marks it "1" and saves
                                                // it, so when redrawn it shows the accepted label
                                                // instead of the button.
                                                mListData.get(position).P_ExpansionInfo = "1";
                                                otherMsgManager.updateMessageBean(mListData.get(position));
                                            }
                                            notifyDataSetChanged();

                                        }
                                    } else {
                                        // Any other status shows the accept failure toast,
                                        // whatever the type.
                                        showFailorMSG();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorMsg(type);
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                showErrorMsg(type);
                            }
                        });
            }
        }

        /**
         * Type 0 maps to the accept failure toast, and any other type to the ignore failure toast.
         */
        protected void showErrorMsg(int type) {
            if (type == 0) {
                showFailorMSG();
            } else {
                showIgnoreFriendMSGFail();
            }
        }

        private void showFailorMSG() {
            if (context != null) {
                CustomToast.showToast(context, "接收好友申请失败，请重试", 0);
            }
        }

        private void showIgnoreFriendMSGFail() {
            if (context != null) {
                CustomToast.showToast(context, "忽略失败，请稍后重试", 0);
            }
        }

        @Override
        public void setList(List<MessageBean> list) {
            // Replaces the activity's list field with the given list itself and redraws.
            mListData = list;
            notifyDataSetChanged();
        }

    }

}
