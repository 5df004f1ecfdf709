/*
 * Base fragment that holds the ids and flags pushed in through setters, a list view and a reply
 * input box, and provides shared actions. onReplyComments validates the box, builds a
 * ReplyExecution from the post bean, the typed text and a selected image, and launches it.
 * saveImage copies an image from the Universal Image Loader disk cache into the camera folder and
 * asks the media scanner to index it; it relies on sharePreferenceUtil, created in onCreate.
 */
package com.jalvonex.arena.ui.circle.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.BaseFragment;
import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.ui.circle.ReplyCommentsInterface;
import com.jalvonex.arena.ui.circle.bean.BlogContentInfoBean;
import com.jalvonex.arena.ui.circle.bean.BlogReplyBean;
import com.jalvonex.arena.ui.circle.bean.PhotoBean;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputEditText;
import com.jalvonex.arena.ui.circle.report.BlogManageHandler;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.FileUtils;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

public class BlogBaseFragment extends BaseFragment {
	private BlogBaseFragment mBlogBaseFragment;

	/**
	 * Caches a separate BlogBaseFragment in this object's field on the first call and returns it
	 * afterwards; it never returns this instance itself.
	 */
	public BlogBaseFragment getInstance() {
		if (mBlogBaseFragment == null) {
			mBlogBaseFragment = new BlogBaseFragment();
		}
		return mBlogBaseFragment;
	}

	public SharePreferenceUtil sharePreferenceUtil;

	protected IBlogActivityFromFrag mIBlogActivityToFrag;

	public void setBlogActivityFromFragData(IBlogActivityFromFrag blogActivityToFrag) {
		this.mIBlogActivityToFrag = blogActivityToFrag;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharePreferenceUtil = new SharePreferenceUtil(MainApplication.getInstance());
	}

	/**
	 * Not assigned in this class; toTop tolerates null, but setCanLoadMore and stopRefreshOrLoad
	 * do not.
	 */
	XListView mXListView;

