/*
 * Application subclass that initializes the gueei Binder library when the process starts.
 */
package com.norrevia.app.lock.plus;

import android.app.Application;

import gueei.binding.Binder;

public class AppLockerApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		Binder.init(this);
	}
}
