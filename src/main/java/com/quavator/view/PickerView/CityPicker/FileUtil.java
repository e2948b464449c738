/*
 * Reads a whole asset file into a String by copying it into memory in 4 KB chunks and decoding the
 * bytes as UTF-8, and returns null on any I/O failure.
 */
package com.quavator.view.PickerView.CityPicker;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 读取assets下的文本文件（UTF-8），读不到时返回null
     */
    public static String readAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            // Decoding happens only after all bytes are collected, so a multi-byte character split
            // across two 4 KB chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
