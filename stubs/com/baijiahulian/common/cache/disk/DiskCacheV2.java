// Stand-in for the live-room SDK common disk cache: strings kept in files, one per key
package com.baijiahulian.common.cache.disk;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class DiskCacheV2 {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File dir;
    private final long maxSize;

    private DiskCacheV2(File dir, long maxSize) {
        this.dir = dir;
        this.maxSize = maxSize;
    }

    public static DiskCacheV2 create(File dir, int appVersion, long maxSize) throws IOException {
        File versioned = new File(dir, "v" + appVersion);
        if (!versioned.isDirectory() && !versioned.mkdirs()) {
            throw new IOException("cannot create " + versioned);
        }
        return new DiskCacheV2(versioned, maxSize);
    }

    private File fileOf(String key) {
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getString(String key) {
        File file = fileOf(key);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), UTF8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Keeps the value in a file; a value larger than the cache is not kept. */
    public void put(String key, String value) {
        File file = fileOf(key);
        byte[] bytes = value.getBytes(UTF8);
        try {
            if (bytes.length > maxSize) {
                file.delete();
                return;
            }
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
