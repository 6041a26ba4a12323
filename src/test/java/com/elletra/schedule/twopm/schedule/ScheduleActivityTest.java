/*
 * Drives ScheduleActivity inside a launched MainActivity against the TestSite server: open() waits
 * for the first fetch, and release() sends ACTION_UP to an arrow, checks both arrows lock while
 * the month loads, then waits again. Tests write the activity's mm and yyyy fields directly to
 * reach a year's edge or a month with no entries, and one swaps URL_PRIMARY by reflection to force
 * a failed fetch.
 */
package com.elletra.schedule.twopm.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import com.elletra.schedule.twopm.Launcher;
import com.elletra.schedule.twopm.MainActivity;
import com.elletra.schedule.twopm.R;
import com.elletra.schedule.twopm.TestSite;

@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

	/**
	 * serve() runs first so schedule.url is set before MainActivity builds its tabs; the schedule
	 * is the current tab after setup.
	 */
	private ScheduleActivity open() throws Exception {
		TestSite.serve();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScheduleActivity schedule = (ScheduleActivity) main.getLocalActivityManager().getCurrentActivity();
		Launcher.await(schedule);
		return schedule;
	}

	private String text(ScheduleActivity schedule, int id) {
		return ((TextView) schedule.findViewById(id)).getText().toString();
	}

	/**
	 * A row's cells come out joined by " | ", e.g. date | type label | entry text.
	 */
	private String row(ScheduleActivity schedule, int position) {
		ListView list = (ListView) schedule.findViewById(R.id.listView);
		return Launcher.text(list.getAdapter().getView(position, null, list));
	}

	private void release(ScheduleActivity schedule, int arrow) throws Exception {
		// Only ACTION_UP is dispatched, so the test relies on the arrow acting on release; the
		// lock check follows at once, before any fetch can finish.
		schedule.findViewById(arrow).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(schedule.findViewById(R.id.pre).isEnabled());
		assertFalse(schedule.findViewById(R.id.next).isEnabled());
		((ListView) schedule.findViewById(R.id.listView)).scrollListBy(20); // scrolled while the month loads
		Launcher.await(schedule);
	}

	@Test
	public void thisMonthListsItsEntries() throws Exception {
		ScheduleActivity schedule = open();
		String month = TestSite.MONTH;
		// The month shows without a leading zero: from "YYYY-03-", substring 5 to 7 gives "03",
		// parsed to 3, so "YYYY. 3" is expected.
		assertEquals(TestSite.YEAR + ". " + Integer.parseInt(month.substring(5, 7)), text(schedule, R.id.now_month));
		assertEquals(5, ((ListView) schedule.findViewById(R.id.listView)).getCount());
		// Icon letters map to labels, T to TV, M to Magazine, R to Radio, C to Concert and any
		// other to ETC; the entry text arrives unescaped, as the & and < > row shows.
		assertEquals(month + "03 | TV | 음악 방송", row(schedule, 0));
		assertEquals(month + "10 | Magazine | 잡지 & <화보>", row(schedule, 1));
		assertEquals(month + "17 | Radio | 라디오", row(schedule, 2));
		assertEquals(month + "24 | Concert | 콘서트", row(schedule, 3));
		assertEquals(month + "28 | ETC | 팬미팅", row(schedule, 4));
		// The loading dialog must be gone once the fetch has drawn its rows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void arrowsMoveOneMonthAndRollTheYear() throws Exception {
		ScheduleActivity schedule = open();
		// Each arrow is released with mm set at a year's edge, and the expected rows are the two
		// entries TestSite placed outside this year.
		schedule.mm = 0;
		release(schedule, R.id.pre);
		assertEquals((TestSite.YEAR - 1) + ". 12", text(schedule, R.id.now_month));
		assertEquals((TestSite.YEAR - 1) + "-12-24 | Concert | 연말 공연", row(schedule, 0));
		schedule.mm = 11;
		release(schedule, R.id.next);
		assertEquals((TestSite.YEAR + 1) + ". 1", text(schedule, R.id.now_month));
		assertEquals((TestSite.YEAR + 1) + "-01-07 | TV | 신년 방송", row(schedule, 0));
	}

	@Test
	public void monthWithoutEntriesOrFailedFetchShowsNoSchedule() throws Exception {
		ScheduleActivity schedule = open();
		// With yyyy lowered by 5, the month fetched has no TestSite entries, so the list holds one
		// row with R.string.no_schedule rather than none.
		schedule.yyyy -= 5;
		release(schedule, R.id.next);
		assertEquals(1, ((ListView) schedule.findViewById(R.id.listView)).getCount());
		assertEquals(schedule.getString(R.string.no_schedule), row(schedule, 0));
		// Restored and moved back before the fetch-failure half.
		schedule.yyyy += 5;
		release(schedule, R.id.pre);
		// URL_PRIMARY is a static field reached by reflection; missing.asp matches no context on
		// the site, whose server answers such paths with 404, so the fetch fails.
		Field url = ScheduleActivity.class.getDeclaredField("URL_PRIMARY");
		url.setAccessible(true);
		String site = (String) url.get(null);
		url.set(null, site.replace("schedule.asp", "missing.asp"));
		// finally restores the URL even if the wait or an assertion throws, so later tests fetch
		// the real path.
		try {
			release(schedule, R.id.next);
		} finally {
			url.set(null, site);
		}
		// A failed fetch gives the same single no-schedule row as an empty month.
		assertEquals(1, ((ListView) schedule.findViewById(R.id.listView)).getCount());
		assertEquals(schedule.getString(R.string.no_schedule), row(schedule, 0));
	}

	@Test
	public void offlineArrowsMoveAndStayUnlocked() throws Exception {
		ScheduleActivity schedule = open();
		// Going offline after the first load, so the next arrow changes the shown month without
		// fetching.
		ShadowConnectivityManager network = shadowOf(schedule.getSystemService(ConnectivityManager.class));
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		schedule.mm = 11;
		// No await here: offline, the arrows are expected never to lock and the list to be left
		// empty, not given the no-schedule row.
		schedule.findViewById(R.id.next).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals((TestSite.YEAR + 1) + ". 1", text(schedule, R.id.now_month));
		assertEquals(0, ((ListView) schedule.findViewById(R.id.listView)).getCount());
		assertTrue(schedule.findViewById(R.id.pre).isEnabled());
		assertTrue(schedule.findViewById(R.id.next).isEnabled());
	}
}
