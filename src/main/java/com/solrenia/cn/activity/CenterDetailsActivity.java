/*
 * Profile-editing screen. init loads the user's details from the server and fills one TextView per
 * field. Tapping a field opens a text, list or date dialog; the choice updates the view at once
 * and is sent through updateUser, which posts that single field with the token. Tapping the avatar
 * starts AvatarManager's picker, and onActivityResult turns camera, gallery or document results
 * into a file path. That path goes to ClipActivity, and its clipped result is uploaded by
 * RegistThread. A successful upload sets isHeadModifySuccess, which onBackPressed reports to the
 * caller as result code 1000.
 */
package com.solrenia.cn.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrenia.cn.R;
import com.solrenia.cn.common.VMX;
import com.solrenia.cn.http.VmatrixHandlerLogic;
import com.solrenia.cn.http.VmatrixHttpClient;
import com.solrenia.cn.http.VmxParams;
import com.solrenia.cn.utils.AppData;
import com.solrenia.cn.utils.AvatarManager;
import com.solrenia.cn.utils.BaseToast;
import com.solrenia.cn.utils.GsonTools;
import com.solrenia.cn.utils.WaitDialog;
import com.solrenia.cn.view.cropper.ClipActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class CenterDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TableRow mHeadRow;
	private ImageView mDetailsName;
	private TextView mName;
	private TextView mSex;
	private TextView mBirthday;
	private TextView mQq;
	private TextView mWeixin;
	private TextView mEducation;
	private TextView mUniversity;
	private TextView mPosition;
	private TextView mCompany;
	/**
	 * Stub, empty-URI and failure images are all the default photo, and loaded avatars are cached
	 * in memory and on disk.
	 */
	private DisplayImageOptions options; // UIL配置对象
	private WaitDialog mDialog; // 请求数据等待效果
	/**
	 * Set only when an avatar upload returns statusCode "0"; read in onBackPressed.
	 */
	private boolean isHeadModifySuccess = false;
	
	/**
	 * The position in this list drives the value sent: updateUser receives index + 1, so the sixth
	 * entry, index 5, is sent as "6".
	 */
	String[] education = new String[] {"初中及以下", "高中", "中技", "中专", "大专", "本科", "硕士", "MBA", "博士"};
	/**
	 * Sex is sent by its zero-based index, so the third entry is sent as "2".
	 */
	String[] sex = new String[] {"男", "女", "保密"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_center_details);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mHeadRow = (TableRow) findViewById(R.id.message_table);
		mDetailsName = (ImageView) findViewById(R.id.details_name);
		mName = (TextView) findViewById(R.id.name);
		mSex = (TextView) findViewById(R.id.sex);
		mBirthday = (TextView) findViewById(R.id.birthday);
		mQq = (TextView) findViewById(R.id.qq);
		mWeixin = (TextView) findViewById(R.id.weixin);
		mEducation = (TextView) findViewById(R.id.education);
		mUniversity = (TextView) findViewById(R.id.university);
		mPosition = (TextView) findViewById(R.id.position);
		mCompany = (TextView) findViewById(R.id.company);
		super.initView();
	}
	
	@Override
	protected void initEvents() {
		mDetailsName.setOnClickListener(this);
		mHeadRow.setOnClickListener(this);
		mSex.setOnClickListener(this);
		mBirthday.setOnClickListener(this);
		mEducation.setOnClickListener(this);
		mName.setOnClickListener(this);
		mQq.setOnClickListener(this);
		mWeixin.setOnClickListener(this);
		mUniversity.setOnClickListener(this);
		mPosition.setOnClickListener(this);
		mCompany.setOnClickListener(this);
		super.initEvents();
	}
	
	@Override
	protected void init() {
		setTitle("个人信息");
		mDialog = new WaitDialog(this, "正在加载中...", R.drawable.loading_waiting);
		mDialog.setCancelable(true);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.photo)
		.showImageForEmptyUri(R.drawable.photo)
		.showImageOnFail(R.drawable.photo)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		// Shows the avatar URL saved by a previous successful upload before any network data
		// arrives.
		ImageLoader.getInstance().displayImage(AppData.getInstance().getString("headPhoto", ""), mDetailsName, options, null);
		
		
		VmxParams param = new VmxParams();
		param.put("token", VMX.Token);
		// postNoDialog shows no progress UI of its own, and mDialog is not shown here either.
		VmatrixHandlerLogic.getInstance(this).postNoDialog("http://www.company.example/app/user/getUserInfo.php", 
				param, new VmatrixHandlerLogic.OnOrderHandleListener() {
					
					@Override
					public void onSuccess(String msg) {
						
						// Concatenating with "" turns each Object value into its string form
						// before it is shown.
						Map<String, Object> maps = GsonTools.getMapData(msg);
						if(maps != null && maps.size() > 0) {
							mName.setText("" + maps.get("nickName"));
							mSex.setText("" + maps.get("sex"));
							mBirthday.setText("" + maps.get("birthday"));
							mQq.setText("" + maps.get("qq"));
							mWeixin.setText("" + maps.get("weiXin"));
							mEducation.setText("" + maps.get("education"));
							mUniversity.setText("" + maps.get("university"));
							mPosition.setText("" + maps.get("position"));
							mCompany.setText("" + maps.get("company"));
							mDialog.dismiss();
						}
					}
					
					@Override
					public void onFailure(String errorCode, String msg) {
						mDialog.dismiss();
						BaseToast.show(CenterDetailsActivity.this, msg);
					}
				});
		super.init();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.message_table:
		// The whole avatar row and the avatar image share the same action.
		case R.id.details_name:
			AvatarManager.dialogUpload(this);
			break;
		case R.id.name:
			choiceDialog(1);
			break;
		case R.id.sex:
			new AlertDialog.Builder(this)
			.setTitle("请选择")
			.setItems(sex, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mSex.setText(sex[which]);
					updateUser(7, which + "");
				}
			})
			.setNegativeButton("取消", null)
			.show();
			break;
		case R.id.birthday:
			// The picker opens on 1 January 1990, because months are zero-based and 0 is January;
			// choosing those values formats as "1990-01-01".
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(year, monthOfYear, dayOfMonth);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					mBirthday.setText(sdf.format(calendar.getTime()));
					updateUser(8, sdf.format(calendar.getTime()));
				} 

			}, 1990, 0, 1).show();
			break;
		case R.id.qq:
			choiceDialog(2);
			break;
		case R.id.weixin:
			choiceDialog(3);
			break;
		case R.id.education:
			new AlertDialog.Builder(this)
			.setTitle("请选择")
			.setItems(education, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mEducation.setText(education[which]);
					updateUser(9, (which + 1) + "");
				}
			})
			.setNegativeButton("取消", null)
			.show();
			break;
		case R.id.university:
			choiceDialog(4);
			break;
		case R.id.position:
			choiceDialog(5);
			break;
		case R.id.company:
			choiceDialog(6);
			break;
		default:
			break;
		}
	}
	
	/**
	 * field selects both the TextView to update and the matching updateUser code 1 to 6: name, QQ,
	 * WeChat, university, position, company.
	 */
	private void choiceDialog(final int field) {
		// A new EditText is made for each dialog, so it always starts empty.
		final EditText text = new EditText(this);
		new AlertDialog.Builder(this)
		.setTitle("请输入")
		.setView(text)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				switch (field) {
				case 1:
					mName.setText("" + text.getText());
					updateUser(1, "" + text.getText());
					break;
				case 2:
					mQq.setText("" + text.getText());
					updateUser(2, "" + text.getText());
					break;
				case 3:
					mWeixin.setText("" + text.getText());
					updateUser(3, "" + text.getText());
					break;
				case 4:
					mUniversity.setText("" + text.getText());
					updateUser(4, "" + text.getText());
					break;
				case 5:
					mPosition.setText("" + text.getText());
					updateUser(5, "" + text.getText());
					break;
				case 6:
					mCompany.setText("" + text.getText());
					updateUser(6, "" + text.getText());

				default:
					break;
				}
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, including the call to super.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// Camera result: the photo path is read from AppData under "temp_photo_path" instead
			// of from the returned intent.
			case 1000:
				Intent intent = new Intent(this, ClipActivity.class);
				final String path = AppData.getInstance().getString("temp_photo_path", "");
				intent.putExtra("path", path);
				startActivityForResult(intent, 1003);
				break;
			case 1001:
				if (data == null)
					return;
				// Gallery result: the content URI is resolved to a file path through the
				// MediaStore DATA column.
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = this.getContentResolver().query(uri, proj, null,
						null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String imgPath = cursor.getString(column_index);
				cursor.close();

				// 剪切图片
				Intent albumIntent = new Intent(this, ClipActivity.class);
				albumIntent.putExtra("path", imgPath);
				startActivityForResult(albumIntent, 1003);
				break;
			case 1002:
				if (data == null)
					return;
				String docPath = "";
				// Document result: the document id has the form "type:id", so "image:42" splits to
				// "42", which is then looked up by _ID among the external images.
				String wholeID = DocumentsContract.getDocumentId(data.getData());
				String id = wholeID.split(":")[1];
				String[] column = { MediaStore.Images.Media.DATA };     
				String sel = MediaStore.Images.Media._ID + "=?";
				Cursor documentCursor = this.getContentResolver().
						query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
								column, sel, new String[] { id }, null);
				int columnIndex = documentCursor.getColumnIndex(column[0]);      
				// If no row matches, docPath stays "" and that is what ClipActivity receives.
				if (documentCursor.moveToFirst()) {          
					docPath = documentCursor.getString(columnIndex);  
				}
				documentCursor.close();

				// 剪切图片
				Intent documentIntent = new Intent(this, ClipActivity.class);
				documentIntent.putExtra("path", docPath);
				startActivityForResult(documentIntent, 1003);
				break;
			// ClipActivity returns the clipped file path under "path". The clipped image is shown
			// locally right away and then uploaded in the background.
			case 1003:
				final String clipPath = data.getStringExtra("path");
				mDetailsName.setImageBitmap(AvatarManager.getLocalBitmap(clipPath));
				new RegistThread().execute(clipPath);
				break;
			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Uploads the clipped avatar. onPreExecute shows the wait dialog on the UI thread,
	 * doInBackground posts the file and parses the reply into map, and onPostExecute, also on the
	 * UI thread, applies the outcome and dismisses the dialog.
	 */
	public class RegistThread extends AsyncTask<Object, Object, Object> {

		String strResult = "";
		Map<String, Object> map = null;

		@Override
		protected void onPreExecute() {
			mDialog.show();
		}

		@Override
		protected Object doInBackground(Object... paths) {
			File file = new File(paths[0].toString());
			// The upload type is taken from the text after the last dot, so "/sdcard/a.b/head.jpg"
			// gives "jpg".
			String[] parts = paths[0].toString().split("\\.");
			try {
				strResult = VmatrixHttpClient.uploadSubmit(
						"http://www.company.example/app/user/uploadHead.php", parts[parts.length - 1], file);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (strResult != null && !"".equals(strResult)) {
				map = GsonTools.getMapData(strResult);
				System.out.println(map);
			}
			System.out.println(strResult);
			return paths[0];
		}

		@Override
		protected void onPostExecute(Object result) {

			if (map != null) {
				Log.i("VMX", "update head statusCode = " + map.get("statusCode"));
				// statusCode is compared as text, so any value whose string form is "0" counts as
				// success.
				if ("0".equals("" + map.get("statusCode"))) {

					Map<String, Object> m = (Map<String, Object>) map
							.get("data");
					isHeadModifySuccess = true;
					// Saving the new URL lets init show it the next time this screen opens.
					AppData.getInstance().setString("headPhoto", m.get("headPhoto") + "");
					BaseToast.show(
							CenterDetailsActivity.this,
							CenterDetailsActivity.this
							.getString(R.string.message_success_update_head));
				} else {
					BaseToast.show(
							CenterDetailsActivity.this,
							CenterDetailsActivity.this
							.getString(R.string.message_faild_update_head));
					// On failure the preview set from the local file is replaced by the default
					// photo.
					mDetailsName.setImageResource(R.drawable.photo);
				}
			} else {
				BaseToast
						.show(CenterDetailsActivity.this,
								getString(R.string.message_faild_update_head));
				mDetailsName.setImageResource(R.drawable.photo);
			}
			mDialog.dismiss();
		}
	}
	
	/**
	 * field codes: 1 to 6 come from choiceDialog, 7 is sex, 8 is birthday and 9 is education. Any
	 * other code sends only the token.
	 */
	private void updateUser(int field, String value) {
		
		VmxParams param = new VmxParams();
		param.put("token", VMX.Token);
		
		switch (field) {
		case 1:
			param.put("nickName", value);
			break;
			
		case 2:
			param.put("qq", value);
			break;
			
		case 3:
			param.put("weiXin", value);
			break;
			
		case 4:
			param.put("university", value);
			break;
			
		case 5:
			param.put("position", value);
			break;
			
		case 6:
			param.put("company", value);
			break;
			
		case 7:
			param.put("sex", value);
			break;
			
		case 8:
			param.put("birthday", value);
			break;
			
		case 9:
			param.put("education", value);
			break;
			
		default:
			break;
		}
		
		VmatrixHandlerLogic.getInstance(this).postNoDialog("http://www.company.example/app/user/updateUserInfo.php",
				param, new VmatrixHandlerLogic.OnOrderHandleListener() {
					
					@Override
					public void onSuccess(String msg) {
						// The wait dialog is dismissed on both outcomes.
						mDialog.dismiss();
					}
					
					@Override
					public void onFailure(String errorCode, String msg) {
						mDialog.dismiss();
						BaseToast.show(CenterDetailsActivity.this, msg);
					}
				});
	}
	
	@Override
	public void onBackPressed() {
		// setResult must come before super.onBackPressed, which finishes the activity and delivers
		// the result; 1000 tells the caller that the avatar changed.
		if(isHeadModifySuccess)
			setResult(1000);
		super.onBackPressed();
	}
}
