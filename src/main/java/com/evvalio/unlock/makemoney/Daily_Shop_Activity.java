/*
 * Shows the daily shop as swiping tabs, one product-list fragment per tab, with the shop's
 * selected color on the tab strip. It overrides the base activity's hooks to supply the tab titles
 * from a string array, three fragments, the screen title and a visible right-hand control.
 */
package com.evvalio.unlock.makemoney;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvalio.unlock.R;
import com.evvalio.unlock.base.MakeMoneySlideTabsBaseFragmentActivity;
import com.evvalio.unlock.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class Daily_Shop_Activity extends MakeMoneySlideTabsBaseFragmentActivity {

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pagerSlidingTabStrip=getmPagerSlidingTabStrip();
		pagerSlidingTabStrip.setIndicatorColorResource(R.color.shop_view_selected);
		pagerSlidingTabStrip.setTabTextSelectColorResource(R.color.shop_view_selected);
		
	}
	
	@Override
	public String[] setTabsTitle() {
		return getResArray(R.array.daily_shop_tabs);
	}

	@Override
	public List<Fragment> setFragments() {

		// Each fragment gets a goods path prefix, its type label and its own cache file, so each
		// product list is cached separately.
		fragments.add(new Dailyshop_huafei_Fragment("/goods/sid_1/p_",
				getString(R.string.shop_duihuan_typeString_huafei),"cache_huafei_list.txt"));// 话费
		fragments.add(new Dailyshop_huafei_Fragment("/goods/sid_2/p_",
				getString(R.string.shop_duihuan_typeString_qq),"cache_qbi_list.txt"));// q币
		fragments.add(new Dailyshop_huafei_Fragment("/goods/sid_4/p_",
				getString(R.string.shop_duihuan_typeString_liuliang),"cache_liuliang_list.txt"));// 流量



		return fragments;
	}

	@Override
	public String setTitle() {
		return getString(R.string.daily_shop_title);
	}

	@Override
	public boolean showRight() {
		return true;
	}

}
