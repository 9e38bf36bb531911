package com.norvador.kkstudent.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Chapter;
import com.norvador.kkstudent.model.CommentTag;
import com.norvador.kkstudent.model.CourseDetailBean;
import com.norvador.kkstudent.model.CourseMain;
import com.norvador.kkstudent.model.CourseStudy;
import com.norvador.kkstudent.model.DataDetailBean;
import com.norvador.kkstudent.model.EnterBean;
import com.norvador.kkstudent.model.EvaluateBean;
import com.norvador.kkstudent.model.LBCourse;
import com.norvador.kkstudent.model.MaterialOrder;
import com.norvador.kkstudent.model.PlayBack;
import com.norvador.kkstudent.model.PreviewPdf;
import com.norvador.kkstudent.model.RecordedDetailsInfo;
import com.norvador.kkstudent.model.Teacher;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.callback.ResponseCallback;
import com.peldenix.lib.net.request.CourseDetailParams;
import com.peldenix.lib.net.request.CourseDetailRequest;
import com.peldenix.lib.net.request.DataDetailRequest;
import com.peldenix.lib.net.request.PreviewPdfRequest;
import com.peldenix.lib.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 学习中心与课程页：已购课程/资料列表、学习详情、回放、进入直播间、课程与资料详情、目录、评价
 * 列表在返回的对应键下，单个对象的字段在返回的顶层
 */
public class CourseManager extends BaseManager {

    private static CourseManager instance;

    // 购买后详情页需刷新（课程、录播课、资料共用）
    private boolean needRefresh;

    private List<?> courseList;               // 已购直播课(CourseMain) 或 名师课程(LBCourse)，最近加载的一页
    private List<LBCourse> lbCourses;
    private List<MaterialOrder> materialOrders;
    private List<Teacher.FileBank> fileBanks;
    private CourseStudy courseStudy;
    private List<PlayBack> playBacks;
    private EnterBean enterBean;
    private CourseDetailBean courseDetail;
    private RecordedDetailsInfo recordedDetails;
    private List<Chapter> chapters;
    private String planId;
    private int freeTrialNum;
    private DataDetailBean dataDetail;
    private PreviewPdf previewPdf;
    private List<EvaluateBean> evaluates;
    private List<CommentTag.Tags> commentTags;

    private CourseManager(Context context) {
        super(context);
    }

