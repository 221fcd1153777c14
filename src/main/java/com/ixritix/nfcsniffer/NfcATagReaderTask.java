/*
 * Reads the SAK and ATQA of each given tag through NfcA and writes them into the shared TagHandler
 * fields. TagHandler starts it for NfcA tags and waits with get(). The values are therefore in
 * place when it stores sak with String.valueOf and atqa as text.
 */
package com.ixritix.nfcsniffer;

import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

class NfcATagReaderTask extends AsyncTask<Tag, Void, Void> {

    final TagHandler tagHandler;

    NfcATagReaderTask(TagHandler tagHandler) {
        this.tagHandler = tagHandler;
    }

    protected Void readNfcA(Tag... params) {

        for(int i = 0, l = params.length; i < l; i++) {

            Log.i(tagHandler.TAG, "AsyncTask nfca reading tag " + i);

            NfcA nfcATag = NfcA.get(params[i]);
            try {
                nfcATag.connect();

                // Stored as a short, so a later tag in params overwrites an earlier one.
                tagHandler.sak = nfcATag.getSak();
                byte[] atqaBytes = nfcATag.getAtqa();
                String atqaString = "";
                // Each byte becomes two uppercase hex digits and a space, so ATQA bytes 0x44, 0x00
                // give "44 00 " with a trailing space.
                for(byte atqaByte : atqaBytes) {
                    atqaString += String.format("%02X ", atqaByte);
                }
                tagHandler.atqa = atqaString;

                Log.i(tagHandler.TAG, "Reading nfca tag sak = " + tagHandler.sak);
                nfcATag.close();
            } catch (IOException e) {
                // On failure both fields keep the reset values from handleIntent, sak 0 and atqa
                // null.
                Log.e(tagHandler.TAG, "IO exception attempting to connect to nfca tag");
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(Tag... params) {
        return readNfcA(params);
    }
}
