/*
 * Base screen for tabbed pages. Subclasses supply the title, whether the coin count is shown, the
 * tab titles and the fragments. onCreate builds the title bar, a pager over the fragments and a
 * tab strip bound to that pager. When shown, the coin count is read from local settings and
 * refreshed by a change listener registered in onCreate and removed in onDestroy. The novice view
 * is made visible only through showNoviceView.
 */
package com.evvalio.unlock.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvalio.unlock.R;
import com.evvalio.unlock.contentProvider.TTContentProvider;
import com.evvalio.unlock.view.PagerSlidingTabStrip;
import com.evvalio.utils.UserUtil;

import java.util.List;

/**
 * 标题栏 + 新手入口 + 标签条 + ViewPager 的基类
 */
public abstract class MakeMoneySlideTabsBaseFragmentActivity extends FragmentActivity {

	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private ViewPager mViewPager;
	private View mNoviceView;
	private TextView mRightView;

	/**
	 * Called once in onCreate, and the result becomes the title bar text.
	 */
	public abstract String setTitle();

	public abstract boolean showRight();

	/**
	 * Tab titles are matched to fragments by index, so this array must be at least as long as the
	 * fragment list.
	 */
	public abstract String[] setTabsTitle();

	public abstract List<Fragment> setFragments();

	/** 标题栏右侧显示本地保存的金币数，金币数变化时随之更新 */
	private SharedPreferences.OnSharedPreferenceChangeListener coinListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			if (UserUtil.KEY_AVAIL_COIN.equals(key)) {
				showCoin();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide_tabs);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_text)).setText(setTitle());
		mRightView = (TextView) findViewById(R.id.title_right);
		// The listener is registered only when the coin count is visible; onDestroy unregisters it
		// regardless, and unregistering a listener that was never added does nothing.
		if (showRight()) {
			mRightView.setVisibility(View.VISIBLE);
			showCoin();
			TTContentProvider.registerListener(this, coinListener);
		}
		mNoviceView = findViewById(R.id.novice_view);
		final String[] titles = setTabsTitle();
		final List<Fragment> fragments = setFragments();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Keeping every page alive means fragments are not destroyed and rebuilt when the user
		// swipes between tabs.
		mViewPager.setOffscreenPageLimit(fragments.size());
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// Must follow setAdapter, because the tab strip reads its page titles from the pager's
		// adapter.
		mPagerSlidingTabStrip.setViewPager(mViewPager);
	}

	private void showCoin() {
		// The coin count defaults to 0 when nothing has been saved.
		mRightView.setText(getString(R.string.coin_count, TTContentProvider.getSp(this, UserUtil.KEY_AVAIL_COIN, 0)));
	}

	@Override
	protected void onDestroy() {
		TTContentProvider.unregisterListener(this, coinListener);
		super.onDestroy();
	}

	public void showNoviceView() {
		mNoviceView.setVisibility(View.VISIBLE);
	}

	public View getNoviceView() {
		return mNoviceView;
	}

	public PagerSlidingTabStrip getmPagerSlidingTabStrip() {
		return mPagerSlidingTabStrip;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public String[] getResArray(int id) {
		return getResources().getStringArray(id);
	}
}
