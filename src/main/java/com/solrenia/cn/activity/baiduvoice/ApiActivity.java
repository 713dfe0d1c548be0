/*
 * Runs the platform speech recognizer for Mandarin free-form speech when the button is pressed,
 * and hands the top result to VoiceActivity under the "str" extra. The activity is its own
 * RecognitionListener, but only onResults and onError act; the other callbacks are left empty. The
 * recognizer created in onCreate is released in onDestroy.
 */
package com.solrenia.cn.activity.baiduvoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.solrenia.cn.R;
import com.solrenia.cn.activity.VoiceActivity;

import java.util.ArrayList;

/**
 * 语音识别 (平台的 SpeechRecognizer), 识别结果交给 VoiceActivity 搜索
 */
public class ApiActivity extends Activity implements RecognitionListener {

	private TextView mTxtResult;
	private TextView mTxtLog;
	private SpeechRecognizer mRecognizer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk2_api);
		mTxtResult = (TextView) findViewById(R.id.txtResult);
		mTxtLog = (TextView) findViewById(R.id.txtLog);
		mRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
		mRecognizer.setRecognitionListener(this);
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
				// The log is reset each time listening starts, so it only shows errors that
				// onError appends for the current attempt.
				mTxtLog.setText(getString(R.string.speaking) + "\n");
				mRecognizer.startListening(intent);
			}
		});
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// Takes the first, most likely hypothesis; a null or empty list gives an empty string,
		// which is still sent on to VoiceActivity.
		String str = (list == null || list.isEmpty()) ? "" : list.get(0);
		mTxtResult.setText(str);
		Intent intent = new Intent(this, VoiceActivity.class);
		intent.putExtra("str", str);
		startActivity(intent);
	}

	@Override
	public void onError(int error) {
		// error is one of SpeechRecognizer's ERROR_ codes, shown here as a raw number.
		mTxtLog.append("识别出错: " + error + "\n");
	}

	@Override
	protected void onDestroy() {
		// Releases the recognizer and its service connection before the activity goes away.
		mRecognizer.destroy();
		super.onDestroy();
	}

	public void onReadyForSpeech(Bundle params) {
	}

	public void onBeginningOfSpeech() {
	}

	public void onRmsChanged(float rmsdB) {
	}

	public void onBufferReceived(byte[] buffer) {
	}

	public void onEndOfSpeech() {
	}

	public void onPartialResults(Bundle partialResults) {
	}

	public void onEvent(int eventType, Bundle params) {
	}
}
