/*
 * Handles the Exit button of the NFC-disabled dialog by finishing Table2Activity.
 */
package com.ixritix.nfcsniffer;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

    final Table2Activity table2Activity;

    ExitClickListener(Table2Activity table2Activity) {
        this.table2Activity = table2Activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        table2Activity.finish();
    }
}
