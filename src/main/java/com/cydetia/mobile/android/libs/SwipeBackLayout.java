/*
 * attachToActivity moves the activity's content view into this layout, and a ViewDragHelper moves
 * that content when a touch starts within mEdgeSize of an enabled edge. Each ACTION_DOWN picks the
 * tracked edge, which the drag callback uses to allow motion on one axis and clamp it to one
 * direction. Every position change updates the scroll percent that drawing, listeners and release
 * all read, and finishes the activity once the content has fully left. While a drag or settle
 * runs, drawChild paints a fading scrim and shadow over the uncovered area.
 */
package com.cydetia.mobile.android.libs;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydetia.mobile.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that closes its activity when the content is dragged away from an edge.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;
    /**
     * Equals 11 with ViewDragHelper's bit values; the top edge is not included, so
     * setEdgeTrackingEnabled strips it.
     */
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_RIGHT | EDGE_BOTTOM;

    /**
     * Fraction of the travel; crossing it while dragging notifies listeners, and a still release
     * past it closes.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;
    /**
     * Scaled by density for setMinVelocity, e.g. 800 px per second at density 2; ViewDragHelper
     * reports slower releases as velocity 0, so those go by distance.
     */
    private static final int MIN_FLING_VELOCITY = 400; // dp per second
    /**
     * Extra distance added to the settle target beyond the content size and shadow, so the settled
     * percent passes 1.
     */
    private static final int OVERSCROLL_DISTANCE = 10; // dp
    private static final int SCRIM_COLOR = 0x99000000;

    public interface SwipeListener {
        /** @param state 0 idle, 1 dragging, 2 settling (as ViewDragHelper) */
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private final Rect mTmpRect = new Rect();
    private Activity mActivity;
    private View mContentView;
    private Drawable mShadowLeft, mShadowRight, mShadowBottom;
    private int mEdgeFlag;
    private int mEdgeSize;
    /**
     * Edge of the current gesture, 0 when the last ACTION_DOWN hit no enabled edge; it chooses
     * axis, clamp and shadow for the whole gesture.
     */
    private int mTrackingEdge;
    private int mContentLeft, mContentTop;
    private float mScrollPercent;
    private float mScrimOpacity;
    /**
     * Armed while the percent is below the threshold, so onScrollOverThreshold fires once per
     * crossing and not on every frame above it.
     */
    private boolean mOverThresholdValid;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.SwipeBackLayoutStyle);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeBackLayout, defStyle, R.style.SwipeBackLayout);
        // Defaults to 20 dp rounded to pixels, e.g. density 1.5 gives (int) 30.5 = 30; only
        // touchedEdge reads this size.
        mEdgeSize = a.getDimensionPixelSize(R.styleable.SwipeBackLayout_edge_size, (int) (20 * density + 0.5f));
        setEdgeTrackingEnabled(a.getInt(R.styleable.SwipeBackLayout_edge_flag, EDGE_LEFT));
        mShadowLeft = a.getDrawable(R.styleable.SwipeBackLayout_shadow_left);
        mShadowRight = a.getDrawable(R.styleable.SwipeBackLayout_shadow_right);
        mShadowBottom = a.getDrawable(R.styleable.SwipeBackLayout_shadow_bottom);
        a.recycle();
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
    }

    /** Edges (EDGE_* flags) from which a swipe may start. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags & EDGE_ALL;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /** Moves the activity's decor content into this layout. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // Reads the theme's windowBackground so the moved content carries its own background while
        // dragged; a theme without one yields id 0, and the content is left unchanged.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (background != 0) {
            content.setBackgroundResource(background);
        }
        // Removed from the decor before addView, because a view that still has a parent cannot be
        // added to another; this layout then takes its place in the decor.
        decor.removeView(content);
        addView(content);
        mContentView = content;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContentView == null || mEdgeFlag == 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reset on every down, so a touch away from the edges sets 0 and tryCaptureView
            // refuses the content for that gesture.
            mTrackingEdge = touchedEdge(ev.getX(), ev.getY());
            if (mTrackingEdge != 0) {
                for (SwipeListener l : mListeners) {
                    l.onEdgeTouch(mTrackingEdge);
                }
            }
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mContentView == null || mEdgeFlag == 0) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    // the one edge (left, right, bottom in that order) under the down event
    private int touchedEdge(float x, float y) {
        // Checks run left, then right, then bottom, so a corner touch goes to the first enabled
        // edge. With width 1080 and mEdgeSize 60, x = 1030 counts as right (it is above 1020), and
        // a bottom-left touch counts as left.
        if ((mEdgeFlag & EDGE_LEFT) != 0 && x < mEdgeSize) return EDGE_LEFT;
        if ((mEdgeFlag & EDGE_RIGHT) != 0 && x > getWidth() - mEdgeSize) return EDGE_RIGHT;
        if ((mEdgeFlag & EDGE_BOTTOM) != 0 && y > getHeight() - mEdgeSize) return EDGE_BOTTOM;
        return 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContentView != null) {
            mContentView.layout(mContentLeft, mContentTop, mContentLeft + mContentView.getMeasuredWidth(),
                    mContentTop + mContentView.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // Scrim and shadow are drawn only for the content, only with some opacity left and only
        // while dragging or settling.
        if (child != mContentView || mScrimOpacity <= 0 || mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            return ret;
        }
        // scrim over the uncovered area, shadow along the content's edge
        Rect r = mTmpRect;
        child.getHitRect(r);
        Drawable shadow = trackingShadow();
        int size = shadowSize();
        int save = canvas.save();
        if (mTrackingEdge == EDGE_LEFT) {
            canvas.clipRect(0, 0, r.left, getHeight());
            if (shadow != null) shadow.setBounds(r.left - size, r.top, r.left, r.bottom);
        } else if (mTrackingEdge == EDGE_RIGHT) {
            canvas.clipRect(r.right, 0, getWidth(), getHeight());
            if (shadow != null) shadow.setBounds(r.right, r.top, r.right + size, r.bottom);
        } else {
            canvas.clipRect(0, r.bottom, getWidth(), getHeight());
            if (shadow != null) shadow.setBounds(r.left, r.bottom, r.right, r.bottom + size);
        }
        // >>> keeps the alpha byte positive for this negative int: 0x99 is 153, so at opacity 0.6
        // the alpha is (int) 91.8 = 91, which is joined back to the black RGB.
        int alpha = (int) ((SCRIM_COLOR >>> 24) * mScrimOpacity);
        canvas.drawColor(alpha << 24 | (SCRIM_COLOR & 0xffffff));
        if (shadow != null) {
            shadow.setAlpha((int) (mScrimOpacity * 255));
            shadow.draw(canvas);
        }
        canvas.restoreToCount(save);
        return ret;
    }

    private Drawable trackingShadow() {
        return mTrackingEdge == EDGE_LEFT ? mShadowLeft : mTrackingEdge == EDGE_RIGHT ? mShadowRight : mShadowBottom;
    }

    // shadow thickness across the tracked edge
    private int shadowSize() {
        Drawable d = trackingShadow();
        return d == null ? 0 : mTrackingEdge == EDGE_BOTTOM ? d.getIntrinsicHeight() : d.getIntrinsicWidth();
    }

    @Override
    public void computeScroll() {
        // Advances a running settle by one step and, while it goes on, asks for another frame;
        // without this the release animation would not move.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            return view == mContentView && mTrackingEdge != 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mTrackingEdge == EDGE_LEFT || mTrackingEdge == EDGE_RIGHT ? 1 : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mTrackingEdge == EDGE_BOTTOM ? 1 : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // From the left edge the content moves right between 0 and its width, e.g. width 1080
            // clamps 1200 to 1080 and -20 to 0. The right edge mirrors this between -width and 0,
            // and otherwise horizontal motion is pinned at 0.
            if (mTrackingEdge == EDGE_LEFT) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            return mTrackingEdge == EDGE_RIGHT ? Math.min(0, Math.max(left, -child.getWidth())) : 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // From the bottom edge the content moves upward, with top between -height and 0.
            return mTrackingEdge == EDGE_BOTTOM ? Math.min(0, Math.max(top, -child.getHeight())) : 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (mTrackingEdge == EDGE_BOTTOM) {
                mScrollPercent = Math.abs((float) top / (changedView.getHeight() + shadowSize()));
            } else {
                // Divides by size plus shadow: width 1080, shadow 30 and left 333 give 333 / 1110
                // = 0.3, so opacity is 0.7.
                mScrollPercent = Math.abs((float) left / (changedView.getWidth() + shadowSize()));
            }
            mScrimOpacity = 1 - mScrollPercent;
            mContentLeft = left;
            mContentTop = top;
            invalidate();
            // At exactly 0.3 the percent is no longer below the threshold, so an armed flag fires
            // during a drag; dropping back under it re-arms the flag.
            if (mScrollPercent < SCROLL_THRESHOLD) {
                mOverThresholdValid = true;
            } else if (mOverThresholdValid && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                mOverThresholdValid = false;
                for (SwipeListener l : mListeners) {
                    l.onScrollOverThreshold();
                }
            }
            // isFinishing stops repeated finish calls on later frames, and the zero transition
            // skips an exit animation for content already off screen.
            if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // slide out (the activity then finishes) or back
            int over = (int) (OVERSCROLL_DISTANCE * getResources().getDisplayMetrics().density) + shadowSize();
            // velocity away from the edge (>0 closes), a still release goes by distance
            float vel = mTrackingEdge == EDGE_LEFT ? xvel : mTrackingEdge == EDGE_RIGHT ? -xvel : -yvel;
            // && binds before ||, so this means vel > 0, or vel == 0 with percent over 0.3; any
            // release toward the edge sends the content back, even past the threshold. For the
            // left edge, a still release at 0.45 closes, while xvel -500 returns.
            boolean close = vel > 0 || vel == 0 && mScrollPercent > SCROLL_THRESHOLD;
            int left = 0, top = 0;
            if (close && mTrackingEdge == EDGE_LEFT) {
                // Target past width plus shadow: width 1080, shadow 30 and density 3 give over 60
                // and left 1140, so the percent reaches 1140 / 1110 > 1 and the activity finishes.
                left = releasedChild.getWidth() + over;
            } else if (close && mTrackingEdge == EDGE_RIGHT) {
                left = -(releasedChild.getWidth() + over);
            } else if (close) {
                top = -(releasedChild.getHeight() + over);
            }
            mDragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener l : mListeners) {
                l.onScrollStateChange(state, mScrollPercent);
            }
        }
    }
}
