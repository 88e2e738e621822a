/*
 * Callback told the package and activity name of each starting activity.
 */
package com.norrevia.app.lock.plus;

public interface ActivityStartingListener {
	public void onActivityStarting(String packageName, String activityName);
}
