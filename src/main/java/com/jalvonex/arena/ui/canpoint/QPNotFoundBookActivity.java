/*
 * Shown when a scanned code leads to no book. The back key and the title back button both open the
 * scan screen again before finishing, so the user goes back to scanning. The title help icon opens
 * the help web screen with the introduction page, isShowIknown=0, and also finishes this screen.
 */
package com.jalvonex.arena.ui.canpoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.jalvonex.arena.R;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.settings.HelpActivity;
import com.jalvonex.arena.view.TitleView;

/**
 *找不到对应的图书
 */
public class QPNotFoundBookActivity extends ActivitySupport {

	private TitleView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qp_not_found_book_activity);
		initView();
	}

	private void initView(){
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleRightImage(R.string.qp_introduce, R.drawable.header_help_selector);
		titleView.initTitleClick(goBackEvent, helpEvent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey=true;
		// Only a first back press, with repeat count 0, returns to scanning; repeats and other
		// keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(QPNotFoundBookActivity.this,QPIntroduceQRActivity.class);
			startActivity(intent);
			QPNotFoundBookActivity.this.finish();
		}else{
			isKey=super.onKeyDown(keyCode, event);
		}
		return isKey;
	}
	
	private View.OnClickListener goBackEvent = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(QPNotFoundBookActivity.this,QPIntroduceQRActivity.class);
			startActivity(intent);
			QPNotFoundBookActivity.this.finish();
		}
	};
	
	private View.OnClickListener helpEvent  = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent it=new Intent(QPNotFoundBookActivity.this, HelpActivity.class);
			it.putExtra("FROM_WHICH", 1);
			it.putExtra("webtitle", getResources().getString(R.string.qp_introduce));
			it.putExtra("weburl", UrlConfig.QP_INTRODUCE_HTML+"?isShowIknown=0");
			startActivity(it);
			QPNotFoundBookActivity.this.finish();
		}
	};
	
}
