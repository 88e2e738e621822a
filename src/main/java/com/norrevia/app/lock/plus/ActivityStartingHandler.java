/*
 * Decides, for each reported activity start, whether to cover it with a lock screen.
 * onActivityStarting compares the starting package with lastRunningPackage, which two
 * permission-guarded receivers overwrite when a package passes the lock test. A start of the
 * package already let through is not checked again. Otherwise the saved profiles are checked in
 * order: the first profile whose profile, timer or location lock applies and that lists the
 * package sends it to blockActivity. If none does, the saved app list is checked. blockActivity
 * opens either the pattern compare screen or LockScreenActivity, depending on the stored app lock
 * setting.
 */
package com.norrevia.app.lock.plus;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class ActivityStartingHandler implements ActivityStartingListener{

	private Handler handler;
	private ActivityManager mAm;
	/**
	 * Package last let through, or null; set to the current top package at construction, by the
	 * receivers, and at the end of onActivityStarting when nothing was blocked.
	 */
	private String lastRunningPackage;
	private Context mContext;
	private String lockScreenActivityName;
	/**
	 * Package names mapped to runnables; RemoveFromTempRunnable deletes its own entry when run.
	 */
	private Hashtable<String, Runnable> tempAllowedPackages = 
			new Hashtable<String, Runnable>();

	private int curhour;

	private int curmin;

	private ArrayList<String> templist;
	private ArrayList<String> labelist;
	private String[] list;

	private String[] finalist;
	private String lockPatternActivityName;
	private static final int REQ_ENTER_PATTERN = 2;
	// Only apps signed like this one may report a passed lock test
	static final String PASSED_TEST_PERMISSION = "com.norrevia.app.lock.plus.permission.PASSED_TEST";

	/**
	 * Replaced by a new instance on every onActivityStarting call; blockActivity reads through it,
	 * so it must be set before blockActivity runs.
	 */
	SharedPreference sharedPreference;
	
	public ActivityStartingHandler(final Context context) {
		mContext = context;
		handler = new Handler();
		mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		
		// Seeding with the current top package means the app already in front at construction is
		// not locked on its next reported start.
		lastRunningPackage = getRunningPackage();
		
		// A package that passed the lock test is not locked again until another one starts
		BroadcastReceiver receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String packagename = intent.getStringExtra("com.gueei.applocker.extra.package.name");
				lastRunningPackage = packagename;
			}
		};
		// The permission argument accepts the broadcast only from senders holding
		// PASSED_TEST_PERMISSION; the second receiver does the same for another action name and
		// extra key.
		context.registerReceiver(receiver, new IntentFilter("com.gueei.applocker.applicationpassedtest"),
				PASSED_TEST_PERMISSION, null);
		
		// Compared as is with activityName when this app's own package starts.
		lockScreenActivityName = ".LockScreenActivity";
		context.registerReceiver(new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String packagename = intent.getStringExtra("com.applocker.extra.package.name");
				lastRunningPackage = packagename;
			}
		}, new IntentFilter("com.applocker.applicationpassedtest"), PASSED_TEST_PERMISSION, null);
		
		lockPatternActivityName = LockPatternActivity.class.getName();
	}
	
	private void log(){
		String output = "temp allowed: ";
		for(String pkg : tempAllowedPackages.keySet()) {
			output += pkg + ", ";
		}
		Log.d("Detector", output);
	}
	
	/**
	 * Asks for at most one task, the most recent, and returns its top activity's package, or null
	 * when no task is reported.
	 */
	private String getRunningPackage(){
		String runningPackage;
		List <RunningTaskInfo> infos = mAm.getRunningTasks(1);
		if (infos.size() < 1){
			runningPackage = null;
		}else{
			RunningTaskInfo info = infos.get(0);
			runningPackage = info.topActivity.getPackageName();
		}
		return runningPackage;
	}

	@Override
	public void onActivityStarting(String packageName, String activityName) {

		// Lock on this so concurrent reports run the checks one at a time over the shared
		// templist, labelist and list fields.
		synchronized (this) {
			sharedPreference = new SharedPreference();

			// packageName must be non-null, since equals is called on it.
			if (packageName.equals(lastRunningPackage)) {
				return;
			}

			// This app's own lock screens pass through, so showing them cannot trigger another
			// lock; any other activity here is blocked as "AppLocker", and the profile checks
			// below still run.
			if (packageName.equals(mContext.getPackageName())) {
				if(activityName.equals(lockScreenActivityName) ||
						activityName.equals(lockPatternActivityName)) {
					return;
				}
				blockActivity(packageName, activityName, "AppLocker");
			}
			List<Profile> favoritelist = sharedPreference.getFavorites(mContext);

			// Within one profile only the first set flag of profile, timer and location is used.
			for (Profile profile : favoritelist) {
				if(profile.isProfilelockflag()) {

					templist = new ArrayList<String>();
					labelist = new ArrayList<String>();

					CommonConstant.usedprofile = profile;
					
					// Guest entries are "package:label", profile entries "package,label"
					if(profile.getName().equals("Guest")){
						for (String temp : sharedPreference.loadapplistpreference(mContext)) {	
							String temp1 = temp.substring(0, temp.indexOf(":"));
							templist.add(temp1);
							String label = temp.substring(temp.indexOf(":") + 1);
							labelist.add(label);
						}
					} else {
						for (String temp : CommonConstant.usedprofile.getArry()) {
							String temp1 = temp.substring(0, temp.indexOf(","));
							templist.add(temp1);
							String label = temp.substring(temp.indexOf(",") + 1);
							labelist.add(label);
						}
					}

					// Each package keeps the index of its label, so labelist.get(i) pairs with
					// list[i].
					list = templist.toArray(new String[templist.size()]);

					for (int i = 0; i < list.length; i++) {
						if (list[i].equals(packageName)) 
						{
							blockActivity(packageName, activityName, labelist.get(i));
							return;
						}
					}
				} 
				else if (profile.isTimerlockflag()) {

					templist = new ArrayList<String>();
					labelist = new ArrayList<String>();

					CommonConstant.usedprofile = profile;
					if(profile.getName().equals("Guest")) {
						for (String temp : sharedPreference.loadapplistpreference(mContext)) {	
							String temp1 = temp.substring(0, temp.indexOf(":"));
							templist.add(temp1);
							String label = temp.substring(temp.indexOf(":") + 1);
							labelist.add(label);
						}
					} else {
						for (String temp : CommonConstant.usedprofile.getArry()) {
							String temp1 = temp.substring(0, temp.indexOf(","));

							templist.add(temp1);
							String label = temp.substring(temp.indexOf(",") + 1);
							labelist.add(label);
						}
					}
					list = templist.toArray(new String[templist.size()]);

					Calendar cal = Calendar.getInstance();
					System.out.println(cal.get(Calendar.HOUR) + ":"
							+ cal.get(Calendar.MINUTE) + ":"
							+ cal.get(Calendar.SECOND));
					// HOUR_OF_DAY is 0 to 23, so the comparison below uses a 24-hour clock.
					curhour = cal.get(Calendar.HOUR_OF_DAY);
					curmin = cal.get(Calendar.MINUTE);

					final int timerhour;
					final int timerminute;
					// Expects hour at index 0 and minute at index 1.
					int[] temptimerlock = sharedPreference.loadTimerlockTime(mContext);
					timerhour = temptimerlock[0];
					timerminute = temptimerlock[1];
					// Lock once the current time has reached the timer time
					if(curhour > timerhour || (curhour == timerhour && curmin >= timerminute)) {
						for (int i = 0; i < list.length; i++) {
							if (list[i].equals(packageName)) 
							{
								blockActivity(packageName, activityName, labelist.get(i));
								return;
							}
						}
					}
				}
				else if (profile.isLocationlockflag()) {

					templist = new ArrayList<String>();
					labelist = new ArrayList<String>();

					// distanceBetween writes the distance in meters into distance[0].
					float[] distance = new float[2];

					CommonConstant.usedprofile = profile;
					if(profile.getName().equals("Guest")) {
						for (String temp : sharedPreference.loadapplistpreference(mContext)) {	
							String temp1 = temp.substring(0, temp.indexOf(":"));
							templist.add(temp1);
							String label = temp.substring(temp.indexOf(":") + 1);
							labelist.add(label);
						}
					} else {
						for (String temp : CommonConstant.usedprofile.getArry()) {
							String temp1 = temp.substring(0, temp.indexOf(","));

							templist.add(temp1);
							String label = temp.substring(temp.indexOf(",") + 1);
							labelist.add(label);
						}
					}
					list = templist.toArray(new String[templist.size()]);

					Location currentLocation = sharedPreference.loadLocationCurrentData(mContext);
					// The location test only runs when location locking is on, a circle was drawn
					// and a current position is saved; otherwise this profile blocks nothing.
					if (sharedPreference.loadlocationflag(mContext) && 
							sharedPreference.loadLocationDrawnCircleData(mContext) != null &&
							currentLocation != null)
					{
						// Measures from the saved current position to the saved center; example:
						// 120 m with a 200 m radius locks, while exactly 200 m does not, since the
						// test is strict.
						Location.distanceBetween(
								currentLocation.getLatitude(), 
								currentLocation.getLongitude(),
								sharedPreference.loadLocationRadiousData(mContext).latitude, 
								sharedPreference.loadLocationRadiousData(mContext).longitude, 
								distance);

						// Lock only inside the drawn circle
						if (distance[0] < sharedPreference.loadLocationDrawnCircleData(mContext).getRadius()) 
						{
							for (int i = 0; i < list.length; i++) {
								if (list[i].equals(packageName)) 
								{
									blockActivity(packageName, activityName, labelist.get(i));
									return;
								}
							}
						}

					}
				}
			}
			// Checked whether or not any profile flag is set; entries use the "package:label"
			// form.
			templist = new ArrayList<String>();
			labelist = new ArrayList<String>();
		
			for (String temp : sharedPreference.loadapplistpreference(mContext)) {	
				String temp1 = temp.substring(0, temp.indexOf(":"));

				templist.add(temp1);

				String label = temp.substring(temp.indexOf(":") + 1);

				labelist.add(label);
			}

			list = templist.toArray(new String[templist.size()]);

			for (int i = 0; i < list.length; i++) {
				
				if (list[i].equals(packageName)) {
					blockActivity(packageName, activityName, labelist.get(i));

					return;
				}
			}
			// Reached only when nothing was blocked, so later starts of this package skip all
			// checks until another package takes its place.
			lastRunningPackage = packageName;
		}
	}

	/**
	 * loadAppLock true opens LockPatternActivity in compare mode with the stored pattern, false
	 * opens LockScreenActivity; both get the label and the locked names, and lastRunningPackage
	 * stays unchanged until a passed-test broadcast names the package.
	 */
	private void blockActivity(String packageName, String activityName, String labelname) {
		
		if (sharedPreference.loadAppLock(mContext)) {
			
			final Intent intent = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null,
					mContext, LockPatternActivity.class);
		 
			// Starting an activity from a context that is not an Activity requires NEW_TASK, so
			// the start works whatever context was passed in.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
			
			intent.putExtra("LabelName", labelname);
			
			intent.putExtra(LockPatternActivity.EXTRA_PATTERN, sharedPreference.loadPatternLockData(mContext));
			intent.putExtra("locked activity name", activityName)
			.putExtra("locked package name", packageName);
			mContext.startActivity(intent);
		} else {

			Intent in = new Intent(mContext, LockScreenActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			
			in.putExtra("LabelName", labelname);
			
			in.putExtra("locked activity name", activityName)
			.putExtra("locked package name", packageName);
			mContext.startActivity(in);
		}
		
	}

	/**
	 * When run, logs the expiry and removes its package from tempAllowedPackages.
	 */
	private class RemoveFromTempRunnable implements Runnable{
		private String mPackageName;

		public RemoveFromTempRunnable(String pname){
			mPackageName = pname;
		}
		@Override
		public void run() {
			Log.d("Detector", "Lock timeout Expires: " + mPackageName);

			tempAllowedPackages.remove(mPackageName);
		}
	}
}
