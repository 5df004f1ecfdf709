/*
 * Runs the post detail screen: three switchable tabs over the same post, a reply bar with emoji
 * panel and one photo attachment, and a manage or report menu whose choices go to
 * BlogManageHandler. onCreate (or onNewIntent for a reused instance) reads the intent, builds the
 * views, shows the first tab and loads the circle list that post moves use. Tabs report back
 * through the IBlogActivityFromFrag callbacks: permissions through setArgs, the pressed post or
 * reply through setsetBlogerInfo, and the reply list through setBlogeContent. chooseEvent later
 * reads these fields to pick the menu action and its arguments. A camera photo path is kept in
 * preferences across state saving so a recreated screen can restore the attachment.
 */
package com.jalvonex.arena.ui.circle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.RecoveryQuesationDialogFragment;
import com.jalvonex.arena.download.Util;
import com.jalvonex.arena.msg.BaseMessage;
import com.jalvonex.arena.msg.MessageWithBlogInfo;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.SelectLocalPhotoActivity;
import com.jalvonex.arena.ui.arena.SimpleDialogChoiceInterface;
import com.jalvonex.arena.ui.circle.bean.BlogContentInfoBean;
import com.jalvonex.arena.ui.circle.bean.BlogReplyBean;
import com.jalvonex.arena.ui.circle.bean.Circle;
import com.jalvonex.arena.ui.circle.bean.PhotoBean;
import com.jalvonex.arena.ui.circle.fragment.BlogBaseFragment;
import com.jalvonex.arena.ui.circle.fragment.BlogsImagesFragment;
import com.jalvonex.arena.ui.circle.fragment.BlogsInfoFragment;
import com.jalvonex.arena.ui.circle.fragment.BlogsOwnerFragment;
import com.jalvonex.arena.ui.circle.fragment.IBlogActivityFromFrag;
import com.jalvonex.arena.ui.circle.publish.callback.OnFaceIconClickListener;
import com.jalvonex.arena.ui.circle.publish.event.Enums;
import com.jalvonex.arena.ui.circle.publish.util.FaceUtil;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputEditText;
import com.jalvonex.arena.ui.circle.publish.view.FacePanelQQ;
import com.jalvonex.arena.ui.circle.report.BlogManageHandler;
import com.jalvonex.arena.ui.circle.report.BlogReportDialogFragment1;
import com.jalvonex.arena.utils.ClickUtil;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.LogUtil;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.UIHelpUtil;
import com.jalvonex.arena.view.ConfirmDialogFragment;
import com.jalvonex.arena.view.FrameLayoutEventHandle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情Activity
 */
public class BlogsActivity extends ActivitySupport implements OnClickListener, RecoveryQuesationDialogFragment.RecoveryQuesationInterface, IBlogActivityFromFrag, SimpleDialogChoiceInterface {

	public static String jsonResult;
	private BlogBaseFragment baseFragment;
	private FragmentManager fragmentManager;
	private BlogsInfoFragment mBlogsInfoFragment;
	private BlogsOwnerFragment mBlogsOwnerFragment;
	private BlogsImagesFragment mBlogsImagesFragment;
	private FrameLayoutEventHandle content;
	protected View inputView;
	private int tagId;// 记录切换到哪个fragment
	private InputMethodManager imm;
	protected ImageView input_v_central;
	protected Button input_v_right;
	protected FaceInputEditText inputEtInput;
	private View photoDialogLayout, input_layout;
	private Button take, pick, cancle;
	private Dialog dlgPhoto;
	/**
	 * Role passed in through setArgs: 1 and 2 pick the two manage menus in onClick, and 3 hides
	 * the manage button.
	 */
	private int role;
	/**
	 * Type codes passed to BlogReportDialogFragment1 and handed back as the type argument of
	 * chooseEvent, which uses them to decide how to read the chosen position.
	 */
	public static final int CORRECTION = 1;
	public static final int HANDLEBOLG = 2;
	public static final int HANDLEBOLG1 = 7;
	public static final int MOVEBLOG = 3;
	public static final int SHUTUP = 4;
	public static final int REPORT = 5;
	public static final int MANAGERREPORT = 6;
	private BlogManageHandler mBlogManageHandler;
	/**
	 * Post flags set by setArgs and partly by the event bus. They choose the menu array and
	 * whether a confirm dialog sets or cancels top and essence.
	 */
	private boolean isTop = false;
	private boolean isGood = false;
	private boolean isReport = false;
	/**
	 * Target of the last pressed post or reply, set together by setsetBlogerInfo. isBloger true
	 * means actions apply to the main post (type 1), false means the reply in replyId (type 2).
	 */
	public int clickPos;
	public int blogerId;
	public boolean isBloger = true;
	private Integer titleInteger;
	private String titleStr;
	private View reportManger;
	private ImageView finishTV;
	private RadioGroup title_rg;
	/**
	 * Choices for moving a post: one Circle per circle, then a last entry named 取消 that the
	 * MOVEBLOG branch ignores. It stays empty until getList or the network request fills it.
	 */
	private List<Circle> circleList;
	private HttpHandler<String> getSchoolMateCircleHandler;
	private List<BlogReplyBean> blogReplyBeanList;
	private String models;
	/**
	 * Camera output folder read from preferences. takePhoto appends a file name to it with no
	 * separator added.
	 */
	private String cameraTempPathDir = null;
	private File cameraTempFile = null;
	/**
	 * Request codes for the camera, the local picker and the photo preview. onActivityResult tells
	 * the results apart by these.
	 */
	private final int SELECT_PIC_BY_TACK_PHOTO = 2001;
	private final int SELECT_PIC_BY_PICK_PHOTO = 2002;
	private final int REQUST_CODE = 2003;
	private PhotoBean photoBean;
	public String usersId;
	public String replyId;
	/**
	 * Report state of the pressed item from setsetBlogerInfo. The invalid-post action runs only
	 * when this is nonzero.
	 */
	private int isReportStatus = 0;
	private boolean isManger = false;
	/**
	 * Scratch ids and text for the confirm dialogs built in chooseEvent. Each branch sets them
	 * just before building its dialog.
	 */
	private int rightStr = 0;
	protected FacePanelQQ facePanelQQ;
	private ReplyCommentsInterface.ReplyExecution replyExecution;
	SharePreferenceUtil mSharePreferenceUtil;
	/**
	 * 用户行为统计,进入详情页的位置
	 */
	private String fromWhich = "";
	private String topicId, replyID;
	private String jumpType;
	/**
	 * 用户行为统计，进入详情页的具体页
	 */
	private String action_position = "";
	private String storeTopicActionPosition = "";
	/**
	 * 用户行为统计，点击双击标题的事件
	 */
	private long oldDownTime;
	private String activityTag = BlogsActivity.class.getSimpleName();
	/**
	 * Circle of the current post. It comes from the intent, and fragments update it through
	 * UpdateModelIdListener. Moves and every manage call send it.
	 */
	private int modelId = 0;
	private ReplyCommentsInterface.HideSoftInputFromWindow mHideSoftInputFromWindow;

