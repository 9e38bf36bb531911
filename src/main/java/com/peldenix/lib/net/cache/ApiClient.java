package com.peldenix.lib.net.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.peldenix.lib.cache.PageCache;
import com.peldenix.lib.cache.RequestFactory;
import com.peldenix.lib.config.AppConfig;
import com.peldenix.lib.net.callback.DownloadState;
import com.peldenix.lib.net.callback.FileCallback;
import com.peldenix.lib.net.callback.ResponseCallback;
import com.peldenix.lib.network.callback.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 后台接口客户端：POST AppConfig.baseUrl + "api/" + 接口名，表单参数，公共请求头（token、签名等）由 RequestFactory 生成，Cookie 存于 PageCache；
 * 返回内容在主线程交给回调，网络/传输错误回调 -1001
 */
public class ApiClient {
    /** 无网络或传输错误 */
    public static final int NO_NETWORK = -1001;

    private static ApiClient instance;
    private static OkHttpClient client;

    /** 当前的 Application（每次 getInstance 时更新） */
    private static Context context;

    protected ApiClient() {
    }

    public static synchronized ApiClient getInstance(Context context) {
        bind(context);
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    protected static synchronized void bind(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** 唯一的 okhttp 客户端 */
    protected static synchronized OkHttpClient http() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .cookieJar(PageCache.getInstance(context))
                    .build();
        }
        return client;
    }

    // ---------- 通用请求 ----------

    /** 键值对参数（值为 null 的不上传） */
    public static Map<String, String> params(Object... keyValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return map;
    }

    /** 请求对象的字段作为参数（未填的 null / 0 不上传） */
    public static Map<String, String> fields(Object bean) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(bean);
                    if (v == null || (v instanceof Number && ((Number) v).doubleValue() == 0)) continue;
                    if (!map.containsKey(f.getName())) map.put(f.getName(), String.valueOf(v));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    /** POST 表单到接口 name */
    public void post(String name, Map<String, String> params, ResponseCallback<String> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        send(api(name).post(form.build()).build(), callback);
    }

    /** 上传文件（multipart）到接口 name，进度在主线程回调 */
    public void upload(String name, Map<String, String> params, Map<String, File> files,
                       final FileCallback.Listener<String> listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            if (e.getValue() != null) {
                body.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
        }
        send(api(name).post(new ProgressBody(body.build(), listener)).build(), listener);
    }

