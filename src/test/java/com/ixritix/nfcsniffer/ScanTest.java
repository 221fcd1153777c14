/*
 * Drives Table2Activity through Robolectric with scanned-tag intents, then checks both the stored
 * database row and the list shown for it. scan builds the activity only on its first call and
 * hands later tags to that same instance through onNewIntent, so repeated scans share one screen
 * and one database. The last two tests run NdefReaderTask directly, through a subclass that keeps
 * what it hands to onNdefTextRead.
 */
package com.ixritix.nfcsniffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private static final byte[] ID = {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3};
    /**
     * ID written as two uppercase hex digits per byte, each followed by a space: 0x04, 0xA1, 0xB2
     * and 0xC3 give "04 A1 B2 C3 ".
     */
    private static final String SERIAL = "04 A1 B2 C3 ";

    private ActivityController<Table2Activity> controller;

    @Before
    public void startApp() {
        // Must run before any activity is built, since missing or switched-off NFC sends the
        // activity down the toast or dialog paths that StartTest covers.
        Tags.nfc(true);
    }

    private void scan(Tag tag) {
        if (controller == null) {
            controller = Robolectric.buildActivity(Table2Activity.class).setup();
        }
        controller.newIntent(Tags.discovered(NfcAdapter.ACTION_TAG_DISCOVERED, tag));
    }

    private static NfcTag stored(String serial) {
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getTagBySerialNumber(serial);
    }

    @Test
    public void newTagIsStoredWithWhatTheReaderTasksReadAndShown() {
        // The reader tasks start late, so a row written before they finish misses their values.
        ScheduledExecutorService late = Executors.newSingleThreadScheduledExecutor();
        // The delay runs on another thread, so the assertions below hold only if storing the tag
        // waits for the delayed tasks rather than racing them.
        ShadowPausedAsyncTask.overrideExecutor(task -> late.schedule(task, 200, TimeUnit.MILLISECONDS));
        scan(Tags.mifareClassic(ID));

        NfcTag row = stored(SERIAL);
        // The mock tag's values as stored: ATQA bytes 04 00 formatted like the serial, SAK 0x08 as
        // "8" without padding, and each technology class name followed by a space.
        assertEquals("Mifare classic", row.getRfTechnology());
        assertEquals("04 00 ", row.getAtqa());
        assertEquals("8", row.getSak());
        assertEquals("android.nfc.tech.NfcA android.nfc.tech.MifareClassic ",
                row.getTargetTechnologyClasses());
        assertEquals(1, row.getNumCounts());

        Table2Activity activity = controller.get();
        // Runs posted main-thread work so the ListView reflects the new row before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getListView();
        assertEquals(1, list.getCount());
        assertEquals(SERIAL, ((TextView) list.getChildAt(0).findViewById(R.id.serial_number)).getText());
        assertEquals(View.GONE, activity.emptyTableText.getVisibility());
    }

    @Test
    public void tagThatNoReaderTaskReadsTakesNoValuesOfTheTagBefore() {
        scan(Tags.mifareClassic(ID));
        scan(Tags.ndefText(new byte[]{0x0A, 0x0B}, "en", "hi"));

        // This NDEF-only tag lists neither NfcA nor MifareClassic, so its row must hold null and
        // "0" rather than the earlier tag's "Mifare classic", "04 00 " and "8".
        NfcTag row = stored("0A 0B ");
        assertNull(row.getRfTechnology());
        assertNull(row.getAtqa());
        assertEquals("0", row.getSak());
    }

    @Test
    public void knownTagCountsUp() {
        scan(Tags.mifareClassic(ID));
        scan(Tags.mifareClassic(ID));

        // Two scans of one serial keep a single list row; only the stored count rises.
        assertEquals(2, stored(SERIAL).getNumCounts());
        assertEquals(1, controller.get().getListView().getCount());
    }

    @Test
    public void tagThatStartsTheAppIsRecordedOnResume() {
        // discovered adds only the tag extra, so the MIME type of a text record is set here by
        // hand.
        Intent launch = Tags.discovered(NfcAdapter.ACTION_NDEF_DISCOVERED,
                Tags.ndefText(ID, "en", "hi")).setType("text/plain");
        ActivityController<Table2Activity> launched =
                Robolectric.buildActivity(Table2Activity.class, launch).setup();

        NfcTag row = stored(SERIAL);
        // For an NDEF-only tag the stored technology is the type string Ndef reports for an NFC
        // Forum type 2 tag.
        assertEquals("org.nfcforum.ndef.type2", row.getRfTechnology());
        assertEquals(1, row.getNumCounts());

        launched.newIntent(Tags.discovered(NfcAdapter.ACTION_TAG_DISCOVERED,
                Tags.mifareClassic(new byte[]{0x0A, 0x0B})));
        // A later scan followed by another pause and resume must not count the launching tag
        // again.
        launched.pause().resume();
        assertEquals(1, stored(SERIAL).getNumCounts());
    }

    /** Keeps the text that NdefReaderTask hands on. */
    static class TextReader extends NdefReaderTask {
        /**
         * Starts at a marker that is neither null nor tag text, so a test can tell a missing
         * callback from a null hand-over.
         */
        String text = "not read";

        @Override
        protected void onNdefTextRead(String ndefText) {
            text = ndefText;
        }
    }

    private static String read(Tag tag) throws Exception {
        TextReader reader = new TextReader();
        // get() waits for the background step; idling the main looper then runs the main-thread
        // step that delivers the text.
        reader.execute(tag).get();
        shadowOf(Looper.getMainLooper()).idle();
        return reader.text;
    }

    @Test
    public void ndefReaderTaskHandsOnFirstTextRecord() throws Exception {
        assertEquals("hello", read(Tags.ndefText(ID, "en-US", "hello")));
    }

    @Test
    public void ndefReaderTaskHandsOnNullForTagWithoutNdefOrWithoutMessage() throws Exception {
        assertNull(read(Tags.mifareClassic(ID)));
        assertNull(read(Tags.ndef(ID, null)));
    }
}
