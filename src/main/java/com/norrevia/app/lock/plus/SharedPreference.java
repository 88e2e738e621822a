package com.norrevia.app.lock.plus;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's saved data, in one SharedPreferences file. Objects are kept as Gson JSON.
 */
public class SharedPreference {

	public static final String PREFS_NAME = "APP_LOCKER";
	private static final String FAVORITES = "Profile_Favorite";
	private static final String APP_LIST = "applist";
	private static final String TIMER_HOUR = "timerhour";
	private static final String TIMER_MINUTE = "timerminute";
	private static final String LOCATION_FLAG = "locationflag";
	private static final String DRAWN_CIRCLE = "drawncircle";
	private static final String RADIOUS_POINT = "radiouspoint";
	private static final String CURRENT_LOCATION = "currentlocation";
	private static final String APP_LOCK = "applock";
	private static final String PATTERN = "pattern";

	private final Gson gson = new Gson();

	private SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private <T> T load(Context context, String key, Class<T> type) {
		String json = preferences(context).getString(key, null);
		return json == null ? null : gson.fromJson(json, type);
	}

	/**
	 * The saved list, empty when none.
	 */
	private <T> ArrayList<T> loadList(Context context, String key, Class<T[]> type) {
		T[] saved = load(context, key, type);
		return saved == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(saved));
	}

	private void save(Context context, String key, Object value) {
		preferences(context).edit().putString(key, gson.toJson(value)).commit();
	}

	/**
	 * The saved profiles, empty when none.
	 */
	public ArrayList<Profile> getFavorites(Context context) {
		return loadList(context, FAVORITES, Profile[].class);
	}

	public void saveFavorites(Context context, List<Profile> favorites) {
		save(context, FAVORITES, favorites);
	}

	/**
	 * Locks or unlocks the profile and saves it in place of the saved profile of the same name.
	 */
	public void changeFavourite(Context context, Profile profile, boolean locked) {
		profile.setProfilelockflag(locked);
		ArrayList<Profile> favorites = getFavorites(context);
		for (int i = 0; i < favorites.size(); i++) {
			if (favorites.get(i).getName().equals(profile.getName())) {
				favorites.set(i, profile);
			}
		}
		saveFavorites(context, favorites);
	}

	public void removeFavorite(Context context, Profile profile) {
		ArrayList<Profile> favorites = getFavorites(context);
		for (int i = favorites.size() - 1; i >= 0; i--) {
			if (favorites.get(i).getName().equals(profile.getName())) {
				favorites.remove(i);
			}
		}
		saveFavorites(context, favorites);
	}

	/**
	 * The lock list, entries "package:label", empty when none.
	 */
	public ArrayList<String> loadapplistpreference(Context context) {
		return loadList(context, APP_LIST, String[].class);
	}

	public void saveapplistpreference(Context context, List<String> applist) {
		save(context, APP_LIST, applist);
	}

	/**
	 * {hour, minute} of the timer lock.
	 */
	public int[] loadTimerlockTime(Context context) {
		SharedPreferences preferences = preferences(context);
		return new int[] { preferences.getInt(TIMER_HOUR, 0), preferences.getInt(TIMER_MINUTE, 0) };
	}

	public void saveTimerlockTime(Context context, int hour, int minute) {
		preferences(context).edit().putInt(TIMER_HOUR, hour).putInt(TIMER_MINUTE, minute).commit();
	}

	public boolean loadlocationflag(Context context) {
		return preferences(context).getBoolean(LOCATION_FLAG, false);
	}

	/**
	 * The circle drawn for the location lock, null when none.
	 */
	public CircleOptions loadLocationDrawnCircleData(Context context) {
		return load(context, DRAWN_CIRCLE, CircleOptions.class);
	}

	/**
	 * The centre of the drawn circle.
	 */
	public LatLng loadLocationRadiousData(Context context) {
		return load(context, RADIOUS_POINT, LatLng.class);
	}

	/**
	 * The saved location, null when none. It is kept as its LatLng: Gson cannot take a Location apart.
	 */
	public Location loadLocationCurrentData(Context context) {
		LatLng saved = load(context, CURRENT_LOCATION, LatLng.class);
		if (saved == null) {
			return null;
		}
		Location location = new Location(CURRENT_LOCATION);
		location.setLatitude(saved.latitude);
		location.setLongitude(saved.longitude);
		return location;
	}

	public void saveLocationCurrentData(Context context, Location location) {
		save(context, CURRENT_LOCATION, new LatLng(location.getLatitude(), location.getLongitude()));
	}

	/**
	 * True when apps are locked with the pattern, false for the password.
	 */
	public boolean loadAppLock(Context context) {
		return preferences(context).getBoolean(APP_LOCK, false);
	}

	public char[] loadPatternLockData(Context context) {
		return preferences(context).getString(PATTERN, "").toCharArray();
	}
}
