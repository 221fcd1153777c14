package com.ixritix.nfcsniffer;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Positive button of the NFC-disabled dialog.
 */
class SettingsClickListener implements DialogInterface.OnClickListener {

    final Table2Activity table2Activity;

    SettingsClickListener(Table2Activity table2Activity) {
        this.table2Activity = table2Activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The activity stays open. When the user returns with NFC on, onResume recreates it.
        table2Activity.startActivity(settingsIntent);
    }
}
