// Small stand-in for Banner (com.youth.banner): pages fold up against their outer edge as they leave.
package com.youth.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AccordionTransformer implements ViewPager.PageTransformer {
    @Override public void transformPage(View page, float position) {
        float p = Math.max(-1, Math.min(1, position));
        page.setPivotX(p < 0 ? 0 : page.getWidth());
        page.setScaleX(p < 0 ? 1 + p : 1 - p);
    }
}
