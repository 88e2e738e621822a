package com.norrevia.app.lock.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * What a test puts in place: the device's apps and the app at the front, as a phone reports them,
 * and the app's saved data.
 */
final class Fixtures {

	private Fixtures() {
	}

	/**
	 * Installs a launchable app with the given label.
	 */
	static void install(String packageName, String label) {
		Context context = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		pm.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/**
	 * Makes the component the top activity of the running task.
	 */
	static void setFrontApp(ComponentName component) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = component;
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * A profile as SharedPreference keeps it, with its entries "package,label".
	 */
	static Profile profile(String name, String... entries) {
		Profile profile = new Gson().fromJson("{\"name\":\"" + name + "\"}", Profile.class);
		profile.getArry().addAll(Arrays.asList(entries));
		return profile;
	}

	/**
	 * Puts a value in the app's saved data under the given key.
	 */
	static void save(String key, Object value) {
		android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences(SharedPreference.PREFS_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else {
			editor.putString(key, new Gson().toJson(value));
		}
		editor.commit();
	}

	/**
	 * The asset that the text view's font was made from.
	 */
	static String fontOf(android.view.View view) {
		return shadowOf(((android.widget.TextView) view).getTypeface()).getFontDescription().getFamilyName();
	}
}
