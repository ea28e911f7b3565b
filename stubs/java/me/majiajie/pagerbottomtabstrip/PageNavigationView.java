// Small stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip): a row of tab items.
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

public class PageNavigationView extends LinearLayout {
    public PageNavigationView(Context context) { this(context, null); }

    public PageNavigationView(Context context, AttributeSet attrs) { super(context, attrs); }

    public CustomBuilder custom() { return new CustomBuilder(); }

    public class CustomBuilder {
        private final List<BaseTabItem> items = new ArrayList<>();

        public CustomBuilder addItem(BaseTabItem item) { items.add(item); return this; }

        /** Puts the items in this view side by side, equal widths; a tap on one selects it. */
        public NavigationController build() {
            removeAllViews();
            setOrientation(HORIZONTAL);
            final NavigationController controller = new NavigationController(items);
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                addView(items.get(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                items.get(i).setOnClickListener(v -> controller.select(index));
            }
            return controller;
        }
    }
}
