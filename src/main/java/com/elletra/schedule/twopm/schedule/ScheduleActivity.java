/*
 * Shows one month of schedule entries scraped from a web page. onCreate binds ScheduleAdapter to
 * mListData and loads the current month, and the two arrow images step mm and call setCalendar.
 * setCalendar builds the query URL, clears the list and, when online, calls process, whose worker
 * thread downloads and parses the page and posts the finished rows back to the main looper. The
 * arrows are locked on each tap and unlocked when getView draws a row, or at once when offline.
 */
package com.elletra.schedule.twopm.schedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elletra.schedule.twopm.CheckWiFiMobile;
import com.elletra.schedule.twopm.DialogAppExit;
import com.elletra.schedule.twopm.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

@SuppressWarnings("deprecation")
public class ScheduleActivity extends Activity {

	/**
	 * The system property "schedule.url" replaces the base address; setCalendar appends the "?od="
	 * query to it.
	 */
	private static String URL_PRIMARY = System.getProperty("schedule.url", "https://2pm.jype.com/schedule.asp");
	private ListView ScheduleList;
	private ScheduleAdapter ScheduleAdapter = null;
	private URL URL;
    private Source source;
	private String url;
	/**
	 * Values as java.util.Date gives them: years since 1900 and a zero-based month. mm may leave
	 * 0..11 as the arrows step it, and setCalendar lets Date roll it over, so mm = -1 means
	 * December of the year before yyyy.
	 */
	int yyyy, mm;
	/**
	 * Cleared in setCalendar and filled by the runnable posted to the main looper, so it is
	 * changed on the main thread; the adapter reads it directly.
	 */
	ArrayList<ListData> mListData = new ArrayList<ListData>();
	
	/**
	 * Assigned by the runnable the worker posts, and dismissed after the rows are added or when
	 * the activity stops.
	 */
	private ProgressDialog progressDialog;

	boolean backKey;
	private long backKeyPressedTime = 0;
	
	@Override
	protected void onStop() {
		// Dismissing here keeps the dialog from staying attached to an activity that is no longer
		// visible.
		super.onStop();
		if(progressDialog != null)
			progressDialog.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_main);
		
		ScheduleList = (ListView) findViewById(R.id.listView); 
		ScheduleAdapter = new ScheduleAdapter(ScheduleActivity.this);
		ScheduleList.setAdapter(ScheduleAdapter);
		
		// The deprecated Date getters give the current year and month in the form that setCalendar
		// expects.
		Date date = new Date();
		yyyy = date.getYear();
		mm = date.getMonth();
		setCalendar(yyyy, mm);
		
