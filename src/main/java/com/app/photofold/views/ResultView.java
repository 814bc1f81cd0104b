/*
 * Draws a circular progress gauge: a light-blue backdrop, a white disc, and a dark-blue band whose
 * arc grows counter-clockwise from the top, with a light-blue notch at the top and a light-blue
 * centre. onMeasure fixes the size and radius, setPercentage starts an inner timer that raises the
 * angle in 3-degree steps and invalidates, and onDraw paints the layers from the current angle.
 */
package com.app.photofold.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.app.photofold.R;

public class ResultView extends View {

    private int mRadius;
    private Paint mWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLightBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mDarkBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel widths for the thin white borders and the dark band; onDraw derives every inner radius
     * from them.
     */
    private int mStrokeWidth = 4;
    private int mOuterCircleWidth = 80;
    private Paint mPaintText;
    /**
     * Current sweep in degrees, set only by setPercentage and the timer and read by onDraw.
     */
    private int mProgressAngle;
    private ProgressCountDownTimer progressCountDownTimer;

    public ResultView(Context context) {
        super(context);
        init();
    }

    public ResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sides take the measured height, so the view is square; a height of 400 gives
        // 400x400 and a radius of 200.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
        mRadius = getMeasuredHeight() / 2;
    }

    private void init() {
        mWhitePaint.setStyle(Paint.Style.FILL);
        mWhitePaint.setColor(getContext().getResources().getColor(android.R.color.white));

        mLightBluePaint.setStyle(Paint.Style.FILL);
        mLightBluePaint.setColor(getContext().getResources().getColor(R.color.background_color));

        mDarkBluePaint.setStyle(Paint.Style.FILL);
        mDarkBluePaint.setColor(getContext().getResources().getColor(R.color.result_loader));

        mPaintText = new Paint();
        mPaintText.setColor(Color.BLACK);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setTextSize(32);

    }

    // Animates the progress arc step by step from 0 up to the given percentage
    public void setPercentage(int percentage) {
        // The huge duration with a 1 ms interval turns the timer into a ticker that onTick cancels
        // at the target angle. A timer still running from an earlier call is stopped first.
        if (progressCountDownTimer != null) {
            progressCountDownTimer.cancel();
        }
        // Reset so each call replays the animation from empty, even for a lower percentage.
        mProgressAngle = 0;
        progressCountDownTimer = new ProgressCountDownTimer(900000000, 1, percentage);
        progressCountDownTimer.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPaint(mLightBluePaint);
        canvas.drawCircle(mRadius, mRadius, mRadius, mWhitePaint);
        // The negative sweep grows the wedge counter-clockwise from -97 degrees, just left of the
        // top; its radius is R-4.
        canvas.drawArc(new RectF(mStrokeWidth, mStrokeWidth, mRadius * 2 - mStrokeWidth, mRadius * 2 - mStrokeWidth), -97, (mProgressAngle * -1), true, mDarkBluePaint);
        // A white disc of radius R-84 hides the wedge's middle, leaving an 80 px band.
        canvas.drawCircle(mRadius, mRadius, mRadius - (mStrokeWidth + mOuterCircleWidth), mWhitePaint);
        // A 6-degree light-blue wedge from -95 to -89 degrees cuts a notch through every layer at
        // the top.
        canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), -95, 6, true, mLightBluePaint);
        // A light-blue disc of radius R-88 fills the centre and leaves a 4 px white ring inside
        // the band.
        canvas.drawCircle(mRadius, mRadius, mRadius - (mStrokeWidth + mStrokeWidth + mOuterCircleWidth), mLightBluePaint);
    }

    private class ProgressCountDownTimer extends CountDownTimer {

        private int percentage;

        ProgressCountDownTimer(long millisInFuture, long countDownInterval, int percentage) {
            super(millisInFuture, countDownInterval);
            this.percentage = percentage;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The target is percentage scaled to 350 degrees with integer division. For 50 it is
            // 175, so the angle climbs 0, 3, … 174, 177 and stops, overshooting by up to 2.
            if (mProgressAngle >= (percentage * 350) / 100) {
                cancel();
            } else {
                mProgressAngle = mProgressAngle + 3;
                // Requests a redraw so onDraw paints the new angle.
                invalidate();
            }
        }

        @Override
        public void onFinish() {
        }
    }
}
