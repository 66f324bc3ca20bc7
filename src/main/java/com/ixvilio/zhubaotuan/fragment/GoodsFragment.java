/*
 * Builds a tabbed goods pager once the goods menu request returns. initData sends the request with
 * the signed-in account's token. Both callbacks dismiss the loading dialog and build the pager, so
 * pages appear after a success, a server error or a network failure. Page 0 is always the general
 * goods page, and each top menu entry received adds one category page after it.
 */
package com.ixvilio.zhubaotuan.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.fragment.goods.GoodsClassifyFragment;
import com.ixvilio.zhubaotuan.fragment.goods.GoodsCommonFragment;
import com.ixvilio.zhubaotuan.request.ProductMenuData;
import com.ixvilio.zhubaotuan.request.ProductMenuRequest;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.widget.PagerSlidingTabStrip;
import com.lectek.android.lereader.library.processor.IProcessCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 选货: an "all" page, then one page per top category from the goods menu, under a tab strip.
 * The pages are set up once the menu request ends; when it fails only the "all" page is shown.
 */
public class GoodsFragment extends BaseFragment implements IProcessCallback {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	/**
	 * This starts empty, so the pager has only page 0 unless the menu response adds entries.
	 */
	private List<ProductMenuData> menuList = new ArrayList<ProductMenuData>();

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_goods;
	}

	@Override
	protected void initView() {
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		pager = (ViewPager) rootView.findViewById(R.id.view_pager);
	}

	@Override
	protected void initData() {
		sendRequest(this, ProductMenuRequest.class, new String[]{"token"},
				new String[]{MyApplication.getInstance().getmAccount().getData().getToken()}, true);
	}

	@Override
	public void processSuccess(Uri uri, Object result) {
		mLoadingDialog.dismiss();
		if (isMatch(uri, ProductMenuRequest.class)) {
			ProductMenuRequest request = (ProductMenuRequest) result;
			// Status "101" is success and "208" leads to the login screen; any other status shows
			// the server's message. In every case the pager is still built below.
			if ("101".equals(request.getStatus())) {
				// If the data or its top list is null, no category pages are added.
				if (request.getData() != null && request.getData().getTop() != null) {
					menuList.addAll(request.getData().getTop());
				}
			} else if ("208".equals(request.getStatus())) {
				toLoginActivity();
			} else {
				Helper.showToast(request.getMsg());
			}
			setupPages();
		}
	}

	@Override
	public void processFail(Uri uri, Exception e) {
		mLoadingDialog.dismiss();
		Helper.showToast("请求失败，请检查网络");
		setupPages();
	}

	private void setupPages() {
		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		pager.setAdapter(new GoodsPagerAdapter(getChildFragmentManager()));
		tabs.setViewPager(pager);
	}

	private class GoodsPagerAdapter extends FragmentPagerAdapter {

		public GoodsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions are shifted by one because position 0 is the "all" page; for example,
			// position 3 shows the name of menuList.get(2).
			return position == 0 ? "全部" : menuList.get(position - 1).getName();
		}

		@Override
		public int getCount() {
			return menuList.size() + 1;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return new GoodsCommonFragment();
			}
			GoodsClassifyFragment fragment = new GoodsClassifyFragment();
			Bundle bundle = new Bundle();
			// The category id is passed under the argument key "status".
			bundle.putString("status", menuList.get(position - 1).getCategory_id());
			fragment.setArguments(bundle);
			return fragment;
		}
	}
}
