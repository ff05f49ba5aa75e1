/*
 * Holds calendar summary data: five per-category counts and the list of CalendarRecord entries,
 * each with a getter and setter. The counts are ints, so a missing value reads as 0, while a
 * missing list stays null.
 */
package com.briterel.aa.entry;

import java.util.List;

public class CalendarRecordListResponse {

    /**
     * Like the other four counts, this defaults to 0, so an absent count and a real zero look the
     * same.
     */
    private int activityCount;
    private int birthdayCount;
    private int liveCount;
    private int trainCount;
    private int followCount;
    /**
     * May be null rather than empty; check before iterating.
     */
    private List<CalendarRecord> calendarRecordVoList;

    public int getActivityCount() {
        return activityCount;
    }

    public int getBirthdayCount() {
        return birthdayCount;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public int getTrainCount() {
        return trainCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public List<CalendarRecord> getCalendarRecordVoList() {
        return calendarRecordVoList;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public void setBirthdayCount(int birthdayCount) {
        this.birthdayCount = birthdayCount;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    public void setTrainCount(int trainCount) {
        this.trainCount = trainCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setCalendarRecordVoList(List<CalendarRecord> calendarRecordVoList) {
        this.calendarRecordVoList = calendarRecordVoList;
    }
}
