/*
 * Shows an information screen with an embedded video and four tappable text entries.
 * BaseActivity.onCreate drives the setup: initView looks up the views, and initEvents routes their
 * clicks to onClick. Tapping the start button plays a bundled raw video. The other entries show a
 * toast, open a call-confirmation dialog, or open OtherWebViewActivity with a URL and title.
 * Lifecycle callbacks stop playback and bring the start button back, so the video can be
 * restarted.
 */
package com.solrenia.cn.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.solrenia.cn.R;
import com.solrenia.cn.utils.BaseToast;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private VideoView mVideo;
	private ImageButton mStartVideo;
	private TextView mBusinessText;
	private TextView mFunctionText;
	private TextView mContactText;
	private TextView mRecruitText;
	private MediaController mMediaController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because BaseActivity.onCreate immediately
		// runs initTitle and initView, which call findViewById and would otherwise get null views.
		setContentView(R.layout.activity_about_layout);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		// Works because initTitle has already filled mTitleText before initView is called.
		setTitle("关于");
		
		mVideo = (VideoView) findViewById(R.id.video);
		mStartVideo = (ImageButton) findViewById(R.id.start_video);
		mBusinessText = (TextView) findViewById(R.id.business_text);
		mFunctionText = (TextView) findViewById(R.id.function_text);
		mContactText = (TextView) findViewById(R.id.contact_text);
		mRecruitText = (TextView) findViewById(R.id.recruit_text);
		
		super.initView();
	}
	
	@Override
	protected void initEvents() {
		mStartVideo.setOnClickListener(this);
		mBusinessText.setOnClickListener(this);
		mFunctionText.setOnClickListener(this);
		mContactText.setOnClickListener(this);
		mRecruitText.setOnClickListener(this);
		// When playback ends, the start button reappears so the video can be played again.
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mStartVideo.setVisibility(View.VISIBLE);
			}
		});
		super.initEvents();
	}
	
	@Override
	protected void init() {
		super.init();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.start_video:
			mStartVideo.setVisibility(View.GONE);
			// Builds an android.resource URI from the package name and the raw resource id, so the
			// video is read from the APK rather than from storage.
			mVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.my_video));
			MediaController media = new MediaController(this);
			// A fresh controller is created on each tap and kept invisible, so no playback
			// controls appear over the video.
			media.setVisibility(MediaController.INVISIBLE);
			mVideo.setMediaController(media);
			mVideo.start();
			break;
		case R.id.business_text:
			BaseToast.show(this, "公司业务");
			break;
		case R.id.function_text:
			BaseToast.show(this, "互联功能");
			break;
		case R.id.contact_text:
			Dialog alertDialog = new AlertDialog.Builder(this)
			.setTitle("拨打电话")
			.setMessage("客服：555-0100-0199")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {     
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// ACTION_CALL dials directly instead of opening the dialer, which needs the
					// CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:55501000199"));
					startActivity(intent);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.create();
			alertDialog.show();
			break;
		case R.id.recruit_text:
			
			Intent i = new Intent(AboutActivity.this, OtherWebViewActivity.class);
			// OtherWebViewActivity reads these two extras by the keys "url" and "title".
			i.putExtra("url", "http://www.company.example/app/common/job.php");
			i.putExtra("title", "招聘");
			startActivity(i);
			
			break;
		default:
			break;
		}
	}
	
	public void onCompletion(MediaPlayer mp) {
		BaseToast.show(this, "播放完了");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	protected void onStop() {
		// Showing the start button again matters because the completion listener does not fire
		// after stopPlayback.
		mVideo.stopPlayback();
		mStartVideo.setVisibility(View.VISIBLE);
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		// onPause runs before onStop, so playback is already stopped when leaving the screen; the
		// repeat in onStop covers the same state.
		mVideo.stopPlayback();
		mStartVideo.setVisibility(View.VISIBLE);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Stops playback once more before the activity is destroyed.
		mVideo.stopPlayback();
		super.onDestroy();
	}
}
