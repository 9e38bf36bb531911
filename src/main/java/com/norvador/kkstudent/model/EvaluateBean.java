package com.norvador.kkstudent.model;

import java.util.List;

public class EvaluateBean {
    private String studentName;
    private long score;
    private String studentPic;
    private String content;
    private List<String> tags;

    public String getStudentName() { return studentName; }
    public void setStudentName(String studentName) { this.studentName = studentName; }
    public long getScore() { return score; }
    public void setScore(long score) { this.score = score; }
    public String getStudentPic() { return studentPic; }
    public void setStudentPic(String studentPic) { this.studentPic = studentPic; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public List<String> getTags() { return tags; }
    public void setTags(List<String> tags) { this.tags = tags; }
}
