/*
 * Tests the goods detail page, where the star toggles a collection on the server, and the
 * collection screen, which lists collected engines and programmes with a switch between the two
 * lists. It also covers the About screen's toasts, call dialog and recruitment page, and the
 * videos on About and Help. Collection state built in one step is read back by later steps of the
 * same test.
 */
package com.solrenia.cn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solrenia.cn.activity.AboutActivity;
import com.solrenia.cn.activity.CollectionActivity;
import com.solrenia.cn.activity.HelpActivity;
import com.solrenia.cn.activity.OtherWebViewActivity;
import com.solrenia.cn.activity.WebViewActivity;
import com.solrenia.cn.common.VMX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Map;

/** Jobs 10, 11, 13 and 14: goods detail with collecting, my collection, About and Help. */
public class DetailTest extends ScreenTestBase {

	private static WebViewActivity detail(String goodsId) {
		// The detail page takes only goodsId from its intent.
		Intent intent = new Intent().putExtra("goodsId", goodsId);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static int star(Activity a) {
		// The star's state is told apart by the resource id its drawable was created from.
		return shadowOf(((ImageView) a.findViewById(R.id.right1)).getDrawable()).getCreatedFromResId();
	}

	@SuppressWarnings("unchecked")
	private static String goodsId(ListView list, int i) {
		// Prefixing with an empty string turns the map value into text whatever its type.
		return "" + ((Map<String, Object>) list.getAdapter().getItem(i)).get("goodsId");
	}

	/**
	 * Opens my collection and waits for both lists; the requests are serial AsyncTasks, so the
	 * engines have arrived once the programmes have.
	 */
	private static CollectionActivity collection(int engines, int programmes) {
		CollectionActivity c = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ListView e = c.findViewById(R.id.engine_list), p = c.findViewById(R.id.programme_list);
		// Once the programme count matches, the engine count is checked straight away without
		// waiting.
		await(() -> p.getAdapter().getCount() == programmes);
		assertEquals(engines, e.getAdapter().getCount());
		return c;
	}

	@Test
	public void detailCollectsAndCollectionListsIt() throws Exception {
		// Logging in sets VMX.Token, which the direct collect request below needs.
		loggedIn("13800000010");
		WebViewActivity a = detail("101");
		WebView page = a.findViewById(R.id.webView);
		// The page URL is built from the goodsId, here 101.
		assertEquals("http://www.shop.example/app/goods/view/101.php", shadowOf(page).getLastLoadedUrl());
		// Collects programme 201 straight through the server, so the collection holds 0 engines
		// and 1 programme before the star is pressed.
		post("user/collect.php", "token", VMX.Token, "goodsId", "201");
		// opening the page leaves 101 uncollected
		collection(0, 1);
		assertEquals(R.drawable.ic_shoucang_nor, star(a));

		a.findViewById(R.id.right1).performClick();
		awaitToast("收藏成功");
		// After pressing the star, 101 is collected, so the collection then holds 1 engine and 1
		// programme.
		assertEquals(R.drawable.ic_shoucang_sel, star(a));
		CollectionActivity c = collection(1, 1);
		ListView engines = c.findViewById(R.id.engine_list), programmes = c.findViewById(R.id.programme_list);
		assertEquals("101", goodsId(engines, 0));
		// The table control hides the engine list and shows the programme list.
		c.findViewById(R.id.table).performClick();
		assertEquals(View.GONE, engines.getVisibility());
		assertEquals(View.VISIBLE, programmes.getVisibility());
		assertEquals("201", goodsId(programmes, 0));
		// The row view comes from the adapter directly, so no layout is needed before the item
		// click.
		programmes.performItemClick(programmes.getAdapter().getView(0, null, programmes), 0, 0);
		Intent open = shadowOf(c).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("201", open.getStringExtra("goodsId"));
		WebViewActivity collected = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		// 201 was collected by the direct request, so its page opens with the star already
		// selected.
		assertEquals(R.drawable.ic_shoucang_sel, star(collected));
		collected.findViewById(R.id.right1).performClick();
		awaitToast("取消收藏");
		assertEquals(R.drawable.ic_shoucang_nor, star(collected));
	}

	@Test
	public void starNeedsLogin() {
		WebViewActivity a = detail("102");
		a.findViewById(R.id.right1).performClick();
		// Without login, pressing the star only shows a toast and leaves the icon unselected.
		awaitToast("登录后才能收藏");
		assertEquals(R.drawable.ic_shoucang_nor, star(a));
	}

	private static void playsVideo(Activity a) {
		VideoView video = a.findViewById(R.id.video);
		// Clicking start sets the video URI, starts playback and hides the start button.
		a.findViewById(R.id.start_video).performClick();
		ShadowVideoView shadow = shadowOf(video);
		assertEquals("android.resource://com.solrenia.cn/2131099653", shadow.getVideoURIString());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		assertEquals(View.GONE, a.findViewById(R.id.start_video).getVisibility());
	}

	@Test
	public void aboutAndHelp() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		a.findViewById(R.id.business_text).performClick();
		assertEquals("公司业务", toast());
		a.findViewById(R.id.function_text).performClick();
		assertEquals("互联功能", toast());

		a.findViewById(R.id.contact_text).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:55501000199", call.getDataString());

		// The recruitment link opens OtherWebViewActivity, which sets its title and loads the job
		// page.
		a.findViewById(R.id.recruit_text).performClick();
		Intent job = shadowOf(a).getNextStartedActivity();
		assertEquals(OtherWebViewActivity.class.getName(), job.getComponent().getClassName());
		Activity o = Robolectric.buildActivity(OtherWebViewActivity.class, job).setup().get();
		assertEquals("招聘", ((TextView) o.findViewById(R.id.title)).getText().toString());
		assertEquals("http://www.company.example/app/common/job.php",
				shadowOf((WebView) o.findViewById(R.id.webView)).getLastLoadedUrl());

		playsVideo(a);
		// Help offers the same video control as About, checked by the same helper.
		playsVideo(Robolectric.buildActivity(HelpActivity.class).setup().get());
	}
}