	/**
	 * Intent data is read before initViews because changeToFrag copies topicId, modelId and the
	 * rest into the first tab's arguments. The event bus registration here is paired with
	 * unregister in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_blogs_activity);
		getDataFromIntent();
		EventBus.getDefault().register(this);
		mBlogManageHandler = new BlogManageHandler(this);
		mSharePreferenceUtil = new SharePreferenceUtil(this);
		if (null == fragmentManager) {
			fragmentManager = getSupportFragmentManager();
		}
		circleList = new ArrayList<Circle>();
		cameraTempPathDir = spUtil.getCameraTempPath();
		initViews();
		getList();
	}

	/**
	 * Reads the launch extras into fields. action_position is replaced only when the extra is
	 * present, so a new intent without it keeps the earlier value. storeTopicActionPosition is
	 * always replaced and may become null.
	 */
	private void getDataFromIntent() {
		if (null != getIntent().getStringExtra("action_position")) {
			action_position = getIntent().getStringExtra("action_position");
		}
		fromWhich = getIntent().getStringExtra("fromWhich");
		topicId = getIntent().getStringExtra("topicId");
		jumpType = getIntent().getStringExtra("jumpType");
		replyID = getIntent().getStringExtra("replyID");
		storeTopicActionPosition = getIntent().getStringExtra("action_position");

		// An extra such as "12" gives 12. If the extra is missing or not a number, parseInt
		// throws, the exception is swallowed and modelId keeps its previous value (0 on first
		// creation).
		try {
			modelId = Integer.parseInt(getIntent().getStringExtra("modelId"));
		} catch (Exception e) {

		}
	}

