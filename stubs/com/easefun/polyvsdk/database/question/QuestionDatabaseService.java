// Stand-in for the Polyv video SDK: the question store
package com.easefun.polyvsdk.database.question;

import com.easefun.polyvsdk.vo.PolyvQuestionVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Questions fetched per video, kept in memory with the time they came. */
public class QuestionDatabaseService {
    private final List<Object[]> rows = new ArrayList<>();

    public synchronized List<PolyvQuestionVO> listQuestion(String vid) {
        List<PolyvQuestionVO> list = new ArrayList<>();
        for (Object[] row : rows) {
            if (((PolyvQuestionVO) row[0]).getVid().equals(vid)) {
                list.add((PolyvQuestionVO) row[0]);
            }
        }
        return list;
    }

    public synchronized void insertQuestionList(List<PolyvQuestionVO> questions) {
        long now = System.currentTimeMillis();
        for (PolyvQuestionVO q : questions) {
            rows.add(new Object[]{q, now});
        }
    }

    public synchronized void deleteOverdueQuestion(int hours, int minutes, int seconds) {
        long limit = System.currentTimeMillis() - ((hours * 60L + minutes) * 60L + seconds) * 1000L;
        for (Iterator<Object[]> it = rows.iterator(); it.hasNext(); ) {
            if ((Long) it.next()[1] < limit) {
                it.remove();
            }
        }
    }
}
