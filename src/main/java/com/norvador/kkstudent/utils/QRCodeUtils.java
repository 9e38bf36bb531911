/*
 * Turns a text string into a black-and-white QR code Bitmap of the requested pixel size. ZXing
 * builds the module matrix, and the matrix is then copied into the bitmap pixel by pixel.
 */
package com.norvador.kkstudent.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtils {
    public static boolean isNotEmpty(String para) {
        // Both null and the empty string count as empty; a string made only of spaces does not.
        return !(null == para || para.equals(""));
    }

    /**
     * @param content   文字字符
     * @param widthPix  生成图的宽度
     * @param heightPix 生成图的高度
     * @return 二维码图片的bitmap
     * @throws WriterException
     */
    public static Bitmap createQrBitmap(String content, int widthPix, int heightPix) throws WriterException {
        // 如果生成文字字符为空，生成二维码也是空
        if (!isNotEmpty(content)) {
            // Returns null instead of a blank image, so callers must check the result before
            // drawing.
            return null;
        }

        Hashtable<EncodeHintType, String> hashtable = new Hashtable<EncodeHintType, String>();
        // 字符转码格式设置
        hashtable.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        QRCodeWriter ma = new QRCodeWriter();
        // 生成二维码矩阵信息
        BitMatrix encode =
                ma.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hashtable);

        // The bitmap is created at the requested size, and the loops below read the matrix over
        // that same width and height.
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                Bitmap.Config.ARGB_8888);
        // One int per pixel, in row-major order. For example, with widthPix 200, pixel (x 5, y 2)
        // sits at index 2 * 200 + 5 = 405.
        int[] pixels = new int[widthPix * heightPix];
        // 按照二维码矩阵设置图片颜色
        for (int y = 0; y < heightPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                // Set bits become opaque black and clear bits opaque white, both in ARGB form.
                if (encode.get(x, y)) {
                    pixels[y * widthPix + x] = 0xff000000;
                } else {
                    pixels[y * widthPix + x] = 0xffffffff;
                }
            }
        }
        // A stride of widthPix matches the row-major layout of pixels, so each row of the array
        // fills one row of the bitmap.
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        return bitmap;
    }

}
