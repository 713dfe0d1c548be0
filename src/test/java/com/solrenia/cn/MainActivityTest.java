/*
 * Tests MainActivity: loading the first goods page behind a wait dialog, the banner, default
 * avatar and row clicks into the detail page. It also covers footer paging and pull-down refresh,
 * a refresh turned away while a page is still loading, the drawer's scaling as it slides, and
 * drawer entries that change with login state. Counts use the adapter wrapped inside the
 * HeaderViewListAdapter, so header and footer rows are never counted.
 */
package com.solrenia.cn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrenia.cn.activity.*;
import com.solrenia.cn.entity.DuitangInfo;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends ScreenTestBase {

	private static ListView inner(MainActivity a) {
		// The first child of the R.id.list container is the inner ListView.
		return (ListView) ((ViewGroup) a.findViewById(R.id.list)).getChildAt(0);
	}

	private static HeaderViewListAdapter goods(MainActivity a) {
		return (HeaderViewListAdapter) inner(a).getAdapter();
	}

	private static int count(MainActivity a) {
		return goods(a).getWrappedAdapter().getCount();
	}

	private static MainActivity start() {
		// Waits for the six-row first page, so every test starts from a loaded list.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> count(a) == 6);
		return a;
	}

	@Test
	public void startShowsFirstPageBannerAvatarAndARowOpensItsDetail() {
		MainActivity a;
		// While the monitor is held, the wait dialog is showing and no goods have arrived.
		synchronized (server) { // the server answers nothing until released
			a = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(0, count(a));
		}
		// Captures the dialog after release, so the test can check that it closes once the page
		// loads.
		Dialog wait = ShadowDialog.getLatestDialog();
		await(() -> count(a) == 6);
		assertFalse(wait.isShowing());
		ViewPager banner = a.findViewById(R.id.top_pager);
		await(() -> banner.getAdapter() != null);
		assertEquals(3, banner.getAdapter().getCount());
		ImageView avatar = a.findViewById(R.id.details_name);
		assertEquals(R.drawable.em_default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());

		ListView list = inner(a);
		// Measuring with 0, which is UNSPECIFIED, and laying out 4000 pixels tall lets the list
		// create enough rows to find a goods row after the headers.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		View row = null;
		// Takes the first child that holds a news_title, which skips the header views.
		for (int i = 0; i < list.getChildCount() && row == null; i++) {
			if (list.getChildAt(i).findViewById(R.id.news_title) != null) {
				row = list.getChildAt(i);
			}
		}
		// The first goods item sits just after the headers, at index getHeadersCount().
		DuitangInfo first = (DuitangInfo) goods(a).getItem(goods(a).getHeadersCount());
		assertEquals("101", first.getGoodsId());
		assertEquals(first.getGoodsName(), ((TextView) row.findViewById(R.id.news_title)).getText().toString());
		// Clicking the row itself starts the detail page with its goodsId and goodsName.
		row.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", detail.getStringExtra("goodsId"));
		assertEquals(first.getGoodsName(), detail.getStringExtra("goodsName"));
	}

	@Test
	public void refreshReplacesAndLoadMoreAppendsUntilTheLastPage() {
		MainActivity a = start();
		View xlist = a.findViewById(R.id.list);
		View more = xlist.findViewById(R.id.xlistview_footer_content);
		TextView hint = xlist.findViewById(R.id.xlistview_footer_hint_textview);
		more.performClick();
		// Pages hold 6, 6 and 4 rows, so the count goes 6, 12, 16.
		await(() -> count(a) == 12);
		more.performClick();
		await(() -> count(a) == 16);
		more.performClick(); // page 3 of 3: nothing is asked for, the footer stops at once
		assertEquals(a.getString(R.string.xlistview_footer_hint_normal), hint.getText().toString());
		await(() -> true);
		assertEquals(16, count(a));

		// Refreshing replaces the list with page 1 again, and its first row is goodsId 101.
		pullDown(xlist);
		await(() -> count(a) == 6);
		assertEquals("101", ((DuitangInfo) goods(a).getItem(goods(a).getHeadersCount())).getGoodsId());
	}

	@Test
	public void pullDownTurnedAwayDuringLoadMoreKeepsThePageCounter() {
		MainActivity a = start();
		View xlist = a.findViewById(R.id.list);
		View more = xlist.findViewById(R.id.xlistview_footer_content);
		more.performClick();
		await(() -> count(a) == 12);
		synchronized (server) { // page 3 is held back while the list is pulled down
			// A load-more request for page 3 is in flight when the pull comes, so the refresh is
			// refused and the header hint stays normal.
			more.performClick();
			pullDown(xlist);
			TextView header = xlist.findViewById(R.id.xlistview_header_hint_textview);
			assertEquals(a.getString(R.string.xlistview_header_hint_normal), header.getText().toString());
		}
		// Page 3 still arrives after release, making 16 rows.
		await(() -> count(a) == 16);
		more.performClick(); // page 3 is the last: nothing more is added
		View spinner = xlist.findViewById(R.id.xlistview_footer_progressbar);
		await(() -> spinner.getVisibility() == View.GONE);
		// Sixteen distinct ids prove no page was loaded twice, so the turned-away refresh left the
		// page counter alone.
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < count(a); i++) {
			assertTrue(ids.add(((DuitangInfo) goods(a).getWrappedAdapter().getItem(i)).getGoodsId()));
		}
		assertEquals(16, ids.size());
	}

	@Test
	public void titleIconOpensTheDrawerAndSlidingScalesContentAndMenu() {
		MainActivity a = start();
		DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
		View menu = a.findViewById(R.id.navdrawer);
		a.findViewById(R.id.left).performClick();
		await(() -> { // frames go by: the clock moves and the drawer settles as it would while drawn
			// Each pass moves the clock 16 ms and calls computeScroll, which lets the drawer
			// finish opening.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
			return drawer.isDrawerOpen(menu);
		});
		View content = drawer.getChildAt(0);
		// Fully open, the content is scaled to 0.8 and the menu to 1.
		assertEquals(0.8f, content.getScaleX(), 1e-4);
		assertEquals(1f, menu.getScaleX(), 1e-4);
		// The slide listener is read from DrawerLayout's private mListener field so a slide offset
		// can be fed to it directly.
		DrawerLayout.DrawerListener toggle = ReflectionHelpers.getField(drawer, "mListener");
		// At offset 0.5 the content scales to 0.9, the menu to 0.85, and the content shifts right
		// by half the menu width.
		toggle.onDrawerSlide(menu, 0.5f);
		assertEquals(0.9f, content.getScaleX(), 1e-4);
		assertEquals(0.85f, menu.getScaleX(), 1e-4);
		assertEquals(menu.getMeasuredWidth() / 2f, content.getTranslationX(), 1e-3);
	}

	private static Intent click(MainActivity a, int id) {
		a.findViewById(id).performClick();
		// Returns the intent the click started and removes it from the queue.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, Intent started) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	private static void assertOpensForLogin(MainActivity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertOpens(screen, r.intent);
		// Login-dependent entries are started for a result with request code 1000.
		assertEquals(1000, r.requestCode);
	}

	@Test
	public void drawerItemsFollowTheLoginState() throws Exception {
		MainActivity a = start();
		assertOpens(EngineActivity.class, click(a, R.id.yinqing_text));
		assertOpens(ProgrammeActivity.class, click(a, R.id.fangan_text));
		assertOpens(com.solrenia.cn.activity.baiduvoice.ApiActivity.class, click(a, R.id.voice_image));
		assertOpens(AboutActivity.class, click(a, R.id.my_about));
		a.findViewById(R.id.my_order).performClick();
		assertEquals("尽请期待", toast());
		// While logged out, each of these four entries asks for login.
		for (int id : new int[] { R.id.login_text, R.id.details_name, R.id.my_message, R.id.my_collection }) {
			assertOpensForLogin(a, id, LoginActivity.class);
		}

		a.findViewById(R.id.login_text).performClick();
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		loggedIn("13800000001");
		// Delivering result 1000 after logging in updates the drawer, which hides the login entry.
		shadowOf(a).receiveResult(login, 1000, new Intent());
		assertEquals(View.GONE, a.findViewById(R.id.login_text).getVisibility());
		// Once logged in, the same entries open the personal centre for a result, and my
		// collection opens CollectionActivity with a plain start.
		for (int id : new int[] { R.id.login_text, R.id.details_name, R.id.my_message }) {
			assertOpensForLogin(a, id, CenterDetailsActivity.class);
		}
		assertOpens(CollectionActivity.class, click(a, R.id.my_collection));
	}

	@Test
	public void backOnceToastsBackTwiceLeaves() {
		MainActivity a = start();
		// The first back press only shows a toast. A second press finishes the activity.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals("再按一次退出程序", toast());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
