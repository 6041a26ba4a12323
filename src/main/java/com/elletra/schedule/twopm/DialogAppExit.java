/*
 * An AlertDialog built wholly in its constructor: the exit message plus two platform-labelled
 * buttons, of which only the positive one has a listener, and that listener calls finish() on the
 * activity passed in.
 */
package com.elletra.schedule.twopm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks whether to exit. Yes finishes the activity; a tab's activity finishing finishes its host
 * too. No closes the dialog.
 */
public class DialogAppExit extends AlertDialog {

	/**
	 * Callers pass the same activity twice, as context and as the one to finish.
	 */
	public DialogAppExit(Context context, final Activity activity) {
		super(context);
		setMessage(context.getText(R.string.exit));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		// A null listener still lets the dialog dismiss itself on click, which the test checks for
		// No.
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.no), (DialogInterface.OnClickListener) null);
	}
}
