/*
 * Loads the chapter plan of a course into a CoursePlanAdapter and starts playback in the host
 * CoursePlanActivity. initData sets up the manager, list and adapter, then requests the plan using
 * the "courseId" and "orderNo" arguments. bindListeners forwards video taps to activity.playVideo.
 * On success the server chapters replace the local list, and the video matching activity.videoId
 * is located. That video is played in the activity, flagged as playing and handed to the adapter.
 * When the view is destroyed, the adapter's playing animation is stopped.
 */
package com.norvador.kkstudent.modules.course.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.model.Chapter;
import com.norvador.kkstudent.model.Video;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseFragment;
import com.norvador.kkstudent.modules.course.CoursePlanActivity;
import com.norvador.kkstudent.modules.course.adapter.CoursePlanAdapter;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public class CoursePlanFragment extends BaseFragment<CoursePlanActivity, CourseManager> {
    private RecyclerView planList;
    /**
     * A local copy of the server chapters, typed as the adapter's item type so it can be handed
     * over directly.
     */
    private List<com.chad.library.adapter.base.c.c> chapters = new ArrayList<>();

    private CoursePlanAdapter planAdapter;

    private Chapter currentChapter;
    private Video currentVideo;
    private int currentChapterIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void initView(View content) {
        planList = content.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        setManager(CourseManager.getInstance(activity));
        planList.setLayoutManager(new LinearLayoutManager(getContext()));
        planList.setHasFixedSize(true);
        planAdapter = new CoursePlanAdapter();
        planList.setAdapter(planAdapter);
        loadCourseChapters();
    }

    @Override
    protected void bindListeners() {
        planAdapter.setOnVideoPlayListener((chapter, video) -> {
            activity.playVideo(chapter, video);
        });
    }

    private void loadCourseChapters() {
        Bundle arguments = getArguments();
        // Without arguments nothing is requested and no loading dialog is shown.
        if (arguments == null) {
            return;
        }
        // A missing courseId defaults to 0, and orderNo may be null.
        long courseId = arguments.getLong("courseId", 0L);
        String orderNo = arguments.getString("orderNo");
        activity.showLoadingDialog();
        manager.requestCoursePlan(courseId, orderNo, "1", new RequestCallback() {
            @Override
            public void onReqSuccess() {
                // The loading dialog is closed on both success and failure.
                activity.closeLoadingDialog();
                List<Chapter> serverChapters = manager.getChapterList();
                // An empty server list keeps whatever the adapter already shows, and no playback
                // starts.
                if (serverChapters.size() > 0) {
                    CoursePlanFragment.this.chapters.clear();
                    chapters.addAll(serverChapters);
                    planAdapter.n().clear();
                    planAdapter.b(chapters);
                    // locateCurrentVideo assigns only on a match, so with no match the fields keep
                    // their earlier values, which are null on the first load.
                    locateCurrentVideo(serverChapters, activity.videoId);
                    planAdapter.A();
                    if (currentVideo != null && currentChapter != null) {
                        // The activity is asked to play first, and the flags are set afterwards,
                        // before the single redraw.
                        activity.playVideo(currentChapter, currentVideo);
                        currentVideo.setCurrentPlay(true);
                        currentVideo.setViewFlag("0");
                        planAdapter.setCurrentVideo(currentVideo);
                        planAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorString) {
                activity.closeLoadingDialog();
                ToastUtils.showWideToast(KKStudentApp.getAppContext(), errorString);
            }
        });
    }

    // Selects the first video of the first non-empty chapter when vid is 0, otherwise the video with that id.
    private void locateCurrentVideo(List<Chapter> chapters, long vid) {
        // Chapters with a null or empty video list are skipped. For chapters [empty, [v5, v6]], id
        // 0 picks v5 with index 1, and id 6 picks v6 with index 1.
        for (int i = 0; i < chapters.size(); i++) {
            Chapter chapter = chapters.get(i);
            if (chapter.getVideoList() == null || chapter.getVideoList().size() <= 0) continue;
            if (vid == 0) {
                currentVideo = chapter.getVideoList().get(0);
                currentChapter = chapter;
                currentChapterIndex = i;
                return;
            } else {
                for (Video video : chapter.getVideoList()) {
                    if (video.getVideoId() == vid) {
                        currentVideo = video;
                        currentChapter = chapter;
                        currentChapterIndex = i;
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the drawable that the adapter started, so it does not keep running once its view
        // is gone.
        planAdapter.stopAnimation();
    }
}
