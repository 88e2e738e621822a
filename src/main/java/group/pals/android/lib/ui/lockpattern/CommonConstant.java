/*
 * Holds mutable static state shared across the lock-pattern screens: background drawable ids, the
 * index chosen into them, and a path string.
 */
package group.pals.android.lib.ui.lockpattern;

public final class CommonConstant {

	public static Integer[] mimages = { R.drawable.lockbg,
			R.drawable.lockbg1, R.drawable.lockbg2,
			R.drawable.lockbg3, R.drawable.lockbg4,
			R.drawable.lockbg5, R.drawable.lockbg6,
			R.drawable.lockbg7,R.drawable.defaultscreen };

	public static int selectedImagePosition = 0;
	public static String defaultScreenpathlockpattern = "";
}
