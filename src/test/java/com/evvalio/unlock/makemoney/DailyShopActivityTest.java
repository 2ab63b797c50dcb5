/*
 * Runs Daily_Shop_Activity against the local server. It checks the three shop tabs, their paged
 * lists, the file cache used when the server is down, and teardown while a request is still in
 * flight. Pages are found by the fragment tags that FragmentPagerAdapter gives them, so page(i)
 * works only for pages the pager has already created. Errors are counted from log lines under the
 * fragment's tag, which tells a failed fetch apart from an empty answer.
 */
package com.evvalio.unlock.makemoney;

import static org.junit.Assert.*;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvalio.unlock.R;
import com.evvalio.unlock.ServerTestBase;
import com.evvalio.unlock.view.PagerSlidingTabStrip;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class DailyShopActivityTest extends ServerTestBase {
	Daily_Shop_Activity a;

	View page(int i) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
	}

	ListView list(int i) {
		return (ListView) page(i).findViewById(R.id.tm_dailytask_listview);
	}

	void start() {
		a = Robolectric.setupActivity(Daily_Shop_Activity.class);
	}

	int errors() {
		return ShadowLog.getLogsForTag("Dailyshop_huafei_Fragment").size();
	}

	@Test
	public void showsThreeTabsEachWithItsGoods() throws Exception {
		start();
		PagerSlidingTabStrip s = a.getmPagerSlidingTabStrip();
		int sel = a.getResources().getColor(R.color.shop_view_selected);
		String[] rows = {"话费 10元话费 1000金币", "Q币 1Q币 100金币", "流量 30M流量 500金币"};
		assertEquals(3, s.getChildCount());
		s.getChildAt(2).performClick();
		// On its first page the first tab holds 10 rows and the other two hold 3. Clicking the
		// third tab moves the pager to item 2, and only that tab takes the selected colour.
		waitFor(() -> list(0).getCount() == 10 && list(1).getCount() == 3 && list(2).getCount() == 3);
		assertEquals(2, a.getViewPager().getCurrentItem());
		for (int i = 0; i < 3; i++) {
			TextView t = (TextView) s.getChildAt(i);
			assertEquals(rows[i].split(" ")[0], t.getText());
			assertEquals(i == 2, t.getCurrentTextColor() == sel);
			assertEquals(rows[i], list(i).getItemAtPosition(0));
		}
	}

	@Test
	public void cacheShowsFirstPageWhenServerUnreachable() throws Exception {
		start();
		waitFor(() -> list(0).getCount() == 10 && list(1).getCount() == 3 && list(2).getCount() == 3);
		// The second tab's cache file is removed and the server is then stopped. On the next start
		// the other two tabs fill from their caches at once, while the second tab has nothing to
		// show.
		assertTrue(new File(a.getFilesDir(), "cache_qbi_list.txt").delete());
		server.stop();
		start();
		assertEquals(10, list(0).getCount());
		assertEquals(3, list(2).getCount());
		// Three logged errors mean that all three fetches have failed.
		waitFor(() -> errors() >= 3);
		assertEquals(View.VISIBLE, list(2).getVisibility());
		assertEquals(View.INVISIBLE, list(1).getVisibility());
		TextView empty = (TextView) page(1).findViewById(R.id.tm_no_data);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("暂无商品", empty.getText().toString());
	}

	@Test
	public void leavingBeforeTheAnswerDoesNotCrash() throws Exception {
		synchronized (server) { // holds the stub's answers
			Robolectric.buildActivity(Daily_Shop_Activity.class).setup().pause().stop().destroy();
		}
		// The delayed answers arrive at an activity that is already destroyed. The test passes if
		// idling through them throws nothing.
		settle();
	}

	/**
	 * Idles the main looper for half a second, so pending callbacks run without waiting on any
	 * condition.
	 */
	void settle() throws Exception {
		long t = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > t);
	}

	@Test
	public void loadsNextPagesUntilAnEmptyOne() throws Exception {
		start();
		ListView l = list(0);
		waitFor(() -> l.getCount() == 10);
		int[] changes = {0};
		l.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		});
		for (int n = 1; n < 3; n++) {
			// Selecting the last row requests the next page, and each of the two loads fires one
			// change.
			l.setSelection(l.getCount() - 1);
			int c = n;
			waitFor(() -> changes[0] == c);
		}
		server.stop();
		// The two later pages took the list from 10 to 12 rows. After an empty page no further
		// request is made, so with the server stopped the rows, changes and error log all stay the
		// same.
		l.setSelection(11);
		settle();
		assertEquals(12, l.getCount());
		assertEquals(2, changes[0]);
		assertEquals(0, errors());
	}
}
