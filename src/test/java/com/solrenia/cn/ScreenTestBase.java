package com.solrenia.cn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrenia.cn.common.VMX;
import com.solrenia.cn.http.VmatrixHttpClient;
import com.solrenia.cn.http.VmxParams;
import com.solrenia.cn.utils.GsonTools;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the app's screens under Robolectric against the stand-in server, reached through the JVM's
 * proxy settings as the app's hosts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() {
		server = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** As MainActivity does, for screens opened directly. */
	@Before
	public void initImageLoader() {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	@Before
	public void logOut() {
		VMX.Token = "";
		VMX.Login_State = false;
	}

	/** Lets the main looper run the app's callbacks until done holds. */
	protected static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Text of the newest BaseToast, or null. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView()).getText().toString();
	}

	protected static void awaitToast(String text) {
		await(() -> text.equals(toast()));
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Registers a user on the server and logs the session in, as LoginActivity would. */
	@SuppressWarnings("unchecked")
	protected static void loggedIn(String mobile) throws Exception {
		post("code/smsCode.php", "mobile", mobile, "code", "246810", "smsType", "REG_VCODE", "smsSource", "2");
		post("login/register.php", "mobile", mobile, "code", "246810", "password", "secret1");
		Map<String, Object> data = (Map<String, Object>) post("login/login.php", "mobile", mobile, "password", "secret1")
				.get("data");
		VMX.Token = "" + data.get("token");
		VMX.Login_State = true;
	}

	protected static Map<String, Object> post(String path, String... pairs) throws Exception {
		return GsonTools.getMapData(VmatrixHttpClient.post("http://www.shop.example/app/" + path, params(pairs).getParams()));
	}

	protected static VmxParams params(String... pairs) {
		VmxParams params = new VmxParams();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	/** A finger dragging an XListView down past its refresh header and letting go. */
	protected static void pullDown(View xListView) {
		long t = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } };
		for (int[] m : moves) {
			xListView.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
		}
	}
}
