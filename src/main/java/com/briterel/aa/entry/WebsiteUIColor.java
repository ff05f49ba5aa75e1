package com.briterel.aa.entry;

/** A colour theme of the micro-website that the user can pick; isSelected marks the current pick. */
public class WebsiteUIColor extends WebsiteInfo.Theme {
    /**
     * A local flag that is not sent by the server; it starts false.
     */
    public boolean isSelected;
}