    /** 下载 url 到目录 dir，进度 (已下载, 总大小) 在主线程回调；开始后 DownloadState 被置位时停止 */
    public void download(String url, String dir, final FileCallback.Listener<File> listener) {
        final File target = new File(dir, fileName(url));
        final boolean downloading = DownloadState.downloading, cancelled = DownloadState.cancelled;
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            failure(listener, NO_NETWORK, "下载地址无效");
            return;
        }
        http().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(listener, NO_NETWORK, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        failure(listener, response.code(), response.message());
                        return;
                    }
                    long total = response.body().contentLength();
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    long current = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            if ((!cancelled && DownloadState.cancelled) || (!downloading && DownloadState.downloading)) {
                                call.cancel();
                                throw new IOException("cancelled");
                            }
                            out.write(buf, 0, n);
                            current += n;
                            final long c = current;
                            final long t = total;
                            onMain(() -> listener.onProgress(c, t));
                        }
                    }
                    onMain(() -> listener.onSuccess(target));
                } catch (IOException e) {
                    target.delete();
                    failure(listener, NO_NETWORK, "下载失败：" + e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static String fileName(String url) {
        String path = url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "download" : name;
    }

    private Request.Builder api(String name) {
        return RequestFactory.buildCommonHeaders(context).url(AppConfig.baseUrl + "api/" + name);
    }

    private void send(Request request, final ResponseCallback<String> callback) {
        http().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(callback, NO_NETWORK, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String body = response.body().string();
                    if (response.isSuccessful()) {
                        onMain(() -> callback.onSuccess(body));
                    } else {
                        failure(callback, response.code(), response.message());
                    }
                } catch (IOException e) {
                    failure(callback, NO_NETWORK, "网络连接失败");
                } finally {
                    response.close();
                }
            }
        });
    }

    private void failure(final ResponseCallback<?> callback, final int code, final String msg) {
        onMain(() -> callback.onFailure(code, msg));
    }

    /** 上传进度 */
    private class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final FileCallback.Listener<String> listener;

        ProgressBody(RequestBody body, FileCallback.Listener<String> listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long c = written;
                    onMain(() -> listener.onProgress(c, total));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }

    private static ResponseCallback<String> result(final ResultCallback<String> callback) {
        return new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                callback.onReqSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onReqFailed(code, msg);
            }
        };
    }

    // ---------- 直播、回放入口 ----------

    public void enterLive(String teacherId, long courseId, String headPic, ResponseCallback<String> callback) {
        post("enterLive", params("teacherId", teacherId, "courseId", courseId, "headPic", headPic), callback);
    }

    public void enterPlayback(String code, ResponseCallback<String> callback) {
        post("enterPlayback", params("code", code), callback);
    }

    // ---------- 地区、学校、专业、科目、配置 ----------

    public void requestProvinces(String keyword, ResultCallback<String> callback) {
        post("requestProvinces", params("keyword", keyword), result(callback));
    }

    public void requestSchools(String keyword, int type, String areaIds, int page, int pageSize, ResultCallback<String> callback) {
        post("requestSchools", params("keyword", keyword, "type", type, "areaIds", areaIds, "page", page,
                "pageSize", pageSize), result(callback));
    }

    public void requestSchoolList(String keyword, int type, int areaId, int page, int pageSize, ResultCallback<String> callback) {
        post("requestSchoolList", params("keyword", keyword, "type", type, "areaIds", areaId == 0 ? null : areaId,
                "page", page, "pageSize", pageSize), result(callback));
    }

    public void requestColleges(int schoolId, String keyword, String pageSize, ResultCallback<String> callback) {
        post("requestColleges", params("schoolId", schoolId, "keyword", keyword, "pageSize", pageSize), result(callback));
    }

    public void requestMajors(String flag, int collegeId, String keyword, int type, int page, int pageSize,
                              ResultCallback<String> callback) {
        post("requestMajors", params("collegeId", collegeId, "keyword", keyword, "page", page, "pageSize", pageSize),
                result(callback));
    }

    public void requestSubjects(ResultCallback<String> callback) {
        post("requestSubjects", params(), result(callback));
    }

    public void requestGradeSubjects(String flag, int areaId, int gradeId, String keyword, int page, int pageSize,
                                     ResultCallback<String> callback) {
        post("requestGradeSubjects", params("keyword", keyword, "page", page, "pageSize", pageSize), result(callback));
    }

    public void requestFileTypes(ResultCallback<String> callback) {
        post("requestFileTypes", params(), result(callback));
    }

    public void requestSearchHot(ResultCallback<String> callback) {
        post("requestSearchHot", params(), result(callback));
    }

    public void requestConfig(ResultCallback<String> callback) {
        post("requestConfig", params(), result(callback));
    }

    // ---------- 学长、课程、资料 ----------

    public void requestTeachersPaged(String keyword, int areaId, String schoolId, int majorId, int page, int pageSize,
                                     ResultCallback<String> callback) {
        post("requestTeachersPaged", params("keyword", keyword, "areaId", areaId, "schoolId", schoolId,
                "majorId", majorId, "page", page, "pageSize", pageSize), result(callback));
    }

    /** 学长搜索（按科目）；接口名 searchTeachers */
    public void requestTeachers(String keyword, String schoolId, int page, int pageSize, int subjectId,
                                ResultCallback<String> callback) {
        post("searchTeachers", params("keyword", keyword, "schoolId", schoolId, "page", page, "pageSize", pageSize,
                "subjectId", subjectId), result(callback));
    }

    public void requestCourses(String keyword, int areaId, String schoolId, int majorId, int page, int pageSize,
                               ResultCallback<String> callback) {
        post("requestCourses", params("keyword", keyword, "areaId", areaId, "schoolId", schoolId,
                "majorId", majorId, "page", page, "pageSize", pageSize), result(callback));
    }

    public void requestFileBanks(String keyword, String schoolId, long majorId, long subjectId, long typeId,
                                 int page, int pageSize, ResultCallback<String> callback) {
        post("requestFileBanks", params("keyword", keyword, "schoolId", schoolId, "majorId", majorId,
                "subjectId", subjectId, "typeId", typeId, "page", page, "pageSize", pageSize), result(callback));
    }

    public void requestTeachersAndFileBanks(long typeId, long subjectId, long areaId, ResultCallback<String> callback) {
        post("requestTeachersAndFileBanks", params("typeId", typeId, "subjectId", subjectId, "areaId", areaId),
                result(callback));
    }

    public void requestTeacherDetail(long teacherId, int page, int pageSize, ResultCallback<String> callback) {
        post("requestTeacherDetail", params("teacherId", teacherId, "page", page, "pageSize", pageSize), result(callback));
    }

    /** 同 requestTeacherDetail */
    public void requestTeacherInfo(long teacherId, int page, int pageSize, ResultCallback<String> callback) {
        requestTeacherDetail(teacherId, page, pageSize, callback);
    }

    public void requestTeacherComments(long teacherId, int page, int pageSize, ResultCallback<String> callback) {
        post("requestTeacherComments", params("teacherId", teacherId, "page", page, "pageSize", pageSize),
                result(callback));
    }

    public void requestTeacherCourseModels(long teacherId, ResultCallback<String> callback) {
        post("requestTeacherCourseModels", params("teacherId", teacherId), result(callback));
    }

    public void requestTeacherFileBanks(long teacherId, int page, int pageSize, ResultCallback<String> callback) {
        post("requestTeacherFileBanks", params("teacherId", teacherId, "page", page, "pageSize", pageSize),
                result(callback));
    }

    public void requestCourseDetail(long courseModelId, int page, int pageSize, ResultCallback<String> callback) {
        post("requestCourseDetail", params("courseModelId", courseModelId, "page", page, "pageSize", pageSize),
                result(callback));
    }

    /** 录播课列表（科目 0 为全部） */
    public void requestLbCourses(long subjectId, int page, int pageSize, ResultCallback<String> callback) {
        post("requestLbCourses", params("subjectId", subjectId, "page", page, "pageSize", pageSize), result(callback));
    }

    /** 帮我找（type "1" 资料 / "2" 课程 / "3" 学长） */
    public void submitForm(String school, String major, String content, String name, String type,
                           ResultCallback<String> callback) {
        post("submitForm", params("school", school, "major", major, "content", content, "name", name, "type", type),
                result(callback));
    }
}
