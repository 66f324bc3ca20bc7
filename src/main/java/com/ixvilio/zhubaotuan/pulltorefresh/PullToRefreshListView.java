/*
 * Supplies the ListView used by the pull-to-refresh base class. The list gets a hidden loading
 * text as its header and another as its footer, and the class provides the two scroll tests the
 * base uses to decide whether a drag may start a refresh. When scrolling stops at the end of the
 * list, it asks the base to load more. showRefreshing shows the header text for a pull from the
 * start and the footer text for a pull from the end.
 */
package com.ixvilio.zhubaotuan.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A pull-to-refresh ListView. The list gets one loading header and one loading footer (both
 * non-selectable), so list positions start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeaderLoading;
	private TextView mFooterLoading;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		mHeaderLoading = createLoadingView(context);
		mFooterLoading = createLoadingView(context);
		// The header takes list position 0 and the footer position getCount()-1, so data rows
		// start at 1. Neither one can be selected.
		lv.addHeaderView(wrap(context, mHeaderLoading), null, false);
		lv.addFooterView(wrap(context, mFooterLoading), null, false);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This runs only when motion stops with the last row fully shown. The base ignores
				// it when the mode forbids loading or when a refresh is already running.
				if (scrollState == SCROLL_STATE_IDLE && isReadyForPullEnd()) {
					onScrolledToEnd();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return lv;
	}

	private TextView createLoadingView(Context context) {
		TextView tv = new TextView(context);
		// 12dp converted to pixels: on a screen of density 2 the padding is 24px.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, padding, 0, padding);
		tv.setGravity(Gravity.CENTER);
		tv.setText("正在加载...");
		// The text stays hidden until showRefreshing makes it visible.
		tv.setVisibility(View.GONE);
		return tv;
	}

	private FrameLayout wrap(Context context, View child) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		// With no child views drawn, the list counts as being at its start, so a pull still works.
		if (lv.getChildCount() == 0) {
			return true;
		}
		// The list is at its start only when the first drawn child is position 0, the header, and
		// its top is not above the top padding.
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		if (lv.getChildCount() == 0) {
			return true;
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		// The list is at its end only when the footer, at position getCount()-1, is drawn and its
		// bottom lies inside the bottom padding.
		return lv.getLastVisiblePosition() >= lv.getCount() - 1
				&& last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	@Override
	protected void showRefreshing(boolean start, boolean show) {
		(start ? mHeaderLoading : mFooterLoading).setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
