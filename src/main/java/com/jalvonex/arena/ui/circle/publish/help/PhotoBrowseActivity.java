/*
 * Shows photos full screen. It reads a list of photo beans and display options from the launching
 * Intent, builds one PhotoView per photo, and pages through them with PhotoPagerAdapter and an
 * indicator. Page changes update the title counter and preload a thumbnail and a large version of
 * each network image once. The adapter's BLOGS_LOAD_IMGS messages on EventBus drive a progress
 * bar, a long press offers saving the cached image, and a delete edits the list shared with the
 * adapter. The back button, a tap on a photo and deleting the last photo all leave through finish,
 * which returns the possibly shortened list to the caller.
 */
package com.jalvonex.arena.ui.circle.publish.help;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.msg.BaseMessage;
import com.jalvonex.arena.msg.MessageWithInt;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.circle.BlogReportCopyOrSaveDialog;
import com.jalvonex.arena.ui.circle.CalculateImageSize;
import com.jalvonex.arena.ui.circle.bean.PhotoBean;
import com.jalvonex.arena.ui.circle.publish.adapter.PhotoPagerAdapter;
import com.jalvonex.arena.ui.circle.publish.event.Enums;
import com.jalvonex.arena.ui.circle.publish.view.DetailViewPager;
import com.jalvonex.arena.ui.circle.publish.view.IndicatorLayout;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.utils.FileUtils;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.UIHelpUtil;
import com.jalvonex.arena.view.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoBrowseActivity extends ActivitySupport implements View.OnClickListener {
	
	private TitleView titleView;
	private DetailViewPager vPager;
	private IndicatorLayout indicatorLayout;
	private Dialog dlgDelete;
	private View layoutDelete;
	private Button btDelete;
	private Button btCancle;
	private ProgressBar blog_infoPro;
	/**
	 * Index of the page on screen. It is read from the Intent, updated on each page selection and
	 * used as the index to delete.
	 */
	private int currentPage = 0;
	/**
	 * Shared with the adapter, so its deletions shrink this list too. This is the list that finish
	 * returns.
	 */
	private List<PhotoBean> imagesUri;
	private boolean isFromBlogs = false;
	private String title;
	private boolean isDelete;
	private boolean isIndicator;
	private boolean isTitleBackgroud;
	private PhotoPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_photo_browse_activity);
		
		// Registered before any page loads so that progress messages reach onEventMainThread;
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		
		initWidget();
		initListener();
		initData();
	}
	
	/**
	 * 显示loading View
	 */
	protected void showLoadingView() {
		// The bar is looked up only here, so hideLoadingView does nothing until a show has
		// happened.
		blog_infoPro = (ProgressBar) findViewById(R.id.blog_info);
		blog_infoPro.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏loading View
	 */
	@Override
	protected void hideLoadingView() {
		if (blog_infoPro != null) {
			blog_infoPro.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initWidget() {
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleClick(goBackEvent, deleteEvent);
		vPager = (DetailViewPager) findViewById(R.id.help_photo_browse_viewpager);
		indicatorLayout = (IndicatorLayout) findViewById(R.id.help_photo_browse_indicator);
		
		layoutDelete = LayoutInflater.from(this).inflate(R.layout.circle_publish_delete_dialog, null);
		dlgDelete = UIHelpUtil.initBottomDialog(this, layoutDelete);
		btDelete = (Button) layoutDelete.findViewById(R.id.bt_delete);
		btCancle = (Button) layoutDelete.findViewById(R.id.bt_cancel);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// Unchecked cast. If the extra is missing, the list is null and the pager has zero pages.
		imagesUri = (List<PhotoBean>) intent.getSerializableExtra("PhotoBean");
		currentPage = intent.getIntExtra("CurrentPage", 0);
		isFromBlogs = intent.getBooleanExtra("isFromBlog", false);
		title = intent.getStringExtra("title");
		isDelete = intent.getBooleanExtra("isDeleteState", false);
		isIndicator = intent.getBooleanExtra("isIndicatorState", false);
		isTitleBackgroud = intent.getBooleanExtra("isTitleBackgroud", false);
		titleView.initTitleRightImage(R.string.login, R.drawable.photo_delete);
		// A black title bar hides the right and center title views whatever isDeleteState says.
		if (isTitleBackgroud) {
			titleView.setRightVisibility(View.GONE);
			titleView.setCenterVisibility(View.GONE);
			titleView.setTitleBgColor(android.graphics.Color.BLACK);
		}
		// Outside delete mode, the delete button and the center title are hidden.
		if (!isDelete) {
			titleView.setRightVisibility(View.GONE);
			titleView.setCenterVisibility(View.GONE);
		}
		if (!isIndicator) {
			indicatorLayout.setVisibility(View.GONE);
		}
		
		// Builds one PhotoView per bean up front so the adapter can index views by page position.
		ArrayList<PhotoView> photoViews = new ArrayList<PhotoView>();
		if (imagesUri != null) {
			for (int i = 0; i < imagesUri.size(); i++) {
				PhotoView photoView = new PhotoView(PhotoBrowseActivity.this);
				photoViews.add(photoView);
			}
		}
		
		pagerAdapter = new PhotoPagerAdapter(imagesUri, photoViews);
		pagerAdapter.setOnViewTapListener(onViewTapListener);
		pagerAdapter.setImageOnLongClickListener(new PhotoPagerAdapter.ImageOnLongClickListener() {
			@Override
			public void onLongClick(String url) {
				showSelectDialog(url);
			}
		});
		vPager.setAdapter(pagerAdapter);
		
		indicatorLayout.setmCurrentPage(currentPage);
		indicatorLayout.setmViewPager(vPager);
	}
	
	/**
	 * load缩略图和大图的图片
	 */
	private void loadSmallImage(String url) {
		// Requests both derived URLs with no listener, so nothing is displayed from these loads.
		String url_1 = CalculateImageSize.getImageUrl(url);
		String url_2 = CalculateImageSize.getImageUrlBig(url);
		ImageLoader.getInstance().loadImage(url_1, ImageLoaderCfg.getPropsOptions(), null);
		ImageLoader.getInstance().loadImage(url_2, ImageLoaderCfg.getPropsOptions(), null);
	}
	
	private void initListener() {
		btDelete.setOnClickListener(this);
		btCancle.setOnClickListener(this);
		indicatorLayout.setPageSelectedCallBack(new IndicatorLayout.PageSelectedCallBack() {
			@Override
			public void onPageSelected(int position, int size) {
				currentPage = position;
				// A size of zero skips both the title update and the preload.
				if (size != 0) {
					// For a blog source the center title is cleared. With a title extra it is left
					// alone. Otherwise it shows a counter: position 2 of 5 pages gives "3/5".
					if (isFromBlogs) {
						titleView.setCenterView("");
					} else if (!TextUtils.isEmpty(title)) {
					} else {
						titleView.setCenterView((position + 1) + "/" + size);
					}
					
					if (imagesUri == null || currentPage >= imagesUri.size() || currentPage < 0) { // nothing to do
						return;
					}
					PhotoBean bean = imagesUri.get(currentPage);
					if (bean != null && bean.getUri() != null) {// 预加载缩略图和大图
						// Only network images not yet marked are preloaded, and the bean is then
						// marked so that returning to the page does not request them again.
						if (bean.getType() == Enums.Type.Network && !bean.getIsLoaded()) {
							loadSmallImage(imagesUri.get(currentPage).getUri());
							imagesUri.get(currentPage).setIsLoaded(true);
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		if (v == btDelete) {																						// 删除
			// deletePager also shrinks imagesUri because the list is shared, and setting the
			// adapter again rebuilds the pages. Deleting the only remaining photo leaves size 0,
			// so the browser closes.
			vPager.setAdapter(pagerAdapter.deletePager(currentPage));
			if (imagesUri.size() == 0) {
				finish();
			} else {
				// After a delete the indicator restarts at page 0 rather than at the page next to
				// the deleted one.
				indicatorLayout.setmCurrentPage(0);
				indicatorLayout.notifyDataViewPager(vPager);
				dlgDelete.dismiss();
			}
		} else if (v == btCancle) {
			dlgDelete.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops the EventBus registration made in onCreate and dismisses the delete dialog if it
		// is still showing.
		EventBus.getDefault().unregister(this);
		if (dlgDelete != null) {
			dlgDelete.dismiss();
			dlgDelete = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		// Returns the list, possibly shortened by deletes, with result code 1 under the same extra
		// key used on input.
		intent.putExtra("PhotoBean", (Serializable) imagesUri);
		setResult(1, intent);
		super.finish();
	}
	
	/** 返回 */
	private View.OnClickListener goBackEvent = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		};
	};
	
	/** 删除 */
	private View.OnClickListener deleteEvent = new View.OnClickListener() {
		public void onClick(View v) {
			dlgDelete.show();
		};
	};
	
	/** 点击图片时关闭页面 */
	private PhotoViewAttacher.OnViewTapListener onViewTapListener = new PhotoViewAttacher.OnViewTapListener() {
		
		@Override
		public void onViewTap(View view, float x, float y) {
			// A single tap on a loaded photo closes the browser and returns the list.
			finish();
		}
	};
	
	/**
	 * loading View监听器
	 * 
	 * @param msg
	 */
	public void onEventMainThread(BaseMessage msg) {
		// Only BLOGS_LOAD_IMGS messages are handled, cast to MessageWithInt: 0 shows the progress
		// bar and 1 hides it.
		if (msg.getMsgId().equals("BLOGS_LOAD_IMGS")) {
			int flag = ((MessageWithInt) msg).getInt();
			if (flag == 0) {
				showLoadingView();
			} else if (flag == 1) {
				hideLoadingView();
			}
		}
	}
	
	private void showSelectDialog(final String imageUrl) {
		final BlogReportCopyOrSaveDialog dialog = new BlogReportCopyOrSaveDialog();
		dialog.setCallback(new BlogReportCopyOrSaveDialog.Callback() {
			@Override
			public void report() {
			}
			
			@Override
			public void copy() {
			}
			
			@Override
			public void save() {
				// Only save has an action; report and copy do nothing here.
				saveImage(imageUrl);
			}
		});
		Bundle bundle = new Bundle();
		bundle.putInt("isCopy", 3);
		dialog.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		dialog.show(ft, "select_dialog");
	}
	
	/**
	 * 保存图片
	 * 
	 * @param imageUrl
	 */
	public void saveImage(String imageUrl) {
		// Looks up the file that ImageLoader cached for this exact URL. An image that was never
		// cached there fails with a toast.
		File f = ImageLoader.getInstance().getDiskCache().get(imageUrl);
		if (f == null) {
			CustomToast.showToast(this, "保存失败", 0);
			return;
		}
		// The copy keeps the cache file's name with .jpg appended in the camera path, so a cache
		// file named abc is saved as abc.jpg.
		String oldpath = f.getPath();
		// 文件名
		String fileName = f.getName();
		// 新路径
		String newPath = spUtil.getCameraPath() + fileName + ".jpg";
		// 创建用于保存图片的文件夹
		File file = new File(spUtil.getCameraPath());
		// Creates the folder first so the copy has a destination.
		if (!file.exists()) {
			file.mkdirs();
		}
		// 将缓存文件复制到保存目录下
		try {
			boolean result = FileUtils.copyFile(oldpath, newPath);
			if (result) {
				CustomToast.showToast(MainApplication.getInstance(), "已经保存到相册", 0);
				// 最后通知图库更新
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// The media scanner broadcast makes the copied file appear in the gallery.
				Uri uri = Uri.fromFile(new File(newPath));
				intent.setData(uri);
				sendBroadcast(intent);
			} else {
				CustomToast.showToast(this, "保存失败", 0);
			}
		} catch (IOException e) {
			// An IOException during the copy is only logged, and no toast is shown.
			e.printStackTrace();
		}
	}
	
}
