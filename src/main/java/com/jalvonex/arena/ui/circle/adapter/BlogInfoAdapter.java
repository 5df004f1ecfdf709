/*
 * Binds each reply of a topic to a list row, showing its author, floor, text, quote, images, like
 * count and status marks, and routes the row's actions back out. getView inflates
 * circle_blog_listview_item when no recycled view is given. It then has initView point the
 * adapter's shared view fields at that row's children, addListener attach handlers bound to the
 * row's position, and initImage fill the image strip. Visibility depends on the reply's quote flag
 * and status and on the viewer's role in mBlogContentInfoBean. Delete and like go through
 * BlogManageHandler, long presses through BlogsCallback, and the interfaces passed to setInteData
 * and setmReplyCommentsInterface are read only when a row is bound.
 */
package com.jalvonex.arena.ui.circle.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.BlogsCallback;
import com.jalvonex.arena.ui.circle.FramImageView;
import com.jalvonex.arena.ui.circle.ReplyCommentsInterface;
import com.jalvonex.arena.ui.circle.bean.BlogContentInfoBean;
import com.jalvonex.arena.ui.circle.bean.BlogReplyBean;
import com.jalvonex.arena.ui.circle.bean.PhotoBean;
import com.jalvonex.arena.ui.circle.fragment.IBlogActivityFromFrag;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputTextView;
import com.jalvonex.arena.ui.circle.publish.view.LabelView;
import com.jalvonex.arena.ui.circle.publish.view.LinkMovementClickMethod;
import com.jalvonex.arena.ui.circle.report.BlogManageHandler;
import com.jalvonex.arena.ui.friend.StudentIndexActivity;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.MfgLogReportUtils;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.UIHelpUtil;
import com.jalvonex.arena.utils.ViewHolderUtils;
import com.jalvonex.arena.view.CircleImageView;
import com.jalvonex.arena.view.ConfirmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BlogInfoAdapter extends BaseAdapter {

	/**
	 * Replaced in the constructor by the screen width from MainApplication.
	 */
	int screenWidth = 300;
	private List<BlogReplyBean> blogReplyBeans;
	private FragmentActivity mFragmentActivity;
	private LayoutInflater mlayInflater;

	// 话题博主信息
	private BlogContentInfoBean mBlogContentInfoBean;
	protected IBlogActivityFromFrag mIBlogActivityToFrag; // 接口
	private SharePreferenceUtil sharePreferenceUtil;

	private ReplyCommentsInterface mReplyCommentsInterface; // 回复操作接口
	private int fontSize; // 文字大小

	/**
	 * These view fields are reassigned by initView on every getView call, so they refer only to
	 * the row bound last; the listeners read the clicked view or the captured position instead of
	 * these fields.
	 */
	private TextView replySupport; // 点赞
	private View view_root;
	private CircleImageView blogerReplyIcon; // 发布者头像
	private FaceInputTextView blogerReplyName; // 发布者昵称
	private ImageView blogerReplyManageTag; // 发布者管理标记
	private View bloger_reply_jiao; // 教师标记
	private TextView blogeReplyTime; // 发布时间
	private TextView replyDelete; // 删除
	private ImageView blogerReplySelfTag; // 是否楼主标记

	private FaceInputTextView blogItemReplyContent; // 文字部分
	private View redView1;
	private View redView2;

	private LinearLayout rereplyInfoLinearLayout; // 主评论整体部分
	private LinearLayout rereplyLinearLayout; // 主评论载体
	private TextView rereplyTime; // 主评论时间
	private TextView rereplyHight; // 楼号标记
	private FaceInputTextView rereplyName; // 主评论名称
	private FaceInputTextView rereplyContent; // 主评论内容 体现回复
	private FaceInputTextView rereplyContentBlock; // 屏蔽内容提示部分

	private LinearLayout imgsLinearLayout; // 图片整体部分
	private TextView rereplyBtn; // 回复操作

	private TextView blogReplyCommentTag; // 楼号

	/**
	 * Set through setActionPosition and sent with action code "47" when an avatar is clicked.
	 */
	private String action_position;

	/**
	 * The handler is null-checked before each delete or like, so null only turns those off;
	 * callback is called directly from the long-press listeners, so it has to be non-null for
	 * them.
	 */
	public BlogInfoAdapter(FragmentActivity activity,
			BlogContentInfoBean blogContentInfoBean,
			List<BlogReplyBean> blogReplyBeans, SharePreferenceUtil util,
			BlogsCallback callback, BlogManageHandler handler) {
		this.blogReplyBeans = blogReplyBeans;
		this.mFragmentActivity = activity;
		this.mBlogContentInfoBean = blogContentInfoBean;
		this.sharePreferenceUtil = util;
		this.callback = callback;
		this.mBlogManageHandler = handler;
		mlayInflater = LayoutInflater.from(activity);
		screenWidth = MainApplication.getInstance().getScreenSize().screenWidth;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows rather than failing.
		return blogReplyBeans == null ? 0 : blogReplyBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions or an empty or null list give null instead of throwing.
		if (blogReplyBeans != null && blogReplyBeans.size() > 0) {
			if (position >= 0 && position < blogReplyBeans.size()) {
				return blogReplyBeans.get(position);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not the reply id, so ids move when replies are inserted or
		// removed.
		return position;
	}

	public void setInteData(IBlogActivityFromFrag IActivity) {
		mIBlogActivityToFrag = IActivity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps every visibility and text from its last reply, so each branch below
		// has to set what it changes back again.
		if (convertView == null) {
			convertView = mlayInflater.inflate(
					R.layout.circle_blog_listview_item, null);
		}
		// initView has to run first because addListener and initImage use the fields it sets.
		initView(convertView);
		addListener(position);
		initImage(blogReplyBeans.get(position).imagesList, position);
		// Stores the current row position on the bean, overwritten on each bind.
		blogReplyBeans.get(position).index = position;
		// P_UserId is the viewing user, the same id the delete handler sends, while P_TopicUserId
		// below marks the topic author.
		if (blogReplyBeans.get(position).P_ReplyUserId == mBlogContentInfoBean.P_UserId) {// 如果是本人回复则显示删除
			rereplyBtn.setVisibility(View.GONE);
			replyDelete.setVisibility(View.VISIBLE);
		} else {
			rereplyBtn.setVisibility(View.VISIBLE);
			replyDelete.setVisibility(View.GONE);
		}
		// 初始化头像
		if (StringUtil.isEmpty(blogReplyBeans.get(position).P_ReplyUserPhoto_change)) {
			// An empty URL shows the empty-URL image of the head options and clears the tag.
			ImageLoader.getInstance().displayImage(null, blogerReplyIcon,
					ImageLoaderCfg.getHeadOptions());
			blogerReplyIcon.setTag(null);
		} else if (!blogReplyBeans.get(position).P_ReplyUserPhoto_change
						.equals(blogerReplyIcon.getTag())) {
			// The view tag holds the last loaded URL, so the same avatar is not reloaded when the
			// row is re-bound.
			ImageLoader.getInstance()
					.displayImage(
							blogReplyBeans.get(position).P_ReplyUserPhoto_change,
							blogerReplyIcon, ImageLoaderCfg.getHeadOptions());
			blogerReplyIcon.setTag(blogReplyBeans.get(position).P_ReplyUserPhoto_change);
		}
 		// The button is always shown, with P_ReplyTopCount turned into text through
 		// String.valueOf.
 		replySupport.setVisibility(View.VISIBLE);
		replySupport.setText(String
				.valueOf(blogReplyBeans.get(position).P_ReplyTopCount));

		blogeReplyTime.setText(blogReplyBeans.get(position).P_ReplyTime); // 发布时间
		// 楼号设置
		blogReplyCommentTag.setText(blogReplyBeans.get(position).P_ReplyFloorDesc);
		// 回复内容初始化
		blogItemReplyContent.setTextContent(blogReplyBeans.get(position).P_ReplyContent, true);
		// Without a link movement method, links inside the reply text would not respond to taps.
		blogItemReplyContent.setMovementMethod(LinkMovementClickMethod.getInstance());
		// 回复名字初始化
		blogerReplyName.setTextContent(blogReplyBeans.get(position).P_ReplyUserName);

		// 博主标记
		if (blogReplyBeans.get(position).P_ReplyUserRole == 1) {// 版主
			// Role 1 and role 2 each get their own tag image; any other role hides the tag.
			blogerReplyManageTag.setVisibility(View.VISIBLE);
			blogerReplyManageTag
					.setImageResource(R.drawable.blog_manage_tag_owner1);
		} else if (blogReplyBeans.get(position).P_ReplyUserRole == 2) {
			// 小版主
			blogerReplyManageTag.setVisibility(View.VISIBLE);
			blogerReplyManageTag
					.setImageResource(R.drawable.blog_manage_tag_owner2);
		} else {
			blogerReplyManageTag.setVisibility(View.GONE);
		}

		// 标记教师
		if (blogReplyBeans.get(position).P_IsTeacher) {
			bloger_reply_jiao.setVisibility(View.VISIBLE);
		} else {
			bloger_reply_jiao.setVisibility(View.GONE);
		}
		// 楼主标记
		if (blogReplyBeans.get(position).P_ReplyUserId == mBlogContentInfoBean.P_TopicUserId) {
			blogerReplySelfTag.setVisibility(View.VISIBLE);
		} else {
			blogerReplySelfTag.setVisibility(View.GONE);
		}

		// 回复内容是否是引用
		if (blogReplyBeans.get(position).P_ReplyIsHaveQuote) {
			// When the quote flag is set, mReplyQuoteInfo is read without a null check, so the
			// bean needs it filled in.
			rereplyLinearLayout.setVisibility(View.VISIBLE);
			rereplyContent.setVisibility(View.VISIBLE);
			rereplyName
					.setTextContent(blogReplyBeans.get(position).mReplyQuoteInfo.P_QuoteUserName);
			rereplyTime
					.setText(blogReplyBeans.get(position).mReplyQuoteInfo.P_QuoteTime);
			rereplyHight
					.setText(blogReplyBeans.get(position).mReplyQuoteInfo.P_QuoteFloorDesc);
			// Example: status 2 with viewer role 3 hides the block hint, quote info and images and
			// puts the blocked notice in the quote body; the check after this block then replaces
			// the main text as well.
			if (blogReplyBeans.get(position).P_ReplyStatus == 0) {// 正常
				rereplyInfoLinearLayout.setVisibility(View.VISIBLE);
				rereplyContent
						.setTextContent(blogReplyBeans.get(position).mReplyQuoteInfo.P_QuoteContent);
			} else if (blogReplyBeans.get(position).P_ReplyStatus == 1) {// 删除状态
				rereplyInfoLinearLayout.setVisibility(View.GONE);
				// With role 3 the deleted text is not written and the quote body is hidden, so a
				// recycled row shows no earlier text.
				if (mBlogContentInfoBean.P_UserRole != 3) {
					rereplyContent.setText("此内容已被删除");
				} else {
					rereplyContent.setVisibility(View.GONE);
				}
			} else if (blogReplyBeans.get(position).P_ReplyStatus == 2) {// 屏蔽状态
				// initImage has already run, so hiding imgsLinearLayout here overrides the images
				// it made visible.
				if (mBlogContentInfoBean.P_UserRole == 3) {
					rereplyContentBlock.setVisibility(View.GONE);
					rereplyInfoLinearLayout.setVisibility(View.GONE);
					imgsLinearLayout.setVisibility(View.GONE);
					rereplyContent.setText("此内容已被屏蔽");
				} else {
					rereplyContentBlock.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// With no quote the quote container and body are hidden, except that a blocked reply
			// seen by role 3 reuses rereplyContent for the blocked notice.
			rereplyLinearLayout.setVisibility(View.GONE);
			rereplyContent.setVisibility(View.GONE);
			if (blogReplyBeans.get(position).P_ReplyStatus == 2) {
				if (mBlogContentInfoBean.P_UserRole == 3) {
					rereplyContent.setVisibility(View.VISIBLE);
					rereplyContentBlock.setVisibility(View.GONE);
					rereplyInfoLinearLayout.setVisibility(View.GONE);
					imgsLinearLayout.setVisibility(View.GONE);
					rereplyContent.setText("此内容已被屏蔽");
				} else {
					rereplyContentBlock.setVisibility(View.VISIBLE);
				}
			} else {
				rereplyContent.setVisibility(View.GONE);
			}

		}
		// 如果状态为屏蔽，则无论是不是引用都此处进行处理。
		if (blogReplyBeans.get(position).P_ReplyStatus == 2) {
			// Role 3 sees the main text replaced by the notice; other roles keep the text and get
			// the block hint shown.
			if (mBlogContentInfoBean.P_UserRole == 3) {
				blogItemReplyContent.setText("此内容已被屏蔽");
			} else {
				rereplyContentBlock.setVisibility(View.VISIBLE);
			}
		} else {
			// Any status other than 2 hides the hint, which clears it on a recycled row.
			rereplyContentBlock.setVisibility(View.GONE);
		}
		if (blogReplyBeans.get(position).P_ReplyIsReport == 0) {// 未被举报
			redView1.setBackgroundResource(R.color.blog_line_color);
			redView2.setBackgroundResource(R.color.blog_line_color);
		} else {
			// For role 3 the two line colors are left as they are.
			if (mBlogContentInfoBean.P_UserRole != 3) {
				redView1.setBackgroundResource(R.color.red_txt);
				redView2.setBackgroundResource(R.color.red_txt);
			}
		}
		return convertView;
	}

	/**
	 * Looks up each child by id in the given row through ViewHolderUtils and stores it in the
	 * shared fields.
	 */
	private void initView(View convertView) {
		view_root = ViewHolderUtils.getViewHolderView(convertView,
				R.id.view_root);
		blogerReplyIcon = ViewHolderUtils.getViewHolderView(convertView,
				R.id.bloger_reply_icon);
		blogerReplyName = ViewHolderUtils.getViewHolderView(convertView,
				R.id.bloger_reply_name);
		blogerReplyManageTag = ViewHolderUtils.getViewHolderView(convertView,
				R.id.bloger_reply_manage_tag);
		bloger_reply_jiao = ViewHolderUtils.getViewHolderView(convertView,
				R.id.bloger_reply_jiao);
		blogeReplyTime = ViewHolderUtils.getViewHolderView(convertView,
				R.id.bloge_reply_time);
		blogReplyCommentTag = ViewHolderUtils.getViewHolderView(convertView,
				R.id.blog_reply_floorDesc_tag);
		blogerReplySelfTag = ViewHolderUtils.getViewHolderView(convertView,
				R.id.bloger_reply_self_tag);

		blogItemReplyContent = ViewHolderUtils.getViewHolderView(convertView,
				R.id.blog_item_reply_tv);

		redView1 = ViewHolderUtils.getViewHolderView(convertView,
				R.id.isreport_tag1);
		redView2 = ViewHolderUtils.getViewHolderView(convertView,
				R.id.isreport_tag2);

		rereplyLinearLayout = ViewHolderUtils.getViewHolderView(convertView,
				R.id.rereply_ll);
		rereplyInfoLinearLayout = ViewHolderUtils.getViewHolderView(
				convertView, R.id.rereply_info_ll);
		rereplyName = ViewHolderUtils
				.getViewHolderView(convertView, R.id.rereply_name);
		rereplyTime = ViewHolderUtils
				.getViewHolderView(convertView, R.id.rereply_time);
		rereplyHight = ViewHolderUtils.getViewHolderView(convertView,
				R.id.rereply_height);
		rereplyContent = ViewHolderUtils.getViewHolderView(convertView,
				R.id.rereply_content);
		rereplyContentBlock = ViewHolderUtils.getViewHolderView(convertView,
				R.id.blog_item_reply_block);

		replyDelete = ViewHolderUtils.getViewHolderView(convertView,
				R.id.reply_delete);
		rereplyBtn = ViewHolderUtils.getViewHolderView(convertView,
				R.id.rereply_btn);
		imgsLinearLayout = ViewHolderUtils.getViewHolderView(convertView,
				R.id.blog_adapter_img_ll);
		replySupport = ViewHolderUtils.getViewHolderView(convertView,
				R.id.reply_suport);
	}

	
	private void addListener(final int position) {
		// Returning true consumes the long press, so no click follows it.
		view_root.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				callback.onLongClickItem(position);
				return true;
			}
		});
		blogItemReplyContent
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Passes the text as currently shown, which for a blocked reply seen by
						// role 3 is the notice, not the original content.
						callback.LongClickContent(((FaceInputTextView) v)
								.getText().toString(), position);
						return true;
					}
				});

		replyDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog cannot be dismissed by back or outside touch; only the second button
				// goes on to delete.
				ConfirmDialog dialog = ConfirmDialog.createDialog(mFragmentActivity);
		        dialog.setCancelable(false);
		        dialog.setDialogMessage("确认删除该帖？");
		        dialog.setOnButton1ClickListener(R.string.cancel, R.color.white,
		                new ConfirmDialog.OnButton1ClickListener() {
		                    @Override
		                    public void onClick(View v, DialogInterface dialog) {
		                        dialog.cancel();
		                    }
		                });
		        dialog.setOnButton2ClickListener(R.string.circle_manage_report_delete, R.color.white,
		                new ConfirmDialog.OnButton2ClickListener() {
		                    @Override
		                    public void onClick(View v, DialogInterface dialog) {
		                        dialog.cancel();
				                if (mBlogManageHandler != null) {
				                	// Sends the viewer id as a string together with the model,
				                	// topic and reply ids and the row position, and only when a
				                	// handler was given.
				                	mBlogManageHandler.deleteSelfHandler(mBlogContentInfoBean.P_UserId+"", false,
				                			mBlogContentInfoBean.P_ModelId, 2,mBlogContentInfoBean.P_TopicId, blogReplyBeans.get(position).P_ReplyId, position);
				                }
		                    }
		                });
		        dialog.show(); 
			}
		});

		// 回复本楼的回复
		rereplyBtn
				.setOnClickListener(new ReplyCommentsInterface.ReplyCommentsOnclick(
						new LabelView(mFragmentActivity,
								blogReplyBeans.get(position), fontSize),
						mReplyCommentsInterface));

		blogerReplyIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtil.i("ppp", "ca===========" + action_position);
				// Logs action "47" with the position given to setActionPosition before opening the
				// profile.
				MfgLogReportUtils.getInstance().saveActionMsg(
						"47", action_position, "");
				// 头像
				Intent intent = new Intent();
				// The reply author's id is passed to StudentIndexActivity as a string extra.
				intent.putExtra("userId", blogReplyBeans.get(position).P_ReplyUserId
						+ "");
				intent.setClass(mFragmentActivity, StudentIndexActivity.class);
				mFragmentActivity.startActivity(intent);
			}
		});
		replySupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a reply not yet liked goes to the handler; otherwise a toast says it was
				// already liked.
				if (!blogReplyBeans.get(position).P_ReplyIsToped) {
					// 点赞
					if (mBlogManageHandler != null) {
						// The handler gets position + 1 here, unlike the plain position used by
						// delete and the callbacks.
						mBlogManageHandler.askForSupportCount(
								mBlogContentInfoBean.P_TopicId,
								blogReplyBeans.get(position).P_ReplyId,
								position + 1);
					}

				} else {
					CustomToast
							.showToast(
									mFragmentActivity,
									mFragmentActivity.getResources()
											.getString(R.string.blog_have_supported),
									0);
				}
			}
		});
	}

	/**
	 * 初始化回复中的图片控件并加载图片
	 * @param imagesList
	 * @param position 
	 */
	private void initImage(final List<PhotoBean> imagesList, final int position) {
		// The strip holds a fixed set of FramImageView children; images beyond the child count are
		// not shown. Example: 5 children with 3 images leaves children 0 to 2 visible and 3 to 4
		// gone; with 7 images only the first 5 appear.
		if (imagesList != null && imagesList.size() > 0) {
			imgsLinearLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < imgsLinearLayout.getChildCount(); i++) {
				FramImageView mFramImageView = (FramImageView) imgsLinearLayout
						.getChildAt(i);
				if (i < imagesList.size()) {
					mFramImageView.setVisibility(View.VISIBLE);
					String indexUrl1 = imagesList.get(i).getUri();
					mFramImageView.initView(sharePreferenceUtil, indexUrl1);
					mFramImageView.setInteData(mIBlogActivityToFrag);
					// A final copy of i lets the click listener open the browser at this image.
					final int	index=i;
					mFramImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Opens the photo browser on the whole image list starting at the
							// tapped image.
							UIHelpUtil.goPhotoBrowseActivity(mFragmentActivity, true,
									imagesList, index, "", false, true, true);
						}
					});
					mFramImageView.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							// Reports the URL held by the pressed image view, with the row
							// position.
							callback.LongClickImage(((FramImageView) arg0).getImgUrl(), position);
							return true;
						}
					});
				} else {
					mFramImageView.setVisibility(View.GONE);
				}
			}
		} else {
			imgsLinearLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Both values are read in addListener, so they apply to rows bound after this call.
	 */
	public void setmReplyCommentsInterface(int fontSize,
			ReplyCommentsInterface mBlogceInterface) {
		this.fontSize = fontSize;
		this.mReplyCommentsInterface = mBlogceInterface;
	}

	private BlogsCallback callback;
	private BlogManageHandler mBlogManageHandler;

	/**
	 * 传递行为位置
	 * 
	 * @param ap
	 *            行为位置参数
	 */
	public void setActionPosition(String ap) {
		// Used only by the avatar click log, so a value set later applies to clicks from then on.
		action_position = ap;
	}
}
