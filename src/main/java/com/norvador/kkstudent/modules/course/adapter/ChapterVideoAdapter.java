/*
 * Binds a two-level list of chapters and their videos. Chapter rows show a name and an up or down
 * arrow. Video rows show a two-digit position within their chapter, a duration and the video name.
 * Tapping a video reports its parent chapter and the video to the listener, marks that video as
 * playing, clears the flag on the previously tracked video and redraws the list. One
 * AnimationDrawable reference is kept, so binding a new playing row stops the old animation, and
 * stopAnimation lets the owner stop it when its view is torn down.
 */
package com.norvador.kkstudent.modules.course.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.b_2;
import com.chad.library.adapter.base.d_2;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Chapter;
import com.norvador.kkstudent.model.Video;
import com.peldenix.lib.util.TimeUtils;

import java.util.List;
import java.util.Locale;

public class ChapterVideoAdapter extends b_2<com.chad.library.adapter.base.c.c, d_2> {
    public static final int TYPE_CHAPTER = 0;
    public static final int TYPE_VIDEO = 1;
    private String courseNo;
    private long currentVideoId;
    /**
     * The video last marked as playing, set either by the owner through setCurrentVideo or by a
     * tap; a tap on a different video clears this one's playing flag before replacing it.
     */
    private Video currentVideo;

    private SpannableStringBuilder titleBuilder;
    private CoursePlanAdapter.OnVideoPlayListener videoSelectListener;

    /**
     * Drawable of the most recently bound playing row, kept so a later bind or stopAnimation can
     * stop it.
     */
    private AnimationDrawable playingAnimation;

    public ChapterVideoAdapter() {
        this(null);
    }

    public ChapterVideoAdapter(List<com.chad.library.adapter.base.c.c> data) {
        super(data);
        a(TYPE_CHAPTER, R.layout.item_course_plan);
        a(TYPE_VIDEO, R.layout.item_course_plan_sub);
    }

    public void setVideoSelectListener(CoursePlanAdapter.OnVideoPlayListener videoSelectListener) {
        this.videoSelectListener = videoSelectListener;
    }

    public void setCourseNo(String courseNo) {
        this.courseNo = courseNo;
    }

    public void setCurrentVideoId(long currentVideoId) {
        this.currentVideoId = currentVideoId;
    }

    public void setCurrentVideo(Video currentVideo) {
        this.currentVideo = currentVideo;
    }

    public void stopAnimation() {
        if (playingAnimation != null) {
            playingAnimation.stop();
        }
    }

    @Override
    protected void a(d_2 helper, com.chad.library.adapter.base.c.c item) {
        Context context = helper.itemView.getContext();
        // Any type other than TYPE_CHAPTER reaches the default branch and is cast to Video, so
        // every item must be a Chapter or a Video.
        switch (helper.getItemViewType()) {
            case TYPE_CHAPTER:
                Chapter chapter = (Chapter) item;
                helper.a(R.id.item_course_plan_chapter_name_tv, chapter.getChapterName())
                        .b(R.id.item_course_plan_arrow_iv, chapter.isExpanded() ? R.drawable.icon_arrow_up : R.drawable.icon_arrow_down)
                        .itemView.setOnClickListener(v -> {
                    // The position is read when the row is tapped, not when it was bound, so it
                    // matches the row's place at tap time.
                    int pos = helper.getAdapterPosition();
                    if (chapter.isExpanded()) {
                        c(pos, true);
                    } else {
                        a(pos, true);
                    }
                });
                break;
            default:
                Video video = (Video) item;
                // The index is the video's place in its parent chapter's video list plus one,
                // zero-padded: the third video shows "03". The duration is cast to int, and the
                // second flag is true from 3600 up, so 4000 gives true and 59 gives false.
                helper.a(R.id.item_course_plan_icon_iv, false)
                .a(R.id.item_course_plan_index_tv, true)
                .a(R.id.item_course_plan_index_tv,
                        String.format(Locale.getDefault(),"%02d",((Chapter) n().get(c(item)))
                                .getVideoList().indexOf(item)+1))
                .a(R.id.item_course_plan_length_tv, String.format("时长：%s", TimeUtils.formatDuration((int) video.getVideoTime(), video.getVideoTime() >= 3600)));
                if (video.isCurrentPlay()) {
                    ImageView iv = helper.e(R.id.item_course_plan_icon_iv);
                    iv.setVisibility(View.VISIBLE);
                    helper.a(R.id.item_course_plan_index_tv, false);
                    // The previous row's animation is stopped before this row's drawable is
                    // started, so this adapter never leaves two of its own animations running.
                    if (playingAnimation != null) {
                        playingAnimation.stop();
                    }
                    playingAnimation = (AnimationDrawable) iv.getDrawable();
                    playingAnimation.start();
                }
                helper.a(R.id.item_course_plan_name_tv, video.getVideoName());
                // The click handler is attached only if a listener exists at bind time; a listener
                // set later takes effect once the rows are bound again.
                if (videoSelectListener != null) {
                    helper.itemView.setOnClickListener(view -> {
                                // Guards against an empty data list before the parent chapter is
                                // looked up for this video.
                                if (n() != null && n().size() > 0) {
                                    com.chad.library.adapter.base.c.c parentItem = n().get(c(item));
                                    if (parentItem instanceof Chapter) {
                                        // The view flag is set before the listener call, but the
                                        // playing flag only after it returns.
                                        video.setViewFlag("0");
                                        videoSelectListener.onVideoSelected((Chapter) parentItem, video);
                                        video.setCurrentPlay(true);
                                        // This is an identity check: tapping the video that is
                                        // already current keeps its flag, while tapping any other
                                        // video clears the old one's flag.
                                        if (currentVideo != null && video != currentVideo) {
                                            currentVideo.setCurrentPlay(false);
                                        }
                                        currentVideo = video;
                                        // A full redraw rebinds both the old and the new rows,
                                        // which moves the animation to the new one.
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                    );
                }
                break;
        }
    }

    private void showVideoInfo(Context context, String studioNo, String courseNo,
                               long videoId, long videoTime, String videoName, long price,
                               long currentTime, long currentServerTime) {
    }

    public interface OnVideoClickListener {
        void onVideoClick(Chapter chapter, Video video);
    }
}
