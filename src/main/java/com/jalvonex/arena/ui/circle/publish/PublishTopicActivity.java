/*
 * Lets the user compose and publish a topic made of a title, body text with face icons and a few
 * photos. The images list holds the chosen photos plus one trailing null that stands for the
 * add-photo slot, and MeanDeployLayout draws every slot through the callback set in initData.
 * Photos arrive from the camera (written into a temp directory), from a local picker, or from a
 * photo browser that hands back an edited list. The paths are kept as a JSON array in spUtil, so a
 * recreated screen can rebuild the list in getImageJson. Tapping the title's right image validates
 * the input, then FileToBase64Task encodes the photos off the main thread and posts everything.
 * Along the way, the image's tag blocks a second send until a reply or a rejection resets it.
 */
package com.jalvonex.arena.ui.circle.publish;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.SelectLocalPhotoActivity;
import com.jalvonex.arena.ui.circle.bean.PhotoBean;
import com.jalvonex.arena.ui.circle.publish.callback.OnFaceIconClickListener;
import com.jalvonex.arena.ui.circle.publish.event.Enums;
import com.jalvonex.arena.ui.circle.publish.util.BitmapUtil;
import com.jalvonex.arena.ui.circle.publish.util.FaceUtil;
import com.jalvonex.arena.ui.circle.publish.util.MemoryInfoUtil;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputEditText;
import com.jalvonex.arena.ui.circle.publish.view.FaceInputEditText.KeyImeChange;
import com.jalvonex.arena.ui.circle.publish.view.FacePanelQQ;
import com.jalvonex.arena.ui.circle.publish.view.MeanDeployLayout;
import com.jalvonex.arena.ui.circle.publish.view.MeanDeployLayout.OncallbackData;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.StringUtil;
import com.jalvonex.arena.utils.UIHelpUtil;
import com.jalvonex.arena.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;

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
 * 发表圈
 * 
 */
