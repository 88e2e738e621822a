/*
 * Runs as a started foreground service that does two jobs at once. A background thread polls the
 * top running task about every 100 ms and reports its package and activity to an
 * ActivityStartingHandler. A Handler on the service's thread saves and broadcasts the device
 * location every 10 seconds. Each start command posts the foreground notification, restarts the
 * polling thread and connects the LocationClient; once connected, it requests high-accuracy
 * updates whose fixes land in latestLocation for the next broadcast. onDestroy stops the thread,
 * the location loop and the client, then leaves the foreground state.
 */
package com.norrevia.app.lock.plus;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.Circle;

import java.io.BufferedReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Monitoring running application
 * 
 *
 */

public class BroadcastService extends Service implements
GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {
	private final static String TAG = "BroadcastService";

	private static Pattern activityNamePattern;
	private static String logCatCommand;
	private static String clearLogCatCommand;
	/**
	 * Action of the broadcast sent after each saved location; receivers must register for this
	 * exact string.
	 */
	public static final String BROADCAST_ACTION = "com.websmithing.broadcasttest.displayevent";
	/**
	 * Created while the service is constructed, so its posted runnables run on that thread,
	 * normally the main thread.
	 */
	private final Handler handler = new Handler();
	Intent intent;
	int counter = 0;
	LocationManager mLocationManager;
	LocationRequest locationRequest;
	private Ringtone r;
	LocationClient mLocationClient;
	/**
	 * Newest fix pushed by onLocationChanged; null until the first update arrives after the client
	 * connects.
	 */
	private Location latestLocation;
	Circle myCircle;

	/**
	 * Static, so one polling thread is shared by every instance of this service in the process,
	 * and it is interrupted before a new one replaces it.
	 */
	private static Thread mThread;
	private ActivityStartingHandler startingHandler;
	private NotificationManager mNM;


	SharedPreference sharedPreference;
	LocationManager locationManager;


	/**
	 * Parameter types for a reflective lookup of startForeground(int, Notification); the array
	 * below matches stopForeground(boolean).
	 */
	@SuppressWarnings("rawtypes")
	private static final Class[] mStartForegroundSignature = new Class[] {
		int.class, Notification.class };
		@SuppressWarnings("rawtypes")
		private static final Class[] mStopForegroundSignature = new Class[] { boolean.class };

		private Method mStartForeground;
		private Method mStopForeground;

		/**
		 * Argument arrays are reused on every reflective call instead of being allocated per call.
		 */
		private Object[] mStartForegroundArgs = new Object[2];


		private Object[] mStopForegroundArgs = new Object[1];

		private static boolean constantInited = false;



		/**
		 * Invokes startForeground reflectively when onCreate found it, swallowing any exception
		 * the call throws; otherwise it posts the notification through NotificationManager under
		 * the same id.
		 */
		void startForegroundCompat(int id, Notification notification) {
			if (mStartForeground != null) {
				mStartForegroundArgs[0] = id;
				mStartForegroundArgs[1] = notification;
				try {
					mStartForeground.invoke(this, mStartForegroundArgs);
				} catch (InvocationTargetException e) {
				} catch (IllegalAccessException e) {
				}
			} else {
				// Fall back on the old API.
				stopForeground(true);
				mNM.notify(id, notification);
			}
		}

		/**
		 * Passing TRUE drops the foreground state and removes its notification; the fallback
		 * cancels the notification by id.
		 */
		void stopForegroundCompat(int id) {
			if (mStopForeground != null) {
				mStopForegroundArgs[0] = Boolean.TRUE;
				try {
					mStopForeground.invoke(this, mStopForegroundArgs);
				} catch (InvocationTargetException e) {
				} catch (IllegalAccessException e) {
				}
			} else {
				mNM.cancel(id);
				stopForeground(false);
			}
		}

		@Override
		public void onCreate() {

			super.onCreate();
			// One intent is reused for every location broadcast, so its extras persist between
			// sends.
			intent = new Intent(BROADCAST_ACTION);
			mLocationClient = new LocationClient(this, this, this);
			initConstant();
			mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			try {
				// getMethod also finds public inherited methods, so these resolve against Service;
				// a NoSuchMethodException leaves both Method fields null, which selects the
				// fallback paths.
				mStartForeground = getClass().getMethod(
						"startForeground", mStartForegroundSignature);
				mStopForeground = getClass().getMethod(
						"stopForeground", mStopForegroundSignature);
				locationRequest = LocationRequest.create();
				// Use high accuracy
				locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
				// Set the update interval to 1 second
				locationRequest.setInterval(1000);
				// Capping the fastest interval at 1000 ms keeps updates from arriving more than
				// once a second even if other requests ask for faster ones.
				locationRequest.setFastestInterval(1000);

			} catch (NoSuchMethodException e) {
				mStopForeground = null;
				mStartForeground = null;
			}

		}


		@Override
		public void onStart(Intent intent, int startId) {

			// Removing before posting leaves exactly one pending location run however often the
			// service is started; the first run comes 1 s later.
			handler.removeCallbacks(sendUpdatesToUI);
			handler.postDelayed(sendUpdatesToUI, 1000);
			handleCommand(intent);

		}


		/**
		 * This override does not call super, so onStart is not reached through it.
		 */
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {

			handler.removeCallbacks(sendUpdatesToUI);
			handler.postDelayed(sendUpdatesToUI, 1000);
			handleCommand(intent);

			// Updates are requested only from onConnected, once this connection completes.
			mLocationClient.connect();

			// START_STICKY asks the system to recreate the service after it is killed and call
			// onStartCommand again, possibly with a null intent.
			return START_STICKY;
		}

		/**
		 * The notification id is the service_running string resource id, and onDestroy must pass
		 * the same id to remove it; tapping the notification opens ApplicationListActivity.
		 */
		private void handleCommand(Intent intent) {
			CharSequence text = getText(R.string.service_running);
			Notification notification = new Notification(R.drawable.statusbar_icon, text,
					System.currentTimeMillis());

			Intent toLaunch = new Intent(this, ApplicationListActivity.class);
			PendingIntent intentBack = PendingIntent.getActivity(this, 0, toLaunch, 0);
			notification.setLatestEventInfo(this, text, text, intentBack);
			startForegroundCompat(R.string.service_running, notification);

			startMonitorThread((ActivityManager)getSystemService(ACTIVITY_SERVICE));

		}

		/**
		 * Each start command ends the previous poller through its interrupt flag before a new one
		 * begins reporting.
		 */
		private void startMonitorThread(ActivityManager am) {
			if (mThread != null) {
				mThread.interrupt();
			}
			// One handler per service, so that its receivers are registered once.
			if (startingHandler == null) {
				startingHandler = new ActivityStartingHandler(this);
			}
			mThread = new MonitorThread(startingHandler);
			mThread.start();
		}

		/**
		 * Compiles the activity-name pattern case-insensitively and loads the two logcat command
		 * strings from resources into static fields.
		 */
		private void initConstant() {
			if (!constantInited) {
				activityNamePattern = Pattern.compile(getResources().getString(R.string.activity_name_pattern), Pattern.CASE_INSENSITIVE);
				logCatCommand = getResources().getString(R.string.logcat_command);
				clearLogCatCommand = getResources().getString(
						R.string.logcat_clear_command);
			}
		}

		private Runnable sendUpdatesToUI = new Runnable() {
			public void run() {

				saveAndBroadcastLocation();

				// Reposting from inside run keeps a 10-second cadence after the first 1-second
				// delay, until onDestroy removes it.
				handler.postDelayed(this, 10000); // 10 seconds
			}
		};


		/**
		 * Prefers the latest fix from onLocationChanged and falls back to the client's last known
		 * location. It saves that location and then broadcasts BROADCAST_ACTION with the
		 * "Location" extra. With neither, it does nothing.
		 */
		private void saveAndBroadcastLocation() {
			Location location;

			if (latestLocation == null) {
				location = mLocationClient.getLastLocation();
				// No fix yet: nothing to save until a later run.
				if (location == null) {
					return;
				}
				Log.i("Last Locations",
						"Hello" + location.getLatitude());

			} else {
				location = latestLocation;
				Log.i("New Locations",
						"Hello" + location.getLatitude());

			}

			// The intent carries only a fixed marker, no coordinates; the location itself goes to
			// saveLocationCurrentData.
			sharedPreference = new SharedPreference();
			intent.putExtra("Location", "New Location");
			sharedPreference.saveLocationCurrentData(getApplicationContext(), location);
			sendBroadcast(intent);
		}

		/**
		 * Polls on its own thread so the 100 ms sleep never blocks the main thread.
		 */
		private class MonitorThread extends Thread {
			ActivityStartingListener mListener;
			BufferedReader br ;
			public MonitorThread(ActivityStartingListener listener) {
				mListener = listener;

			}

			@Override
			public void run() {
				String foregroundTaskPackageName;
				String foregroundTaskActivityName;
				PackageManager pm;
				PackageInfo foregroundAppPackageInfo;

				while (!isInterrupted()) {
					try {
						foregroundAppPackageInfo = null;
						// Sleeping first means an interrupt arriving while idle throws here and
						// ends the loop at once.
						Thread.sleep(100); // Scan device every 100 ms
						@SuppressWarnings("deprecation")
						List<ActivityManager.RunningTaskInfo> foregroundTasks = ((ActivityManager)getBaseContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
						if (foregroundTasks.isEmpty()) {
							continue;
						}
						ActivityManager.RunningTaskInfo foregroundTaskInfo = foregroundTasks.get(0);

						foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
						pm = getBaseContext().getPackageManager();

						foregroundTaskActivityName = foregroundTaskInfo.topActivity.getShortClassName();
						try {
							// A package that cannot be found prints a stack trace but does not
							// stop the report below.
							foregroundAppPackageInfo = pm.getPackageInfo(foregroundTaskPackageName, 0);
							foregroundAppPackageInfo.applicationInfo.loadLabel(pm).toString();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace(); 
						}


						// Called on this background thread for whatever is on top at each poll, so
						// the listener gets repeated calls for the same activity.
						if (mListener != null) {
							mListener.onActivityStarting(foregroundTaskPackageName, foregroundTaskActivityName);
						}



					}catch (InterruptedException e) {
						// Restores the interrupt flag before returning so the thread ends.
						Thread.currentThread().interrupt();
						return;
					}   
				}
			}
		}


		/**
		 * Returning null makes the service start-only; clients cannot bind to it.
		 */
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onDestroy() {

			// Stops polling, cancels the pending location run and drops the client before leaving
			// the foreground.
			mThread.interrupt();
			handler.removeCallbacks(sendUpdatesToUI);
			mLocationClient.disconnect();

			stopForegroundCompat(R.string.service_running);
		}

		@Override
		public void onLocationChanged(Location location) {
			// Kept for the next saveAndBroadcastLocation run, which uses it instead of the last known
			// location.
			latestLocation = location;

		}

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			// Shows the Play services error code so a failed connection is visible; no retry
			// happens here.
			Toast.makeText(this, "Connection Failure : "+result.getErrorCode(), Toast.LENGTH_SHORT).show();

		}


		@Override
		public void onConnected(Bundle connectionHint) {

			// Uses the request built in onCreate: high accuracy with a 1-second interval.
			Log.i("Serviced","Connected");
			mLocationClient
			.requestLocationUpdates(locationRequest, this);
		}


		@Override
		public void onDisconnected() {
			Log.i("Serviced","Disconnected");			
		}
	}
