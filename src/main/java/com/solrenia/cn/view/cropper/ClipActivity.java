/*
 * Avatar cropping screen. It loads the image named by the "path" extra and shows it. On the
 * confirm button it cuts out the central square, writes it as a JPEG in the avatar folder and
 * returns that file's path under "path" with RESULT_OK.
 */
package com.solrenia.cn.view.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solrenia.cn.R;
import com.solrenia.cn.activity.BaseActivity;
import com.solrenia.cn.common.VMX;
import com.solrenia.cn.utils.AvatarManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪头像: 取图片中央的正方形, 存成 jpg, 以 "path" 返回
 */
public class ClipActivity extends BaseActivity implements View.OnClickListener {

	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_clipimage);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		setTitle("裁剪头像");
		mBitmap = AvatarManager.getLocalBitmap(getIntent().getStringExtra("path"));
		((ImageView) findViewById(R.id.imageView)).setImageBitmap(mBitmap);
		findViewById(R.id.clip_sure_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		// Example: a 400x300 bitmap gives side 300 and offset (50, 0).
		int side = Math.min(w, h);
		Bitmap clip = Bitmap.createBitmap(mBitmap, (w - side) / 2, (h - side) / 2, side, side);
		File dir = new File(VMX.LOCAL_PATH + VMX.HEADPATH);
		dir.mkdirs();
		File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 90 out of 100.
			clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached whether or not the write succeeded, since the exception above is only printed.
		Intent data = new Intent();
		data.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
