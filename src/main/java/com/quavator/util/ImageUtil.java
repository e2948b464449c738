/*
 * Helpers for image handling: converting dp to pixels, checking for, downloading and saving JPEG
 * bitmaps by directory and name. The existence check and the save both add the ".jpg" suffix to
 * the name.
 */
package com.quavator.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageUtil {

    /**
     * dp 转 px
     */
    public static int getPixels(Context context, int dp) {
        // Example: 10 dp at density 2.0 gives 20 px. The cast truncates instead of rounding, so 1
        // dp at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * dir/name.jpg 是否已保存
     */
    public static boolean isExistBitmap(String dir, String name) {
        // File(dir, name) inserts a separator, while saveBitmap concatenates dir and name
        // directly. The two refer to the same file only when dir ends with a separator.
        return new File(dir, name + ".jpg").exists();
    }

    /**
     * 下载网络图片
     */
    public static Bitmap getImage(String url) throws IOException {
        // Blocking network read, so on Android it must not run on the main thread.
        InputStream in = new URL(url).openStream();
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null when the bytes are not a decodable image. Turning that
            // into an IOException gives callers a single failure type.
            if (bitmap == null) {
                throw new IOException("不是图片: " + url);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /**
     * 保存为 dir + name + ".jpg"，name 可带子目录
     */
    public static void saveBitmap(Bitmap bitmap, String dir, String name) throws IOException {
        // Example: dir "/data/imgs/" and name "ads/1" give /data/imgs/ads/1.jpg.
        File file = new File(dir + name + ".jpg");
        // Creates any missing parent directories, including subfolders carried in name. The result
        // of mkdirs is not checked, so a failure shows up as FileNotFoundException on the next
        // line.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }
}
