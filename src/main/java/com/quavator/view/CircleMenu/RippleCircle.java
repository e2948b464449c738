/*
 * Draws a filled circle behind its text, with colors taken from resources, and adds an outer ring
 * when the view is selected. CircleLayout toggles that selected state.
 */
package com.quavator.view.CircleMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavator.R;

/**
 * CircleLayout里的一项：画一个圆，文字（android:text）即名字，选中时圆的外面多一圈光环。
 */
public class RippleCircle extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RippleCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getName() {
        return getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Using the smaller half keeps the circle inside a view that is not square.
        float radius = Math.min(centerX, centerY);
        // The ring is a full-radius circle drawn first. The inner circle at 80% then covers its
        // middle, leaving a band 20% of the radius wide.
        if (isSelected()) {
            paint.setColor(getResources().getColor(R.color.ripple_circle_ring));
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
        paint.setColor(getResources().getColor(isSelected() ? R.color.ripple_circle_selected : R.color.ripple_circle));
        canvas.drawCircle(centerX, centerY, radius * 0.8f, paint);
        // Called last so that the text is drawn on top of the circles.
        super.onDraw(canvas);
    }
}
