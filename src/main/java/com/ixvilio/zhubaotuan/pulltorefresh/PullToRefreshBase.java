package com.ixvilio.zhubaotuan.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Wraps a refreshable view. A downward drag that starts at the top of the content calls
 * onPullDownToRefresh, an upward drag that starts at the end calls onPullUpToRefresh, each when the
 * mode allows it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullToRefresh() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullToLoad() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private final float mPullDistance;
	private float mDownY;
	private boolean mFromStart;
	private boolean mFromEnd;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullDistance = 50 * context.getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is scrolled to its start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content is scrolled to its end. */
	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides the refreshing indicator at the start (true) or end (false). */
	protected abstract void showRefreshing(boolean start, boolean show);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		showRefreshing(true, false);
		showRefreshing(false, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mFromStart = mMode.permitsPullToRefresh() && isReadyForPullStart();
			mFromEnd = mMode.permitsPullToLoad() && isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (mFromStart && dy > mPullDistance) {
				callRefreshListener(true);
			} else if (mFromEnd && -dy > mPullDistance) {
				callRefreshListener(false);
			}
			mFromStart = mFromEnd = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mFromStart = mFromEnd = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Called by subclasses when the content has come to rest at its end. */
	protected void onScrolledToEnd() {
		if (mMode.permitsPullToLoad()) {
			callRefreshListener(false);
		}
	}

	/** One refresh at a time: a pull while one runs (until onRefreshComplete) asks nothing. */
	private void callRefreshListener(boolean start) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		showRefreshing(start, true);
		if (mOnRefreshListener != null) {
			if (start) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}
}
