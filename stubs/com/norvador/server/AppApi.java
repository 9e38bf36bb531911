// Stand-in for the app's REST backend (not available here): the endpoints under /api/<name> (form or multipart POST,
// header token), the served files under /files/ (stubs/backend/files) and uploaded files under /uploads/.
// Every reply is {success, msg, ...payload}: 1000 ok, 2000 refused (msg says why), 2003 bad/missing parameter,
// 3000 server error, 4000 missing or unknown token where the call needs a login.
package com.norvador.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppApi implements HttpHandler {

    interface Endpoint {
        JSONObject call(Req r) throws Exception;
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** one request: form fields, uploaded files, the logged-in user (or null) and the base URL */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String token;
        Long uid;
        String base;

        String s(String k) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
        }

        String need(String k) {
            String v = s(k);
            if (v == null) throw new ApiError(2003, "缺少参数 " + k);
            return v;
        }

        long l(String k) {
            String v = s(k);
            try {
                return v == null ? 0 : Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new ApiError(2003, "参数错误 " + k);
            }
        }

        int page() {
            return (int) Math.max(1, l("page"));
        }

        int size() {
            long n = l("pageSize");
            return n <= 0 ? 20 : (int) n;
        }
    }

    private final Store store;
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> login = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();

    private AppApi(Store store) {
        this.store = store;
        routes();
    }

    public static void register(BackendServer server) {
        final AppApi api = new AppApi(server.getStore());
        server.addHandler("/api/", api);
        server.addHandler("/files/", ex -> api.serveFile(ex));
        server.addHandler("/uploads/", ex -> api.serveUpload(ex));
        server.addHandler("/share/", ex -> api.shareVisit(ex));
    }

    // ---------- HTTP ----------

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JSONObject reply;
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        store.lastHeaders = ex.getRequestHeaders();
        try {
            String name = ex.getRequestURI().getPath().substring("/api/".length());
            Req r = parse(ex);
            r.base = base;
            synchronized (store) {
                r.uid = store.userIdForToken(r.token);
                Endpoint e = open.get(name);
                if (e == null) {
                    e = login.get(name);
                    if (e == null) throw new ApiError(2003, "未知接口 " + name);
                    if (r.uid == null) throw new ApiError(4000, "登录已失效，请重新登录");
                }
                reply = e.call(r);
            }
        } catch (ApiError e) {
            reply = new JSONObject();
            reply.put("success", e.code);
            reply.put("msg", e.getMessage());
        } catch (Exception e) {
            reply = new JSONObject();
            reply.put("success", 3000);
            reply.put("msg", "服务器错误：" + e);
        }
        // seed paths "files/..." become URLs of this server
        byte[] out = JSON.toJSONString(reply).replace("\"files/", "\"" + base + "files/").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.token = ex.getRequestHeaders().getFirst("token");
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, r.p);
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2; // past boundary and CRLF
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2); // part ends with CRLF before the boundary
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null) r.files.put(name, data);
                else r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void serveFile(HttpExchange ex) throws IOException {
        File root = new File(store.dir(), "files").getCanonicalFile();
        File f = new File(root, ex.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
        byte[] data = f.isFile() && f.getPath().startsWith(root.getPath() + File.separator) ? Files.readAllBytes(f.toPath()) : null;
        send(ex, data, contentType(f.getName()));
    }

    /** a friend opens a shared link: for a share of a help activity (助力) this counts as one friend's help */
    private void shareVisit(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getQuery(), option = null;
        for (String kv : q == null ? new String[0] : q.split("&")) if (kv.startsWith("option=")) option = kv.substring("option=".length());
        synchronized (store) {
            for (Object o : store.list("shares")) {
                JSONObject share = (JSONObject) o;
                if (share.get("activityId") != null && share.getString("optionId").equals(option)) {
                    JSONObject help = new JSONObject();
                    help.put("activityId", share.get("activityId"));
                    help.put("userId", share.get("userId"));
                    help.put("time", now());
                    store.list("helps").add(help);
                }
            }
        }
        send(ex, "<html><body>助力成功</body></html>".getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** friends still needed for the user's help activity on a course (助力) */
    private int remainingHelps(JSONObject c, Long uid) {
        int done = 0;
        for (Object h : store.list("helps")) done += eq(((JSONObject) h).get("activityId"), c.get("activityId")) && eq(((JSONObject) h).get("userId"), uid) ? 1 : 0;
        return Math.max(0, c.getIntValue("helpNum") - done);
    }

    private void serveUpload(HttpExchange ex) throws IOException {
        byte[] data = null;
        try {
            int n = Integer.parseInt(ex.getRequestURI().getPath().substring("/uploads/".length()));
            synchronized (uploads) {
                if (n >= 0 && n < uploads.size()) data = uploads.get(n);
            }
        } catch (NumberFormatException ignored) {
        }
        send(ex, data, "application/octet-stream");
    }

    private static void send(HttpExchange ex, byte[] data, String type) throws IOException {
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private String keepUpload(String base, byte[] data) {
        synchronized (uploads) {
            uploads.add(data);
            return base + "uploads/" + (uploads.size() - 1);
        }
    }

    // ---------- helpers ----------

    private static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("success", 1000);
        o.put("msg", "成功");
        return o;
    }

    private static JSONObject ok(Object... kv) {
        JSONObject o = ok();
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONArray page(List<?> all, Req r) {
        JSONArray out = new JSONArray();
        int from = (r.page() - 1) * r.size();
        for (int i = from; i < all.size() && i < from + r.size(); i++) out.add(all.get(i));
        return out;
    }

    private static boolean has(String text, String keyword) {
        return keyword == null || (text != null && text.contains(keyword));
    }

    private static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private JSONObject user(Req r) {
        return store.find("users", "studentId", r.uid);
    }

    private JSONObject teacher(Object id) {
        return store.find("teachers", "teacherId", id);
    }

    private JSONObject course(Object id) {
        return store.find("courses", "courseModelId", id);
    }

    private JSONObject filebank(Object id) {
        return store.find("filebanks", "filebankId", id);
    }

    /** copy of a seed item with the fields of its teacher joined in */
    private JSONObject withTeacher(JSONObject item) {
        JSONObject o = (JSONObject) item.clone();
        JSONObject t = teacher(item.get("teacherId"));
        if (t != null) {
            o.put("teacherName", t.getString("userName"));
            o.put("sellerName", t.getString("userName"));
            o.put("userName", t.getString("userName"));
            o.put("headUrl", t.getString("headUrl"));
            o.put("teacherHeadPic", t.getString("headUrl"));
            o.put("teacherPhone", t.getString("mobilePhone"));
            o.put("schoolName", t.getString("graduateSchoolName"));
            o.put("majorName", t.getString("graduateMajorName"));
            for (String k : new String[]{"graduateSchoolName", "graduateMajorName", "graduateFirstScore", "graduateSecondScore",
                    "pubmedYear", "authStatus", "is985", "is211", "unschoolName", "unmajorName"}) {
                o.put(k, t.get(k));
            }
            if (!o.containsKey("className")) o.put("className", t.getString("className"));
        }
        return o;
    }

    private JSONObject courseView(JSONObject c) {
        JSONObject o = withTeacher(c);
        o.remove("chapters");
        o.put("courseId", c.get("courseModelId"));
        o.put("courserModelId", c.get("courseModelId"));
        o.put("productName", c.getString("courseName"));
        o.put("courseScore", c.get("score"));
        o.put("courseSummar", c.getString("courseSummary"));
        o.put("picSquare", c.getString("courseSquarePicUrl"));
        o.put("picLong", c.getString("courseLongPicUrl"));
        o.put("itemType", 1);
        return o;
    }

    private JSONObject filebankView(JSONObject f) {
        JSONObject o = withTeacher(f);
        JSONArray files = f.getJSONArray("files");
        o.remove("files");
        o.put("fileTypeName", f.getString("typeName"));
        o.put("fileNum", files.size());
        o.put("filebankScore", f.get("score"));
        o.put("studentNum", f.get("sellNum"));
        o.put("typeArray", new JSONArray(Arrays.<Object>asList(f.getString("typeName"))));
        o.put("productName", f.getString("filebankName"));
        o.put("itemType", 2);
        return o;
    }

    private JSONObject teacherView(JSONObject t) {
        JSONObject o = (JSONObject) t.clone();
        o.put("rongCloudUId", "T_" + t.get("teacherId"));
        o.put("headPicUrl", t.getString("headUrl"));
        return o;
    }

    /** 学员对该视频的观看状态（reportPlay 存下的播放记录）：No 未看，0 看过部分，1 看完 */
    private String viewFlag(Long uid, Object videoId) {
        String flag = "No";
        for (JSONObject p : all("playRecords")) {
            if (eq(p.get("userId"), uid) && eq(p.get("videoId"), videoId)) flag = "1".equals(flag) || "1".equals(p.getString("playEnd")) ? "1" : "0";
        }
        return flag;
    }

    private List<JSONObject> all(String list) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.list(list)) out.add((JSONObject) o);
        return out;
    }

    /** filters of the search screens on a teacher: area, school, major (0 / empty = any) */
    private static boolean teacherMatches(JSONObject t, Req r) {
        String school = r.s("schoolId");
        return (r.l("areaId") == 0 || eq(t.get("areaId"), r.l("areaId")))
                && (school == null || "0".equals(school) || eq(t.get("schoolId"), school))
                && (r.l("majorId") == 0 || eq(t.get("majorId"), r.l("majorId")));
    }

    /** a result list; when nothing matches, the recommended items instead (isRecommend "1") */
    private JSONObject searchReply(String key, List<JSONObject> found, List<JSONObject> recommended, Req r) {
        boolean none = found.isEmpty();
        List<JSONObject> list = none ? recommended : found;
        return ok("isRecommend", none ? "1" : "0", "teacherNum", list.size(), key, page(list, r));
    }

    private List<JSONObject> orders(long uid, String kind, boolean paidOnly) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all("orders")) {
            if (eq(o.get("userId"), uid) && kind.equals(o.getString("kind"))
                    && (!paidOnly || "2".equals(o.getString("orderStatus")))) out.add(0, o);
        }
        return out;
    }

    private JSONObject order(Req r, String kind) {
        String no = r.s("orderNo") != null ? r.s("orderNo") : r.need("mainOrderNo");
        JSONObject o = store.find("orders", "mainOrderNo", no);
        if (o == null || !eq(o.get("userId"), r.uid) || !kind.equals(o.getString("kind"))) throw new ApiError(2000, "订单不存在");
        return o;
    }

    private JSONObject orderView(JSONObject o) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"mainOrderNo", "orderStatus", "orderPrice", "orderTime", "courseMainId", "productNum"}) v.put(k, o.get(k));
        JSONObject item;
        if ("course".equals(o.getString("kind"))) {
            item = withTeacher(course(o.get("courseModelId")));
            v.put("modelType", item.getString("modelType"));
            v.put("orderSource", "1".equals(item.getString("modelType")) ? "学长课" : "名师课程");
            v.put("courseId", item.get("courseModelId"));
            v.put("courseName", item.getString("courseName"));
            v.put("productId", item.get("courseModelId"));
            v.put("productName", item.getString("courseName"));
        } else {
            item = withTeacher(filebank(o.get("productId")));
            v.put("orderSource", "学长资料");
            v.put("typeName", item.getString("typeName"));
            v.put("productId", item.get("filebankId"));
            v.put("productName", item.getString("filebankName"));
        }
        v.put("teacherId", item.get("teacherId"));
        v.put("teacherName", item.getString("teacherName"));
        v.put("sellerName", item.getString("teacherName"));
        v.put("headUrl", item.getString("headUrl"));
        return v;
    }

    private JSONObject paidCourseOrder(Long uid, Object courseModelId) {
        if (uid == null) return null;
        for (JSONObject o : orders(uid, "course", true)) if (eq(o.get("courseModelId"), courseModelId)) return o;
        return null;
    }

    private boolean boughtFile(Long uid, Object filebankId) {
        if (uid == null) return false;
        for (JSONObject o : orders(uid, "data", true)) if (eq(o.get("productId"), filebankId)) return true;
        return false;
    }

    private JSONObject courseMain(Req r, Object courseMainId) {
        JSONObject m = store.find("courseMains", "courseMainId", courseMainId);
        if (m == null || !eq(m.get("studentId"), r.uid)) throw new ApiError(2000, "课程不存在");
        return m;
    }

    private List<JSONObject> myCourseMains(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : all("courseMains")) if (eq(m.get("studentId"), r.uid)) out.add(m);
        return out;
    }

    private JSONObject studentView(JSONObject u, String base) {
        JSONObject s = (JSONObject) u.clone();
        for (String secret : new String[]{"withdrawPwd", "wechat", "smsVerified", "pwdVerified", "verification", "lastActive"}) s.remove(secret);
        BigDecimal balance = u.getBigDecimal("recommendBalance").add(u.getBigDecimal("hidAmount"));
        s.put("balance", balance);
        s.put("shareUrl", base + "share/student/" + u.get("studentId"));
        s.put("newestVersion", store.object("version").getString("lastVersion"));
        return s;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static String sha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    // ---------- endpoints ----------

    private void routes() {
        // 应用信息
        open.put("checkUpdate", r -> {
            JSONObject v = store.object("version");
            String flag = "1"; // 已是最新
            String mine = r.s("type");
            if (mine != null && mine.matches("\\d+(\\.\\d+)*") && compareVersions(mine, v.getString("lastVersion")) < 0) {
                flag = compareVersions(mine, v.getString("minVersion")) < 0 ? "3" : "2";
            }
            JSONObject o = ok("forceFlag", flag);
            for (String k : new String[]{"lastVersion", "lastVersionTitle", "lastVersionContent", "downLoadUrl"}) o.put(k, v.get(k));
            return o;
        });
        open.put("getCustomerTelephone", r -> ok("customerTelephone", store.value("customerTelephone")));
        open.put("getShareInfo", this::shareInfo);
        open.put("reportShareResult", r -> {
            JSONObject s = store.find("shares", "optionId", r.l("optionId"));
            if (s == null) throw new ApiError(2000, "分享记录不存在");
            s.put("channel", r.l("channel"));
            s.put("sharedAt", now());
            return ok();
        });
        login.put("getAppSettings", r -> {
            store.expireToken(r.token);
            return ok();
        });
        login.put("getShareConfig", r -> {
            JSONObject w = new JSONObject();
            w.put("qrText", r.need("qrText"));
            w.put("userId", r.uid);
            w.put("time", now());
            store.list("webLogins").add(w);
            return ok();
        });
        open.put("submitFeedback", r -> {
            JSONObject f = new JSONObject();
            f.put("content", r.need("content"));
            f.put("contact", r.s("contact"));
            f.put("userId", r.uid);
            f.put("time", now());
            store.list("feedbacks").add(f);
            return ok();
        });
        login.put("bindWechat", r -> {
            JSONObject u = user(r);
            JSONObject w = new JSONObject();
            w.put("openId", r.need("openId"));
            w.put("accessToken", r.s("accessToken"));
            u.put("wechat", w);
            JSONArray auth = u.getJSONArray("thirdAuth");
            if (!auth.contains("weixin")) auth.add("weixin");
            return ok();
        });
        login.put("getUserProfile", r -> {
            JSONObject u = user(r);
            JSONObject w = u.getJSONObject("wechat");
            if (w == null) throw new ApiError(2000, "未绑定微信");
            return ok("account", w.getString("openId"), "photo", u.getString("headPic"), "nick", u.getString("nickName"));
        });
        login.put("submitVerification", r -> {
            JSONObject u = user(r);
            JSONObject v = new JSONObject();
            v.put("name", u.getString("studentName"));
            v.put("cardId", r.need("cardId"));
            v.put("url", r.need("url"));
            u.put("verification", v);
            u.put("authFlag", "1");
            return ok();
        });

        // 地区、学校、专业、科目、配置
        open.put("requestProvinces", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : all("provinces")) if (has(a.getString("name"), r.s("keyword"))) out.add(a);
            return ok("provinces", out);
        });
        Endpoint schools = r -> {
            List<String> areas = r.s("areaIds") == null ? null : Arrays.asList(r.s("areaIds").split("_"));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : all("schools")) {
                if (has(s.getString("name"), r.s("keyword")) && (areas == null || areas.contains(s.getString("provinceId")))) out.add(s);
            }
            return ok("schools", page(out, r));
        };
        open.put("requestSchools", schools);
        open.put("requestSchoolList", schools);
        open.put("requestColleges", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject c : all("colleges")) {
                if (!eq(c.get("schoolId"), r.l("schoolId"))) continue;
                JSONObject v = (JSONObject) c.clone();
                JSONArray majors = new JSONArray();
                for (Object m : c.getJSONArray("majorList")) {
                    if (has(((JSONObject) m).getString("majorName"), r.s("keyword")) || has(c.getString("collegeName"), r.s("keyword"))) majors.add(m);
                }
                v.put("majorList", majors);
                if (!majors.isEmpty()) out.add(v);
            }
            return ok("collegeList", out);
        });
        open.put("requestMajors", r -> {
            Set<Object> inCollege = null;
            JSONObject college = store.find("colleges", "collegeId", r.l("collegeId"));
            if (college != null) {
                inCollege = new LinkedHashSet<>();
                for (Object m : college.getJSONArray("majorList")) inCollege.add(((JSONObject) m).get("majorid"));
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : all("majors")) {
                if (has(m.getString("name"), r.s("keyword")) && (inCollege == null || inCollege.contains(m.get("id")))) out.add(m);
            }
            return ok("majors", page(out, r));
        });
        open.put("requestSubjects", r -> ok("subjectList", store.list("subjects")));
        open.put("requestGradeSubjects", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject s : all("subjects")) if (has(s.getString("subjectName"), r.s("keyword"))) out.add(s);
            return ok("subjects", page(out, r));
        });
        open.put("requestFileTypes", r -> ok("fileTypeList", store.list("fileTypes")));
        open.put("requestSearchHot", r -> ok("searchName", store.list("searchHot")));
        open.put("requestConfig", r -> {
            JSONObject o = ok();
            o.putAll(store.object("config"));
            return o;
        });

        // 学长、课程、资料
        Endpoint teachers = r -> {
            List<JSONObject> found = new ArrayList<>(), recommended = new ArrayList<>();
            for (JSONObject t : all("teachers")) {
                boolean subject = r.l("subjectId") == 0;
                for (JSONObject c : all("courses")) subject |= eq(c.get("teacherId"), t.get("teacherId")) && eq(c.get("subjectId"), r.l("subjectId"));
                boolean kw = has(t.getString("userName"), r.s("keyword")) || has(t.getString("graduateSchoolName"), r.s("keyword"))
                        || has(t.getString("graduateMajorName"), r.s("keyword"));
                if (kw && teacherMatches(t, r) && subject) found.add(teacherView(t));
                if (t.getIntValue("recommend") == 1) recommended.add(teacherView(t));
            }
            return searchReply("teacherList", found, recommended, r);
        };
        open.put("requestTeachersPaged", teachers);
        open.put("searchTeachers", teachers);
        open.put("requestCourses", r -> {
            List<JSONObject> found = new ArrayList<>(), recommended = new ArrayList<>();
            for (JSONObject c : all("courses")) {
                if (!"1".equals(c.getString("modelType"))) continue; // 一对一辅导：只有 1V1 直播课
                JSONObject t = teacher(c.get("teacherId"));
                boolean kw = has(c.getString("courseName"), r.s("keyword")) || has(t.getString("userName"), r.s("keyword"));
                if (kw && teacherMatches(t, r)) found.add(courseView(c));
                if (t.getIntValue("recommend") == 1) recommended.add(courseView(c));
            }
            return searchReply("courseList", found, recommended, r);
        });
        Endpoint filebanks = r -> {
            List<JSONObject> found = new ArrayList<>(), recommended = new ArrayList<>();
            for (JSONObject f : all("filebanks")) {
                JSONObject t = teacher(f.get("teacherId"));
                boolean match = (has(f.getString("filebankName"), r.s("keyword")) || has(t.getString("userName"), r.s("keyword")))
                        && teacherMatches(t, r)
                        && (r.l("subjectId") == 0 || eq(f.get("subjectId"), r.l("subjectId")))
                        && (r.l("typeId") == 0 || eq(f.get("typeId"), r.l("typeId")))
                        && (r.l("teacherId") == 0 || eq(f.get("teacherId"), r.l("teacherId")));
                if (match) found.add(filebankView(f));
                if (t.getIntValue("recommend") == 1) recommended.add(filebankView(f));
            }
            return searchReply("filebankList", found, recommended, r);
        };
        open.put("requestFileBanks", filebanks);
        open.put("searchFileBank", r -> { // 免费资料
            List<JSONObject> out = new ArrayList<>();
            JSONObject found = filebanks.call(r); // 无结果时不以推荐代替
            for (Object f : "1".equals(found.getString("isRecommend")) ? new JSONArray() : found.getJSONArray("filebankList")) {
                if (((JSONObject) f).getBigDecimal("filePrice").signum() == 0) out.add((JSONObject) f);
            }
            return ok("filebankList", out);
        });
        open.put("requestTeachersAndFileBanks", r -> {
            JSONArray ts = new JSONArray(), fs = new JSONArray();
            for (JSONObject f : all("filebanks")) {
                JSONObject t = teacher(f.get("teacherId"));
                if ((r.l("typeId") == 0 || eq(f.get("typeId"), r.l("typeId"))) && (r.l("subjectId") == 0 || eq(f.get("subjectId"), r.l("subjectId")))
                        && (r.l("areaId") == 0 || eq(t.get("areaId"), r.l("areaId")))) {
                    fs.add(filebankView(f));
                    if (!ts.contains(teacherView(t))) ts.add(teacherView(t));
                }
            }
            return ok("teacherArray", ts, "filebankArray", fs);
        });
        open.put("requestTeacherDetail", r -> {
            JSONObject t = teacher(r.l("teacherId"));
            if (t == null) throw new ApiError(2000, "学长不存在");
            JSONObject info = teacherView(t);
            JSONArray courses = new JSONArray(), files = new JSONArray();
            for (JSONObject c : all("courses")) if (eq(c.get("teacherId"), t.get("teacherId")) && "1".equals(c.getString("modelType"))) courses.add(courseView(c));
            for (JSONObject f : all("filebanks")) if (eq(f.get("teacherId"), t.get("teacherId"))) files.add(filebankView(f));
            info.put("videoInfoList", new JSONArray());
            info.put("courseModelList", courses);
            info.put("filebankList", files);
            JSONObject course = courses.isEmpty() ? null : (JSONObject) courses.getJSONObject(0).clone();
            JSONObject file = files.isEmpty() ? null : (JSONObject) files.getJSONObject(0).clone();
            if (course != null) course.put("courseNum", courses.size()); // 工作室主页：学长的课程数、资料包数
            if (file != null) file.put("filebankNum", files.size());
            return ok("teacherInfo", info, "courseModel", course,
                    "filebank", file, "commentArray", page(comments(null, 0, t.getLongValue("teacherId")), r));
        });
        open.put("requestTeacherComments", r -> ok("commentArray", page(comments(null, 0, r.l("teacherId")), r)));
        open.put("requestTeacherCourseModels", r -> {
            JSONObject t = teacher(r.l("teacherId"));
            if (t == null) throw new ApiError(2000, "学长不存在");
            JSONArray courses = new JSONArray(); // 工作室的 1V1 直播课
            for (JSONObject c : all("courses")) if (eq(c.get("teacherId"), t.get("teacherId")) && "1".equals(c.getString("modelType"))) courses.add(courseView(c));
            return ok("teacher", teacherView(t), "courseModelList", courses);
        });
        open.put("requestTeacherFileBanks", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : all("filebanks")) if (eq(f.get("teacherId"), r.l("teacherId"))) out.add(filebankView(f));
            return ok("filebankList", page(out, r));
        });
        Endpoint courseDetail = r -> {
            JSONObject c = course(r.l("courseModelId"));
            if (c == null) throw new ApiError(2000, "课程不存在");
            JSONObject o = ok();
            o.putAll(courseView(c));
            boolean files = false;
            for (JSONObject f : all("filebanks")) files |= eq(f.get("teacherId"), c.get("teacherId"));
            o.put("isFileBank", files ? "1" : "0");
            o.put("commentArray", page(comments(null, c.getLongValue("courseModelId"), 0), r));
            return o;
        };
        open.put("requestCourseDetail", courseDetail);
        open.put("loadCourseDetail", courseDetail);
        open.put("loadRecordedDetails", r -> {
            JSONObject c = course(r.l("courseModelId"));
            if (c == null) throw new ApiError(2000, "课程不存在");
            JSONObject o = ok();
            o.putAll(courseView(c));
            o.put("isBuyNum", paidCourseOrder(r.uid, c.get("courseModelId")) == null ? 0 : 1);
            o.put("scoreNum", comments("2", c.getLongValue("courseModelId"), 0).size());
            o.put("activityFlag", c.get("activityId") == null ? "0" : "1");
            o.put("remainingNum", remainingHelps(c, r.uid));
            return o;
        });
        Endpoint recorded = r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : all("courses")) {
                if ("2".equals(c.getString("modelType")) && (r.l("subjectId") == 0 || eq(c.get("subjectId"), r.l("subjectId")))) out.add(courseView(c));
            }
            return ok("courseList", page(out, r));
        };
        open.put("requestLbCourses", recorded);
        open.put("requestCourseList", recorded);
        open.put("requestCoursePlan", r -> {
            JSONObject c = course(r.l("courseId"));
            if (c == null || c.getJSONArray("chapters") == null) throw new ApiError(2000, "课程不存在");
            JSONObject paid = paidCourseOrder(r.uid, c.get("courseModelId"));
            JSONArray chapters = new JSONArray();
            int free = c.getIntValue("freeTrialNum"), trial = free; // 未购买：前 freeTrialNum 个视频可试看，其余不给播放地址
            for (Object ch : c.getJSONArray("chapters")) {
                JSONObject chapter = (JSONObject) ((JSONObject) ch).clone();
                JSONArray videos = new JSONArray();
                for (Object v : chapter.getJSONArray("videoList")) {
                    JSONObject video = (JSONObject) ((JSONObject) v).clone();
                    boolean playable = paid != null || trial-- > 0;
                    video.put("viewFlag", viewFlag(r.uid, video.get("videoId"))); // 学员的观看状态：No 未看，0 看过部分，1 看完
                    if (!playable) video.remove("videoUrl");
                    videos.add(video);
                }
                chapter.put("videoList", videos);
                chapters.add(chapter);
            }
            return ok("chapters", chapters, "planId", paid == null ? "" : paid.getString("mainOrderNo"), "freeTrialNum", free);
        });
        open.put("submitForm", r -> {
            String type = r.need("type");
            if (!Arrays.asList("1", "2", "3").contains(type)) throw new ApiError(2003, "参数错误 type");
            JSONObject f = new JSONObject();
            for (String k : new String[]{"school", "major", "content", "name", "type"}) f.put(k, r.s(k));
            f.put("userId", r.uid);
            store.list("forms").add(f);
            return ok();
        });
        open.put("loadDataDetail", r -> {
            JSONObject f = filebank(r.l("filebankId"));
            if (f == null) throw new ApiError(2000, "资料不存在");
            boolean bought = boughtFile(r.uid, f.get("filebankId"));
            JSONObject o = ok();
            o.putAll(filebankView(f));
            o.put("buyerStatus", bought ? "1" : "0");
            o.put("activityFlag", "0");
            JSONArray files = new JSONArray();
            for (Object x : f.getJSONArray("files")) {
                JSONObject file = (JSONObject) ((JSONObject) x).clone();
                String name = String.valueOf(file.get("fileName")), type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                file.put("fileType", type); // 文件格式，取自文件名
                file.put("picType", Arrays.asList("jpg", "jpeg", "png").contains(type) ? "0" : "1"); // 0 图片
                file.put("coverUrl", "files/banner.png");
                file.put("pdfUrl", file.getString("file"));
                file.put("printUrl", bought || f.getBigDecimal("filePrice").signum() == 0 ? file.getString("file") : null);
                file.remove("file");
                files.add(file);
            }
            o.put("fileListArray", files);
            return o;
        });
        open.put("loadPreviewPdf", r -> {
            String name = r.need("fileName");
            for (JSONObject f : all("filebanks")) {
                for (Object x : f.getJSONArray("files")) {
                    JSONObject file = (JSONObject) x;
                    if (name.equals(file.getString("fileName"))) {
                        return ok("pageCount", file.get("pageCount"), "newUrl", file.getString("file"), "newPdfUrl", file.getString("file"));
                    }
                }
            }
            throw new ApiError(2000, "文件不存在");
        });
        open.put("requestEvaluateList", r -> ok("evaluateList", page(comments(r.need("itemType"), r.l("itemId"), r.l("targetUserId")), r)));
        open.put("reqCommentTags", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject t : all("commentTags")) if (eq(t.get("itemType"), r.need("itemType"))) out.add(t);
            return ok("commentTagList", out);
        });
        login.put("reqComment", r -> {
            String type = r.need("itemType");
            BigDecimal score = new BigDecimal(r.need("score"));
            if (score.compareTo(BigDecimal.ONE) < 0 || score.compareTo(BigDecimal.valueOf(5)) > 0) throw new ApiError(2003, "评分应为1-5");
            Object item = "3".equals(type) ? filebank(r.l("itemId")) : course(r.l("itemId"));
            if (item == null) throw new ApiError(2000, "评价对象不存在");
            JSONObject u = user(r);
            JSONObject c = new JSONObject();
            c.put("itemType", type);
            c.put("itemId", r.l("itemId"));
            c.put("teacherId", r.l("targetUserId"));
            c.put("studentName", u.getString("studentName"));
            c.put("studentPic", u.getString("headPic"));
            c.put("score", score);
            c.put("content", r.s("content"));
            c.put("tags", r.s("tags") == null ? new JSONArray() : new JSONArray(Arrays.<Object>asList(r.s("tags").split(","))));
            c.put("productName", ((JSONObject) item).getString("3".equals(type) ? "filebankName" : "courseName"));
            store.list("comments").add(0, c);
            return ok();
        });

        // 我的学长、学习中心
        login.put("requestTeachers", r -> {
            Set<Object> ids = new LinkedHashSet<>();
            for (JSONObject m : myCourseMains(r)) ids.add(course(m.get("courseModelId")).get("teacherId"));
            for (JSONObject o : orders(r.uid, "course", true)) ids.add(course(o.get("courseModelId")).get("teacherId"));
            for (JSONObject o : orders(r.uid, "data", true)) ids.add(filebank(o.get("productId")).get("teacherId"));
            JSONArray out = new JSONArray();
            for (Object id : ids) out.add(teacherView(teacher(id)));
            return ok("tList", out);
        });
        login.put("requestRenewCourses", r -> {
            long teacherId = r.l("teacherId") != 0 ? r.l("teacherId") : r.l("courseId");
            boolean taught = false;
            for (JSONObject m : myCourseMains(r)) taught |= eq(course(m.get("courseModelId")).get("teacherId"), teacherId);
            JSONArray out = new JSONArray();
            for (JSONObject c : all("courses")) {
                if (taught && eq(c.get("teacherId"), teacherId) && "1".equals(c.getString("modelType"))) out.add(courseView(c));
            }
            return ok("courseModels", out);
        });
        login.put("loadCourses", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : myCourseMains(r)) {
                JSONObject v = courseView(course(m.get("courseModelId")));
                v.remove("courseStatus");
                v.putAll(m);
                v.remove("lessons");
                out.add(v);
            }
            return ok("courseList", page(out, r));
        });
        login.put("loadLbCourses", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : orders(r.uid, "course", true)) {
                JSONObject c = course(o.get("courseModelId"));
                if (!"2".equals(c.getString("modelType"))) continue;
                JSONObject v = courseView(c);
                v.put("orderNo", o.getString("mainOrderNo"));
                v.put("studentId", r.uid);
                out.add(v);
            }
            return ok("courseList", page(out, r));
        });
        login.put("loadMaterialOrders", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : orders(r.uid, "data", true)) {
                JSONObject v = filebankView(filebank(o.get("productId")));
                v.put("productId", o.get("productId"));
                out.add(v);
            }
            return ok("orderList", page(out, r));
        });
        login.put("loadStudyDetails", r -> {
            JSONObject m = courseMain(r, r.l("courseMainId"));
            JSONObject c = courseView(course(m.get("courseModelId")));
            JSONArray records = new JSONArray();
            for (Object l : m.getJSONArray("lessons")) {
                JSONObject rec = (JSONObject) ((JSONObject) l).clone();
                rec.remove("playbacks");
                records.add(rec);
            }
            JSONObject o = ok("allListenTime", m.get("usedTime"), "totalCourseTime", c.get("courseTime"), "records", records);
            for (String k : new String[]{"courseName", "teacherHeadPic", "teacherName", "schoolName", "majorName", "teacherId", "teacherPhone", "courseId"}) {
                o.put(k, c.get(k));
            }
            return o;
        });
        login.put("loadPlayBacks", r -> {
            for (JSONObject m : myCourseMains(r)) {
                for (Object l : m.getJSONArray("lessons")) {
                    if (eq(((JSONObject) l).get("detailId"), r.l("detailId"))) return ok("playBackList", ((JSONObject) l).getJSONArray("playbacks"));
                }
            }
            throw new ApiError(2000, "课节不存在");
        });
        login.put("enterLive", r -> {
            for (JSONObject m : myCourseMains(r)) {
                JSONObject c = course(m.get("courseModelId"));
                if (eq(c.get("teacherId"), r.need("teacherId")) && (r.l("courseId") == 0 // 聊天页不带课程 (0)：该学长的课程
                        || eq(m.get("courseModelId"), r.l("courseId")) || eq(m.get("courseMainId"), r.l("courseId")))) {
                    String code = String.valueOf(10000000 + (long) (Math.random() * 89999999));
                    JSONObject e = new JSONObject();
                    e.put("enterCode", code);
                    e.put("roomId", m.get("roomId"));
                    e.put("courseTitle", c.getString("courseName"));
                    e.put("courseTime", c.get("courseTime"));
                    e.put("usedTime", m.get("usedTime"));
                    e.put("webUrl", r.base + "live/" + m.get("roomId") + "?code=" + code);
                    JSONObject kept = (JSONObject) e.clone();
                    kept.put("userId", r.uid);
                    store.list("liveEnters").add(kept);
                    JSONObject o = ok("data", e);
                    o.putAll(e);
                    return o;
                }
            }
            throw new ApiError(2000, "未购买该学长的课程");
        });
        login.put("enterPlayback", r -> {
            for (JSONObject m : myCourseMains(r)) {
                for (Object l : m.getJSONArray("lessons")) {
                    for (Object p : ((JSONObject) l).getJSONArray("playbacks")) {
                        JSONObject pb = (JSONObject) p;
                        if (r.need("code").equals(pb.getString("token")) || eq(pb.get("roomId"), r.s("code"))) return ok("data", pb);
                    }
                }
            }
            throw new ApiError(2000, "回放不存在");
        });
        login.put("reportPlay", r -> {
            JSONObject p = new JSONObject();
            for (String k : new String[]{"courseId", "orderNo", "sourceType", "chapterId", "detailId", "videoId", "seconds", "playEnd"}) p.put(k, r.s(k));
            p.put("userId", r.uid);
            store.list("playRecords").add(p);
            return ok();
        });

        // 订单与支付
        login.put("getCourseOrderList", r -> orderList(r, "course"));
        login.put("getDataOrderList", r -> orderList(r, "data"));
        login.put("createCourseOrder", r -> {
            JSONObject c = course(r.l("courseModelId"));
            if (c == null) throw new ApiError(2000, "课程不存在");
            if ("2".equals(c.getString("modelType")) && paidCourseOrder(r.uid, c.get("courseModelId")) != null) throw new ApiError(2000, "已购买该课程");
            long num = Math.max(1, r.l("productNum"));
            boolean helped = r.l("activityId") != 0 && eq(c.get("activityId"), r.l("activityId")) && remainingHelps(c, r.uid) == 0; // 助力完成：活动价
            JSONObject o = newOrder(r, "K", "course", (helped ? c.getBigDecimal("discountAmount") : c.getBigDecimal("coursePrice")).multiply(BigDecimal.valueOf(num)));
            o.put("courseModelId", c.get("courseModelId"));
            o.put("productNum", num);
            o.put("orderAddress", orderAddress(r, "userPhone"));
            JSONObject created = new JSONObject();
            created.put("mainOrderNo", o.getString("mainOrderNo"));
            return ok("order", created);
        });
        login.put("createDataOrder", r -> {
            JSONObject f = filebank(r.l("productId"));
            if (f == null) throw new ApiError(2000, "资料不存在");
            if (boughtFile(r.uid, f.get("filebankId"))) throw new ApiError(2000, "已购买该资料");
            JSONObject o = newOrder(r, "D", "data", f.getBigDecimal("filePrice"));
            o.put("productId", f.get("filebankId"));
            o.put("productNum", 1);
            o.put("orderAddress", orderAddress(r, "consigneePhone"));
            return ok("mainOrderNo", o.getString("mainOrderNo"));
        });
        login.put("payCourseOrder", r -> pay(r, order(r, "course")));
        login.put("payDataOrder", r -> pay(r, order(r, "data")));
        login.put("getCourseOrderDetail", r -> {
            JSONObject o = order(r, "course");
            JSONObject c = withTeacher(course(o.get("courseModelId")));
            JSONObject d = new JSONObject();
            for (String k : new String[]{"courseName", "coursePrice", "courseTime", "teacherId", "teacherName"}) d.put(k, c.get(k));
            d.put("orderPrice", o.get("orderPrice"));
            d.put("productNum", o.get("productNum"));
            return ok("order", d, "orderAddress", o.get("orderAddress"));
        });
        login.put("getDataOrderDetail", r -> {
            JSONObject o = order(r, "data");
            JSONObject d = new JSONObject();
            d.put("informationName", filebank(o.get("productId")).getString("filebankName"));
            d.put("orderPrice", o.get("orderPrice"));
            return ok("order", d, "orderAddress", o.get("orderAddress"));
        });
        login.put("cancelCourseOrder", r -> cancel(order(r, "course")));
        login.put("cancelDataOrder", r -> cancel(order(r, "data")));

        // 聊天
        login.put("getRongYunToken", r -> ok("rongCloudToken", store.issueImToken(r.uid)));
        login.put("getChatFriends", r -> {
            JSONArray out = new JSONArray();
            for (String id : r.need("ids").split(",")) {
                id = id.trim();
                JSONObject f = new JSONObject();
                if (id.startsWith("T_")) {
                    JSONObject t = teacher(id.substring(2));
                    if (t == null) continue;
                    f.put("userId", t.get("teacherId"));
                    f.put("userName", t.getString("userName"));
                    f.put("headPicUrl", t.getString("headUrl"));
                    f.put("userType", "1");
                    f.put("phone", t.getString("mobilePhone"));
                } else {
                    JSONObject u = store.find("users", "studentId", id);
                    if (u == null) continue;
                    f.put("userId", u.get("studentId"));
                    f.put("userName", u.getString("studentName"));
                    f.put("headPicUrl", u.getString("headPic"));
                    f.put("userType", "2");
                    f.put("phone", u.getString("mobilePhone"));
                }
                f.put("rongCloudUId", id);
                out.add(f);
            }
            return ok("userInfoList", out);
        });
        login.put("updateChatUserInfo", r -> { // 短信提醒对方，每对用户 3 小时最多一次
            String key = r.uid + ">" + r.need("targetId");
            JSONObject last = store.find("smsNotices", "pair", key);
            long nowMs = System.currentTimeMillis();
            if (last == null || nowMs - last.getLongValue("time") > 3 * 3600 * 1000L) {
                JSONObject n = new JSONObject();
                n.put("pair", key);
                n.put("time", nowMs);
                if (last != null) store.list("smsNotices").remove(last);
                store.list("smsNotices").add(n);
            }
            return ok();
        });

        // 登录与个人信息
        open.put("submitWithPassword", r -> { // 发送短信验证码
            String phone = r.need("phone");
            if (!phone.matches("1\\d{10}")) throw new ApiError(2000, "手机号格式不正确");
            String purpose = r.need("purpose");
            if ("cashPassword".equals(purpose)) {
                if (r.uid == null) throw new ApiError(4000, "登录已失效，请重新登录");
                if (!phone.equals(user(r).getString("mobilePhone"))) throw new ApiError(2000, "请使用绑定的手机号");
            } else if (!"login".equals(purpose)) {
                throw new ApiError(2003, "参数错误 purpose");
            }
            store.sendSmsCode(phone, purpose);
            return ok();
        });
        open.put("loginWithPhone", r -> {
            String phone = r.need("phone");
            if (!store.checkSmsCode(phone, "login", r.s("code"))) throw new ApiError(2000, "验证码错误");
            JSONObject u = store.find("users", "mobilePhone", phone);
            if (u == null) { // 新用户注册
                u = JSON.parseObject("{\"sex\":\"\",\"age\":0,\"authFlag\":\"0\",\"recommendTotal\":0,\"status\":1,\"thirdAuth\":[],"
                        + "\"withdrawPwd\":\"\",\"recommendBalance\":0,\"hidAmount\":0,\"headPic\":\"files/avatar.png\"}");
                u.put("studentId", store.nextId());
                u.put("mobilePhone", phone);
                u.put("studentName", "学员" + phone.substring(7));
                u.put("nickName", u.getString("studentName"));
                u.put("createTime", now());
                store.list("users").add(u);
            }
            u.put("lastLoginTime", now());
            String token = store.issueToken(u.getLongValue("studentId"));
            return ok("token", token, "studentCookie", "kkstudent_token=" + token, "student", studentView(u, r.base));
        });
        login.put("getStudent", r -> ok("studentCookie", "kkstudent_token=" + r.token, "student", studentView(user(r), r.base)));
        login.put("updateName", r -> {
            String name = r.need("name");
            if (name.length() > 20) throw new ApiError(2000, "姓名过长");
            user(r).put("studentName", name);
            return ok();
        });
        login.put("getAuthInfo", r -> {
            JSONObject u = user(r);
            JSONObject v = u.getJSONObject("verification");
            JSONObject o = ok("flag", u.getString("authFlag"), "reason", "2".equals(u.getString("authFlag")) ? "证件照片不清晰" : "");
            for (String k : new String[]{"name", "cardId", "url", "url1"}) o.put(k, v == null ? "" : v.getString(k));
            return o;
        });
        login.put("uploadVerification", r -> {
            if (!r.files.containsKey("front") || !r.files.containsKey("back")) throw new ApiError(2003, "请上传身份证正反面");
            String cardId = r.need("cardId");
            if (!cardId.matches("\\d{17}[\\dXx]")) throw new ApiError(2000, "身份证号格式不正确");
            JSONObject v = new JSONObject();
            v.put("name", r.need("name"));
            v.put("cardId", cardId);
            v.put("url", keepUpload(r.base, r.files.get("front")));
            v.put("url1", keepUpload(r.base, r.files.get("back")));
            JSONObject u = user(r);
            u.put("verification", v);
            u.put("authFlag", "1");
            return ok();
        });
        login.put("uploadHeadPic", r -> {
            byte[] data = r.files.get("file");
            if (data == null || data.length == 0) throw new ApiError(2003, "缺少参数 file");
            String url = keepUpload(r.base, data);
            user(r).put("headPic", url);
            return ok("url", url);
        });
        login.put("getProfile", r -> {
            user(r).put("lastActive", now());
            return ok();
        });

        // 钱包
        login.put("getAccount", r -> {
            JSONObject u = user(r);
            BigDecimal award = u.getBigDecimal("recommendBalance"), refund = u.getBigDecimal("hidAmount");
            return ok("totalAccount", money(award.add(refund)), "hidAmount", money(refund), "recommendBalance", money(award),
                    "isWithdrawPwd", u.getString("withdrawPwd").isEmpty() ? 0 : 1);
        });
        login.put("submitApplication", r -> { // 提现密码：1 设置 / 3 校验原密码 / 2 修改
            JSONObject u = user(r);
            String pwd = r.need("password");
            if (!pwd.matches("\\d{6}")) throw new ApiError(2000, "请输入6位数字密码");
            boolean set = !u.getString("withdrawPwd").isEmpty();
            switch (r.need("type")) {
                case "1":
                    if (set && !u.getBooleanValue("smsVerified")) throw new ApiError(2000, "提现密码已设置");
                    break;
                case "3":
                    if (!pwd.equals(u.getString("withdrawPwd"))) throw new ApiError(2000, "原密码错误");
                    u.put("pwdVerified", true);
                    return ok();
                case "2":
                    if (!u.getBooleanValue("pwdVerified") && !u.getBooleanValue("smsVerified")) throw new ApiError(2000, "请先验证原密码");
                    break;
                default:
                    throw new ApiError(2003, "参数错误 type");
            }
            u.put("withdrawPwd", pwd);
            u.remove("pwdVerified");
            u.remove("smsVerified");
            return ok();
        });
        login.put("pay", r -> { // 提现：step 1 查询手续费 / 2 提交
            JSONObject u = user(r);
            BigDecimal amount = new BigDecimal(r.need("amount"));
            String field = "1".equals(r.need("moneyType")) ? "hidAmount" : "recommendBalance";
            if (amount.signum() <= 0) throw new ApiError(2000, "提现金额须大于0");
            if (amount.compareTo(u.getBigDecimal(field)) > 0) throw new ApiError(2000, "余额不足");
            BigDecimal fee = money(amount.multiply(new BigDecimal("0.006")).max(new BigDecimal("0.10")));
            if ("2".equals(r.need("step"))) {
                String pwd = u.getString("withdrawPwd"); // 未设提现密码的用户不校验（App 提交空密码）
                if (!pwd.isEmpty() && !pwd.equals(r.s("password"))) throw new ApiError(2000, "提现密码错误");
                String channel = r.need("channel");
                if ("1".equals(channel) && r.s("account") == null) throw new ApiError(2003, "缺少参数 account");
                if ("2".equals(channel) && u.getJSONObject("wechat") == null) throw new ApiError(2000, "请先绑定微信");
                u.put(field, u.getBigDecimal(field).subtract(amount));
                JSONObject w = new JSONObject();
                w.put("userId", r.uid);
                w.put("amount", amount);
                w.put("fee", fee);
                w.put("channel", channel);
                w.put("account", "1".equals(channel) ? r.s("account") : u.getJSONObject("wechat").getString("openId"));
                w.put("status", "1"); // 处理中
                w.put("time", now());
                store.list("withdrawals").add(w);
            }
            return ok("fee", fee);
        });
        login.put("verifyCashPassword", r -> {
            boolean okCode = store.checkSmsCode(r.need("phone"), r.need("purpose"), r.s("code"));
            if (okCode) user(r).put("smsVerified", true);
            return ok("flag", okCode ? "1" : "0");
        });
    }

    private List<JSONObject> comments(String itemType, long itemId, long teacherId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : all("comments")) {
            if ((itemType == null || itemType.equals(c.getString("itemType"))) && (itemId == 0 || eq(c.get("itemId"), itemId))
                    && (teacherId == 0 || eq(c.get("teacherId"), teacherId))) out.add(c);
        }
        return out;
    }

    private JSONObject shareInfo(Req r) {
        int kind = 0;
        for (String k : new String[]{"type", "shareType", "pageType", "moduleType", "msgType"}) if (r.l(k) != 0) kind = (int) r.l(k);
        if (kind == 0) throw new ApiError(2003, "缺少参数 type");
        long target = 0;
        for (String k : new String[]{"targetId", "courseId", "courseModelId", "filebankId", "productId", "teacherId", "activityId"}) {
            if (target == 0) target = r.l(k);
        }
        long from = r.l("userId") != 0 ? r.l("userId") : r.l("studentId") != 0 ? r.l("studentId") : r.uid == null ? 0 : r.uid;
        String title = null;
        JSONObject item = kind == 5 ? teacher(target) : kind == 7 || kind == 10 ? filebank(target) : kind == 6 || kind == 8 || kind == 12 ? course(target) : null;
        if (item != null) title = item.getString(kind == 5 ? "userName" : kind == 7 || kind == 10 ? "filebankName" : "courseName");
        String base = store.value("shareTitle");
        JSONObject share = new JSONObject();
        share.put("optionId", store.nextId());
        share.put("kind", kind);
        share.put("targetId", target);
        share.put("userId", from);
        if (r.l("activityId") != 0 && item != null && eq(item.get("activityId"), r.l("activityId"))) share.put("activityId", r.l("activityId"));
        store.list("shares").add(share);
        JSONObject info = new JSONObject();
        info.put("optionId", share.get("optionId"));
        info.put("title", title == null ? base : title + " | " + base);
        info.put("content", item == null ? base : item.getString(kind == 5 ? "summary" : kind == 7 || kind == 10 ? "content" : "courseSummary"));
        info.put("imageUrl", "files/banner.png");
        info.put("linkUrl", r.base + "share/" + kind + "/" + target + "?from=" + from + "&option=" + share.get("optionId"));
        return ok("shareConfigInfo", info);
    }

    private JSONObject orderList(Req r, String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders(r.uid, kind, false)) out.add(orderView(o));
        return ok("orders", page(out, r));
    }

    private JSONObject newOrder(Req r, String prefix, String kind, BigDecimal price) {
        JSONObject o = new JSONObject();
        o.put("mainOrderNo", prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + store.nextId());
        o.put("userId", r.uid);
        o.put("kind", kind);
        o.put("orderStatus", "1");
        o.put("orderPrice", money(price));
        o.put("orderTime", now());
        o.put("activityId", r.l("activityId"));
        store.list("orders").add(o);
        return o;
    }

    /** the order's pay info for the chosen channel; the payment itself is left to the payment SDK (stays unpaid here) */
    private JSONObject pay(Req r, JSONObject o) throws Exception {
        if (!"1".equals(o.getString("orderStatus"))) throw new ApiError(2000, "订单不是待支付状态");
        String payType = r.need("payType");
        String subject = orderView(o).getString("productName");
        String body;
        if ("alipay".equals(payType)) {
            String content = "out_trade_no=" + o.getString("mainOrderNo") + "&subject=" + subject + "&total_amount=" + o.getBigDecimal("orderPrice").toPlainString();
            body = content + "&sign=" + sha256(content);
        } else if ("wechat".equals(payType)) {
            JSONObject w = new JSONObject();
            w.put("appId", "");
            w.put("partnerId", "");
            w.put("prepayId", "wx" + sha256(o.getString("mainOrderNo")).substring(0, 24));
            w.put("noncestr", sha256(o.getString("mainOrderNo") + System.nanoTime()).substring(0, 16));
            w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            w.put("packageName", "Sign=WXPay");
            w.put("sign", sha256(w.toJSONString()));
            body = w.toJSONString();
        } else {
            throw new ApiError(2003, "参数错误 payType");
        }
        o.put("payType", payType);
        JSONObject info = new JSONObject();
        info.put("status", true);
        info.put("payType", payType);
        info.put("body", body);
        return ok("payinfo", info);
    }

    /** 收货地址：地区 id 即 App 城市选择器数据文件里的 id */
    private JSONObject orderAddress(Req r, String phoneKey) throws IOException {
        JSONObject province = area(JSON.parseArray(new String(Files.readAllBytes(new File( // App 的城市数据，在项目里（不随数据目录）
                "src/main/res/raw/citypicker_areas.json").toPath()), StandardCharsets.UTF_8)), r.s("provinceId"));
        JSONObject city = province == null ? null : area(province.getJSONArray("cities"), r.s("cityId"));
        JSONObject county = city == null ? null : area(city.getJSONArray("districts"), r.s("countyId"));
        JSONObject a = new JSONObject();
        a.put("userName", r.s("userName"));
        a.put("userPhone", r.s(phoneKey));
        a.put("provinceName", province == null ? "" : province.getString("name"));
        a.put("cityName", city == null ? "" : city.getString("name"));
        a.put("countyName", county == null ? "" : county.getString("name"));
        a.put("address", r.s("address"));
        return a;
    }

    private JSONObject area(JSONArray list, String id) {
        for (Object o : list) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        return null;
    }

    private JSONObject cancel(JSONObject o) {
        if (!"1".equals(o.getString("orderStatus"))) throw new ApiError(2000, "只能取消待支付的订单");
        o.put("orderStatus", "5"); // 未支付取消
        return ok();
    }
}
