/*
 * Robolectric tests of BroadcastService's two jobs: a monitor thread that watches the front task
 * and opens the lock screen, and location saving and broadcasting on the main looper. The front
 * app is faked by Fixtures.setFrontApp, which replaces the ActivityManager's task list. The
 * monitor runs off the main looper, so the first test polls the started-activity queue with real
 * sleeps. Each test assigns service, and @After destroys it so no thread outlives the test.
 */
package com.norrevia.app.lock.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BroadcastServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<BroadcastService> service;

	@Before
	public void start() {
		// Each test starts with this app's list screen at the front.
		Fixtures.setFrontApp(new ComponentName(app, ApplicationListActivity.class));
	}

	@After
	public void stop() {
		service.destroy();
	}

	/** Waits for the monitor thread to open a screen. */
	private Intent startedActivity(long millis) throws InterruptedException {
		// Polls every 50 ms. For example, 5000 ms allows up to 100 checks, and the first intent
		// found is returned.
		for (long waited = 0; waited < millis; waited += 50) {
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				return started;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void monitorLocksTheAppAtTheFrontWhileTheServiceRuns() throws Exception {
		Fixtures.install("com.example.bank", "Bank");
		new SharedPreference().saveapplistpreference(app, Arrays.asList("com.example.bank:Bank"));
		service = Robolectric.buildService(BroadcastService.class).create().startCommand(0, 1);

		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		// The service runs in the foreground with the service_running text. Tapping its
		// notification opens ApplicationListActivity.
		assertEquals(app.getText(R.string.service_running), notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(ApplicationListActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// An empty task list and then an uninstalled, unlisted package must both leave the monitor
		// running and open nothing. Only BANK, which is listed, may open a screen.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
		Thread.sleep(300);
		Fixtures.setFrontApp(new ComponentName("com.example.gone", "com.example.gone.MainActivity"));
		Thread.sleep(300);
		Fixtures.setFrontApp(new ComponentName("com.example.bank", "com.example.bank.MainActivity"));
		Intent lock = startedActivity(5000);
		assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("Bank", lock.getStringExtra("LabelName"));

		service.destroy();
		assertTrue(shadowOf(service.get()).isForegroundStopped());
		Thread.sleep(300);
		// Drains any screens queued before the stop. After that, nothing new may appear in 500 ms
		// even though BANK is still at the front.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		assertNull("the monitor thread has stopped", startedActivity(500));
	}

	@Test
	public void locationIsSavedAndBroadcastEveryTenSeconds() {
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		service = Robolectric.buildService(BroadcastService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// During the first second no provider has any location, so nothing is saved.
		assertNull("no location at all yet", new SharedPreference().loadLocationCurrentData(app));

		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(55.6, 12.5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Before any live fix arrives, the GPS last-known location is what gets saved.
		assertEquals("no fix yet: the last known one", 55.6, new SharedPreference().loadLocationCurrentData(app).getLatitude(), 1e-9);

		shadowOf(locationManager).simulateLocation(location(48.1, 11.5));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(48.1, new SharedPreference().loadLocationCurrentData(app).getLatitude(), 1e-9);

		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// Two ten-second waits give two broadcasts. The first second, with no location, gave none.
		assertEquals(2, broadcasts.size());
		for (Intent broadcast : broadcasts) {
			assertEquals(BroadcastService.BROADCAST_ACTION, broadcast.getAction());
			assertEquals("New Location", broadcast.getStringExtra("Location"));
		}
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
