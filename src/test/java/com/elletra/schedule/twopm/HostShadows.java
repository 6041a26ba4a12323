/*
 * Each nested class takes effect through its Robolectric annotation: the four empty @Implements
 * classes extend the base shadows and override nothing, while the sandbox shadow answers false for
 * every intent.
 */
package com.elletra.schedule.twopm;

import static android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric host configuration, not project code: these replace Robolectric's own shadows of
 * the tab classes, so Android's real TabActivity, TabHost and LocalActivityManager start the
 * tabs' activities, and pass the SDK sandbox check that Robolectric leaves unset.
 */
public class HostShadows {

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {}

	/**
	 * Applies only from API 34 up; isInAndroidSdk false because the class is outside the public
	 * SDK.
	 */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false, minSdk = UPSIDE_DOWN_CAKE)
	public static class SandboxShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// False makes every started intent count as an ordinary activity intent.
			return false;
		}
	}
}
