package com.ixritix.nfcsniffer;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.util.Log;
import android.widget.Toast;

/**
 * Turns an NFC intent into a database record. It reads the tag's identity, then adds a row or
 * raises the scan count for that serial number.
 */
public class TagHandler {

    final String TAG = this.getClass().getSimpleName();
    Context context;
    Tag tag = null;
    /**
     * These fields are written by the reader tasks on background threads. handleIntent clears them
     * at the start of each scan and waits for the tasks before it writes the row.
     */
    short sak;
    String atqa, tagType, serialNumber;
    String rfTechnology, targetTechnologyClasses;
    DatabaseHandler databaseHandler;

    public TagHandler(Context context) {
        Log.i(TAG, "Created with context " + context.toString());
        this.context = context;
        Log.i(TAG, "About to create database object...");
        databaseHandler = new DatabaseHandler(context);
    }

    /**
     * Returns the id of the tag as a string of hex bytes.
     */
    private String toHexString(Tag tag) {
        byte[] idBytes = tag.getId();
        String idString = "";
        for (byte idByte : idBytes) {
            // Example: id bytes 04 A1 give "04 A1 " with a trailing space. This string is the
            // database key.
            idString += String.format("%02X ", idByte);
        }
        return idString;
    }

    /**
     * Returns a string comprised of a list of the technology classes supported by this Tag.
     */
    private String techListToString(Tag tag) {
        String[] techList = tag.getTechList();
        String techTypes = "";
        for (String tech : techList) {
            // Each entry is followed by a space, including the last.
            techTypes += tech + " ";
        }
        return techTypes;
    }

    /**
     * Handles an NFC intent and records the scanned tag in the database.
     */
    public void handleIntent(Intent intent) {

        Log.i(TAG, "Handling intent...");
        sak = 0;
        atqa = null;
        rfTechnology = null;

        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {

            Log.i(TAG, "ACTION_NDEF_DISCOVERED");

            String type = intent.getType();
            if ("text/plain".equals(type)) {
                tag  = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                serialNumber = toHexString(tag);
                targetTechnologyClasses = techListToString(tag);
                // The text this task reads is not used, because onNdefTextRead does nothing.
                new NdefReaderTask().execute(tag);
            } else {
                Log.d("TagHandler", "Wrong mime type: " + type);
            }

            // Attempt to read tag
            try {
                // get waits for the read, so this catch also sees errors raised while reading.
                new NdefTagReaderTask(this).execute(tag).get();
            } catch (Exception e) {
                Toast.makeText(context, "Cannot Read From Tag.", Toast.LENGTH_LONG).show();
            }
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

            Log.i(TAG, "ACTION_TECH_DISCOVERED");

            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            serialNumber = toHexString(tag);
            targetTechnologyClasses = techListToString(tag);

            String[] techList = tag.getTechList();
            String searchedTech = Ndef.class.getName();
            // NdefReaderTask starts only when Ndef is in the tag's tech list.
            for (String tech : techList) {
                if (searchedTech.equals(tech)) {
                    new NdefReaderTask().execute(tag);
                    break;
                }
            }

        } else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Log.i(TAG, "Tag was found!");

            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            serialNumber = toHexString(tag);
            targetTechnologyClasses = techListToString(tag);

            Log.i(TAG, "serial_number = " + serialNumber);

            String[] techList = tag.getTechList();


            for(String tech : techList) {
                // Each tech entry is checked separately, so a tag listing both MifareClassic and
                // NfcA starts both tasks.
                if (tech.contains("MifareClassic")) {
                    Log.i(TAG, "tech contains MifareClassic");
                    try {
                        new MifareClassicReaderTask(this).execute(tag).get();
                    } catch (Exception e) {
                        Log.e(TAG, "Error when reading tag");
                    }
                } else if(tech.contains("NfcA")) {
                    Log.i(TAG, "tech contains NfcA");
                    try {
                        new NfcATagReaderTask(this).execute(tag).get();
                    } catch (Exception e) {
                        Log.e(TAG, "Error when reading tag " + e);
                    }
                }
            }

            // The reader tasks have finished, so these lines log this tag's atqa and sak.
            Log.i(TAG, "ACTION_TAG_DISCOVERED atqa=" + atqa);
            Log.i(TAG, "ACTION_TAG_DISCOVERED sak=" + sak);

        } else {
            // Action is not handled
            return;
        }

        // Matching is by the serial string, so the same tag id always finds the same row.
        NfcTag nfcTag = databaseHandler.getTagBySerialNumber(serialNumber);
        if (nfcTag == null) {
            nfcTag = new NfcTag(
                    0, serialNumber, rfTechnology, tagType, atqa, String.valueOf(sak), targetTechnologyClasses, 1
            );
            databaseHandler.addTag(nfcTag);
            Log.i(TAG, "Have added tag with serial number: " + serialNumber);
        } else {
            // nfcTag holds the stored count, so the row goes from n to n+1.
            databaseHandler.incrementNumCounts(nfcTag);
            Log.i(TAG, "Have incremented tag with serial number: " + serialNumber);
        }
    }
}
