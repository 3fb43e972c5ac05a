/*
 * A ring that fills clockwise with progress/max, with the percent written in its middle.
 * setProgOnly() drops the grey track so only the filled arc and the text are drawn.
 */
package com.renviza.fhfy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundTextProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * setMax replaces zero or negative values with 100, so onDraw never divides by zero.
     */
    private int mMax = 100;
    private int mProgress = 0;
    private boolean mProgOnly = false;

    public RoundTextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgOnly() {
        mProgOnly = true;
        invalidate();
    }

    public void setMax(int max) {
        mMax = max > 0 ? max : 100;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps against the max set at the time of the call, e.g. 150 with max 100 stores 100 and
        // -5 stores 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the shorter side from the top-left; the stroke is a twelfth of it and the
        // oval is inset by one stroke, so a 120 px side gives stroke 10 and an oval from 10 to
        // 110.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        mOval.set(stroke, stroke, size - stroke, size - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        if (!mProgOnly) {
            mPaint.setColor(Color.LTGRAY);
            canvas.drawArc(mOval, 0, 360, false, mPaint);
        }
        mPaint.setColor(0xFFE53935);
        // Starts at -90 degrees, the top, and sweeps clockwise; 25 of 100 sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 4f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Long math truncates, so 2 of 3 shows 66%; offsetting the baseline by half of ascent plus
        // descent centres the text vertically.
        canvas.drawText((int) (100L * mProgress / mMax) + "%", size / 2f, size / 2f - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
    }
}
