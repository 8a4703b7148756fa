package com.youth.banner.listener;

/**
 * Stand-in for youth Banner's click listener: told the position of the slide tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
