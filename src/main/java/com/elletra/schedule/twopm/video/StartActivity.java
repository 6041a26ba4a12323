/*
 * Shows only the video layout; Back opens the exit dialog, whose Yes finishes this activity.
 */
package com.elletra.schedule.twopm.video;

import android.app.Activity;
import android.os.Bundle;

import com.elletra.schedule.twopm.DialogAppExit;
import com.elletra.schedule.twopm.R;

/**
 * The video tab's screen.
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video);
	}
	
	@Override
	public void onBackPressed() {
		// Same exit handling as AppInfoActivity.
		DialogAppExit dialog = new DialogAppExit(this, this);
		dialog.show();
	}
}
