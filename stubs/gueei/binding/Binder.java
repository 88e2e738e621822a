/*
 * Stand-in for the Android-Binding library (gueei.binding), which no registry serves: no layout of
 * this app binds through it, so init has nothing to set up.
 */
package gueei.binding;

import android.app.Application;

public class Binder {

	public static void init(Application application) {
	}
}
