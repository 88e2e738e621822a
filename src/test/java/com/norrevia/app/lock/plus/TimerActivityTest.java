/*
 * Checks TimerActivity under Robolectric with two saved profiles, Work and Home, and reopens the
 * screen as needed. Each profile carries a timer-lock flag, and timerFlags turns the saved list
 * into text such as "Work- Home+" so a single assertion covers every flag. The tests pick a lock
 * time through the menu's time picker, move the spinner and toggle to flag one profile at a time,
 * and check that the screen reopens on the chosen profile. The network check reads Robolectric's
 * active network, first as supplied and then set to null.
 */
package com.norrevia.app.lock.plus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreference store = new SharedPreference();
	private TimerActivity screen;

	@Before
	public void open() {
		store.saveFavorites(app, Arrays.asList(Fixtures.profile("Work"), Fixtures.profile("Home")));
		screen = Robolectric.buildActivity(TimerActivity.class).setup().get();
		// Running queued main-looper work lets the spinner's posted selection callbacks fire
		// before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheCurrentTime() {
		// Times taken before and after the screen is built allow for a minute rolling over in
		// between.
		String before = new SimpleDateFormat("HH:mm").format(new Date());
		screen = Robolectric.buildActivity(TimerActivity.class).setup().get();
		String shown = ((TextView) screen.findViewById(R.id.tvTime)).getText().toString();
		assertTrue(shown, shown.equals(before) || shown.equals(new SimpleDateFormat("HH:mm").format(new Date())));
	}

	/** The timer flags of the saved profiles, in order. */
	private String timerFlags() {
		StringBuilder flags = new StringBuilder();
		for (Profile profile : store.getFavorites(app)) {
			flags.append(profile.getName()).append(profile.isTimerlockflag() ? "+ " : "- ");
		}
		// Each name ends with a trailing space, and trim drops the last one, giving "Work- Home-".
		return flags.toString().trim();
	}

	@Test
	public void pickedTimeIsSavedAndShown() {
		shadowOf(screen).clickMenuItem(0);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 7 and minute 5 are stored as {7, 5} and shown zero-padded as "07:05".
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertArrayEquals(new int[] { 7, 5 }, store.loadTimerlockTime(app));
		assertEquals("07:05", ((TextView) screen.findViewById(R.id.tvTime)).getText().toString());
	}

	@Test
	public void spinnerAndToggleFlagOnlyTheChosenProfile() {
		Spinner spinner = (Spinner) screen.findViewById(R.id.spinner1);
		assertEquals("Chunkfive.otf", Fixtures.fontOf(spinner.getSelectedView()));
		assertEquals("Work", ((TextView) spinner.getSelectedView()).getText().toString());
		assertEquals("the timer is off", "Work- Home-", timerFlags());

		// With the toggle off, choosing Home changes no flag.
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Work- Home-", timerFlags());

		ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.toggleButton1);
		assertFalse(toggle.isChecked());
		// Each toggle click flips the flag of only the selected profile, Home, so repeated clicks
		// alternate between "Home+" and "Home-".
		toggle.performClick();
		assertEquals("Work- Home+", timerFlags());
		toggle.performClick();
		assertEquals("Work- Home-", timerFlags());
		toggle.performClick();
		assertEquals("Work- Home+", timerFlags());

		screen = Robolectric.buildActivity(TimerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		spinner = (Spinner) screen.findViewById(R.id.spinner1);
		assertEquals("Home", ((TextView) spinner.getSelectedView()).getText().toString());
		assertEquals("reopening keeps the chosen profile", "Work- Home+", timerFlags());
		// With the toggle on, choosing Work moves the flag from Home to Work, giving "Work+
		// Home-".
		spinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Work+ Home-", timerFlags());

		store.saveFavorites(app, new ArrayList<Profile>());
		// This static field outlives the earlier screens in this test, so it is cleared before the
		// screen opens with no profiles.
		CommonConstant.usedprofile = null;
		screen = Robolectric.buildActivity(TimerActivity.class).setup().get();
		screen.findViewById(R.id.toggleButton1).performClick();
		assertTrue("no profile to flag", store.getFavorites(app).isEmpty());
	}

	@Test
	public void connectionCheckFollowsTheActiveNetwork() {
		CheckConnectionUtils connection = new CheckConnectionUtils(screen);
		assertTrue(connection.isConnectingToInternet());
		// With no active network the check reports false, and the same CheckConnectionUtils
		// instance picks up the change.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(connection.isConnectingToInternet());
	}
}
