/*
 * Sends HTTP requests off the main thread and hands the parsed results back to a listener. get,
 * post and postNoDialog each start a new AsyncTask that calls VmatrixHttpClient in doInBackground,
 * then parses the reply as JSON in onPostExecute and calls onSuccess or onFailure. GET replies are
 * read from "Stats" and "Result", with "200" meaning success, while POST replies use "statusCode",
 * "data" and "errorMsg", with "0" meaning success. All tasks share the static Context last passed
 * to getInstance.
 */
package com.solrenia.cn.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.solrenia.cn.R;
import com.solrenia.cn.utils.AndroidUtil;
import com.solrenia.cn.utils.BaseToast;
import com.solrenia.cn.utils.WaitDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * url请求管理
 */
public class VmatrixHandlerLogic {
	private static VmatrixHandlerLogic mInstance;
	/**
	 * Overwritten on every getInstance call, so tasks created afterwards use the most recent
	 * context for toasts, strings and dialogs.
	 */
	private static Context mContext;
	
	
	private VmatrixHandlerLogic() {
	}
	
	/**
	 * Creates the single instance on the first call; later calls only replace the shared context.
	 */
	public static VmatrixHandlerLogic getInstance(Context context) {
		mContext = context;
		if(mInstance == null) {
			mInstance = new VmatrixHandlerLogic();
		}
		return mInstance;
	}
	
	public void get(String url, VmxParams params, OnOrderHandleListener listener) {
		new GetTask(url, params, listener).execute();
	}
	
	public void post(String url, VmxParams params, OnOrderHandleListener listener) {
		new PostTask(url, params, listener).execute();
	}
	
	/**
	 * Same request and parsing as post, but without the waiting dialog.
	 */
	public void postNoDialog(String url, VmxParams params, OnOrderHandleListener listener) {
		new PostDialogTask(url, params, listener).execute();
	}
	class GetTask extends AsyncTask<Void, String, String> {
		private OnOrderHandleListener mOnOrderHandleListener;
		private String mUrl;
		private VmxParams mParams;
		public GetTask(String url, VmxParams params, OnOrderHandleListener listener) {
			this.mUrl = url;
			this.mParams = params;
			this.mOnOrderHandleListener = listener;
		}
		@Override
		protected void onPreExecute() {
			// When offline this only shows a toast and skips the superclass call; it does not
			// cancel the task, so doInBackground still runs.
			if(!AndroidUtil.isNetworkConnected(mContext)) {
				BaseToast.show(mContext, mContext.getString(R.string.network_unconnection));
			} else {
				super.onPreExecute();
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			return VmatrixHttpClient.get(mUrl, mParams.getParams());
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					Log.i("VmatrixStore", "url = "+mUrl+"  result = "+json.optString("Result"));
					// Success is the string "200" in "Stats", and the "Result" value goes to
					// onSuccess as a string; a reply lacking "Stats" or "Result" throws
					// JSONException and ends in the catch below.
					if(json.getString("Stats").equals("200")) {
						mOnOrderHandleListener.onSuccess(json.getString("Result"));
					} else {
						mOnOrderHandleListener.onFailure(json.getString("Stats"), json.getString("Result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mOnOrderHandleListener.onFailure("1000", "返回失败");
				}
			} else {
				// An empty or unreadable response is reported as error code "1000".
				mOnOrderHandleListener.onFailure("1000", "返回失败");
			}
			super.onPostExecute(result);
		}
		
	}
	
	
	class PostTask extends AsyncTask<Void, String, String> {
		private OnOrderHandleListener mOnOrderHandleListener;
		private String mUrl;
		private VmxParams mParams;
		private WaitDialog mDialog;
		public PostTask(String url, VmxParams params, OnOrderHandleListener listener) {
			this.mUrl = url;
			this.mParams = params;
			this.mOnOrderHandleListener = listener;
			// The dialog is built in the constructor, using the shared context as it stands at
			// that moment.
			this.mDialog = new WaitDialog(mContext, "正在加载...", R.drawable.loading_waiting);
		}
		@Override
		protected void onPreExecute() {
			mDialog.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			// Stays empty if the client call throws, so onPostExecute reports the request as
			// failure "1000".
			String jsonObject = "";
			try {
				jsonObject = VmatrixHttpClient.post(mUrl, mParams.getParams());
				
			} catch(Exception e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					// The log line reads "statusCode" with getString, so a reply without that key
					// throws here, before any listener call, and ends in the "1000" failure.
					Log.i("VmatrixStore", "url = "+mUrl+"   statusCode = "+json.getString("statusCode")+"  errorMsg = "+json.optString("errorMsg"));

					// Success is statusCode "0"; the "data" value goes to onSuccess.
					if(json.getString("statusCode").equals("0")) {
						mOnOrderHandleListener.onSuccess(json.getString("data"));
					} else {
						mOnOrderHandleListener.onFailure(json.getString("statusCode"), json.getString("errorMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mOnOrderHandleListener.onFailure("1000", "返回失败");
				}
			} else {
				mOnOrderHandleListener.onFailure("1000", "返回失败");
			}
			// Dismissed only after the listener returns, so the dialog stays up while the callback
			// runs.
			mDialog.dismiss();
			super.onPostExecute(result);
		}
		
	}
	
	
	/**
	 * Matches PostTask except that no WaitDialog is shown or dismissed, so callers get no loading
	 * indicator.
	 */
	class PostDialogTask extends AsyncTask<Void, String, String> {
		private OnOrderHandleListener mOnOrderHandleListener;
		private String mUrl;
		private VmxParams mParams;
	
		public PostDialogTask(String url, VmxParams params, OnOrderHandleListener listener) {
			this.mUrl = url;
			this.mParams = params;
			this.mOnOrderHandleListener = listener;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			String jsonObject = "";
			try {
				jsonObject = VmatrixHttpClient.post(mUrl, mParams.getParams());
			} catch(Exception e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					Log.i("VmatrixStore", "url = "+mUrl+"   statusCode = "+json.getString("statusCode")+"  errorMsg = "+json.optString("errorMsg"));

					if(json.getString("statusCode").equals("0")) {
						mOnOrderHandleListener.onSuccess(json.getString("data"));
					} else {
						mOnOrderHandleListener.onFailure(json.getString("statusCode"), json.getString("errorMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mOnOrderHandleListener.onFailure("1000", "返回失败");
				}
			} else {
				mOnOrderHandleListener.onFailure("1000", "返回失败");
			}
			super.onPostExecute(result);
		}
		
	}
	
	
	/**
	 * Always returns an empty string.
	 */
	public String getContact() {
		 return "";
	}
	
	/**
	 * Called on the main thread after the request; errorCode is the server status or "1000" for an
	 * empty or unreadable response.
	 */
	public interface OnOrderHandleListener {
		public void onSuccess(String data);
		public void onFailure(String errorCode, String errorMessage);
	}
}
