/*
 * Avatar picking. A dialog offers camera capture or gallery, and each choice is started with
 * startActivityForResult under its own request code; getLocalBitmap decodes a saved image file.
 * For the camera, the planned output path is stored in AppData as "temp_photo_path" so the result
 * handler can find the photo.
 */
package com.solrenia.cn.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.solrenia.cn.common.VMX;

import java.io.File;

/**
 * 头像: 拍照或相册选图
 */
public class AvatarManager {

	public static void dialogUpload(final Activity activity) {
		new AlertDialog.Builder(activity)
		.setTitle("上传头像")
		.setItems(new String[] {"拍照", "相册"}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the item index: 0 is camera and 1 is gallery.
				if (which == 0) {
					File dir = new File(VMX.LOCAL_PATH + VMX.HEADPATH);
					// Creates the folder so the camera app has somewhere to write; the result of
					// the call is not checked.
					dir.mkdirs();
					File file = new File(dir, System.currentTimeMillis() + ".jpg");
					AppData.getInstance().setString("temp_photo_path", file.getAbsolutePath());
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					activity.startActivityForResult(intent, 1000);
				} else {
					// KitKat 以后选文档, 返回文档 Uri (1002)
					boolean kitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
					Intent intent = new Intent(kitkat ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					// Request codes are 1000 for the camera, 1001 for GET_CONTENT before KitKat,
					// and 1002 for OPEN_DOCUMENT on KitKat and later.
					activity.startActivityForResult(intent, kitkat ? 1002 : 1001);
				}
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}

	public static Bitmap getLocalBitmap(String path) {
		// A null or missing path gives null, and decodeFile also returns null for a file it cannot
		// decode.
		if (path == null || !new File(path).exists())
			return null;
		return BitmapFactory.decodeFile(path);
	}
}
