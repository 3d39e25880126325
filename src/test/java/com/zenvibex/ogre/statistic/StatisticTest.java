/*
 * Checks that each Statistic call reaches the MobclickAgent recorder as the mapped entries, in
 * order, comparing only what is added after the test starts.
 */
package com.zenvibex.ogre.statistic;

import static org.junit.Assert.assertEquals;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticTest {

	@Test
	public void callsReachTheAnalyticsAgentAsMapped() {
		// The agent's log may already hold entries from before, so only the part after this count
		// is compared.
		int before = MobclickAgent.told().size();
		Statistic.initStatistic(RuntimeEnvironment.getApplication());
		Statistic statistic = new Statistic(RuntimeEnvironment.getApplication());
		statistic.beginLogPageView("home");
		statistic.endLogPageView("home");
		statistic.recordEvent("tap");
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("pose", "wave");
		statistic.recordEventWithAttribute("pose", attributes);
		statistic.recordEventWithAccumulation("shots", 3);
		statistic.beginRecordEvent("record");
		statistic.endRecordEvent("record");
		statistic.recordLocation(1, 2);
		// getAdURL returns an empty string.
		assertEquals("", statistic.getAdURL());
		List<String> told = MobclickAgent.told();
		// The mapping: initStatistic gives three set-up entries, a page begin adds onPageStart
		// plus onResume, a page end adds onPageEnd plus onPause, accumulation becomes onEventValue
		// with a null map, the timed pair becomes onEvent with an empty label and then onPageEnd,
		// location gives setAutoLocation true, and getAdURL a getConfigParams lookup.
		assertEquals("[updateOnlineConfig, enableEncrypt true, reportError Statistic, onPageStart home, onResume, "
				+ "onPageEnd home, onPause, onEvent tap, onEvent pose {pose=wave}, onEventValue shots null 3, "
				+ "onEvent record label=, onPageEnd record, setAutoLocation true, getConfigParams 参数id]",
				told.subList(before, told.size()).toString());
	}
}
