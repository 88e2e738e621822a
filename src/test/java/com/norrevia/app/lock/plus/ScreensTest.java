/*
 * Drives the app's list screens under Robolectric against two fake installed apps, Bank and Mail,
 * which are installed before each test. The lock list screen keeps locked apps as "package:label"
 * strings through SharedPreference, while the profile screen stores "package,label" entries inside
 * the profile named by its intent extra. Tests locate rows by label with row and click them with
 * tap, then read the store back to check what each click saved. One test also checks that
 * launching the app opens the lock list screen and starts BroadcastService.
 */
package com.norrevia.app.lock.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreference store = new SharedPreference();

	@Before
	public void installApps() {
		// Installed before every test, so both screens list exactly these two labels for row to
		// find.
		Fixtures.install("com.example.bank", "Bank");
		Fixtures.install("com.example.mail", "Mail");
	}

	/** The row of the app with this label. */
	private static int row(ListActivity screen, String label) {
		// Adapter items are compared to the label with equals, so this only matches when the
		// screen lists plain label strings.
		for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
			if (label.equals(screen.getListAdapter().getItem(i))) {
				return i;
			}
		}
		throw new AssertionError(label + " is not listed");
	}

	private static void tap(ListActivity screen, String label) {
		int position = row(screen, label);
		// The row position doubles as the item id, and no row view is passed.
		screen.getListView().performItemClick(null, position, position);
	}

	@Test
	public void appStartOpensTheLockListScreenAndStartsTheMonitor() {
		assertTrue(app instanceof AppLockerApplication);
		// Resolving the package's launch intent confirms which activity the launcher opens.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		assertEquals(ApplicationListActivity.class.getName(), launcher.activityInfo.name);

		Robolectric.buildActivity(ApplicationListActivity.class, launch).setup();
		// Merely setting up the list screen is expected to start the monitor service.
		assertEquals(BroadcastService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void lockListScreenChecksAndSavesTheLockedApps() {
		store.saveapplistpreference(app, Arrays.asList("com.example.bank:Bank"));
		ListActivity screen = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
		ListView list = screen.getListView();
		assertTrue(list.isItemChecked(row(screen, "Bank")));
		assertFalse(list.isItemChecked(row(screen, "Mail")));

		// Tapping Mail appends it after Bank, so the saved order follows the order in which apps
		// were checked.
		tap(screen, "Mail");
		assertEquals(Arrays.asList("com.example.bank:Bank", "com.example.mail:Mail"), store.loadapplistpreference(app));
		tap(screen, "Bank");
		assertEquals(Arrays.asList("com.example.mail:Mail"), store.loadapplistpreference(app));

		// The first menu item opens the timer screen.
		shadowOf(screen).clickMenuItem(0);
		assertEquals(TimerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileAppsScreenChecksAndSavesTheProfilesApps() {
		store.saveFavorites(app, Arrays.asList(Fixtures.profile("Work", "com.example.mail,Mail"), Fixtures.profile("Kids")));
		// The "profile name" extra picks which saved profile the screen edits, here Work.
		Intent edit = new Intent(app, ProfileAppLicationlistActivity.class).putExtra("profile name", "Work");
		ListActivity screen = Robolectric.buildActivity(ProfileAppLicationlistActivity.class, edit).setup().get();
		assertTrue(screen.getListView().isItemChecked(row(screen, "Mail")));
		assertFalse(screen.getListView().isItemChecked(row(screen, "Bank")));

		tap(screen, "Bank");
		tap(screen, "Mail");
		assertEquals(Arrays.asList("com.example.bank,Bank"), store.getFavorites(app).get(0).getArry());
		// Profile edits stay inside the profile and never reach the lock list.
		assertEquals(Collections.emptyList(), store.loadapplistpreference(app));

		// A profile with no apps: nothing checked, and the first one checked is saved in it alone.
		edit.putExtra("profile name", "Kids");
		screen = Robolectric.buildActivity(ProfileAppLicationlistActivity.class, edit).setup().get();
		assertEquals(0, screen.getListView().getCheckedItemCount());
		tap(screen, "Mail");
		// Kids is the second saved profile, and Work at index 0 still holds only Bank.
		assertEquals(Arrays.asList("com.example.mail,Mail"), store.getFavorites(app).get(1).getArry());
		assertEquals(Arrays.asList("com.example.bank,Bank"), store.getFavorites(app).get(0).getArry());
	}
}
