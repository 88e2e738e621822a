package com.norrevia.app.lock.plus;

import android.app.ListActivity;
import android.os.Bundle;

/**
 * The launchable apps, checked when they are in the profile that CustomAdapter's edit hands on by
 * name. Each change is saved in that profile.
 */
public class ProfileAppLicationlistActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreference sharedPreference = new SharedPreference();
		String name = getIntent().getStringExtra("profile name");

		for (final Profile profile : sharedPreference.getFavorites(this)) {
			if (profile.getName().equals(name)) {
				ApplicationListActivity.showApps(this, profile.getArry(), ",", new Runnable() {
					@Override
					public void run() {
						sharedPreference.changeFavourite(getApplicationContext(), profile, profile.isProfilelockflag());
					}
				});
			}
		}
	}
}
