/*
 * Stand-in for the ad service's banner view: the app shows no ads, so there is nothing to release.
 */
package com.google.android.gms.ads;

public class AdView {

	public void destroy() {
	}
}
