package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the zxing camera QR scanner (there is no camera here): a plain screen where the text
 * of the code is typed; "确定" returns it as the extra "result" with RESULT_OK, Back cancels.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText resultText = new EditText(this);
		resultText.setHint("二维码内容");
		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", resultText.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(resultText);
		layout.addView(okButton);
		setContentView(layout);
	}
}
