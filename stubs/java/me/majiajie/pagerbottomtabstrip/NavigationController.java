// Small stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip): keeps tabs and a ViewPager in step.
package me.majiajie.pagerbottomtabstrip;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class NavigationController {
    private final List<BaseTabItem> items;
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();
    private ViewPager pager;
    private int selected;

    NavigationController(List<BaseTabItem> items) {
        this.items = new ArrayList<>(items);
        for (int i = 0; i < items.size(); i++) items.get(i).setChecked(i == 0);
    }

    /** A tab picks the page, and a page change picks the tab. */
    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                if (position != selected) select(position);
            }
        });
        if (viewPager.getCurrentItem() != selected) select(viewPager.getCurrentItem());
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) { listeners.add(listener); }

    /** A tap on the selected tab is a repeat; otherwise it checks the tab, turns the pager and tells the listeners. */
    void select(int index) {
        if (index < 0 || index >= items.size()) return;
        if (index == selected) {
            for (OnTabItemSelectedListener l : new ArrayList<>(listeners)) l.onRepeat(index);
            return;
        }
        int old = selected;
        selected = index;
        for (int i = 0; i < items.size(); i++) items.get(i).setChecked(i == index);
        if (pager != null && pager.getCurrentItem() != index) pager.setCurrentItem(index, false);
        for (OnTabItemSelectedListener l : new ArrayList<>(listeners)) l.onSelected(index, old);
    }
}
