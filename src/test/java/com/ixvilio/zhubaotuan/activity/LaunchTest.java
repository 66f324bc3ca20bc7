/*
 * Covers GuideActivity, the first screen: on a first start it shows four pages and leads to login
 * either through its enter button or a swipe past the last page. Once the saved isfirst flag is
 * "false" it forwards at once, to login, or to home when a saved login is restored.
 */
package com.ixvilio.zhubaotuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvilio.zhubaotuan.AppTestCase;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.util.SpfUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start: the guide on a first start, then the login screen; a later start goes past the guide. */
public class LaunchTest extends AppTestCase {

	@Test
	public void firstStartShowsGuideThenLogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewpager);
		// Four pages, with one indicator dot per page.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((LinearLayout) guide.findViewById(R.id.layout_dot)).getChildCount());
		System.out.println("guide: 4 pages");
		pager.setCurrentItem(3);
		View enter = null;
		// The pager keeps neighbouring pages as children, so every child is searched and the
		// visible enter button is the one clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.imv_enter);
			if (button.getVisibility() == View.VISIBLE) {
				enter = button;
			}
		}
		enter.performClick();
		// Entering saves the flag that makes later starts skip the guide.
		assertEquals("false", SpfUtil.getInstance().get("isfirst"));
		LoginActivity login = next(guide, LoginActivity.class);
		assertEquals("登录", ((android.widget.TextView) login.findViewById(R.id.title_name)).getText().toString());
		System.out.println("login screen shown");
	}

	@Test
	public void swipePastLastPageOpensLogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewpager);
		pager.setCurrentItem(3);
		// A drag leftwards from x 400 to x 10 on the last page has no page to go to, and the guide
		// finishes and opens login instead.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
		assertTrue(guide.isFinishing());
		next(guide, LoginActivity.class);
	}

	@Test
	public void laterStartGoesPastGuide() {
		// Set as entering would leave it, so the guide forwards without being shown.
		SpfUtil.getInstance().put("isfirst", "false");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertTrue(guide.isFinishing());
		next(guide, LoginActivity.class);

		login(PHONE, PASSWORD);
		// a new process restores the saved account and opens home
		Robolectric.buildActivity(GuideActivity.class);
		com.ixvilio.zhubaotuan.MyApplication app = com.ixvilio.zhubaotuan.MyApplication.getInstance();
		// Dropping the in-memory account and rerunning onCreate makes the app restore the login
		// just made, so the new guide forwards to home rather than login.
		app.setmAccount(null);
		app.onCreate();
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		next(again, HomeActivity.class);
	}
}
