// Stand-in for the com.chauthai.swipereveallayout SwipeRevealLayout, written for this app.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose main child (the last child, drawn on top) slides left on a horizontal drag to
 * reveal the secondary child (the first child, e.g. a delete area at the end) beneath it. The main
 * child's translationX moves between 0 and minus the secondary child's width; on release it snaps
 * open if dragged past half that width, closed otherwise.
 */
public class SwipeRevealLayout extends FrameLayout {

    private final int touchSlop;
    private float downX, downY, startTranslation;
    private boolean dragging;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                begin(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                dragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) return super.onTouchEvent(ev);
        float range = getChildAt(0).getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                begin(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!dragging) return true;
                float t = Math.max(-range, Math.min(0, startTranslation + ev.getX() - downX));
                if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    getChildAt(getChildCount() - 1).setTranslationX(t);
                } else {
                    settle(t);
                    dragging = false;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) settle(getChildAt(getChildCount() - 1).getTranslationX());
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** Snaps the main child open (past half the secondary child's width) or closed. */
    private void settle(float translation) {
        float range = getChildAt(0).getWidth();
        getChildAt(getChildCount() - 1).animate().translationX(translation < -range / 2 ? -range : 0).setDuration(150);
    }

    private void begin(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startTranslation = getChildAt(getChildCount() - 1).getTranslationX();
        dragging = false;
    }
}
