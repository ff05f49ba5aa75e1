/*
 * Getter-only holder for an isUse string, a validTime list, an image and a url.
 */
package com.briterel.aa.entry;

import java.util.List;

/**
 * 广告
 */
public class SplashAd {
    private String isUse;
    /**
     * Kept as plain strings; nothing here parses them into times.
     */
    private List<String> validTime;
    private String image;
    private String url;

    public String getIsUse() {
        return isUse;
    }

    public List<String> getValidTime() {
        return validTime;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
