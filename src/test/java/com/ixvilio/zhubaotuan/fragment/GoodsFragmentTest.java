package com.ixvilio.zhubaotuan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

/** The goods tab: an "all" page and one page per top category. Also the helpers of the goods tests. */
public class GoodsFragmentTest extends AppTestCase {

	@Test
	public void goodsTabShowsAllAndOnePagePerCategory() {
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		// 去代购 of the shop's goods screens opens this tab through a broadcast
		home.sendBroadcast(new Intent("receiver_action_choose_goods"));
		waitFor(() -> pagesShown(home));
		assertEquals("全部 戒指 项链 手镯 耳饰 ", titles(home));
		// back from another tab through the bottom button; the goods tab is kept, hidden
		Fragment goods = fragmentShown(home, R.id.fragment_act_home);
		assertTrue(goods instanceof GoodsFragment);
		home.findViewById(R.id.btn_pager_message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(goods.isHidden());
		assertTrue(fragmentShown(home, R.id.fragment_act_home) instanceof MessageFragment);
		home.findViewById(R.id.btn_pager_goods).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("全部 戒指 项链 手镯 耳饰 ", titles(home));
		View page = tab(home, 2);
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.client_list)).getRefreshableView();
		waitFor(() -> list.getCount() > 4);
		assertEquals("南洋金珠项链", text(list, 2, R.id.txv_item_title));
	}

	private static String titles(HomeActivity home) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < strip.getChildCount(); i++) {
			titles.append(((TextView) strip.getChildAt(i)).getText()).append(' ');
		}
		return titles.toString();
	}

	/** Logs in and taps the goods button of the home screen; returns once the tabs are there. */
	public static HomeActivity openGoodsTab() {
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		home.findViewById(R.id.btn_pager_goods).performClick();
		waitFor(() -> pagesShown(home));
		return home;
	}

	private static boolean pagesShown(HomeActivity home) {
		ViewPager pager = home.findViewById(R.id.view_pager);
		return pager != null && pager.getAdapter() != null;
	}

	/** Taps the tab and returns the view of the page it shows. */
	public static View tab(HomeActivity home, int index) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
		strip.getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof GoodsFragment) {
				for (Fragment page : f.getChildFragmentManager().getFragments()) {
					if (page.getUserVisibleHint()) {
						return page.getView();
					}
				}
			}
		}
		throw new AssertionError("no page shown");
	}

	/** Does what the user does while the backend can't be reached (a closed port), then it answers again. */
	public static void offline(Runnable action) {
		String live = System.getProperty("backend.host");
		System.setProperty("backend.host", "127.0.0.1:1");
		action.run();
		settle();
		System.setProperty("backend.host", live);
	}
}
