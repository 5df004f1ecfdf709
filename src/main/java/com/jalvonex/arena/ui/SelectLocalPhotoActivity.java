/*
 * Picks one image through the system content picker, copies its bytes into the camera temp
 * directory under a timestamp name, and returns that file's absolute path as the "LocalPhoto"
 * extra. It always finishes after the picker returns.
 */
package com.jalvonex.arena.ui;

import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册选一张图片：打开系统图片选择，把选中的图片复制到本地临时目录，
 * 以 extra "LocalPhoto"（文件绝对路径）返回
 */
public class SelectLocalPhotoActivity extends ActivitySupport {

	private static final int REQUEST_PICK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The picker is launched only on first creation, so a recreated activity waits for the
		// pending result instead of opening a second picker.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// Copying gives the caller a plain file path even when the picked image is only
			// reachable through a content URI.
			File file = new File(spUtil.getCameraTempPath() + System.currentTimeMillis() + ".jpg");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				path = file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cancel, missing data and copy errors all end as RESULT_CANCELED with no extra.
		if (path != null) {
			Intent result = new Intent();
			result.putExtra("LocalPhoto", path);
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
