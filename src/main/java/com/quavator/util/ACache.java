/*
 * Stores and reads string values as one file per key under the app cache directory. Each key is
 * hashed to a fixed-length file name, so any key, including a long url, maps to a valid name. put
 * and getAsString open and close their own streams on each call, and neither keeps data in memory.
 * IO failures are printed rather than thrown.
 */
package com.quavator.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串文件缓存，存放在应用缓存目录的 ACache 文件夹下。
 * key 多为完整的 url，文件名取 key 的 MD5。
 */
public class ACache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Creates the folder if it is missing and returns a new instance on each call. Instances keep
     * no state beyond the directory, so any two of them read and write the same files.
     */
    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    /**
     * Replaces any earlier entry for the key. An IOException is only printed, so the caller gets
     * no signal that the write failed.
     */
    public void put(String key, String value) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(newFile(key));
            out.write(value.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * @return 缓存的内容，没有缓存时返回 null
     */
    public String getAsString(String key) {
        File file = newFile(key);
        // A missing file is the "not cached" case and returns null without opening a stream.
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies the file in 4 KB chunks until read returns -1, so files of any length are
            // read whole. The bytes are decoded as UTF-8, matching the encoding used by put.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Maps a key to a 32-character lowercase hex MD5 name. BigInteger(1, …) reads the digest as a
     * positive number, and %032x restores leading zeros that BigInteger drops, so a digest
     * starting with 0x00 still gives 32 characters.
     */
    private File newFile(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Accepts null so the finally blocks work even when opening the stream failed.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
