/*
 * Shows the launchable apps as a checklist and keeps the saved lock list in step with the checks.
 * onCreate starts BroadcastService, loads the "package:label" list, and passes that same list to
 * showApps with a Runnable that writes it back. showApps changes the list in place on each tap, so
 * the Runnable always saves the current state. The profile editor reuses showApps with "," and its
 * own save step. Entries are matched by package prefix, so a saved entry whose label has since
 * changed still checks its row.
 */
package com.norrevia.app.lock.plus;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The launcher screen: the device's launchable apps, checked when they are in the lock list.
 * Opening it starts the monitoring service.
 */
public class ApplicationListActivity extends ListActivity {

	private SharedPreference sharedPreference = new SharedPreference();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, BroadcastService.class));

		// Final because the click listener and the Runnable both hold this list; saving writes
		// this one object, so it must not be replaced later.
		final ArrayList<String> lockList = sharedPreference.loadapplistpreference(this);
		showApps(this, lockList, ":", new Runnable() {
			@Override
			public void run() {
				sharedPreference.saveapplistpreference(getApplicationContext(), lockList);
			}
		});
	}

	/**
	 * Lists the launchable apps by label on the screen, each checked when entries holds
	 * "package" + separator + "label" for it. A tap adds or removes the app's entry, then save runs.
	 */
	static void showApps(ListActivity screen, final ArrayList<String> entries, final String separator,
			final Runnable save) {
		PackageManager pm = screen.getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final ArrayList<String> rows = new ArrayList<String>();
		ArrayList<String> labels = new ArrayList<String>();
		for (ResolveInfo app : pm.queryIntentActivities(launcher, 0)) {
			String label = app.loadLabel(pm).toString();
			// rows and labels share their indexes with the adapter, so rows.get(i) is the key for
			// list position i; for example, package com.example.bank with label Bank and separator
			// ":" gives "com.example.bank:Bank".
			rows.add(app.activityInfo.packageName + separator + label);
			labels.add(label);
		}
		screen.setListAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_multiple_choice, labels));

		final ListView list = screen.getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		for (int i = 0; i < rows.size(); i++) {
			// A row is checked when any saved entry starts with its package prefix, whatever label
			// that entry holds.
			list.setItemChecked(i, !entriesOf(entries, rows.get(i), separator).isEmpty());
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multiple-choice mode the ListView has already toggled the row's check when
				// this listener runs. Removing every entry for the package first leaves at most
				// one entry for it after the tap.
				entries.removeAll(entriesOf(entries, rows.get(position), separator));
				if (list.isItemChecked(position)) {
					entries.add(rows.get(position));
				}
				save.run();
			}
		});
	}

	/**
	 * The entries of the row's package.
	 */
	private static ArrayList<String> entriesOf(ArrayList<String> entries, String row, String separator) {
		// The prefix keeps the separator, so "com.example.bank:" does not match
		// "com.example.banking:Banking". Package names never contain ":" or ",", so indexOf finds
		// the separator that follows the package.
		String prefix = row.substring(0, row.indexOf(separator) + 1);
		ArrayList<String> found = new ArrayList<String>();
		for (String entry : entries) {
			if (entry.startsWith(prefix)) {
				found.add(entry);
			}
		}
		return found;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This is the only menu item, and onOptionsItemSelected does not check ids, so any
		// selection opens TimerActivity.
		menu.add(0, 0, 0, "Timer");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, TimerActivity.class));
		return true;
	}
}
