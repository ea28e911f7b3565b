// Small stand-in for CoolRefreshView (com.shizhefei.view.coolrefreshview): pull-to-refresh around one content child.
package com.shizhefei.view.coolrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the one content child given in XML. Dragging down while the content is at its top moves the
 * content down and shows the header above it; letting go past the header's height starts a refresh.
 */
public class CoolRefreshView extends FrameLayout {
    private final List<OnPullListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private PullHeader pullHeader;
    private View headerView;
    private boolean refreshing, dragging;
    private float downX, downY;
    private int distance;

    public CoolRefreshView(Context context) { this(context, null); }

    public CoolRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PullHeader getPullHeader() { return pullHeader; }

    /** Builds the header's view now (so the header's own views exist) and puts it above the content. */
    public void setPullHeader(PullHeader header) {
        if (headerView != null) removeView(headerView);
        pullHeader = header;
        headerView = header.createHeaderView(this);
        headerView.setVisibility(INVISIBLE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        place();
    }

    public void addOnPullListener(OnPullListener listener) { listeners.add(listener); }

    public boolean isRefreshing() { return refreshing; }

    /** true shows the header and calls onRefreshing; false hides it and calls onReset. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) return;
        this.refreshing = refreshing;
        dragging = false;
        distance = refreshing ? threshold() : 0;
        place();
        for (OnPullListener l : all()) {
            if (refreshing) l.onRefreshing(this); else l.onReset(this);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) != headerView) return getChildAt(i);
        return null;
    }

    private int threshold() {
        int h = headerView == null ? 0 : headerView.getHeight();
        return h > 0 ? h : (int) (56 * getResources().getDisplayMetrics().density);
    }

    private List<OnPullListener> all() {
        List<OnPullListener> all = new ArrayList<>(listeners);
        if (pullHeader != null) all.add(0, pullHeader);
        return all;
    }

    /** Content down by distance; the header's bottom edge follows the content's top edge. */
    private void place() {
        View content = content();
        if (content != null) content.setTranslationY(distance);
        if (headerView != null) {
            headerView.setVisibility(distance > 0 || refreshing ? VISIBLE : INVISIBLE);
            headerView.setTranslationY(distance - threshold());
        }
    }

    /** On a move: starts a drag when it goes down, more down than sideways, with the content at its top. */
    private boolean startDrag(MotionEvent ev) {
        if (dragging || refreshing || pullHeader == null) return dragging;
        float dy = ev.getY() - downY, dx = ev.getX() - downX;
        View content = content();
        if (dy > touchSlop && dy > Math.abs(dx) && (content == null || !content.canScrollVertically(-1))) {
            dragging = true;
            downY += touchSlop;
            for (OnPullListener l : all()) l.onPullBegin(this);
        }
        return dragging;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return dragging;
        }
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    distance = Math.max(0, (int) (ev.getY() - downY));
                    place();
                    for (OnPullListener l : all()) l.onPositionChange(this, distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= threshold()) {
                        setRefreshing(true);
                    } else {
                        distance = 0;
                        place();
                        for (OnPullListener l : all()) l.onReset(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
