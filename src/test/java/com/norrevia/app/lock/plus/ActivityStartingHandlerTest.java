/*
 * Robolectric tests that call ActivityStartingHandler.onActivityStarting directly and read which
 * screen it opened from the application's started-activity queue. Each test writes saved data,
 * through SharedPreference or Fixtures.save, for the lock list, profiles, timer, location and lock
 * mode, then checks the started intent's class and extras. The password and the default time zone
 * are process-wide statics, so they are reset around each test.
 */
package com.norrevia.app.lock.plus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartingHandlerTest {

	private static final String BANK = "com.example.bank";
	private static final String MAIL = "com.example.mail";
	private static final String PHOTOS = "com.example.photos";
	private static final String NOTES = "com.example.notes";

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreference store = new SharedPreference();
	private final TimeZone zone = TimeZone.getDefault();
	private ActivityStartingHandler handler;

	@Before
	public void setUp() {
		handler = new ActivityStartingHandler(app);
		// savedpassword is static, so a value set by one test would otherwise carry over into the
		// next.
		CommonConstant.savedpassword = "";
	}

	@After
	public void tearDown() {
		// The timer test changes the JVM-wide default zone; restoring it keeps other tests on the
		// real zone.
		TimeZone.setDefault(zone);
	}

	/** The screen that the handler opens when the package starts, or null when it lets it run. */
	private Intent lockFor(String packageName) {
		// getNextStartedActivity takes the intent off the queue, so each call sees only the screen
		// opened by this start, and null when none was opened.
		handler.onActivityStarting(packageName, ".MainActivity");
		return shadowOf(app).getNextStartedActivity();
	}

	private static String label(Intent lock) {
		return lock == null ? null : lock.getStringExtra("LabelName");
	}

	@Test
	public void lockListAppGetsThePasswordScreen() {
		store.saveapplistpreference(app, Arrays.asList(BANK + ":Bank"));

		Intent lock = lockFor(BANK);
		// The lock intent carries the label for display, plus the package and activity that were
		// stopped.
		assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("Bank", lock.getStringExtra("LabelName"));
		assertEquals(BANK, lock.getStringExtra("locked package name"));
		assertEquals(".MainActivity", lock.getStringExtra("locked activity name"));
		// A package that is not in the lock list opens nothing.
		assertNull(lockFor(MAIL));
	}

	@Test
	public void patternModeGetsThePatternScreenWithTheSavedPattern() {
		store.saveapplistpreference(app, Arrays.asList(BANK + ":Bank"));
		// With applock true, the pattern screen replaces the password screen. The pattern is
		// stored as a plain string and arrives as a char array extra.
		Fixtures.save("applock", true);
		Fixtures.save("pattern", "1593");

		Intent lock = lockFor(BANK);
		assertEquals(LockPatternActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
		assertArrayEquals("1593".toCharArray(), lock.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
		assertEquals("Bank", lock.getStringExtra("LabelName"));
		assertEquals(BANK, lock.getStringExtra("locked package name"));
	}

	@Test
	public void lockedProfilesLockTheirOwnListAndGuestTheLockList() {
		Profile work = Fixtures.profile("Work", MAIL + ",Mail");
		work.setProfilelockflag(true);
		Profile guest = Fixtures.profile("Guest", PHOTOS + ",Photos");
		guest.setProfilelockflag(true);
		// Profile entries use "," while the lock list uses ":". Idle has no flag set, so its list
		// counts for nothing.
		store.saveFavorites(app, Arrays.asList(work, Fixtures.profile("Idle", BANK + ",Bank"), guest));

		assertEquals("Mail", label(lockFor(MAIL)));
		assertNull("an unlocked profile locks nothing", lockFor(BANK));
		assertNull("Guest ignores its own list", lockFor(PHOTOS));

		// NOTES is in no profile, only in the lock list, so it is locked only because the lock
		// list applies while Guest is locked.
		store.saveapplistpreference(app, Arrays.asList(NOTES + ":Notes"));
		assertEquals("Notes", label(lockFor(NOTES)));
	}

	@Test
	public void timerProfileLocksOnceItsTimeHasCome() {
		// Local time between 12:00 and 12:59.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Sets the zone so that local time is 12:xx. For example, a UTC hour of 3 gives GMT+9, and
		// a UTC hour of 20 gives GMT-8. %+d always writes the sign.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
		Profile work = Fixtures.profile("Work", MAIL + ",Mail");
		work.setTimerlockflag(true);
		store.saveFavorites(app, Arrays.asList(work));

		store.saveTimerlockTime(app, 13, 30);
		// 13:30 is still ahead of 12:xx, so nothing is locked yet. BANK is in no profile at any
		// time.
		assertNull(lockFor(MAIL));
		assertNull(lockFor(BANK));
		store.saveTimerlockTime(app, 11, 30);
		assertEquals("Mail", label(lockFor(MAIL)));
		store.saveTimerlockTime(app, 12, 0);
		// 12:00 is the edge case: a lock time equal to the current hour already counts as come.
		assertEquals("Mail", label(lockFor(MAIL)));
	}

	@Test
	public void locationProfileLocksInsideTheCircleOnly() {
		Profile home = Fixtures.profile("Home", MAIL + ",Mail");
		home.setLocationlockflag(true);
		store.saveFavorites(app, Arrays.asList(home));
		LatLng centre = new LatLng(55.68, 12.57);
		Fixtures.save("locationflag", true);
		Fixtures.save("radiouspoint", centre);
		// The flag, centre and a 500 m circle are written directly as the stored JSON that
		// SharedPreference reads back.
		Fixtures.save("drawncircle", new CircleOptions().center(centre).radius(500));
		assertNull("no location saved yet", lockFor(MAIL));

		store.saveLocationCurrentData(app, location(55.70, 12.57));
		// 0.02 degrees of latitude is about 111 km × 0.02 ≈ 2.2 km from the centre, well outside
		// 500 m.
		assertNull("about 2.2 km away", lockFor(MAIL));
		assertNull(lockFor(BANK));
		// 0.002 degrees is about 222 m from the centre, so MAIL is locked.
		store.saveLocationCurrentData(app, location(55.682, 12.57));
		assertEquals("Mail", label(lockFor(MAIL)));
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location("gps");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	@Test
	public void ownScreensAreLockedButNotTheLockScreens() {
		String own = app.getPackageName();
		handler.onActivityStarting(own, ".LockScreenActivity");
		handler.onActivityStarting(own, LockPatternActivity.class.getName());
		// Starting the app's own lock screens must never open another lock screen, or the lock
		// would cover itself.
		assertNull(shadowOf(app).getNextStartedActivity());

		handler.onActivityStarting(own, ".ApplicationListActivity");
		// Any other screen of this app is locked even with an empty lock list, and is labelled
		// "AppLocker".
		assertEquals("AppLocker", label(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void rightPasswordLetsTheAppRunUntilAnotherOneRan() {
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			// Every receiver registered at this point must carry the permission. The loop passes
			// trivially if none is registered.
			assertEquals("only this app may report a passed test",
					ActivityStartingHandler.PASSED_TEST_PERMISSION, receiver.broadcastPermission);
		}
		store.saveapplistpreference(app, Arrays.asList(BANK + ":Bank"));
		// The lock screen is built from the very intent the handler produced, so its extras are
		// the real ones.
		Activity screen = Robolectric.buildActivity(LockScreenActivity.class, lockFor(BANK)).setup().get();
		assertEquals("Bank is locked", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
		EditText password = (EditText) screen.findViewById(R.id.editText1);

		// Nothing saved: even the empty password is wrong.
		screen.findViewById(R.id.button1).performClick();
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		CommonConstant.savedpassword = "4321";
		password.setText("1111");
		screen.findViewById(R.id.button1).performClick();
		assertFalse(screen.isFinishing());
		// Idling delivers any broadcast that is pending. After a wrong password BANK is still
		// locked on its next start.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bank", label(lockFor(BANK)));

		password.setText("4321");
		screen.findViewById(R.id.button1).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(lockFor(BANK));
		assertNull(lockFor(BANK));
		assertNull(lockFor(MAIL));
		// The pass lasts across repeated BANK starts. Starting MAIL in between ends it, and BANK
		// is locked again.
		assertEquals("Bank", label(lockFor(BANK)));
	}

	@Test
	public void rightPatternLetsTheAppRun() {
		store.saveapplistpreference(app, Arrays.asList(BANK + ":Bank"));
		Fixtures.save("applock", true);
		Fixtures.save("pattern", "1593");
		Activity screen = Robolectric.buildActivity(LockPatternActivity.class, lockFor(BANK)).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// On the pattern screen, the form's second child is the text field and its third is the
		// confirm button, as used below.
		EditText pattern = (EditText) form.getChildAt(1);

		pattern.setText("1592");
		form.getChildAt(2).performClick();
		assertEquals("Wrong pattern", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		pattern.setText("1593");
		form.getChildAt(2).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(lockFor(BANK));
	}
}
