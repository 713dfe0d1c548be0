/*
 * Tests the engine and programme catalogues and voice search. A catalogue is filtered by picking
 * an entry from a drop-down tab, paged with the XListView footer, refreshed by pulling down, and
 * searched through its search box. A result row opens WebViewActivity with its goodsId. Voice
 * search goes from a recognised phrase in ApiActivity to VoiceActivity's result list. The helpers
 * reach widgets by child index and read rows as maps by key, so they depend on the layout order of
 * the menu and lists.
 */
package com.solrenia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrenia.cn.activity.EngineActivity;
import com.solrenia.cn.activity.ProgrammeActivity;
import com.solrenia.cn.activity.VoiceActivity;
import com.solrenia.cn.activity.WebViewActivity;
import com.solrenia.cn.activity.baiduvoice.ApiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 7-9: engines and programmes (filters, paging, search, detail) and voice search. */
public class CatalogueTest extends ScreenTestBase {
	/**
	 * Expected first page of the unfiltered engine list, in order.
	 */
	private static final List<String> PAGE1 = List.of("涡轮引擎 A1", "活塞引擎 B2", "电动引擎 C3", "涡轮引擎 D4", "活塞引擎 E5",
			"电动引擎 F6");

	@Test
	public void enginesFilterPageSearchAndOpen() {
		// Text is typed before the filters arrive, so the screen must still show them and the
		// first page afterwards.
		EngineActivity a = typedEarly(EngineActivity.class);
		await(() -> names(inner(a)).size() == 6);
		assertEquals(PAGE1, names(inner(a)));
		ViewGroup tabs = (ViewGroup) menu(a).getChildAt(0);
		assertEquals("风格 功能 层数 国别", text(tabs, 0) + " " + text(tabs, 1) + " " + text(tabs, 2) + " " + text(tabs, 3));
		// Reads the first tab's choices from the rows of its popup list.
		assertEquals(List.of("不限", "涡轮", "活塞", "电动"), labels((AdapterView<?>) popup(a, 0)));
		// The fourth tab's popup is a layout, and its choices are in the list with id
		// constellation. Index 4 is the fifth choice.
		assertEquals("美国", labels((AdapterView<?>) popup(a, 3).findViewById(R.id.constellation)).get(4));

		// Choosing entry 1 of tab 0 narrows the list, so waiting for a size other than 6 means the
		// filtered page has arrived.
		pick(a, 0, 1);
		await(() -> names(inner(a)).size() != 6);
		List<String> turbo = List.of("涡轮引擎 A1", "涡轮引擎 D4", "涡轮引擎 G7");
		assertEquals(turbo, names(inner(a)));
		assertEquals("涡轮", text(tabs, 0));
		// Picking an entry closes the popup by hiding the container that holds it.
		assertEquals(View.GONE, ((View) popup(a, 0).getParent()).getVisibility());

		View footer = a.findViewById(R.id.xlistview_footer_content);
		TextView hint = a.findViewById(R.id.xlistview_footer_hint_textview);
		// Loading more on the filtered list only resets the footer hint and adds no rows, since
		// the three matches fit in one page.
		footer.performClick();
		await(() -> "查看更多".equals(hint.getText().toString()));
		assertEquals(turbo, names(inner(a)));
		// A pull-down refresh keeps the filter in place.
		refresh(a);
		assertEquals(turbo, names(inner(a)));
		// Entry 0 removes the filter and brings back the six-row first page.
		pick(a, 0, 0);
		await(() -> names(inner(a)).size() == 6);
		assertEquals(PAGE1, names(inner(a)));
		footer.performClick();
		// The second page adds two rows, making 8 in all, with H8 last.
		await(() -> names(inner(a)).size() == 8);
		assertEquals("活塞引擎 H8", names(inner(a)).get(7));
		// A further click adds nothing, and the hint is back to normal after one idle pass rather
		// than after a wait.
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("查看更多", hint.getText().toString());
		assertEquals(8, names(inner(a)).size());
		// Rows become children only after layout, which getChildAt needs.
		layout(a);
		// Row 0 of the inner list is the pull-down header, so position 1 is the first goods row,
		// A1, which opens goodsId 101.
		inner(a).performItemClick(inner(a).getChildAt(1), 1, 1);
		assertEquals("101", opened(a));

		ListView search = a.findViewById(R.id.search_list);
		// Non-empty text shows the search list and hides the drop-down menu.
		key(a, "活塞");
		assertEquals(View.VISIBLE, search.getVisibility());
		assertEquals(View.GONE, menu(a).getVisibility());
		a.findViewById(R.id.btn_search).performClick();
		await(() -> search.getAdapter() != null);
		assertEquals(List.of("活塞引擎 B2", "活塞引擎 E5", "活塞引擎 H8"), names(search));
		layout(a);
		// The search list has no header, so position 1 is the second match, E5, which opens 105.
		search.performItemClick(search.getChildAt(1), 1, 1);
		assertEquals("105", opened(a));
		// Clearing the box swaps back: the search list is hidden and the menu shown.
		key(a, "");
		assertEquals(View.GONE, search.getVisibility());
		assertEquals(View.VISIBLE, menu(a).getVisibility());
	}

