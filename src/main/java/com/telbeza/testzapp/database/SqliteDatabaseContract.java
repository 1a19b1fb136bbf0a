/*
 * Defines the names the provider and its callers share: an authority built from the application
 * id, one content URI per table, table and column names, and default projections. Column
 * interfaces inherit _id, userId, edition and datetime from a common base, so each table's
 * constants expose those four names alongside their own. The provider matches incoming URIs
 * against these path and table strings, so changing a string here changes both the URI and the
 * table it reaches.
 */
package com.telbeza.testzapp.database;

import android.net.Uri;

import com.telbeza.testzapp.BuildConfig;

public class SqliteDatabaseContract {
    /**
     * Suffixing the application id gives each build flavor its own authority, here
     * SqliteContentProvider.com.telbeza.testzapp.graysanat; a content URI reaches the provider
     * only if the provider is declared with this same authority.
     */
    public static final String CONTENT_AUTHORITY = "SqliteContentProvider." + BuildConfig.APPLICATION_ID;

    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Path and table constants hold identical strings, so a URI's last segment equals the name of
     * the table it addresses.
     */
    private static final String PATH_USER_ATTEMPTED_QUESTIONS = "UserAttemptedQuestions";
    public static final String PATH_TEXT_NOTES = "TextNotesTable";
    public static final String PATH_QUIZ_BY_USER = "QuizByUser";

    public static final String TABLE_USER_ATTEMPTED_QUESTIONS = "UserAttemptedQuestions";
    public static final String TABLE_TEXT_NOTES = "TextNotesTable";
    public static final String TABLE_QUIZ_BY_USER = "QuizByUser";

    /**
     * _id is the row key column name Android's cursor adapters look for.
     */
    public interface BaseColumns {
        String _ID = "_id";
    }

    //Base columns for all tables
    public interface TestZappBaseColumns extends BaseColumns {
        /**
         * The provider checks update values for this key to decide whether to refresh the update
         * timestamp.
         */
        String USER_ID = "userId";
        String EDITION = "edition";
        String DATETIME = "datetime";
    }

    public static class UserAttemptedQuestions {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_USER_ATTEMPTED_QUESTIONS).build();
        /**
         * Default column list for queries: seven columns, leaving out timeTaken, so a query with
         * this projection returns no time taken.
         */
        public static final String[] PROJECTION = {
                UserAttemptedQuestionsColumns._ID,
                UserAttemptedQuestionsColumns.USER_ID,
                UserAttemptedQuestionsColumns.EDITION,
                UserAttemptedQuestionsColumns.DATETIME,
                UserAttemptedQuestionsColumns.STATUS,
                UserAttemptedQuestionsColumns.QUESTION_ID,
                UserAttemptedQuestionsColumns.ANSWER,
        };
    }

    public interface UserAttemptedQuestionsColumns extends TestZappBaseColumns {
        String STATUS = "status";
        String QUESTION_ID = "questionId";
        String ANSWER = "answer";
        String TIME_TAKEN = "timeTaken";
    }

    public static class TextNotesTable {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_TEXT_NOTES).build();
        /**
         * Seven columns, all the base ones plus every TextNotesTableColumns name.
         */
        public static final String[] PROJECTION = {
                TextNotesTableColumns._ID,
                TextNotesTableColumns.USER_ID,
                TextNotesTableColumns.EDITION,
                TextNotesTableColumns.DATETIME,
                TextNotesTableColumns.TEXT_NOTES,
                TextNotesTableColumns.QUESTION_ID,
                TextNotesTableColumns.IS_ASKANEXPERT_OR_BOOKMARK
        };
    }

    public interface TextNotesTableColumns extends TestZappBaseColumns{
        String TEXT_NOTES = "textNotes";
        String QUESTION_ID = "questionId";
        String IS_ASKANEXPERT_OR_BOOKMARK = "isAskAnExpertOrBookmark";
    }

    public static class QuizByUser {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_QUIZ_BY_USER).build();
        /**
         * Twenty columns; selectedMainCategory is declared below but not listed, so a query
         * returns it only when the caller names it or passes a null projection.
         */
        public static final String[] PROJECTION = {
                QuizByUserColumns._ID,
                QuizByUserColumns.USER_ID,
                QuizByUserColumns.EDITION,
                QuizByUserColumns.DATETIME,
                QuizByUserColumns.TITLE,
                QuizByUserColumns.QUIZ_ID,
                QuizByUserColumns.SELECTED_SECTION,
                QuizByUserColumns.QUESTIONS,
                QuizByUserColumns.IS_EXAM_MODE,
                QuizByUserColumns.IS_QUIZ_MODE,
                QuizByUserColumns.IS_TIMED_MODE,
                QuizByUserColumns.SELECTED_QUIZ_TIME,
                QuizByUserColumns.AVAILABLE_QUIZ_TIME,
                QuizByUserColumns.IS_COMPLETED,
                QuizByUserColumns.COMPLETED_TIME,
                QuizByUserColumns.CORRECT_QUESTIONS,
                QuizByUserColumns.CORRECT_MA_QUESTIONS,
                QuizByUserColumns.INCORRECT_QUESTIONS,
                QuizByUserColumns.SKIPPED_QUESTIONS,
                QuizByUserColumns.UNATTEMPTED_QUESTIONS,
        };
    }

    public interface QuizByUserColumns extends TestZappBaseColumns {
        String TITLE = "title";
        String QUIZ_ID = "quizId";
        String MAIN_CATEGORY_SELECTED = "selectedMainCategory";
        String SELECTED_SECTION = "selectedSection";
        String QUESTIONS = "questions";
        String IS_EXAM_MODE = "isExamMode";
        String IS_QUIZ_MODE = "isQuizMode";
        String IS_TIMED_MODE = "isTimedMode";
        String SELECTED_QUIZ_TIME = "selectedQuizTime";
        String AVAILABLE_QUIZ_TIME = "availableQuizTime";
        String IS_COMPLETED = "isCompleted";
        String COMPLETED_TIME = "completedTime";
        String CORRECT_QUESTIONS = "correctQuestions";
        String CORRECT_MA_QUESTIONS = "correctMAQuestions";
        String INCORRECT_QUESTIONS = "incorrectQuestions";
        String SKIPPED_QUESTIONS = "skippedQuestions";
        String UNATTEMPTED_QUESTIONS = "unattemptedQuestions";
    }
}
