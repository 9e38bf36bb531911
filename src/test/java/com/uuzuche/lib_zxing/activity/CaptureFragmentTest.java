package com.uuzuche.lib_zxing.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The scanner returns the text of a QR picture it is handed, and fails cleanly on a picture without one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureFragmentTest {

    @Test
    public void decodesAQrPictureAndFailsOnABlankOne() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("https://example.com/class/42", BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) pixels[i] = matrix.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
        Bitmap qr = Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);

        List<String> results = new ArrayList<>();
        CaptureFragment fragment = new CaptureFragment();
        fragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                results.add(result);
            }

            @Override
            public void onAnalyzeFailed() {
                results.add("failed");
            }
        });
        fragment.onCameraFrame(qr);
        fragment.onCameraFrame(blank);
        assertEquals("[https://example.com/class/42, failed]", results.toString());
    }
}
