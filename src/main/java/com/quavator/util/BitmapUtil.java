/*
 * Keeps one image, decoded from a resource, as a PNG in the app's private files directory. The
 * existence check and the save resolve the same fixed file name.
 */
package com.quavator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享用的默认图片：应用 files 目录下的 defaultBitmap.png
 */
public class BitmapUtil {
    private static final String DEFAULT_BITMAP = "defaultBitmap.png";

    /**
     * getFileStreamPath resolves the name inside the private files directory, which is where
     * openFileOutput in the save method writes.
     */
    public static boolean bitmapIsExists(Context context) {
        return context.getFileStreamPath(DEFAULT_BITMAP).exists();
    }

    /**
     * Replaces any earlier file. PNG is lossless, so the quality value 100 has no effect. Throws
     * FileNotFoundException if the file cannot be opened for writing.
     */
    public static void saveBitmapToLoca(Context context, int resId) throws FileNotFoundException {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        FileOutputStream out = context.openFileOutput(DEFAULT_BITMAP, Context.MODE_PRIVATE);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
