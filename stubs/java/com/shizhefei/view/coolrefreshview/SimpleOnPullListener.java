// Small stand-in for CoolRefreshView (com.shizhefei.view.coolrefreshview): a listener that does nothing by default.
package com.shizhefei.view.coolrefreshview;

public abstract class SimpleOnPullListener implements OnPullListener {
    @Override public void onPullBegin(CoolRefreshView refreshView) {}

    @Override public void onPositionChange(CoolRefreshView refreshView, int distance) {}

    @Override public void onRefreshing(CoolRefreshView refreshView) {}

    @Override public void onReset(CoolRefreshView refreshView) {}
}
