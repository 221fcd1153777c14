package com.ixritix.nfcsniffer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.appjolt.winback.Winback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Main screen. It lists every scanned tag stored in the database and records new scans delivered
 * by foreground dispatch.
 */
public class Table2Activity extends ListActivity {

    final String TAG = this.getClass().getSimpleName();
	private NfcAdapter nfcAdapter;
    private TagHandler tagHandler;
	SimpleCursorAdapter cursorAdapter;
	DatabaseHandler databaseHandler;
	TextView emptyTableText;

	/**
	 * A dialog that is displayed when NFC is turned off on the device.
	 * Prompts the user to enable NFC in the settings.
	 */
	private void showNfcDisabledDialog() {

		//show dialog to show NFC disabled
		//will bring the user to settings to turn on NFC
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("NFC Not Enabled");
		builder.setMessage("NFC is not enabled on this device. Go to settings to enable NFC.");
		builder.setPositiveButton("Settings", new SettingsClickListener(this));
		builder.setNegativeButton("Exit", new ExitClickListener(this));
		builder.show();
	}

    /**
     * Enables foreground dispatch so that scanned tags are delivered to the given activity.
     */
	public static void enableNfcForeground(Activity activity, NfcAdapter nfcAdapter) {
        final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        // SINGLE_TOP makes a tag scanned while this activity is on top arrive in onNewIntent
        // instead of starting a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingIntent =
                PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);
        // Null filters and tech lists deliver every discovered tag to this activity while it is in
        // the foreground.
        nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
	}

    /**
     * Called when the user presses the menu button to delete items in the table.  An item is
     * deleted if it has been "selected" as indicated by the check boxes.
     */
	final void deleteSelectedItems() {

	    Log.i(TAG, "deleteSelectedItems");
	    // List positions map one-to-one to cursor rows because the adapter wraps this cursor
	    // directly.
	    Cursor cursor = cursorAdapter.getCursor();

        // for all checked items delete item
        for (int i = 0; i < getListView().getCount(); i++) {
            // delete if checked
            if (getListView().isItemChecked(i)) {
                cursor.moveToPosition(i);
                // Rows are deleted by serial number, so every row sharing that serial goes at
                // once.
                databaseHandler.deleteTag(cursor.getString(cursor.getColumnIndex("serial_number")));
            }
        }
        cursorAdapter.notifyDataSetChanged();
        // Builds a new cursor and adapter so that the deleted rows disappear from the list.
        refreshTable();
	}

    /**
     * Reloads the entries of the table from the database.
     */
	private void refreshTable() {
		// The cursor of the previous refresh is released before a new one replaces it.
		if (cursorAdapter != null) {
			stopManagingCursor(cursorAdapter.getCursor());
			cursorAdapter.getCursor().close();
		}
		Cursor cursor = databaseHandler.getAllTags();
		// The activity closes and requeries this cursor along with its lifecycle.
		startManagingCursor(cursor);

        Log.i(TAG, "cursor has " + cursor.getCount() + " rows.");

		if(cursor.getCount() == 0) {
			emptyTableText.setVisibility(View.VISIBLE);
		} else {
			emptyTableText.setVisibility(View.GONE);
		}

		// from and to must stay in the same order: column i fills view i of list_row. The _id
		// column that SimpleCursorAdapter needs comes from SELECT *.
		String[] from = new String[]{
                "serial_number", "rf_technology", "tag_type", "atqa", "sak",
                "target_technology_classes", "num_counts"
        };
		int[] to = new int[]{
                R.id.serial_number, R.id.rf_technology, R.id.tag_type, R.id.atqa, R.id.sak,
                R.id.target_technology_classes, R.id.num_counts
        };

		cursorAdapter = new SimpleCursorAdapter(this, R.layout.list_row, cursor, from, to);
		setListAdapter(cursorAdapter);
        cursorAdapter.notifyDataSetChanged();

        Log.i(TAG, "cursor has been set");
	}

    /**
     * Called when the activity starts up.  Sets all initial configuration settings for the
     * application.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {

        Log.i("Table2Activity", "onCreate called...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_layout);

        emptyTableText = findViewById(R.id.empty_table_text);
		emptyTableText.setVisibility(View.GONE);

        //check if the device supports NFC
        Log.i("Table2Activity", "Getting NFC adaptor on device...");
		nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
		if (nfcAdapter == null) {
	        Toast.makeText(this, "This device doesn't support NFC.", Toast.LENGTH_LONG).show();
			finish();
		} else if (!nfcAdapter.isEnabled()) {
			// With NFC off nothing else is set up. tagHandler, the database and the list adapter
			// stay null until onResume finds NFC on and recreates the screen.
			showNfcDisabledDialog();
		} else {
            tagHandler = new TagHandler(this.getApplicationContext());
            Log.i(TAG, "About to create database object...");
            databaseHandler = new DatabaseHandler(this.getApplicationContext());

			// Modal multiple choice lets a long press start the delete action mode that
			// MultiChoiceCallback handles.
			getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);

            // If the app was installed through Google Play, show the EULA
            if (Winback.isGooglePlayInstall(Table2Activity.this)) {
                Winback.showEULA(Table2Activity.this);
            }

			getListView().setMultiChoiceModeListener(new MultiChoiceCallback(this));
			refreshTable();
            // Load ads
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
	}

    /**
     * Inflates the options menu of the action bar.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

    /**
     * Called whenever an Intent is delivered to this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("Table2Activity", "onNewIntent called!");
        // The tag is recorded first and the table is reloaded afterwards, so a new scan shows up
        // at once.
        tagHandler.handleIntent(intent);
        refreshTable();
    }

    /**
     * Called when the user presses the action bar option in the upper right corner of the activity.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.action_upgrade:  // Upgrade to paid version
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.upgrade_url)));
            startActivity(browserIntent);
			break;
		case R.id.action_help:
			startActivity(new Intent(Table2Activity.this, HelpActivity.class));
			break;
        case R.id.action_idd:
            startActivity(new Intent(Table2Activity.this, ImdActivity.class));
            break;
		default:
			break;
		}

		// Returns true even for items that match no case.
		return true;
	}

    /**
     * Called when the app is no longer in the foreground
     */
    @Override
    protected void onPause() {
        Log.i("Table2Activity", "Disabling foreground dispatch.");
        nfcAdapter.disableForegroundDispatch(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing was set up when NFC is disabled. Once it is on, e.g. back from the settings,
        // the screen is created again and sets itself up.
        if (tagHandler == null) {
            if (nfcAdapter.isEnabled()) {
                recreate();
            }
            return;
        }

        // The intent that launched the activity is passed on once, so a tag that started the app
        // is recorded and later resumes find no action.
        Intent intent = getIntent();
        tagHandler.handleIntent(intent);
        setIntent(new Intent());
        // Dispatch is enabled only while the activity is resumed. onPause disables it again.
        enableNfcForeground(this, nfcAdapter);
    }
}
