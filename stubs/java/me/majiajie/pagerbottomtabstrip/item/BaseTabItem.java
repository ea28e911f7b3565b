// Small stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip): one tab of the strip.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {
    public BaseTabItem(Context context) { super(context); }

    /** Shows the tab as picked or not. */
    public abstract void setChecked(boolean checked);
}
