/*
 * TagHandler runs this for NDEF-discovered intents and blocks on get(). Because of that,
 * rfTechnology is set before the database row is written. With several tags, the last successful
 * read wins.
 */
package com.ixritix.nfcsniffer;

import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

/**
 * Connects to the given tag as NDEF and copies its NDEF type into rfTechnology.
 */
class NdefTagReaderTask extends AsyncTask<Tag, Void, Void> {

    final TagHandler tagHandler;

    NdefTagReaderTask(TagHandler tagHandler) {
        this.tagHandler = tagHandler;
    }

    protected Void readNdefTag(Tag... params) {

        for(int i = 0, l = params.length; i < l; i++) {

            Log.i(tagHandler.TAG, "AsyncTask reading Ndef tag " + i);

            // Ndef.get returns null for a tag without NDEF.
            Ndef ndef = Ndef.get(params[i]);
            try {
                ndef.connect();

                // Size and writability are only logged and not stored.
                Log.i(tagHandler.TAG, "Type: " + ndef.getType());
                Log.i(tagHandler.TAG, "Size: " + ndef.getMaxSize());
                Log.i(tagHandler.TAG, "IsWritable: " + (ndef.isWritable() ? "True" : "False"));

                tagHandler.rfTechnology = ndef.getType();
                ndef.close();
            } catch (IOException e) {
                Log.e(tagHandler.TAG, "IO exception attempting to connect to Ndef tag");
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(Tag... params) {
        return readNdefTag(params);
    }
}
