/*
 * Offers camera, gallery or cancel buttons. Camera output goes to a timestamped file in the camera
 * temp directory, while gallery picks go through SelectLocalPhotoActivity, which returns a file
 * path. Either path is then downsampled into a new "small_" JPEG whose path is returned under
 * Constant.KEY_UPLOAD_PIC_PATH.
 */
package com.jalvonex.arena.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.jalvonex.arena.R;
import com.jalvonex.arena.config.Constant;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 选择头像：拍照或从相册选取，缩小后以 extra key_upload_pic_path 返回图片路径
 */
public class SelectPicActivity extends ActivitySupport implements View.OnClickListener {

	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_PICK_PHOTO = 2;
	/** 头像图片的最大边长 */
	private static final int MAX_SIDE = 300;

	/**
	 * The camera writes to this file, and its path is kept across recreation because the result
	 * arrives after the camera activity returns.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
			cameraFile = new File(savedInstanceState.getString("cameraFile"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (cameraFile != null) {
			outState.putString("cameraFile", cameraFile.getAbsolutePath());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			cameraFile = new File(spUtil.getCameraTempPath() + System.currentTimeMillis() + ".jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(camera, REQUEST_TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(this, SelectLocalPhotoActivity.class), REQUEST_PICK_PHOTO);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel the activity stays open, so the user can choose again.
		if (resultCode != RESULT_OK) {
			return;
		}
		String picked = null;
		if (requestCode == REQUEST_TAKE_PHOTO && cameraFile != null && cameraFile.isFile()) {
			picked = cameraFile.getAbsolutePath();
		} else if (requestCode == REQUEST_PICK_PHOTO && data != null) {
			picked = data.getStringExtra("LocalPhoto");
		}
		String small = picked == null ? null : saveSmallPic(picked);
		// If no image could be produced, the activity also stays open and sets no result.
		if (small != null) {
			Intent result = new Intent();
			result.putExtra(Constant.KEY_UPLOAD_PIC_PATH, small);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	/**
	 * 把图片缩小到边长不超过MAX_SIDE，存为新的jpg，返回其路径
	 */
	private String saveSmallPic(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The loop doubles the sample size while halving it again would still leave the longest
		// side at or above MAX_SIDE. For 4000x3000: 4000/2, /4 and /8 are at least 300, but
		// 4000/16 = 250 is not, so sample is 8 and the decode is about 500x375. An undecodable
		// file reports -1 sizes, keeps sample 1, and the decode below returns null.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		File small = new File(spUtil.getCameraTempPath() + "small_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(small);
			// Saved as JPEG at quality 80 under a new name, so the source file is left untouched.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		bitmap.recycle();
		return small.getAbsolutePath();
	}
}
