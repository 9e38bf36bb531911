// Stand-in for the Polyv video SDK: its utilities
package com.easefun.polyvsdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;

public class PolyvSDKUtil {
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getExceptionFullMessage(Throwable t) {
        return getExceptionFullMessage(t, -1);
    }

    /** The stack trace as text, cut to maxLength characters when maxLength is not negative. */
    public static String getExceptionFullMessage(Throwable t, int maxLength) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        String s = sw.toString();
        return maxLength >= 0 && s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    public static int formatToSecond(int hours, int minutes, int seconds) {
        return hours * 3600 + minutes * 60 + seconds;
    }

    /** GET as text; on failure the reason goes to webInfo and null is returned. */
    public static String getUrl2String(String url, int connectTimeout, int readTimeout, ArrayList<String> webInfo, ArrayList<String> netInfo) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(connectTimeout);
            c.setReadTimeout(readTimeout);
            int code = c.getResponseCode();
            if (code != 200) {
                webInfo.add(url + " HTTP " + code);
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            webInfo.add(url + " " + e);
            return null;
        }
    }
}
