/*
 * Builds its tabs once from the adapter present at setViewPager, so the pager must have its
 * adapter before that call, and later adapter changes are not reflected. A page listener recolours
 * the tabs and scrolls the selected one toward the centre.
 */
package com.ixvilio.zhubaotuan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvilio.zhubaotuan.R;

/**
 * A row of tabs, one per page title of the ViewPager's adapter. Tapping a tab selects its page; the
 * current page's tab is highlighted.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Filling the viewport lets the weighted tabs stretch to the full width when together they
		// are narrower than the strip.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// 12 dp of side padding, for example 18 px at density 1.5.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Weight 1 with wrap width shares spare width among the tabs; once they overflow, the
			// strip scrolls instead.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTabs(position);
			}
		});
		// Colours the tabs for the current page at once, since the listener only fires on later
		// changes.
		updateTabs(pager.getCurrentItem());
	}

	private void updateTabs(int current) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(getResources().getColor(i == current ? R.color.color_bg_title : R.color.color_666666));
		}
		View selected = tabsContainer.getChildAt(current);
		if (selected != null) {
			// Centres the tab: a tab at left 300 and width 100 in a 400-wide strip scrolls to 300
			// - 150 = 150, and out-of-range targets are clamped by the scroll view.
			smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
		}
	}
}