	@Test
	public void programmesFilterByLayerAndSearchByName() {
		ProgrammeActivity a = typedEarly(ProgrammeActivity.class);
		await(() -> names(inner(a)).size() == 6);
		assertEquals(List.of("不限", "一层", "两层", "三层以上"), labels((AdapterView<?>) popup(a, 2)));
		// Tab 2 filters by layer, and entry 1 keeps only the programmes with one layer.
		pick(a, 2, 1);
		await(() -> names(inner(a)).size() != 6);
		assertEquals(List.of("简约展示方案 P1", "古典展示方案 P2", "简约住宅方案 P7", "古典住宅方案 P8"), names(inner(a)));
		assertEquals("一层", text((ViewGroup) menu(a).getChildAt(0), 2));
		// As with engines, refreshing keeps the layer filter.
		refresh(a);
		assertEquals(List.of("简约展示方案 P1", "古典展示方案 P2", "简约住宅方案 P7", "古典住宅方案 P8"), names(inner(a)));

		ListView search = a.findViewById(R.id.search_list);
		key(a, "住宅");
		a.findViewById(R.id.btn_search).performClick();
		await(() -> search.getAdapter() != null);
		assertEquals(List.of("简约住宅方案 P7", "古典住宅方案 P8"), names(search));
		layout(a);
		// Position 0 of the search list is P7, which opens goodsId 207.
		search.performItemClick(search.getChildAt(0), 0, 0);
		assertEquals("207", opened(a));
	}

	@Test
	public void voiceRecognisesSearchesAndOpens() {
		ApiActivity api = Robolectric.buildActivity(ApiActivity.class).setup().get();
		// The click starts recognition, and idling lets the recognizer be created so it can be
		// fetched below.
		api.findViewById(R.id.btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("涡轮")));
		// Feeding one result makes the screen show the phrase and start VoiceActivity with it as
		// the str extra.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		assertEquals("涡轮", ((TextView) api.findViewById(R.id.txtResult)).getText().toString());
		Intent next = shadowOf(api).getNextStartedActivity();
		assertEquals(VoiceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("涡轮", next.getStringExtra("str"));

		VoiceActivity v = Robolectric.buildActivity(VoiceActivity.class, next).setup().get();
		ListView list = v.findViewById(R.id.voice_list);
		await(() -> list.getAdapter() != null);
		assertEquals(List.of("涡轮引擎 A1", "涡轮引擎 D4", "涡轮引擎 G7"), names(list));
		layout(v);
		// The voice list has no header, so position 1 is D4, which opens 104.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("104", opened(v));

		// Copies the voice intent but empties str, which must be refused with a toast and leave
		// the list without an adapter.
		Intent empty = new Intent(next).putExtra("str", "");
		VoiceActivity e = Robolectric.buildActivity(VoiceActivity.class, empty).setup().get();
		awaitToast("搜索内容不能为空");
		assertNull(((ListView) e.findViewById(R.id.voice_list)).getAdapter());
	}

