package com.ixritix.nfcsniffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/**
 * Covers how Table2Activity starts for each NFC state and install source. With NFC on, it shows an
 * empty table, requests an ad and holds foreground dispatch only while resumed. Without NFC
 * hardware, it shows a toast and finishes. With NFC off, it offers settings or exit and sets the
 * table up after a return from settings. Dialogs, toasts, logs and started intents are all read
 * back from Robolectric shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensEmptyTableLoadsAdAndDispatchesTagsWhileResumed() {
        Tags.nfc(true);
        ActivityController<Table2Activity> controller =
                Robolectric.buildActivity(Table2Activity.class).setup();
        Table2Activity activity = controller.get();
        // The adapter's shadow records which activity last switched foreground dispatch on and
        // which last switched it off.
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(activity));

        assertNotNull(MyApp.tracker);
        assertEquals(View.VISIBLE, activity.emptyTableText.getVisibility());
        assertEquals(0, activity.getListView().getCount());
        // The AdView stub logs this line from loadAd, so it shows the ad was requested during
        // start.
        assertEquals("Ad requested", ShadowLog.getLogsForTag("AdView").get(0).msg);
        // Without a Play store installer no dialog may appear, neither the EULA nor the NFC one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertSame(activity, nfc.getEnabledActivity());
        // Pausing must release dispatch, so tags reach the activity only while it is in front.
        controller.pause();
        assertSame(activity, nfc.getDisabledActivity());
    }

    @Test
    public void eulaShowsForPlayStoreInstall() {
        Tags.nfc(true);
        // Naming the Play store as installer makes the Winback stub report a Play install, which
        // leads to the EULA dialog.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(
                "com.ixritix.nfcsniffer", "com.android.vending");
        Robolectric.buildActivity(Table2Activity.class).setup();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void withoutNfcHardwareToastsAndCloses() {
        // No Tags.nfc call, so FEATURE_NFC is absent; only create runs, and by its end the
        // activity must already be finishing.
        Table2Activity activity = Robolectric.buildActivity(Table2Activity.class).create().get();

        assertEquals("This device doesn't support NFC.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNfcOffDialogOpensSettingsOrExits() {
        Tags.nfc(false);
        Table2Activity activity = Robolectric.buildActivity(Table2Activity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("NFC Not Enabled", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through the main looper, so it is idled before the
        // result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Opening settings leaves the activity open, so the user can come back to it.
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nfcSwitchedOnInSettingsSetsTheTableUpOnReturn() {
        Tags.nfc(false);
        ActivityController<Table2Activity> controller =
                Robolectric.buildActivity(Table2Activity.class).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();

        Tags.nfc(true);
        // A full return cycle after NFC was switched on; a scan must then reach the table, so the
        // return path must finish the setup that the NFC-off start skipped.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(Tags.discovered(NfcAdapter.ACTION_TAG_DISCOVERED,
                Tags.mifareClassic(new byte[]{0x01})));

        assertEquals(1, controller.get().getListView().getCount());
    }
}
