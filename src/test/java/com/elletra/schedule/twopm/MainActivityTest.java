/*
 * Robolectric tests of MainActivity and the screens it hosts. Before each test serve() points the
 * schedule at the local TestSite server, then launch() builds MainActivity through setup(). Tabs
 * are read through getTabWidget, getTabHost and the LocalActivityManager, dialogs through
 * ShadowAlertDialog, and network state through ShadowConnectivityManager.
 */
package com.elletra.schedule.twopm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.elletra.schedule.twopm.appInfo.AppInfoActivity;
import com.elletra.schedule.twopm.schedule.ScheduleActivity;
import com.elletra.schedule.twopm.video.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Runs before any MainActivity starts its schedule tab; after the first call serve() returns
	 * at once.
	 */
	@Before
	public void serve() throws Exception {
		TestSite.serve();
	}

	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void launchOpensSplashAndBuildsThreeTabs() {
		MainActivity main = launch();
		// Robolectric records started intents instead of starting them, so the splash is found as
		// the next started activity.
		assertEquals(SplashActivity.class.getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
		// The colour is compared as the parsed ARGB int that getCurrentTextColor returns.
		assertEquals(Color.parseColor("#FFF5EE"), ((TextView) main.findViewById(R.id.app_title)).getCurrentTextColor());
		assertEquals(3, main.getTabWidget().getTabCount());
		String[] labels = {"Schedule", "Video", "App info"};
		for (int i = 0; i < 3; i++)
			assertEquals(labels[i], ((TextView) main.getTabWidget().getChildTabViewAt(i)).getText().toString());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ScheduleActivity);
	}

	@Test
	public void splashClosesAfterItsDelay() {
		Intent intent = shadowOf((Activity) launch()).getNextStartedActivity();
		// The splash is built separately from that recorded intent, since Robolectric never starts
		// it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		assertFalse(splash.isFinishing());
		// Advancing the paused main looper by exactly the 2000 ms delay runs the posted finish().
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void offlineLeavesTheBareLayout() {
		ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
		// Nulling both NetworkInfo entries makes CheckWiFiMobile.test() false before launch.
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Offline, MainActivity adds no tabs, and a schedule activity built alone lists nothing
		// and shows no dialog.
		MainActivity main = launch();
		assertEquals(0, main.getTabWidget().getTabCount());
		ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
		assertEquals(0, ((ListView) schedule.findViewById(R.id.listView)).getCount());
		assertNull(ShadowDialog.getLatestDialog());
		// A connected Wi-Fi entry alone turns test() true, checking the other branch.
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		assertTrue(new CheckWiFiMobile(main).test());
	}

	@Test
	public void exitDialogNoStaysYesFinishes() {
		MainActivity main = launch();
		// Back on MainActivity opens the exit dialog, found as the latest AlertDialog.
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The button click posts the dismissal, so the looper is idled before isShowing is read.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		// Yes is pressed on the tab's own dialog, so the tab activity, passed as the one to
		// finish, is what turns finishing.
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		tab.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(tab.isFinishing());
	}

	@Test
	public void videoTabOpensItsScreen() {
		MainActivity main = launch();
		// Index 1 is the Video tab, in the label order the first test checks.
		main.getTabHost().setCurrentTab(1);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof StartActivity);
	}

	@Test
	public void appInfoTabShowsNameAndVersion() {
		MainActivity main = launch();
		main.getTabHost().setCurrentTab(2);
		Activity info = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(info instanceof AppInfoActivity);
		// Expects versionName 1.0 as read through the package manager.
		assertEquals("1.0", ((TextView) info.findViewById(R.id.version)).getText().toString());
	}
}
