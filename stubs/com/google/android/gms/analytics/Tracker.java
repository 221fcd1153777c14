// Stand-in for the Google Analytics tracker, which no registry here serves: it tracks nothing.
package com.google.android.gms.analytics;

public class Tracker {

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }
}
