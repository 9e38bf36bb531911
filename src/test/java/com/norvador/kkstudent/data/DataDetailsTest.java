package com.norvador.kkstudent.data;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.modules.data.DataDetailsActivity2;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.order.DataConfirmPayActivity;
import com.norvador.kkstudent.modules.pdf.PdfJpgActivity;
import com.norvador.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study-file package page against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataDetailsTest {
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = TestBackend.start();
        TestBackend.login(server);
    }

    @After
    public void stop() {
        StudentSession.getInstance(RuntimeEnvironment.getApplication()).logout();
        server.stop();
    }

    @Test
    public void packagePageShowsTheFilesAndBuysThroughTheConfirmScreen() throws Exception {
        JSONObject review = new JSONObject();
        review.put("itemType", "3");
        review.put("itemId", 703);
        review.put("studentName", "张同学");
        review.put("score", 4);
        review.put("content", "讲义清楚");
        server.getStore().list("comments").add(review);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DataDetailsActivity2.class)
                .putExtra("filebankId", 703L).putExtra("teacherId", 503L);
        ActivityController<DataDetailsActivity2> c = Robolectric.buildActivity(DataDetailsActivity2.class, open).setup();
        DataDetailsActivity2 a = c.get();
        TestBackend.idle(1500);
        assertEquals("复旦新闻学讲义", ((TextView) a.findViewById(R.id.data_details_name)).getText().toString());
        assertEquals("陈学长", ((TextView) a.findViewById(R.id.data_details_teacher_name)).getText().toString());
        assertEquals("39.00", ((TextView) a.findViewById(R.id.data_details_money)).getText().toString());
        assertEquals("购买", ((TextView) a.findViewById(R.id.data_details_apply)).getText().toString());
        assertEquals("复旦大学", ((TextView) a.findViewById(R.id.data_details_teacher_school_tv)).getText().toString());
        ListView files = a.findViewById(R.id.data_details_document_rv);
        assertEquals(1, files.getAdapter().getCount());
        ListView reviews = a.findViewById(R.id.data_details_evaluate_rv);
        assertEquals(1, reviews.getAdapter().getCount());

        a.findViewById(R.id.data_details_apply).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(DataConfirmPayActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(new BigDecimal("39.00"), buy.getSerializableExtra("filePrice"));

        a.findViewById(R.id.data_detail_pvw).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfJpgActivity.class.getName(), preview.getComponent().getClassName()); // 单页文件直接打开, 未购买

        a.findViewById(R.id.data_details_ib).performClick();
        TestBackend.idle(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }
}
