package com.briterel.aa.entry;

/** Event: the product list of one website product type (tab) changed. */
public class WebsiteProductBus {
    /**
     * The id of the type (tab) whose product list changed.
     */
    public final String tabId;

    public WebsiteProductBus(String tabId) {
        this.tabId = tabId;
    }

    public String getTabId() {
        return tabId;
    }
}