public class PublishTopicActivity extends ActivitySupport implements
		OnClickListener {
	/**
	 * Request code for the photo browser opened by PhotoClick; its result carries the whole edited
	 * PhotoBean list, which replaces images.
	 */
	private static final int REQUST_CODE = 2003;
	private TitleView titleView;
	private View backDialogLayout, photoDialogLayout;
	private Button take, pick, cancle;
	private ImageView rightImage;
	private EditText title;
	private FaceInputEditText content;
	private View inputView, inputHide;
	private LinearLayout chatDataLayout;
	private FacePanelQQ facePanelQQ;
	private View input_layout;
	/** 加载列表 **/
	private MeanDeployLayout meanDeployLayout;
	/**
	 * Real photos in order, followed by exactly one null sentinel for the add slot; the upload
	 * task and finish() both count on the sentinel being last, treating size - 1 as the photo
	 * count.
	 */
	private List<PhotoBean> images;
	private InputMethodManager imm;
	/**
	 * Largest bottom of chatDataLayout seen so far, used by inputLayoutIsShow as the layout height
	 * with no keyboard open; the local variable there shadows it.
	 */
	private int parentBottom;
	private Button btGiveUp, btContinue;
	/**
	 * Number of slot indices the slot callback configures; init lowers it to 1 below API level
	 * ADK_VERSION.
	 */
	private static int IAMGE_COUNT = 3;
	private final int ADK_VERSION = 11;
	private String modelId;
	private String action_position;

	/* 网络请求 */
	private HttpHandler mHttpHandler;
	/* 图片路径 */
	private String cameraTempPathDir = null;
	/**
	 * File handed to the camera as its output target; takePhoto sets it, and onActivityResult and
	 * onSaveInstanceState read it.
	 */
	private File cameraTempFile = null;
	private Dialog dlgBack;
	private Dialog dlgPhoto;
	private static final int SELECT_PIC_BY_TACK_PHOTO = 2001;// 相机
	private static final int SELECT_PIC_BY_PICK_PHOTO = 2002;// 相册
	/**
	 * True after the body text is touched, false after the title is touched; inputLayoutIsShow
	 * only toggles the input bar while it is true.
	 */
	private boolean switchFocusState = true;
	private boolean sendState;

	/** 回退按钮 **/
	private View.OnClickListener goBackEvent = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
	private View.OnClickListener sendEvent = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.circle_publish_topic_activity);
		// Order matters: init reads the intent and slot limit, initData needs the views found by
		// initWidget, and the listeners in initListener show dlgPhoto, which initData creates.
		init();
		initWidget();
		initData();
		initListener();
	}

	private void init() {
		// The SDK string is parsed as an int, so below API 11 only slot 0 is configured.
		if (Integer.parseInt(Build.VERSION.SDK) < ADK_VERSION) {
			IAMGE_COUNT = 1;
		}
		if (getIntent() != null) {
			modelId = getIntent().getStringExtra("MODEL_ID");
			action_position = getIntent().getStringExtra("action_position");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleRightImage(R.string.circle_publish_title_name,
				R.drawable.circle_public_send_selector);
		titleView.initTitleClick(goBackEvent, null);
		rightImage = titleView.getImageview();

		title = (EditText) findViewById(R.id.publish_title);
		content = (FaceInputEditText) findViewById(R.id.publish_content);
		/** 切换输入面板 **/
		inputView = findViewById(R.id.input_v_left);
		/** 隐藏输入面板 **/
		inputHide = findViewById(R.id.input_v_right);
		/** 输入面板 **/
		facePanelQQ = (FacePanelQQ) findViewById(R.id.face_panel_qq);
		chatDataLayout = (LinearLayout) findViewById(R.id.chat_data_layout);
		// 图片选择控件
		meanDeployLayout = (MeanDeployLayout) findViewById(R.id.view_maymeanDeployLayout);
		input_layout = findViewById(R.id.input_layout);
		/** 调用布局 **/
		backDialogLayout = LayoutInflater.from(this).inflate(
				R.layout.circle_publish_dialog, null);
		photoDialogLayout = LayoutInflater.from(this).inflate(
				R.layout.select_pic_layout, null);
		take = (Button) photoDialogLayout.findViewById(R.id.btn_take_photo);
		pick = (Button) photoDialogLayout.findViewById(R.id.btn_pick_photo);
		cancle = (Button) photoDialogLayout.findViewById(R.id.btn_cancel);

		btGiveUp = (Button) backDialogLayout.findViewById(R.id.bt_give_up);
		btContinue = (Button) backDialogLayout.findViewById(R.id.bt_continue);

		rightImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tag "1" means a send is already under way, so another tap only shows a toast;
				// every rejection in sendPublish and most reply paths set it back to "0".
				if (((String) rightImage.getTag()).equals("1")) {
					Toast.makeText(
							PublishTopicActivity.this,
							getResources().getString(
									R.string.circle_publish_body_time),
							Toast.LENGTH_SHORT).show();
				} else {
					rightImage.setTag("1");
					setUserActionButton("40", action_position, "");
					sendPublish(MainApplication.getInstance().getUser_2()
							.getUserId(), modelId, title.getText().toString(),
							content.getText().toString(), images);
				}

			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		inputLayoutIsShow();
		// deleteFiles compares this directory with getParent() + "/", and takePhoto appends the
		// file name directly, so the stored path is expected to end with a slash.
		cameraTempPathDir = spUtil.getCameraTempPath();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		facePanelQQ.setFacePaneData(null, FaceUtil.getFaceQQIconStrings());
		// Tag "0" means the next tap on inputView opens the face panel; "1" means it brings the
		// keyboard back.
		inputView.setTag("0");
		meanDeployLayout
				.setOncallbackData(new OncallbackData<PhotoBean>() {

					@Override
					public void back(ImageView iv, PhotoBean t, int index,
							int size) {
						// With IAMGE_COUNT 3 and a list of three photos plus the null, the
						// sentinel sits at index 3 and is never configured, so no add button
						// appears once the limit is reached.
						if (index < IAMGE_COUNT) {
							// The last slot is the null sentinel and becomes the add button; a
							// different icon is used when it is the only slot (no photos yet).
							if (index == size - 1) {
								if (index == 0) {
									iv.setBackgroundResource(R.drawable.add_photo);
								} else {
									iv.setBackgroundResource(R.drawable.circle_publish_add_photo);
								}
								iv.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// 检测上传图片所占内存是否超出限制
										if (MemoryInfoUtil
												.isOutMemory(
														PublishTopicActivity.this,
														1125)) {
											CustomToast
													.showToast(
															PublishTopicActivity.this,
															getResources()
																	.getString(
																			R.string.circle_publish_title_memory_out),
															Toast.LENGTH_SHORT);
											return;
										}
										// Hides the keyboard and input bar so they don't stay on
										// screen under the bottom dialog.
										if (input_layout.isShown()) {
											hideSoftInputFromWindow();
											input_layout.setVisibility(View.GONE);
										}
										dlgPhoto.show();
									}
								});
							} else {
								ImageLoader
										.getInstance()
										.displayImage(
												"file://" + t.getUri(),
												iv,
												ImageLoaderCfg
														.getCircleDetailOptions());
								// PhotoClick receives the live images list, not a copy, so its
								// edits change this activity's list.
								iv.setOnClickListener(new PhotoClick(index,
										images));
							}
						}

					}
				});
		// Restores paths saved before a recreation, then appends the sentinel so the add slot is
		// always last.
		images = getImageJson();
		images.add(null);
		meanDeployLayout.setListData(images);
		// Both dialogs must exist before the add slot or the back path can call show() on them.
		dlgBack = UIHelpUtil.initBottomDialog(this, backDialogLayout);
		dlgPhoto = UIHelpUtil.initBottomDialog(this, photoDialogLayout);
		rightImage.setTag("0");
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		inputView.setOnClickListener(this);
		inputHide.setOnClickListener(this);
		chatDataLayout.setOnClickListener(this);

		take.setOnClickListener(this);
		pick.setOnClickListener(this);
		cancle.setOnClickListener(this);
		btGiveUp.setOnClickListener(this);
		btContinue.setOnClickListener(this);

		facePanelQQ.setOnFaceIconClickListener(new OnFaceIconClickListener() {
			@Override
			public void onFaceIconClick(String faceIconString) {
				content.addTextContent(faceIconString);
			}

			@Override
			public void onFaceIconDelete() {
				FaceUtil.deleteEditTextContent(content);
			}
		});
		// 编辑框获得焦点
		content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					switchFocusState = true;
					// 显示软键盘
					showSoftInputFromWindow();
					inputView.setBackgroundResource(R.drawable.circle_input_qq);
					// If the face panel was open, the tag goes back to "0" so the next toggle
					// opens the panel again.
					if (facePanelQQ.isShown()) {
						inputView.setTag("0");
					}
					// 聊天底部表情切换按钮状态
					if (!input_layout.isShown()) {
						input_layout.setVisibility(View.VISIBLE);
					}
					facePanelQQ.setVisibility(View.GONE);
					break;
				}
				return false;
			}
		});

		// 绑定软件盘监听事件
		content.setKeyImeChangeListener(new KeyImeChange() {
			@Override
			public boolean onKeyIme(int keyCode, KeyEvent event) {
				boolean isBack = false;
				// Back while the input bar is visible is consumed and only closes keyboard and
				// bar; otherwise false lets Back reach the activity and its finish().
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& input_layout.isShown()) {
					// 隐藏软键盘和得到焦点的输入框。
					hideSoftInputFromWindow();
					input_layout.setVisibility(View.GONE);
					isBack = true;
				}
				return isBack;
			}
		});
		title.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the title stops inputLayoutIsShow from toggling the bar and hides it,
				// since face input only targets the body.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					switchFocusState = false;
					input_layout.setVisibility(View.GONE);
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == chatDataLayout) {
			hideSoftInputFromWindow();
			input_layout.setVisibility(View.GONE);
		} else if (v == inputHide) {
			hideSoftInputFromWindow();
			input_layout.setVisibility(View.GONE);
		} else if (v == inputView) {
			// Toggles between the face panel and the soft keyboard, swapping the button icon to
			// show the other choice.
			if (inputView.getTag().toString().equals("0")) {
				inputView.setTag("1");
				// 隐藏软键盘
				hideSoftInputFromWindow();
				facePanelQQ.setVisibility(View.VISIBLE);
				inputView
						.setBackgroundResource(R.drawable.circle_input_keyboard);
			} else {
				inputView.setTag("0");
				// 显示软键盘
				showSoftInputFromWindow();
				facePanelQQ.setVisibility(View.GONE);
				inputView.setBackgroundResource(R.drawable.circle_input_qq);
			}
		} else if (v == take) {// 拍照提交
			// When the inherited storage check fails, a toast is shown instead of opening the
			// camera.
			if (checkStoragePathAndSetBaseApp()) {
				takePhoto();
			} else {
				CustomToast.showToast(this,
						getString(R.string.circle_publish_take_photo_sdcard),
						Toast.LENGTH_LONG);
			}
			// The dialog is dismissed whatever the outcome above.
			himDialog(dlgPhoto);
		} else if (v == pick) {// 从图库提交
			pickPhoto();
			himDialog(dlgPhoto);
		} else if (v == cancle) {
			himDialog(dlgPhoto);
		} else if (v == btGiveUp) {
			// Giving up closes through resultCode, which calls super.finish and so skips the
			// confirmation check in finish().
			resultCode(2);
		} else if (v == btContinue) {
			himDialog(dlgBack);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Because EXTRA_OUTPUT was set, the photo is read from cameraTempFile rather than from
		// data; the sentinel is removed and appended again so it stays last.
		if (requestCode == SELECT_PIC_BY_TACK_PHOTO && resultCode == RESULT_OK) {
			if (cameraTempFile != null) {
				images.remove(null);
				images.add(new PhotoBean(cameraTempFile.getAbsolutePath(),
						Enums.Type.Local));
				images.add(null);
				meanDeployLayout.updataListData(images);
			}
		} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO && data != null) {
			images.remove(null);
			images.add(new PhotoBean(data.getStringExtra("LocalPhoto"),
					Enums.Type.Local));
			images.add(null);
			meanDeployLayout.updataListData(images);
		} else if (requestCode == REQUST_CODE && data != null) {
			images = (List<PhotoBean>) data
					.getSerializableExtra("PhotoBean");
			saveImageUri(images);
			images.add(null);
			meanDeployLayout.updataListData(images);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves only while a camera file exists, so a recreation that happens while the camera is
		// open can restore both the earlier photos and the pending shot.
		if (cameraTempFile != null && cameraTempFile.exists()) {
			List<PhotoBean> beans = new ArrayList<PhotoBean>(
					images);
			// The sentinel is dropped from the copy because saveImageUri calls getUri on every
			// element.
			beans.remove(null);
			// A camera file that came back already is in images, so it isn't added twice.
			boolean returned = false;
			for (PhotoBean bean : beans) {
				returned |= cameraTempFile.getAbsolutePath().equals(bean.getUri());
			}
			if (!returned) {
				beans.add(new PhotoBean(cameraTempFile.getAbsolutePath(),
						Enums.Type.Local));
			}
			saveImageUri(beans);
		}
	}

	// 关闭Actitity
	private void resultCode(int resultCode) {
		// Single exit path: clears the stored path list so the next opening starts empty, then
		// calls super.finish to skip the overridden confirmation.
		hideSoftInputFromWindow();
		setResult(resultCode);
		spUtil.setCameraImgList("");
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (mHttpHandler != null) {

		}
		// Dialogs are dismissed so no dialog window stays attached to a destroyed activity.
		if (dlgBack != null) {
			dlgBack.dismiss();
			dlgBack = null;
		}
		if (dlgPhoto != null) {
			dlgPhoto.dismiss();
			dlgPhoto = null;
		}
		// A screen that is only recreated keeps its camera files for getImageJson to restore.
		if (isFinishing()) {
			deleteFiles(images);
		}
		super.onDestroy();

	}

	@Override
	public void finish() {
		// Asks for confirmation when there is at least one photo (size > 1 because of the
		// sentinel) or any title or body text; for example images = [null] with both fields empty
		// closes at once with result 2.
		if ((!sendState && images != null && images.size() > 1)
				|| !TextUtils.isEmpty(title.getText().toString())
				|| !TextUtils.isEmpty(content.getText().toString())) {
			dlgBack.show();
		} else {
			resultCode(2);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInputFromWindow() {
		// Hides the keyboard by the body field's window token; it works whichever field has focus,
		// since both share the window.
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(content.getWindowToken(), 2);

		}
	}

	/**
	 * 显示软键盘
	 */
	private void showSoftInputFromWindow() {
		if (imm != null) {
			// Focus is requested first so that showSoftInput targets the body field.
			content.requestFocus();
			imm.showSoftInput(content, 0);
		}
	}

	/**
	 * Dismisses only a dialog that is non-null and showing, so it is harmless on dialogs already
	 * closed or released.
	 */
	private void himDialog(Dialog dlog) {
		if (dlog != null && dlog.isShowing()) {
			dlog.dismiss();
		}
	}

	@SuppressLint("NewApi")
	private void inputLayoutIsShow() {
		// Keyboard state is inferred from layout changes. For example, with a baseline bottom of
		// 1800 and a bar 120 high, a bottom of 1680 means only the bar takes space, so the bar is
		// hidden; a bottom of 1000 means the keyboard is open, so the bar is shown.
		chatDataLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// 获取当前根视图在屏幕上显示的大小
						int parentBottom = chatDataLayout.getBottom();
						// Bottom is 0 before the first layout pass, and the face panel being
						// visible also changes the height, so both cases are ignored.
						if (parentBottom != 0 && facePanelQQ != null) {
							if (!facePanelQQ.isShown()
									&& switchFocusState) {
								// Keeping the maximum makes the baseline the tallest layout seen,
								// that is, the one with nothing covering it.
								PublishTopicActivity.this.parentBottom = Math
										.max(PublishTopicActivity.this.parentBottom,
												parentBottom);
								if (PublishTopicActivity.this.parentBottom
										- parentBottom == input_layout
										.getMeasuredHeight()) {
									input_layout.setVisibility(View.GONE);
								} else if (PublishTopicActivity.this.parentBottom != parentBottom) {
									// 用这个控制高度大于原来软键盘+输入法件的高度
									if (!input_layout.isShown()) {
										input_layout.setVisibility(View.VISIBLE);
									}
								}
							}
						}

					}
				});
	}

	@SuppressLint("SimpleDateFormat")
	private void takePhoto() {
		// Names the file by the current time to the second, so two shots within one second map to
		// the same file.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		File dirFile = new File(cameraTempPathDir);
		// 文件夹是否已经存在
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		if (dirFile.canRead() && dirFile.canWrite()) {
			cameraTempFile = new File(cameraTempPathDir + timeStamp + ".jpg");
			if (!cameraTempFile.isFile()) {
				try {
					// The file is created empty up front; if the camera is cancelled it stays
					// empty, and getImageJson later drops it because its first line is null.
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
		} else {
			CustomToast
					.showToast(this, getResources().getString(
							R.string.circle_publish_file_no_takephoto),
							Toast.LENGTH_SHORT);
		}
	}

	private void pickPhoto() {
		Intent intent = new Intent();
		intent.setClass(this, SelectLocalPhotoActivity.class);
		// The picked path comes back in the "LocalPhoto" extra, which onActivityResult reads.
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	/**
	 * Restores paths saved by saveImageUri, dropping files that can't be read or whose first line
	 * is empty or missing, then clears the stored list so it is read once.
	 */
	private List<PhotoBean> getImageJson() {
		List<PhotoBean> arr = new ArrayList<PhotoBean>();
		try {
			String value = spUtil.getCameraImgList();
			if (!TextUtils.isEmpty(value)) {
				JSONArray jsarr = new JSONArray(value);
				for (int i = 0; i < jsarr.length(); i++) {
					FileReader fileReader = null;
					BufferedReader bufferd = null;
					try {
						// Each stored path is opened and its first line read only to check that
						// the file exists and is not empty.
						fileReader = new FileReader(jsarr.getString(i));
						bufferd = new BufferedReader(fileReader);
						String firstLine = bufferd.readLine();
						if (firstLine == null
								|| firstLine.trim().length() == 0) {
							continue;
						}
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					} finally {
						if (bufferd != null) {
							bufferd.close();
						}
						if (fileReader != null) {
							fileReader.close();
						}
					}

					PhotoBean bean = new PhotoBean(jsarr.getString(i),
							Enums.Type.Local);
					arr.add(bean);
				}
				// Clears the stored list after a successful read so the same paths are not
				// restored again.
				spUtil.setCameraImgList("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arr;
	}

	private void saveImageUri(List<PhotoBean> images) {
		// Clears first, so a null or empty list leaves nothing stored; callers remove the sentinel
		// beforehand because each element's getUri is called.
		spUtil.setCameraImgList("");
		if (images == null || images.size() == 0) {
			return;
		}
		JSONArray jsonStrs = new JSONArray();
		for (PhotoBean photoBean : images) {
			jsonStrs.put(photoBean.getUri());
		}
		spUtil.setCameraImgList(jsonStrs.toString());
	}

	/**
	 * 发送请求
	 */
	private void sendPublish(String mfgId, String modelId,
			String p_TopicTitle, String p_TopicContent, List<PhotoBean> files) {
		FileToBase64Task sendTask;
		// Each rejection resets the send tag to "0" so the button works again after the toast.
		if (StringUtil.isE(p_TopicTitle) || StringUtil.isE(p_TopicContent)) {
			rightImage.setTag("0");
			Toast.makeText(
					this,
					getResources().getString(
							R.string.circle_publish_body_message_null),
					Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isTotalTrim(p_TopicTitle)
				|| StringUtil.isTotalTrim(p_TopicContent)) {
			rightImage.setTag("0");
			Toast.makeText(
					this,
					getResources().getString(
							R.string.circle_publish_body_message_null_first),
					Toast.LENGTH_SHORT).show();
		} else {
			String s = p_TopicTitle.trim();
			String s1 = p_TopicContent.trim();
			// The 30-character limit is checked on the trimmed title.
			if (s.length() > 30) {
				rightImage.setTag("0");
				Toast.makeText(
						this,
						getResources().getString(
								R.string.circle_publish_body_size_limit),
						Toast.LENGTH_SHORT).show();
			} else {
				if(!TextUtils.isEmpty(s1)){
					// Collapses any run of two or more newlines into exactly two, so "a\n\n\n\nb"
					// becomes "a\n\nb" while a single blank line is kept.
					s1 = s1.replaceAll("\n{2,}", "\n\n");
				}
				// The list is passed with its sentinel; the task skips the last element.
				sendTask = new FileToBase64Task(mfgId, modelId, s, s1, files);
				sendTask.execute("");
			}
		}
	}

	/**
	 * 删除文件
	 */
	private void deleteFiles(final List<PhotoBean> images) {
		if (images == null || images.size() == 0) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (PhotoBean path : images) {
					if (path == null) {
						continue;
					}
					File file = new File(path.getUri());
					String tempDir = file.getParent() + "/";
					// Only files directly inside cameraTempPathDir are deleted; the first path
					// elsewhere, such as a picked gallery photo, ends the loop.
					if (!tempDir.equals(cameraTempPathDir)) {
						return;
					}
					if (file.isFile()) {
						file.delete();
					}
				}
			}
		}).run();

	}

	/**
	 * 图片转为Base64并上传网络
	 */
	private class FileToBase64Task extends AsyncTask<String, String, RequestParams> {
		private final String flag = "android";
		private String mfgId;
		private String modelId;
		private String p_TopicTitle;
		private String p_TopicContent;
		private List<PhotoBean> files;
		/**
		 * Holds the joined Base64 strings during doInBackground and is cleared afterwards.
		 */
		private StringBuffer sBuffer;

		public FileToBase64Task(String mfgId, String modelId,
				String p_TopicTitle, String p_TopicContent,
				List<PhotoBean> files) {
			this.mfgId = mfgId;
			this.modelId = modelId;
			this.p_TopicTitle = p_TopicTitle;
			this.p_TopicContent = p_TopicContent;
			this.files = files;
		}

		@Override
		protected RequestParams doInBackground(String... params) {
			RequestParams rParams = new RequestParams();
			rParams.addBodyParameter("mfgId", mfgId);
			rParams.addBodyParameter("modelId", modelId);
			rParams.addBodyParameter("P_TopicTitle", p_TopicTitle);
			rParams.addBodyParameter("P_TopicContent", p_TopicContent);
			rParams.addBodyParameter("flag", flag);
			sBuffer = new StringBuffer();

			//上传图片，不算最后的添加按钮
			int size = files.size()-1;
			for (int i = 0; i < size; i++) {
				try {
					sBuffer.append(BitmapUtil
							.bitmapCompressionToBase64Encoder(files.get(i).getUri()));
					if (i != size - 1) {
						sBuffer.append("|||");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// With no photos (size 0), the images parameter is not sent at all.
			if(size>0){
				rParams.addBodyParameter("P_TopicImages", sBuffer.toString());
			}
			sBuffer = null;
			return rParams;
		}

		@Override
		protected void onPostExecute(RequestParams result) {
			super.onPostExecute(result);
			// Runs on the main thread; the handler is kept so cancelling the progress dialog can
			// abort the request.
			mHttpHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
					UrlConfig.SEND_PUBLISH, result,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							hideSoftInputFromWindow();
							input_layout.setVisibility(View.GONE);
							String result = responseInfo.result;
							// An empty reply counts as failure and re-enables sending.
							if (TextUtils.isEmpty(result)) {
								CustomToast.showToast(
										PublishTopicActivity.this,
										R.string.circle_publish_title_failure,
										Toast.LENGTH_SHORT);
								rightImage.setTag("0");
								return;
							}
							// If the inherited session check rejects the reply, only the progress
							// dialog is hidden.
							if (!validateSession(result)) {
								hiddenDialog();
								return;
							}

							hiddenDialog();
							hideSoftInputFromWindow();
							// If the reply is not JSON with a "result" field, resultCode stays "1"
							// and the post is reported as failed.
							String resultCode = "1";
							try {
								JSONObject object = new JSONObject(result);
								resultCode = object.getString("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// "0" is success and closes with result 1, "1" is a generic failure,
							// "4" shows the gag message, anything else the illegal-content
							// message.
							if (resultCode.equals("0")) {
								CustomToast.showToast(
										PublishTopicActivity.this,
										getResources()
												.getString(
														R.string.circle_publish_title_success),
										Toast.LENGTH_SHORT);

								// Success closes through resultCode with result 1, which also
								// clears the stored photo paths.
								resultCode(1);
							} else if (resultCode.equals("1")) {
								CustomToast
										.showToast(
												PublishTopicActivity.this,
												getResources()
														.getString(
																R.string.circle_publish_title_failure),
												Toast.LENGTH_SHORT);
								rightImage.setTag("0");
							} else if (resultCode.equals("4")) {
								CustomToast.showToast(
										PublishTopicActivity.this,
										getResources()
												.getString(
														R.string.send_dynamic_message_gag),
										Toast.LENGTH_SHORT);
								rightImage.setTag("0");
							} else {
								CustomToast
										.showToast(
												PublishTopicActivity.this,
												getResources()
														.getString(
																R.string.circle_publish_title_failure_illegal),
												Toast.LENGTH_SHORT);
								rightImage.setTag("0");
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							hideSoftInputFromWindow();
							input_layout.setVisibility(View.GONE);
							// Any transport failure re-enables sending and hides the progress
							// dialog.
							rightImage.setTag("0");
							hiddenDialog();
							CustomToast
									.showToast(
											PublishTopicActivity.this,
											getResources()
													.getString(
															R.string.circle_publish_title_failure),
											Toast.LENGTH_SHORT);
						}
					});

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog appears before encoding starts; cancelling it aborts the HTTP
			// request if one has already been started.
			showDialog(
					getResources().getString(R.string.circle_publish_send_ing),
					PublishTopicActivity.class.getName(),
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							hiddenDialog();
							if (mHttpHandler != null) {
								mHttpHandler.cancel(true);
								mHttpHandler = null;
							}
						}
					});
		
		}

	}

	/**
	 * 点击view事件，跳转到图片浏览
	 */
	private class PhotoClick implements OnClickListener {
		/**
		 * Index of the tapped slot, passed to the browser as its starting page.
		 */
		private int currentPage;
		private List<PhotoBean> photoBeans;

		public PhotoClick(int currentPage, List<PhotoBean> photoBean) {
			this.currentPage = currentPage;
			this.photoBeans = photoBean;
		}

		@Override
		public void onClick(View v) {
			// Drops the sentinel from the shared list before browsing; the REQUST_CODE result
			// replaces the list and appends a new sentinel.
			photoBeans.remove(null);
			UIHelpUtil.goPhotoBrowseActivity(PublishTopicActivity.this,
					photoBeans, currentPage, "", true, true, false, REQUST_CODE);
		}
	}

}
