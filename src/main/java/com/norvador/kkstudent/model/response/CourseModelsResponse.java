package com.norvador.kkstudent.model.response;

import com.norvador.kkstudent.model.CourseModel;
import java.util.List;

/**
 * 可续费课程
 */
public class CourseModelsResponse {
    private List<CourseModel> courseModels;

    public List<CourseModel> getCourseModels() {
        return courseModels;
    }

    public void setCourseModels(List<CourseModel> courseModels) {
        this.courseModels = courseModels;
    }
}
