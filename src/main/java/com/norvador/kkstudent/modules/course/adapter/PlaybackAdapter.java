/*
 * Lists playback records for one studied course. Each row shows its position, start time and
 * listened duration, plus the course name from the CourseStudy supplied by setCourse.
 */
package com.norvador.kkstudent.modules.course.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.CourseStudy;
import com.peldenix.lib.util.TimeUtils;

import java.util.Locale;

public class PlaybackAdapter extends BaseQuickAdapter<CourseStudy.Record, BaseViewHolder> {

    private CourseStudy course;
    public PlaybackAdapter() {
        super(R.layout.item_course_playback);
    }

    public void setCourse(CourseStudy course) {
        this.course = course;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseStudy.Record item) {
        // The index is the adapter position plus one as two digits, so position 0 shows "01". The
        // duration is formatted with ":" as its separator.
        helper.a(R.id.item_course_study_playback_index_tv, String.format(Locale.getDefault(), "%02d", helper.getAdapterPosition() + 1))
                .a(R.id.item_course_study_playback_time_tv, String.format("%s | 时长：%s", item.getActuallyStartCourseTime(), TimeUtils.formatDuration(item.getActualListenTime(), ":")));
        // While course is null the title view is not set here, so setCourse should be called
        // before rows bind.
        if (course != null) {
            helper.a(R.id.item_course_study_playback_title_tv, course.getCourseName());
        }
    }
}
