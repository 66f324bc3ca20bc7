/*
 * Shows exchange orders in five tabs: a PagerSlidingTabStrip over a ViewPager of
 * BarterOrderListItemFragment pages, each given an order status in its arguments. initView builds
 * the child fragments, and initData then uses the pager, tabs and array to attach the adapter,
 * tabs and page listener. Selecting a page asks its fragment to load, and a handler message one
 * second after setup loads the page first shown.
 */
package com.ixvilio.zhubaotuan.fragment.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.widget.PagerSlidingTabStrip;

public class BarterOrderListFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Codes sent as the "status" argument; BarterOrderListItemFragment reads them back for its
	 * empty-list text and as the request's status value.
	 */
	public static final int ORDER_STATUS_ALL = 0;
	public static final int ORDER_STATUS_SALER_DISPOSE = 8;
	public static final int ORDER_STATUS_SERVICE_DISPOSE = 9;
	public static final int ORDER_STATUS_BUYER_DISPOSE = 10;
	public static final int ORDER_STATUS_DISPOSE_COMPLETED = 11;

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private DisplayMetrics dm;

	BarterOrderListItemFragment[] fragments = null;

	private String[] titles = new String[] { "全部",
			"卖家处理", "买家处理", "客服介入", "换货结束" };

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_return_order_list;
	}

	@Override
	protected void initView() {
		tabs = (PagerSlidingTabStrip) rootView
				.findViewById(R.id.tabs_act_my_order);
		pager = (ViewPager) rootView.findViewById(R.id.pager_act_my_order);
		fragments = new BarterOrderListItemFragment[titles.length];
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = new BarterOrderListItemFragment();
			Bundle bundle = new Bundle();
			int status = ORDER_STATUS_ALL;
			// Tab order differs from code order: index 2, the buyer tab, gets 10 and index 3, the
			// customer-service tab, gets 9, following the titles rather than the numeric sequence.
			switch (i) {
			case 0:
				status = ORDER_STATUS_ALL;
				break;
			case 1:
				status = ORDER_STATUS_SALER_DISPOSE;
				break;
			case 2:
				status = ORDER_STATUS_BUYER_DISPOSE;
				break;
			case 3:
				status = ORDER_STATUS_SERVICE_DISPOSE;
				break;
			case 4:
				status = ORDER_STATUS_DISPOSE_COMPLETED;
				break;
			default:
				break;
			}
			bundle.putInt("status", status);
			fragments[i].setArguments(bundle);
		}
	}

	@Override
	protected void initData() {
		dm = getResources().getDisplayMetrics();
		pager.setAdapter(new MyOrderAdapter(getChildFragmentManager(), titles));
		// Keeps one neighbouring page on each side attached while off screen.
		pager.setOffscreenPageLimit(1);
		tabs.setViewPager(pager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				fragments[position].loadRequestData();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The first page gets no onPageSelected call. The page shown is loaded here one second
		// after setup.
		handler.sendEmptyMessageDelayed(2016, 1000);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Message 2016 from initData loads whatever page is current when it arrives;
	 * BarterOrderListItemFragment.loadRequestData itself skips the load if it already ran or the
	 * fragment is not visible.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2016:
				fragments[pager.getCurrentItem()].loadRequestData();
				break;
			}
		};
	};

	public class MyOrderAdapter extends FragmentPagerAdapter {

		String[] _titles;

		public MyOrderAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			this._titles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return _titles[position];
		}

		@Override
		public int getCount() {
			return _titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Set before FragmentPagerAdapter attaches the fragment; getItem is only reached when
			// the child fragment manager holds no fragment for this position.
			fragments[position].setUserVisibleHint(true);
			return fragments[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page the child fragment manager restored comes back without getItem; the array
			// takes the fragment the pager shows.
			fragments[position] = (BarterOrderListItemFragment) super.instantiateItem(container, position);
			return fragments[position];
		}
	}
}
