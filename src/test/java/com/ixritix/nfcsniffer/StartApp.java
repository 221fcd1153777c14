/*
 * Each id goes through onNewIntent of one activity, so a repeated id counts up its row instead of
 * adding one. Rows print in list order, with the texts of each row's child views joined by " | ".
 */
package com.ixritix.nfcsniffer;

import static org.robolectric.Shadows.shadowOf;

import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in Robolectric with NFC on, delivers each tag id of -Dtags (hex, comma
 * separated) as a scanned MIFARE Classic tag, and prints the table's rows. Left out of the
 * default test run: mvn -B test -Dtest=StartApp -Dtags=04A1B2C3,0A0B0C0D,04A1B2C3
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Tags.nfc(true);
        ActivityController<Table2Activity> controller =
                Robolectric.buildActivity(Table2Activity.class).setup();
        // Without -Dtags the default "" splits into one empty string, which the isEmpty check
        // skips, so only the header prints.
        for (String id : System.getProperty("tags", "").split(",")) {
            if (!id.isEmpty()) {
                controller.newIntent(Tags.discovered(NfcAdapter.ACTION_TAG_DISCOVERED,
                        Tags.mifareClassic(hex(id))));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = controller.get().getListView();
        System.out.println("serial number | rf technology | tag type | atqa | sak | technologies | count");
        for (int i = 0; i < list.getCount(); i++) {
            // Builds every row through the adapter with no view to reuse, so rows the ListView has
            // not laid out still print.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                // Every child of a row is cast to TextView; any other child type throws
                // ClassCastException.
                line.append(j == 0 ? "" : " | ").append(((TextView) row.getChildAt(j)).getText());
            }
            System.out.println(line);
        }
    }

    /**
     * Reads two hex digits per byte: "04A1" gives {0x04, (byte) 0xA1}. An odd last digit is
     * dropped, and a non-hex digit throws NumberFormatException.
     */
    private static byte[] hex(String id) {
        byte[] bytes = new byte[id.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(id.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
