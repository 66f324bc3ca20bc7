/*
 * Shows a swipeable set of full-screen photos passed as a single "url" and/or a "urls" list,
 * opening at the "index" extra. The pager adapter builds one PhotoPagerItemFragment per URL, keeps
 * each in an array, and passes the URL to it through arguments. A page listener updates the
 * "current/total" label as the user swipes.
 */
package com.ixvilio.zhubaotuan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.widget.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class PhotoBrowseActivity extends BaseActivity {
	private HackyViewPager view_pager;
	private TextView position_tag;
	private int currentIndex;// 当前显示的图标的索引
	private int total;
	private PhotoPagerItemFragment[] items;
	private MyPagerAdapter adapterPager = null;
	private List<String> list = null;

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_picture_browse;
	}

	@Override
	public void initView() {
		view_pager = (HackyViewPager) findViewById(R.id.view_pager);
		position_tag = (TextView) findViewById(R.id.position_tag);
	}

	@Override
	public void initData() {
		String url = getIntent().getStringExtra("url");
		list = new ArrayList<String>();
		if (url != null) {
			list.add(url);
		}
		ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
		if (urls != null && urls.size() > 0) {
			list.addAll(urls);
		}

		// total counts only the "urls" list, not the single "url". When it is 0, the position
		// label is never set.
		total = urls != null ? urls.size() : 0;
		currentIndex = getIntent().getIntExtra("index", 0);
		adapterPager = new MyPagerAdapter(getSupportFragmentManager());
		view_pager.setAdapter(adapterPager);
		// The adapter must be set before setCurrentItem, or the starting index has no pages to
		// select.
		view_pager.setCurrentItem(currentIndex);
		view_pager.setOnPageChangeListener(pagerListener);
		if (total != 0) {
			// With index 2 and five urls, the label reads "3/5".
			position_tag.setText((currentIndex + 1) + "/" + total);
		}

	}

	/**
	 * 页面滑动事件
	 */
	private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			// 显示当前图片编号
			if (total != 0) {
				position_tag.setText((currentIndex + 1) + "/" + total);
			}
		}
	};

	class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			// The array is sized from list when the adapter is built, so list must already be
			// filled. initData fills it before creating the adapter.
			items = new PhotoPagerItemFragment[list.size()];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			currentIndex = position;
			// Each position's fragment is created once with its URL in the "url" argument, then
			// returned from the array on later calls.
			if (items[position] == null) {
				items[position] = new PhotoPagerItemFragment();
				Bundle bundle = new Bundle();
				bundle.putString("url", list.get(position));
				items[position].setArguments(bundle);
			}
			return items[position];
		}

		@Override
		public int getCount() {
			// The page count is the combined list size, including the single "url" when it is
			// present.
			return items.length;
		}
	}

}
