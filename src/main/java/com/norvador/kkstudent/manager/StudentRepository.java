/*
 * Keeps one shared cache of student-side data fetched from the server and exposes it through plain
 * getters. Each load method passes its parameters to remoteApi with an anonymous ResultCallback.
 * On success the callback runs checkResult, parses the JSON text with fastjson, stores the parsed
 * models in fields and then calls notifySuccess; on failure it hands the code and message to
 * notifyFailure. Callers should start a load, wait for the RequestCallback to report success, and
 * only then read the matching getter, which otherwise returns null or an older result. Several
 * loads write the same field, such as recommend, teacherInfo and comments, and configuration is
 * also saved through PrefsUtil so loadConfig can rebuild it when the request fails.
 */
package com.norvador.kkstudent.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.model.Areas;
import com.norvador.kkstudent.model.Colleges;
import com.norvador.kkstudent.model.CourseDetailForStu;
import com.norvador.kkstudent.model.CourseZb;
import com.norvador.kkstudent.model.FileType;
import com.norvador.kkstudent.model.LBCourse;
import com.norvador.kkstudent.model.Majors;
import com.norvador.kkstudent.model.Schools;
import com.norvador.kkstudent.model.SearchHot;
import com.norvador.kkstudent.model.StudentHomeService;
import com.norvador.kkstudent.model.Subject;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.model.TeacherhomeBan;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.network.callback.ResultCallback;
import com.peldenix.lib.util.LogUtils;
import com.peldenix.lib.util.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses context, remoteApi, checkResult, notifySuccess and notifyFailure from BaseManager. Every
 * data field below stays null until its load method succeeds, except configMap and lbCourses,
 * which start as empty maps.
 */
public class StudentRepository extends BaseManager {

    /**
     * The single shared instance; getInstance replaces it when given a different application
     * context, and clearInstance sets it back to null.
     */
    private static StudentRepository instance;

    // 区域数据
    private ArrayList<Areas> provinces;
    /**
     * Subset of provinces whose flag is exactly "1". The same loop in loadProvinces fills both
     * lists, so each element here is the same Areas object that also appears in provinces.
     */
    private ArrayList<Areas> flaggedProvinces;

    // 学校数据
    private ArrayList<Schools> schools;

    // 学院数据
    private ArrayList<Colleges> colleges;

    // 搜索热词
    private List<String> searchHotNames;

    // 教师数据
    private List<Teacher> teachers;
    /**
     * loadTeachers, loadTeachersPaged and loadCourses all write this field, so getRecommend
     * returns the isRecommend value of whichever of those responses was handled last.
     */
    private String recommend;  // 是否推荐

    // 课程数据
    private List<CourseZb> courses;

    // 教师详情
    private Teacher teacherInfo;

    // 文件库
    private List<Teacher.FileBank> fileBanks;
    /**
     * Result of loadFileBanks, kept apart from fileBanks, which loadTeacherFileBanks fills for a
     * single teacher id.
     */
    private List<Teacher.FileBank> filteredFileBanks;
    /**
     * isRecommend value of the last loadFileBanks response; no other load writes it, unlike
     * recommend.
     */
    private String filebankRecommend;

    // 教师与文件库数组
    private List<Teacher> teacherArray;
    /**
     * This field and teacherArray are set together by loadTeachersAndFileBanks from one response,
     * before notifySuccess, so the callback sees a matching pair.
     */
    private List<Teacher.FileBank> fileBankArray;

    // 首页Banner
    private List<TeacherhomeBan> banners;
    // 首页Service
    private Map<String, StudentHomeService> services;

    // 配置信息
    private Map<String, String> configMap = new HashMap<>();

    // 科目数据
    private List<Subject> subjects;

    // LB课程
    private Map<Long, List<LBCourse>> lbCourses = new HashMap<>(); // 按科目 id

    // 学校列表
    private List<Schools> schoolList;

    // 学校专业
    private List<Majors> majors;

    // 年级科目
    private List<Subject> gradeSubjects;

    // 文件类型
    private List<FileType> fileTypes;

    // 教师数据
    private int teacherNum; // 教师数量
    /**
     * Set only by loadTeacherDetail; null when that response carried no courseModel object.
     */
    private Teacher.CourseModel courseModel; // 课程模型
    private Teacher.FileBank fileBank; // 文件库
    /**
     * Shared by loadTeacherDetail and loadTeacherComments; getComments, getTeacherComments and
     * getStudioInfoList all return this same list.
     */
    private List<Teacher.Comment> comments; // 评论列表
    /**
     * This field and teacher come only from loadTeacherCourseModels; they are separate from
     * teacherInfo, which loadTeacherInfo and loadTeacherDetail set.
     */
    private List<Teacher.CourseModel> courseModels; // 课程模型列表
    private Teacher teacher; // 教师详情

