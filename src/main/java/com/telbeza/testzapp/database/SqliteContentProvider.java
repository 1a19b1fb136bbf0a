/*
 * Exposes three SQLite tables through one content provider. A static URI matcher maps each URI
 * path to a table, and selection, projection and values pass straight to SQLiteDatabase. Every
 * operation opens the writable database from the helper created in onCreate, so onCreate must run
 * before any call. Inserts notify observers of the new row's URI and record a modification
 * timestamp in default shared preferences, as do updates whose values lack the user id column;
 * deletes and queries do neither.
 */
package com.telbeza.testzapp.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Routes each call by matching the URI against three codes; a URI that matches none leaves each
 * method's starting result in place: 0 rows, a null Uri or a null cursor.
 */
public class SqliteContentProvider extends ContentProvider {

    // The URI Matcher used by this content provider.
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    /**
     * Match codes returned by sUriMatcher; being compile-time constants, their values are already
     * set when buildUriMatcher runs during the static initialization of the matcher field above
     * them.
     */
    private static final int ENTITY_USER_ATTEMPTED_QUESTIONS = 1;
    private static final int ENTITY_TEXT_NOTES = 2;
    private static final int ENTITY_QUIZ_BY_USER = 3;
    private static final String TAG = "SqliteContentProvider";
    /**
     * Created in onCreate and null until then.
     */
    private SqliteDatabaseHelper mOpenHelper;

    /**
     * Build and return a {@link UriMatcher} that catches all {@link Uri}
     * variations supported by this {@link ContentProvider}.
     */
    private static UriMatcher buildUriMatcher() {
        // With NO_MATCH as the root code, an unknown URI matches to -1, which no switch case
        // handles.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = SqliteDatabaseContract.CONTENT_AUTHORITY;

        matcher.addURI(authority, SqliteDatabaseContract.TABLE_USER_ATTEMPTED_QUESTIONS,
                ENTITY_USER_ATTEMPTED_QUESTIONS);
        matcher.addURI(authority, SqliteDatabaseContract.PATH_TEXT_NOTES,
                ENTITY_TEXT_NOTES);
        matcher.addURI(authority, SqliteDatabaseContract.PATH_QUIZ_BY_USER,
                ENTITY_QUIZ_BY_USER);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new SqliteDatabaseHelper(getContext());
        // Opens the database at provider startup instead of waiting for the first request.
        mOpenHelper.getWritableDatabase();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        // Stays 0 for an unmatched URI; a null selection makes SQLiteDatabase.delete remove every
        // row of the table.
        int rowsDeleted = 0;

        switch (match) {
            case ENTITY_USER_ATTEMPTED_QUESTIONS:
                // delete all the rows that match the selection
                rowsDeleted = db.delete(SqliteDatabaseContract.TABLE_USER_ATTEMPTED_QUESTIONS, selection, selectionArgs);
                break;
            case ENTITY_TEXT_NOTES:
                // delete all the rows that match the selection
                rowsDeleted = db.delete(SqliteDatabaseContract.TABLE_TEXT_NOTES, selection, selectionArgs);
                break;
            case ENTITY_QUIZ_BY_USER:
                // delete all the rows that match the selection
                rowsDeleted = db.delete(SqliteDatabaseContract.TABLE_QUIZ_BY_USER, selection, selectionArgs);
                break;
        }
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are declared, so getType returns null for every URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Uri returnUri = null;
        // Null values return null before matching, so nothing is inserted and no timestamp is
        // written.
        if (values == null) {
            return null;
        }
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case ENTITY_USER_ATTEMPTED_QUESTIONS: {
                // db.insert returns -1 when the row can't be added, which the _id > 0 test turns
                // into an SQLException.
                long _id = db.insert(SqliteDatabaseContract.TABLE_USER_ATTEMPTED_QUESTIONS, "", values);
                if ( _id > 0 ) {
                    returnUri = ContentUris.withAppendedId(SqliteDatabaseContract.UserAttemptedQuestions.CONTENT_URI, _id);
                    // Notifies observers of the new row's URI, for example
                    // .../UserAttemptedQuestions/5 for row id 5.
                    getContext().getContentResolver().notifyChange(returnUri, null);
                }
                else
                    throw new SQLException("Failed to add a record into " + uri);
                break;
            }
            case ENTITY_TEXT_NOTES: {
                long _id = db.insert(SqliteDatabaseContract.TABLE_TEXT_NOTES, "", values);
                if ( _id > 0 ) {
                    returnUri = ContentUris.withAppendedId(SqliteDatabaseContract.TextNotesTable.CONTENT_URI, _id);
                    getContext().getContentResolver().notifyChange(returnUri, null);
                }
                else
                    throw new SQLException("Failed to add a record into " + uri);
                break;
            }
            case ENTITY_QUIZ_BY_USER: {
                long _id = db.insert(SqliteDatabaseContract.TABLE_QUIZ_BY_USER, "", values);
                if ( _id > 0 ) {
                    returnUri = ContentUris.withAppendedId(SqliteDatabaseContract.QuizByUser.CONTENT_URI, _id);
                    getContext().getContentResolver().notifyChange(returnUri, null);
                }
                else
                    throw new SQLException("Failed to add a record into " + uri);
                break;
            }
        }
        // Reached after any successful insert and also for an unmatched URI, where returnUri stays
        // null; a thrown SQLException skips it.
        setDbUpdateDateTimeStamp();
        return returnUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        // Queries use the writable handle too; the builder only supplies the table name, with no
        // grouping or having clause.
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        final int match = sUriMatcher.match(uri);

        switch (match) {
            case ENTITY_USER_ATTEMPTED_QUESTIONS:
                queryBuilder.setTables(SqliteDatabaseContract.TABLE_USER_ATTEMPTED_QUESTIONS);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case ENTITY_TEXT_NOTES:
                queryBuilder.setTables(SqliteDatabaseContract.TABLE_TEXT_NOTES);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case ENTITY_QUIZ_BY_USER:
                queryBuilder.setTables(SqliteDatabaseContract.TABLE_QUIZ_BY_USER);
                cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }

        // Null for an unmatched URI; no notification URI is set on the returned cursor.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsUpdated = 0;
        switch (match) {
            case ENTITY_USER_ATTEMPTED_QUESTIONS:
                rowsUpdated =db.update(SqliteDatabaseContract.TABLE_USER_ATTEMPTED_QUESTIONS,
                        values, selection,
                        selectionArgs);
                break;
            case ENTITY_TEXT_NOTES:
                rowsUpdated =db.update(SqliteDatabaseContract.TABLE_TEXT_NOTES,
                        values, selection,
                        selectionArgs);
                break;
            case ENTITY_QUIZ_BY_USER:
                rowsUpdated =db.update(SqliteDatabaseContract.TABLE_QUIZ_BY_USER,
                        values, selection,
                        selectionArgs);
                break;
        }
        // Updates that put a userId value leave the timestamp alone; any other update stamps it,
        // even if zero rows changed or the URI matched nothing.
        if (!values.containsKey(SqliteDatabaseContract.TestZappBaseColumns.USER_ID)) {
            setDbUpdateDateTimeStamp();
        }
        return rowsUpdated;
    }

    /**
     * Stores the current local time as a fourteen-digit year-to-second string under
     * pref_db_update_datetime_stamp; apply changes the in-memory preferences at once and writes to
     * disk in the background.
     */
    public void setDbUpdateDateTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putString("pref_db_update_datetime_stamp", sdf.format(new Date()))
                .apply();
    }
}
