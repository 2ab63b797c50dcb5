/*
 * Checks that MakeMoneyShowLogic's singleton shows the make-money feature and passes true to the
 * callback before returning. It also checks that a call with false and a null callback does not
 * throw.
 */
package com.evvalio.unlock.logic;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MakeMoneyShowLogicTest {

	@Test
	public void showsForThisFlavourAndHandsTheFlagOn() {
		assertTrue(MakeMoneyShowLogic.getInstance().isShowMakeMoney());
		final boolean[] flag = { false };
		MakeMoneyShowLogic.getInstance().getShowMakeMoneyFlag(true, new MakeMoneyShowLogic.Callback() {
			public void onComplete(boolean show) {
				flag[0] = show;
			}
		});
		assertTrue(flag[0]);
		MakeMoneyShowLogic.getInstance().getShowMakeMoneyFlag(false, null);
	}
}
