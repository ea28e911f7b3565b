package shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Links an Indicator to a ViewPager: the adapter gives the tab views and the page fragments; a tap
 * on a tab turns the pager and a page change selects the tab. Java, because callers use the
 * adapter both as a property and through setAdapter.
 */
public class IndicatorViewPager {

    private final Indicator indicator;
    private final ViewPager viewPager;
    private IndicatorFragmentPagerAdapter adapter;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(index -> viewPager.setCurrentItem(index, true));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentItem(position);
            }
        });
    }

    public IndicatorFragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        this.adapter = adapter;
        ViewGroup container = indicator instanceof ViewGroup ? (ViewGroup) indicator : null;
        List<View> tabs = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            tabs.add(adapter.getViewForTab(i, null, container));
        }
        viewPager.setAdapter(adapter.pagerAdapter);
        indicator.setTabs(tabs);
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int index, boolean smooth) {
        viewPager.setCurrentItem(index, smooth);
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    /** Tabs and fragment pages; its FragmentPagerAdapter is what the ViewPager gets. */
    public static abstract class IndicatorFragmentPagerAdapter {

        final FragmentPagerAdapter pagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fm) {
            pagerAdapter = new FragmentPagerAdapter(fm) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }
}
