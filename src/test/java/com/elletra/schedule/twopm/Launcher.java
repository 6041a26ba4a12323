/*
 * launch() builds MainActivity through setup(), prints the title and each tab's label in brackets,
 * waits on the current tab activity, then prints its month and every row of its list. await and
 * text are shared with ScheduleActivityTest: await polls until rows exist and the pre arrow is
 * enabled, and text flattens a view tree into its texts.
 */
package com.elletra.schedule.twopm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start: Robolectric launches MainActivity as Android would from the home screen, and
 * this prints what the screen shows. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println(((TextView) main.findViewById(R.id.app_title)).getText());
		TabWidget tabs = main.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++)
			System.out.println("[" + text(tabs.getChildTabViewAt(i)) + "]");
		// After setup the first tab is current, so this is the schedule screen.
		Activity schedule = main.getLocalActivityManager().getCurrentActivity();
		await(schedule);
		ListView list = (ListView) schedule.findViewById(R.id.listView);
		System.out.println(text(schedule.findViewById(R.id.now_month)));
		// Rows are drawn straight from the adapter, so rows not laid out as children still print.
		for (int i = 0; i < list.getCount(); i++)
			System.out.println(text(list.getAdapter().getView(i, null, list)));
	}

	/** Waits for the schedule fetch, until getView has drawn its rows and unlocked the arrows. */
	public static void await(Activity schedule) throws InterruptedException {
		ListView list = (ListView) schedule.findViewById(R.id.listView);
		// At most 250 rounds of 20 ms, about five seconds; it then returns without failing,
		// leaving the callers' assertions to report a fetch that never finished.
		for (int i = 0; i < 250 && !(list.getChildCount() > 0 && schedule.findViewById(R.id.pre).isEnabled()); i++) {
			Thread.sleep(20);
			// Robolectric's paused main looper runs tasks posted by the fetch only when idled
			// here.
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * A TextView gives its text, a ViewGroup its children's texts depth-first joined by " | ", any
	 * other view nothing; e.g. TextViews "a", "b", "c" give "a | b | c". The separator is skipped
	 * while the joined text is still empty, so leading empty children leave no trace.
	 */
	public static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text += (text.isEmpty() ? "" : " | ") + text(((ViewGroup) view).getChildAt(i));
		return text;
	}
}
