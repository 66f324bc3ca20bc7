package com.ixvilio.zhubaotuan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.HomeActivity;
import com.ixvilio.zhubaotuan.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

import java.lang.reflect.Field;

/** The goods tab: an "all" page and one page per top category. Also the helpers of the goods tests. */
public class GoodsFragmentTest extends AppTestCase {

	@Test
	public void goodsTabShowsAllAndOnePagePerCategory() {
		HomeActivity home = next(login(PHONE, PASSWORD), HomeActivity.class);
		// 去代购 of the shop's goods screens opens this tab through a broadcast
		home.sendBroadcast(new Intent("receiver_action_choose_goods"));
		waitFor(() -> pagesShown(home));
		assertEquals("全部 戒指 项链 手镯 耳饰 ", titles(home));
		// back from another tab through the bottom button
		home.findViewById(R.id.btn_pager_message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(home.findViewById(R.id.tabs));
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

	/** A field of the stand-in server's state, by names from the given object down (see backend.Store). */
	@SuppressWarnings("unchecked")
	public static <T> T state(Object from, String... names) {
		try {
			for (String name : names) {
				Field field = from.getClass().getDeclaredField(name);
				field.setAccessible(true);
				from = field.get(from);
			}
			return (T) from;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of a row's view, as the list shows it at that position. */
	public static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Drags the list up, a screen at a time, until its end shows; a list that comes to rest at its
	 * end asks for more. When the end shows already, pulls up once.
	 */
	public static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		boolean shown = list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight();
		for (int n = 0; !drag(view) && !shown && n < 50; n++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** One slow upward drag of a finger; true when the list's end shows as the finger lifts. */
	private static boolean drag(PullToRefreshListView view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() - 10, dy = 20 - view.getHeight();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		// held still before lifting: no fling
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1150, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x, y + dy, 0));
		ListView list = view.getRefreshableView();
		return list.getLastVisiblePosition() == list.getCount() - 1;
	}
}
