/*
 * Clickable text span drawn in the paint's link color with an underline; a click opens
 * HelpActivity with the span's text as the weburl extra.
 */
package com.jalvonex.arena.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jalvonex.arena.ui.settings.HelpActivity;

public class MyUrlClickSpan extends ClickableSpan {
	private String text;
	private Context mContext;
	
	public MyUrlClickSpan(Context context,String text){
		this.text = text;
		mContext = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(true);
	}

	@Override
	public void onClick(View view) {
		// With a null context the click does nothing; FROM_WHICH 3 and an empty webtitle are sent
		// with every launch.
		if(mContext!=null){
			Intent intent = new Intent(mContext,HelpActivity.class);
			intent.putExtra("FROM_WHICH", 3);
			intent.putExtra("weburl", text);
			intent.putExtra("webtitle", "");
			mContext.startActivity(intent);
		}
	}

}
