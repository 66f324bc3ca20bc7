/*
 * Shows a category's goods, or the shop owner's recommended goods when the intent's "type" extra
 * is "recommand", as two tabbed pages: on sale and off shelf. initView reads the intent, sets the
 * title and finds the views. initData then builds the listener that shows or hides the "完成" text
 * button, and wires the pager adapter and tab strip. Both page fragments get that one listener and
 * the one refreshHandler, so either page can toggle the shared button or post a message that
 * reloads a page's list. Pressing the button ends the current page's edit mode; back always
 * returns RESULT_OK.
 */
package com.ixvilio.zhubaotuan.activity.shop;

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
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.base.BaseFragment;
import com.ixvilio.zhubaotuan.bean.ShopClassifyData;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsTypeDetailDownItemFragment;
import com.ixvilio.zhubaotuan.fragment.shop.ShopGoodsTypeDetailUpItemFragment;
import com.ixvilio.zhubaotuan.widget.PagerSlidingTabStrip;

/**
 * @ClassName ShopGoodsTypeDetialListActivity
 * @Description 分类商品列表页面
 */
public class ShopGoodsTypeDetialListActivity extends BaseActivity implements
		View.OnClickListener
{
	private ViewPager pager;
	/**
	 * Array order fixes page order, and getCount returns its length, so there are two pages: 0 is
	 * on sale and 1 is off shelf.
	 */
	private String[] titles = { "出售中", "已下架" };
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private ShopGoodsTypeDetailUpItemFragment fUp;
	private ShopGoodsTypeDetailDownItemFragment fDown;
	/**
	 * Built in initData before the adapter is set, because getItem and instantiateItem hand it to
	 * each fragment.
	 */
	private IOpenListener openListener;
	private TextView right_txt;
	/**
	 * Message codes for refreshHandler: ID_REFRESH_UP_LIST_ITEM reloads the on-sale page and
	 * ID_REFRESH_DOWN_LIST_ITEM reloads the off-shelf page.
	 */
	public static final int ID_REFRESH_UP_LIST_ITEM = 0x9001;
	public static final int ID_REFRESH_DOWN_LIST_ITEM = 0x9002;
	/**
	 * Stays null on the "recommand" path, and the fragments then receive null under
	 * "classifyData".
	 */
	private ShopClassifyData classifyData = null;
	private String fromType = "";

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.activity_shop_goods_type_detail_list;
	}

	@Override
	public void initView()
	{
		// Any value other than "recommand", null included, takes the category branch, which needs
		// a "classifyData" extra because getTitle is called on it.
		fromType = getIntent().getStringExtra("type");
		if ("recommand".equals(fromType))
		{
			initTitle("店主热推");
		}
		else
		{
			classifyData = (ShopClassifyData) getIntent().getSerializableExtra(
					"classifyData");
			initTitle(classifyData.getTitle());
		}

		right_txt = (TextView) findViewById(R.id.right_txt);
		right_txt.setText("完成");
		right_txt.setOnClickListener(this);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.view_pager);
	}

	@Override
	public void initData()
	{
		// Created before the adapter on the next steps; a fragment wired before this assignment
		// would hold null.
		openListener = new IOpenListener()
		{

			@Override
			public void openCompleteButton()
			{
				right_txt.setVisibility(View.VISIBLE);

			}

			@Override
			public void closeCompleteButton()
			{
				right_txt.setVisibility(View.GONE);
			}
		};

		dm = getResources().getDisplayMetrics();
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles));
		// With two pages, a limit of 1 keeps both fragments alive while the user swipes, so fUp
		// and fDown stay attached.
		pager.setOffscreenPageLimit(1);
		tabs.setViewPager(pager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		pager.setCurrentItem(0);
	}

	/**
	 * getItem builds each fragment once; instantiateItem keeps it, or the one restored in its
	 * place, in fUp or fDown. onClick and refreshHandler act on those same instances. Position 0
	 * is the "出售中" page and any other position is "已下架".
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter
	{
		String[] _titles;

		public MyPagerAdapter(FragmentManager fm, String[] titles)
		{
			super(fm);
			this._titles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return _titles[position];
		}

		@Override
		public int getCount()
		{
			return _titles.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			BaseFragment f = null;
			if (position == 0)
			{
				// getItem can run again for the same position; the null check reuses the existing
				// fragment and its arguments.
				if (fUp == null)
				{
					fUp = new ShopGoodsTypeDetailUpItemFragment();
					Bundle b = new Bundle();
					b.putString("fromType", fromType);
					// Both pages get the same "type" value; here the two pages differ only in
					// fragment class.
					b.putString("type", "1");
					b.putSerializable("classifyData", classifyData);
					fUp.setArguments(b);
					fUp.setOpenCompleteListener(openListener);
					fUp.setRefreshHandler(refreshHandler);
				}

				f = fUp;
			}
			else
			{
				if (fDown == null)
				{
					fDown = new ShopGoodsTypeDetailDownItemFragment();
					Bundle b = new Bundle();
					b.putString("fromType", fromType);
					b.putString("type", "1");
					b.putSerializable("classifyData", classifyData);
					fDown.setArguments(b);
					fDown.setOpenCompleteListener(openListener);
					fDown.setRefreshHandler(refreshHandler);
				}
				f = fDown;
			}

			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// A page restored by the fragment manager is not built by getItem, so the fields, the
			// listener and the handler are taken to the page here.
			Object f = super.instantiateItem(container, position);
			if (position == 0)
			{
				fUp = (ShopGoodsTypeDetailUpItemFragment) f;
				fUp.setOpenCompleteListener(openListener);
				fUp.setRefreshHandler(refreshHandler);
			}
			else
			{
				fDown = (ShopGoodsTypeDetailDownItemFragment) f;
				fDown.setOpenCompleteListener(openListener);
				fDown.setRefreshHandler(refreshHandler);
			}
			return f;
		}
	}

	@Override
	public void onBackPressed()
	{
		// The result is set before finish so the calling screen receives RESULT_OK on back.
		this.setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.right_txt:
			// The visible page decides which fragment ends its edit mode. The button is then
			// hidden, as closeCompleteButton would do.
			if(pager.getCurrentItem()==0){
				fUp.setComplete();
			}else{
				fDown.setComplete();
			}
			right_txt.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * Created as a field initializer, so it exists before getItem passes it on. A message that
	 * arrives before its page exists finds a null field and is dropped.
	 */
	Handler refreshHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case ID_REFRESH_UP_LIST_ITEM:
				if (fUp != null)
				{
					fUp.refreshDatas();
				}
				break;
			case ID_REFRESH_DOWN_LIST_ITEM:
				if (fDown != null)
				{
					fDown.refreshDatas();
				}
				break;

			default:
				break;
			}
		}
	};
}
