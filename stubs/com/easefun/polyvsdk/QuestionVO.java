// Stand-in for the Polyv video SDK: an in-video question
package com.easefun.polyvsdk;

import java.util.List;

public class QuestionVO {
    public String examId;
    public String vid;
    public String question;
    public List<ChoicesVO> choicesList;

    public static class ChoicesVO {
        public String answer;
        public int rightAnswer;

        public String getAnswer() {
            return answer;
        }

        public int getRightAnswer() {
            return rightAnswer;
        }
    }
}
