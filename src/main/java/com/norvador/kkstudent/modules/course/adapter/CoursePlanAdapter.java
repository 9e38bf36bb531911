/*
 * Shows a course plan as an expandable list of chapter rows (type 0) followed by their video rows
 * (type 1), each with its own layout. Tapping a chapter calls c(...) when it is expanded and
 * a(...) otherwise. A video row shows its two-digit index within its parent chapter, its duration,
 * its name and a status view. The video flagged as current play gets an animated icon. When a
 * listener is set, tapping a video marks it viewed and current, clears the previous current video,
 * notifies the listener with the parent chapter and redraws the whole list.
 */
package com.norvador.kkstudent.modules.course.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Chapter;
import com.norvador.kkstudent.model.Video;
import com.peldenix.lib.util.DensityUtil;
import com.peldenix.lib.util.SpanUtils;
import com.peldenix.lib.util.TimeUtils;

import java.util.List;
import java.util.Locale;

public class CoursePlanAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_CHAPTER = 0;
    public static final int TYPE_VIDEO = 1;
    private String courseId;
    private long startTime;

    /**
     * The video last tapped or set through setCurrentVideo. The click handler uses it to turn off
     * the current-play flag on the previous video.
     */
    private Video currentVideo;

    /**
     * Only one playing animation is kept. Binding a new current video stops this one before it
     * starts its own.
     */
    private AnimationDrawable playingAnimation;

    public CoursePlanAdapter() {
        this(null);
    }

    public CoursePlanAdapter(List<MultiItemEntity> data) {
        super(data);
        // These ids must match the item types the entities report. convert treats 0 as a chapter
        // and any other type as a Video.
        a(TYPE_CHAPTER, R.layout.item_course_plan);
        a(TYPE_VIDEO, R.layout.item_course_plan_sub);
    }

    public interface OnVideoPlayListener {
        void onVideoSelected(Chapter chapter, Video video);
    }

    private OnVideoPlayListener listener;

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        this.listener = listener;
    }


    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCurrentVideo(Video currentVideo) {
        this.currentVideo = currentVideo;
    }

    private SpannableStringBuilder nameSpan;

    /**
     * Stops the running animation but keeps the reference, so a later bind stops it again
     * harmlessly before starting a new one.
     */
    public void stopAnimation() {
        if (playingAnimation != null) {
            playingAnimation.stop();
        }
    }

    private void emptyHelper(Context context, String classId, String userId, long startTime, long leaveTime, String courseId, long section, long unit, long unitId) {

    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        final Context context = helper.itemView.getContext();
        switch (helper.getItemViewType()) {
            case 0:
                final Chapter chapter = (Chapter) item;
                // The arrow drawable reflects the chapter's current isExpanded state.
                helper.a(R.id.item_course_plan_chapter_name_tv, chapter.getChapterName())
                        .b(R.id.item_course_plan_arrow_iv, chapter.isExpanded() ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down);
                // Clicking a chapter toggles its video list
                helper.itemView.setOnClickListener(v -> {
                    // The position is read at click time, not at bind time, because rows shift
                    // when chapters above open or close.
                    int position = helper.getAdapterPosition();
                    if (chapter.isExpanded()) {
                        c(position, true);
                    } else {
                        a(position, true);
                    }
                });
                break;
            default:
                final Video video = (Video) item;
                // The index comes from the entry at c(item) in n(), cast to Chapter: the video's
                // place in that chapter's list plus one, formatted %02d. For example, the third
                // video shows "03". The duration's second argument is true when videoTime is at
                // least 3600, so 4000 passes true and 59 passes false.
                helper.a(R.id.item_course_plan_icon_iv, false)
                        .a(R.id.item_course_plan_index_tv, true)
                        .a(R.id.item_course_plan_index_tv, String.format(Locale.getDefault(), "%02d", ((Chapter) n().get(c(item))).getVideoList().indexOf(item) + 1))
                        .a(R.id.item_course_plan_length_tv, String.format("时长：%s", TimeUtils.formatDuration((int) video.getVideoTime(), video.getVideoTime() >= 60 * 60)));

                // The current video shows the icon and hides the index. The cast requires the
                // icon's drawable to be an AnimationDrawable.
                if (video.isCurrentPlay()) {
                    ImageView ivPlaying = helper.e(R.id.item_course_plan_icon_iv);
                    ivPlaying.setVisibility(View.VISIBLE);
                    helper.a(R.id.item_course_plan_index_tv, false);
                    if (playingAnimation != null) {
                        playingAnimation.stop();
                    }
                    playingAnimation = (AnimationDrawable) ivPlaying.getDrawable();
                    playingAnimation.start();


                }

                // A viewFlag of "No" hides the status view and shows the plain name. Any other
                // value shows the status view and gives the name a 36 dp leading margin.
                if ("No".equals(video.getViewFlag())) {
                    helper.a(R.id.item_course_plan_status_tv, false);
                    helper.a(R.id.item_course_plan_name_tv, video.getVideoName());
                } else {
                    helper.a(R.id.item_course_plan_status_tv, true);
                    nameSpan = SpanUtils.from(context, video.getVideoName())
                            .setLeadingMargin(DensityUtil.dpToPx(context, 36), 0)
                            .create();

                    helper.a(R.id.item_course_plan_name_tv, nameSpan);
                }

                // The click listener is only attached when a listener exists at bind time, so
                // setOnVideoPlayListener must be called before rows bind.
                if (listener != null) {
                    helper.itemView.setOnClickListener(v -> {
                        if (n() != null && n().size() > 0) {
                            MultiItemEntity parentItem = n().get(c(item));
                            if (parentItem instanceof Chapter) {
                                // Setting viewFlag to "0" (not "No") makes the status view show
                                // for this video on the next bind.
                                video.setViewFlag("0");
                                listener.onVideoSelected((Chapter) parentItem, video);
                                video.setCurrentPlay(true);
                                if (currentVideo != null) {
                                    // Re-tapping the video that is already current skips the
                                    // reset, so it stays marked as playing.
                                    if (video != currentVideo) {
                                        currentVideo.setCurrentPlay(false);
                                    }
                                }
                                currentVideo = video;
                                // A full redraw rebinds every row, so the old current row drops
                                // its icon and the newly tapped row starts the animation.
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
                break;
        }
    }

}
