package com.elletra.schedule.twopm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		Activity schedule = main.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) schedule.findViewById(R.id.listView);
		for (int i = 0; i < 50 && list.getCount() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println(text(schedule.findViewById(R.id.now_month)));
		for (int i = 0; i < list.getCount(); i++)
			System.out.println(text(list.getAdapter().getView(i, null, list)));
	}

	public static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text += (text.isEmpty() ? "" : " | ") + text(((ViewGroup) view).getChildAt(i));
		return text;
	}
}
