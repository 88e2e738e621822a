package com.norrevia.app.lock.plus;

import java.util.ArrayList;

/**
 * A named set of apps to lock, each entry "package,label". It is locked outright, by the timer or
 * by the location, as its flags say. SharedPreference keeps profiles as Gson JSON.
 */
public class Profile {

	private String name;
	private ArrayList<String> arry = new ArrayList<String>();
	private boolean profilelockflag;
	private boolean timerlockflag;
	private boolean locationlockflag;

	public String getName() {
		return name;
	}

	public ArrayList<String> getArry() {
		return arry;
	}

	public boolean isProfilelockflag() {
		return profilelockflag;
	}

	public void setProfilelockflag(boolean profilelockflag) {
		this.profilelockflag = profilelockflag;
	}

	public boolean isTimerlockflag() {
		return timerlockflag;
	}

	public void setTimerlockflag(boolean timerlockflag) {
		this.timerlockflag = timerlockflag;
	}

	public boolean isLocationlockflag() {
		return locationlockflag;
	}

	public void setLocationlockflag(boolean locationlockflag) {
		this.locationlockflag = locationlockflag;
	}
}
