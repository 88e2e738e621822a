/*
 * Holds process-wide mutable state in static fields shared by the app's screens: drawable tables
 * for the menu and lock backgrounds, lock-mode flags, the saved password or pattern, the profile
 * list and map selections. Values last only as long as the process, so anything that must survive
 * a restart has to be saved elsewhere.
 */
package com.norrevia.app.lock.plus;

import android.location.Location;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
*   Saving Central Data location
*
 */


public final class CommonConstant {


	public final static int[] resource = { R.drawable.moreappicon, R.drawable.rateicon,
		R.drawable.abouticon, R.drawable.shareicon,
		R.drawable.themeicon, R.drawable.profileicon, R.drawable.timericon,
		R.drawable.passwordicon, R.drawable.locationlock,R.drawable.defaultlock,R.drawable.lockallicon,R.drawable.unlockallicon};
	
	/**
	 * Lock background drawables; the last entry is the default screen image.
	 */
	public static Integer[] mimages = { R.drawable.lockbg, R.drawable.lockbg1,
		R.drawable.lockbg2, R.drawable.lockbg3, R.drawable.lockbg4,R.drawable.lockbg5,R.drawable.lockbg6,R.drawable.lockbg7,
		R.drawable.defaultscreen };
	
	public static boolean lockflag = false;
	public static Profile usedprofile;
	public static String savedpassword="";
	/**
	 * CustomAdapter reads and removes profiles here by row position, so its order must match the
	 * list that adapter displays.
	 */
	public static ArrayList<Profile> profilelist = new ArrayList<Profile>();
	public static ArrayList<String> applist = new ArrayList<String>();
	public static boolean callfromProfile = false;
	public static LatLng currentlatlong,radiouspoint;
	public static CircleOptions drawncircle;
	public static boolean isTimerLock =false;
	public static int sethour=0,setminute=0;
	public static int selected_theme  = 0;
	public static int selectedImagePosition = 0;
	public static boolean spinnerflag = false;
	public static String defaultScreenpath="";
	public static int mainscreenadd = 0;
	public static int profilescreenadd = 0;
	public static int aboutscreenadd = 0;
	public static char[] savedPattern = {};
	public static boolean isPattern = false;
	public static boolean LocationLock = false;
	public static boolean Locationfordefault = false;
	public static float zoomedgmap = 10.0f;
	 public static Location changedLocation;
	
}
