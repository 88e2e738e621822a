/*
 * Lets the user choose which saved profile the timer applies to, switch that timer on or off, and
 * pick a time of day, writing each choice through SharedPreference. onCreate inflates the layout
 * and then calls setCurrentTimeOnView, which finds the views, fills the spinner from the stored
 * profiles and attaches the listeners. The spinner and the toggle share the static
 * CommonConstant.usedprofile: a spinner selection sets it, and the toggle does nothing until it
 * has been set. The options menu opens a time picker, and the hour and minute chosen there are
 * saved and shown as HH:MM.
 */
package com.norrevia.app.lock.plus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AnalogClock;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;

public class TimerActivity extends Activity {
	private String selected;
	private TextView tvDisplayTime;
	private AnalogClock analogClock;
	private Spinner profileSpinner;
	private ToggleButton timerToggle;
	private CustomAdapterSpinner adapter;
	private int selectpos=-1;
	private String spinner_item="";
	private Button btnChangeTime;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The font is applied to the platform action bar title, which is looked up by its system
		// resource name; if that view is not found, the title keeps its default font.
		typeface = Typeface.createFromAsset(this.getAssets(), "Chunkfive.otf");
		int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		// Use your TextView
		TextView actionBarTitleView = (TextView)getWindow().findViewById(actionBarTitle);
		// Apply the changes
		if (actionBarTitleView != null) {
		    actionBarTitleView.setTypeface(typeface);
		}

		// This must come before setCurrentTimeOnView, because that method finds every view by id
		// in this layout and would get null without it.
		setContentView(R.layout.timer_activity);

