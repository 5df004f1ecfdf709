/*
 * A TextView used as a download action button whose look follows an integer status. setStatus
 * stores the status as the view's tag and then picks background and text from that tag.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvonex.arena.R;

import java.util.HashMap;

/**
 * 下加载使用
 * 
 */
public class DownloadTextView extends TextView {

	private HashMap<Integer, Boolean> isClickable = new HashMap<Integer, Boolean>();

	public DownloadTextView(Context context) {
		super(context);
	}

	public DownloadTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloadTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	};

	public void setStatus(int status) {
		// The tag is read back as an Integer, so it must hold the status set here.
		this.setTag(status);
		settv_buttonBackground();
	}

	/**
	 * 更新界面
	 */
	private void settv_buttonBackground() {
		int btStatus = (Integer) this.getTag();
		// Status 4 gives the install look, 0 delete and 6 download, while 2 and 7 share the cancel
		// look. Any other status leaves the background and text unchanged.
		switch (btStatus) {

		case 4:
			this.setBackgroundResource(R.drawable.offline_install_corner_bg);
			this.setText(R.string.bt_install);
			break;

		case 0:
			this.setBackgroundResource(R.drawable.offline_delete_corner_bg);
			this.setText(R.string.bt_delete);

			break;
		case 6:
			this.setBackgroundResource(R.drawable.offline_download_corner_bg);
			this.setText(R.string.bt_download);
			break;
		case 2:
			this.setBackgroundResource(R.drawable.offline_cancel_corner_bg);
			this.setText(R.string.cancel);

			break;
		case 7:
			this.setBackgroundResource(R.drawable.offline_cancel_corner_bg);
			this.setText(R.string.cancel);

			break;
		default:
			break;
		}

	}

}
