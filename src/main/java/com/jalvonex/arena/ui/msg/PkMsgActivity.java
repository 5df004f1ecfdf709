/*
 * Shows the user's PK messages in a pull-to-refresh list. QueryDBTask loads them with category 2
 * into the shared mListData, and PKMsgAdapter renders that list. Tapping a row records the click
 * and opens the result or challenge screen for its P_Type. For types 0 and 6, DelDBTask then
 * deletes the message, and the list is redrawn when that screen returns with request code 100.
 * PKReceiver reloads the list on incoming PK broadcasts and removes answered challenges. Leaving
 * by the title or the back key runs onUpdate, which stores the newest message as the PK summary,
 * before finish.
 */
package com.jalvonex.arena.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.im.model.RecFriendDekaron;
import com.jalvonex.arena.im.model.RecFriendPkResult;
import com.jalvonex.arena.im.model.RecPkResult;
import com.jalvonex.arena.manager.ChatSummaryManager;
import com.jalvonex.arena.ui.arena.ArenaFastResultActivity;
import com.jalvonex.arena.ui.arena.ArenaFriendWaitActivity;
import com.jalvonex.arena.ui.friend.FriendArgenResultActivity;
import com.jalvonex.arena.ui.msg.bean.MessageBean;
import com.jalvonex.arena.ui.msg.bean.MessageSummary;
import com.jalvonex.arena.utils.EmptyViewUtils;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.TimeUtils;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.TitleView;
import com.jalvonex.arena.view.XListView;

import java.util.List;

