package com.quavator.view.CircleMenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavator.R;

/**
 * CircleLayout里的一项：画一个圆，中间写名字（布局属性name），选中时外面多一圈光环。
 */
public class RippleCircle extends View {
    private final String name;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RippleCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleCircle);
        name = a.getString(R.styleable.RippleCircle_name);
        a.recycle();
        textPaint.setColor(getResources().getColor(android.R.color.white));
        textPaint.setTextSize(getResources().getDimension(R.dimen.ripple_circle_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getName() {
        return name;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(centerX, centerY);
        if (isSelected()) {
            paint.setColor(getResources().getColor(R.color.ripple_circle_ring));
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
        paint.setColor(getResources().getColor(isSelected() ? R.color.ripple_circle_selected : R.color.ripple_circle));
        canvas.drawCircle(centerX, centerY, radius * 0.8f, paint);
        if (name != null) {
            canvas.drawText(name, centerX, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
