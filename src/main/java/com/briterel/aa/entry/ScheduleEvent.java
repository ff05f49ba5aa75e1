/*
 * Carries a calendar selection. Month and day start as empty strings rather than null, and the
 * range starts at "1", so readers get these values until the setters replace them.
 */
package com.briterel.aa.entry;

public class ScheduleEvent {
    private String selectedMonth = "";
    private String selectedDay = "";

    private String calendarRange = "1";//日历范围

    public String getSelectedMonth() {
        return selectedMonth;
    }

    public String getCalendarRange() {
        return calendarRange;
    }

    public String getSelectedDay() {
        return selectedDay;
    }

    public void setCalendarRange(String calendarRange) {
        this.calendarRange = calendarRange;
    }

    public void setSelectedDay(String selectedDay) {
        this.selectedDay = selectedDay;
    }

    public void setSelectedMonth(String selectedMonth) {
        this.selectedMonth = selectedMonth;
    }
}
