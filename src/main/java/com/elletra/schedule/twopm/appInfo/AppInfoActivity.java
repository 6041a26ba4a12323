/*
 * Fills the version TextView of the app_info layout from the package manager's record of its own
 * package, and answers Back with the exit dialog, whose Yes finishes this tab activity.
 */
package com.elletra.schedule.twopm.appInfo;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import com.elletra.schedule.twopm.DialogAppExit;
import com.elletra.schedule.twopm.R;

/**
 * The app info tab's screen: the app's name and its version name.
 */
public class AppInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_info);
		
		try {
			// NameNotFoundException is checked and must be caught, though the lookup is for the
			// running package; on it the version field keeps its layout text.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.version)).setText(version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// This activity serves as both the dialog's context and the activity finished.
		DialogAppExit dialog = new DialogAppExit(this, this);
		dialog.show();
	}
}
