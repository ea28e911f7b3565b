// Small stand-in for Banner (com.youth.banner): pages shrink and fade as they leave.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutTranformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - Math.min(1, Math.abs(position)));
        float gap = page.getWidth() * (1 - scale) / 2;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(position < 0 ? gap : -gap);
        page.setAlpha(0.5f + 0.5f * (scale - MIN_SCALE) / (1 - MIN_SCALE));
    }
}
