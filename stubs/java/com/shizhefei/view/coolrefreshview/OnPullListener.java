// Small stand-in for CoolRefreshView (com.shizhefei.view.coolrefreshview): what a pull goes through.
package com.shizhefei.view.coolrefreshview;

public interface OnPullListener {
    /** A downward drag from the top has started. */
    void onPullBegin(CoolRefreshView refreshView);

    /** The drag now pulls the content down by distance pixels. */
    void onPositionChange(CoolRefreshView refreshView, int distance);

    /** Released past the header's height (or setRefreshing(true)): refresh now. */
    void onRefreshing(CoolRefreshView refreshView);

    /** Back at rest: a short pull was let go, or setRefreshing(false) ended a refresh. */
    void onReset(CoolRefreshView refreshView);
}
