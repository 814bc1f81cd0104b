/*
 * Two-child layout: child 0 is the content and child 1 is a panel placed from the bottom by a
 * slide offset between 0 and 1. A drag that begins on the drag view is taken from the children and
 * moves the panel with the finger. On release, an animator settles the panel fully up or down.
 * Each move goes through setSlideOffset, which shifts the panel in place and tells the listener.
 * The end of each animation reports expanded or collapsed.
 */
package com.app.photofold.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout of two children: the main content, and a panel along the bottom that slides up. Offset 0
 * is collapsed, showing only the panel height of the panel; 1 is expanded, showing all of it.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Height of the panel left showing when collapsed; it is also the height taken from the
     * content when the panel is not overlayed.
     */
    private int mPanelHeight;
    private View mDragView;
    private boolean mOverlayed;
    private PanelSlideListener mListener;
    /**
     * Always within 0 to 1: drags clamp it, and animations only run between such values.
     */
    private float mSlideOffset;
    /**
     * Set on a down inside the drag view and held until up or cancel; it decides both interception
     * and handling for the whole gesture.
     */
    private boolean mDragging;
    private float mDownY;
    private float mDownOffset;
    private Rect mDragRect = new Rect();
    private ValueAnimator mAnimator;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelHeight(int panelHeight) {
        mPanelHeight = panelHeight;
        requestLayout();
    }

    /**
     * A drag that starts on this view, wherever it stands, moves the panel.
     */
    public void setDragView(View dragView) {
        mDragView = dragView;
    }

    /**
     * When overlayed the panel lies over the content; else the content ends above the panel height.
     */
    public void setOverlayed(boolean overlayed) {
        mOverlayed = overlayed;
        requestLayout();
    }

    /**
     * One listener is kept; the index stays in the callers' form and selects nothing.
     */
    public void setPanelSlideListener(int index, PanelSlideListener listener) {
        mListener = listener;
    }

    public void expandPanel() {
        smoothSlideTo(1);
    }

    private View getPanel() {
        // The layout needs exactly the content at index 0 and the panel at index 1.
        return getChildAt(1);
    }

    private int getSlideRange() {
        return getPanel().getMeasuredHeight() - mPanelHeight;
    }

    private int getPanelTop(float slideOffset) {
        // With a layout 1000 high, a panel height of 100 and a 500-high panel, the range is 400.
        // Offset 0 puts the top at 900 and offset 1 puts it at 500, where the panel's bottom meets
        // the layout's.
        return getMeasuredHeight() - mPanelHeight - (int) (slideOffset * getSlideRange());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mOverlayed ? height : height - mPanelHeight, MeasureSpec.EXACTLY));
        // The panel gets the layout's own specs, so its layout params decide its height within
        // them.
        measureChild(getPanel(), widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        int top = getPanelTop(mSlideOffset);
        getPanel().layout(0, top, getPanel().getMeasuredWidth(), top + getPanel().getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mDragView != null) {
            // The hit test runs only on the down, and its result holds for the rest of the
            // gesture. Intercepting the down sends it and everything after it to onTouchEvent, so
            // views inside the drag view get no events of a gesture that starts on it.
            mDragView.getDrawingRect(mDragRect);
            // The drawing rect is in the drag view's own coordinates; this shifts it into the
            // layout's coordinates, through any parents in between.
            offsetDescendantRectToMyCoords(mDragView, mDragRect);
            mDragging = mDragRect.contains((int) ev.getX(), (int) ev.getY());
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Lets a finger catch a panel that is still animating and drag it from where it
                // is.
                stopSliding();
                mDownY = ev.getY();
                mDownOffset = mSlideOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving up raises the offset: with a range of 400, a down at offset 0 and the
                // finger 100 px higher, 0 + 100 / 400 = 0.25.
                float offset = mDownOffset + (mDownY - ev.getY()) / getSlideRange();
                setSlideOffset(Math.max(0, Math.min(1, offset)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Released past half way the panel settles expanded, else collapsed.
                mDragging = false;
                smoothSlideTo(mSlideOffset > 0.5f ? 1 : 0);
                break;
        }
        return true;
    }

    private void setSlideOffset(float slideOffset) {
        mSlideOffset = slideOffset;
        getPanel().offsetTopAndBottom(getPanelTop(slideOffset) - getPanel().getTop());
        if (mListener != null) {
            mListener.onPanelSlide(getPanel(), slideOffset, mPanelHeight);
        }
    }

    /**
     * Stops a slide under way without reporting where it would have settled.
     */
    private void stopSliding() {
        if (mAnimator != null) {
            // The listeners go first because cancel calls onAnimationEnd, which would otherwise
            // report a settle; removing them also stops the update listener from moving the panel
            // any further.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
    }

    private void smoothSlideTo(final float slideOffset) {
        stopSliding();
        mAnimator = ValueAnimator.ofFloat(mSlideOffset, slideOffset);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener == null) {
                    return;
                }
                if (slideOffset == 1) {
                    mListener.onPanelExpanded(getPanel(), mPanelHeight);
                } else {
                    mListener.onPanelCollapsed(getPanel(), mPanelHeight);
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Told of each move of the panel and where it settles. Anchoring and hiding are not offered,
     * so the last two are never called.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset, int panelHeight);

        void onPanelCollapsed(View panel, int panelHeight);

        void onPanelExpanded(View panel, int panelHeight);

        void onPanelAnchored(View panel, int panelHeight);

        void onPanelHidden(View panel, int panelHeight);
    }
}
