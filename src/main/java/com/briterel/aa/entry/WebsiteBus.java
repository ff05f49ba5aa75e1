package com.briterel.aa.entry;

/**
 * Event carrying an edited website preview, so the preview and settings screens refresh. The type
 * names what changed: 0 title, 1 theme, 2 share settings, 3 banners, 4 toolbar, 5 product types.
 */
public class WebsiteBus {
    /**
     * Receivers get this same instance, not a copy, so a change made by one receiver is seen by
     * all.
     */
    public final WebsitePreview preview;
    public final int type;

    public WebsiteBus(WebsitePreview preview, int type) {
        this.preview = preview;
        this.type = type;
    }

    public WebsitePreview getPreview() {
        return preview;
    }

    public int getType() {
        return type;
    }
}