	/** Opens a catalogue screen, typing into its search box before the filters have arrived. */
	private static <T extends Activity> T typedEarly(Class<T> type) {
		// Only create() runs first, so the text is typed before start and resume, when the filters
		// have not yet arrived.
		ActivityController<T> controller = Robolectric.buildActivity(type).create();
		key(controller.get(), "方案");
		// Clearing the box again lets the screen come up with the menu shown and the search list
		// hidden.
		key(controller.get(), "");
		return controller.start().postCreate(null).resume().visible().get();
	}

	/** Pulls the list down and waits until its refresh has ended. */
	private static void refresh(Activity a) {
		pullDown(a.findViewById(R.id.programme_list));
		// The header's spinner is gone once the refresh has ended.
		await(() -> a.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.GONE);
	}

	private static ViewGroup menu(Activity a) {
		return a.findViewById(R.id.attendance_dropDownMenu);
	}

	/** The popup of a tab: menu child 2 holds {content, mask, popups}. */
	private static View popup(Activity a, int tab) {
		// The popup container is child 2 of the menu's third child, and inside it each tab's popup
		// sits at the tab's index.
		return ((ViewGroup) ((ViewGroup) menu(a).getChildAt(2)).getChildAt(2)).getChildAt(tab);
	}

	/** Opens a tab and picks an entry of its list, as a tap would. */
	private static void pick(Activity a, int tab, int pos) {
		((ViewGroup) menu(a).getChildAt(0)).getChildAt(tab).performClick();
		// The popup list gets row children only after layout, so the pick below can find them.
		layout(a);
		ListView list = (ListView) popup(a, tab);
		// Popup lists have no headers, so the child index, position and id are all the same
		// number.
		list.performItemClick(list.getChildAt(pos), pos, pos);
	}

	/** The XListView's inner ListView (its row 0 is the pull-down header). */
	private static ListView inner(Activity a) {
		ViewGroup x = a.findViewById(R.id.programme_list);
		// Returns null when the screen has no such list, which names() then reads as empty.
		return x == null ? null : (ListView) x.getChildAt(0);
	}

	/** Types into search_edit as a keyboard does: edits the field's own Editable (setText swaps it). */
	private static void key(Activity a, String text) {
		Editable edit = ((EditText) a.findViewById(R.id.search_edit)).getText();
		// Replacing the whole range 0 to length leaves exactly the given text and notifies the
		// field's watchers, as typing does.
		edit.replace(0, edit.length(), text);
	}

	private static void layout(Activity a) {
		View decor = a.getWindow().getDecorView();
		// Measures the whole window at an exact 480 by 800 size and then lays it out, so lists
		// create their visible rows.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
	}

	private static String text(ViewGroup tabs, int i) {
		return ((TextView) tabs.getChildAt(i)).getText().toString();
	}

	private static List<String> names(AdapterView<?> list) {
		return field(list, "goodsName");
	}

	private static List<String> labels(AdapterView<?> list) {
		return field(list, "label");
	}

	/**
	 * Yields an empty list for a null list or adapter. Rows that are not Maps, such as the header
	 * row, are skipped. A missing key is added as the text "null".
	 */
	private static List<String> field(AdapterView<?> list, String key) {
		List<String> out = new ArrayList<>();
		Adapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Map) {
				out.add("" + ((Map<?, ?>) adapter.getItem(i)).get(key));
			}
		}
		return out;
	}

	/** goodsId of the detail page just started. */
	private static String opened(Activity a) {
		// Takes the next started intent, which must target WebViewActivity, and removes it so
		// later checks see only newer starts.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra("goodsId");
	}
}
