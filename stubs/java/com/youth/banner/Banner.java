// Small stand-in for Banner (com.youth.banner): a self-turning pager of pictures with optional titles.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Set up with the chained setters, then start(). Give it a fixed height in the layout. */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final TextView titleView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> images = Collections.emptyList();
    private List<String> titles;
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;

    private final Runnable turn = new Runnable() {
        @Override public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count < 2) return;
            // After the last page this stub jumps back to page 0 without animation. Banner instead
            // keeps copies of the end pages, so the turn from last to first slides like any other.
            int next = (pager.getCurrentItem() + 1) % count;
            pager.setCurrentItem(next, next != 0);
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) { this(context, null); }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setBackgroundColor(0x66000000);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad / 2, pad, pad / 2);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { showTitle(position); }
        });
    }

    public Banner setImages(List<?> images) { this.images = images == null ? Collections.emptyList() : images; return this; }

    public Banner setBannerTitles(List<String> titles) { this.titles = titles; return this; }

    public Banner setImageLoader(ImageLoader imageLoader) { this.imageLoader = imageLoader; return this; }

    public Banner setOnBannerListener(OnBannerListener listener) { this.listener = listener; return this; }

    /** Milliseconds between turns. */
    public Banner setDelayTime(int delayTime) { this.delayTime = delayTime; return this; }

    /** Builds the pages from what was set and starts turning them; may be called again to rebuild. */
    public Banner start() {
        final List<?> pages = new ArrayList<>(images);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return pages.size(); }

            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }

            @Override public Object instantiateItem(ViewGroup container, final int position) {
                ImageView view = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
                if (imageLoader != null) imageLoader.displayImage(getContext(), pages.get(position), view);
                view.setOnClickListener(v -> { if (listener != null) listener.OnBannerClick(position); });
                container.addView(view);
                return view;
            }

            @Override public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        showTitle(0);
        schedule(true);
        return this;
    }

    /** Kept for the callers: this stand-in has one look, titles over the bottom when given. */
    public Banner updateBannerStyle(int bannerStyle) { return this; }

    /** Turns pages with a new instance of the given transformer. */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            pager.setPageTransformer(true, transformer.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // This stub throws when the transformer cannot be built. Banner instead logs the
            // failure and returns without an animation.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    private void showTitle(int position) {
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        boolean has = titles != null && position < titles.size() && position < count;
        titleView.setVisibility(has ? VISIBLE : GONE);
        if (has) titleView.setText(titles.get(position));
    }

    private void schedule(boolean on) {
        handler.removeCallbacks(turn);
        if (on && pager.getAdapter() != null && pager.getAdapter().getCount() > 1) handler.postDelayed(turn, delayTime);
    }

    /** No turning while a finger is down or while the banner is off the window. */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) schedule(false);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) schedule(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override protected void onAttachedToWindow() { super.onAttachedToWindow(); schedule(true); }

    @Override protected void onDetachedFromWindow() { schedule(false); super.onDetachedFromWindow(); }
}
