/*
 * A FrameLayout stacking a ViewPager under a row of dot indicators. init builds one image page and
 * one dot per bean, and the page listener set in the constructor keeps the focused dot in step
 * with the page. Auto-play is a Runnable that reposts itself on the view's Handler until it
 * reaches the end without looping, and it is removed on detach. Click flags are read at tap time,
 * so setAllowClicked and setOnItemClickListener work whether called before or after init.
 */
package com.ixvilio.zhubaotuan.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.activity.WebCommonActivity;
import com.ixvilio.zhubaotuan.adapter.ViewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through banner images, with optional dots and auto-play. When clicks are allowed, a tap
 * goes to the item click listener, or without one opens the banner's url in WebCommonActivity.
 */
public class BannerView extends FrameLayout {

	public interface IBannerItemClickListener {
		void onItemClickListener(View v, int position);
	}

	/**
	 * Milliseconds before the first auto-play step and between later ones.
	 */
	private static final long AUTO_PLAY_DELAY = 3000;

	private ViewPager mViewPager;
	private LinearLayout mDotLayout;
	/**
	 * Rebuilt by each init; the index of each dot matches its page position.
	 */
	private List<ImageView> mDots = new ArrayList<ImageView>();
	private boolean mAllowClicked;
	/**
	 * Read only during init, so setDefaultResId must come before init to take effect.
	 */
	private int mDefaultResId = R.drawable.default_image_banner;
	private boolean mLoop;
	private IBannerItemClickListener mListener;
	private Handler mHandler = new Handler();
	private Runnable mAutoPlay = new Runnable() {
		@Override
		public void run() {
			// Reads the adapter on every run, so a later init with fewer pages is honoured; no
			// adapter counts as zero pages.
			int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
			int next = mViewPager.getCurrentItem() + 1;
			// With 3 pages, from page 2 next is 3, which wraps to 0 when looping. Without looping
			// the runnable returns without reposting, so auto-play stops until startAutoPlay is
			// called again.
			if (next >= count) {
				if (!mLoop) {
					return;
				}
				next = 0;
			}
			mViewPager.setCurrentItem(next);
			mHandler.postDelayed(this, AUTO_PLAY_DELAY);
		}
	};

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDotLayout = new LinearLayout(context);
		mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotParams.bottomMargin = dp(8);
		addView(mDotLayout, dotParams);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only the selected index gets the focus drawable; with no dots the loop does
				// nothing.
				for (int i = 0; i < mDots.size(); i++) {
					mDots.get(i).setImageResource(i == position ? R.drawable.guide_dot_focus : R.drawable.guide_dot_normal);
				}
			}
		});
	}

	public void init(List<BannerBean> list) {
		// Shows dots only when there is more than one banner, and leaves looping off.
		init(list, list.size() > 1);
	}

	public void init(List<BannerBean> list, boolean showDot) {
		init(list, showDot, false);
	}

	/**
	 * @param loop whether auto-play starts over after the last page
	 */
	public void init(final List<BannerBean> list, boolean showDot, boolean loop) {
		mLoop = loop;
		ArrayList<View> views = new ArrayList<View>();
		// Clearing first keeps the dots of a previous init from piling up.
		mDots.clear();
		mDotLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			// Captured per page so each click reports its own position.
			final int position = i;
			final BannerBean bean = list.get(i);
			PicassorView image = new PicassorView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPlaceHodler(mDefaultResId);
			image.setImagePath(bean.getThumb());
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// mAllowClicked starts false, so taps do nothing until clicks are enabled.
					if (!mAllowClicked) {
						return;
					}
					// The listener wins; without one, a non-empty url is passed under the extra
					// key url, and an empty url does nothing.
					if (mListener != null) {
						mListener.onItemClickListener(v, position);
					} else if (!TextUtils.isEmpty(bean.getUrl())) {
						Intent intent = new Intent(getContext(), WebCommonActivity.class);
						intent.putExtra("url", bean.getUrl());
						getContext().startActivity(intent);
					}
				}
			});
			views.add(image);

			ImageView dot = new ImageView(getContext());
			// The first dot starts focused to match page 0 of the new adapter.
			dot.setImageResource(i == 0 ? R.drawable.guide_dot_focus : R.drawable.guide_dot_normal);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.leftMargin = dp(4);
			lp.rightMargin = dp(4);
			mDotLayout.addView(dot, lp);
			mDots.add(dot);
		}
		// Dots are built even when hidden, so the page listener still updates them.
		mDotLayout.setVisibility(showDot ? View.VISIBLE : View.GONE);
		// The adapter is set after every page and dot exists, so the first page shows with its dot
		// already built.
		mViewPager.setAdapter(new ViewsAdapter(views));
	}

	public void setAllowClicked(boolean allowClicked) {
		mAllowClicked = allowClicked;
	}

	public void setDefaultResId(int resId) {
		mDefaultResId = resId;
	}

	public void setOnItemClickListener(IBannerItemClickListener listener) {
		mListener = listener;
	}

	public void startAutoPlay() {
		// Removing first keeps repeated calls from running two chains at once.
		mHandler.removeCallbacks(mAutoPlay);
		mHandler.postDelayed(mAutoPlay, AUTO_PLAY_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the chain so the handler holds no pending step for a detached view.
		mHandler.removeCallbacks(mAutoPlay);
		super.onDetachedFromWindow();
	}

	private int dp(int value) {
		// Truncates: 8 dp gives 12 px at density 1.5 and 10 px at 1.33.
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
