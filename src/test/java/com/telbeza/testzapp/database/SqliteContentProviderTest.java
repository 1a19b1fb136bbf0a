/*
 * Drives SqliteContentProvider end to end under Robolectric, always through the ContentResolver
 * and the contract's table URIs. That way URI matching, SQL building and change notification are
 * all exercised. Each test relies on starting with empty tables, as the zero counts and the "/1"
 * row id show. Small builders assemble ContentValues rows, and count re-queries a table to confirm
 * the effect of each update or delete. One test reads the default SharedPreferences to see which
 * writes refresh the provider's change stamp.
 */
package com.telbeza.testzapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.telbeza.testzapp.database.SqliteDatabaseContract.QuizByUser;
import com.telbeza.testzapp.database.SqliteDatabaseContract.QuizByUserColumns;
import com.telbeza.testzapp.database.SqliteDatabaseContract.TextNotesTable;
import com.telbeza.testzapp.database.SqliteDatabaseContract.TextNotesTableColumns;
import com.telbeza.testzapp.database.SqliteDatabaseContract.UserAttemptedQuestions;
import com.telbeza.testzapp.database.SqliteDatabaseContract.UserAttemptedQuestionsColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Drives the provider that Robolectric creates from AndroidManifest.xml, through the app's
 * ContentResolver and the contract's URIs, as the app's screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteContentProviderTest {

    /**
     * Preference key under which the provider stores its last-write stamp; the stamp test reads it
     * back after each write.
     */
    private static final String STAMP = "pref_db_update_datetime_stamp";

    private Context context;
    private ContentResolver resolver;

    /**
     * Runs before every test, so each test uses the current application's resolver.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    @Test
    public void startCreatesTheManifestProviderAndOpensItsTables() {
        // Robolectric creates a manifest provider when it is first resolved, as Android does at
        // the app's start; its onCreate opens the database before any request reaches it.
        ContentProviderClient client =
                resolver.acquireContentProviderClient(SqliteDatabaseContract.CONTENT_AUTHORITY);
        // getLocalContentProvider is non-null only for a provider in this process; instanceof
        // proves the contract's authority resolves to this class.
        assertTrue(client.getLocalContentProvider() instanceof SqliteContentProvider);
        assertTrue(context.getDatabasePath("testzapp.db").exists());
        client.close();

        // A null projection returns all columns. Passing the URI as the message shows which table
        // was not empty.
        for (Uri uri : new Uri[] {UserAttemptedQuestions.CONTENT_URI, TextNotesTable.CONTENT_URI,
                QuizByUser.CONTENT_URI}) {
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                assertEquals(uri.toString(), 0, cursor.getCount());
            }
        }
    }

    @Test
    public void attemptedQuestionsInsertQueryUpdateDelete() {
        // Registered with notifyForDescendants true, so row URIs such as ".../1" count as matches.
        // A null Handler makes onChange run directly inside notifyChange, so the list is already
        // filled when insert returns.
        List<Uri> notified = new ArrayList<>();
        resolver.registerContentObserver(UserAttemptedQuestions.CONTENT_URI, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        notified.add(uri);
                    }
                });
        // User 7 has questions 101 and 102, and user 8 has 101. Filtering on the user alone, or on
        // question 101 alone, matches two rows; only both together pick one.
        Uri first = resolver.insert(UserAttemptedQuestions.CONTENT_URI, attempt(7, 101, "B"));
        Uri second = resolver.insert(UserAttemptedQuestions.CONTENT_URI, attempt(7, 102, "C"));
        resolver.insert(UserAttemptedQuestions.CONTENT_URI, attempt(8, 101, "A"));
        // The returned URI is the table URI, a slash, and the new _id; the first AUTOINCREMENT row
        // in an empty table gets 1.
        assertEquals(UserAttemptedQuestions.CONTENT_URI + "/1", first.toString());
        // Only the first two notifications are compared; each must be the row URI that the
        // matching insert returned, in insert order.
        assertEquals(List.of(first, second), notified.subList(0, 2));

        // The bound "7" is text, but the INTEGER affinity of the column converts it before
        // comparing, so it matches the stored 7.
        String mine = UserAttemptedQuestionsColumns.USER_ID + " = ?";
        try (Cursor cursor = resolver.query(UserAttemptedQuestions.CONTENT_URI,
                UserAttemptedQuestions.PROJECTION, mine, new String[] {"7"},
                UserAttemptedQuestionsColumns.QUESTION_ID + " DESC")) {
            // User 7 has two rows. Descending question id puts 102 first, so that row carries
            // answer "C".
            assertEquals(2, cursor.getCount());
            // The column count equals the projection length, so the provider passes the projection
            // through unchanged.
            assertEquals(UserAttemptedQuestions.PROJECTION.length, cursor.getColumnCount());
            cursor.moveToFirst();
            assertEquals(102, cursor.getInt(cursor.getColumnIndexOrThrow(
                    UserAttemptedQuestionsColumns.QUESTION_ID)));
            assertEquals("C", cursor.getString(cursor.getColumnIndexOrThrow(
                    UserAttemptedQuestionsColumns.ANSWER)));
        }

        ContentValues status = new ContentValues();
        status.put(UserAttemptedQuestionsColumns.STATUS, "correct");
        // Only question 101 of user 7 matches; user 8's row for 101 is left alone, so exactly one
        // row has status 'correct'.
        assertEquals(1, resolver.update(UserAttemptedQuestions.CONTENT_URI, status,
                UserAttemptedQuestionsColumns.QUESTION_ID + " = ? AND " + mine,
                new String[] {"101", "7"}));
        assertEquals(1, count(UserAttemptedQuestions.CONTENT_URI,
                UserAttemptedQuestionsColumns.STATUS + " = 'correct'"));

        // Removes both user 7 rows; only user 8's row is left.
        assertEquals(2, resolver.delete(UserAttemptedQuestions.CONTENT_URI, mine,
                new String[] {"7"}));
        assertEquals(1, count(UserAttemptedQuestions.CONTENT_URI, null));
    }

    @Test
    public void textNotesAndBookmarksInsertQueryUpdateDelete() {
        // The second note has no text and flag 1, so it is the only row the bookmark filter
        // returns.
        resolver.insert(TextNotesTable.CONTENT_URI, note(101, "check the units", 0));
        resolver.insert(TextNotesTable.CONTENT_URI, note(102, null, 1));
        String bookmarks = TextNotesTableColumns.IS_ASKANEXPERT_OR_BOOKMARK + " = ?";
        try (Cursor cursor = resolver.query(TextNotesTable.CONTENT_URI, TextNotesTable.PROJECTION,
                bookmarks, new String[] {"1"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(102, cursor.getInt(cursor.getColumnIndexOrThrow(
                    TextNotesTableColumns.QUESTION_ID)));
        }

        ContentValues text = new ContentValues();
        text.put(TextNotesTableColumns.TEXT_NOTES, "ask why");
        // A selection with an inline literal and null selectionArgs works as well as a
        // placeholder.
        assertEquals(1, resolver.update(TextNotesTable.CONTENT_URI, text,
                TextNotesTableColumns.QUESTION_ID + " = 102", null));
        assertEquals(1, count(TextNotesTable.CONTENT_URI,
                TextNotesTableColumns.TEXT_NOTES + " = 'ask why'"));

        // Deletes the flag-0 note; the flagged row with the new text remains.
        assertEquals(1, resolver.delete(TextNotesTable.CONTENT_URI, bookmarks,
                new String[] {"0"}));
        assertEquals(1, count(TextNotesTable.CONTENT_URI, null));
    }

    @Test
    public void quizzesByUserInsertQueryUpdateDelete() {
        resolver.insert(QuizByUser.CONTENT_URI, quiz("Mock 1", "Physics"));
        resolver.insert(QuizByUser.CONTENT_URI, quiz("Mock 2", "Chemistry"));

        String[] withCategory = {QuizByUserColumns.TITLE, QuizByUserColumns.MAIN_CATEGORY_SELECTED};
        // An explicit two-column projection, so index 1 is the category. Sorted by title, "Mock 2"
        // comes last, and its category is Chemistry.
        try (Cursor cursor = resolver.query(QuizByUser.CONTENT_URI, withCategory, null, null,
                QuizByUserColumns.TITLE)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToLast();
            assertEquals("Chemistry", cursor.getString(1));
        }

        ContentValues result = new ContentValues();
        result.put(QuizByUserColumns.IS_COMPLETED, 1);
        result.put(QuizByUserColumns.CORRECT_QUESTIONS, 8);
        // Only the two columns put in result change; title and the other columns keep their
        // inserted values.
        assertEquals(1, resolver.update(QuizByUser.CONTENT_URI, result,
                QuizByUserColumns.TITLE + " = ?", new String[] {"Mock 1"}));
        try (Cursor cursor = resolver.query(QuizByUser.CONTENT_URI, QuizByUser.PROJECTION,
                QuizByUserColumns.IS_COMPLETED + " = 1", null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(8, cursor.getInt(cursor.getColumnIndexOrThrow(
                    QuizByUserColumns.CORRECT_QUESTIONS)));
        }

        // A null selection deletes every row and returns how many it removed, here both quizzes.
        assertEquals(2, resolver.delete(QuizByUser.CONTENT_URI, null, null));
        assertEquals(0, count(QuizByUser.CONTENT_URI, null));
    }

    @Test
    public void stampIsWrittenByInsertsAndByUpdatesWithoutUserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The pattern matches the stamp's 14-digit shape. Digit strings of equal length compare in
        // time order, so before ≤ stamp ≤ now brackets the insert.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String before = sdf.format(new Date());
        resolver.insert(TextNotesTable.CONTENT_URI, note(101, "first", 0));
        String stamp = prefs.getString(STAMP, null);
        assertTrue(stamp, stamp.matches("\\d{14}") && stamp.compareTo(before) >= 0
                && stamp.compareTo(sdf.format(new Date())) <= 0);

        // commit writes "old" synchronously. The stamp must then survive an update whose values
        // hold a user id and an insert with null values.
        ContentValues owner = new ContentValues();
        owner.put(TextNotesTableColumns.USER_ID, 9);
        prefs.edit().putString(STAMP, "old").commit();
        resolver.update(TextNotesTable.CONTENT_URI, owner, null, null);
        assertEquals("old", prefs.getString(STAMP, null));
        resolver.insert(TextNotesTable.CONTENT_URI, null);
        assertEquals("old", prefs.getString(STAMP, null));

        ContentValues text = new ContentValues();
        text.put(TextNotesTableColumns.TEXT_NOTES, "second");
        // The selection "0" is false for every row, so nothing changes, yet the stamp is
        // rewritten. The stamp follows the values passed, not the rows affected.
        resolver.update(TextNotesTable.CONTENT_URI, text, "0", null);
        assertTrue(prefs.getString(STAMP, null).matches("\\d{14}"));
    }

    @Test
    public void rowUrisMatchNothingAndFailedInsertsThrow() {
        // Row URIs of the form table/_id match nothing: query and insert give null, update and
        // delete give 0. getType is null even for a table URI. The count of 1 shows none of these
        // calls wrote anything.
        Uri row = resolver.insert(UserAttemptedQuestions.CONTENT_URI, attempt(7, 101, "B"));
        assertNull(resolver.query(row, null, null, null, null));
        assertEquals(0, resolver.update(row, attempt(7, 101, "C"), null, null));
        assertEquals(0, resolver.delete(row, null, null));
        assertNull(resolver.insert(row, attempt(7, 101, "C")));
        assertNull(resolver.getType(UserAttemptedQuestions.CONTENT_URI));
        assertEquals(1, count(UserAttemptedQuestions.CONTENT_URI, null));

        // SQLite rejects the unknown column, and the provider reports the failure as an
        // SQLException whose message names the table URI.
        ContentValues wrong = new ContentValues();
        wrong.put("noSuchColumn", 1);
        try {
            resolver.insert(QuizByUser.CONTENT_URI, wrong);
            fail("insert with an unknown column returned");
        } catch (SQLException e) {
            assertEquals("Failed to add a record into " + QuizByUser.CONTENT_URI, e.getMessage());
        }
    }

    /**
     * With null selectionArgs, the selection must carry its values inline, as every caller here
     * does.
     */
    private int count(Uri uri, String selection) {
        try (Cursor cursor = resolver.query(uri, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * TIME_TAKEN is always 30, so rows differ only in user, question and answer.
     */
    private static ContentValues attempt(int userId, int questionId, String answer) {
        ContentValues values = new ContentValues();
        values.put(UserAttemptedQuestionsColumns.USER_ID, userId);
        values.put(UserAttemptedQuestionsColumns.QUESTION_ID, questionId);
        values.put(UserAttemptedQuestionsColumns.ANSWER, answer);
        values.put(UserAttemptedQuestionsColumns.TIME_TAKEN, 30);
        return values;
    }

    private static ContentValues note(int questionId, String text, int isBookmark) {
        ContentValues values = new ContentValues();
        values.put(TextNotesTableColumns.QUESTION_ID, questionId);
        values.put(TextNotesTableColumns.TEXT_NOTES, text);
        values.put(TextNotesTableColumns.IS_ASKANEXPERT_OR_BOOKMARK, isBookmark);
        return values;
    }

    private static ContentValues quiz(String title, String mainCategory) {
        ContentValues values = new ContentValues();
        values.put(QuizByUserColumns.TITLE, title);
        values.put(QuizByUserColumns.MAIN_CATEGORY_SELECTED, mainCategory);
        // Question ids are stored as one comma-separated string in the QUESTIONS text column.
        values.put(QuizByUserColumns.QUESTIONS, "101,102");
        values.put(QuizByUserColumns.IS_COMPLETED, 0);
        return values;
    }
}
