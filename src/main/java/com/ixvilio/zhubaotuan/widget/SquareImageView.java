/*
 * Lets the parent class measure normally, then copies the measured width into the height.
 */
package com.ixvilio.zhubaotuan.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A PicassorView whose height always equals its width.
 */
public class SquareImageView extends PicassorView {

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Uses the width for both sides, so the height spec is ignored; a view measured 200 px
		// wide becomes 200 by 200.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