public class PkMsgActivity extends BaseMsgActivity implements XListView.IXListViewListener,
                AdapterView.OnItemClickListener {

  private PKMsgAdapter adapter;
  private String pk_msg;
  public static final String TAG = PkMsgActivity.class.getName();
  private PKReceiver receiver;
  /**
   * Holds only the most recent delete task so that onDestroy can cancel it; an earlier task that
   * is still running is no longer referenced.
   */
  private DelDBTask mDelDBTask = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pkmsg_activity);
    initView();
    // Nothing is loaded without a logged-in user. Load type 4 is chosen when the summary store
    // reports unshown messages for the fixed PK summary id; otherwise type 1 is used.
    User user = MainApplication.getInstance().getUser_2();
    if (user != null) {
      boolean isNeedGetUnArrived =
                      ChatSummaryManager.getInstance(this).isNeedGetNoShowData(user.getUserId(),
                                      "msg_pkmsg_msgid");
      loadData(isNeedGetUnArrived ? 4 : 1);
    }

    // 接收广播
    receiver = new PKReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("pkreceive");
    filter.addAction("action_rec_pk_result");
    filter.addAction("action_rec_friend_pk_result");
    filter.addAction("action_re_friend_pk_dekaron");
    // Priority 100 puts this receiver ahead of receivers with lower priority for ordered
    // broadcasts, so abortBroadcast in PKReceiver keeps those broadcasts from reaching them.
    filter.setPriority(100);
    // onDestroy unregisters this receiver through unregisterReceiver.
    registerPrivateReceiver(receiver, filter);
  }

  private void initTitle() {
    titleView = (TitleView) findViewById(R.id.pk_title);
    titleView.initTitleNoRight(R.string.str_pkmsg);
    titleView.initTitleClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The summary has to be written while mListData still holds the shown messages, so
        // onUpdate runs before finish.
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
    // Only pull-to-refresh is enabled, and it calls onRefresh; pull loading of further pages is
    // turned off.
    xlistview.setPullLoadEnable(false);
    xlistview.setPullRefreshEnable(true);
    xlistview.setNeedHeaderRefresh();
    xlistview.setXListViewListener(this);
    xlistview.setOnItemClickListener(this);

    
    // The adapter ignores the list passed here and always reads the activity's mListData, so new
    // data must go through setList.
    adapter = new PKMsgAdapter(this, mListData);
    xlistview.setAdapter(adapter);
    
    
    EmptyView = EmptyViewUtils.setNoDataView2(PkMsgActivity.this, xlistview, R.drawable.icon_nodata,
        R.string.msg_nodata_notice, false, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
              // Tapping the empty view reloads with type 4, the same type onCreate picks when
              // unshown messages are pending.
              loadData(4);
      }
    });
    
  }

  /**
   * Each call replaces task with a new QueryDBTask bound to this adapter. loadType is 1 on first
   * open, 2 on refresh and on PK broadcasts, 3 on load more, and 4 on an empty-view tap or when
   * unshown messages are pending.
   */
  private void loadData(int loadType) {
    // 2: pk消息
    task = new QueryDBTask(2, loadType, adapter);
    task.execute();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 100 is used only for the result screens of types 0 and 6. DelDBTask removes the
    // tapped row from mListData without notifying the adapter, so this redraw makes the removal
    // visible.
    if (requestCode == 100 && adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    // 条目点击由 rl_pk_container 的点击事件处理
  }
  
  /**
   * Writes the newest message as the PK summary, or deletes the summary when the list is empty.
   * While isBeginHttpPk is set, this happens only if isFirstHttpPk is also set. Nothing is written
   * when no user is logged in, as in onCreate.
   */
  private void onUpdate(){
	  if (MainApplication.getInstance().getUser_2() == null) {
		  return;
	  }
	  // isBeginHttpPk and isFirstHttpPk are inherited state. Both branches build the same summary
	  // under the fixed PK summary id that onCreate also checks.
	  if (isBeginHttpPk) {
	      if (isFirstHttpPk) {
		        // 往ChatSumary里面插数据
		        MessageSummary summary = new MessageSummary();
		        summary.setUserId(MainApplication.getInstance().getUser_2().getUserId());
		        summary.setFriendId("msg_pkmsg_msgid");
		        // mListData.get(0) is taken as the newest message. With an empty list the stored
		        // summary is deleted instead, so no old preview remains.
		        if (!mListData.isEmpty()) {
		          summary.setContent(mListData.get(0).P_Message);
		          summary.setMsgTime(mListData.get(0).P_Date);
		          ChatSummaryManager.getInstance(this).insertOrUpdateOtherMsgSummary(summary);
		        } else {
		          ChatSummaryManager.getInstance(this).deleteMsgSummary(summary.getUserId(),
		                          summary.getFriendId());
		        }
	      }
	    } else {
	      MessageSummary summary = new MessageSummary();
	      summary.setUserId(MainApplication.getInstance().getUser_2().getUserId());
	      summary.setFriendId("msg_pkmsg_msgid");
	      if (!mListData.isEmpty()) {
	        summary.setContent(mListData.get(0).P_Message);
	        summary.setMsgTime(mListData.get(0).P_Date);
	        ChatSummaryManager.getInstance(this).insertOrUpdateOtherMsgSummary(summary);
	      } else {
	        ChatSummaryManager.getInstance(this).deleteMsgSummary(summary.getUserId(),
	                        summary.getFriendId());
	      }
	    }
  }

  // 按下返回按钮时
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back writes the summary first and then finishes. Returning true keeps the default back
    // handling from running as well.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onUpdate();
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Renders rows from the activity's mListData rather than its own copy. The view fields below
   * hold the views of the row being bound and are reassigned on every getView call.
   */
  class PKMsgAdapter extends BaseAdapter implements AdapterInterfaces {

    private Context mContext;
   
    private RelativeLayout rl_pk_container;
    private TextView tv_timestamp, tv_msg_content,tv_pk_msg;
    /**
     * 消息适配器初始化
     * 
     * @param context
     * @param mDatas
     */
    public PKMsgAdapter(Context context, List<MessageBean> mDatas) {
      this.mContext = context;
    }

    /** 消息总数 */
    @Override
    public int getCount() {
      return mListData == null ? 0 : mListData.size();
    }

    /** 消息item */
    @Override
    public Object getItem(int position) {
      return null == mListData || mListData.size() <= 0
          || position < 0 || position >= mListData.size() ? null
          : mListData.get(position);
    }

    /** 消息Id */
    @Override
    public long getItemId(int position) {
      return (long) position;
    }

    /** 消息视图 */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = View.inflate(mContext, R.layout.msg_pk_item, null);
      }
      final MessageBean messageBean = mListData.get(position);
      rl_pk_container=(RelativeLayout) ViewHolderUtils.getViewHolderView(convertView, R.id.rl_pk_container);
      tv_timestamp = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_timestamp);
      tv_msg_content = (TextView) ViewHolderUtils.getViewHolderView(convertView, R.id.tv_msg_content);
      tv_pk_msg=(TextView)ViewHolderUtils.getViewHolderView(convertView, R.id.tv_pk_msg);
          // P_CTime is parsed with millisecond precision before it is formatted for display.
          tv_timestamp.setText(TimeUtils.formatMsgMainDateTime(TimeUtils.stringToDate(
                          messageBean.P_CTime, "yyyy/MM/dd HH:mm:ss.SSS")));
      SpannableString spanText;
      if (messageBean.P_Type != 0 && 6 != messageBean.P_Type) {
        spanText = new SpannableString(messageBean.P_Message);
      } else {
        spanText = new SpannableString(messageBean.P_Message);
      }
      // 好友PK消息没有P_Alias时，从消息内容中截取昵称
      if(6==messageBean.P_Type){
        if(StringUtil.isEmpty(messageBean.P_Alias)){
          String msgcontent=messageBean.P_Message;
          String nick="";
          // Each branch drops the first 5 characters and cuts 14, 15 or 7 characters from the end,
          // matching the length of the phrase found. For example, a 25-character message with the
          // 14-character phrase yields substring(5, 11), which is characters 5 to 10.
          if (!StringUtil.isEmpty(msgcontent) && msgcontent.contains("的PK中战败了，点击查看＞＞")) {
            nick= msgcontent.substring(5, msgcontent.length() - 14);
          }else if(!StringUtil.isEmpty(msgcontent) && msgcontent.contains("的PK中获得胜利，点击查看＞＞")){
            nick= msgcontent.substring(5, msgcontent.length() - 15);
          }else if(!StringUtil.isEmpty(msgcontent) && msgcontent.contains("的PK中战败了")){
            nick= msgcontent.substring(5, msgcontent.length() - 7);
          }else if(!StringUtil.isEmpty(msgcontent) && msgcontent.length() >= 13){
            // This branch is skipped when msgcontent is empty, null or shorter than 13 characters,
            // and nick then stays empty.
            nick= msgcontent.substring(5, msgcontent.length() - 8);
          }
          
          messageBean.P_Alias=nick;
        }
      }
      // Only the first occurrence of the alias is colored, and only when it ends before the last
      // character. With a 10-character message and a 3-character alias, index 6 ends at 9 and is
      // colored, but index 7 ends at 10 and is not.
      if (!TextUtils.isEmpty(messageBean.P_Alias) && messageBean.P_Message != null && messageBean.P_Message.contains(messageBean.P_Alias)) {
        int index = messageBean.P_Message.indexOf(messageBean.P_Alias);
        if (index >= 0 && messageBean.P_Alias.length() + index < messageBean.P_Message.length()) {
          spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_title_color)), index,
                              messageBean.P_Alias.length() + index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
      }
      // Rows are recycled, so both branches set visibility explicitly. Type 5 shows the message in
      // tv_pk_msg and P_Subject with P_Piont in tv_msg_content, while every other type hides
      // tv_pk_msg.
      if(5==messageBean.P_Type){  //五分钟PK挑战
      	tv_pk_msg.setVisibility(View.VISIBLE);
      	tv_msg_content.setVisibility(View.VISIBLE);
      	tv_pk_msg.setText(spanText);
      	tv_msg_content.setText(messageBean.P_Subject +"："+messageBean.P_Piont);//奥秘卷+分数
      }else{
      	tv_pk_msg.setVisibility(View.GONE);
      	tv_msg_content.setVisibility(View.VISIBLE);
      	tv_msg_content.setText(spanText);
      }

      // The listener is set on every bind so that a recycled row always acts on its current
      // message and position.
      rl_pk_container.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	handleClickAction(messageBean.P_Type, messageBean, position);
        }
      });


      return convertView;
    }

    @Override
    public void setList(List<MessageBean> list) {
      // Replaces the activity's shared list reference, which DelDBTask, PKReceiver and onUpdate
      // also read.
      mListData = list;  
      this.notifyDataSetChanged();
    }

    /** 点击响应 */
    protected void handleClickAction(int msg_type, MessageBean msg, int position) {
      // 统计点击行为
      setUserActionButton("46",
    		  "5_pk_"+msg.P_Id, "");	
      // Types 0 and 6 start for result with code 100 so that onActivityResult redraws the list.
      // Type 5 starts without a result and passes the whole message. Other types only record the
      // click.
      switch (msg_type) {
      case 0:// pk结果
        Intent fastintent = new Intent(mContext, ArenaFastResultActivity.class);
        fastintent.putExtra("resultId", msg.P_ResultId);
        fastintent.putExtra("action_position", "5_pk");
        startActivityForResult(fastintent, 100);
        break;

      case 5:// 别人发送五分钟PK
        Intent it = new Intent(mContext, ArenaFriendWaitActivity.class);
        it.putExtra("key_friendwait_from_msg", true);
        it.putExtra("key_friendwait_from_desid", msg.P_ResultId);
        it.putExtra("key_message_id", msg.P_Id);// 消息id
        it.putExtra("action_position", "5_pk");
        it.putExtra("pkmsg", msg);//五分钟PK消息
        startActivity(it);
        break;

      case 6:// 好友PK结果
        Intent intent = new Intent(mContext, FriendArgenResultActivity.class);
        intent.putExtra("resultId", msg.P_ResultId);
        intent.putExtra("key_message_id", msg.P_Id);// 消息id
        intent.putExtra("action_position", "5_pk");
        startActivityForResult(intent, 100);
        break;

      default:
        break;
      }
      // 将点击过的pk消息从数据库中删除
      deleteOneUnReadPKMsg(msg_type, position);
    }

    /**
     * 将点击过的pk结果消息从数据库中删除
     */
    protected void deleteOneUnReadPKMsg(int result_type, int position) {
      // Only types 0 and 6 are deleted on click; a type 5 challenge is not deleted here.
      if(result_type == 0 ||result_type == 6){
        mDelDBTask= new DelDBTask(position);
        mDelDBTask.execute();
      }
    }
  }
  
  /**
   * 从数据库中删除一条数据
   *
   */
  class DelDBTask extends AsyncTask<String, Integer, String> {

    /**
     * Index of the clicked row, captured when the row was bound.
     */
    private int position=0;
    
    public DelDBTask(int position) {
      this.position=position;
    }
    @Override
    protected String doInBackground(String... params) {
      // The position is checked again against the current list, because the list may have been
      // replaced or shortened since the click.
      if(mListData!=null && position>=0 && position<mListData.size()){
        otherMsgManager.deleteMessageBean(mListData.get((position)));
      }
      return null;
    }

    @Override
    protected void onPostExecute(String result) {
      if(mListData!=null && position>=0 && position<mListData.size()){
        // Removal runs on the main thread after the stored copy is deleted. The adapter is not
        // notified here; onActivityResult redraws the list.
        mListData.remove(position);
      }
    }
  }
  
  
  @Override
  public void onRefresh() {
    loadData(2);
  }

  @Override
  public void onLoadMore() {
    loadData(3);
  }
  
  @Override
  public void onDestroy() {
    if (receiver != null) {
      unregisterReceiver(receiver);
      receiver = null;
    }
    if(mDelDBTask != null){
      // cancel(true) also keeps onPostExecute from running, so the list is not changed after the
      // activity is destroyed.
      mDelDBTask.cancel(true);
    }
    super.onDestroy();
  }

  class PKReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

      // Each of the three result actions is aborted before its bean extra is checked, so a
      // broadcast without a bean is still stopped. A present bean is only null-checked, and the
      // list is reloaded with type 2.
      String action = intent.getAction();
      // 监听pk通知和邀请通知

      if ("action_rec_pk_result".equals(action)) {
        abortBroadcast();// 拦截，不在通知中心处理
        RecPkResult msg = (RecPkResult) intent
                .getSerializableExtra("bean");
        if (null == msg) {
          return;
        }
         //来了新的pk通知，就重新加载pk数据
        loadData(2);

      } else if ("action_rec_friend_pk_result"
                      .equals(action)) { //接收好友pk通知
        abortBroadcast();// 拦截，不在通知中心处理
        
        RecFriendPkResult msg = (RecFriendPkResult) intent
                .getSerializableExtra("bean");
        if (null == msg) {
          return;
        }
        loadData(2);

      } else if ("action_re_friend_pk_dekaron".equals(action)) {

        abortBroadcast();// 拦截，不在通知中心处理
        RecFriendDekaron msg = (RecFriendDekaron) intent
                .getSerializableExtra("bean");
        if (null == msg) {
          return;
        }
        loadData(2);

      } else {
       
        // Any other action, here pkreceive, updates a challenge. For accept values 0 to 3 (0 also
        // when the extra is missing), every message whose P_Id equals key_message_id is deleted
        // from storage and from the list.
        int accept = intent.getIntExtra("accept", 0);
        String msgId = intent.getStringExtra("key_message_id");

        if (accept == 0 || 1 == accept
                        || 2 == accept
                        || 3 == accept)
        {
          // Walking backwards keeps the indexes of items not yet visited valid after remove(i).
          for (int i = mListData.size() - 1; i > -1; i--) {
            if (msgId != null && msgId.equals(mListData.get(i).P_Id)) {
              otherMsgManager.deleteMessageBean(mListData.get((i)));
              mListData.remove(i);
              adapter.setList(mListData);
            }
          }
        }
        // Redraws even when nothing matched or when accept is outside 0 to 3.
        adapter.notifyDataSetChanged();
      }
    }
  }
}
