package com.norvador.kkstudent.manager;

import com.norvador.kkstudent.modules.KKStudentApp;
import com.peldenix.lib.net.cache.ApiClient;
import com.peldenix.lib.net.callback.FileCallback;
import com.peldenix.lib.net.callback.ResponseCallback;
import com.peldenix.lib.net.request.CourseDetailRequest;
import com.peldenix.lib.net.request.CourseQuery;
import com.peldenix.lib.net.request.CreateDataOrderRequest;
import com.peldenix.lib.net.request.CreateOrderRequest;
import com.peldenix.lib.net.request.DataDetailRequest;
import com.peldenix.lib.net.request.OrderCancelRequest;
import com.peldenix.lib.net.request.OrderDetailRequest;
import com.peldenix.lib.net.request.OrderListRequest;
import com.peldenix.lib.net.request.PayParams;
import com.peldenix.lib.net.request.PreviewPdfRequest;
import com.peldenix.lib.net.request.ShareInfoRequest;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;

import static com.peldenix.lib.net.cache.ApiClient.fields;
import static com.peldenix.lib.net.cache.ApiClient.params;

/**
 * 后台接口（静态调用）：POST AppConfig.baseUrl + "api/" + 接口名，表单参数，回调在主线程
 */
public class RemoteApi {

    /** 通用调用：接口名与表单参数 */
    public static void post(String name, Map<String, String> params, ResponseCallback<String> callback) {
        ApiClient.getInstance(KKStudentApp.getAppContext()).post(name, params, callback);
    }

    // ---------- 应用信息、更新、分享 ----------

    /** 检查更新（版本名） */
    public static void checkUpdate(String type, ResponseCallback<String> callback) {
        post("checkUpdate", params("type", type), callback);
    }

    /** 下载文件到目录 */
    public static void downloadFile(String url, String dir, FileCallback.Listener<File> listener) {
        ApiClient.getInstance(KKStudentApp.getAppContext()).download(url, dir, listener);
    }

    /** 退出登录（服务端） */
    public static void getAppSettings(ResponseCallback<String> callback) {
        post("getAppSettings", params(), callback);
    }

    /** 客服电话 */
    public static void getCustomerTelephone(ResponseCallback<String> callback) {
        post("getCustomerTelephone", params(), callback);
    }

    /** 分享信息 */
    public static void getShareInfo(ShareInfoRequest request, ResponseCallback<String> callback) {
        post("getShareInfo", fields(request), callback);
    }

    /** 分享结果上报 */
    public static void reportShareResult(int optionId, int channel, ResponseCallback<String> callback) {
        post("reportShareResult", params("optionId", optionId, "channel", channel), callback);
    }

    /** 扫码登录网页版（二维码内容） */
    public static void getShareConfig(String qrText, ResponseCallback<String> callback) {
        post("getShareConfig", params("qrText", qrText), callback);
    }

    /** 绑定微信（refreshToken, accessToken, openId, 绑定类型, 客户端类型）；接口名 bindWechat */
    public static void submitFeedback(String refreshToken, String accessToken, String openId, String authType,
                                      String clientType, ResponseCallback<String> callback) {
        post("bindWechat", params("refreshToken", refreshToken, "accessToken", accessToken, "openId", openId,
                "authType", authType, "clientType", clientType), callback);
    }

    /** 意见反馈（内容, 联系方式） */
    public static void submitFeedback(String content, String contact, ResponseCallback<String> callback) {
        post("submitFeedback", params("content", content, "contact", contact), callback);
    }

    /** 已绑定的第三方账号资料（"1" 微信） */
    public static void getUserProfile(String authType, ResponseCallback<String> callback) {
        post("getUserProfile", params("authType", authType), callback);
    }

    /** 提交实名认证（身份证号, 证件照地址） */
    public static void submitVerification(String idNum, String idImageUrl, ResponseCallback<String> callback) {
        post("submitVerification", params("cardId", idNum, "url", idImageUrl), callback);
    }

    // ---------- 消息页：我的学长、可续费课程 ----------

    /** 我的学长 */
    public static void requestTeachers(ResponseCallback<String> callback) {
        post("requestTeachers", params(), callback);
    }

    /** 可续费课程（按老师）；接口名 requestRenewCourses */
    public static void requestCourses(CourseQuery query, ResponseCallback<String> callback) {
        post("requestRenewCourses", fields(query), callback);
    }

    // ---------- 学习中心、课程页 ----------

    /** 已购 1V1 直播课 */
    public static void loadCourses(int page, int pageSize, ResponseCallback<String> callback) {
        post("loadCourses", params("page", page, "pageSize", pageSize), callback);
    }

    /** 名师课程（录播课）列表 */
    public static void requestCourseList(int page, int pageSize, ResponseCallback<String> callback) {
        post("requestCourseList", params("page", page, "pageSize", pageSize), callback);
    }

    /** 已购录播课 */
    public static void loadLbCourses(int page, int pageSize, ResponseCallback<String> callback) {
        post("loadLbCourses", params("page", page, "pageSize", pageSize), callback);
    }

    /** 已购资料 */
    public static void loadMaterialOrders(long studentId, int page, int pageSize, ResponseCallback<String> callback) {
        post("loadMaterialOrders", params("studentId", studentId, "page", page, "pageSize", pageSize), callback);
    }

    /** 搜索免费资料 */
    public static void searchFileBank(int page, int pageSize, String keyword, String schoolId, long majorId,
                                      long subjectId, long typeId, ResponseCallback<String> callback) {
        post("searchFileBank", params("page", page, "pageSize", pageSize, "keyword", keyword, "schoolId", schoolId,
                "majorId", majorId, "subjectId", subjectId, "typeId", typeId), callback);
    }

