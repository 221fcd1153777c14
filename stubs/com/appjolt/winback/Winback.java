// Stand-in for the Winback SDK, which no registry here serves: only the calls the app makes.
package com.appjolt.winback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class Winback {

    private static final String PLAY_STORE = "com.android.vending";

    public static void init(Context context) {
    }

    /** True only when the package manager names the Play store as this app's installer. */
    public static boolean isGooglePlayInstall(Context context) {
        return PLAY_STORE.equals(
                context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static void showEULA(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("End User License Agreement")
                .setMessage("By using this app you accept its license agreement.")
                .setPositiveButton("Accept", null)
                .show();
    }
}
