/*
 * First-run introduction: a ViewPager of four image pages with a row of dots marking the current
 * page. initView skips straight to the home or login screen when the stored "isfirst" flag is
 * "false"; otherwise it builds one page and one dot per image. Leaving the guide, by the button on
 * the last page or by a long left drag on it, goes through intentInto. intentInto stores that flag
 * so later launches skip the guide.
 */
package com.ixvilio.zhubaotuan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvilio.zhubaotuan.MyApplication;
import com.ixvilio.zhubaotuan.R;
import com.ixvilio.zhubaotuan.adapter.ViewsAdapter;
import com.ixvilio.zhubaotuan.base.BaseActivity;
import com.ixvilio.zhubaotuan.util.Helper;
import com.ixvilio.zhubaotuan.util.SpfUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 第一次进入应用时的引导页activity。
 * 
 */
public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;// 用来放置界面切换
	private ViewsAdapter mAdapter;// 数据适配器
	/**每个引导页面资源id */
	private static final int[] INTRO_IMAGES = { R.mipmap.img_guide1,
			R.mipmap.img_guide2, R.mipmap.img_guide3, R.mipmap.img_guide4 };
	/**每个Item布局 */
	private ArrayList<View> views = new ArrayList<View>();
	private List<ImageView> dotList = new ArrayList<ImageView>();
	private LinearLayout layout_dot;

	// 最后一页滑动标记
	private int startX;// 手指按下屏幕开始X坐标
	private int screenW;// 屏幕宽，用以判断滑动距离

	// 上下文对象
	private Context mContext;

	@Override
	public int getLayoutResourceId() {
		return R.layout.guide_layout;
	}

	@Override
	public void initView() {
		mContext = this;
		// Returns early so no pages are built. Home is chosen only when the application already
		// holds a restored account.
		if ("false".equals(SpfUtil.getInstance().get("isfirst"))) {
			startActivity(new Intent(this, MyApplication.getInstance().getmAccount() != null ? HomeActivity.class : LoginActivity.class));
			finish();
			return;
		}
		
		LayoutInflater inflater = LayoutInflater.from(this_);
		layout_dot = (LinearLayout) findViewById(R.id.layout_dot);

		for (int i = 0; i < INTRO_IMAGES.length; i++) {
			View view = inflater.inflate(R.layout.item_guide_layout, null);
			ImageView iv = (ImageView) view.findViewById(R.id.intro_item);
			iv.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					INTRO_IMAGES[i]));
			// 点“立即体验”进入主界面
			ImageView imvEnter = (ImageView) view.findViewById(R.id.imv_enter);
			if (i == INTRO_IMAGES.length - 1) {
				// 最后一页显示“立即体验”按钮
				imvEnter.setVisibility(View.VISIBLE);
				imvEnter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						intentInto();
					}
				});
			} else {
				imvEnter.setVisibility(View.GONE);
			}
			views.add(view);
			
			// 添加小圆点
			ImageView dot = new ImageView(this);
			// Dots are 8 dp square with 9 dp on each side; the first starts focused to match page
			// 0.
			int dotSize = Helper.convertDipToPx(this, 8);
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
					dotSize, dotSize);
			dotParams.leftMargin = Helper.convertDipToPx(this, 9);
			dotParams.rightMargin = Helper.convertDipToPx(this, 9);
			dot.setLayoutParams(dotParams);
			if (i == 0) {
				dot.setImageResource(R.drawable.guide_dot_focus);
			} else {
				dot.setImageResource(R.drawable.guide_dot_normal);
			}
			dotList.add(dot);
			layout_dot.addView(dot);
		}
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// 监听viewpager滑动
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setOnTouchListener(touchListener);
		// 为viewpager加上数据适配器
		mAdapter = new ViewsAdapter(views);
		viewPager.setAdapter(mAdapter);
	}
	
	/**
	 * 滚动监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			changeDot(position);
		}
	};
	
	/**
	 * Resets every dot before focusing the selected one, so exactly one dot is highlighted after
	 * each page change.
	 */
	private void changeDot(int position){
		for (int i = 0; i < dotList.size(); i++) {
			dotList.get(i).setImageResource(R.drawable.guide_dot_normal);
		}
		dotList.get(position).setImageResource(R.drawable.guide_dot_focus);
	}	

	@Override
	public void initData() {
		// screenW feeds the quarter-width drag threshold in touchListener.
		screenW = Helper.getScreenWidth(this);
	}

	// 点“立即体验”进入相关逻辑
	private void intentInto() {
		// Written before leaving so the check in initView sends later launches past the guide.
		SpfUtil.getInstance().put("isfirst", "false");
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	// 最后一页手指滑动事件处理
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		// 在最后一页向左滑动超过四分之一屏幕宽度时，关闭引导界面
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://屏幕按下
				startX = (int) event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				int X = (int) event.getRawX();
				// Fires on a move, not on release. On a 1080 px wide screen, a leftward drag of
				// more than 270 px from the press point leaves the guide. isFinishing stops later
				// move events of the same drag from starting another login screen.
				if (!isFinishing() && viewPager.getCurrentItem() == views.size() - 1
						&& startX - X > screenW / 4) {
					intentInto();
				}
				break;
			default:
				break;
			}
			// Returning false lets the ViewPager still handle the touch, so normal page swipes
			// keep working.
			return false;
		}
	};
}
