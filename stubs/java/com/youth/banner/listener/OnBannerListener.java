// Small stand-in for Banner (com.youth.banner): told when a page is tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position indexes the list given to setImages. */
    void OnBannerClick(int position);
}
