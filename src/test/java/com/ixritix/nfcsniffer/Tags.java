/*
 * Tags come from Tag.createMockTag, given technology codes and a parallel array of extras bundles,
 * which the platform's technology classes read back as SAK, ATQA or NDEF data. nfc prepares the
 * package manager and adapter shadows that Table2Activity checks at start.
 */
package com.ixritix.nfcsniffer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

/**
 * Builds tags and intents as the NFC stack hands them to the app.
 */
final class Tags {

    /** A MIFARE Classic 1K tag (SAK 08, ATQA 04 00), which lists NfcA and MifareClassic. */
    static Tag mifareClassic(byte[] id) {
        Bundle nfcA = new Bundle();
        // SAK travels as a short and ATQA as two bytes; ScanTest expects them stored as "8" and
        // "04 00 ".
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0x08);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x04, 0x00});
        // Codes and bundles pair by index, so NfcA gets the SAK and ATQA bundle and MifareClassic
        // an empty one.
        return Tag.createMockTag(id, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC},
                new Bundle[]{nfcA, new Bundle()}, 0);
    }

    /** An NFC Forum type 2 tag whose NDEF message holds one text record. */
    static Tag ndefText(byte[] id, String languageCode, String text) {
        return ndef(id, new NdefMessage(NdefRecord.createTextRecord(languageCode, text)));
    }

    /** An NFC Forum type 2 tag with the given NDEF message; null for an empty tag. */
    static Tag ndef(byte[] id, NdefMessage message) {
        Bundle ndef = new Bundle();
        // A null message is stored as it is, giving a tag whose Ndef holds no cached message.
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        return Tag.createMockTag(id, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0);
    }

    /** NFC hardware present, switched on or off. */
    static void nfc(boolean enabled) {
        // The NFC feature is always declared, so nfc(false) means hardware present but switched
        // off; a test that wants no hardware skips this call.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()))
                .setEnabled(enabled);
    }

    /**
     * Sets only the tag extra; a caller needing a MIME type adds it.
     */
    static Intent discovered(String action, Tag tag) {
        return new Intent(action).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }
}
