package com.ixritix.nfcsniffer;

import android.app.Activity;

/**
 * The screen that the options menu's action_idd item opens. Nothing in the app says what it
 * shows, so it is a plain screen with the action bar and nothing below it.
 */
public class ImdActivity extends Activity {
}
