/*
 * Builds the header of a blog post detail screen and keeps it current. It inflates a title row and
 * a content block, fills them from a BlogContentInfoBean, and wires clicks that log actions and
 * then open the author profile, the share or report dialog, the board list, a sort toggle or the
 * collect callback. The full constructor registers on EventBus, and onEventMainThread later
 * updates tags, board, counts and images; the owner must call onDestroy to unregister. setInteData
 * must run before a report click or a BLOG_DELETE_CONTENT event, and setActionPosition before
 * clicks that log action_position.
 */
package com.jalvonex.arena.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.msg.BaseMessage;
import com.jalvonex.arena.msg.MessageWithBlogInfo;
import com.jalvonex.arena.msg.MessageWithInt;
import com.jalvonex.arena.msg.MessageWithString;
import com.jalvonex.arena.ui.circle.bean.BlogContentInfoBean;
import com.jalvonex.arena.ui.circle.bean.BlogReplyBean;
import com.jalvonex.arena.ui.circle.bean.BlogShareBean;
import com.jalvonex.arena.ui.circle.bean.PhotoBean;
import com.jalvonex.arena.ui.circle.fragment.IBlogActivityFromFrag;
import com.jalvonex.arena.ui.circle.publish.event.Enums;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputTextView;
import com.jalvonex.arena.ui.circle.publish.view.LabelView;
import com.jalvonex.arena.ui.circle.publish.view.LinkMovementClickMethod;
import com.jalvonex.arena.ui.circle.report.BlogManageHandler;
import com.jalvonex.arena.ui.circle.report.BlogReportDialogFragment1;
import com.jalvonex.arena.ui.circle.report.BlogShareDialogFragment;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.UIHelpUtil;
import com.jalvonex.arena.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 博客详细信息
 *
 */
public class BlogsDetailContent extends LinearLayout implements View.OnClickListener {

	private LayoutInflater mInflater;
	private ImageView titleTag;
	private TextView blogTitle;
	private TextView blogTag;
	private TextView blogCommentNum;
	private TextView blogReport;
	private TextView blog_sort;

	RelativeLayout blog_content;
	private FaceInputTextView blogerName;
	private CircleImageView mCircleImageView;
	private TextView blogPublishTime;
	private FaceInputTextView blogContent;
	private ImageView blogerManageTag;
	private LinearLayout imgsLinearLayout;
	private TextView blogeContentTag;
	private TextView replyTV;
	private View redView1;
	private View redView2;
	private TextView mOwnerSupport;
	private TextView blogshare;
	private TextView blogCollect;
	/**
	 * Caller tag, replaced by the full constructor; it picks the board-tag navigation branch and
	 * the toast text shown for a status-1 post.
	 */
	private String fromWhich = "SchoolCircleListActivity";
	/**
	 * Fallback width; the full constructor replaces it with the application's screen width before
	 * init runs.
	 */
	int screenWidth = 300;
	private FragmentActivity mFragmentActivity;
	private Context mContext;
	private BlogsCallback callback;

	/**
	 * Sort toggle, only ever 0 or 1; each blog_sort click flips it and passes the new value to
	 * callback.sort.
	 */
	private int sort = 0;
	private BlogContentInfoBean blogContentInfoBean;
	private int fontSize;
	String modelId;

	protected IBlogActivityFromFrag mIBlogActivityToFrag;
	/**
	 * Set only by a BLOG_DELETE_CONTENT event; it is the board id used when the board-tag click
	 * opens a new list.
	 */
	String modelIdSkp;

	private String modelStr1;
	private String modelStr2;

	/**
	 * Share payload filled by setData and initImage, then passed to the share dialog on each share
	 * click.
	 */
	private BlogShareBean mBlogShareBean;

	private SharePreferenceUtil sharePreferenceUtil;

	private ReplyCommentsInterface mReplyCommentsInterface;

	private View bloger_jiao;

	private BlogManageHandler mBlogManageHandler;

	/**
	 * Leaves every view field unset; only the full constructor inflates and binds children.
	 */
	public BlogsDetailContent(Context context) {
		super(context);
	}

