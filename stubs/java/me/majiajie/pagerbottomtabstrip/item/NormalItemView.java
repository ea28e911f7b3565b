// Small stand-in for PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip): a tab with an icon over a title.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NormalItemView extends BaseTabItem {
    private final ImageView icon;
    private final TextView title;
    private int drawable, checkedDrawable;
    private int textColor = 0xFF999999, checkedTextColor = 0xFF333333;
    private boolean checked;

    public NormalItemView(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextSize(12);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        box.addView(icon, new LinearLayout.LayoutParams(size, size));
        box.addView(title);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void initialize(int drawableRes, int checkedDrawableRes, String title) {
        drawable = drawableRes;
        checkedDrawable = checkedDrawableRes;
        this.title.setText(title);
        update();
    }

    public void setTextDefaultColor(int color) { textColor = color; update(); }

    public void setTextCheckedColor(int color) { checkedTextColor = color; update(); }

    @Override public void setChecked(boolean checked) { this.checked = checked; update(); }

    private void update() {
        icon.setImageResource(checked ? checkedDrawable : drawable);
        title.setTextColor(checked ? checkedTextColor : textColor);
    }
}
