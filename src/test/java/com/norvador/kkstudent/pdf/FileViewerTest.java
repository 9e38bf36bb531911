package com.norvador.kkstudent.pdf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.model.FileBean;
import com.norvador.kkstudent.model.KKChatMessage;
import com.norvador.kkstudent.modules.course.MajorInfoActivity;
import com.norvador.kkstudent.modules.course.ShowPictureActivity;
import com.norvador.kkstudent.modules.course.adapter.ChatMessageAdapter;
import com.norvador.kkstudent.modules.pdf.PdfDownloader;
import com.norvador.kkstudent.modules.pdf.PdfJpgActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bought material's files, the PDF/image viewer with its trial note and print address, a chat picture, and downloads. */
@RunWith(RobolectricTestRunner.class)
public class FileViewerTest {
    @Rule
    public final BackendRule backend = new BackendRule(false);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);   // the user allows it
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static FileBean file(String name, String type, String url, int pages) {
        FileBean f = new FileBean();
        f.thisName = name;
        f.fileType = type;
        f.pdfUrl = url;
        f.printUrl = url;
        f.pageCount = pages;
        return f;
    }

    @Test
    public void boughtMaterialOpensItsPdfWithThePrintAddress() throws Exception {
        TestBackend.login(backend.server);
        MajorInfoActivity major = Robolectric.buildActivity(MajorInfoActivity.class, new Intent(app, MajorInfoActivity.class)
                .putExtra("filebankId", 701L).putExtra("teacherId", 501L).putExtra("title", "北大金融431真题")).setup().visible().get();
        TestBackend.idle(800);
        assertEquals("李学长", text(major.getWindow().getDecorView(), R.id.item_teacher_name_tv));
        assertEquals("412分", text(major.getWindow().getDecorView(), R.id.item_teacher_score_tv));
        RecyclerView files = major.findViewById(R.id.major_rv);
        ((android.view.ViewGroup) files.getChildAt(0)).getChildAt(0).performClick();   // the teacher header opens the studio
        assertEquals(501L, shadowOf(major).getNextStartedActivity().getLongExtra("teacherId", 0));
        View row = files.getChildAt(1);
        assertEquals("2023年真题", text(row, R.id.item_major_info_title_tv));
        assertEquals("PDF", text(row, R.id.item_major_info_type_tv));
        row.performClick();
        Intent open = shadowOf(major).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("isBuy", 0));

        PdfJpgActivity viewer = Robolectric.buildActivity(PdfJpgActivity.class, open).setup().visible().get();
        TestBackend.idle(1500);
        assertEquals("2023年真题", text(viewer.getWindow().getDecorView(), R.id.pdf_title));
        assertNotNull(((PDFView) viewer.findViewById(R.id.fm_my_pdf_view)).getDocumentMeta());   // downloaded and loaded
        assertFalse(viewer.findViewById(R.id.pdf_tips_tv).isShown());
        viewer.findViewById(R.id.pdf_print_tv).performClick();
        Dialog print = ShadowDialog.getLatestDialog();
        assertEquals("打印文件地址：" + backend.server.getBaseUrl() + "files/sample.pdf", text(print.getWindow().getDecorView(), R.id.tv_url));
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());

        View picture = files.getChildAt(2);   // the package's picture opens in the picture view
        assertEquals("PNG", text(picture, R.id.item_major_info_type_tv));
        picture.performClick();
        viewer = Robolectric.buildActivity(PdfJpgActivity.class, shadowOf(major).getNextStartedActivity()).setup().visible().get();
        TestBackend.idle(1500);
        assertEquals("知识框架图", text(viewer.getWindow().getDecorView(), R.id.pdf_title));
        assertNotNull(((android.widget.ImageView) viewer.findViewById(R.id.fm_picture_view)).getDrawable());
        viewer.onBackPressed();
    }

    @Test
    public void unboughtFilesPageBetweenPdfAndImageWithTheTrialNote() throws Exception {
        FileBean pdf = file("试读.pdf", "pdf", backend.server.getBaseUrl() + "files/sample.pdf", 1);
        FileBean jpg = file("封面", "jpg", backend.server.getBaseUrl() + "files/banner.png", 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PdfJpgActivity.startWithPurchase(host, pdf, Arrays.asList(pdf, jpg), false);
        PdfJpgActivity.startWithPurchase(host, pdf, Arrays.asList(pdf, jpg), false);   // a double tap
        shadowOf(host).getNextStartedActivity();
        Intent open = shadowOf(host).getNextStartedActivity();
        PdfJpgActivity viewer = Robolectric.buildActivity(PdfJpgActivity.class, open).setup().visible().get();
        TestBackend.idle(1500);
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pdf_vp)).getAdapter().getCount());
        View root = viewer.getWindow().getDecorView();
        assertEquals("试读", text(root, R.id.pdf_title));
        assertTrue(viewer.findViewById(R.id.pdf_tips_tv).isShown());
        assertEquals("共1页", text(root, R.id.pdf_tips_tv));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.fm_my_pdf_shade_iv).getVisibility());   // one page only: shaded
        viewer.findViewById(R.id.pdf_next_tv).performClick();
        TestBackend.idle(1500);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pdf_vp)).getCurrentItem());
        assertEquals("封面", text(root, R.id.pdf_title));
        assertNotNull(((android.widget.ImageView) viewer.findViewById(R.id.fm_picture_view)).getDrawable());
        assertFalse(viewer.findViewById(R.id.pdf_next_tv).isShown());
        viewer.onBackPressed();
        // rebuilt after the process was killed: the list is gone, so the viewer closes
        assertTrue(Robolectric.buildActivity(PdfJpgActivity.class, open).setup().get().isFinishing());
    }

    @Test
    public void aChatPictureOpensFullScreenAndClosesOnTap() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(rv);
        ChatMessageAdapter adapter = new ChatMessageAdapter();
        rv.setAdapter(adapter);
        String url = backend.server.getBaseUrl() + "files/banner.png";
        adapter.addData(Arrays.asList(new KKChatMessage("李学长", url, KKChatMessage.MESSAGE_TYPE_IMAGE, KKChatMessage.USER_TYPE_TEACHER, null)));
        TestBackend.idle(300);
        rv.getChildAt(0).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        ShowPictureActivity picture = Robolectric.buildActivity(ShowPictureActivity.class, open).setup().visible().get();
        TestBackend.idle(1500);
        assertFalse(picture.findViewById(R.id.show_pic_loading_label_tv).isShown());
        assertNotNull(((android.widget.ImageView) picture.findViewById(R.id.show_pic_picture_iv)).getDrawable());
        picture.findViewById(R.id.show_pic_picture_iv).performClick();
        assertTrue(picture.isFinishing());
    }

    @Test
    public void aBrokenDownloadLeavesNoFileToServeLater() throws Exception {
        backend.server.addHandler("/broken.pdf", ex -> {      // the connection drops halfway through the file
            ex.sendResponseHeaders(200, 100000);
            OutputStream out = ex.getResponseBody();
            out.write(new byte[1000]);
            out.flush();
            ex.close();
        });
        final File[] ready = {new File("unanswered")};
        PdfDownloader.download(app, backend.server.getBaseUrl() + "broken.pdf", "431.pdf", f -> ready[0] = f);
        TestBackend.until(() -> ready[0] == null);     // answered, with no file
        assertFalse(new File(app.getCacheDir(), "pdf/431.pdf").exists());
        ready[0] = new File("unanswered");
        PdfDownloader.download(app, backend.server.getBaseUrl() + "files/missing.pdf", "431.pdf", f -> ready[0] = f); // an error reply is no file
        TestBackend.until(() -> ready[0] == null);
        assertFalse(new File(app.getCacheDir(), "pdf/431.pdf").exists());

        FileBean missing = file("缺失.pdf", "pdf", backend.server.getBaseUrl() + "files/missing.pdf", 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PdfJpgActivity.start(host, missing, Arrays.asList(missing));
        PdfJpgActivity viewer = Robolectric.buildActivity(PdfJpgActivity.class, shadowOf(host).getNextStartedActivity()).setup().visible().get();
        TestBackend.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("文件加载失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());     // the loading dialog is closed
        viewer.onBackPressed();

        PdfDownloader.download(app, backend.server.getBaseUrl() + "files/sample.pdf", "431.pdf", f -> ready[0] = f);
        long end = System.currentTimeMillis() + 5000;
        while (ready[0] == null && System.currentTimeMillis() < end) TestBackend.idle(50);
        assertEquals(new File("stubs/backend/files/sample.pdf").length(), ready[0].length());
    }
}
