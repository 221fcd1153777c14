/*
 * Stores one row per scanned tag in a local SQLite table named nfcTag, with serial_number as the
 * lookup key. TagHandler calls getTagBySerialNumber first, then either addTag with a count of 1 or
 * incrementNumCounts for a known tag. Table2Activity reads every row through getAllTags to fill
 * its list and removes rows with deleteTag. The schema has no unique constraint, so it relies on
 * that lookup-before-insert order to keep one row per serial number.
 */
package com.ixritix.nfcsniffer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {
	
    public DatabaseHandler(Context context) {
        // Database file name and schema version 1; raising the version runs onUpgrade, which
        // discards all stored scans.
        super(context, "nfcTagManager", null, 1);
        Log.i("DatabaseHandler", "DatabaseHandler has been created.");
    }

    public Cursor getAllTags() {
        // The returned cursor is left open for the caller. Table2Activity hands it to
        // startManagingCursor and closes it at the next refresh.
        return this.getWritableDatabase().rawQuery("SELECT  * FROM nfcTag", null);
    }

    public NfcTag getTagBySerialNumber(String serialNumber) {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(
                "SELECT  * FROM nfcTag WHERE serial_number = ?",
                new String[] {serialNumber}
        );

        NfcTag nfcTag;
        // No matching row yields null, which TagHandler treats as a new tag; if duplicates exist,
        // only the first row is read.
        if(cursor.getCount() == 0) {
            nfcTag = null;
        } else {
            cursor.moveToFirst();
            nfcTag = new NfcTag(
                    cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("serial_number")),
                    cursor.getString(cursor.getColumnIndexOrThrow("rf_technology")),
                    cursor.getString(cursor.getColumnIndexOrThrow("tag_type")),
                    cursor.getString(cursor.getColumnIndexOrThrow("atqa")),
                    cursor.getString(cursor.getColumnIndexOrThrow("sak")),
                    cursor.getString(cursor.getColumnIndexOrThrow("target_technology_classes")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("num_counts"))
            );
        }
        cursor.close();

        return nfcTag;
    }

    /**
     * The _id column is not put, so SQLite assigns it, and the id held by the passed NfcTag is
     * ignored.
     */
    public void addTag(NfcTag nfcTag) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("serial_number", nfcTag.getSerialNumber());
        values.put("rf_technology", nfcTag.getRfTechnology());
        values.put("tag_type", nfcTag.getTagType());
        values.put("atqa", nfcTag.getAtqa());
        values.put("sak", nfcTag.getSak());
        values.put("target_technology_classes", nfcTag.getTargetTechnologyClasses());
        values.put("num_counts", nfcTag.getNumCounts());

        db.insert("nfcTag", null, values);
        // The helper reopens the connection on the next getWritableDatabase call, so later methods
        // still work.
        db.close(); // Closing database connection
    }

    public int incrementNumCounts(NfcTag nfcTag) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The new count comes from the passed object, not the table, so a tag read with num_counts
        // 3 is written as 4.
        values.put("num_counts", nfcTag.getNumCounts() + 1);

        // Returns the number of rows changed; every row with that serial number gets the same new
        // count.
        return db.update(
                "nfcTag", //table
                values, // column/value
                "serial_number = ?", // selections
                new String[]{nfcTag.getSerialNumber()} //selection args
        );
    }

    public boolean deleteTag(String serialNumber) {
        // True when at least one row with that serial number was removed, false when none matched.
        return this.getWritableDatabase().delete(
                "nfcTag", "serial_number= ?", new String[]{serialNumber}
        ) > 0;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Declaring _id as INTEGER PRIMARY KEY makes it the rowid, which gives each row its own
		// id.
		db.execSQL(
                "CREATE TABLE nfcTag" +
                "(_id INTEGER PRIMARY KEY," +
                "serial_number TEXT," +
                "rf_technology TEXT," +
                "tag_type TEXT," +
                "atqa TEXT," +
                "sak TEXT," +
                "target_technology_classes TEXT," +
                "num_counts INT" +
                ")"
        );
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Drop older table if existed
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS nfcTag");
	
		// Creating tables again
		onCreate(sqLiteDatabase);
		
	}
}
