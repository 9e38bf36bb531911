// Stand-in for the Polyv video SDK: an in-video question with its timing
package com.easefun.polyvsdk.vo;

import com.easefun.polyvsdk.QuestionVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PolyvQuestionVO {
    private String examId, vid, question, answer;
    private int type, hours, minutes, seconds, wrongTime = -1;
    private boolean skip;
    private List<QuestionVO.ChoicesVO> choicesList = new ArrayList<>();

    /** A JSON array of questions: examId, vid, type, hours, minutes, seconds, question, choices[{answer, right_answer}], answer, skip, wrongTime. */
    public static List<PolyvQuestionVO> formatQuestion(String json, boolean fromDb) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<PolyvQuestionVO> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            PolyvQuestionVO vo = new PolyvQuestionVO();
            vo.examId = o.getString("examId");
            vo.vid = o.optString("vid");
            vo.type = o.optInt("type");
            vo.hours = o.optInt("hours");
            vo.minutes = o.optInt("minutes");
            vo.seconds = o.optInt("seconds");
            vo.question = o.optString("question");
            vo.answer = o.optString("answer");
            vo.skip = o.optBoolean("skip");
            vo.wrongTime = o.optInt("wrongTime", -1);
            JSONArray choices = o.optJSONArray("choices");
            for (int j = 0; choices != null && j < choices.length(); j++) {
                QuestionVO.ChoicesVO c = new QuestionVO.ChoicesVO();
                c.answer = choices.getJSONObject(j).optString("answer");
                c.rightAnswer = choices.getJSONObject(j).optInt("right_answer");
                vo.choicesList.add(c);
            }
            list.add(vo);
        }
        return list;
    }

    public static QuestionVO copyToQuestion(PolyvQuestionVO vo) {
        QuestionVO q = new QuestionVO();
        q.examId = vo.examId;
        q.vid = vo.vid;
        q.question = vo.question;
        q.choicesList = vo.choicesList;
        return q;
    }

    public String getExamId() {
        return examId;
    }

    public String getVid() {
        return vid;
    }

    public int getType() {
        return type;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public List<QuestionVO.ChoicesVO> getChoicesList() {
        return choicesList;
    }

    public String getAnswer() {
        return answer;
    }

    public int getWrongTime() {
        return wrongTime;
    }

    public boolean isSkip() {
        return skip;
    }
}
