/*
 * Shows a shop's goods on two tabbed pages, with a ViewPager linked to a tab strip. The inner
 * adapter builds each page's fragment, or picks up a restored one, and keeps it in a field. When
 * the user switches page, the host listener is told to show or hide its complete button, matching
 * that page's bottom bar. The host calls closeCompleteButton and refreshList to act on one page
 * through those fields. setOpenCompleteListener should be called before initData, since pages and
 * page changes use the listener.
 */
package com.ixvilio.zhubaotuan.fragment.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.shop.IOpenListener;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.widget.PagerSlidingTabStrip;

public class ShopGoodsManagerFragment extends BaseFragment {

	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private ViewPager pager;
	private String[] titles = { "出售中", "已下架" };
	private ShopGoodsUpItemFragment fUp;
	private ShopGoodsDownItemFragment fDown;
	/**
	 * Host callback handed to both pages and called on every page change; it stays null until
	 * setOpenCompleteListener runs.
	 */
	private IOpenListener openCompleteListener;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_shop_goods_manager;
	}

	@Override
	protected void initView() {
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		pager = (ViewPager) rootView.findViewById(R.id.view_pager);
	}

	@Override
	protected void initData() {
		dm = getResources().getDisplayMetrics();
		pager.setAdapter(new MyPagerAdapter(getFragmentManager(), titles));
		// With only two pages, a limit of one keeps the unseen page alive, so fUp and fDown keep
		// pointing at live fragments.
		pager.setOffscreenPageLimit(1);
		tabs.setViewPager(pager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 is the up page and any other position is the down page; the button
				// then mirrors that page's bottom bar, for example open on page 1 shows it.
				if (position == 0) {
					if (fUp.isBottomBarOpened()) {
						openCompleteListener.openCompleteButton();
					} else {
						openCompleteListener.closeCompleteButton();
					}
				} else {
					if (fDown.isBottomBarOpened()) {
						openCompleteListener.openCompleteButton();
					} else {
						openCompleteListener.closeCompleteButton();
					}
				}
			}
		});
		pager.setCurrentItem(0);
	}

	public void setOpenCompleteListener(IOpenListener openCompleteListener) {
		this.openCompleteListener = openCompleteListener;
	}

	public void closeCompleteButton() {
		// Ends the complete state only on the visible page, found through the field the adapter
		// filled for it.
		if (pager.getCurrentItem() == 0) {
			fUp.setComplete();
		} else {
			fDown.setComplete();
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		String[] _titles;

		public MyPagerAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			this._titles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are indexed by position, so the page count and the tab labels always stay in
			// step.
			return _titles[position];
		}

		@Override
		public int getCount() {
			return _titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is built once; instantiateItem keeps it, or the one restored in its place,
			// in a field so closeCompleteButton and refreshList can reach it. Set the listener
			// before the pager builds pages.
			if (position == 0) {
				if (fUp == null) {
					fUp = new ShopGoodsUpItemFragment();
					Bundle b = new Bundle();
					// Both pages get the same type argument; their behaviour differs by fragment
					// class.
					b.putString("type", "0");
					fUp.setArguments(b);
					fUp.setOpenCompleteListener(openCompleteListener);
				}
				return fUp;
			} else {
				if (fDown == null) {
					fDown = new ShopGoodsDownItemFragment();
					Bundle b = new Bundle();
					b.putString("type", "0");
					fDown.setArguments(b);
					fDown.setOpenCompleteListener(openCompleteListener);
				}
				return fDown;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page restored by the fragment manager is not built by getItem, so the fields and
			// the listener are taken to the page here.
			Object f = super.instantiateItem(container, position);
			if (position == 0) {
				fUp = (ShopGoodsUpItemFragment) f;
				fUp.setOpenCompleteListener(openCompleteListener);
			} else {
				fDown = (ShopGoodsDownItemFragment) f;
				fDown.setOpenCompleteListener(openCompleteListener);
			}
			return f;
		}
	}

	public void refreshList(int type) {
		// Type 0 refreshes the up page and any other value the down page; a page not built yet is
		// skipped rather than created.
		if (type == 0) {
			if (fUp != null) {
				fUp.refreshDatas();
			}
		} else {
			if (fDown != null) {
				fDown.refreshDatas();
			}
		}
	}
}
