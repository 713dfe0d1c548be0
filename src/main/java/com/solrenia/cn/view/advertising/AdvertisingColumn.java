/*
 * Fills the top_pager ViewPager inside a given view with one center-cropped ImageView per item,
 * each loaded from the item's "periodicalCover" value. All pages are created up front and the
 * adapter only attaches and detaches them, so every page view stays in memory.
 */
package com.solrenia.cn.view.advertising;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrenia.cn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页期刊广告栏：每张期刊封面一页
 */
public class AdvertisingColumn {

	public void initViewPager(Context context, List<Map<String, Object>> items, View view) {
		ViewPager pager = (ViewPager) view.findViewById(R.id.top_pager);
		final List<ImageView> pages = new ArrayList<ImageView>();
		for (Map<String, Object> item : items) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Prefixing "" turns a missing cover into the string "null" rather than throwing.
			ImageLoader.getInstance().displayImage("" + item.get("periodicalCover"), image);
			pages.add(image);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View v, Object o) {
				// instantiateItem returns the page view itself as its key, so an identity check is
				// enough.
				return v == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches; the ImageView stays in pages and is added again if the page comes
				// back.
				container.removeView((View) object);
			}
		});
	}
}
