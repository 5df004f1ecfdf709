package com.jalvonex.arena.ui.circle.publish.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalvonex.arena.msg.MessageWithInt;
import com.jalvonex.arena.ui.circle.bean.PhotoBean;
import com.jalvonex.arena.utils.ImageLoaderCfg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter {
	
	/**
	 * Held by reference, so a removal made by deletePager is also seen by the caller that passed
	 * the list in.
	 */
	private List<PhotoBean> pages;
	/**
	 * Must hold one view for each entry of pages at the same index, since instantiateItem looks up
	 * both lists by position.
	 */
	private ArrayList<PhotoView> photoViews;
	private PhotoViewAttacher.OnViewTapListener onViewTapListener;
	private ImageOnLongClickListener imageOnLongClickListener;
	
	public PhotoPagerAdapter(List<PhotoBean> pages, ArrayList<PhotoView> views) {
		this.pages = pages;
		this.photoViews = views;
	}
	
	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener onViewTapListener) {
		this.onViewTapListener = onViewTapListener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the PhotoView that instantiateItem returned, so this detaches that page's
		// view from the pager.
		container.removeView((View) object);	
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoBean bean = pages.get(position);
		PhotoView photoView = photoViews.get(position);
		
		// Adds the view at wrap-content size, then writes wrap-content again into the layout
		// params that the container assigned.
		container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams params = photoView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		photoView.setLayoutParams(params);
		
		onLoadImgTransaction(photoView, pages.get(position));
		return photoView;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself as the page
		// key.
		return view == object;
	}

	/**
	 * 加载和显示图片
	 * 
	 * @param photoView
	 * @param photoBean
	 */
	private void onLoadImgTransaction(PhotoView photoView, final PhotoBean photoBean) {
		
		// With a null bean or view no load starts; the view is still returned and stays blank.
		if (photoBean == null || photoView == null) { // nothing to do
			return;
		}
		switch (photoBean.getType()) {
			case Network:
			{
				// 告诉父Activity已经开始加载图片了 
				MessageWithInt msgToSend = new MessageWithInt();
				// Flag 0 marks the start of a network load; the activity's event handler shows its
				// progress bar on 0 and hides it on 1.
				msgToSend.setMsgId("BLOGS_LOAD_IMGS");
				msgToSend.setInt(0);
				EventBus.getDefault().post(msgToSend);
				
				ImageLoader.getInstance().displayImage(photoBean.getUri(), photoView, ImageLoaderCfg.getProgressOptions(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// 告诉父Activity已经加载图片失败了 
						MessageWithInt msgToSend = new MessageWithInt();
						// Failure posts the same flag 1 as success, so the progress bar is hidden
						// either way.
						msgToSend.setMsgId("BLOGS_LOAD_IMGS");
						msgToSend.setInt(1);
						EventBus.getDefault().post(msgToSend);
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							((PhotoView) view).setImageBitmap(loadedImage);
						}
						
						// The tap listener is attached only when one was supplied. The long-press
						// handler below is always installed, but it forwards the URI only if a
						// long-press listener is set when the press happens.
						if(onViewTapListener != null) {
							((PhotoView) view).setOnViewTapListener(onViewTapListener);
						}
						
						((PhotoView) view).setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								if(imageOnLongClickListener != null) {
									imageOnLongClickListener.onLongClick(photoBean.getUri());
									
								}
								// Returning true consumes the long press even when no listener is
								// set.
								return true;
							}
						});
						
						// 告诉父Activity已经加载图片完毕了 
						MessageWithInt msgToSend = new MessageWithInt();
						msgToSend.setMsgId("BLOGS_LOAD_IMGS");
						msgToSend.setInt(1);
						EventBus.getDefault().post(msgToSend);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				break;
			}
			case Local:
			{
				ImageLoader.getInstance().displayImage("file://" + photoBean.getUri(), photoView, ImageLoaderCfg.getCircleDetailOptions(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							((PhotoView) view).setImageBitmap(loadedImage);
						}
						
						((PhotoView) view).setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								if(imageOnLongClickListener != null) {
									imageOnLongClickListener.onLongClick(photoBean.getUri());
								}
								return true;
							}
						});
						
						if(onViewTapListener != null) {
							((PhotoView) view).setOnViewTapListener(onViewTapListener);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
				
				break;
			}

			default:
				break;
		}
		
	}
	
	/**
	 * 删除PAGE
	 * 
	 * @param currentPage
	 */
	public PagerAdapter deletePager(int currentPage) {
		
		// Returns null for a null or empty list, and the caller passes that result straight to
		// setAdapter.
		if (pages == null || pages.size() == 0) {
			return null;
		}
		
		this.pages.remove(currentPage);
		// Removes the matching view only for an in-range index, so views stay aligned with pages.
		// The pager must be given the adapter again for the change to show, which the returned
		// this allows.
		if (photoViews != null && currentPage >= 0 && currentPage < this.photoViews.size()) {
			this.photoViews.remove(currentPage);
		}
		
		return this;
	}
	
	/**
	 * PhotoView的长按监听器
	 * @param imageOnLongClickListener
	 */
	public void setImageOnLongClickListener(ImageOnLongClickListener imageOnLongClickListener) {
		this.imageOnLongClickListener = imageOnLongClickListener;
	}

	/**
	 * 回调，用于处理PhotoView的长按事件
	 * 
	 */
	public interface ImageOnLongClickListener {
		/**
		 * Receives the URI of the long-pressed photo as stored in its bean.
		 */
		public void onLongClick(String img_url);
	}
	
}
