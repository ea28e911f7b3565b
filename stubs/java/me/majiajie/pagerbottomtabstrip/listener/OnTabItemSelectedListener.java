// Small stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip): told when a tab is picked.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    /** Tab index was picked; old was the one picked before. */
    void onSelected(int index, int old);

    /** The tab already picked was tapped again. */
    void onRepeat(int index);
}