    public static CourseManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) { // 换了 Application 时重建
            synchronized (CourseManager.class) {
                if (instance == null || instance.context != context.getApplicationContext()) {
                    instance = new CourseManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** 成功时解析并保存，再通知调用方 */
    private interface Parser {
        void parse(JSONObject result);
    }

    private ResponseCallback<String> reply(final RequestCallback callback, final Parser parser) {
        return new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (handleResponse(response, callback)) {
                    try {
                        parser.parse(JSON.parseObject(response));
                    } catch (Exception e) {
                        notifyFailed(3000, context.getString(R.string.app_no_server), callback);
                        return;
                    }
                    notifySuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                notifyFailed(code, msg, callback);
            }
        };
    }

    private static <T> List<T> list(JSONObject result, String key, Class<T> clazz) {
        JSONArray array = result.getJSONArray(key);
        return array == null ? new ArrayList<T>() : array.toJavaList(clazz);
    }

    // ---------- 刷新标记 ----------

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public boolean isRefreshNeeded() {
        return needRefresh;
    }

    public boolean needsRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    public void setRefreshNeeded(boolean refresh) {
        needRefresh = refresh;
    }

    public void setNeedsRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    // 资料购买成功
    public void setOrderPaid(boolean paid) {
        needRefresh = paid;
    }

    public void setDataRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    public void setCourseRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    // ---------- 学习中心列表 ----------

    // 已购1V1直播课 -> courseList
    public void loadCourses(int page, int pageSize, RequestCallback callback) {
        RemoteApi.loadCourses(page, pageSize, reply(callback, r -> courseList = list(r, "courseList", CourseMain.class)));
    }

    // 名师课程 -> courseList
    public void requestCourseList(int page, int pageSize, RequestCallback callback) {
        RemoteApi.requestCourseList(page, pageSize, reply(callback, r -> courseList = list(r, "courseList", LBCourse.class)));
    }

    /** 最近一次 loadCourses(CourseMain) 或 requestCourseList(LBCourse) 的结果 */
    @SuppressWarnings("unchecked")
    public <T> List<T> getCourseList() {
        return (List<T>) courseList;
    }

    // 已购录播课 -> courseList
    public void loadLbCourses(int page, int pageSize, RequestCallback callback) {
        RemoteApi.loadLbCourses(page, pageSize, reply(callback, r -> lbCourses = list(r, "courseList", LBCourse.class)));
    }

    public List<LBCourse> getLbCourses() {
        return lbCourses;
    }

    // 已购资料 -> orderList
    public void loadMaterialOrders(long studentId, int page, int pageSize, RequestCallback callback) {
        RemoteApi.loadMaterialOrders(studentId, page, pageSize,
                reply(callback, r -> materialOrders = list(r, "orderList", MaterialOrder.class)));
    }

    public List<MaterialOrder> getMaterialOrders() {
        return materialOrders;
    }

    // 免费资料搜索 -> filebankList
    public void searchFileBank(int page, int pageSize, String keyword, String schoolId, long majorId, long subjectId,
                               long typeId, RequestCallback callback) {
        RemoteApi.searchFileBank(page, pageSize, keyword, schoolId, majorId, subjectId, typeId,
                reply(callback, r -> fileBanks = list(r, "filebankList", Teacher.FileBank.class)));
    }

    public List<Teacher.FileBank> getFileBanks() {
        return fileBanks;
    }

    // ---------- 已购直播课：学习详情、回放、进入直播间 ----------

    public void loadStudyDetails(long courseMainId, RequestCallback callback) {
        RemoteApi.loadStudyDetails(courseMainId, reply(callback, r -> courseStudy = r.toJavaObject(CourseStudy.class)));
    }

    public CourseStudy getCourseStudy() {
        return courseStudy;
    }

    // 回放 -> playBackList
    public void loadPlayBacks(long detailId, RequestCallback callback) {
        RemoteApi.loadPlayBacks(detailId, reply(callback, r -> playBacks = list(r, "playBackList", PlayBack.class)));
    }

    public List<PlayBack> getPlayBacks() {
        return playBacks;
    }

    public void enterLive(long teacherId, long courseId, String headPic, RequestCallback callback) {
        RemoteApi.enterLive(teacherId, courseId, headPic, reply(callback, r -> enterBean = r.toJavaObject(EnterBean.class)));
    }

    public void enterRoom(long teacherId, long courseId, String headPic, RequestCallback callback) {
        enterLive(teacherId, courseId, headPic, callback);
    }

    public EnterBean getEnterBean() {
        return enterBean;
    }

    // ---------- 课程详情、录播课详情与目录 ----------

    public void loadCourseDetail(CourseDetailRequest request, RequestCallback callback) {
        RemoteApi.loadCourseDetail(request, reply(callback, r -> courseDetail = r.toJavaObject(CourseDetailBean.class)));
    }

    public CourseDetailBean getCourseDetail() {
        return courseDetail;
    }

    // 成功后把课程id写回请求，目录和评价按它加载
    public void loadRecordedDetails(final CourseDetailParams request, RequestCallback callback) {
        RemoteApi.loadRecordedDetails(request, reply(callback, r -> {
            recordedDetails = r.toJavaObject(RecordedDetailsInfo.class);
            request.courseId = recordedDetails.getCourseId();
        }));
    }

    public RecordedDetailsInfo getRecordedDetails() {
        return recordedDetails;
    }

    public RecordedDetailsInfo getRecordedDetailsInfo() {
        return recordedDetails;
    }

    public void clearRecordedDetails() {
        recordedDetails = null;
    }

    // 目录 -> chapters, planId, freeTrialNum
    public void requestCoursePlan(long courseId, String orderNo, String type, RequestCallback callback) {
        RemoteApi.requestCoursePlan(courseId, orderNo, type, reply(callback, r -> {
            chapters = list(r, "chapters", Chapter.class);
            planId = r.getString("planId");
            freeTrialNum = r.getIntValue("freeTrialNum");
        }));
    }

    public List<Chapter> getChapterList() {
        return chapters;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public String getPlanId() {
        return planId;
    }

    public int getFreeTrialNum() {
        return freeTrialNum;
    }

    // 播放记录上报，不关心结果
    public void reportPlay(long courseId, String orderNo, String sourceType, long chapterId, long detailId, long videoId,
                           int seconds, String playEnd) {
        RemoteApi.reportPlay(courseId, orderNo, sourceType, chapterId, detailId, videoId, seconds, playEnd,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.warn("reportPlay failed: " + code + " " + msg);
                    }
                });
    }

    // ---------- 资料详情、预览 ----------

    public void loadDataDetail(DataDetailRequest request, RequestCallback callback) {
        RemoteApi.loadDataDetail(request, reply(callback, r -> dataDetail = r.toJavaObject(DataDetailBean.class)));
    }

    public void requestDetail(DataDetailRequest request, RequestCallback callback) {
        loadDataDetail(request, callback);
    }

    public void loadMajorInfo(DataDetailRequest request, RequestCallback callback) {
        loadDataDetail(request, callback);
    }

    public DataDetailBean getDataDetail() {
        return dataDetail;
    }

    public DataDetailBean getDetailBean() {
        return dataDetail;
    }

    public void loadPreviewPdf(PreviewPdfRequest request, RequestCallback callback) {
        RemoteApi.loadPreviewPdf(request, reply(callback, r -> previewPdf = r.toJavaObject(PreviewPdf.class)));
    }

    public void requestPreviewPdf(PreviewPdfRequest request, RequestCallback callback) {
        loadPreviewPdf(request, callback);
    }

    public PreviewPdf getPreviewPdf() {
        return previewPdf;
    }

    public void clearCache() {
        dataDetail = null;
        previewPdf = null;
        evaluates = null;
    }

    public void release() {
        clearCache();
    }

    // ---------- 评价 ----------

    // itemType "2" 录播课 / "3" 资料 -> evaluateList
    public void requestEvaluateList(String itemType, long itemId, long targetUserId, int page, RequestCallback callback) {
        RemoteApi.requestEvaluateList(itemType, itemId, targetUserId, page,
                reply(callback, r -> evaluates = list(r, "evaluateList", EvaluateBean.class)));
    }

    public void requestEvaluates(String itemType, long itemId, long targetUserId, int page, RequestCallback callback) {
        requestEvaluateList(itemType, itemId, targetUserId, page, callback);
    }

    public List<EvaluateBean> getEvaluateList() {
        return evaluates;
    }

    public List<EvaluateBean> getEvaluates() {
        return evaluates;
    }

    // 评价标签 -> commentTagList
    public void reqCommentTags(String itemType, RequestCallback callback) {
        RemoteApi.reqCommentTags(itemType, reply(callback, r -> commentTags = list(r, "commentTagList", CommentTag.Tags.class)));
    }

    public List<CommentTag.Tags> getCommentTags() {
        return commentTags;
    }

    public void reqComment(String itemType, long itemId, BigDecimal score, String tags, String content, long targetUserId,
                           long userId, RequestCallback callback) {
        RemoteApi.reqComment(itemType, itemId, score, tags, content, targetUserId, userId, reply(callback, r -> { }));
    }
}
