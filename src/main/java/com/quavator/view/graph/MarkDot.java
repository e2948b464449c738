/*
 * Draws a marker made of three concentric circles at a point set by the caller, with three text
 * labels around it: a time label at a fixed height, an amount label prefixed with "¥", and a count
 * label. Callers set the position and texts through the setters, and onDraw reads whatever values
 * were last stored. Where the labels go depends on where the mark sits. Right of the screen's
 * horizontal middle, the labels end at the mark; otherwise they start just right of it. Near the
 * top, the amount and count go below the dot instead of above it.
 */
package com.quavator.view.graph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;

import com.quavator.R;
import com.quavator.util.UIUtils;

public class MarkDot extends View{
    /**
     * Screen width in pixels, read once in init; onDraw compares markX with half of it and markY
     * with a fifth of it.
     */
    private int width;

    /**
     * 标记的x，y坐标
     */
    private float markX = 0;
    private float markY = 0;

    /**
     *显示的时间文本,售价文本，笔数文本
     */
    private String timeText = "";
    private String sunText = "¥0.00";
    private String numberText = "0笔";

    private Paint interiorDotPaint;
    private Paint midDotPaint;
    private Paint externalDotPaint;
    private Paint sunTextPaint;
    private Paint numberTexttPaint;
    private TextPaint timeTextPaint;

    public MarkDot(Context context) {
        super(context);
        init();
    }

    private void init() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        width = dm.widthPixels;
        int height = dm.heightPixels;
        interiorDotPaint = new Paint();
        midDotPaint = new Paint();
        externalDotPaint = new Paint();
        timeTextPaint = new TextPaint();
        sunTextPaint = new Paint();
        numberTexttPaint = new Paint();

        // All three text paints get the same dimension resource as their text size.
        timeTextPaint.setTextSize(getResources().getDimension(R.dimen.textSize_actionsheet_title));

        interiorDotPaint.setColor(getResources().getColor(R.color.btn_normal));
        midDotPaint.setColor(getResources().getColor(R.color.white));
        externalDotPaint.setColor(getResources().getColor(R.color.btn_normal));
        timeTextPaint.setColor(getResources().getColor(R.color.layer_shop_type));

        sunTextPaint.setColor(getResources().getColor(R.color.textColor_alert_button_others));
        sunTextPaint.setTextSize(getResources().getDimension(R.dimen.textSize_actionsheet_title));
        numberTexttPaint.setColor(getResources().getColor(R.color.textColor_alert_button_others));
        numberTexttPaint.setTextSize(getResources().getDimension(R.dimen.textSize_actionsheet_title));
    }
    public  void setMarkAxis(float positionX,float positionY){
        markX = positionX;
        markY = positionY;
    }

    public  void setTimeText(String text){
        timeText = text;
    }

    public  void setsunText(String text){
        // The "¥" prefix is added here, so callers pass only the bare amount, matching the default
        // "¥0.00".
        sunText = "¥"+text;
    }

    public  void setnumberText(String text){
        numberText = text;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn largest first, so each smaller circle paints over the centre of the one before: a
        // 5dp outer ring, a white band out to 4dp, and a 2dp core.
        canvas.drawCircle(markX,markY, UIUtils.dip2px(5),externalDotPaint);
        canvas.drawCircle(markX,markY, UIUtils.dip2px(4),midDotPaint);
        canvas.drawCircle(markX,markY, UIUtils.dip2px(2),interiorDotPaint);
        // On a 1080-pixel-wide screen, a mark at x=600 is past 540, so each label is shifted left
        // by its measured width and ends at markX (amount and count end 10 pixels short of it). At
        // x=300, the labels start at markX instead.
        if (markX > width/2){
            // The time label's baseline is fixed at 187dp from the top, whatever markY is.
            canvas.drawText(timeText,markX - timeTextPaint.measureText(timeText),UIUtils.dip2px(187),timeTextPaint);
            // With width 1080, a mark less than 216 pixels from the top puts the amount 15dp and
            // the count 30dp below the dot; otherwise they go 23dp and 8dp above it.
            if (markY < width/5){
                canvas.drawText(sunText,markX - sunTextPaint.measureText(sunText) - 10,markY + UIUtils.dip2px(15),sunTextPaint);
                canvas.drawText(numberText,markX - numberTexttPaint.measureText(numberText) - 10,markY + UIUtils.dip2px(30),numberTexttPaint);
            }else {
                canvas.drawText(sunText,markX - sunTextPaint.measureText(sunText) - 10,markY - UIUtils.dip2px(23),sunTextPaint);
                canvas.drawText(numberText,markX - numberTexttPaint.measureText(numberText) - 10,markY - UIUtils.dip2px(8),numberTexttPaint);
            }
        }else {
            canvas.drawText(timeText,markX,UIUtils.dip2px(187),timeTextPaint);
            if (markY < width/5){
                canvas.drawText(sunText,markX + UIUtils.dip2px(5),markY + UIUtils.dip2px(13),sunTextPaint);
                canvas.drawText(numberText,markX + UIUtils.dip2px(5),markY + UIUtils.dip2px(29),numberTexttPaint);
            }else {
                canvas.drawText(sunText,markX + UIUtils.dip2px(5),markY - UIUtils.dip2px(25),sunTextPaint);
                canvas.drawText(numberText,markX + UIUtils.dip2px(5),markY - UIUtils.dip2px(10),numberTexttPaint);
            }
        }
    }
}
