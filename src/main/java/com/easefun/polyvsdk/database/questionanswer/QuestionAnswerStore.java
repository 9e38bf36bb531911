/*
 * Keeps a local SQLite record of exam answers per video, using QuestionAnswerDbHelper for the
 * database. saveAnswer writes or overwrites one row stamped with the current time.
 * queryAnswersByVid reads back every row for a vid. deleteOldAnswers removes rows whose stamp is
 * older than a cutoff. Both the stamp and the cutoff are formatted with
 * DatabaseDateFormatter.FORMAT, so the stored text and the datetime(?) argument are compared in
 * the same form.
 */
package com.easefun.polyvsdk.database.questionanswer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.easefun.polyvsdk.database.DatabaseDateFormatter;
import com.easefun.polyvsdk.vo.PolyvQuestionAnswerVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 做题记录
 */
public class QuestionAnswerStore {
    private static final String DB_NAME = "polyv_sdk_question_answer.db";
    private QuestionAnswerDbHelper dbHelper = null;

    public QuestionAnswerStore(Context context) {
        // Schema version 1 is passed here; the helper's onUpgrade runs only when this number is
        // raised above the version stored on the device.
        this.dbHelper = new QuestionAnswerDbHelper(context, DB_NAME, null, 1);
    }

    @NonNull
    public List<PolyvQuestionAnswerVO> queryAnswersByVid(@NonNull String vid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[]fields = {"vid","examId","answerStatus"};
        String[]args = {vid};
        Cursor c = null;
        try {
            c = db.query("question_answer_table",fields,"vid = ?",args,null,null,null);
            int count = c.getCount();
            // An empty result returns a new empty list, so callers never receive null.
            if (count==0) {
                return new ArrayList<>(0);
            }
            // The cursor starts before the first row, so it must be moved before the do-while loop
            // reads. A count above zero guarantees that the row exists.
            c.moveToFirst();
            List<PolyvQuestionAnswerVO> result = new ArrayList<>(count);
            do {
                String vidStr = c.getString(c.getColumnIndex("vid"));
                String examId = c.getString(c.getColumnIndex("examId"));
                int answerStatus = c.getInt(c.getColumnIndex("answerStatus"));
                PolyvQuestionAnswerVO answer = new PolyvQuestionAnswerVO(vidStr, examId, answerStatus);
                result.add(answer);
            } while (c.moveToNext());
            return result;
        } finally {
            if (c!=null) {
                c.close();
            }
        }
    }

    public long saveAnswer(@NonNull PolyvQuestionAnswerVO answer) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("vid", answer.getVid());
        contentValues.put("examId", answer.getExamId());
        contentValues.put("answerStatus", answer.getAnswerStatus());
        contentValues.put("save_date",DatabaseDateFormatter.FORMAT.format(new Date()));
        // examId is the table's primary key, so saving an examId that is already stored deletes
        // the old row and inserts the new one, which also refreshes save_date. The call returns
        // the new row id, or -1 on error.
        return db.replace("question_answer_table", null, contentValues);
    }

    public int deleteOldAnswers(int month, int day, int hour) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Calendar dateBefore = Calendar.getInstance();
        // Calendar is lenient by default, so a field pushed below its range rolls back into the
        // previous unit. For example, month=1, day=0, hour=12 moves the cutoff one month and
        // twelve hours before now.
        dateBefore.set(Calendar.MONTH, dateBefore.get(Calendar.MONTH) - month);
        dateBefore.set(Calendar.DATE, dateBefore.get(Calendar.DATE) - day);
        dateBefore.set(Calendar.HOUR_OF_DAY, dateBefore.get(Calendar.HOUR_OF_DAY) - hour);
        // Returns the number of rows removed.
        return db.delete("question_answer_table", "save_date < datetime(?)", new String[]{DatabaseDateFormatter.FORMAT.format(dateBefore.getTime())});
    }

}
