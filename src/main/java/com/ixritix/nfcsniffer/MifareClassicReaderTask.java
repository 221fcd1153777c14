/*
 * Runs in the background, connects to each given tag as MifareClassic, and writes a readable name
 * for its card type into the shared tagHandler.rfTechnology. TagHandler starts it for tags whose
 * tech list names MifareClassic and blocks on get(). As a result, the value is set before
 * TagHandler writes the database row. With several tags, the last tag read successfully decides
 * the value.
 */
package com.ixritix.nfcsniffer;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

class MifareClassicReaderTask extends AsyncTask<Tag, Void, Void> {

    final TagHandler tagHandler;

    MifareClassicReaderTask(TagHandler tagHandler) {
        this.tagHandler = tagHandler;
    }

    protected Void readMifareClassic(Tag... params) {

        for(int i = 0, l = params.length; i < l; i++) {

            Log.i(tagHandler.TAG, "AsyncTask reading MifareClassic tag " + i);

            MifareClassic mfc = MifareClassic.get(params[i]);
            try {
                mfc.connect();

                // Type constants come from android.nfc.tech.MifareClassic, so each branch maps one
                // library constant to a display string.
                int type = mfc.getType();
                // Any other type leaves rfTechnology unchanged.
                if(type == MifareClassic.TYPE_UNKNOWN) {
                    tagHandler.rfTechnology = "unknown";
                } else if(type == MifareClassic.TYPE_CLASSIC) {
                    tagHandler.rfTechnology = "Mifare classic";
                } else if(type == MifareClassic.TYPE_PLUS) {
                    tagHandler.rfTechnology = "Mifare Plus";
                } else if(type == MifareClassic.TYPE_PRO) {
                    tagHandler.rfTechnology = "Mifare Pro";
                }
                mfc.close();
                Log.i(tagHandler.TAG, "MifareClassic tag " + i + " rf_technology = " + tagHandler.rfTechnology);
            } catch (IOException e) {
                // On a failed connection the tag is skipped and rfTechnology keeps the null that
                // handleIntent set for this scan.
                Log.e(tagHandler.TAG, "IO exception attempting to connect to MifareClassic tag");
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(Tag... params) {
        return readMifareClassic(params);
    }
}
