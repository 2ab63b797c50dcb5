package com.evvalio.unlock.makemoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.widget.ListView;

import com.evvalio.unlock.R;
import com.evvalio.unlock.ServerTestBase;
import com.evvalio.unlock.service.ScreenSerialOpenCPAsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SlideTaskManagerActivityTest extends ServerTestBase {

	@Test
	public void opensOnDepthPageAndFillsDailyList() throws Exception {
		ScreenSerialOpenCPAsService service = Robolectric.setupService(ScreenSerialOpenCPAsService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ScreenSerialOpenCPAsService.class),
				service.onBind(null));
		final SlideTaskManagerActivity activity = Robolectric.setupActivity(SlideTaskManagerActivity.class);
		assertEquals(1, activity.getViewPager().getCurrentItem());
		waitFor(() -> ((ListView) activity.dailyTaskFragment.getView().findViewById(R.id.tm_dailytask_listview)).getCount() == 3);
	}
}