		connection = new CheckConnectionUtils(this);
		connection.isConnectingToInternet();
		setCurrentTimeOnView();

	}

	 @Override
	 protected void onDestroy() {
	  if (adView != null) {
	   adView.destroy();
	  }
	  super.onDestroy();
	 }
	@SuppressLint("NewApi")
	public void setCurrentTimeOnView() {
		// This instance is also used later by the spinner, toggle and time-picker listeners, so
		// this method has to run before any of them can fire.
		sharedPreference = new SharedPreference();

		tvDisplayTime = (TextView) findViewById(R.id.tvTime);

		timerToggle=(ToggleButton)findViewById(R.id.toggleButton1);
		

		analogClock = (AnalogClock) findViewById(R.id.analogClock1);

		profileSpinner = (Spinner) findViewById(R.id.spinner1);

		// The profile list is reloaded from storage on each call and kept in a static field, and
		// the spinner position indexes straight into it.
		CommonConstant.profilelist = sharedPreference.getFavorites(getApplicationContext());
		adapter=new CustomAdapterSpinner(this,CommonConstant.profilelist);
		profileSpinner.setAdapter(adapter);
		// The toggle starts checked, and the spinner on that profile, if a saved profile carries
		// the timer flag. This happens before their listeners are attached, so this initial
		// state is not written back.
		for(int i=0;i<CommonConstant.profilelist.size();i++){
			if(CommonConstant.profilelist.get(i).isTimerlockflag()){
				timerToggle.setChecked(true);
				profileSpinner.setSelection(i);
			}
		}

		profileSpinner.setOnItemSelectedListener
		(new AdapterView.OnItemSelectedListener() {
			ArrayList<Profile> tempprofile;
			public void onItemSelected(android.widget.AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// The spinner also reports its initial selection, which is the saved timer profile
				// if there is one. With the timer off, a selection only picks the profile that the
				// toggle will flag.
				CommonConstant.usedprofile=CommonConstant.profilelist.get(profileSpinner.getSelectedItemPosition());
				if(!timerToggle.isChecked()){
					return;
				}
				// The stored list is rewritten so that every profile whose name matches the chosen
				// one is flagged and every other profile is cleared. If two profiles share a name,
				// both end up flagged.
				CommonConstant.usedprofile.setTimerlockflag(true);

				tempprofile=new ArrayList<Profile>();
				for(Profile prf:sharedPreference.getFavorites(getApplicationContext())){
					if(prf.getName().equals(CommonConstant.usedprofile.getName())){
						prf.setTimerlockflag(true);
						tempprofile.add(prf);
					}else{
						prf.setTimerlockflag(false);
						tempprofile.add(prf);
					}
				}
				sharedPreference.saveFavorites(getApplicationContext(), tempprofile);

			}

			public void onNothingSelected(android.widget.AdapterView<?> parentView) {
			}

		});

		timerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Without any profile there is none to flag.
				if(CommonConstant.usedprofile == null){
					return;
				}

				if(isChecked){

					// Checking the toggle flags the profiles whose name matches the chosen one.
					// The other profiles keep the flags they already have in storage, unlike a
					// spinner change, which clears them.
					CommonConstant.usedprofile.setTimerlockflag(true);


					ArrayList<Profile> tempprofile=new ArrayList<Profile>();
					for(Profile prf:sharedPreference.getFavorites(getApplicationContext())){
						if(prf.getName().equals(CommonConstant.usedprofile.getName())){
							prf.setTimerlockflag(true);
							tempprofile.add(prf);
						}else{
							tempprofile.add(prf);
						}
					}
					sharedPreference.saveFavorites(getApplicationContext(), tempprofile);

				}else{

					// Unchecking the toggle clears the flag only on the stored profiles whose name
					// matches the chosen one.
					ArrayList<Profile> tempprofile=new ArrayList<Profile>();
					for(Profile prf:sharedPreference.getFavorites(getApplicationContext())){
						if(prf.getName().equals(CommonConstant.usedprofile.getName())){
							prf.setTimerlockflag(false);
							tempprofile.add(prf);
						}else{
							tempprofile.add(prf);
						}
					}
					sharedPreference.saveFavorites(getApplicationContext(), tempprofile);

				}

			}
		});


		// The label starts at the current clock time rather than a saved timer time, so 9:05 shows
		// as "09:05".
		final Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		tvDisplayTime.setText(new StringBuilder().append(pad(hour))
				.append(":").append(pad(minute)));

	}

	/**
	 * showDialog(TIME_DIALOG_ID) comes here and gets a picker seeded with the current hour and
	 * minute in 12-hour mode. Any other id returns null, so no dialog is built.
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, timePickerListener, hour, minute,
					false);
		}
		return null;
	}

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int selectedHour,
				int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;

			// The picker reports hour in the 0–23 range whatever mode it displays, so the value
			// saved here and shown on screen uses the 24-hour clock.
			sharedPreference.saveTimerlockTime(getApplicationContext(),hour,minute);

			// set current time into textview
			tvDisplayTime.setText(new StringBuilder().append(pad(hour))
					.append(":").append(pad(minute)));

		}
	};

	/**
	 * Values below ten get a leading zero, so 7 becomes "07", while 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	static final int TIME_DIALOG_ID = 999;

	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 opens the time picker. Item id 1 has no handler of its own here.
		menu.add(0, 0, 0, "Timer").setIcon(R.drawable.ic_action_time).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(0, 1, 1, "Text").setIcon(R.drawable.lockontext).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;

	}

	@SuppressLint("NewApi")
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		if (itemId == 0) {
			invalidateOptionsMenu();
			showDialog(TIME_DIALOG_ID);
			return true;

		} else {

			// Any item other than 0, including "Text", goes to the default handling.
			return super.onOptionsItemSelected(item);
		}

	}

	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private void stopService() {
		stopService(new Intent(this, BroadcastService.class));
	}

	private void startService() {
		Intent serviceIntent = new Intent(this,
				BroadcastService.class);
		startService(serviceIntent);
	}

	SharedPreference sharedPreference;
	private int hour;
	private int minute;

	private CheckConnectionUtils connection;
	private InterstitialAd interstitial;
	private AdView adView;
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private static final String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";

	private Typeface typeface;
}
