/*
 * Draws a full track ring in the background colour and, over it, a progress arc whose sweep
 * follows the last value given to setProgress. Each call stores the value and asks for a redraw.
 * onDraw recomputes the ring bounds from the current size.
 */
package com.app.photofold.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.photofold.R;

/**
 * Ring that fills clockwise from the top to the progress percentage.
 */
public class LoaderView extends View {

    private int mProgress;
    /**
     * Measured in pixels, not scaled by density; used both as the stroke width and as the inset
     * from each edge.
     */
    private int mStrokeWidth = 16;
    private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mBounds = new RectF();

    public LoaderView(Context context) {
        super(context);
        init();
    }

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);
        mRingPaint.setColor(getContext().getResources().getColor(R.color.background_color));

        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setColor(getContext().getResources().getColor(R.color.result_loader));
    }

    public void setProgress(int percent) {
        mProgress = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the full stroke width keeps the half-stroke on each side of the path inside
        // the view; with 16, the band runs from 8 to 24 px in.
        mBounds.set(mStrokeWidth, mStrokeWidth, getWidth() - mStrokeWidth, getHeight() - mStrokeWidth);
        canvas.drawArc(mBounds, 0, 360, false, mRingPaint);
        // Integer arithmetic truncates: 33 percent sweeps 11880 / 100 = 118 degrees, starting from
        // -90, the top.
        canvas.drawArc(mBounds, -90, mProgress * 360 / 100, false, mProgressPaint);
    }
}