		((ImageView) findViewById(R.id.pre)).setOnTouchListener(new View.OnTouchListener() {
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // Returning false leaves the event unconsumed. On ACTION_UP both arrows are
	            // disabled so that further taps cannot start another load before the rows are
	            // drawn.
	            int action = event.getAction();
	            switch (action) {
	                case MotionEvent.ACTION_DOWN: break;
	                case MotionEvent.ACTION_UP:
	                	((ImageView) findViewById(R.id.pre)).setEnabled(false);
	                	((ImageView) findViewById(R.id.next)).setEnabled(false);
	                	((ImageView) findViewById(R.id.pre)).setClickable(false);
	                	((ImageView) findViewById(R.id.next)).setClickable(false);
	                	mm--;
	                	setCalendar(yyyy, mm);
	            	break;
	            }
	            return false;
	        }
	    });
		
		((ImageView) findViewById(R.id.next)).setOnTouchListener(new View.OnTouchListener() {
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
	            int action = event.getAction();
	            switch (action) {
	                case MotionEvent.ACTION_DOWN: break;
	                case MotionEvent.ACTION_UP:
	                	((ImageView) findViewById(R.id.pre)).setEnabled(false);
	                	((ImageView) findViewById(R.id.next)).setEnabled(false);
	                	((ImageView) findViewById(R.id.pre)).setClickable(false);
	                	((ImageView) findViewById(R.id.next)).setClickable(false);
	                	mm++;
	                	setCalendar(yyyy ,mm);
	            	break;
	            }
	            return false;
	        }
	    });
	}
	
	@SuppressWarnings("deprecation")
	private void setCalendar(int y, int m){
		Date date = new Date();
		date.setDate(15);
		date.setYear(y);
    	date.setMonth(m);

    	int year = date.getYear();
		int month = date.getMonth();
		int day = date.getDate();
		
		// Date's fields are turned into display values: getMonth 11 becomes "12", and getYear adds
		// 1900 back.
		String syyyy = Integer.toString(year+1900);
		String smm = Integer.toString(month+1);
		String sdd = Integer.toString(day);
		((TextView) findViewById(R.id.now_month)).setText(syyyy + ". " + smm);
		// The query is month/day/year without zero padding and with the day always 15, for example
		// "?od=3/15/" followed by the four-digit year.
		url = URL_PRIMARY + "?od=" + smm + "/" + sdd + "/" + syyyy;
		Log.d("msg", "url : " + url);
		
		// The list is cleared on the UI thread, and the adapter told, before the worker starts.
		// The worker gathers rows that the main looper then adds.
		mListData.clear();
		// The previous month's rows disappear at once, before the new ones are fetched.
		ScheduleAdapter.notifyDataSetChanged();
		if(new CheckWiFiMobile(ScheduleActivity.this).test()){
			try {
				// An exception from process is only printed, so the list stays empty and the
				// arrows stay disabled.
				process();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// No row is drawn offline, so the arrows are unlocked here.
			((ImageView) findViewById(R.id.pre)).setEnabled(true);
			((ImageView) findViewById(R.id.next)).setEnabled(true);
			((ImageView) findViewById(R.id.pre)).setClickable(true);
			((ImageView) findViewById(R.id.next)).setClickable(true);
		}
	}
	
	private void process() throws IOException {
		// The download and parsing run off the UI thread; only the two posted runnables touch
		// views.
		Thread thread = new Thread() {
			public void run() {
				
				// The dialog is posted because the worker thread cannot touch views. A delay of 0
				// only queues the runnable.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {		// progress ======================
					@Override
					public void run() {
						progressDialog = ProgressDialog.show(ScheduleActivity.this, "", getText(R.string.get_schedule));
					}
				}, 0);
				
				// Rows are gathered in this local list and handed over in one posted runnable, so
				// the worker never changes mListData.
				final ArrayList<ListData> listData = new ArrayList<ListData>();
				// Reset so that a failed download cannot reuse an earlier page; the empty catch
				// below leaves it null, and that produces the no-schedule row.
				source = null;
				try{
			        // Installs the platform's default trust managers as the HTTPS socket factory
			        // before the URL is opened.
			        useDefaultTrustManagers();
					URL = new URL(url);
			        InputStream is = URL.openStream();
			        // The page is decoded as EUC-KR, and fullSequentialParse parses the whole
			        // document before any element lookup.
			        source = new Source(new InputStreamReader(is, "EUC-KR"));
					source.fullSequentialParse();
				}catch(Exception e){}
				
				String strNoSchedule = (String)getText(R.string.no_schedule);
				
				// the schedule list is the second <ul> of the page
				if (source != null && source.getAllElements("ul").size() > 1) {
		        	Element ulElement = source.getAllElements("ul").get(1);
		        	
		        	// An empty list becomes a single row with an empty date and the no-schedule
		        	// text; getView recognises it by that empty date at position 0.
		        	if(ulElement.getAllElements("li").size() == 0) {	// Not Found
		        			listData.add(new ListData("", "", strNoSchedule));
					}
		        	else{
		        		// The i-th li is paired by index with the i-th strong, img and p inside
		        		// the ul. If one of them is missing, get(i) throws, the catch prints the
		        		// error and skips that row, and the loop goes on.
		        		for (int i = 0; i < ulElement.getAllElements("li").size(); i++) {		// Found
		            		try{
			            		String date, type, content;
			            		Element dateElement = ulElement.getAllElements("strong").get(i);
			            		
			            		Element typeElement = ulElement.getAllElements("img").get(i);
			            		String typeIcon = typeElement.getAttributeValue("src");
			            		// The src is compared exactly against four icon paths, and any
			            		// other path gives "ETC". A missing src attribute throws, and that
			            		// row is skipped.
			            		if(typeIcon.equals("images/bbs/sch_icon_T.gif")) {
			            			type = "TV";
			            		} else if(typeIcon.equals("images/bbs/sch_icon_M.gif")) {
			            			type = "Magazine";
			            		} else if(typeIcon.equals("images/bbs/sch_icon_R.gif")) {
			            			type = "Radio";
			            		} else if(typeIcon.equals("images/bbs/sch_icon_C.gif")) {
			            			type = "Concert";
			            		}else{
			            			type = "ETC";
			            		}					            			
			            		
			            		Element contentElement = ulElement.getAllElements("p").get(i);
			            		// An element whose source text has length zero gives empty content
			            		// instead of going through the substring step.
			            		if(contentElement.length() > 0) {
				            		content = contentElement.getContent().toString().trim();
				            		// The text is taken after the icon tag: indexOf + 6 skips the
				            		// five marker characters plus one more. If the marker is
				            		// absent, -1 + 6 drops the first five characters. &amp; is
				            		// replaced last, so "&amp;lt;" ends as "&lt;", not "<".
				            		content = content.substring(content.indexOf("gif'>") + 6)
				            			.replaceAll("&quot;", "\"")
				            			.replaceAll("&apos;", "'").replaceAll("&lt;", "<")
				            			.replaceAll("&gt;", ">").replaceAll("&#39;", "'")
				            			.replaceAll("&#183;", "·").replaceAll("&amp;", "&");
			            		} else {
			            			content = "";
			            		}
			         
			            		// The date keeps the raw inner markup of the strong element;
			            		// getView renders it through Html.fromHtml.
			            		date = dateElement.getContent().toString();
			            		
			            		listData.add(new ListData(date, type, content));
		            		} catch(Exception e){
		            			e.printStackTrace();
		            		}
		            	}
		        	}
		        }
		        else {
		        	// A failed download, or a page with fewer than two ul elements, gives the same
		        	// placeholder row.
		        	listData.add(new ListData("", "", strNoSchedule));
				}
		        
				// Both runnables go into the main looper's queue in order, so the dialog is
				// normally shown before this one dismisses it.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {				 // update ==========================
					@Override
					public void run() {
						try{
							// Adds the rows once all are gathered. The catch also covers a
							// dialog that was never shown.
							mListData.addAll(listData);
							ScheduleAdapter.notifyDataSetChanged();
							progressDialog.dismiss();
						} catch(Exception e) {
							e.printStackTrace();
						}
					} 	
				}, 0);
			}
		};
		thread.start();
	}
	
	/**
	 * True only when there is an active network and it reports itself both available and
	 * connected.
	 */
	private boolean isInternetCon(){
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        return ((manager.getActiveNetworkInfo() != null)
                && (manager.getActiveNetworkInfo().isAvailable() 
                		&& (manager.getActiveNetworkInfo().isConnected())));
    }

	/**
	 * Holds one row's text views. getView creates a new holder and inflates a new row on every
	 * call, so the tag is set but never read here.
	 */
	public class ViewHolder {
		public TextView mContent;
		public TextView mDate;
		public TextView mType;
	}
	
	/**
	 * Works on the outer mListData with no copy of its own; an item's id is its position.
	 */
	public class ScheduleAdapter extends BaseAdapter {
		private Context mContext = null;
		
		public ScheduleAdapter(Context con){
			mContext = con;
		}

		@Override
		public int getCount(){
			return mListData.size();
		}

		@Override
		public Object getItem(int position){
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position){
	        return position;
	    }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ListData mData = mListData.get(position);
			
			// The placeholder row is the one at position 0 with an empty date. Drawing any row,
			// placeholder or not, re-enables both arrows and ends the lock set on tap.
			if(position == 0 && mData.mDate.toString().equals("")) {		// Not Found
				ViewHolder holder = new ViewHolder();
		    	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    convertView = inflater.inflate(R.layout.schedule_itemstyle_no_data, null);
		    	
		    	holder.mContent = (TextView) convertView.findViewById(R.id.item_nocontent);
		    	
		    	convertView.setTag(holder);							// save view to tag
		    	holder.mContent.setText(mData.mContent);
				
				((ImageView) findViewById(R.id.pre)).setEnabled(true);
				((ImageView) findViewById(R.id.next)).setEnabled(true);
				((ImageView) findViewById(R.id.pre)).setClickable(true);
				((ImageView) findViewById(R.id.next)).setClickable(true);
			}
			else{		// Found
				ViewHolder holder = new ViewHolder();
		    	
		    	LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    convertView = inflater.inflate(R.layout.schedule_itemstyle, null);
		    	
		    	holder.mDate = (TextView) convertView.findViewById(R.id.item_date);
		    	holder.mType = (TextView) convertView.findViewById(R.id.item_mark);
		    	holder.mContent = (TextView) convertView.findViewById(R.id.item_content);
		    	
		    	convertView.setTag(holder);							// save view to tag
				
				// The date and type are rendered as HTML, so any markup in them is interpreted;
				// the type is shown in red, and the content is set as plain text.
				holder.mDate.setText(Html.fromHtml("<b>" + mData.mDate + "</b>"));
				holder.mType.setText(Html.fromHtml("<font color=red>" + mData.mType + "</font>"));
				holder.mContent.setText(mData.mContent);
				
				((ImageView) findViewById(R.id.pre)).setEnabled(true);
				((ImageView) findViewById(R.id.next)).setEnabled(true);
				((ImageView) findViewById(R.id.pre)).setClickable(true);
				((ImageView) findViewById(R.id.next)).setClickable(true);
			}
			
			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens the same exit dialog as the home screen.
		DialogAppExit dialog = new DialogAppExit(this, this);
		dialog.show();
	}
	
	// SSL ======================================================================
	public static void useDefaultTrustManagers() throws Exception {
		// A null KeyStore makes the factory use the platform's default trust store. The resulting
		// socket factory becomes the default for every HttpsURLConnection in the process, and a
		// failure is swallowed, which leaves the previous default in place.
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] trustManagers = tmf.getTrustManagers();
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustManagers, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {}
	}
}