	/**
	 * blogContentInfoBean is still null at this point, so init is not reached and no children are
	 * inflated.
	 */
	public BlogsDetailContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (blogContentInfoBean != null) {
			init(context, screenWidth);
		}
	}

	/**
	 * mblogContentInfoBean must be non-null, because init and setData read its fields directly.
	 */
	public BlogsDetailContent(Context context,
			BlogContentInfoBean mblogContentInfoBean,
			FragmentActivity mFragmentActivity, int fontSize,
			ReplyCommentsInterface mReplyCommentsInterface, String fromWhich,
			String modelId, BlogsCallback callback,
			SharePreferenceUtil sharePreferenceUtil,
			BlogManageHandler mBlogManageHandler) {
		super(context);
		this.blogContentInfoBean = mblogContentInfoBean;
		this.mFragmentActivity = mFragmentActivity;
		this.fontSize = fontSize;
		this.mReplyCommentsInterface = mReplyCommentsInterface;
		this.fromWhich = fromWhich;
		this.modelId = modelId;
		this.mContext = context;
		this.callback = callback;
		this.sharePreferenceUtil = sharePreferenceUtil;
		this.mBlogManageHandler = mBlogManageHandler;
		// Both model markers start equal; a BLOG_DELETE_CONTENT event overwrites modelStr2 with
		// the post's model id, and the board-tag click compares the two to decide between
		// finishing and opening a new list.
		modelStr1 = modelId;
		modelStr2 = modelId;
		mBlogShareBean = new BlogShareBean();
		// The width is read before init so that init and setData receive it.
		screenWidth = MainApplication.getInstance().getScreenSize().screenWidth;
		init(context, screenWidth);
		// Registering after init means any event delivered to onEventMainThread finds the view
		// fields already assigned.
		EventBus.getDefault().register(this);
	}

	/**
	 * Inflates the title row and the content block from two layouts, nests the content block
	 * inside the title row, adds that row to this view and then fills everything through setData.
	 */
	private void init(Context context, int screenWidth) {
		this.mContext = context;
		LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mInflater = LayoutInflater.from(mContext);
		LinearLayout mInflaterView = (LinearLayout) mInflater.inflate(
				R.layout.circle_blog_title_item, null).findViewById(R.id.blog_title_ll);
		// 初始化控件
		titleTag = (ImageView) mInflaterView.findViewById(R.id.title_tag);
		blogTitle = (TextView) mInflaterView.findViewById(R.id.blog_title);
		blogTag = (TextView) mInflaterView.findViewById(R.id.blog_tag);
		blogCommentNum = (TextView) mInflaterView
				.findViewById(R.id.blog_commentnum);
		blogReport = (TextView) mInflaterView.findViewById(R.id.blog_report);
		blog_sort = (TextView) mInflaterView.findViewById(R.id.blog_sort);

		// The comment-count label opens a reply addressed to the post author only when a reply
		// interface was supplied; replyTV below is bound either way.
		if(mReplyCommentsInterface!=null){
			blogCommentNum.setOnClickListener(new ReplyCommentsInterface.ReplyCommentsOnclick(new LabelView(mContext, new BlogReplyBean("", blogContentInfoBean.P_TopicUserId, blogContentInfoBean.P_TopicUserName),
					fontSize), mReplyCommentsInterface));
		}
		
		blogReport.setOnClickListener(this);
		blogTag.setOnClickListener(this);
		blog_sort.setOnClickListener(this);

		blog_content = (RelativeLayout) mInflater.inflate(
				R.layout.circle_blog_listview_content, null).findViewById(
				R.id.blog_content_ll);
		//为view设置长按事件
		blog_content.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// -1 is passed as the position for the post itself; the same value goes to the
				// other long-click callbacks in this view.
				callback.onLongClickItem(-1);
				return true;
			}
		});
		blogerName = (FaceInputTextView) blog_content.findViewById(R.id.tv_userName);

		bloger_jiao = blog_content.findViewById(R.id.bloger_jiao);

		blogerManageTag = (ImageView) blog_content
				.findViewById(R.id.bloger_manage_tag);
		blogPublishTime = (TextView) blog_content
				.findViewById(R.id.bloge_publish_time);
		blogContent = (FaceInputTextView) blog_content
				.findViewById(R.id.bloge_content);
		mCircleImageView = (CircleImageView) blog_content
				.findViewById(R.id.bloger_icon);
		mCircleImageView.setOnClickListener(this);
		imgsLinearLayout = (LinearLayout) blog_content
				.findViewById(R.id.bloge_content_img_ll);
		blogeContentTag = (TextView) blog_content
				.findViewById(R.id.bloge_content_tag);
		replyTV = (TextView) blog_content.findViewById(R.id.rereply_btn);
		redView1 = blog_content.findViewById(R.id.view_line11);
		redView2 = blog_content.findViewById(R.id.view_line12);
		mOwnerSupport = (TextView) blog_content
				.findViewById(R.id.reply_owner_suport);
		blogshare = (TextView) blog_content.findViewById(R.id.reply_owner_share);
		blogCollect = (TextView) blog_content.findViewById(R.id.blog_collect);

		mOwnerSupport.setText(String.valueOf(blogContentInfoBean.P_TopCount));
		// 点击事件监听
		
		blogshare.setOnClickListener(this);
		mOwnerSupport.setOnClickListener(this);
		blogCollect.setOnClickListener(this);
		
		
		//为博文内容设置长按事件
		blogContent.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Hands the plain text of the post body to the callback.
				callback.LongClickContent(blogContent.getText().toString(), -1);
				return true;
			}
		});

		// 为回复绑定监听事件
		replyTV.setOnClickListener(new ReplyCommentsInterface.ReplyCommentsOnclick(new LabelView(
				mContext, new BlogReplyBean("",
						blogContentInfoBean.P_TopicUserId, blogContentInfoBean.P_TopicUserName),
				fontSize), mReplyCommentsInterface));
		// The content block goes inside the title row, so the two scroll and lay out as one child
		// of this view.
		mInflaterView.addView(blog_content);
		addView(mInflaterView, layoutParams);
		setData(screenWidth);
	}

	
	/**
	 * Required before a report click or a BLOG_DELETE_CONTENT event, since both call methods on
	 * this reference.
	 */
	public void setInteData(IBlogActivityFromFrag blogActivityToFrag) {
		this.mIBlogActivityToFrag = blogActivityToFrag;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.bloger_icon : {
				// action_position is null until setActionPosition is called, and is logged as is.
				MfgLogReportUtils.getInstance().saveActionMsg("47",action_position,"");
				Intent intent = new Intent();
				intent.putExtra("userId", "" + blogContentInfoBean.P_TopicUserId);
				intent.setClass(mContext, StudentIndexActivity.class);
				mContext.startActivity(intent);
			}
				break;
				
			// 评论内容赞
			case R.id.reply_owner_suport :
				StatService.onEvent(mContext, "152", "");
				MfgLogReportUtils.getInstance().saveActionMsg("01","P313_24","3");
				// A like request is sent only while P_IsToped is false; it becomes true only when
				// a BLOG_CONTENT_ITEM event arrives, so until then each tap sends another request.
				if (!blogContentInfoBean.P_IsToped) {
					// 表示还没有点赞过
					if (mBlogManageHandler != null) {
						mBlogManageHandler.askForSupportCount(
								blogContentInfoBean.P_TopicId, "", 0);
					}
				} else {
					CustomToast
							.showToast(
									mContext,
									mContext.getResources().getString(
											R.string.blog_have_supported),
									Toast.LENGTH_SHORT);
				}
			break;
				
			// 分享
			case R.id.reply_owner_share :
				MfgLogReportUtils.getInstance().saveActionMsg("79",action_position,"");
				// The dialog receives the share bean as setData and initImage left it: board id,
				// topic id, title, content and icon URL.
				BlogShareDialogFragment mBlogShareDialogFragment = BlogShareDialogFragment
						.newInstance(mFragmentActivity, mBlogShareBean);
				FragmentTransaction ft1 = mFragmentActivity
						.getSupportFragmentManager().beginTransaction();
				mBlogShareDialogFragment.show(ft1, "blog_share");
				break;

			// 收藏
			case R.id.blog_collect : {
			      callback.collect();
			    }
				break;

			// 板块
			case R.id.blog_tag : {// 需要传板块ID，传参数进去，然后跳转有表判断从哪个activity里面进入。
				MfgLogReportUtils.getInstance().saveActionMsg("37",action_position,"");
				// From CircleAllActivity the result code 6 carries the post's board id back. If
				// modelStr1 still equals modelStr2, BLOGS_LIST with -1 is posted and the screen
				// closes; otherwise a new list opens. Example: opened with modelId "12", an event
				// sets modelStr2 to "15", so the list for "15" opens via modelIdSkp.
				if (fromWhich.equals("CircleAllActivity")) { // 跳转回一级菜单
					Intent intent6 = new Intent();
					if(blogContentInfoBean!=null){
						intent6.putExtra("modelId", "" + blogContentInfoBean.P_ModelId);
					}
					mFragmentActivity.setResult(6,intent6);
					if (modelStr1.equals(modelStr2)) {

						MessageWithInt msgToSend = new MessageWithInt();
						msgToSend.setMsgId("BLOGS_LIST");
						msgToSend.setInt(-1);
						EventBus.getDefault().post(msgToSend);
						mFragmentActivity.finish();
					} else {
						Intent intent5 = new Intent();
						intent5.putExtra("modelId", modelIdSkp);
						intent5.setClass(mFragmentActivity,
								SchoolCircleListActivity.class);

						mFragmentActivity.startActivity(intent5);
						mFragmentActivity.finish();
					}
				} else {	//二级菜单
					// From any other caller, the list for the post's current board opens with
					// action_position, and this screen finishes.
					Intent intent = new Intent();
					if(blogContentInfoBean!=null){
						intent.putExtra("modelId", "" + blogContentInfoBean.P_ModelId);
					}
					intent.putExtra("action_position", action_position);
					intent.setClass(mFragmentActivity, SchoolCircleListActivity.class);
					mFragmentActivity.startActivity(intent);
					mFragmentActivity.finish();
				}
			}
				break;
			case R.id.blog_sort : {
				LogUtil.d("ppp", "ap ==== " + action_position);
				// 0 becomes 1 with the sort_0 label and icon and a "_d" log suffix; 1 becomes 0
				// with sort_1 and "_z". setBounds is required because setCompoundDrawables draws
				// with the drawable's bounds.
				if (sort == 0) {
					MfgLogReportUtils.getInstance().saveActionMsg("75",action_position + "_d","");
					sort = 1;
					blog_sort.setText(R.string.sort_0);
					Drawable image = getResources().getDrawable(
							R.drawable.icon_sort_0);
					image.setBounds(0, 0, image.getMinimumWidth(),
							image.getMinimumHeight());
					blog_sort.setCompoundDrawables(image, null, null, null);
					callback.sort(sort);
				} else if (sort == 1) {
					MfgLogReportUtils.getInstance().saveActionMsg("75",action_position + "_z","");
					sort = 0;
					blog_sort.setText(R.string.sort_1);
					Drawable image = getResources().getDrawable(
							R.drawable.icon_sort_1);
					image.setBounds(0, 0, image.getMinimumWidth(),
							image.getMinimumHeight());
					blog_sort.setCompoundDrawables(image, null, null, null);
					callback.sort(sort);
				}
			}
				break;
			case R.id.blog_report : {
				BlogReportDialogFragment1 fragment = BlogReportDialogFragment1
						.newInstance(R.string.error_recovery_dialot_title,
								R.array.blog_user_report, mFragmentActivity, 5,
								false);
				FragmentTransaction ft = mFragmentActivity
						.getSupportFragmentManager().beginTransaction();
				// The author counts as manager only when P_TopicUserRole is 1; the activity gets
				// the author, the topic, position -1 and the report flag before the dialog shows.
				boolean isManager =false;
				if(blogContentInfoBean.P_TopicUserRole==1){
					isManager = true;
				}
				mIBlogActivityToFrag.setsetBlogerInfo(true, isManager,""+blogContentInfoBean.P_TopicUserId,blogContentInfoBean.P_TopicId,-1,blogContentInfoBean.P_IsReport);
				fragment.show(ft, "blog_report");
			}
		}
	}

	/**
	 * Fills every view from blogContentInfoBean and copies board, topic, title and content into
	 * the share bean, then lays out images and applies status and teacher rules.
	 */
	private void setData(int screenWidth1) {
		mOwnerSupport.setText(String.valueOf(blogContentInfoBean.P_TopCount));
		blogTitle.setText(blogContentInfoBean.P_TopicTitle);
		blogTag.setText(blogContentInfoBean.P_ModelName + " >");
		blogCommentNum.setText("" + blogContentInfoBean.P_ReplyCount);
		setCollectStatus(blogContentInfoBean.P_IsStore);
		// The photo URL passes through replaceSpace and then BigConvertSmall before loading with
		// the head image options.
		ImageLoader.getInstance().displayImage(StringUtil.BigConvertSmall(StringUtil.replaceSpace(blogContentInfoBean.P_TopicUserPhoto)),
				mCircleImageView, ImageLoaderCfg.getHeadOptions());
		blogerName.setTextContent(blogContentInfoBean.P_TopicUserName,false);
		// Role 1 shows the owner1 badge, role 2 the owner2 badge, and any other value hides the
		// badge.
		if (blogContentInfoBean.P_TopicUserRole == 1) {
			blogerManageTag.setVisibility(View.VISIBLE);
			blogerManageTag
					.setImageResource(R.drawable.blog_manage_tag_owner1);
		} else if (blogContentInfoBean.P_TopicUserRole == 2) {
			blogerManageTag.setVisibility(View.VISIBLE);
			blogerManageTag
					.setImageResource(R.drawable.blog_manage_tag_owner2);

		} else {
			blogerManageTag.setVisibility(View.GONE);
		}

		// P_IsTop 1 wins: attr 2 with IsTop 1 shows the top icon, while attr 2 with IsTop 0 shows
		// the great icon.
		if (blogContentInfoBean.P_TopicAttr == 2 && blogContentInfoBean.P_IsTop == 0) {
			titleTag.setVisibility(View.VISIBLE);
			titleTag.setImageResource(R.drawable.blog_great_icon);
		} else if (blogContentInfoBean.P_IsTop == 1) {
			titleTag.setVisibility(View.VISIBLE);
			titleTag.setImageResource(R.drawable.blog_top_icon);
		} else {
			titleTag.setVisibility(View.GONE);
		}
		// 被举报的博文用红色分隔线标出
		if (blogContentInfoBean.P_IsReport == 0) {
			redView1.setBackgroundColor(Color.parseColor("#d6d2c2"));
			redView2.setBackgroundColor(Color.parseColor("#d6d2c2"));
		} else {
			// For a reported post viewed with P_UserRole 3, neither line colour is set, so both
			// keep their layout colour.
			if (blogContentInfoBean.P_UserRole != 3) {
				redView1.setBackgroundColor(Color.parseColor("#ff7272"));
				redView2.setBackgroundColor(Color.parseColor("#ff7272"));
			}
		}

		blogPublishTime.setText(blogContentInfoBean.P_ReleaseTime);
		blogContent.setTextContent(blogContentInfoBean.P_TopicContent,true);
		
		blogContent.setMovementMethod(LinkMovementClickMethod.getInstance());												
		
		String imgList = blogContentInfoBean.P_ImageList;
		mBlogShareBean.modelStr = String.valueOf(blogContentInfoBean.P_ModelId);
		mBlogShareBean.topicStr = blogContentInfoBean.P_TopicId;
		mBlogShareBean.sharedTitle = blogContentInfoBean.P_TopicTitle;
		mBlogShareBean.sharedContent = blogContentInfoBean.P_TopicContent;

		// P_ImageList is parsed as a JSON array whose entries become network PhotoBeans; on
		// malformed JSON the stack trace is printed and imagesUri keeps its prior value.
		if (imgList != null) {
			try {
				JSONArray jsonArr = new JSONArray(imgList);
				imagesUri = new ArrayList<PhotoBean>();
				for (int i = 0; i < jsonArr.length(); i++) {
					PhotoBean mPhotoBean = new PhotoBean(jsonArr.get(i)
							.toString(), Enums.Type.Network);
					imagesUri.add(mPhotoBean);
				}
				initImage(imagesUri);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// With no image list the share icon is empty; otherwise initImage sets it only if an
			// image passes the width check.
			mBlogShareBean.iconUrl = "";
		}

		if (blogContentInfoBean.P_TopicStatus != 0) {
			// 1：屏蔽(不是作者本人显示)
			if (blogContentInfoBean.P_TopicStatus == 1) {
				if ("ReportMessage".equals(fromWhich)) {
					CustomToast
							.showToast(
									mFragmentActivity,
									mContext.getResources().getString(
											R.string.blog_content_report_handle),
									Toast.LENGTH_LONG);
				} else if ("SchoolCircleListActivity".equals(fromWhich)) {
					CustomToast.showToast(mFragmentActivity, mContext
							.getResources()
							.getString(R.string.blog_content_move),
							Toast.LENGTH_LONG);
				} else {
					CustomToast.showToast(mFragmentActivity, mContext
							.getResources()
							.getString(R.string.blog_content_move),
							Toast.LENGTH_LONG);
				}
				// finish does not stop this method, so the hiding below still runs on the closing
				// screen.
				mFragmentActivity.finish();
				imgsLinearLayout.setVisibility(View.GONE);
				blogContent.setVisibility(View.GONE);
				replyTV.setVisibility(View.GONE);
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(R.drawable.icon_nodata);
				imgsLinearLayout.addView(imageView);
				// 2：屏蔽
			} else if (blogContentInfoBean.P_TopicStatus == 2) {

				// Status 2 shows the shielded label beside the content, unless P_UserRole is 3,
				// where the body text itself is replaced and images are hidden.
				if (blogContentInfoBean.P_UserRole != 3) {
					blogeContentTag.setVisibility(View.VISIBLE);
					blogeContentTag.setText(mContext.getResources().getString(
							R.string.blog_Shelied));
				} else {

					blogContent.setText(mContext.getResources().getString(
							R.string.blog_Shelied));
					imgsLinearLayout.setVisibility(View.GONE);
				}

			}

		}
		// The badge view follows P_IsTeacher: shown when true, hidden when false.
		if (blogContentInfoBean.P_IsTeacher) {
			bloger_jiao.setVisibility(View.VISIBLE);
		} else {
			bloger_jiao.setVisibility(View.GONE);
		}

	}

	
	/**
	 * Kept so BLOG_REFRESH_IMAGE can rebuild the images, and handed whole to the photo browser on
	 * a tap.
	 */
	private List<PhotoBean> imagesUri;

	private String action_position;
	
	/**
	 * Reuses existing FramImageView children by index and appends new ones for the rest; children
	 * past the list length are left in place. It also picks the share icon.
	 */
	private void initImage(List<PhotoBean> imagesUri) {

		// 第一张宽度不小于56的图片作为分享图标
		boolean isNormal = true;
		for (int i = 0; i < imagesUri.size(); i++) {
			String indexUrl = imagesUri.get(i).getUri();
			FramImageView tmp;
			// An existing child at index i is only re-initialised with the new URL instead of
			// being added again.
			if (imgsLinearLayout.getChildCount() > 0
					&& imgsLinearLayout.getChildCount() > i) {

				tmp = (FramImageView) imgsLinearLayout.getChildAt(i);
				tmp.initView(sharePreferenceUtil, indexUrl);

			} else {
				tmp = new FramImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				tmp.initView(sharePreferenceUtil, indexUrl);
				tmp.setPadding(0, 5, 0, 0);
				imgsLinearLayout.addView(tmp, params);
			}
			// The size is taken from the text between the last "_" and the last ".jpg". Example:
			// "a_120x80.jpg" gives "120x80", width 120 is at least 56, so it becomes the icon. A
			// URL without ".jpg" throws here, the exception is caught, and the image is skipped.
			String heAndwi = null;
			try {
				heAndwi = indexUrl.substring(indexUrl.lastIndexOf("_") + 1,
						indexUrl.lastIndexOf(".jpg"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (!StringUtil.isEmpty(heAndwi)) {

				String[] arr = heAndwi.split("x");
				try {
					// isNormal limits the icon to the first qualifying image.
					if (Integer.parseInt(arr[0]) >= 56 && isNormal) {
						mBlogShareBean.iconUrl = imagesUri.get(i).getUri();
						isNormal = false;
					}
					@SuppressWarnings("unused")
					int b = Integer.parseInt(arr[1]);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The tag holds the index, so a tap opens the photo browser on the full list at that
			// image; any failure is swallowed.
			tmp.setTag(i);
			tmp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						UIHelpUtil.goPhotoBrowseActivity(mContext, true,
								imagesUri, Integer.parseInt(tmp.getTag()
										.toString()), "", false, true, true);
					} catch (Exception e) {
					}
				}
			});
			
			// A long press reports the URL the view currently holds, which reflects
			// re-initialisation on refresh.
			final FramImageView finalTmp = tmp;
			tmp.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					callback.LongClickImage(finalTmp.getImgUrl(), -1);
					return true;
				}
			});
		}
	}

	/**
	 * Delivered on the main thread and handles three message ids; any other id is ignored.
	 */
	public void onEventMainThread(BaseMessage message) {
		// 获取最新的blogContentInfoBean
		if (message.getMsgId().equals("BLOG_DELETE_CONTENT")) {
			// The activity gets the previous bean's top, attribute, report and role values before
			// the bean is replaced.
			mIBlogActivityToFrag.setArgs(blogContentInfoBean.P_IsTop,blogContentInfoBean.P_TopicAttr,blogContentInfoBean.P_IsReport,blogContentInfoBean.P_UserRole);
			blogContentInfoBean = ((MessageWithBlogInfo) message)
					.getBlogContentInfoBean();
			// A null bean in the message leaves the views unchanged, but the field now holds null.
			if (blogContentInfoBean != null) {
				if (blogContentInfoBean.P_TopicAttr == 2 && blogContentInfoBean.P_IsTop == 0) {
					titleTag.setVisibility(View.VISIBLE);
					titleTag.setImageResource(R.drawable.blog_great_icon);
				} else if (blogContentInfoBean.P_IsTop == 1) {
					titleTag.setVisibility(View.VISIBLE);
					titleTag.setImageResource(R.drawable.blog_top_icon);
				} else {
					titleTag.setVisibility(View.GONE);
				}
				blogTag.setText(blogContentInfoBean.P_ModelName + " >");
				// modelStr2 now holds the post's current model id, so only a moved post makes the
				// board-tag click open the new list.
				modelStr2 = "" + blogContentInfoBean.P_ModelId;
				modelIdSkp = "" + blogContentInfoBean.P_ModelId;
				blogCommentNum.setText("" + blogContentInfoBean.P_ReplyCount);
				if (blogContentInfoBean.P_TopicUserRole == 1) {
					blogerManageTag.setVisibility(View.VISIBLE);
					blogerManageTag
							.setImageResource(R.drawable.blog_manage_tag_owner1);

				} else if (blogContentInfoBean.P_TopicUserRole == 2) {
					blogerManageTag.setVisibility(View.VISIBLE);
					blogerManageTag
							.setImageResource(R.drawable.blog_manage_tag_owner2);
				} else {
					blogerManageTag.setVisibility(View.GONE);
				}
			}
		} else if (message.getMsgId().equals("BLOG_CONTENT_ITEM")) {
			// The new like count is the text after the last "+", e.g. "x+8" gives 8; without "+"
			// the whole string is parsed. A parse failure is swallowed and P_IsToped stays
			// unchanged.
			String posStr = ((MessageWithString) message).getString();
			try {
				int count = Integer.parseInt(posStr.substring(
						posStr.lastIndexOf("+") + 1, posStr.length()));
				mOwnerSupport.setText(String.valueOf(count));
				blogContentInfoBean.P_IsToped = true;
			} catch (Exception e) {
			}
		} else if (message.getMsgId().equals("BLOG_REFRESH_IMAGE")) {
			// Rebuilds the image views from the stored list, reusing the existing children.
			if (imagesUri != null) {
				initImage(imagesUri);
			}
		}
	}


	/**
	 * Writes the flag back into the bean so it stays in sync, then swaps label and icon: true
	 * shows collect_1 with the cancel icon, false shows collect_0 with the collect icon.
	 */
	public void setCollectStatus(boolean isCollect) {
		blogContentInfoBean.P_IsStore = isCollect;
		if (isCollect) {
			blogCollect.setText(R.string.collect_1);
			Drawable image = getResources().getDrawable(
					R.drawable.icon_collect_concel);
			image.setBounds(0, 0, image.getMinimumWidth(),
					image.getMinimumHeight());
			blogCollect.setCompoundDrawables(image, null, null, null);
		} else {
			blogCollect.setText(R.string.collect_0);
			Drawable image = getResources().getDrawable(
					R.drawable.icon_collect);
			image.setBounds(0, 0, image.getMinimumWidth(),
					image.getMinimumHeight());
			blogCollect.setCompoundDrawables(image, null, null, null);
		}
	}
	
	/**
	 * Only stores the values; listeners already created in init keep the font size and interface
	 * they were built with.
	 */
	public void setmReplyCommentsInterface(int fontSize,ReplyCommentsInterface mReplyCommentsInterface){
		this.fontSize = fontSize;
		this.mReplyCommentsInterface = mReplyCommentsInterface;
	}
	
	/**
	 * Pairs with the registration in the full constructor; without it EventBus keeps delivering to
	 * this view.
	 */
	public void onDestroy(){
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Sets the position string logged by the profile, share, board and sort clicks and passed to
	 * the board list.
	 */
	public void setActionPosition(String ap) {
		this.action_position = ap;
	}

}
