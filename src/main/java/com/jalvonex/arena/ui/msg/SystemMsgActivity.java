/*
 * Shows system messages in a pull-to-refresh list. QueryDBTask loads them with category 1 into the
 * shared mListData, and SystemMsgAdapter renders that list with the logged-in user's id
 * highlighted. Rows do not react to taps. On the title or back key, onUpdate stores the newest
 * message as the system summary and marks messages read before finish. onPause marks them read
 * whenever the screen is left.
 */
package com.jalvonex.arena.ui.msg;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.manager.ChatSummaryManager;
import com.jalvonex.arena.ui.msg.bean.MessageBean;
import com.jalvonex.arena.ui.msg.bean.MessageSummary;
import com.jalvonex.arena.utils.EmptyViewUtils;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.TitleView;
import com.jalvonex.arena.view.XListView;

import java.util.List;

public class SystemMsgActivity extends BaseMsgActivity implements XListView.IXListViewListener,
                AdapterView.OnItemClickListener {
  private SystemMsgAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.systemmsg_activity);
    
    initView();

    // Nothing is loaded without a logged-in user. Load type 4 is chosen when the summary store
    // reports unshown messages for the system summary id; otherwise type 1 is used.
    User user = MainApplication.getInstance().getUser_2();
    if (user != null) {
      boolean isNeedGetUnArrived =
                      ChatSummaryManager.getInstance(this).isNeedGetNoShowData(user.getUserId(),
                                      "msg_system_msgid");
      loadData(isNeedGetUnArrived ? 4 : 1);
    }
  }

  private void initTitle() {
    titleView = (TitleView) findViewById(R.id.sys_title);
    titleView.initTitleNoRight(R.string.str_system);
    titleView.initTitleClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The summary is written from mListData before finish discards the screen.
        onUpdate();
        finish();
      }
    }, null);
  }

  private void initView() {
    initTitle();

   
    loadingImageView = (ImageView)findViewById(R.id.loadingImageView);
    loadbox = findViewById(R.id.loading_ll_id1);
    animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
    
    
    xlistview = (XListView) findViewById(R.id.xlistview);
    xlistview.setPullLoadEnable(false);
    xlistview.setPullRefreshEnable(true);
    xlistview.setNeedHeaderRefresh();
    xlistview.setXListViewListener(this);
    xlistview.setOnItemClickListener(this);
    adapter = new SystemMsgAdapter(this, mListData);
    xlistview.setAdapter(adapter);
    EmptyView = EmptyViewUtils.setNoDataView2(SystemMsgActivity.this, xlistview, R.drawable.icon_nodata,
        R.string.msg_nodata_notice, false, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
              loadData(4);
      }
    });

  }

  
  /**
   * Each call replaces task. Type 2 is used for pull refresh, 3 for load more and 4 for the
   * empty-view tap.
   */
  private void loadData(int loadType) {
    // 1: 系统消息
    task = new QueryDBTask(1, loadType, adapter);
    task.execute();
  }

  /**
   * With an empty list the summary is still written, with empty content and no time set, so the
   * entry stays with a blank preview.
   */
  private void onUpdate(){
	  User user = MainApplication.getInstance().getUser_2();
	  if (user != null) {
	  MessageSummary summary = new MessageSummary();
	    summary.setUserId(user.getUserId());
	    summary.setFriendId("msg_system_msgid");
	    if (!mListData.isEmpty()) {
	      summary.setContent(mListData.get(0).P_Message);
	      summary.setMsgTime(mListData.get(0).P_Date);
	    } else {
	      summary.setContent("");
	    }
	    ChatSummaryManager.getInstance(this).insertOrUpdateOtherMsgSummary(summary);
	  }
	    
	    // Read state uses mUser from the base activity rather than getUser_2, so it runs even when
	    // no summary was written.
	    if (mUser != null) {
	      otherMsgManager.updateMessageBeanReadState(mUser.getUserId());
	    }
  }

  @Override
  protected void onPause() {
    // This also runs after a back press, so messages are marked read on every exit from the
    // screen, including when another screen covers it.
    super.onPause();
    // 离开页面时将消息标记为已读
    if (mUser != null) {
      otherMsgManager.updateMessageBeanReadState(mUser.getUserId());
    }
  }

  // 按下返回按钮时
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
    	onUpdate();
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    // 系统消息不响应条目点击
  }

  @Override
  public void onRefresh() {
    loadData(2);
  }

  @Override
  public void onLoadMore() {
    loadData(3);
  }

  /**
   * Reads the activity's mListData. The constructor keeps only the context, and setList swaps the
   * shared list.
   */
  public class SystemMsgAdapter extends BaseAdapter implements AdapterInterfaces {
    private Context mContext;
    private TextView tv_sys_timestamp, tv_msg_content;

    public SystemMsgAdapter(Context context, List<MessageBean> mDatas) {
      this.mContext = context;
    }

    @Override
    public int getCount() {
      return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
      return null == mListData || mListData.size() <= 0
          || position < 0 || position >= mListData.size() ? null
          : mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
      return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = View.inflate(mContext, R.layout.msg_sys_item, null);
      }
      tv_msg_content = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_msg_content);
      tv_sys_timestamp =
                      (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_sys_timestamp);

      if (null != mListData && !mListData.isEmpty()) {
        MessageBean msg = mListData.get(position);

        tv_msg_content.setText(msg.P_Message);

        SpannableString spanText = new SpannableString(msg.P_Message);
        // Colors the first occurrence of the user's id, but only when it ends before the last
        // character. For example, id 1234 at index 8 of a 20-character message colors characters 8
        // to 11.
        String userId = MainApplication.getInstance().getUser_2().userId;
        if (!StringUtil.isEmpty(userId) && msg.P_Message != null
                && msg.P_Message.contains(userId)) {
          int index = msg.P_Message.indexOf(userId);

          if (index >= 0 && userId.length() + index < msg.P_Message.length()) {
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_title_color)),
                            index, userId.length() + index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
          }
        }
        tv_msg_content.setText(spanText);
        tv_sys_timestamp.setText(TimeUtils.formatMsgMainDateTime(TimeUtils.stringToDate(
                        msg.P_CTime, "yyyy/MM/dd HH:mm:ss.SSS")));
        // LinkMovementMethod lets clickable spans in the message respond to touches.
        tv_msg_content.setMovementMethod(LinkMovementMethod.getInstance());
      }

      return convertView;
    }

    @Override
    public void setList(List<MessageBean> list) {
      // Replacing the shared reference also changes which message onUpdate reads as the newest.
      mListData = list;
      this.notifyDataSetChanged();
    }

  }

}
