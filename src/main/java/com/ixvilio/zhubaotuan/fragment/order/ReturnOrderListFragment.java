/*
 * Hosts five tabbed pages of return orders, each a RetureOrderListItemFragment that initView
 * builds with its own status code in the arguments. initData attaches the pager adapter and the
 * tab strip. It loads a page's data when that page is selected, and loads the first page shown
 * through a delayed handler message. The fragments array is shared by the adapter, the page
 * listener and the handler, so all three act on the instances the pager displays.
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

public class ReturnOrderListFragment extends BaseFragment implements View.OnClickListener {
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;// tab

	private DisplayMetrics dm;
	/**
	 * Titles fix the tab order and the page count; initView maps each index to a status.
	 */
	private String[] titles = {"全部","卖家处理","买家处理","客服介入","退货结束"};
	RetureOrderListItemFragment[] fragments = null;
	public static final int ORDER_STATUS_ALL = 0;// 全部
	public static final int ORDER_STATUS_SALER_DISPOSE = 8;//商家处理
	public static final int ORDER_STATUS_SERVICE_DISPOSE = 9;//客服介入 
	public static final int ORDER_STATUS_BUYER_DISPOSE = 10;//买家处理 
	public static final int ORDER_STATUS_DISPOSE_COMPLETED = 11;//处理结束 

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_return_order_list;
	}

	@Override
	protected void initView() {
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs_act_my_order);
		pager = (ViewPager) rootView.findViewById(R.id.pager_act_my_order);
		// One child per title, so indices in titles and fragments line up.
		fragments = new RetureOrderListItemFragment[titles.length];
		for(int i = 0;i<fragments.length;i++){
			fragments[i] = new RetureOrderListItemFragment();
			Bundle bundle = new Bundle();
			int status = ORDER_STATUS_ALL;
			// Index to status: 0→0, 1→8, 2→10, 3→9, 4→11, following the titles rather than the
			// order of the constants.
			switch(i){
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
			}
			bundle.putInt("status", status);
			fragments[i].setArguments(bundle );
		}
	}

	@Override
	protected void initData() {
		dm = getResources().getDisplayMetrics();
		pager.setAdapter(new MyOrderAdapter(getChildFragmentManager(), titles));
		// One page on each side stays alive; neighbours fetch nothing until selected, because
		// loading only goes through loadRequestData.
		pager.setOffscreenPageLimit(1);
		tabs.setViewPager(pager);
		// The listener reports page changes, so the page shown first is loaded by the delayed
		// message instead.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The child's own flag makes selecting the same tab again a no-op.
				fragments[position].loadRequestData();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// 延迟加载当前页数据
		handler.sendEmptyMessageDelayed(2016, 1000);
	}

	@Override
	public void onClick(View v) {

	}

	public class MyOrderAdapter extends FragmentPagerAdapter {
		String[] _titles = null;

		public MyOrderAdapter(FragmentManager fm, String[] _titles) {
			super(fm);
			this._titles = _titles;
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
			// Each fragment the adapter hands out is marked as visible to the user.
			fragments[position].setUserVisibleHint(true);
			return fragments[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page the child fragment manager restored comes back without getItem; the array
			// takes the fragment the pager shows.
			fragments[position] = (RetureOrderListItemFragment) super.instantiateItem(container, position);
			return fragments[position];
		}
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 2016:
				// Loads whichever page is current once the delay ends; if that child is not yet
				// visible, loadRequestData does nothing.
				fragments[pager.getCurrentItem()].loadRequestData();
				break;
			}
		}
	};
}