	void stopRefreshOrLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
	}

	boolean mBlogCanLoadMore = false;
	boolean mBlogRefreshable = false;
	int modelId;
	String topicId;
	String replyFloorDesc;
	String replyID;
	String jumpType;
	boolean canLoadMore = false;
	String fromWhich;

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setReplyFloorDesc(String replyFloorDesc) {
		this.replyFloorDesc = replyFloorDesc;
	}

	public void setFromWhich(String fromWhich) {
		this.fromWhich = fromWhich;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public void setReplyID(String replyID) {
		this.replyID = replyID;
	}

	public void setCanLoadMore(boolean CanLoadMore) {
		this.canLoadMore = CanLoadMore;
		// Pushes the flag to the list straight away, so the list must already exist.
		mXListView.setPullLoadEnable(canLoadMore);
	}

	/**
	 * 回复评论
	 * 
	 * @param replyCommentsBt
	 * @param blogContentInfoBean
	 * @param inputEtInput
	 *            输入框
	 * @param selectedImage
	 *            选中的图片
	 * @param httpCallBack
	 */
	public ReplyCommentsInterface.ReplyExecution onReplyComments(View replyCommentsBt, BlogContentInfoBean blogContentInfoBean, FaceInputEditText inputEtInput,
			PhotoBean selectedImage,
			ReplyCommentsInterface.HttpCallBackInterface httpCallBack) {

		// Stays null on every rejected input, so a null return means no request was launched;
		// missing beans throw instead.
		ReplyCommentsInterface.ReplyExecution replyExecution = null;

		// Each path that sends nothing sets the button tag to "0"; when a request is launched the
		// tag is left unchanged.
		if (inputEtInput == null || inputEtInput.isContentNull()) {
			replyCommentsBt.setTag("0");
			// 提示输入内容为空

			CustomToast.showToast(getActivity(), getResources().getString(R.string.reply_null), 0);
		} else {
			// 请求数据
			String replyStr = inputEtInput.getTextContent();
			// A second check on the raw text; if isTotalTrim holds, a different message from the
			// empty-box one is shown.
			if (!StringUtil.isTotalTrim(replyStr)) {
				// The tag is reset before throwing, so the button state is restored even though
				// the NullPointerException reaches the caller.
				if (blogContentInfoBean == null) {
					replyCommentsBt.setTag("0");

					throw new NullPointerException("BlogBaseFragment-BlogContentInfoBean == null");
				}

				replyStr = replyStr.trim();

				String toReplyId = "";

				String replyType = "0";

				// Label state means the user is answering a specific reply. Type "1" with that
				// reply's id; otherwise (or for the post's own label, whose id is empty) type "0"
				// with an empty id answers the post itself.
				if (inputEtInput.isLableState()) {

					BlogReplyBean blogReplyBean = inputEtInput.getLabelView().getReplyBean();
					if (blogReplyBean == null) {
						replyCommentsBt.setTag("0");
						throw new NullPointerException("BlogBaseFragment-onReplyComments-BlogReplyBean == null");
					}

					toReplyId = blogReplyBean.P_ReplyId;

					// For example, a bean with id "r5" gives type "1" and target "r5", while an
					// empty id keeps type "0".
					replyType = StringUtil.isEmpty(toReplyId) ? "0" : "1";

				}

				// The user id comes from getUser_2() on the application; both ids become text, so
				// board 12 is sent as "12" and a null topic id as "null"; the image goes in as
				// given.
				replyExecution = new ReplyCommentsInterface.ReplyExecution(httpCallBack, MainApplication.getInstance().getUser_2().getUserId(),
						String.valueOf(blogContentInfoBean.P_ModelId), replyType, String.valueOf(blogContentInfoBean.P_TopicId), toReplyId,
						replyStr, selectedImage);

				replyExecution.execute("");

			} else {
				replyCommentsBt.setTag("0");

				CustomToast.showToast(getActivity(), getResources().getString(R.string.circle_publish_body_message_null_first), 0);
			}
		}
		return replyExecution;
	}

	protected BlogContentInfoBean blogContentInfoBean;
	protected InputMethodManager imm;
	protected ReplyCommentsInterface.HideSoftInputFromWindow mHideSoftInputFromWindow;
	protected FaceInputEditText inputEtInput;
	protected LinearLayout chatDataLayout;

	public BlogContentInfoBean getBlogContentInfoBean() {
		return blogContentInfoBean;
	}

	public void setInputEtInput(FaceInputEditText inputEtInput, ReplyCommentsInterface.HideSoftInputFromWindow hsifw) {
		this.mHideSoftInputFromWindow = hsifw;
		this.inputEtInput = inputEtInput;
	}

	protected BlogsActivity.UpdateModelIdListener updateModelIdListener;

	public void setActivonPosition(String activonPosition) {
	}

	public BlogManageHandler mBlogManageHandler;

	public void toTop() {
		if (mXListView != null) {
			mXListView.setSelection(0);
		}
	}

	public void setModelId(BlogsActivity.UpdateModelIdListener mLis) {
		this.updateModelIdListener = mLis;
	}

	public void setBlogManageHandler(BlogManageHandler mHandler) {
		this.mBlogManageHandler = mHandler;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void saveImage(String imageURL) {
		// Looks up the cached file by URL; if the cache gives no file, a failure toast is shown
		// and nothing is written.
		File file = ImageLoader.getInstance().getDiskCache().get(imageURL);
		if (file == null) {
			CustomToast.showToast(MainApplication.getInstance(), "保存失败", 0);
			return;
		}
		String oldPath = file.getPath();
		// The cache file's name plus ".jpg" is appended directly to the camera path, so that path
		// must end with a separator; e.g. "/a/b/" and "abc" give "/a/b/abc.jpg".
		String newPath = sharePreferenceUtil.getCameraPath() + file.getName() + ".jpg";
		File folder = new File(sharePreferenceUtil.getCameraPath());
		if (!folder.exists()) {
			folder.mkdirs();
		}
		boolean isCopy = false;
		try {
			LogUtil.d("xxx", oldPath);
			isCopy = FileUtils.copyFile(oldPath, newPath);
			if (isCopy) {
				CustomToast.showToast(MainApplication.getInstance(), "已经保存到相册", 0);
				// 通知媒体库扫描新保存的图片
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(newPath));
				intent.setData(uri);
				// Needs the fragment still attached, since getActivity() is null once it is
				// detached.
				getActivity().sendBroadcast(intent);
			} else {
				CustomToast.showToast(getActivity(), "保存失败", 0);
			}
		} catch (IOException e) {
			// An IOException only prints its stack trace; the user sees no toast in that case.
			e.printStackTrace();
		}
	}

}
