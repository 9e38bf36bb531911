package com.github.barteksc.pdfviewer;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.shockwave.pdfium.PdfDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The PDF view counts pages from the page tree and reports the load, then the first page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PDFViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A PDF whose page tree has a nested Pages node: 1 page + a node of 2 pages. */
    private File threePages() throws Exception {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 3 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>",
                "<< /Type /Pages /Parent 2 0 R /Kids [5 0 R 6 0 R] /Count 2 >>",
                "<< /Type /Page /Parent 4 0 R >>",
                "<< /Type /Page /Parent 4 0 R >>",
                "<< /Title (Notes \\(draft\\)) /Author (K) >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size 8 /Root 1 0 R /Info 7 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        File f = tmp.newFile("three.pdf");
        Files.write(f.toPath(), pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    @Test
    public void loadReportsPageCountThenFirstPage() throws Exception {
        PDFView view = new PDFView(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        view.fromUri(Uri.fromFile(threePages()))
                .a(0)
                .a((page, count) -> events.add("page " + page + "/" + count))
                .a(pages -> events.add("loaded " + pages))
                .a();
        for (int i = 0; i < 200 && events.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[loaded 3, page 0/3]", events.toString());
        assertEquals("Notes (draft)", view.getDocumentMeta().a());
    }

    @Test
    public void pageTreeInsideACompressedObjectStreamIsCounted() throws Exception {
        String inner = "<< /Type /Catalog /Pages 2 0 R >> << /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >> "
                + "<< /Type /Page /Parent 2 0 R >> << /Type /Page /Parent 2 0 R >>";
        String header = "1 0 2 34 3 82 4 114 ";
        byte[] data = (header + inner).getBytes(StandardCharsets.ISO_8859_1);
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) packed.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.write(("%PDF-1.5\n5 0 obj\n<< /Type /ObjStm /N 4 /First " + header.length() + " /Filter /FlateDecode /Length "
                + packed.size() + " >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1));
        pdf.write(packed.toByteArray());
        pdf.write("\nendstream\nendobj\n6 0 obj\n<< /Type /XRef /Root 1 0 R /Size 7 >>\nstream\n\nendstream\nendobj\n%%EOF\n"
                .getBytes(StandardCharsets.ISO_8859_1));
        File f = tmp.newFile("objstm.pdf");
        Files.write(f.toPath(), pdf.toByteArray());
        assertEquals(2, PdfDocument.open(f).getPageCount());
    }
}
