/*
 * Builds a tabbed order list: a PagerSlidingTabStrip over a ViewPager whose seven pages are
 * OrderListItemBaseFragment instances, each given an order status in its arguments. initView
 * creates the child fragments. initData then uses the pager, tabs and array from initView to
 * attach the adapter, tabs and page listener. The fragments array is shared by the adapter, the
 * listener and the handler. A page's data is loaded when it is selected, and the first page shown
 * is loaded by a delayed handler message.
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

/**
 * 订单页面
 */
public class AllOrderListFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Status codes stored under the "status" argument; in initView each title's tab index is
	 * paired with one of these codes.
	 */
	public static final int ORDER_STATUS_CLOSED = -1;
	public static final int ORDER_STATUS_ALL = 0;
	public static final int ORDER_STATUS_NO_PAY = 1;
	public static final int ORDER_STATUS_PAYED = 2;
	public static final int ORDER_STATUS_SENDED = 3;
	public static final int ORDER_STATUS_RECEIVED = 4;
	public static final int ORDER_STATUS_COMPLETED = 5;

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private String[] titles = { "全部", "待付款", "待发货", "已发货", "已收货", "已完成", "已关闭" };
	private DisplayMetrics dm;
	OrderListItemBaseFragment[] fragments = null;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_all_order_list;
	}

	@Override
	protected void initView() {

		tabs = (PagerSlidingTabStrip) rootView
				.findViewById(R.id.tabs_act_my_order);
		pager = (ViewPager) rootView.findViewById(R.id.pager_act_my_order);
		// One child fragment per title, built up front. getItem hands out these same instances
		// (instantiateItem swaps in restored ones), and the page listener and handler call them.
		fragments = new OrderListItemBaseFragment[titles.length];
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = new OrderListItemBaseFragment();
			Bundle bundle = new Bundle();
			int status = ORDER_STATUS_ALL;
			// Tab index to status: indices 0 to 5 map to codes 0 to 5 in order, and index 6, the
			// last title, maps to ORDER_STATUS_CLOSED (-1); any other index keeps
			// ORDER_STATUS_ALL.
			switch (i) {
			case 0:
				status = ORDER_STATUS_ALL;
				break;
			case 1:
				status = ORDER_STATUS_NO_PAY;
				break;
			case 2:
				status = ORDER_STATUS_PAYED;
				break;
			case 3:
				status = ORDER_STATUS_SENDED;
				break;
			case 4:
				status = ORDER_STATUS_RECEIVED;
				break;
			case 5:
				status = ORDER_STATUS_COMPLETED;
				break;
			case 6:
				status = ORDER_STATUS_CLOSED;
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
		// Keeps one page on each side of the current one attached, so neighbouring child fragments
		// stay built while off screen.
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

		// ViewPager does not call onPageSelected for the page it starts on. This delayed message
		// loads the page shown by hand after one second.
		handler.sendEmptyMessageDelayed(2016, 1000);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Created with the fragment on the thread that builds it, so handleMessage runs there. Only
	 * message 2016, the code initData sends, does anything: it loads whichever page is current
	 * when the message arrives.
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

	/**
	 * Inner class so it can read and write the outer fragments array; titles and page count come
	 * from the array passed in, which initData gives as the same titles that sized fragments.
	 */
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
			// Marks the fragment visible before FragmentPagerAdapter attaches it; getItem is
			// reached only when the child fragment manager holds no fragment for that position.
			fragments[position].setUserVisibleHint(true);
			return fragments[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page the child fragment manager restored comes back without getItem; the array
			// takes the fragment the pager shows.
			fragments[position] = (OrderListItemBaseFragment) super.instantiateItem(container, position);
			return fragments[position];
		}
	}
}
