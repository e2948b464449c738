/*
 * Glide transformation that crops the centered square of a bitmap into a circle. The result is
 * sized from the source's shorter side.
 */
package com.quavator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide图片变换：取中间的正方形裁成圆形。
 */
public class CircleTransform extends BitmapTransformation {

    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output is sized from the source's shorter side. outWidth and outHeight are not used.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // The pool may have no bitmap of this size and return null, hence the fallback to a new
        // bitmap.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so that the square's center lines up with the source's center.
        // Example: a 300×200 source gives size 200 and a translation of (−50, 0), cutting 50 px
        // from each side.
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        // Only pixels inside the circle are painted, so the corners keep whatever the bitmap
        // already holds.
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key. It is the class name, so all instances count as the
        // same transformation.
        return getClass().getName();
    }
}
