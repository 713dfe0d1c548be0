/*
 * Help screen that plays a video bundled as a raw resource when the start button is tapped. The
 * button is hidden while the video plays and shown again when it completes, or when the screen
 * pauses or stops. Setup is split into initView, initEvents and init overrides, each of which ends
 * by calling the base version.
 */
package com.solrenia.cn.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solrenia.cn.R;

/**
 * 帮助界面
 * 
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 播放器
	 */
	private VideoView mVideo;
	/**
	 * 控制器
	 */
	private MediaController mMediaController;
	
	private ImageButton mStartVideo;

	/**
	 * 设置布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the findViewById lookups in initView need
		// this layout in place.
		setContentView(R.layout.activity_help_layout);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView() {
		setTitle("帮助");
		mVideo = (VideoView) findViewById(R.id.video);
		mStartVideo = (ImageButton) findViewById(R.id.start_video);
		
		super.initView();
	}
	
	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		mStartVideo.setOnClickListener(this);
		// Shows the start button again at the end of playback so the video can be replayed.
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mStartVideo.setVisibility(View.VISIBLE);
			}
		});
		super.initEvents();
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void init() {
		super.init();
	}
	
	/**
	 * 监听点击
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_video:
			mStartVideo.setVisibility(View.GONE);
			// Builds an android.resource URI from the package name and the raw resource id, so the
			// video is read from the app's own resources.
			mVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName()
			        + "/" + R.raw.my_video));
			//播放控制条
			MediaController media = new MediaController(this);
			// The controller is attached but kept invisible, so no playback bar is shown.
			media.setVisibility(View.INVISIBLE);
			mVideo.setMediaController(media);
			//开始播放
			mVideo.start();
			break;
		default:
			break;
		}

	}

	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	protected void onStop() {
		mVideo.stopPlayback();
		mStartVideo.setVisibility(View.VISIBLE);
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		// onPause runs before onStop, so playback stops and the button comes back as soon as the
		// screen loses focus; onStop repeats this.
		mVideo.stopPlayback();
		mStartVideo.setVisibility(View.VISIBLE);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		mVideo.stopPlayback();
		super.onDestroy();
	}

}
