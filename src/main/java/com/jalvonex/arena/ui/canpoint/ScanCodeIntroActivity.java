/*
 * Declares an activity whose onCreate only calls the base class and sets no content view.
 */
package com.jalvonex.arena.ui.canpoint;

import android.os.Bundle;

import com.jalvonex.arena.ui.ActivitySupport;

public class ScanCodeIntroActivity extends ActivitySupport {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