    // 课程详情
    private CourseDetailForStu courseDetail;

    /**
     * Private, so instances are built only by getInstance, which always passes the application
     * context.
     */
    private StudentRepository(Context context) {
        super(context);
    }

    /**
     * Uses double-checked locking. The first test skips the lock on the common path, and the
     * second test, inside the synchronized block, stops two threads that both passed the first
     * test from each building an instance. A new instance is also built when the stored context is
     * not the same object as context.getApplicationContext(). All data cached by the old instance
     * is then lost.
     */
    public static StudentRepository getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) { // 换了 Application 时重建
            synchronized (StudentRepository.class) {
                if (instance == null || instance.context != context.getApplicationContext()) {
                    // Stores the application context rather than the context passed in, so a later
                    // call from any component of the same application passes the identity check
                    // above and reuses this instance.
                    instance = new StudentRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Drops the static reference so the next getInstance call builds a fresh, empty repository. It
     * locks on the current instance, which is a different lock from the class lock getInstance
     * uses.
     */
    @Override
    public synchronized void clearInstance() {
        instance = null;
    }

    // 获取微信号
    public String getWechatNumber() {
        // Reads the value loadConfig saved from otoWechatName and returns an empty string if no
        // config has ever loaded successfully. It reads through KKStudentApp's context, not the
        // context field.
        return PrefsUtil.getString(KKStudentApp.getAppContext(), "wechatNumber", "");
    }

    // 加载省市列表
    public void loadProvinces(String flag, final RequestCallback callback) {
        // Both lists are replaced before the request. While it is pending, or after it fails,
        // getProvinces and getFlaggedProvinces return empty lists instead of an earlier result.
        provinces = new ArrayList<>();
        flaggedProvinces = new ArrayList<>();
        remoteApi.requestProvinces(flag, new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                // Parsing and notifySuccess run only when checkResult accepts the response.
                if (checkResult(result, callback)) {
                    // Recreated again so the parsed entries go into new lists, never into the
                    // empty lists a caller may have fetched while the request was pending.
                    provinces = new ArrayList<>();
                    flaggedProvinces = new ArrayList<>();
                    // Expects the response to be a JSON object holding a provinces array; the loop
                    // reads its size without a null check.
                    JSONArray provinceList = ((JSONObject) JSON.parse(result))
                            .getJSONArray("provinces");
                    for (int i = 0; i < provinceList.size(); i++) {
                        JSONObject province = provinceList.getJSONObject(i);
                        Areas areas = new Areas();
                        areas.setName(province.getString("name"));
                        // getIntValue yields 0 when id is absent.
                        areas.setId(province.getIntValue("id"));
                        areas.setFlag(province.getString("flag"));
                        // Only a flag equal to "1" adds the province to the flagged list; null,
                        // empty or any other value leaves it only in provinces. For example, three
                        // provinces with flags "1", "0" and null give a provinces list of size 3
                        // and a flaggedProvinces list of size 1.
                        if (areas.getFlag() != null  && !TextUtils.isEmpty(areas.getFlag())) {
                            if (areas.getFlag().equals("1")) {
                                flaggedProvinces.add(areas);
                            }
                        }
                        provinces.add(areas);
                    }
                    // Called after both lists are complete, so the callback can read the getters
                    // straight away.
                    notifySuccess(callback);
                }
            }

            // On failure both lists keep the empty state set at the start of the call.
            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载学校列表
    public void loadSchools(String flag, int provinceId, String schoolName,
                            int pageNum, int pageSize, final RequestCallback callback) {
        // Emptied before the request, so getSchools shows an empty list until this response is
        // handled, and the list stays empty if the request fails.
        schools = new ArrayList<>();
        remoteApi.requestSchools(flag, provinceId, schoolName, pageNum,
                pageSize, new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    // The qualified name is needed because the local variable below, also named
                    // schools, hides the field inside the loop.
                    StudentRepository.this.schools = new ArrayList<>();
                    JSONArray schoolList = ((JSONObject) JSON.parse(result))
                            .getJSONArray("schools");
                    for (int i = 0; i < schoolList.size(); i++) {
                        JSONObject school = schoolList.getJSONObject(i);
                        Schools schools = new Schools();
                        schools.setName(school.getString("name"));
                        // School ids are read as strings, while provinceId is an int that reads 0
                        // when missing.
                        schools.setId(school.getString("id"));
                        schools.setProvinceId(school.getIntValue("provinceId"));
                        schools.setProvinceName(school.getString("provinceName"));
                        StudentRepository.this.schools.add(schools);
                    }
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载学院列表
    public void loadColleges(int schoolId, String name, final RequestCallback callback) {
        // Created once per call and filled in place when the response arrives. It is not recreated
        // on success, so a list a caller already holds from getColleges grows to contain the
        // parsed entries.
        colleges = new ArrayList<>();
        // The third argument is the fixed string "30", not a caller value.
        remoteApi.requestColleges(schoolId, name,"30", new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONArray collegeList = ((JSONObject) JSON.parse(result))
                            .getJSONArray("collegeList");
                    for (int i = 0; i < collegeList.size(); i++) {
                        JSONObject college = collegeList.getJSONObject(i);
                        Colleges col = new Colleges();
                        col.setName(college.getString("collegeName"));
                        col.setId(college.getString("collegeId"));

                        List<Majors> majorsList = new ArrayList<>();
                        // Each college is expected to carry a majorList array. The major id key is
                        // spelled majorid in lower case, unlike collegeId.
                        JSONArray majors = college.getJSONArray("majorList");
                        for (int j = 0; j < majors.size(); j++) {
                            JSONObject major = majors.getJSONObject(j);
                            Majors majorsItem = new Majors();
                            majorsItem.setId(major.getIntValue("majorid"));
                            majorsItem.setName(major.getString("majorName"));
                            majorsList.add(majorsItem);
                        }
                        // Relies on getMajorsList returning a list that accepts addAll; the majors
                        // are appended to it rather than set.
                        col.getMajorsList().addAll(majorsList);
                        StudentRepository.this.colleges.add(col);
                    }
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    /**
     * Sends the same request as loadSearchHot; both fill searchHotNames.
     */
    public void loadSearchHotNames(final RequestCallback callback) {
        loadSearchHot(callback);
    }

    // 加载热门搜索
    public void loadSearchHot(final RequestCallback callback) {
        remoteApi.requestSearchHot(new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    // Maps the whole response object onto SearchHot and keeps only its searchName
                    // list.
                    SearchHot searchHot = ((JSONObject) JSON.parse(result))
                            .toJavaObject(SearchHot.class);
                    searchHotNames = searchHot.getSearchName();
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载教师列表
    public void loadTeachers(String flag, String value, int pageNum, int pageSize,
                             int subjectId, final RequestCallback callback) {
        // Replaces teachers and recommend. It leaves teacherNum alone; only loadTeachersPaged sets
        // that field.
        remoteApi.requestTeachers(flag, value, pageNum, pageSize, subjectId,
                new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONObject jsonObject = (JSONObject) JSON.parse(result);
                    recommend = jsonObject.getString("isRecommend");
                    JSONArray teacherList = jsonObject
                            .getJSONArray("teacherList");
                    // toJavaList builds a new list each time, so each result replaces the earlier
                    // one. Loading page 2 after page 1 leaves only page 2's teachers in the field.
                    teachers = teacherList.toJavaList(Teacher.class);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    /**
     * Works like loadTeachers, but takes the file-type, sort and paging parameters and also
     * records the total teacher count.
     */
    public void loadTeachersPaged(String flag, int filetypeid, String desc, int orderField,
                                   int pageNum, int pageSize, final RequestCallback callback) {
        remoteApi.requestTeachersPaged(flag, filetypeid, desc, orderField,
                pageNum, pageSize, new ResultCallback<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        if (checkResult(result, callback)) {
                            JSONObject jsonObject = (JSONObject) JSON.parse(result);
                            recommend = jsonObject.getString("isRecommend");
                            // getIntValue yields 0 when teacherNum is absent, so getTeacherNum
                            // reads 0 both before any paged load and after a response that lacks
                            // the count.
                            teacherNum = jsonObject.getIntValue("teacherNum");
                            JSONArray teacherList = jsonObject
                                    .getJSONArray("teacherList");
                            teachers = teacherList.toJavaList(Teacher.class);
                            notifySuccess(callback);
                        }
                    }

                    @Override
                    public void onReqFailed(int erroCode, String erroMsg) {
                        notifyFailure(erroCode, erroMsg, callback);
                    }
                });
    }

    // 加载课程列表
    public void loadCourses(String flag, int filetypeid, String desc, int pageNum,
                            int pageSize, int orderField, final RequestCallback callback) {
        // Here orderField comes after pageNum and pageSize, but loadTeachersPaged takes it before
        // them, so check the argument order when switching between the two calls.
        remoteApi.requestCourses(flag, filetypeid, desc, pageNum,
                pageSize, orderField, new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONObject jsonObject = (JSONObject) JSON.parse(result);
                    // Overwrites the shared recommend field. After a course load, getRecommend
                    // returns the course list's value, no longer the last teacher list's.
                    recommend = jsonObject.getString("isRecommend");
                    JSONArray courseList = jsonObject
                            .getJSONArray("courseList");
                    courses = courseList.toJavaList(CourseZb.class);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }

        });
    }

    // 加载教师信息
    public void loadTeacherInfo(long teacherId, int pageNum, int pageSize,
                                final RequestCallback callback) {
        // Keeps only the nested teacherInfo object. pageNum and pageSize are sent with the
        // request, but nothing else in the response is stored.
        remoteApi.requestTeacherInfo(teacherId, pageNum, pageSize, new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONObject jsonObject = ((JSONObject) JSON.parse(result))
                            .getJSONObject("teacherInfo");
                    // Shared with loadTeacherDetail, so getTeacherInfo returns whichever of the
                    // two responses was handled last.
                    teacherInfo = jsonObject.toJavaObject(Teacher.class);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载文件库
    public void loadFileBanks(String sortField, String sortDesc, long teacherId,
                              long schoolId, long filetypeId, int pageNum, int pageSize,
                              final RequestCallback callback) {
        // The parsed list goes to filteredFileBanks, not fileBanks, and its isRecommend goes to
        // filebankRecommend rather than the shared recommend field.
        remoteApi.requestFileBanks(sortField,sortDesc, teacherId,
                schoolId, filetypeId, pageNum, pageSize,
                new ResultCallback<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        if (checkResult(result, callback)) {
                            JSONObject jsonObject = (JSONObject) JSON.parse(result);
                            filebankRecommend = jsonObject.getString("isRecommend");
                            JSONArray filebankList = jsonObject
                                    .getJSONArray("filebankList");
                            filteredFileBanks = filebankList.toJavaList(Teacher.FileBank.class);
                            notifySuccess(callback);
                        }
                    }

                    @Override
                    public void onReqFailed(int erroCode, String erroMsg) {
                        notifyFailure(erroCode, erroMsg, callback);
                    }
                });
    }

    // 加载教师与文件库
    public void loadTeachersAndFileBanks(long filetypeid, long subjectId,
                                         long provinceId, final RequestCallback callback) {
        // Takes both the teacher list and the file bank list from a single response.
        remoteApi.requestTeachersAndFileBanks(filetypeid, subjectId, provinceId,
                new ResultCallback<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        if (checkResult(result, callback)) {
                            JSONObject jsonObject = (JSONObject) JSON.parse(result);
                            JSONArray teacherList = jsonObject
                                    .getJSONArray("teacherArray");
                            teacherArray = teacherList.toJavaList(Teacher.class);

                            JSONArray filebankList = jsonObject
                                    .getJSONArray("filebankArray");
                            fileBankArray = filebankList.toJavaList(Teacher.FileBank.class);

                            notifySuccess(callback);
                        }
                    }

                    @Override
                    public void onReqFailed(int erroCode, String erroMsg) {
                        notifyFailure(erroCode, erroMsg, callback);
                    }
                });
    }

    // 加载配置
    public void loadConfig(final RequestCallback callback) {
        // On success the raw response is cached and then parsed into banners, services and
        // configMap. On failure the cached copy, if one exists, is parsed the same way and the
        // callback is still told success, so callers cannot tell live configuration from cached.
        // Only when nothing was ever cached does the failure reach the callback.
        remoteApi.requestConfig(new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {

                    LogUtils.log("Config","onReqSuccess: =" + result);

                    // Saves the raw text before parsing, so the cached copy is exactly the text
                    // the failure path will parse later.
                    PrefsUtil.putString(context,"config",result);

                    JSONObject studentConfig = (JSONObject) JSON.parse(result);
                    // ban
                    JSONArray studenthomeBans = studentConfig.getJSONArray("studenthomeBan");
                    // A missing studenthomeBan array gives an empty list instead of null.
                    if (studenthomeBans != null) {
                        banners = studenthomeBans.toJavaList(TeacherhomeBan.class);
                    } else {
                        banners = new ArrayList<>();
                    }

                    // service
                    JSONArray studenthomeServices = studentConfig.getJSONArray("studenthomeService");
                    // A new map on each load, keyed by title. Entries with the same title collapse
                    // to the last one; for example, two services titled "A" leave one entry
                    // holding the second item's urls. The loop condition also handles a missing
                    // array by leaving the map empty.
                    services = new HashMap<>();
                    for (int i = 0; studenthomeServices != null && i < studenthomeServices.size(); i++) {
                        JSONObject ser = studenthomeServices.getJSONObject(i);
                        StudentHomeService service = new StudentHomeService();
                        service.setFileUrl(ser.getString("fileUrl"));
                        service.setLinkUrl(ser.getString("linkUrl"));
                        service.setTitle(ser.getString("title"));
                        services.put(ser.getString("title"), service);
                    }

                    LogUtils.log("Config1111111111","onReqSuccess: =" + services);

                    // others
                    configMap.put("qrcodeUrl", studentConfig.getString("qrcodeUrl"));
                    // configMap is never cleared; each load overwrites every key. getString
                    // returns null for a key the response lacks, so that key's getter then returns
                    // null rather than an older value.
                    configMap.put("stuQrcodeUrl", studentConfig.getString("stuQrcodeUrl"));
                    configMap.put("classDesc", studentConfig.getString("classDesc"));
                    configMap.put("approvalPhone", studentConfig.getString("approvalPhone"));
                    configMap.put("cashPhone", studentConfig.getString("cashPhone"));
                    configMap.put("cashDesc", studentConfig.getString("cashDesc"));
                    configMap.put("stuClassDesc", studentConfig.getString("stuClassDesc"));
                    configMap.put("helpUrl", studentConfig.getString("helpUrl"));
                    configMap.put("aboutUrl", studentConfig.getString("aboutUrl"));
                    configMap.put("serviceUrl", studentConfig.getString("serviceUrl"));
                    configMap.put("scoreUrl", studentConfig.getString("scoreUrl"));
                    configMap.put("teacherRecruitmentUrl", studentConfig.getString("teacherRecruitmentUrl"));
                    configMap.put("contactUsUrl", studentConfig.getString("contactUsUrl"));
                    configMap.put("stuHotLine", studentConfig.getString("stuHotLine"));
                    configMap.put("stuHelpUrl", studentConfig.getString("stuHelpUrl"));
                    configMap.put("stuContactUsUrl", studentConfig.getString("stuContactUsUrl"));
                    configMap.put("classTeacherUrl", studentConfig.getString("classTeacherUrl"));
                    // Both the snake_case and camelCase share-url keys are copied, but
                    // getWechatShareUrl reads only wechatShareUrl.
                    configMap.put("wechat_share_url", studentConfig.getString("wechat_share_url"));
                    configMap.put("wechatShareUrl", studentConfig.getString("wechatShareUrl"));
                    configMap.put("otoWechatName", studentConfig.getString("otoWechatName"));
                    configMap.put("reward_url", studentConfig.getString("reward_url"));
                    // getIntValue yields 0 when activityFlag is missing, so the stored string is
                    // "0" rather than null; a value of 1 is stored as "1".
                    configMap.put("activityFlag", String.valueOf(studentConfig.getIntValue("activityFlag")));

                    // These two values are also saved under their own keys. getWechatNumber reads
                    // wechatNumber, and getClassUrl falls back to ClassUrl when configMap has no
                    // stuQrcodeUrl.
                    PrefsUtil.putString(context,"wechatNumber",studentConfig.getString("otoWechatName"));
                    PrefsUtil.putString(context,"ClassUrl",studentConfig.getString("stuQrcodeUrl"));

                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {

                // 请求失败时使用缓存的配置
                String configStr= PrefsUtil.getString(context,"config",null);
                if (configStr != null) {

                    JSONObject studentConfig = (JSONObject) JSON.parse(configStr);
                    // Starts empty, so a cached config without studenthomeBan still leaves
                    // getBanners non-null.
                    banners = new ArrayList<>();

                    JSONArray studenthomeBans = studentConfig.getJSONArray("studenthomeBan");
                    if (studenthomeBans != null) {
                        for (int i = 0; i < studenthomeBans.size(); i++) {
                            JSONObject ser = studenthomeBans.getJSONObject(i);
                            // Banners are built field by field here, copying only fileUrl, linkUrl
                            // and title. The success path converts whole objects with toJavaList,
                            // so any other field that path would fill stays unset here.
                            TeacherhomeBan service = new TeacherhomeBan();
                            service.setFileUrl(ser.getString("fileUrl"));
                            service.setLinkUrl(ser.getString("linkUrl"));
                            service.setTitle(ser.getString("title"));
                            banners.add(service);
                        }
                    }

                    JSONArray studenthomeServices = studentConfig.getJSONArray("studenthomeService");
                    // Same title-keyed map as the success path; duplicate titles keep the last
                    // entry.
                    services = new HashMap<>();
                    for (int i = 0; studenthomeServices != null && i < studenthomeServices.size(); i++) {
                        JSONObject ser = studenthomeServices.getJSONObject(i);
                        StudentHomeService service = new StudentHomeService();
                        service.setFileUrl(ser.getString("fileUrl"));
                        service.setLinkUrl(ser.getString("linkUrl"));
                        service.setTitle(ser.getString("title"));
                        services.put(ser.getString("title"), service);
                    }

                    LogUtils.log("Config1111111111","onReqSuccess: =" + services);


                    // others
                    configMap.put("qrcodeUrl", studentConfig.getString("qrcodeUrl"));
                    // Writes the same keys as the success path, so the config getters behave alike
                    // for live and cached data. The wechatNumber and ClassUrl preferences are not
                    // rewritten here and keep the values from the last successful load.
                    configMap.put("stuQrcodeUrl", studentConfig.getString("stuQrcodeUrl"));
                    configMap.put("classDesc", studentConfig.getString("classDesc"));
                    configMap.put("approvalPhone", studentConfig.getString("approvalPhone"));
                    configMap.put("cashPhone", studentConfig.getString("cashPhone"));

                    configMap.put("cashDesc", studentConfig.getString("cashDesc"));
                    configMap.put("stuClassDesc", studentConfig.getString("stuClassDesc"));
                    configMap.put("helpUrl", studentConfig.getString("helpUrl"));
                    configMap.put("aboutUrl", studentConfig.getString("aboutUrl"));
                    configMap.put("serviceUrl", studentConfig.getString("serviceUrl"));
                    configMap.put("scoreUrl", studentConfig.getString("scoreUrl"));
                    configMap.put("teacherRecruitmentUrl", studentConfig.getString("teacherRecruitmentUrl"));
                    configMap.put("contactUsUrl", studentConfig.getString("contactUsUrl"));
                    configMap.put("stuHotLine", studentConfig.getString("stuHotLine"));
                    configMap.put("stuHelpUrl", studentConfig.getString("stuHelpUrl"));
                    configMap.put("stuContactUsUrl", studentConfig.getString("stuContactUsUrl"));
                    configMap.put("classTeacherUrl", studentConfig.getString("classTeacherUrl"));
                    configMap.put("wechat_share_url", studentConfig.getString("wechat_share_url"));
                    configMap.put("wechatShareUrl", studentConfig.getString("wechatShareUrl"));
                    configMap.put("otoWechatName", studentConfig.getString("otoWechatName"));
                    configMap.put("reward_url", studentConfig.getString("reward_url"));
                    // A cached config without activityFlag still yields "0" here, as on the
                    // success path.
                    configMap.put("activityFlag", String.valueOf(studentConfig.getIntValue("activityFlag")));

                    // Reports success even though the request failed, because usable cached
                    // configuration has been applied.
                    notifySuccess(callback);

                }else {
                    // Reached only when no configuration was ever cached.
                    notifyFailure(erroCode, erroMsg, callback);
                }

            }
        });
    }

    // 提交表单
    public void submitForm(String name, String phone, String address,
                           String schoolRank, String otherReq, final RequestCallback callback) {
        // Stores nothing from the response; the callback only learns whether checkResult accepted
        // it.
        remoteApi.submitForm(name, phone, address, schoolRank, otherReq,
                new ResultCallback<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        if (checkResult(result, callback)) {
                            notifySuccess(callback);
                        }
                    }

                    @Override
                    public void onReqFailed(int erroCode, String erroMsg) {
                        notifyFailure(erroCode, erroMsg, callback);
                    }
                });
    }

    // 加载科目
    public void loadSubjects(final RequestCallback callback) {
        remoteApi.requestSubjects(new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONArray subjectList = ((JSONObject) JSON.parse(result))
                            .getJSONArray("subjectList");
                    // The full subject list; loadSubjectsByGrade fills gradeSubjects separately
                    // and never touches this field.
                    subjects = subjectList.toJavaList(Subject.class);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载按年级科目
    public void loadSubjectsByGrade(String flag, int provinceId, int gradeId,
                                   String areaType, int pageNum, int pageSize,
                                   final RequestCallback callback) {
        // Subjects filtered by province, grade and areaType are kept in gradeSubjects, so they do
        // not replace the full list from loadSubjects.
        remoteApi.requestGradeSubjects(flag, provinceId, gradeId, areaType,
                pageNum, pageSize, new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONArray subjects = ((JSONObject) JSON.parse(result))
                            .getJSONArray("subjects");
                    gradeSubjects = subjects.toJavaList(Subject.class);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载LB课程
    public void loadLbCourses(long schoolMasterID, int pageNum,
                              int pageSize, final RequestCallback callback) {
        // Each result is stored under the id passed in, so lists for several ids coexist and
        // reloading one id replaces only its own entry. Loading 5 and then 7 leaves two map
        // entries, and loading 5 again replaces the first.
        remoteApi.requestLbCourses(schoolMasterID, pageNum, pageSize, new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONArray courseList = ((JSONObject) JSON.parse(result))
                            .getJSONArray("courseList");
                    // The long id is autoboxed to Long for the map key, matching the autoboxed
                    // lookup in getLbCourses.
                    lbCourses.put(schoolMasterID, courseList.toJavaList(LBCourse.class));
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载学校
    public void loadSchoolsByArea(String flag, int provinceId, int schoolId,
                                  int pageNum, int pageSize, final RequestCallback callback) {
        // Stores into schoolList, separate from the schools field that loadSchools fills, and
        // converts the whole array with toJavaList instead of mapping field by field.
        remoteApi.requestSchoolList(flag, provinceId, schoolId, pageNum, pageSize, new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONArray schools = ((JSONObject) JSON.parse(result))
                            .getJSONArray("schools");
                    schoolList = schools.toJavaList(Schools.class);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载专业
    public void loadMajors(String flag, int college, String collegeName, int pageNum,
                           int rows, int type, final RequestCallback callback) {
        remoteApi.requestMajors(flag, college, collegeName, pageNum, rows, type,
                new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONArray majors = ((JSONObject) JSON.parse(result))
                            .getJSONArray("majors");
                    // Qualified because the local array is also named majors.
                    StudentRepository.this.majors = majors.toJavaList(Majors.class);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载文件类型
    public void loadFileTypes(final RequestCallback callback) {
        remoteApi.requestFileTypes(new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONArray fileTypeList = ((JSONObject) JSON.parse(result))
                            .getJSONArray("fileTypeList");
                    // Replaced as a whole on each successful load.
                    fileTypes = fileTypeList.toJavaList(FileType.class);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载教师详情(教师/课程/文件)
    public void loadTeacherDetail(long teacherId, int commentPageNum,
                                  int commentPageSize, final RequestCallback callback) {
        // Fills four fields from one response, checking each part for null. An absent object sets
        // its field to null, and an absent commentArray gives an empty list, so values left by an
        // earlier detail load are cleared.
        remoteApi.requestTeacherDetail(teacherId, commentPageNum, commentPageSize, new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(result);
                    JSONObject teacherInfoObj = object.getJSONObject("teacherInfo");
                    // Also overwrites the teacherInfo that loadTeacherInfo may have set.
                    teacherInfo = teacherInfoObj == null ? null : teacherInfoObj.toJavaObject(Teacher.class);
                    JSONObject courseModelObj = object.getJSONObject("courseModel");
                    courseModel = courseModelObj == null ? null : courseModelObj.toJavaObject(Teacher.CourseModel.class);
                    JSONObject filebankObj = object.getJSONObject("filebank");
                    fileBank = filebankObj == null ? null : filebankObj.toJavaObject(Teacher.FileBank.class);
                    JSONArray commentArray = object.getJSONArray("commentArray");
                    if (commentArray != null) {
                        comments = commentArray.toJavaList(Teacher.Comment.class);
                    } else {
                        comments = new ArrayList<>();
                    }
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载教师评论
    public void loadTeacherComments(long filetypeId, int commentPageNum,
                                    int commentPageSize, final RequestCallback callback) {
        // Replaces comments only when commentArray is present. Otherwise the list from an earlier
        // load is kept and success is still reported.
        remoteApi.requestTeacherComments(filetypeId, commentPageNum, commentPageSize, new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONArray commentArray = ((JSONObject) JSON.parse(result))
                            .getJSONArray("commentArray");
                    if (commentArray != null) {
                        comments = commentArray.toJavaList(Teacher.Comment.class);
                    }
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载教师CourseModel
    public void loadTeacherCourseModels(long teacherId, final RequestCallback callback) {
        // Unlike loadTeacherDetail, an absent teacher or courseModelList keeps the previous value.
        // A response missing either part therefore leaves the earlier teacher's data in place.
        remoteApi.requestTeacherCourseModels(teacherId, new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(result);
                    JSONObject teacherObj = object.getJSONObject("teacher");
                    if (teacherObj != null) {
                        teacher = teacherObj.toJavaObject(Teacher.class);
                    }
                    JSONArray courseModelArray = object.getJSONArray("courseModelList");
                    if (courseModelArray != null) {
                        courseModels = courseModelArray.toJavaList(Teacher.CourseModel.class);
                    }
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载教师对应文件库
    public void loadTeacherFileBanks(long teacherId, int pageNum,
                                     int pageSize, final RequestCallback callback) {
        // Fills fileBanks, which is separate from both filteredFileBanks and fileBankArray.
        remoteApi.requestTeacherFileBanks(teacherId, pageNum, pageSize,
                new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONArray filebankList = ((JSONObject) JSON.parse(result))
                            .getJSONArray("filebankList");
                    fileBanks = filebankList.toJavaList(Teacher.FileBank.class);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    // 加载课程详情
    public void loadCourseDetail(long courseModelId, int pageNum, int pageSize,
                                 final RequestCallback callback) {
        remoteApi.requestCourseDetail(courseModelId, pageNum, pageSize,
                new ResultCallback<String>() {
            @Override
            public void onReqSuccess(String result) {
                if (checkResult(result, callback)) {
                    JSONObject object = (JSONObject) JSON.parse(result);
                    // Maps the entire response object, not a nested key, onto CourseDetailForStu.
                    courseDetail = object.toJavaObject(CourseDetailForStu.class);
                    notifySuccess(callback);
                }
            }

            @Override
            public void onReqFailed(int erroCode, String erroMsg) {
                notifyFailure(erroCode, erroMsg, callback);
            }
        });
    }

    /**
     * The getters return the stored references themselves, so a caller that modifies a returned
     * list changes the repository's data. Any field whose load has not succeeded yet returns null.
     */
    public List<Areas> getProvinces() {
        return provinces;
    }

    /**
     * Holds the same Areas objects as getProvinces, so a change to one shows in both lists.
     */
    public List<Areas> getFlaggedProvinces() {
        return flaggedProvinces;
    }

    public List<Schools> getSchools() {
        return schools;
    }

    /**
     * Can return entries still being appended, because loadColleges fills the list created at call
     * time.
     */
    public List<Colleges> getColleges() {
        return colleges;
    }

    public List<String> getSearchHotNames() {
        return searchHotNames;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public List<CourseZb> getCourses() {
        return courses;
    }

    public Teacher getTeacherInfo() {
        return teacherInfo;
    }

    public List<Teacher.FileBank> getFileBanks() {
        return fileBanks;
    }

    /**
     * Reflects the last of loadTeachers, loadTeachersPaged or loadCourses to succeed.
     */
    public String getRecommend() {
        return recommend;
    }

    public String getFilebankRecommend() {
        return filebankRecommend;
    }

    public List<Teacher.FileBank> getFilteredFileBanks() {
        return filteredFileBanks;
    }

    public List<Teacher> getTeacherArray() {
        return teacherArray;
    }

    public List<Teacher.FileBank> getFileBankArray() {
        return fileBankArray;
    }

    public List<TeacherhomeBan> getBanners() {
        return banners;
    }

    public Map<String, StudentHomeService> getServices() {
        return services;
    }

    /**
     * The config getters return null until loadConfig has succeeded or applied its cached copy.
     */
    public String getRecruitmentUrl() {
        return configMap.get("teacherRecruitmentUrl");
    }
    public String getCashPhone() {
        return configMap.get("cashPhone");
    }
    /**
     * Prefers the in-memory stuQrcodeUrl, then the ClassUrl preference saved by an earlier
     * successful loadConfig, then an empty string. For example, before any config loads in this
     * process, configMap is empty and the saved ClassUrl is returned.
     */
    public String getClassUrl() {
        if (!TextUtils.isEmpty(configMap.get("stuQrcodeUrl"))){
            return configMap.get("stuQrcodeUrl");
        }
        return PrefsUtil.getString(context,"ClassUrl","");
    }
    public String getClassDesc() {
        return configMap.get("classDesc");
    }
    /**
     * Reads the same cashPhone key as getCashPhone, so the two always return the same value.
     */
    public String getCashPhoneValue() {
        return configMap.get("cashPhone");
    }
    public String getStuHotLine() {
        return configMap.get("stuHotLine");
    }

    public String getStuHelpUrl() {
        return configMap.get("stuHelpUrl");
    }
    public String getStuContactUsUrl() {
        return configMap.get("stuContactUsUrl");
    }
    public String getServiceUrl() {
        return configMap.get("serviceUrl");
    }
    public String getClassTeacherUrl() {
        return configMap.get("classTeacherUrl");
    }
    public String getCashDesc() {
        return configMap.get("cashDesc");
    }
    public String getWechatShareUrl() {
        return configMap.get("wechatShareUrl");
    }
    public String getStuQrcodeUrl() {
        return configMap.get("stuQrcodeUrl");
    }

    public String getRewardUrl() {
        return configMap.get("reward_url");
    }

    /**
     * "0" when the config lacked activityFlag, null only before any config was applied.
     */
    public String getActivityFlag() {
        return configMap.get("activityFlag");
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    /**
     * Returns null for an id that loadLbCourses has not stored.
     */
    public List<LBCourse> getLbCourses(long subjectId) {
        return lbCourses.get(subjectId);
    }

    public List<Schools> getSchoolList() {
        return schoolList;
    }

    public List<Majors> getMajors() {
        return majors;
    }

    public List<Subject> getGradeSubjects() {
        return gradeSubjects;
    }

    public List<FileType> getFileTypes() {
        return fileTypes;
    }

    /**
     * 0 until loadTeachersPaged succeeds with a count.
     */
    public int getTeacherNum() {
        return teacherNum;
    }

    public Teacher.CourseModel getCourseModel() {
        return courseModel;
    }

    public Teacher.FileBank getFileBank() {
        return fileBank;
    }

    public List<Teacher.Comment> getComments() {
        return comments;
    }

    /**
     * Same list as getComments and getStudioInfoList.
     */
    public List<Teacher.Comment> getTeacherComments() {
        return comments;
    }

    public List<Teacher.Comment> getStudioInfoList() {
        return comments;
    }

    public List<Teacher.CourseModel> getCourseModels() {
        return courseModels;
    }

    /**
     * Set only by loadTeacherCourseModels; separate from getTeacherInfo.
     */
    public Teacher getTeacher() {
        return teacher;
    }

    public CourseDetailForStu getCourseDetail() {
        return courseDetail;
    }
}
