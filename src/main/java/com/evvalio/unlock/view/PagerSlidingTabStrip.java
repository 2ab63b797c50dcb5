/*
 * Tab row for a ViewPager. setViewPager builds one equal-width text tab per page; clicking a tab
 * moves the pager, and a page change recolors the tabs and moves an underline beneath the selected
 * one. select and onDraw share the selected index.
 */
package com.evvalio.unlock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvalio.unlock.R;

/**
 * 每页一个标签，点击切换页面；选中的标签文字用选中颜色，下方画指示线
 */
public class PagerSlidingTabStrip extends LinearLayout {

	private ViewPager mPager;
	private int mSelected = 0;
	private int mTextColor;
	private int mSelectColor;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default; clearing this flag lets the indicator be drawn.
		setWillNotDraw(false);
		mTextColor = getResources().getColor(R.color.tab_text);
		// The selected color equals the normal color until setTabTextSelectColorResource changes
		// it.
		mSelectColor = mTextColor;
		mIndicatorPaint.setColor(mTextColor);
		// Three density-independent pixels, e.g. 9 px at density 3.0.
		mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Tabs from an earlier pager are dropped before rebuilding.
		removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the strip.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// This replaces any page-change listener already set on the pager.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		mSelected = position;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? mSelectColor : mTextColor);
		}
		invalidate();
	}

	public void setIndicatorColorResource(int resId) {
		mIndicatorPaint.setColor(getResources().getColor(resId));
		invalidate();
	}

	public void setTabTextSelectColorResource(int resId) {
		mSelectColor = getResources().getColor(resId);
		// Reapplies the current selection so the new color shows at once.
		select(mSelected);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// getChildAt returns null before any tabs exist or past the last tab, and then nothing is
		// drawn.
		View tab = getChildAt(mSelected);
		if (tab != null) {
			// The bar spans the selected tab from its left edge to its right edge along the bottom
			// of the strip.
			canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
		}
	}
}
