package com.briterel.aa.entry;

/**
 * One message category of the message centre: its icon, name, latest message and time, and the
 * unread count. firstTab and secondTab name the category's list for AppmsgInfoActivity.
 */
public class AppMsg {
    public String title;
    public String subTitle;
    public String icon;
    public String formatTime;
    public String firstTab;
    public String secondTab;
    /**
     * count is the unread number as an int; countText is a separate string field.
     */
    public int count;
    public String countText;
}
