package com.ixritix.nfcsniffer;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Reads the first text record of a tag's cached NDEF message off the main thread. Subclasses
 * receive the text by overriding onNdefTextRead.
 */
public class NdefReaderTask extends AsyncTask<Tag, Void, String> {

	private String readTextRecord(NdefRecord record) throws UnsupportedEncodingException {
		
		byte[] payload = record.getPayload();

		/*
		 * payload[0] is the status byte. Bit 7 selects the text encoding:
		 * 0 means UTF-8, 1 means UTF-16. The masked lower bits give the
		 * length of the language code that precedes the text.
		 */
		String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
		int languageCodeLength = payload[0] & 0077;

		// Get the Text
		return new String(payload, languageCodeLength + 1,
				payload.length - languageCodeLength - 1, textEncoding);
	}

	protected String readNdefText(Tag... params) {

		Tag tag = params[0];

		Ndef ndef = Ndef.get(tag);

		// NDEF is not supported by this Tag.
		if (ndef == null) {
			return null;
		}

		// The cached message is the one read at discovery, so no connect is needed.
		NdefMessage ndefMessage = ndef.getCachedNdefMessage();

		// An empty NDEF tag has no message.
		if (ndefMessage == null) {
			return null;
		}

		NdefRecord[] records = ndefMessage.getRecords();
		for (NdefRecord ndefRecord : records) {
			if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
				try {
					// Only the first text record is returned. A record whose encoding fails is
					// logged and the search goes on.
					return readTextRecord(ndefRecord);
				} catch (UnsupportedEncodingException e) {
					Log.e("NdefReader", "Unsupported Encoding", e);
				}
			}
		}

		return null;
	}

	protected void onNdefTextRead(String ndefText) {
		// By default the result is dropped.
	}

	@Override
	protected String doInBackground(Tag... params) {
		return readNdefText(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onNdefTextRead(result);
	}
}
