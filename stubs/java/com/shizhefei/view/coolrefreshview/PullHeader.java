// Small stand-in for CoolRefreshView (com.shizhefei.view.coolrefreshview): the header shown above the content.
package com.shizhefei.view.coolrefreshview;

import android.view.View;

/** Told of the pull like any listener; its view's height is the distance a pull must pass. */
public interface PullHeader extends OnPullListener {
    View createHeaderView(CoolRefreshView refreshView);
}
