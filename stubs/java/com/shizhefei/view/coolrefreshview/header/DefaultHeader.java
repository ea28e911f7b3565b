// Small stand-in for CoolRefreshView (com.shizhefei.view.coolrefreshview): the plain header, an arrow and a hint.
package com.shizhefei.view.coolrefreshview.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.shizhefei.view.coolrefreshview.PullHeader;

/** Colours may be set before the view exists; they are kept and applied when it is built. */
public class DefaultHeader implements PullHeader {
    private Integer hintColor, backgroundColor;
    private View view;
    private ImageView imageView;
    private TextView hintView;

    public void setHintTxtColor(int color) {
        hintColor = color;
        if (hintView != null) hintView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        if (view != null) view.setBackgroundColor(color);
    }

    /** The arrow; null until the header is given to a CoolRefreshView. */
    public ImageView getImageView() { return imageView; }

    @Override public View createHeaderView(CoolRefreshView refreshView) {
        Context context = refreshView.getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setMinimumHeight((int) (56 * dp));
        imageView = new ImageView(context);
        imageView.setImageResource(android.R.drawable.arrow_down_float);
        hintView = new TextView(context);
        hintView.setPadding((int) (8 * dp), 0, 0, 0);
        hintView.setText("下拉刷新");
        layout.addView(imageView);
        layout.addView(hintView);
        view = layout;
        if (hintColor != null) setHintTxtColor(hintColor);
        if (backgroundColor != null) setBackgroundColor(backgroundColor);
        return layout;
    }

    @Override public void onPullBegin(CoolRefreshView refreshView) { onReset(refreshView); }

    /** The arrow turns up once a release would refresh. */
    @Override public void onPositionChange(CoolRefreshView refreshView, int distance) {
        imageView.setRotation(distance >= view.getHeight() ? 180 : 0);
    }

    @Override public void onRefreshing(CoolRefreshView refreshView) {
        imageView.setRotation(0);
        hintView.setText("正在刷新");
    }

    @Override public void onReset(CoolRefreshView refreshView) {
        imageView.setRotation(0);
        hintView.setText("下拉刷新");
    }
}
