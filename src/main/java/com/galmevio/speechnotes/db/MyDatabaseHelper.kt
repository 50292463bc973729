package com.galmevio.speechnotes.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.widget.Toast

/**
 * Handles the interface/actions with the database
 * and perfoms all CRUD operations on the SQLite database.
 *
 * @param context An Activity context with an onCreate() method
 */
class MyDatabaseHelper(private val context: Context?) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION)
{

    /**
     * Companion object has all the static constants of database
     * names, version, table name and column names.
     */
    companion object
    {
        // Constants
        private const val DATABASE_NAME    = "note_table"   // Name of our database (for two words: note_table)
        // Raising this number makes onUpgrade run on existing installs.
        private const val DATABASE_VERSION = 1              // Version of our database

        // This is the same string as DATABASE_NAME. One names the database file, this one names
        // the table inside it.
        private const val TABLE_NAME       = "note_table"   // Name of the table (for two words: note_table)

        // Name of the columns
        private const val COLUMN_ID        = "_id"          // Primary key: id (auto-incremented for each notes)
        private const val COLUMN_NOTE      = "note"         // Note text itself
        private const val COLUMN_DATETIME  = "date_time"    // Added datetime of each note
    }

    /**
     * This automated function is called when a database is created for the first time.
     * First time only.
     * - This creates & executes an SQL command to create the first table based on the above conditions.
     *
     * @param db Refers to an SQLiteDatabase
     */
    override fun onCreate(db: SQLiteDatabase)
    {
        // With AUTOINCREMENT, ids only grow and are never reused after deletes, so ordering by _id
        // gives insertion order. _id is the column name Android's CursorAdapter expects.
        val query =
            "CREATE TABLE " + TABLE_NAME +
                    " (" +
                    COLUMN_ID       + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_NOTE     + " TEXT, "                              +
                    COLUMN_DATETIME + " TEXT);"

        db.execSQL(query)
    }

    /**
     * This automated function is called when a database version number is changed.
     * - Destroys the existing table and creates a new one.
     *
     * @param db Refers to an SQLiteDatabase
     * @param oldVersion Returns the previous version number of the database
     * @param newVersion Returns the incoming/new version number of the database
     * @see .onCreate
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int)
    {
        // Any version change drops the whole table, so every stored note is lost on upgrade.
        val query = "DROP TABLE IF EXISTS $TABLE_NAME"

        db.execSQL(query)
        // Reusing onCreate keeps the table schema defined in one place.
        onCreate(db)
    }

    /**
     * Inserts (adds) a new note, and its added datetime into
     * SQLite database.
     *
     * - This converts main AddNoteActivity's incoming data items to ContentValues.
     * - Starts to insert (add) new record into the database as a row.
     *
     * @see .onCreate
     */
    fun addNote(note: String?, dateTime: String?)
    {
        // Writing/inserting operations start
        val db    = this.writableDatabase
        val cv    = ContentValues()
        cv.put(COLUMN_NOTE, note)
        cv.put(COLUMN_DATETIME, dateTime)

        // insert returns the new row id, or -1 when the row could not be written.
        val result = db.insert(TABLE_NAME, null, cv)

        if (result == -1L)
            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show()
        else
            Toast.makeText(context, "Added Successfully", Toast.LENGTH_SHORT).show()
    }

    /**
     * Reads/gets all notes and all their data items
     * from SQLite database, newest first.
     *
     * @return Table of all notes, or null when the database is not available
     */
    fun readAllData(): Cursor?
    {
        // Reading operation starts
        val db = this.readableDatabase
        var cursor: Cursor? = null

        // Ids only grow, so descending order lists the newest note first.
        val query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID + " DESC"

        if (db != null)
            // The caller owns the returned cursor and has to close it.
            cursor = db.rawQuery(query,null)

        return cursor
    }

    /**
     * Updates/edits a note, and its datetime into SQLite database.
     * Update will replace with the old one.
     *
     * - This replaces/assigns new values into existing column values.
     * - Then starts to update the new note into the selected/specific
     * table as a row.
     *
     * @param row_id Represents a row id of a note
     * @param note New note text
     * @param dateTime New datetime of the note
     */
    fun updateData(row_id: String?, note: String?, dateTime: String?)
    {
        // Writing/updating operation starts
        val db = this.writableDatabase
        val cv = ContentValues()

        cv.put(COLUMN_NOTE, note)
        cv.put(COLUMN_DATETIME, dateTime)

        // The id is bound through "?" rather than joined into the SQL. update returns the number
        // of rows changed, which is 0 when no row has this id.
        val result = db.update(TABLE_NAME, cv,"$COLUMN_ID=?", arrayOf(row_id))

        if (result == 0)
            Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show()
        else
            Toast.makeText(context, "Updated Successfully!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Deletes a specific row which belongs to a note, and its datetime
     * from the SQLite database.
     *
     * - Based on the ROW_ID: id.
     *
     * @param row_id Represents a row id of a note
     * @see .onCreate
     */
    fun deleteOneRow(row_id: String?)
    {
        val db = this.writableDatabase
        // delete returns the number of rows removed, which is 0 when no row has this id.
        val result = db.delete(TABLE_NAME, "$COLUMN_ID=?", arrayOf(row_id))

        if (result == 0)
            Toast.makeText(context, "Failed to Delete.", Toast.LENGTH_SHORT).show()
        else
            Toast.makeText(context, "Successfully Deleted.", Toast.LENGTH_SHORT).show()
    }

    /**
     * Deletes all rows (all notes and their datetime's) from
     * of the SQLite database table.
     */
    fun deleteAllData()
    {
        val db = this.writableDatabase
        // This empties the table but keeps it. The AUTOINCREMENT counter is not reset, so new ids
        // continue after the highest id ever used.
        db.execSQL("DELETE FROM $TABLE_NAME")
    }
}
