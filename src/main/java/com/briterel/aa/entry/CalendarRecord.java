/*
 * Holds one calendar entry as plain strings with getters and setters. Times are stored as text and
 * never parsed here, and state and type are raw strings, so any comparison or date handling is up
 * to the caller.
 */
package com.briterel.aa.entry;

public class CalendarRecord {

    /**
     * Kept as text, so sorting by it is a string comparison unless the caller parses it first.
     */
    private String beginTime;
    /**
     * Raw state text; the class defines no allowed values.
     */
    private String calendarState;
    private String calendarType;
    private String content;
    private String endTime;
    /**
     * Stored as given, so it may be null or empty.
     */
    private String linkUrl;
    private String tenantId;
    private String userId;

    public String getBeginTime() {
        return beginTime;
    }

    public String getCalendarState() {
        return calendarState;
    }

    public String getCalendarType() {
        return calendarType;
    }

    public String getContent() {
        return content;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUserId() {
        return userId;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCalendarState(String calendarState) {
        this.calendarState = calendarState;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
