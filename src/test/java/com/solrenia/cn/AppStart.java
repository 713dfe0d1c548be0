/*
 * Runs the launcher activity under Robolectric, with plain-HTTP traffic sent to a local server
 * from StandInServer. It keeps idling the main looper until the goods list and banner have loaded
 * or 15 seconds pass, then prints the screen title, the number of banner pages and each goods
 * name. The server is stopped at the end.
 */
package com.solrenia.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrenia.cn.entity.DuitangInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The start, not a test: runs the app in its host, Robolectric, against the stand-in server and
 * prints what the main page shows. The default test run skips it; README: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Port 0 lets the system choose a free port, which port() then reports for the proxy
		// setting.
		StandInServer server = StandInServer.start(0);
		// java.net reads these proxy properties for http connections, so requests to any host go
		// to the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class comes from the manifest's launch intent rather than being named here.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// R.id.list is a container whose first child is the ListView that holds the rows.
		ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.list)).getChildAt(0);
		ViewPager banner = (ViewPager) activity.findViewById(R.id.top_pager);
		long end = System.currentTimeMillis() + 15000;
		// Stops once the adapter holds more than four entries and the banner has an adapter, or
		// after 15000 ms. Idling delivers posted results, and the sleep gives background threads
		// time to answer.
		while ((list.getAdapter().getCount() <= 4 || banner.getAdapter() == null) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("== " + launcher.getSimpleName() + ": " + ((TextView) activity.findViewById(R.id.title)).getText());
		System.out.println("banner pages: " + (banner.getAdapter() == null ? 0 : banner.getAdapter().getCount()));
		ListAdapter adapter = list.getAdapter();
		// Headers and footers are skipped, so only goods rows are cast to DuitangInfo. For
		// example, 8 entries with 1 header and 1 footer print indices 1 to 6.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			System.out.println("goods: " + ((DuitangInfo) adapter.getItem(i)).getGoodsName());
		}
		// This is reached only if nothing above threw, so a failure leaves the server running.
		server.stop();
	}
}
