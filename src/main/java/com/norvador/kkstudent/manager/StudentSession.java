/*
 * Keeps the signed-in student's session as a process-wide singleton. It sends login, profile,
 * verification and avatar requests through ApiClient and, when a reply passes checkResponse, keeps
 * the parsed Student in memory and copies key fields into PrefsUtils. Getters such as getUserName,
 * getPhone and getHeadPic read those preferences instead of the in-memory Student, so they still
 * answer after the singleton is rebuilt. getAuthFlag and isBindingWechat prefer the in-memory
 * Student and fall back to preferences. loginWithPhone and refreshStudent both end in
 * parseStudent, which keeps memory and preferences in step, and logout clears both.
 */
package com.norvador.kkstudent.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvabex.rongyunui.audio.AppSession;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.Student;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.utils.CustomerServiceHelper;
import com.peldenix.lib.cache.ApiCallback;
import com.peldenix.lib.cache.ApiClient;
import com.peldenix.lib.cache.ProgressCallback;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.cache.UploadCallback;
import com.peldenix.lib.model.NameInfo;
import com.peldenix.lib.utils.PrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StudentSession extends BaseManager {

    /**
     * Single shared instance; getInstance replaces it whenever the caller's application context
     * differs from the one it holds, and clearInstance nulls it.
     */
    private static StudentSession instance;
    /**
     * Last student parsed from a phone login or refresh reply; null before either succeeds and
     * after logout, when readers fall back to preferences.
     */
    private Student student = null;
    /**
     * Verification details from loadAuthInfo under the keys flag, reason, name, cardId, url and
     * url1; null until that call first succeeds.
     */
    private Map<String, String> authInfo;
    private Context context;
    /**
     * Cached on the first getDefaultAvatar call, so the randomly picked icon stays the same for
     * the life of this instance.
     */
    private Drawable defaultAvatar;
    private ApiClient apiClient;

    /**
     * Private so that instances come only from getInstance, which always passes the application
     * context.
     */
    private StudentSession(Context context) {
        super(context);
        apiClient = ApiClient.getInstance(context);
        this.context = context;
    }

    public static StudentSession getInstance(Context context) {
        // The first test runs without the lock to keep the common path cheap. Comparing against
        // getApplicationContext keeps an Activity context from being stored and forces a fresh
        // instance when the Application context changes.
        if (instance == null || instance.context != context.getApplicationContext()) { // 换了 Application 时重建
            synchronized (StudentSession.class) {
                // Tested again under the class lock so that two threads racing past the first test
                // build only one instance.
                if (instance == null || instance.context != context.getApplicationContext()) {
                    instance = new StudentSession(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized void clearInstance() {
        // Drops the shared reference; the next getInstance builds a new session whose student and
        // authInfo start empty while preference-backed values remain.
        instance = null;
    }

    /**
     * Login state depends only on a non-empty stored token, which loginWithPhone writes and logout
     * blanks; the in-memory student is not consulted.
     */
    public boolean isLoggedIn() {
        String token = PrefsUtils.getString(context, "token", "");
        return token != null && !token.equals("");
    }

    /**
     * Password login: a reply that passes checkResponse is reported as success without parsing the
     * body, so neither student nor the stored token changes here.
     */
    public void login(String account, String pwd, final RequestCallback callback) {
        apiClient.submitWithPassword(account, pwd, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    handleSuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }
        });
    }

    public void loginWithPhone(final Context context, final String phone, String msg, final RequestCallback callback) {
        apiClient.loginWithPhone(context, phone, msg, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    // Token, entered phone and cookie are saved first; parseStudent then
                    // overwrites "phone" with the mobilePhone from the reply's student object.
                    JSONObject obj = (JSONObject) JSON.parse(response);
                    String token = obj.getString("token");
                    String studentCookie = obj.getString("studentCookie");
                    PrefsUtils.putString(context, "token", token);
                    PrefsUtils.putString(context, "phone", phone);
                    PrefsUtils.putString(context, "studentCookie", studentCookie);
                    parseStudent(obj);
                    // Runs after parseStudent has written the student fields to preferences, and
                    // is passed no callback of its own.
                    CustomerServiceHelper.ensureConnected(context.getApplicationContext(), null);
                    handleSuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }
        });
    }

    /**
     * Builds a fresh Student from the reply's "student" object, replacing any earlier one, so the
     * reply must carry that object. fastjson's getIntValue and getLongValue turn missing numbers
     * into 0, while getString gives null for missing text.
     */
    private void parseStudent(JSONObject obj) {
        JSONObject resultData = obj.getJSONObject("student");
        student = new Student();
        student.setStudentId(resultData.getLongValue("studentId"));
        student.setStudentName(resultData.getString("studentName"));
        student.setAuthFlag(resultData.getString("authFlag"));
        student.setNickName(resultData.getString("nickName"));
        student.setMobilePhone(resultData.getString("mobilePhone"));
        student.setSex(resultData.getString("sex"));
        student.setAge(resultData.getIntValue("age"));
        student.setRecommendTotal(resultData.getIntValue("recommendTotal"));
        student.setBalance(resultData.getBigDecimal("balance"));
        student.seteMail(resultData.getString("eMail"));
        student.setQq(resultData.getString("qq"));
        student.setCreateTime(resultData.getString("createTime"));
        student.setStatus(resultData.getIntValue("status"));
        student.setHeadPic(resultData.getString("headPic"));
        student.setLastLoginTime(resultData.getString("lastLoginTime"));
        student.setUndergraduateSchoolId(resultData.getIntValue("undergraduateSchoolId"));
        student.setUndergraduateSchoolName(resultData.getString("undergraduateSchoolName"));
        student.setUndergraduateCollegeId(resultData.getIntValue("undergraduateCollegeId"));
        student.setUndergraduateCollegeName(resultData.getString("undergraduateCollegeName"));
        student.setUndergraduateMajorId(resultData.getIntValue("undergraduateMajorId"));
        student.setUndergraduateMajorName(resultData.getString("undergraduateMajorName"));
        student.setUndergraduateInDate(resultData.getString("undergraduateInDate"));
        student.setUndergraduateOutDate(resultData.getString("undergraduateOutDate"));
        student.setGraduateSchoolId(resultData.getIntValue("graduateSchoolId"));
        student.setGraduateSchoolName(resultData.getString("graduateSchoolName"));
        student.setGraduateCollegeId(resultData.getIntValue("graduateCollegeId"));
        student.setGraduateCollegeName(resultData.getString("graduateCollegeName"));
        student.setGraduateMajorId(resultData.getIntValue("graduateMajorId"));
        student.setGraduateMajorName(resultData.getString("graduateMajorName"));
        student.setGraduateArea(resultData.getString("graduateArea"));
        student.setPubmedYear(resultData.getString("pubmedYear"));
        student.setWechatNumber(resultData.getString("wechatNumber"));
        student.setShareUrl(resultData.getString("shareUrl"));
        student.setNewestVersion(resultData.getString("newestVersion"));
        // A missing thirdAuth array yields an empty list, never null, so later contains checks
        // have a list to work on.
        JSONArray jsonArray = resultData.getJSONArray("thirdAuth");
        List<String> list = new ArrayList<>();
        if (jsonArray != null) {
            int len = jsonArray.size();
            for (int i = 0; i < len; i++) {
                list.add(jsonArray.getString(i));
            }
        }
        student.setList(list);
        // Mirrors the fields the preference getters serve; the key "useHreadPic" must match the
        // one used by getHeadPic, uploadHeadPic and logout.
        PrefsUtils.putLong(context, "userId", resultData.getLongValue("studentId"));
        PrefsUtils.putString(context, "userName", resultData.getString("studentName"));
        PrefsUtils.putString(context, "useHreadPic", resultData.getString("headPic"));
        PrefsUtils.putString(context, "phone", resultData.getString("mobilePhone"));
        PrefsUtils.putString(context, "shareUrl", resultData.getString("shareUrl"));
        PrefsUtils.putString(context, "userVersion", student.getNewestVersion());
        PrefsUtils.putString(context, "authFlag", resultData.getString("authFlag"));
        // Stores the WeChat binding by the same rule isBindingWechat applies in memory, an entry
        // "all" or "weixin" in thirdAuth: ["qq","weixin"] stores true and ["qq"] stores false.
        if (student.getList() != null && (student.getList().contains("all") || student.getList().contains("weixin"))) {
            PrefsUtils.putBoolean(context, "bindingWechat", true);
        } else {
            PrefsUtils.putBoolean(context, "bindingWechat", false);
        }
    }

    /**
     * Changes the name locally only after the server accepts it: in memory when a student is
     * loaded, and in preferences in every case. It then passes the name and head picture to
     * AppSession.
     */
    public void updateName(final NameInfo nameInfo, final RequestCallback callback) {
        apiClient.updateName(nameInfo, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    if (student != null) {
                        student.setStudentName(nameInfo.name);
                    }
                    PrefsUtils.putString(context, "userName", nameInfo.name);
                    // getUserName reads the preference written just above, so AppSession receives
                    // the new name even when no student is in memory.
                    AppSession.updateUserInfo(getUserName(), getHeadPic());
                    handleSuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }
        });
    }

    /**
     * Re-fetches the student and repeats loginWithPhone's success steps, except saving the token
     * and entered phone; the stored token is left as it was.
     */
    public void refreshStudent(final RequestCallback callback) {
        apiClient.getStudent(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    JSONObject obj = (JSONObject) JSON.parse(response);
                    String studentCookie = obj.getString("studentCookie");
                    PrefsUtils.putString(context, "studentCookie", studentCookie);
                    parseStudent(obj);
                    CustomerServiceHelper.ensureConnected(context.getApplicationContext(), null);
                    handleSuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }
        });
    }

    public void loadAuthInfo(final RequestCallback callback) {
        apiClient.getAuthInfo(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    JSONObject obj = (JSONObject) JSON.parse(response);
                    // A new map on each success, so values from an earlier call never linger; keys
                    // absent from the reply map to null.
                    authInfo = new HashMap<>();
                    authInfo.put("flag", obj.getString("flag"));
                    authInfo.put("reason", obj.getString("reason"));
                    authInfo.put("name", obj.getString("name"));
                    authInfo.put("cardId", obj.getString("cardId"));
                    authInfo.put("url", obj.getString("url"));
                    authInfo.put("url1", obj.getString("url1"));
                    handleSuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }
        });
    }

    public void uploadVerification(File cardFrontFile, File cardBackFile,
                                   String name, String cardId, final UploadCallback callback) {
        apiClient.uploadVerification(cardFrontFile, cardBackFile, name, cardId, "5", 0L, null, new ProgressCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    handleSuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }

            @Override
            public void onProgress(long progress, long total, boolean done) {
                // Upload progress goes through handleProgress to the same UploadCallback that
                // later receives success or failure.
                handleProgress(progress, total, done, callback);
            }
        });
    }

    // 用户头像上传
    public void uploadHeadPic(File headPic, final UploadCallback callback) {
        // On success the returned url becomes the head picture in memory, in preferences and in
        // AppSession, alongside the stored user name.
        apiClient.uploadHeadPic(headPic, "3", 0L, null, new ProgressCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    JSONObject obj = (JSONObject) JSON.parse(response);
                    String url = obj.getString("url");
                    // getInstance with this instance's own application context normally returns
                    // this same instance, so this rereads the current student; when it is null,
                    // only preferences and AppSession get the new url.
                    student = StudentSession.getInstance(context).getStudent();
                    if (student != null) {
                        student.setHeadPic(url);
                    }
                    PrefsUtils.putString(KKStudentApp.getAppContext(), "useHreadPic", url);
                    AppSession.updateUserInfo(getUserName(), url);
                    handleSuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }

            @Override
            public void onProgress(long progress, long total, boolean done) {
                handleProgress(progress, total, done, callback);
            }
        });
    }

    /**
     * 随机获取一个默认头像
     */
    public Drawable getDefaultAvatar() {
        // Chosen once per instance: nextInt(4) yields 0 to 3 and each value maps to one icon, so
        // the branch chain always assigns a drawable.
        if (defaultAvatar == null) {
            Random random = new Random();
            int num = random.nextInt(4);
            if (num == 0) { // 橘子
                defaultAvatar = context.getResources().getDrawable(R.drawable.icon_orange);
            } else if (num == 1) { // 苹果
                defaultAvatar = context.getResources().getDrawable(R.drawable.icon_apple);
            } else if (num == 2) { // 梨子
                defaultAvatar = context.getResources().getDrawable(R.drawable.icon_pear);
            } else if (num == 3) { // 菠萝
                defaultAvatar = context.getResources().getDrawable(R.drawable.icon_pineapple);
            }
        }
        return defaultAvatar;
    }

    /**
     * Only reports success or failure; this class stores nothing from the reply body.
     */
    public void fetchProfile(final RequestCallback callback) {
        apiClient.getProfile(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (checkResponse(response, callback)) {
                    handleSuccess(callback);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                handleFailure(code, message, callback);
            }
        });
    }

    public Student getStudent() {
        return student;
    }

    /**
     * 获取userId
     */
    public long getUserId(){
        // Gives 0 only when the key was never written; after logout it reads -1.
        return PrefsUtils.getLong(KKStudentApp.getAppContext(), "userId", 0L);
    }

    /**
     * 公共获取用户姓名
     */
    public String getUserName(){
        return PrefsUtils.getString(KKStudentApp.getAppContext(),"userName","");
    }

    /**
     * 公共获取电话号码
     */
    public String getPhone(){
        return PrefsUtils.getString(KKStudentApp.getAppContext(),"phone","");
    }

    /**
     * 公共获取用户头像
     */
    public String getHeadPic(){
        return PrefsUtils.getString(KKStudentApp.getAppContext(),"useHreadPic","");
    }

    /**
     * 公共获取User最新版本信息
     */
    public String getUserVersion(){
        return PrefsUtils.getString(KKStudentApp.getAppContext(),"userVersion","");
    }

    /**
     * 公共获取用户分享APP的URL
     */
    public String getShareUrl() {
        return PrefsUtils.getString(KKStudentApp.getAppContext(), "shareUrl", "");
    }

    /**
     * 公共获取用户的cookie
     */
    public String getStudentCookie() {
        // Written by loginWithPhone and refreshStudent from their replies.
        return PrefsUtils.getString(KKStudentApp.getAppContext(), "studentCookie", "");
    }

    /**
     * 获取认证信息
     */
    public Map<String, String> getAuthInfo() {
        // Returns the live map, or null before loadAuthInfo has succeeded.
        return authInfo;
    }

    /**
     * 获取用户当前认证状态
     */
    public String getAuthFlag() {
        // Prefers the loaded student; with none loaded it falls back to the value parseStudent
        // saved, which is "" before any login and after logout.
        String flag = "";
        if (student != null) {
            flag = student.getAuthFlag();
        } else {
            flag = PrefsUtils.getString(context, "authFlag", "");
        }
        return flag;
    }

    /**
     * 是否绑定了微信
     */
    public boolean isBindingWechat() {
        // Same "all" or "weixin" rule parseStudent uses when saving, so both branches agree as
        // long as memory and preferences come from the same reply.
        boolean isBinding = false;
        if (student != null) {
            List<String> list = student.getList();
            if (list != null && (list.contains("all") || list.contains("weixin"))) {
                isBinding = true;
            } else {
                isBinding = false;
            }
        } else {
            isBinding = PrefsUtils.getBoolean(context, "bindingWechat", false);
        }
        return isBinding;
    }

    /**
     * Clears the in-memory student and resets the stored session keys, so isLoggedIn turns false
     * and getAuthFlag and isBindingWechat answer from the blanked preferences.
     */
    public void logout() {
        student = null;
        PrefsUtils.putString(KKStudentApp.getAppContext(), "token", "");
        // -1 rather than getUserId's default 0, so a logged-out user can be told apart from one
        // who never logged in.
        PrefsUtils.putLong(KKStudentApp.getAppContext(), "userId", -1L);
        PrefsUtils.putString(KKStudentApp.getAppContext(), "userName","");
        PrefsUtils.putString(KKStudentApp.getAppContext(), "phone","");
        PrefsUtils.putString(KKStudentApp.getAppContext(), "userVersion","");
        PrefsUtils.putString(KKStudentApp.getAppContext(), "useHreadPic", "");
        PrefsUtils.putString(context, "shareUrl", "");
        PrefsUtils.putString(context, "rongYunToken", "");
        PrefsUtils.putString(context, "authFlag", "");
        PrefsUtils.putBoolean(context, "bindingWechat", false);
    }
}
