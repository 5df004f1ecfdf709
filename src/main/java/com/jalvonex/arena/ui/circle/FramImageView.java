/*
 * A FrameLayout that inflates an image view with a progress bar over it, sizes the image from a
 * "_WxH.jpg" suffix in its URL, and loads it through Universal Image Loader while showing download
 * progress. Each constructor runs init, which reads the screen width and derives currentWid from
 * it. initView must be called before updateImage, because updateImage reads imgUrl and
 * sharePreferenceUtil. The image view's tag stores the last fully loaded URI, which lets
 * updateImage skip a repeat load and is what getImgUrl returns.
 */
package com.jalvonex.arena.ui.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalvonex.arena.MainApplication;
import com.jalvonex.arena.R;
import com.jalvonex.arena.ui.circle.fragment.IBlogActivityFromFrag;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.jalvonex.arena.utils.SharePreferenceUtil;
import com.jalvonex.arena.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class FramImageView extends FrameLayout {

	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private int screenWidth;
	private int  currentWid;
	private String imgUrl;
	private SharePreferenceUtil sharePreferenceUtil;

	public FramImageView(Context context) {
		super(context);
		init();
	}

	public FramImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FramImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	protected IBlogActivityFromFrag mIBlogActivityToFrag;
	public void setInteData(IBlogActivityFromFrag blogActivityToFrag) {
		mIBlogActivityToFrag = blogActivityToFrag;
	}
	
	public void init() {
		screenWidth = MainApplication.getInstance().getScreenSize().screenWidth;
		currentWid = CalculateImageSize.initImageWidthBig(screenWidth);
		inflate(getContext(), R.layout.fram_imageview, this);
		mImageView = (ImageView)findViewById(R.id.frame_img);
		mProgressBar = (ProgressBar)findViewById(R.id.frame_pro);
	}
	
	public void initView(SharePreferenceUtil sharePreferenceUtil,String imgUrl) {
		this.imgUrl = imgUrl;
		this.sharePreferenceUtil = sharePreferenceUtil;
		// Resizing happens under the same condition that later lets updateImage pass the real
		// address, so space is reserved only when the image will actually be fetched.
		if(MainApplication.getInstance().wifihasnotifynetwork || !sharePreferenceUtil.getIsWifiLoadImage()) {
			setViewParams(imgUrl,currentWid,screenWidth);
		}
		updateImage();
	}
	
	public void updateImage() {
		String iconUrl = StringUtil.replaceSpace(CalculateImageSize.getImageUrlBig(imgUrl));
		// The tag is set only in onLoadingComplete, so a URL that already finished loading is
		// skipped, while one that failed or is still pending is requested again.
		if(!StringUtil.isEmpty(iconUrl) && !iconUrl.equals(mImageView.getTag())) {
			// With the wifi-only preference on and the network flag off, a null URI is passed
			// instead of the address, so nothing is downloaded.
			ImageLoader.getInstance().displayImage(sharePreferenceUtil.getIsWifiLoadImage() && !MainApplication.getInstance().wifihasnotifynetwork ? null : iconUrl,mImageView,ImageLoaderCfg.getProgressOptions(), 
					new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							mImageView.setImageBitmap(null);
							mProgressBar.setVisibility(View.VISIBLE);
							mProgressBar.setProgress(0);
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							mImageView.setImageResource(R.drawable.circle_default_bg_icon);
							mProgressBar.setVisibility(View.GONE);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							mProgressBar.setVisibility(View.GONE);
							mProgressBar.setProgress(100);
							mImageView.setTag(imageUri);
							mImageView.setImageBitmap(loadedImage);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view,int current, int total) {
							// When total is zero or negative, current is usually at least total,
							// so the bar is hidden rather than dividing by zero. For example,
							// current 512 and total 2048 give a progress of 25.
							if(current>=total){
								mProgressBar.setVisibility(View.GONE);
							} else if(total>0){
								float pointPro = (float) ((current * 100.0) / total) ;
								mProgressBar.setProgress((int) (pointPro));
							}
						}
					});
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}
	
	public void setViewParams(String indexUrl,int currentWid,int screenWidth) {
		//指定图片URL后缀
		String heAndwi = null;
		try {
			// For "pic_640x480.jpg" this yields "640x480". If there is no ".jpg", the end index is
			// -1 and substring throws. The exception is caught, heAndwi stays null, and the
			// 200x150 defaults are used.
			heAndwi = indexUrl.substring(indexUrl.lastIndexOf("_")+1, indexUrl.lastIndexOf(".jpg"));
		}catch (Exception e) {
			e.printStackTrace();
		}
		int widthf = 200, height=150;
		if(!StringUtil.isEmpty(heAndwi)) {
			String[] arr = heAndwi.split("x");
			try {
				widthf = Integer.parseInt(arr[0]);
				height = Integer.parseInt(arr[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		LayoutParams params2 = (LayoutParams) mImageView.getLayoutParams();
		// A zero dimension parsed from the URL falls back to WRAP_CONTENT, which also keeps the
		// division below from dividing by zero.
		if(widthf!=0 && height!=0) {
			// Images wider than currentWid are scaled to the full screen width with the aspect
			// ratio kept. For example, 640x480 on a 1080-wide screen becomes 1080x810. Otherwise
			// the image keeps its own pixel size.
			if(currentWid < widthf) {
				params2.width = screenWidth;
				params2.height = (height*screenWidth)/widthf;
			} else {
				params2.height = height;
				params2.width = widthf;
			}
		} else {
			params2.height = LayoutParams.WRAP_CONTENT;
			params2.width = LayoutParams.WRAP_CONTENT;
		}
		// The progress bar takes the image's width so it spans the reserved area.
		ViewGroup.LayoutParams progparam = mProgressBar.getLayoutParams();
		progparam.width = params2.width;
		
		mImageView.setLayoutParams(params2);
		mProgressBar.setLayoutParams(progparam);
	}
	
	public String getImgUrl() {
		String url =(String) mImageView.getTag();
		// Returns an empty string until an image has finished loading.
		if(url==null) {
			url = "";
		}
		return url;
	}
	
}
