package com.norvador.kkstudent.data;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.modules.data.DataDetailsActivity2;
import com.norvador.kkstudent.modules.data.PreviewDataActivity;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.order.DataConfirmPayActivity;
import com.norvador.kkstudent.modules.pdf.PdfJpgActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The study-file package page against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataDetailsTest {
    @Rule
    public final BackendRule backend = new BackendRule(true);

    @Test
    public void packagePageShowsTheFilesAndBuysThroughTheConfirmScreen() throws Exception {
        JSONObject review = new JSONObject();
        review.put("itemType", "3");
        review.put("itemId", 703);
        review.put("studentName", "张同学");
        review.put("score", 4);
        review.put("content", "讲义清楚");
        backend.server.getStore().list("comments").add(review);
        backend.server.getStore().find("filebanks", "filebankId", 703).getJSONArray("files").getJSONObject(0).put("pageCount", 3);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DataDetailsActivity2.class)
                .putExtra("filebankId", 703L).putExtra("teacherId", 503L);
        ActivityController<DataDetailsActivity2> c = Robolectric.buildActivity(DataDetailsActivity2.class, open).setup();
        DataDetailsActivity2 a = c.get();
        ListView reviews = a.findViewById(R.id.data_details_evaluate_rv);
        TestBackend.until(() -> reviews.getAdapter().getCount() > 0 && a.findViewById(R.id.data_details_bottom_rl).getVisibility() == View.VISIBLE
                && ((TextView) a.findViewById(R.id.data_details_name)).length() > 0 && ((TextView) a.findViewById(R.id.data_details_teacher_name)).length() > 0
                && ((TextView) a.findViewById(R.id.data_details_teacher_school_tv)).length() > 0);
        assertEquals("复旦新闻学讲义", ((TextView) a.findViewById(R.id.data_details_name)).getText().toString());
        assertEquals("陈学长", ((TextView) a.findViewById(R.id.data_details_teacher_name)).getText().toString());
        assertEquals("39.00", ((TextView) a.findViewById(R.id.data_details_money)).getText().toString());
        assertEquals("购买", ((TextView) a.findViewById(R.id.data_details_apply)).getText().toString());
        assertEquals("复旦大学", ((TextView) a.findViewById(R.id.data_details_teacher_school_tv)).getText().toString());
        ListView files = a.findViewById(R.id.data_details_document_rv);
        assertEquals(1, files.getAdapter().getCount());
        assertEquals(1, reviews.getAdapter().getCount());

        a.findViewById(R.id.data_details_apply).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(DataConfirmPayActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(new BigDecimal("39.00"), buy.getSerializableExtra("filePrice"));

        a.findViewById(R.id.data_detail_pvw).performClick(); // 未购买的多页文件：先取预览 pdf
        TestBackend.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfJpgActivity.class.getName(), preview.getComponent().getClassName());
        Robolectric.buildActivity(PdfJpgActivity.class, preview).setup().get().onBackPressed();

        a.findViewById(R.id.data_details_ib).performClick();
        TestBackend.until(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void boughtPackageOpensItsFiles() throws Exception {
        DataDetailsActivity2 a = Robolectric.buildActivity(DataDetailsActivity2.class, new Intent(RuntimeEnvironment.getApplication(),
                DataDetailsActivity2.class).putExtra("filebankId", 701L).putExtra("teacherId", 501L)).setup().get();
        TextView apply = a.findViewById(R.id.data_details_apply);
        TestBackend.until(() -> "查看".contentEquals(apply.getText()));
        apply.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfJpgActivity.class.getName(), view.getComponent().getClassName());
        Robolectric.buildActivity(PdfJpgActivity.class, view).setup().get().onBackPressed();

        ListView files = a.findViewById(R.id.data_details_document_rv);
        files.performItemClick(null, 1, 1);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewDataActivity.class.getName(), preview.getComponent().getClassName());
        PreviewDataActivity images = Robolectric.buildActivity(PreviewDataActivity.class, preview).setup().get();
        assertEquals("知识框架图", ((TextView) images.findViewById(R.id.pre_data_title)).getText().toString());
        RecyclerView pages = images.findViewById(R.id.pre_data_rv);
        pages.layout(0, 0, 1080, 1920);
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.item_pre_data_shade_iv).getVisibility()); // 已购买：无遮罩
    }
}