	/**
	 * A reused instance gets a new post here. The new intent is stored before getDataFromIntent
	 * reads it, and the old tabs are torn down so initViews builds fresh ones with the new
	 * arguments.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (null == fragmentManager) {
			fragmentManager = getSupportFragmentManager();
		}
		circleList = new ArrayList<Circle>();
		// Each tab stops its pending messages, is removed without a state check, and has its
		// reference cleared. Without the null, changeToFrag would reuse the old fragment and never
		// pass the new bundle.
		if (null != mBlogsInfoFragment) {
			mBlogsInfoFragment.removeMessage();
			fragmentManager.beginTransaction().remove(mBlogsInfoFragment).commitAllowingStateLoss();
			mBlogsInfoFragment.onDestroy();
			mBlogsInfoFragment = null;
		}
		if (null != mBlogsOwnerFragment) {
			mBlogsOwnerFragment.removeMessage();
			fragmentManager.beginTransaction().remove(mBlogsOwnerFragment).commitAllowingStateLoss();
			mBlogsOwnerFragment.onDestroy();
			mBlogsOwnerFragment = null;
		}
		if (null != mBlogsImagesFragment) {
			mBlogsImagesFragment.removeMessage();
			fragmentManager.beginTransaction().remove(mBlogsImagesFragment).commitAllowingStateLoss();
			mBlogsImagesFragment.onDestroy();
			mBlogsImagesFragment = null;
		}
		// Rebuild in the same order as onCreate. The reply bar is then reset (text, attachment,
		// keyboard, emoji panel) so nothing typed for the previous post is carried over.
		getDataFromIntent();
		initViews();
		getList();
		if (null != inputEtInput) {
			inputEtInput.clear();
		}
		setImageBitmap(null);
		hideSoftInputFromWindow();
		if(null != facePanelQQ){
			facePanelQQ.setVisibility(View.GONE);
		}
		photoBean = null;

	}

	/**
	 * Fills circleList from the cached JSON array in preferences when there is one. Otherwise it
	 * starts the network request, which fills the list and caches it later. Both paths append the
	 * same trailing 取消 entry.
	 */
	private void getList() {
		if (StringUtil.isEmpty(spUtil.getCircleLists())) {
			getSchoolMateCircleHandler();
		} else {
			models = spUtil.getCircleLists();
			if (circleList == null) {
				circleList = new ArrayList<Circle>();
			} else {
				circleList.clear();
			}
			// Each array element is parsed into a Circle with Gson. A parse error is printed and
			// leaves the list with whatever was added before the error, and without the trailing
			// entry.
			if (circleList != null && !StringUtil.isEmpty(models)) {
				try {
					Gson gson = new Gson();
					JSONArray csArr = new JSONArray(models);
					for (int i = 0; i < csArr.length(); i++) {
						Circle circle = gson.fromJson(csArr.getString(i), Circle.class);
						circleList.add(circle);
					}
					// Trailing entry so the move dialog lists a cancel choice. The MOVEBLOG branch
					// of chooseEvent skips the last index for this reason.
					Circle cile = new Circle();
					cile.name = "取消";
					circleList.add(cile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Finds and wires every view, then shows the first tab. It is called again from onNewIntent,
	 * so listeners and the photo dialog are rebuilt on each new intent.
	 */
	private void initViews() {
		findViewById(R.id.viewTitle).setOnClickListener(this);
		content = (FrameLayoutEventHandle) findViewById(R.id.content);
		facePanelQQ = (FacePanelQQ) findViewById(R.id.face_panel_qq);
		facePanelQQ.setFacePaneData(null, FaceUtil.getFaceQQIconStrings());
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		input_layout = findViewById(R.id.input_layout);
		inputEtInput = (FaceInputEditText) findViewById(R.id.input_et_input);
		inputView = findViewById(R.id.input_v_left);
		input_v_central = (ImageView) findViewById(R.id.input_v_central);
		// Restores a camera photo whose path onSaveInstanceState stored in preferences. The
		// preference is cleared once the photo is shown, so it is restored only once.
		photoBean = getImageJson();
		if (photoBean != null) {
			ImageLoader.getInstance().displayImage(photoBean.getUri(), input_v_central, ImageLoaderCfg.getCircleDetailOptions());
			spUtil.setCameraImgListPublish("");
		}
		input_v_right = (Button) findViewById(R.id.input_v_right);
		// Tag "0" means idle and "1" means a reply is being sent. The send listener refuses to
		// start while the tag is "1".
		input_v_right.setTag("0");
		photoDialogLayout = LayoutInflater.from(this).inflate(R.layout.select_pic_layout, null);
		take = (Button) photoDialogLayout.findViewById(R.id.btn_take_photo);
		pick = (Button) photoDialogLayout.findViewById(R.id.btn_pick_photo);
		cancle = (Button) photoDialogLayout.findViewById(R.id.btn_cancel);
		take.setOnClickListener(this);
		pick.setOnClickListener(this);
		cancle.setOnClickListener(this);
		dlgPhoto = UIHelpUtil.initBottomDialog(this, photoDialogLayout);
		reportManger = findViewById(R.id.iv_send_article);
		reportManger.setOnClickListener(this);
		finishTV = (ImageView) findViewById(R.id.header_tv_back);
		finishTV.setOnClickListener(this);
		((RadioButton) findViewById(R.id.blog_detail_rbo_one)).setChecked(true);
		title_rg = (RadioGroup) findViewById(R.id.blog_detail_title_rg);
		// Every tab change shows the matching fragment and records tagId. The send callback uses
		// tagId to refresh the list of the tab on screen.
		title_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkId) {
				changeToFrag(checkId);
				tagId = checkId;
			}
		});
		// The first radio button is checked before this listener is attached, so the first tab is
		// opened here explicitly.
		tagId = R.id.blog_detail_rbo_one;
		changeToFrag(R.id.blog_detail_rbo_one);
		inputView.setTag("0");
		input_v_central.setTag("0");
		initFacePanelClick();
	}

	/**
	 * Wires the reply bar. inputView's tag tracks the emoji panel ("1" open with the keyboard
	 * hidden, "0" closed), and input_v_central's tag tracks the attachment ("1" a photo is
	 * attached).
	 */
	private void initFacePanelClick() {
		// A touch on the content area hides the keyboard. If the emoji panel is open, it also
		// slides the input area down over 150 ms and hides the panel, then puts the emoji icon
		// back.
		content.setmEventHandle(new FrameLayoutEventHandle.EventHandle() {
			public void onEventHandle() {
				hideSoftInputFromWindow();
				if (null != facePanelQQ && facePanelQQ.isShown()) {
					inputView.setTag("0");
					setHideAnimation(input_layout, facePanelQQ, 150);
					inputView.setBackgroundResource(R.drawable.circle_input_qq);
				}
			}
		});
		// Sends the reply through the current tab. A fast double tap is dropped by ClickUtil, and
		// a tap while the tag is "1" returns at once, so only one request is in flight.
		input_v_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick()) {
					if (input_v_right.getTag().equals("1")) {
						return;
					}
					input_v_right.setTag("1");
					// With no connection nothing is sent, and the tag goes back to "0" for the next tap.
					if (!Util.isConnect(BlogsActivity.this)) {
						input_v_right.setTag("0");
						showToast(R.string.blog_send_msg_error);
					} else {
						// baseFragment builds and sends the reply from the text field and
						// photoBean. The returned execution is kept so the progress dialog's
						// cancel listener can recycle it.
						replyExecution = baseFragment.onReplyComments(input_v_right, baseFragment.getBlogContentInfoBean(), inputEtInput, photoBean, new ReplyCommentsInterface.HttpCallBackInterface() {

							@Override
							public void onSuccess(String code) {
								String content = "";
								// Result codes from the fragment: "-1" network error, "0" sent,
								// "1" to "5" specific refusals. Any other code shows the same
								// message as "2". Every path ends by showing a toast and setting
								// the send tag back to "0".
								if (code.equals("-1")) {
									content = getResources().getString(R.string.server_net_error);
								} else if (code.equals("0")) {
									inputEtInput.clear();
									setImageBitmap(null);
									hideSoftInputFromWindow();
									facePanelQQ.setVisibility(View.GONE);
									// After a successful send, the tab on screen is reloaded only
									// when its reply list holds at most 9 entries. For example, 5
									// replies on the first tab reload mBlogsInfoFragment, and 12
									// replies reload nothing.
									if (null != blogReplyBeanList) {
										switch (tagId) {
										case R.id.blog_detail_rbo_one:
											if (blogReplyBeanList.size() <= 9 && null != mBlogsInfoFragment) {
												mBlogsInfoFragment.setData("");
											}
											break;
										case R.id.blog_detail_rbo_two:
											if (blogReplyBeanList.size() <= 9 && null != mBlogsOwnerFragment) {
												mBlogsOwnerFragment.setData("");
											}
											break;
										case R.id.blog_detail_rbo_three:
											if (blogReplyBeanList.size() <= 9 && null != mBlogsImagesFragment) {
												mBlogsImagesFragment.setData("");
											}
											break;
										}
									}
									photoBean = null;
									content = getResources().getString(R.string.circle_publish_reply_send_success);
								} else if (code.equals("1")) {
									// 发帖失败
									content = getResources().getString(R.string.circle_publish_reply_send_failure);
								} else if (code.equals("2")) {
									// ：你的评论未经过审查，无法发布
									content = getResources().getString(R.string.server_net_error_filter_delete);
								} else if (code.equals("3")) {
									// ：主帖已删除
									content = getResources().getString(R.string.server_net_error_post_delete);
								} else if (code.equals("4")) {
									// ：楼层已删除
									content = getResources().getString(R.string.server_net_error_floor_delete);
								} else if (code.equals("5")) {
									// 您已禁言，无法评论
									content = getResources().getString(R.string.send_dynamic_message_gag);
								} else {
									content = getResources().getString(R.string.server_net_error_filter_delete);
								}
								CustomToast.showToast(BlogsActivity.this, content, Toast.LENGTH_SHORT);
								input_v_right.setTag("0");
							}

							@Override
							public void onFailure(String message) {
								BlogsActivity.this.hiddenDialog();
								input_v_right.setTag("0");
								hideSoftInputFromWindow();
								facePanelQQ.setVisibility(View.GONE);
								CustomToast.showToast(BlogsActivity.this, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT);
							}

							@Override
							public void hiddenDialog() {
								BlogsActivity.this.hiddenDialog();
							}

							@Override
							public void showDialog() {
								// The progress dialog can be cancelled. Cancelling hides it and
								// recycles the pending reply execution, if there is one.
								BlogsActivity.this.showDialog(BlogsActivity.this.getResources().getString(R.string.circle_publish_send_ing), BlogsActivity.class.getName(), new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										BlogsActivity.this.hiddenDialog();
										if (replyExecution != null) {
											replyExecution.recycle();
										}
									}
								});
							}

							@Override
							public boolean validateSession(String message) {
								return BlogsActivity.this.validateSession(message);
							}
						});
					}

				}
			}
		});
		inputView.setOnClickListener(this);
		input_v_central.setOnClickListener(this);
		facePanelQQ.setOnFaceIconClickListener(new OnFaceIconClickListener() {
			@Override
			public void onFaceIconClick(String faceIconString) {
				inputEtInput.addTextContent(faceIconString);
			}

			@Override
			public void onFaceIconDelete() {
				FaceUtil.deleteEditTextContent(inputEtInput);
			}
		});
		// Lifting a finger on the text field closes an open emoji panel and brings up the keyboard
		// instead.
		inputEtInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					inputView.setBackgroundResource(R.drawable.circle_input_qq);
					input_layout.setVisibility(View.VISIBLE);
					if (facePanelQQ.isShown()) {
						inputView.setTag("0");
						showSoftInputFromWindow();
						facePanelQQ.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
				// Returning false lets the field handle the touch as usual, for example to place
				// the cursor.
				return false;
			}
		});
		// Back closes the emoji panel and is consumed only while the panel is showing. Otherwise
		// the key goes on to its normal handling.
		inputEtInput.setKeyImeChangeListener(new FaceInputEditText.KeyImeChange() {
			@Override
			public boolean onKeyIme(int keyCode, KeyEvent event) {
				boolean flag = false;
				if (KeyEvent.KEYCODE_BACK == keyCode && facePanelQQ.isShown()) {
					hideSoftInputFromWindow();
					facePanelQQ.setVisibility(View.GONE);
					flag = true;
				}
				return flag;
			}
		});
		// Passed to every tab through setInputEtInput so a fragment can open or close the keyboard
		// for the shared text field.
		mHideSoftInputFromWindow = new ReplyCommentsInterface.HideSoftInputFromWindow() {
			@Override
			public void show() {
				showSoftInputFromWindow();
			}
			@Override
			public void him() {
				hideSoftInputFromWindow();

			}
		};
	}


	/**
	 * Unregisters from the event bus, cancels any circle-list request still running and releases
	 * the manage handler before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (getSchoolMateCircleHandler != null) {
			getSchoolMateCircleHandler.cancel();
		}
		if (mBlogManageHandler != null) {
			mBlogManageHandler.onHandlerDestory();
		}
		if (photoBean != null) {
			photoBean = null;
		}
		super.onDestroy();
	}

	/**
	 * Dispatches clicks from the header, the photo dialog buttons and the reply bar icons. The
	 * send button and the content area use their own listeners set in initFacePanelClick.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:// 取消
			himDialog(dlgPhoto);
			break;
		case R.id.viewTitle:
			// Two title taps less than 1000 ms apart count as a double tap. For example, taps at
			// 5000 and 5600 ms give 600 < 1000, so the tab scrolls to top. oldDownTime is then
			// zeroed so a third tap starts a new pair.
			if (System.currentTimeMillis() - oldDownTime < 1000) {
				LogUtil.d("ppp", "ap ==== " + action_position);
				setUserActionButton("77",action_position,"");
				oldDownTime = 0;
				baseFragment.toTop();
			} else {
				oldDownTime = System.currentTimeMillis();
			}
			break;
		case R.id.header_tv_back:
			this.finish();
			break;
		// Opens the post's manage menu. isBloger is first reset to true so the actions target the
		// main post. The menu array depends on the top and essence flags.
		case R.id.iv_send_article:
			isBloger = true;
			int arrRes = R.array.blog_report_manage;
			// Role 1 gets menus with a top item, typed HANDLEBOLG. Role 2 gets menus without it,
			// typed HANDLEBOLG1. Other roles get no menu.
			if (role == 1) {
				if (isTop && !isGood) {
					arrRes = R.array.blog_report_manage2;
				} else if (!isTop && isGood) {
					arrRes = R.array.blog_report_manage3;
				} else if (isTop && isGood) {
					arrRes = R.array.blog_report_manage4;
				}
				BlogReportDialogFragment1 fragment = BlogReportDialogFragment1.newInstance(R.string.error_recovery_dialot_title, arrRes, this, HANDLEBOLG, isReport);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				fragment.show(ft, activityTag);
			} else if (role == 2) {
				if (isTop && !isGood) {
					arrRes = R.array.blog_report_manage21;
				} else if (!isTop && isGood) {
					arrRes = R.array.blog_report_manage31;
				} else if (isTop && isGood) {
					arrRes = R.array.blog_report_manage41;
				} else {
					arrRes = R.array.blog_report_manage1;
				}
				BlogReportDialogFragment1 fragment = BlogReportDialogFragment1.newInstance(R.string.error_recovery_dialot_title, arrRes, this, HANDLEBOLG1, isReport);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				fragment.show(ft, activityTag);
			}
			break;
		case R.id.input_v_left:
			// Toggles between the emoji panel and the keyboard and swaps the icon to show the
			// other choice.
			if (inputView.getTag().toString().equals("0")) {
				inputView.setTag("1");
				hideSoftInputFromWindow();
				facePanelQQ.setVisibility(View.VISIBLE);
				inputView.setBackgroundResource(R.drawable.circle_input_keyboard);
			} else {
				inputView.setTag("0");
				showSoftInputFromWindow();
				facePanelQQ.setVisibility(View.GONE);
				inputView.setBackgroundResource(R.drawable.circle_input_qq);
			}
			break;
		case R.id.input_v_central:
			// With a photo attached (tag "1") the icon opens the preview for that single photo,
			// whose result comes back as REQUST_CODE. Otherwise it opens the take/pick dialog.
			if (((String) input_v_central.getTag()).equals("1")) {
				List<PhotoBean> images = new ArrayList<PhotoBean>();
				images.add(photoBean);
				UIHelpUtil.goPhotoBrowseActivity(this, images, 0, "图片预览", true, false, false, REQUST_CODE);
			} else {
				dlgPhoto.show();
			}
			break;
		case R.id.btn_take_photo:
			takePhoto();
			himDialog(dlgPhoto);
			break;
		case R.id.btn_pick_photo:
			pickPhoto();
			himDialog(dlgPhoto);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides every tab that exists, then adds the requested one on first use and shows it, all in
	 * one transaction. baseFragment always ends on the tab shown, and scroll-to-top and reply
	 * sending act on it.
	 */
	@SuppressLint("Recycle")
	private void changeToFrag(int resId) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		hideAll(ft);
		// The bundle is built on every call but reaches a fragment only when that fragment is
		// first created.
		Bundle bundle = new Bundle();
		bundle.putString("modelId", String.valueOf(modelId));
		bundle.putString("topicId", topicId);
		// String.valueOf of a null replyID stores the text "null", not a null extra.
		bundle.putString("replyID", String.valueOf(replyID));
		bundle.putString("jumpType", jumpType);
		bundle.putString("fromWhich", fromWhich);
		bundle.putString("models", models);
		bundle.putString("ap", action_position);
		bundle.putString("action_position", storeTopicActionPosition);
		switch (resId) {
		case R.id.blog_detail_rbo_one:
			setUserActionButton("36",action_position + "_q","");
			// fragId follows the tab shown, so like and delete events reach its list.
			BlogManageHandler.fragId = 1;
			// The fragment is created only once and is wired to the shared handler, the model-id
			// callback, the text field and this activity before it is added to the content frame.
			if (null == mBlogsInfoFragment) {
				mBlogsInfoFragment = new BlogsInfoFragment();
				mBlogsInfoFragment.setBlogManageHandler(mBlogManageHandler);
				mBlogsInfoFragment.setModelId(new UpdateModelIdListener() {
					@Override
					public void setModelId(int modelId) {
						BlogsActivity.this.modelId = modelId;
					}
				});
				mBlogsInfoFragment.setInputEtInput(inputEtInput, mHideSoftInputFromWindow);
				mBlogsInfoFragment.setArguments(bundle);
				mBlogsInfoFragment.setBlogActivityFromFragData(this);
				ft.add(R.id.content, mBlogsInfoFragment);
			}
			baseFragment = mBlogsInfoFragment;
			ft.show(mBlogsInfoFragment);
			break;
		case R.id.blog_detail_rbo_two:
			setUserActionButton("36",action_position + "_l","");
			BlogManageHandler.fragId = 2;
			if (null == mBlogsOwnerFragment) {
				mBlogsOwnerFragment = new BlogsOwnerFragment();
				mBlogsOwnerFragment.setBlogManageHandler(mBlogManageHandler);
				mBlogsOwnerFragment.setModelId(new UpdateModelIdListener() {
					@Override
					public void setModelId(int modelId) {
						BlogsActivity.this.modelId = modelId;
					}
				});
				mBlogsOwnerFragment.setInputEtInput(inputEtInput, mHideSoftInputFromWindow);
				mBlogsOwnerFragment.setArguments(bundle);
				mBlogsOwnerFragment.setBlogActivityFromFragData(this);
				ft.add(R.id.content, mBlogsOwnerFragment);
			}
			baseFragment = mBlogsOwnerFragment;
			ft.show(mBlogsOwnerFragment);
			break;
		case R.id.blog_detail_rbo_three:
			setUserActionButton("36",action_position + "_t","");
			BlogManageHandler.fragId = 3;
			if (null == mBlogsImagesFragment) {
				mBlogsImagesFragment = new BlogsImagesFragment();
				mBlogsImagesFragment.setBlogManageHandler(mBlogManageHandler);
				mBlogsImagesFragment.setModelId(new UpdateModelIdListener() {
					@Override
					public void setModelId(int modelId) {
						BlogsActivity.this.modelId = modelId;
					}
				});
				mBlogsImagesFragment.setInputEtInput(inputEtInput, mHideSoftInputFromWindow);
				mBlogsImagesFragment.setArguments(bundle);
				mBlogsImagesFragment.setBlogActivityFromFragData(this);
				ft.add(R.id.content, mBlogsImagesFragment);
			}
			baseFragment = mBlogsImagesFragment;
			ft.show(mBlogsImagesFragment);
			break;
		}
		// The commit allows state loss, so a switch after state saving is not refused.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Hides only the tabs that were created. Later tabs stay null until their first selection.
	 */
	private void hideAll(FragmentTransaction ft) {
		if (mBlogsInfoFragment != null) {
			ft.hide(mBlogsInfoFragment);
		}
		if (mBlogsOwnerFragment != null) {
			ft.hide(mBlogsOwnerFragment);
		}
		if (mBlogsImagesFragment != null) {
			ft.hide(mBlogsImagesFragment);
		}
	}

	/**
	 * Receives a position chosen in one of the dialogs, together with the type code that opened
	 * it. For manage menus the position maps to an action. For move, mute and report lists it
	 * picks a target, reason or length.
	 */
	@Override
	public void chooseEvent(int pos, int type) {
		// Role 1 menu: 0 top, 1 move, 2 essence, 3 block, 4 delete, 5 mute, 6 invalid post. The
		// handler calls here pass true as their first argument.
		if (type == HANDLEBOLG) {
			switch (pos) {
			case 0:// 置顶该贴
				// The same item sets or cancels top depending on isTop, and the confirm click
				// sends the opposite state.
				if (isTop) {
					titleInteger = R.string.blog_cancle_settop_title;
					rightStr = R.string.circle_manage_report_settop_cancel;
				} else {
					titleInteger = R.string.blog_settop_title;
					rightStr = R.string.circle_manage_report_settop;
				}
				final ConfirmDialogFragment Confirmfragment = new ConfirmDialogFragment(BlogsActivity.this, titleInteger, rightStr, R.string.cancel, true);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				Confirmfragment.show(ft, activityTag);
				Confirmfragment.SetOnclick(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (isTop) {
							mBlogManageHandler.setTopHandler(false, true, modelId, topicId);
						} else {
							mBlogManageHandler.setTopHandler(true, true, modelId, topicId);
						}
						Confirmfragment.dismiss();
					}
				});
				break;
			// The move list needs circleList. An empty list, for example when the circle request
			// failed, makes this choice do nothing.
			case 1:
				if (circleList.size() > 0) {
					BlogReportDialogFragment1 fragment = BlogReportDialogFragment1.newInstance(R.string.error_recovery_dialot_title, circleList, BlogsActivity.this, MOVEBLOG);
					FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
					fragment.show(ft1, activityTag);
				}
				break;
			case 2:
				// When confirmed, the second argument to essenceHandler is the new essence state:
				// true to set, false to cancel.
				if (isGood) {
					titleInteger = R.string.blog_cancle_setessen_title;
					rightStr = R.string.circle_manage_report_setess_cancle;
				} else {
					titleInteger = R.string.blog_setessen_title;
					rightStr = R.string.circle_manage_report_setess;
				}
				final ConfirmDialogFragment mBlogManageHandlerFrag = new ConfirmDialogFragment(BlogsActivity.this, titleInteger, rightStr, R.string.cancel, true);
				FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
				mBlogManageHandlerFrag.show(ft1, activityTag);
				mBlogManageHandlerFrag.SetOnclick(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!isGood) {
							mBlogManageHandler.essenceHandler(true, true, modelId, topicId);
						} else {
							mBlogManageHandler.essenceHandler(true, false, modelId, topicId);
						}
						mBlogManageHandlerFrag.dismiss();
					}
				});
				break;
			case 3:// 屏蔽该贴
				// 调用接口
				titleInteger = R.string.blog_block_title;
				rightStr = R.string.circle_manage_report_setsheild;
				final ConfirmDialogFragment blockHandlerFrag = new ConfirmDialogFragment(BlogsActivity.this, titleInteger, rightStr, R.string.cancel, true);
				FragmentTransaction ftblockHandler = getSupportFragmentManager().beginTransaction();
				blockHandlerFrag.show(ftblockHandler, activityTag);
				blockHandlerFrag.SetOnclick(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The post or reply chosen in setsetBlogerInfo decides the call: type 1
						// with an empty reply id, or type 2 with replyId.
						if (isBloger) {
							mBlogManageHandler.blockHandler(true, modelId, 1, topicId,  "");
						} else {
							mBlogManageHandler.blockHandler(true, modelId, 2, topicId,  replyId);
						}
						blockHandlerFrag.dismiss();
					}
				});
				break;
			case 4:// 删除该贴
				// 调用接口
				titleInteger = R.string.blog_delete_title;
				rightStr = R.string.circle_manage_report_delete;
				final ConfirmDialogFragment deleteHandlerFrag = new ConfirmDialogFragment(BlogsActivity.this, titleInteger, rightStr, R.string.cancel, true);
				FragmentTransaction ftdeleteHandlerFrag = getSupportFragmentManager().beginTransaction();
				deleteHandlerFrag.show(ftdeleteHandlerFrag, activityTag);
				deleteHandlerFrag.SetOnclick(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (isBloger) {
							mBlogManageHandler.deleteHandler(true, modelId, 1, topicId, "", -1);
						} else {
							// Deleting a reply sends type 2 and the reply id, with clickPos for
							// the list position.
							mBlogManageHandler.deleteHandler(true, modelId, 2, topicId, replyId, clickPos);
							isBloger = true;
						}
						deleteHandlerFrag.dismiss();
					}
				});
				break;
			case 5:// 禁言
				// Muting needs a length, so it opens a second dialog typed SHUTUP. The real call
				// happens in that branch.
				BlogReportDialogFragment1 fragment = BlogReportDialogFragment1.newInstance(R.string.error_recovery_dialot_title, R.array.shutup_manage, BlogsActivity.this, SHUTUP, false);
				FragmentTransaction ft00 = getSupportFragmentManager().beginTransaction();
				fragment.show(ft00, activityTag);
				break;
			case 6:// 管理无效贴
				// Runs only with a connection and a nonzero isReportStatus. A reply target resets
				// isBloger to true afterwards.
				if (!Util.isConnect(BlogsActivity.this)) {
					showToast(R.string.blog_report_net_error1);
				} else {
					if (0 != isReportStatus) {
						if (isBloger) {
							mBlogManageHandler.manageInvalidHandler(true, modelId, 1, topicId, "");
						} else {
							mBlogManageHandler.manageInvalidHandler(true, modelId, 2, topicId, "");
							isBloger = true;
						}
					}
				}
				break;
			default:
				break;
			}
		} else if (type == MOVEBLOG) {
			// pos must index circleList and must not be its last entry (the 取消 item). With four
			// circles plus 取消, positions 0 to 3 move the post and 4 does nothing.
			if (null != circleList && pos > -1 && pos < circleList.size() && pos != circleList.size() - 1) {
				if (!Util.isConnect(BlogsActivity.this)) {
					showToast(R.string.blog_report_net_error1);
				} else {
					Circle circle = new Circle();
					circle = circleList.get(pos);
					int P_modelId = circle.modelId;
					// Moving into the circle the post is already in only shows a toast. Otherwise
					// the move is confirmed first, and isManger is passed on to moveHandler.
					if (P_modelId == modelId) {
						CustomToast.showToast(BlogsActivity.this, "已在本圈子中", Toast.LENGTH_SHORT);
					} else {
						rightStr = R.string.circle_manage_report_move;
						titleStr = "确认将该帖子移动到" + circle.name + "？";
						final ConfirmDialogFragment moveHandlerFrag = new ConfirmDialogFragment(BlogsActivity.this, titleStr, rightStr, R.string.cancel, true, true);
						FragmentTransaction ftmoveHandlerFrag = getSupportFragmentManager().beginTransaction();
						moveHandlerFrag.show(ftmoveHandlerFrag, activityTag);
						moveHandlerFrag.SetOnclick(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// 调用接口
								if (isManger) {
									mBlogManageHandler.moveHandler(true, modelId, topicId, P_modelId);
								} else {
									mBlogManageHandler.moveHandler(false, modelId, topicId, P_modelId);
								}
								moveHandlerFrag.dismiss();
							}
						});
					}
				}
			}
		} else if (type == SHUTUP) {
			// Position 4 of the mute list is ignored. Any other position picks its entry from
			// shutup_manage for the title and is sent to shutupHandler as the length index.
			if (pos != 4) {
				if (!Util.isConnect(BlogsActivity.this)) {
					showToast(R.string.blog_report_net_error1);
				} else {
					Resources res = getResources();
					String[] days = res.getStringArray(R.array.shutup_manage);
					rightStr = R.string.circle_manage_report_shutup;
					titleStr = "确认对该用户禁言" + days[pos] + "？";
					final ConfirmDialogFragment shutupHandlerFrag = new ConfirmDialogFragment(BlogsActivity.this, titleStr, rightStr, R.string.cancel, true, true);
					FragmentTransaction ftmoveHandlerFrag = getSupportFragmentManager().beginTransaction();
					shutupHandlerFrag.show(ftmoveHandlerFrag, activityTag);
					shutupHandlerFrag.SetOnclick(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 禁言调用接口
							if (isManger) {
								if (isBloger) {
									mBlogManageHandler.shutupHandler(isManger, blogerId + "", modelId, 1, topicId, pos, "");
								} else {
									mBlogManageHandler.shutupHandler(isManger, usersId + "", modelId, 2, topicId, pos, replyId);
								}
								isManger = false;
							} else {
								if (isBloger) {
									mBlogManageHandler.shutupHandler(isManger, blogerId + "", modelId, 1, topicId, pos, "");
								} else {
									mBlogManageHandler.shutupHandler(isManger, usersId + "", modelId, 2, topicId, pos, replyId);
								}
							}
							shutupHandlerFrag.dismiss();
						}
					});
				}
			}
		} else if (type == REPORT) {
			// The last report reason is ignored. Any other reason is sent as pos + 1, so the first
			// reason (pos 0) goes out as 1.
			Resources res = getResources();
			String[] days = res.getStringArray(R.array.blog_user_report);
			if (pos != days.length - 1) {
				if (!Util.isConnect(BlogsActivity.this)) {
					showToast(R.string.blog_report_net_error);
				} else {
					if (isManger) {
						if (isBloger) {
							mBlogManageHandler.reportAdsHandler(modelId, 1, topicId, "", pos + 1, usersId);
						} else {
							mBlogManageHandler.reportAdsHandler(modelId, 2, topicId, replyId, pos + 1, usersId);
						}
						isManger = false;
					} else {
						if (isBloger) {
							mBlogManageHandler.reportAdsHandler(modelId, 1, topicId, "", pos + 1, usersId);
						} else {
							mBlogManageHandler.reportAdsHandler(modelId, 2, topicId, replyId, pos + 1, usersId);
						}
					}
				}
			}
		} else if (type == MANAGERREPORT) {
			// Reporting menu read from blog_manager_report: 0 block, 1 delete, 2 mute (opens the
			// length dialog), 3 invalid post when isReportStatus is nonzero. The last entry is
			// ignored. Block and delete pass isManger as their first argument.
			Resources res = getResources();
			String[] days = res.getStringArray(R.array.blog_manager_report);
			if (pos != days.length - 1) {
				if (pos == 0) {// 屏蔽该贴
					if (isBloger) {
						mBlogManageHandler.blockHandler(isManger, modelId, 1, topicId, "");
					} else {
						mBlogManageHandler.blockHandler(isManger, modelId, 2, topicId, replyId);
					}
				} else if (pos == 1) {// 删除该贴
					if (isBloger) {
						mBlogManageHandler.deleteHandler(isManger, modelId, 1, topicId, "", -1);
					} else {
						mBlogManageHandler.deleteHandler(isManger, modelId, 2, topicId, replyId, clickPos);
					}
				} else if (pos == 2) {// 禁言
					BlogReportDialogFragment1 fragment1 = BlogReportDialogFragment1.newInstance(R.string.error_recovery_dialot_title, R.array.shutup_manage, BlogsActivity.this, SHUTUP, false);
					FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
					fragment1.show(ft2, activityTag);
				} else if (pos == 3) {// 管理无效贴
					if (0 != isReportStatus) {
						if (isBloger) {
							mBlogManageHandler.manageInvalidHandler(true, modelId, 1, topicId, "");
						} else {
							mBlogManageHandler.manageInvalidHandler(true, modelId, 2, topicId, replyId);
						}
					}
				}
			}
		} else if (type == HANDLEBOLG1) {
			switch (pos) {
			case 0:
				if (circleList.size() > 0) {
					BlogReportDialogFragment1 fragment = BlogReportDialogFragment1.newInstance(R.string.error_recovery_dialot_title, circleList, BlogsActivity.this, MOVEBLOG);
					FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
					fragment.show(ft1, activityTag);
				}
				break;
			case 1:
				if (isGood) {
					titleInteger = R.string.blog_cancle_setessen_title;
					rightStr = R.string.circle_manage_report_setess_cancle;
				} else {
					titleInteger = R.string.blog_setessen_title;
					rightStr = R.string.circle_manage_report_setess;
				}
				final ConfirmDialogFragment essenceHandlerFrag = new ConfirmDialogFragment(BlogsActivity.this, titleInteger, rightStr, R.string.cancel, true);
				FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
				essenceHandlerFrag.show(ft1, activityTag);
				essenceHandlerFrag.SetOnclick(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!isGood) {// 设置精华
							mBlogManageHandler.essenceHandler(false, true, modelId, topicId);
						} else {
							mBlogManageHandler.essenceHandler(false, false, modelId, topicId);
						}
						essenceHandlerFrag.dismiss();
					}
				});
				break;
			case 2:// 屏蔽该贴
				// 调用接口
				titleInteger = R.string.blog_block_title;
				rightStr = R.string.circle_manage_report_setsheild;
				final ConfirmDialogFragment mBlogManageHandlerFrag = new ConfirmDialogFragment(BlogsActivity.this, titleInteger, rightStr, R.string.cancel, true);
				FragmentTransaction ftmBlogManageHandlerFrag = getSupportFragmentManager().beginTransaction();
				mBlogManageHandlerFrag.show(ftmBlogManageHandlerFrag, activityTag);
				mBlogManageHandlerFrag.SetOnclick(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (isBloger) {
							mBlogManageHandler.blockHandler(false, modelId, 1, topicId, "");
						} else {
							mBlogManageHandler.blockHandler(false, modelId, 2, topicId, replyId);
						}
						mBlogManageHandlerFrag.dismiss();
					}
				});
				break;
			case 3:// 删除该贴
				// 调用接口
				titleInteger = R.string.blog_delete_title;
				// This local rightStr shadows the field, so the field keeps the value set by an
				// earlier branch.
				int rightStr = R.string.circle_manage_report_delete;
				final ConfirmDialogFragment deleteHandlerFrag = new ConfirmDialogFragment(BlogsActivity.this, titleInteger, rightStr, R.string.cancel, true);
				FragmentTransaction ftmdeleteHandlerFrag = getSupportFragmentManager().beginTransaction();
				deleteHandlerFrag.show(ftmdeleteHandlerFrag, activityTag);
				deleteHandlerFrag.SetOnclick(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (isBloger) {
							mBlogManageHandler.deleteHandler(false, modelId, 1, topicId, "", -1);
						} else {
							mBlogManageHandler.deleteHandler(false, modelId, 2, topicId, replyId, clickPos);
							isBloger = true;
						}
						deleteHandlerFrag.dismiss();
					}
				});
				break;
			case 4:// 禁言
				BlogReportDialogFragment1 fragment2 = BlogReportDialogFragment1.newInstance(R.string.error_recovery_dialot_title, R.array.shutup_manage, BlogsActivity.this, SHUTUP, false);
				FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
				fragment2.show(ft2, activityTag);
				break;
			case 5:// 管理无效贴
				if (!Util.isConnect(BlogsActivity.this)) {
					showToast(R.string.blog_report_net_error1);
				} else {
					if (0 != isReportStatus) {
						if (isBloger) {
							mBlogManageHandler.manageInvalidHandler(false, modelId, 1, topicId, "");
						} else {
							mBlogManageHandler.manageInvalidHandler(false, modelId, 2, topicId, "");
							isBloger = true;
						}
					}
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Called by the tab with the post's state. Top is on for 1, essence is on for 2 and report is
	 * on for 1. The manage button shows for every role except 3.
	 */
	@Override
	public void setArgs(int isSetTop, int isSetGood, int isREReport, int role) {
		if (isSetTop == 1) {
			isTop = true;
		} else {
			isTop = false;
		}
		if (isSetGood == 2) {
			isGood = true;
		} else {
			isGood = false;
		}
		if (isREReport == 1) {
			isReport = true;
		} else {
			isReport = false;
		}
		this.role = role;
		if (role != 3) {
			reportManger.setVisibility(View.VISIBLE);
		} else {
			reportManger.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Takes the results of the camera, the picker, the preview and the request 1001. The first
	 * three set or clear the attachment. The last reloads the visible tab and passes result 1 up
	 * to the caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 拍照
		if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
			if (resultCode == RESULT_OK) {
				// A camera result is used only when RESULT_OK arrives and the temp file from
				// takePhoto exists as a file.
				if (cameraTempFile == null || !cameraTempFile.isFile()) {
					return;
				}
				setImageBitmap(new PhotoBean(cameraTempFile.getAbsolutePath(), Enums.Type.Local));
			}
		} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO && null != intent) {
			// The picker sends back a file path in the "LocalPhoto" extra. Its result code is not
			// checked.
			setImageBitmap(new PhotoBean(intent.getStringExtra("LocalPhoto"), Enums.Type.Local));
		}else if(requestCode == REQUST_CODE){//图片预览页
			// The preview returns the photos that remain. An empty or missing list means the photo
			// was removed, so the stored path and the attachment are both cleared.
			List<PhotoBean> images = (List<PhotoBean>) intent.getSerializableExtra("PhotoBean");
			if(images == null || images.size() ==0){
				spUtil.setCameraImgListPublish("");
				setImageBitmap(null);
			}
		}
		// Only tabs that exist and are not hidden are told. In practice that is the single tab on
		// screen.
		if (requestCode == 1001 && resultCode == 1) {
			if (null != mBlogsInfoFragment && !mBlogsInfoFragment.isHidden()) {
				mBlogsInfoFragment.onActivityResult();
			}
			if (null != mBlogsOwnerFragment && !mBlogsOwnerFragment.isHidden()) {
				mBlogsOwnerFragment.onActivityResult();
			}
			if (null != mBlogsImagesFragment && !mBlogsImagesFragment.isHidden()) {
				mBlogsImagesFragment.onActivityResult();
			}
			setResult(1);
		}

	}

	private void setImageBitmap(PhotoBean photoBean) {
		this.photoBean = photoBean;
		if (photoBean == null) {
			input_v_central.setImageResource(R.drawable.circle_input_camre);
			input_v_central.setTag("0");
		} else {
			ImageLoader.getInstance().displayImage("file://" + photoBean.getUri(), input_v_central, ImageLoaderCfg.getCircleDetailOptions());
			input_v_central.setTag("1");
		}
	}

	/**
	 * Creates the camera output file and asks a camera app to write into it, so onActivityResult
	 * can read it back from cameraTempFile.
	 */
	@SuppressLint("SimpleDateFormat")
	private void takePhoto() {
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		File dirFile = new File(cameraTempPathDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// The name is 14 digits from the yyyyMMddHHmmss pattern plus ".jpg". A failed
		// createNewFile is only printed, and the camera is still launched.
		cameraTempFile = new File(cameraTempPathDir + timeStamp + ".jpg");
		if (!cameraTempFile.exists()) {
			try {
				cameraTempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri outputFileUri = Uri.fromFile(cameraTempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		intent.putExtra("orientation", 0);
		startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
	}

	/**
	 * Opens the in-app local photo picker, whose path comes back as SELECT_PIC_BY_PICK_PHOTO.
	 */
	private void pickPhoto() {
		Intent intent = new Intent();
		intent.setClass(this, SelectLocalPhotoActivity.class);
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInputFromWindow() {
		// Hides the keyboard only when the input method manager reports it is active, using the
		// text field's window token.
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(inputEtInput.getWindowToken(), 2);
		}
	}

	/**
	 * 显示软键盘
	 */
	private void showSoftInputFromWindow() {
		if (imm != null) {
			// The field must have focus for showSoftInput to bring up the keyboard for it.
			inputEtInput.requestFocus();
			imm.showSoftInput(inputEtInput, 0);
		}
	}

	/**
	 * Dismisses a dialog only if it exists and is showing, so calling it twice is harmless.
	 */
	private void himDialog(Dialog dlog) {
		if (dlog != null && dlog.isShowing()) {
			dlog.dismiss();
		}
	}

	/**
	 * Called by a tab when a post or reply is pressed. It stores the target and the permissions
	 * that chooseEvent uses for the next menu action.
	 */
	@Override
	public void setsetBlogerInfo(boolean isBloger, boolean isManger, String userId, String replyId, int pos, int isReportStatus) {
		this.isBloger = isBloger;
		this.isManger = isManger;
		this.usersId = userId;
		this.replyId = replyId;
		this.clickPos = pos;
		this.isReportStatus = isReportStatus;
	}

	@Override
	public void setBlogerID(int blogerId) {
		this.blogerId = blogerId;
	}

	/**
	 * Posts the user id, when a user is known, to the circle list URL and keeps the handle so
	 * onDestroy can cancel the request.
	 */
	public void getSchoolMateCircleHandler() {
		RequestParams params = new RequestParams();
		if(null != mUser){
			params.addBodyParameter("mfgId", mUser.userId);
		}
		getSchoolMateCircleHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,UrlConfig.SCHOOL_MATE_CIRCLE_LIST, params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonobj = new JSONObject(result);
							String status = jsonobj.getString("status");
							// Only the status "11-001" is read. Circles are appended to
							// circleList, which the caller has just emptied, followed by the 取消
							// entry. The raw array text is cached so getList can skip the request
							// next time.
							if ("11-001".equals(status)) {
								String jsonresult = jsonobj.getJSONObject("result").getString("circleList");
								JSONArray array = new JSONArray(jsonresult);
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									Circle circle = new Circle();
									circle.modelId = object.optInt("modelId");
									circle.name = object.optString("name");
									circleList.add(circle);
								}
								Circle cile = new Circle();
								cile.name = "取消";
								circleList.add(cile);
								SharePreferenceUtil spUtil = new SharePreferenceUtil(getApplicationContext());
								spUtil.setCircleLists(jsonresult);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A failed request leaves circleList empty and nothing cached, so the move
					// option shows no list and the next getList tries again.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Keeps the tab's reply list only for the size check after a successful send. The content bean
	 * is not used.
	 */
	@Override
	public void setBlogeContent(BlogContentInfoBean blogContentInfoBea, List<BlogReplyBean> blogReplyBeanList) {
		this.blogReplyBeanList = blogReplyBeanList;

	}

	/**
	 * Stores the camera file path so a screen recreated while the camera was open can restore the
	 * photo through getImageJson.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraTempFile != null && cameraTempFile.exists()) {
			saveImageUri(cameraTempFile.getAbsolutePath());
		}
	}

	/**
	 * Empty paths are not written, so an earlier stored path is kept.
	 */
	private void saveImageUri(String images) {
		if (!TextUtils.isEmpty(images)) {
			spUtil.setCameraImgListPublish(images);
		}
	}

	/**
	 * Returns a local PhotoBean for the stored camera path when that file can be opened and its
	 * first line is not blank. Otherwise it returns null. Read errors are printed, and both
	 * readers are closed in finally.
	 */
	private PhotoBean getImageJson() {
		PhotoBean bean = null;
		String value = spUtil.getCameraImgListPublish();
		if (!TextUtils.isEmpty(value)) {
			FileReader fileReader = null;
			BufferedReader bufferd = null;
			try {
				fileReader = new FileReader(value);
				bufferd = new BufferedReader(fileReader);
				String firstLine = bufferd.readLine();
				// The stored path is cleared only when a photo is returned. A missing or blank
				// file leaves it in place.
				if (firstLine != null && firstLine.trim().length() > 0) {
					spUtil.setCameraImgListPublish("");
					bean = new PhotoBean(value, Enums.Type.Local);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bufferd != null) {
						bufferd.close();
					}
					if (fileReader != null) {
						fileReader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bean;
	}

	/**
	 * Clears the stored camera path on every exit, so a later visit does not restore an old photo.
	 */
	@Override
	public void finish() {
		spUtil.setCameraImgListPublish("");
		super.finish();
	}

	/**
	 * Event bus delivery on the main thread. "BLOGS_ACTIVITY" carries a MessageWithBlogInfo whose
	 * role sets the target and permission flags, and "BLOGS_ACTIVITY_NETERROR" only shows a toast.
	 */
	public void onEventMainThread(BaseMessage message) {
		if (message.getMsgId().equals("BLOGS_ACTIVITY")) {
			BlogContentInfoBean blogContentInfoBean = ((MessageWithBlogInfo) message).getBlogContentInfoBean();
			// Roles 1 and 2 both target the main post and copy the report flag. Only role 1 also
			// sets isManger.
			if (blogContentInfoBean.P_UserRole == 1) {// 管理员
				isBloger = true;
				isManger = true;
				topicId = blogContentInfoBean.P_TopicUserId + "";
				if (blogContentInfoBean.P_IsReport == 1) {// 是否是举报贴
					isReport = true;
				} else {
					isReport = false;
				}
			} else if (blogContentInfoBean.P_UserRole == 2) {// 贴主
				isBloger = true;
				isManger = false;
				topicId = blogContentInfoBean.P_TopicUserId + "";
				if (blogContentInfoBean.P_IsReport == 1) {// 是否是举报贴
					isReport = true;
				} else {
					isReport = false;
				}
			} else {
				// Any other role targets a reply without manager rights and clears replyID.
				// topicId is set from the same field in all three cases.
				isBloger = false;
				isManger = false;
				topicId = blogContentInfoBean.P_TopicUserId + "";
				replyID = "";
			}
		} else if (message.getMsgId().equals("BLOGS_ACTIVITY_NETERROR")) {// 网络连接错误
			CustomToast.showToast(getApplicationContext(), R.string.check_connection, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 动画播放结束后，隐藏视图
	 * 
	 * @param view
	 * @param duration
	 */
	private void setHideAnimation(final View parentView, final View view, int duration) {
		// Null views or a negative duration make this a no-op.
		if (null == parentView || null == view || duration < 0) {
			return;
		}

		// Slides the parent down by the hidden view's height. The view is made GONE by the delayed
		// task when the time is up, not by an animation listener.
		final TranslateAnimation mTranAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, view.getHeight());
		mTranAnimation.setDuration(duration);

		// After the same duration (150 ms from the content-area handler) the view is hidden and
		// the animation cancelled so the parent stops in place.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
				mTranAnimation.cancel();
			}
		}, duration);

		parentView.startAnimation(mTranAnimation);
	}

	/**
	 * Lets a tab push a corrected modelId back into this activity. Each tab gets one in
	 * changeToFrag.
	 */
	public static interface UpdateModelIdListener {
		void setModelId(int modelId);
	}

	/**
	 * Public setter for the same field the listeners update, so later manage calls use the new
	 * value.
	 */
	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	/**
	 * The default back handling is followed by finish, which clears the stored camera path.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
}
