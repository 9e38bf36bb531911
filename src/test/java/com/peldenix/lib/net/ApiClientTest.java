package com.peldenix.lib.net;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvador.server.BackendServer;
import com.peldenix.lib.config.AppConfig;
import com.peldenix.lib.net.cache.ApiClient;
import com.peldenix.lib.net.callback.FileCallback;
import com.peldenix.lib.net.callback.ResponseCallback;
import com.peldenix.lib.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Map;

import static com.peldenix.lib.net.cache.ApiClient.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** the network client against the started backend stand-in */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {
    private BackendServer server;
    private Context context;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        AppConfig.baseUrl = server.getBaseUrl();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** posts on the client and waits (running the main looper) for the callback; failures come back as {failure: code} */
    private JSONObject call(String name, Map<String, String> params) throws InterruptedException {
        final Object[] result = new Object[1];
        ApiClient.getInstance(context).post(name, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                result[0] = JSON.parseObject(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject o = new JSONObject();
                o.put("failure", code);
                result[0] = o;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback for " + name, result[0]);
        return (JSONObject) result[0];
    }

    private void login(String phone) throws InterruptedException {
        assertEquals(1000, call("submitWithPassword", params("phone", phone, "purpose", "login")).getIntValue("success"));
        assertEquals(2000, call("loginWithPhone", params("phone", phone, "code", "x")).getIntValue("success"));
        JSONObject r = call("loginWithPhone", params("phone", phone, "code", server.getStore().lastSmsCode(phone)));
        assertEquals(1000, r.getIntValue("success"));
        assertEquals(phone, r.getJSONObject("student").getString("mobilePhone"));
        PrefsUtil.putString(context, "token", r.getString("token"));
    }

    @Test
    public void loginWithSmsCodeThenTokenExpires() throws Exception {
        assertEquals(4000, call("getStudent", params()).getIntValue("success"));
        login("13800000001");
        assertEquals(10001, call("getStudent", params()).getJSONObject("student").getLongValue("studentId"));
        assertEquals(1000, call("getAppSettings", params()).getIntValue("success")); // 服务端退出登录
        assertEquals(4000, call("getStudent", params()).getIntValue("success"));
    }

    @Test
    public void schoolListFiltersByAreaAndPages() throws Exception {
        JSONArray page1 = call("requestSchools", params("keyword", "大学", "areaIds", "11_31", "page", 1, "pageSize", 2)).getJSONArray("schools");
        JSONArray page2 = call("requestSchools", params("keyword", "大学", "areaIds", "11_31", "page", 2, "pageSize", 2)).getJSONArray("schools");
        assertEquals(2, page1.size());
        assertEquals(1, page2.size());
        assertEquals("复旦大学", page2.getJSONObject(0).getString("name"));
    }

    @Test
    public void dataOrderIsCreatedPaidForAndCancelled() throws Exception {
        login("13800000002");
        String no = call("createDataOrder", params("productId", 703, "sellerId", 503)).getString("mainOrderNo");
        JSONObject pay = call("payDataOrder", params("orderNo", no, "payType", "alipay")).getJSONObject("payinfo");
        assertEquals("alipay", pay.getString("payType"));
        JSONArray orders = call("getDataOrderList", params("page", 1, "pageSize", 20)).getJSONArray("orders");
        assertEquals("1", orders.getJSONObject(0).getString("orderStatus")); // 支付未完成，仍待支付
        assertEquals(1000, call("cancelDataOrder", params("mainOrderNo", no)).getIntValue("success"));
        orders = call("getDataOrderList", params("page", 1, "pageSize", 20)).getJSONArray("orders");
        assertEquals("5", orders.getJSONObject(0).getString("orderStatus")); // 未支付取消
        assertEquals(2000, call("cancelDataOrder", params("mainOrderNo", no)).getIntValue("success"));
    }

    @Test
    public void downloadWritesTheServedFileWithProgress() throws Exception {
        final Object[] done = new Object[2];
        ApiClient.getInstance(context).download(server.getBaseUrl() + "files/sample.pdf", context.getCacheDir() + "/download",
                new FileCallback.Listener<File>() {
                    @Override
                    public void onProgress(long current, long total) {
                        done[1] = current + "/" + total;
                    }

                    @Override
                    public void onSuccess(File file) {
                        done[0] = file;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        done[0] = code;
                    }
                });
        for (int i = 0; i < 500 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        long size = new File("stubs/backend/files/sample.pdf").length();
        assertEquals(size, ((File) done[0]).length());
        assertEquals(size + "/" + size, done[1]);
    }

    @Test
    public void transportErrorIsMinus1001() throws Exception {
        server.stop();
        assertEquals(ApiClient.NO_NETWORK, call("checkUpdate", params("type", "3.1.0")).getIntValue("failure"));
        server = BackendServer.start(0);
    }
}
