/*
 * Sets up analytics once at application start and keeps the instance and tracker in static fields
 * that any class can reach. It then initialises the Winback library that Table2Activity uses to
 * show its EULA.
 */
package com.ixritix.nfcsniffer;

import android.app.Application;

import com.appjolt.winback.Winback;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApp extends Application {
	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	/**
	 * Called when the application is starting.
	 */
	@Override
	public void onCreate() {
		analytics = GoogleAnalytics.getInstance(this);
		// Hits are queued locally and sent every 1800 seconds.
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker("UA-00000000-0");
		tracker.a(true);
		tracker.c(true);
		tracker.b(true);

        Winback.init(this);
	}

}
