/*
 * Builds the app's tabbed home screen. onCreate starts the splash activity, sets the layout and,
 * only when CheckWiFiMobile reports a connection, loads a banner ad, styles the title and adds
 * three tabs. Each tab hosts an activity through an intent and gets its label view from
 * getTabIndicator. Pressing back opens DialogAppExit instead of leaving the activity at once.
 */
package com.elletra.schedule.twopm;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elletra.schedule.twopm.appInfo.AppInfoActivity;
import com.elletra.schedule.twopm.schedule.ScheduleActivity;
import com.elletra.schedule.twopm.video.StartActivity;

public class MainActivity extends TabActivity {

	boolean backKey;
	private long backKeyPressedTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The splash activity is launched first, and this activity goes on to build its own layout
		// beneath it.
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		
		setContentView(R.layout.activity_main);
		
		// When the check fails, no ad, title style or tab is set up, so the tab host stays empty.
		if(new CheckWiFiMobile(MainActivity.this).test()){
			AdView mAdView = (AdView) findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
			
			TextView title = (TextView) findViewById(R.id.app_title);
			title.setTextColor(Color.parseColor("#FFF5EE"));
			title.setGravity(Gravity.CENTER);
			title.setTypeface(Typeface.SERIF, Typeface.ITALIC);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			title.setShadowLayer(1.0f, 2, 2, Color.parseColor("#fffec1"));

			TabHost tabhost = getTabHost();
			
			// The call order fixes the tab order: the schedule, then the video start screen, then
			// the app info screen.
			setNewTab1(this, tabhost, "tab1", R.string.title_section1);
			setNewTab2(this, tabhost, "tab2", R.string.title_section2);
			setNewTab3(this, tabhost, "tab3", R.string.title_section3);
		}
	}
	
	/**
	 * The three setNewTab methods differ only in the activity class their intent starts.
	 */
	private void setNewTab1(Context context, TabHost tabHost, String tag, int title) {
		Intent intent = new Intent().setClass(MainActivity.this, ScheduleActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		View tabIndicator = getTabIndicator(tabHost.getContext(), title);
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}
	
	private void setNewTab2(Context context, TabHost tabHost, String tag, int title) {
		Intent intent = new Intent().setClass(MainActivity.this, StartActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		View tabIndicator = getTabIndicator(tabHost.getContext(), title);
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}
	
	private void setNewTab3(Context context, TabHost tabHost, String tag, int title) {
		Intent intent = new Intent().setClass(MainActivity.this, AppInfoActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec(tag);
		View tabIndicator = getTabIndicator(tabHost.getContext(), title);
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}
	
	
	/**
	 * Inflates tab_layout with no parent, puts the string resource into its text view and bolds
	 * it, keeping the typeface the layout gave it.
	 */
	private View getTabIndicator(Context context, int title) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.tab_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.textView);					
		tv.setText(title);
		tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		return view;
	}
	
	/**
	 * Back is routed to the exit dialog; whether the app closes is left to that dialog.
	 */
	@Override
	public void onBackPressed() {
		DialogAppExit dialog = new DialogAppExit(this, this);
		dialog.show();
	}
}
