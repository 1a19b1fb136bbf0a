/*
 * Defines the SQLite schema that the content provider reads and writes. Constructing the helper
 * fixes the file name and version, and SQLiteOpenHelper calls onCreate once, when the file is
 * first created. onCreate builds three tables that all start with the same four shared columns,
 * followed by table-specific ones. Every column name comes from the contract's *Columns
 * interfaces, so the provider's selections, projections and ContentValues only work on columns
 * created here. onUpgrade does nothing, so a new column reaches only databases created after it
 * was added.
 */
package com.telbeza.testzapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telbeza.testzapp.database.SqliteDatabaseContract.QuizByUserColumns;
import com.telbeza.testzapp.database.SqliteDatabaseContract.TextNotesTableColumns;
import com.telbeza.testzapp.database.SqliteDatabaseContract.UserAttemptedQuestionsColumns;

public class SqliteDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The test looks up this same file name with getDatabasePath to check that the provider opened
     * the database.
     */
    private static final String DATABASE_NAME = "testzapp.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes it call
     * onUpgrade, which as written alters no table.
     */
    private static final int DATABASE_VERSION = 1;

    // Every table starts with these columns. _id is AUTOINCREMENT, so insert's row ids are > 0.
    private static final String BASE_COLUMNS =
            SqliteDatabaseContract.TestZappBaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SqliteDatabaseContract.TestZappBaseColumns.USER_ID + " INTEGER, "
            + SqliteDatabaseContract.TestZappBaseColumns.EDITION + " TEXT, "
            + SqliteDatabaseContract.TestZappBaseColumns.DATETIME + " INTEGER, ";

    /**
     * The null factory selects default cursors; no file is opened here, only on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public SqliteDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper runs onCreate inside a transaction, so if one CREATE fails, none of the
     * three tables remain. BASE_COLUMNS ends with a comma and a space, so each statement must
     * append at least one column after it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table holds every column of its *Columns interface, including the ones that its
        // PROJECTION leaves out.
        db.execSQL("CREATE TABLE " + SqliteDatabaseContract.TABLE_USER_ATTEMPTED_QUESTIONS + " ("
                + BASE_COLUMNS
                + UserAttemptedQuestionsColumns.STATUS + " TEXT, "
                + UserAttemptedQuestionsColumns.QUESTION_ID + " INTEGER, "
                + UserAttemptedQuestionsColumns.ANSWER + " TEXT, "
                + UserAttemptedQuestionsColumns.TIME_TAKEN + " INTEGER)");

        // Notes and flags share one table; the flag is an INTEGER queried as 0 or 1, and a flagged
        // row may have NULL note text.
        db.execSQL("CREATE TABLE " + SqliteDatabaseContract.TABLE_TEXT_NOTES + " ("
                + BASE_COLUMNS
                + TextNotesTableColumns.TEXT_NOTES + " TEXT, "
                + TextNotesTableColumns.QUESTION_ID + " INTEGER, "
                + TextNotesTableColumns.IS_ASKANEXPERT_OR_BOOKMARK + " INTEGER)");

        // QUESTIONS is one TEXT column, such as the test's "101,102". SQLite has no boolean type,
        // so the IS_* mode and completion flags are INTEGER columns holding 0 or 1.
        db.execSQL("CREATE TABLE " + SqliteDatabaseContract.TABLE_QUIZ_BY_USER + " ("
                + BASE_COLUMNS
                + QuizByUserColumns.TITLE + " TEXT, "
                + QuizByUserColumns.QUIZ_ID + " INTEGER, "
                + QuizByUserColumns.MAIN_CATEGORY_SELECTED + " TEXT, "
                + QuizByUserColumns.SELECTED_SECTION + " TEXT, "
                + QuizByUserColumns.QUESTIONS + " TEXT, "
                + QuizByUserColumns.IS_EXAM_MODE + " INTEGER, "
                + QuizByUserColumns.IS_QUIZ_MODE + " INTEGER, "
                + QuizByUserColumns.IS_TIMED_MODE + " INTEGER, "
                + QuizByUserColumns.SELECTED_QUIZ_TIME + " INTEGER, "
                + QuizByUserColumns.AVAILABLE_QUIZ_TIME + " INTEGER, "
                + QuizByUserColumns.IS_COMPLETED + " INTEGER, "
                + QuizByUserColumns.COMPLETED_TIME + " INTEGER, "
                + QuizByUserColumns.CORRECT_QUESTIONS + " INTEGER, "
                + QuizByUserColumns.CORRECT_MA_QUESTIONS + " INTEGER, "
                + QuizByUserColumns.INCORRECT_QUESTIONS + " INTEGER, "
                + QuizByUserColumns.SKIPPED_QUESTIONS + " INTEGER, "
                + QuizByUserColumns.UNATTEMPTED_QUESTIONS + " INTEGER)");
    }

    /**
     * Since this body is empty, existing tables and rows stay exactly as they are across a version
     * bump.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only version, so there is nothing to upgrade from.
    }
}
