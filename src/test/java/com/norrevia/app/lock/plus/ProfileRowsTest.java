/*
 * Robolectric tests of the profile rows built by CustomAdapter and CustomLocationAdapter. Before
 * each test, two profiles are saved and read back into the static CommonConstant.profilelist, and
 * an empty ListView is shown in a plain Activity. row() sets an adapter and populates the list so
 * a row's child views can be clicked. The checks read SharedPreference afterwards to see what a
 * click saved.
 */
package com.norrevia.app.lock.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileRowsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreference store = new SharedPreference();
	private Activity host;
	private ListView list;

	@Before
	public void saveProfiles() {
		Profile work = Fixtures.profile("Work", "com.example.mail,Mail", "com.example.bank,Bank");
		work.setTimerlockflag(true);
		// Work starts with timer and location flags set, so the test can show that locking through
		// the row clears them.
		work.setLocationlockflag(true);
		store.saveFavorites(app, Arrays.asList(work, Fixtures.profile("Home")));
		// The list is static and reassigned here, so each test starts from the profiles just
		// saved.
		CommonConstant.profilelist = store.getFavorites(app);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		list = new ListView(host);
		host.setContentView(list);
	}

	private View row(BaseAdapter adapter, int position) {
		list.setAdapter(adapter);
		// Creates the child rows without a layout pass, so getChildAt returns the row at that
		// position.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void profileRowShowsItsProfileAndItsBoxLocksIt() {
		View row = row(new CustomAdapter(host, CommonConstant.profilelist), 0);
		assertEquals("Work", text(row, R.id.textView1));
		// The second line counts the profile's entries: Work has two.
		assertEquals("Lock :~2 Apps", text(row, R.id.textView2));

		row.findViewById(R.id.checkBox1).performClick();
		Profile saved = store.getFavorites(app).get(0);
		assertTrue(saved.isProfilelockflag());
		assertFalse(saved.isTimerlockflag());
		assertFalse(saved.isLocationlockflag());
		// The used profile is written to the activity's own preferences under "usedprofile", not
		// to the shared APP_LOCKER file.
		String used = host.getPreferences(Context.MODE_PRIVATE).getString("usedprofile", null);
		assertEquals("Work", new Gson().fromJson(used, Profile.class).getName());

		row.findViewById(R.id.checkBox1).performClick();
		assertFalse(store.getFavorites(app).get(0).isProfilelockflag());
		// Unchecking unlocks Work again, and Home was never locked by these clicks.
		assertFalse(store.getFavorites(app).get(1).isProfilelockflag());
	}

	@Test
	public void profileRowEditsAndDeletesItsOwnProfile() {
		CustomAdapter adapter = new CustomAdapter(host, CommonConstant.profilelist);
		row(adapter, 1).findViewById(R.id.imageButton2).performClick();
		Intent edit = shadowOf(host).getNextStartedActivity();
		assertEquals(ProfileAppLicationlistActivity.class.getName(), edit.getComponent().getClassName());
		// The edit button passes only the profile's name, which ProfileAppLicationlistActivity
		// uses to find the profile.
		assertEquals("Home", edit.getStringExtra("profile name"));

		row(adapter, 0).findViewById(R.id.imageButton3).performClick();
		assertEquals(1, adapter.getCount());
		// Deleting row 0 removes Work from both the adapter and the saved profiles, leaving Home.
		assertEquals(1, store.getFavorites(app).size());
		assertEquals("Home", store.getFavorites(app).get(0).getName());
	}

	@Test
	public void locationProfileRowsShowTheNamesInChunkfive() {
		View row = row(new CustomLocationAdapter(host, CommonConstant.profilelist), 1);
		assertEquals("Home", text(row, R.id.textView1));
		// Location rows set their name in the Chunkfive.otf font asset.
		assertEquals("Chunkfive.otf", Fixtures.fontOf(row.findViewById(R.id.textView1)));
	}
}
