package com.solrenia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenia.cn.common.VMX;
import com.solrenia.cn.http.VmatrixHandlerLogic;
import com.solrenia.cn.http.VmxParams;
import com.solrenia.cn.utils.BaseToast;
import com.solrenia.cn.utils.DBOpenHelper;
import com.solrenia.cn.utils.GsonTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SharedPartsTest extends ScreenTestBase {

	/** Records the one callback a request ends in. */
	private static class Outcome implements VmatrixHandlerLogic.OnOrderHandleListener {
		final List<String> calls = new ArrayList<String>();

		@Override
		public void onSuccess(String data) {
			calls.add("success " + data);
		}

		@Override
		public void onFailure(String errorCode, String errorMessage) {
			calls.add("failure " + errorCode + " " + errorMessage);
		}
	}

	private static Outcome request(Activity activity, String method, String url, String... pairs) {
		VmxParams params = params(pairs);
		Outcome outcome = new Outcome();
		VmatrixHandlerLogic logic = VmatrixHandlerLogic.getInstance(activity);
		if (method.equals("post")) {
			logic.post(url, params, outcome);
		} else if (method.equals("postNoDialog")) {
			logic.postNoDialog(url, params, outcome);
		} else {
			logic.get(url, params, outcome);
		}
		await(() -> outcome.calls.size() > 0);
		return outcome;
	}

	@Test
	public void envelopesEndInTheirCallbacks() throws Exception {
		loggedIn("13800000001");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://www.shop.example/app/login/login.php";

		Outcome ok = request(activity, "post", url, "mobile", "13800000001", "password", "secret1");
		assertEquals(1, ok.calls.size());
		assertTrue(ok.calls.get(0).startsWith("success "));
		assertFalse(("" + GsonTools.getMapData(ok.calls.get(0).substring(8)).get("token")).isEmpty());
		// post's wait dialog is up during the request and dismissed after it
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Outcome refused = request(activity, "postNoDialog", url, "mobile", "13800000001", "password", "wrong11");
		assertEquals("[failure 1 密码错误]", refused.calls.toString());

		Outcome lost = request(activity, "post", "http://www.shop.example/app/no/such.php");
		assertEquals("[failure 1000 返回失败]", lost.calls.toString());
	}

	@Test
	public void getWarnsOfflineAndReportsAnEmptyAnswer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
				true, android.net.NetworkInfo.State.DISCONNECTED));
		Outcome outcome = request(activity, "get", "http://www.shop.example/app/no/such.php");
		assertEquals("网络未连接，请检查网络设置", toast());
		assertEquals("[failure 1000 返回失败]", outcome.calls.toString());
	}

	@Test
	public void sharedHelpersKeepTheirRules() {
		for (int i = 0; i < 20; i++) {
			assertTrue(VMX.getRandomSix().matches("[0-9]{6}"));
		}

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BaseToast.show(activity, "一");
		BaseToast.show(activity, "二");
		assertEquals("二", toast());
		assertEquals(2, ShadowToast.shownToastCount());
		View shown = BaseToast.makeImageText(activity, R.string.message_success_pwd, R.drawable.photo, BaseToast.LENGTH_SHORT)
				.getView();
		assertEquals(activity.getString(R.string.message_success_pwd),
				((TextView) shown.findViewById(R.id.toast_text)).getText().toString());
		assertEquals(R.drawable.photo,
				shadowOf(((ImageView) shown.findViewById(R.id.toast_image)).getDrawable()).getCreatedFromResId());

		DBOpenHelper helper = new DBOpenHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("timestamp", "1");
		row.put("url", "http://www.shop.example/app/images/cover101.png");
		row.put("past_time", "2");
		db.insert("imageCache", null, row);
		helper.onUpgrade(db, 1, 2);
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM imageCache WHERE url = ?", new String[] { row.getAsString("url") });
		cursor.moveToFirst();
		assertEquals(0, cursor.getInt(0));
		cursor.close();
		db.close();
	}
}
