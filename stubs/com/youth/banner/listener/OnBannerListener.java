package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.4 (youth5201314), which is not served: the click listener of a banner
 * page. The position is the index into the list given to Banner.setImages.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
