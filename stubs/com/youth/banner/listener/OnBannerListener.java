/* Stand-in for com.youth.banner.listener.OnBannerListener of youth5201314 banner 1.4.x (not on Maven Central). */
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: index in the list given to setImages/update. */
    void OnBannerClick(int position);
}
