/*
 * Creates the SQLite table that holds answer records: one row per examId, with vid, answerStatus
 * and save_date all required. On a schema version change the table is dropped and rebuilt, so
 * every stored record is discarded.
 */
package com.easefun.polyvsdk.database.questionanswer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 做题记录
 */
public class QuestionAnswerDbHelper extends SQLiteOpenHelper {

    /**
     * Because examId alone is the primary key, one exam id can have only one row whatever its vid.
     * The store's replace call relies on this.
     */
    private static final String CREATE_TABLE_SQL = "create table if not exists " +
            "question_answer_table" + " (" +
            "examId" + String.format(" varchar(%d)", 20) +
            " primary key not null," +
            "vid" + String.format(" varchar(%d)", 40) +
            " not null," +
            "answerStatus" + " integer not null," +
            "save_date" + " timestamp not null)";

    private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " +
            "question_answer_table";

    public QuestionAnswerDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade erases all saved answers before recreating the empty table.
        db.execSQL(DROP_TABLE_SQL);
        onCreate(db);
    }
}