    /** 已购直播课学习详情 */
    public static void loadStudyDetails(long courseMainId, ResponseCallback<String> callback) {
        post("loadStudyDetails", params("courseMainId", courseMainId), callback);
    }

    /** 一节课的回放 */
    public static void loadPlayBacks(long detailId, ResponseCallback<String> callback) {
        post("loadPlayBacks", params("detailId", detailId), callback);
    }

    /** 进入直播间（enterRoom 同此）：返回 enterCode 等，顶层与 data 下各一份 */
    public static void enterLive(long teacherId, long courseId, String headPic, ResponseCallback<String> callback) {
        post("enterLive", params("teacherId", teacherId, "courseId", courseId, "headPic", headPic), callback);
    }

    /** 直播课详情 */
    public static void loadCourseDetail(CourseDetailRequest request, ResponseCallback<String> callback) {
        post("loadCourseDetail", fields(request), callback);
    }

    /** 录播课详情 */
    public static void loadRecordedDetails(CourseDetailRequest request, ResponseCallback<String> callback) {
        post("loadRecordedDetails", fields(request), callback);
    }

    /** 录播课目录（type "1" 已购学习 / "2" 详情页） */
    public static void requestCoursePlan(long courseId, String orderNo, String type, ResponseCallback<String> callback) {
        post("requestCoursePlan", params("courseId", courseId, "orderNo", orderNo, "type", type), callback);
    }

    /** 播放进度上报 */
    public static void reportPlay(long courseId, String orderNo, String sourceType, long chapterId, long detailId,
                                  long videoId, int seconds, String playEnd, ResponseCallback<String> callback) {
        post("reportPlay", params("courseId", courseId, "orderNo", orderNo, "sourceType", sourceType,
                "chapterId", chapterId, "detailId", detailId, "videoId", videoId, "seconds", seconds,
                "playEnd", playEnd), callback);
    }

    /** 资料详情（requestDetail / loadMajorInfo 同此） */
    public static void loadDataDetail(DataDetailRequest request, ResponseCallback<String> callback) {
        post("loadDataDetail", fields(request), callback);
    }

    /** 资料预览（requestPreviewPdf 同此） */
    public static void loadPreviewPdf(PreviewPdfRequest request, ResponseCallback<String> callback) {
        post("loadPreviewPdf", fields(request), callback);
    }

    /** 评价列表（itemType "1" 学长课 / "2" 名师课程 / "3" 学长资料；requestEvaluates 同此） */
    public static void requestEvaluateList(String itemType, long itemId, long targetUserId, int page,
                                           ResponseCallback<String> callback) {
        post("requestEvaluateList", params("itemType", itemType, "itemId", itemId, "targetUserId", targetUserId,
                "page", page, "pageSize", 20), callback);
    }

    /** 评价标签 */
    public static void reqCommentTags(String itemType, ResponseCallback<String> callback) {
        post("reqCommentTags", params("itemType", itemType), callback);
    }

    /** 提交评价 */
    public static void reqComment(String itemType, long itemId, BigDecimal score, String tags, String content,
                                  long targetUserId, long userId, ResponseCallback<String> callback) {
        post("reqComment", params("itemType", itemType, "itemId", itemId, "score", score, "tags", tags,
                "content", content, "targetUserId", targetUserId, "userId", userId), callback);
    }

    // ---------- 订单与支付 ----------

    public static void getCourseOrderList(OrderListRequest request, ResponseCallback<String> callback) {
        post("getCourseOrderList", fields(request), callback);
    }

    public static void getDataOrderList(OrderListRequest request, ResponseCallback<String> callback) {
        post("getDataOrderList", fields(request), callback);
    }

    public static void createCourseOrder(CreateOrderRequest request, ResponseCallback<String> callback) {
        post("createCourseOrder", fields(request), callback);
    }

    public static void createDataOrder(CreateDataOrderRequest request, ResponseCallback<String> callback) {
        post("createDataOrder", fields(request), callback);
    }

    public static void payCourseOrder(PayParams request, ResponseCallback<String> callback) {
        post("payCourseOrder", fields(request), callback);
    }

    public static void payDataOrder(PayParams request, ResponseCallback<String> callback) {
        post("payDataOrder", fields(request), callback);
    }

    public static void getCourseOrderDetail(OrderDetailRequest request, ResponseCallback<String> callback) {
        post("getCourseOrderDetail", fields(request), callback);
    }

    public static void getDataOrderDetail(OrderDetailRequest request, ResponseCallback<String> callback) {
        post("getDataOrderDetail", fields(request), callback);
    }

    public static void cancelCourseOrder(OrderCancelRequest request, ResponseCallback<String> callback) {
        post("cancelCourseOrder", fields(request), callback);
    }

    public static void cancelDataOrder(OrderCancelRequest request, ResponseCallback<String> callback) {
        post("cancelDataOrder", fields(request), callback);
    }

    // ---------- 聊天 ----------

    /** 融云 token */
    public static void getRongYunToken(String userName, String headPic, ResponseCallback<String> callback) {
        post("getRongYunToken", params("userName", userName, "headPic", headPic), callback);
    }

    /** 按融云 id 查聊天对象（逗号分隔） */
    public static void getChatFriends(String ids, ResponseCallback<String> callback) {
        post("getChatFriends", params("ids", ids), callback);
    }

    /** 短信提醒聊天对象有新消息 */
    public static void updateChatUserInfo(String targetRongId, ResponseCallback<String> callback) {
        post("updateChatUserInfo", params("targetId", targetRongId), callback);
    }
}
