/*
 * Holds one list of date strings under calendarDate, with a getter and setter; the list stays null
 * until set.
 */
package com.briterel.aa.entry;

import java.util.List;

public class QuerySchemeResponse {

    /**
     * calendarDate : ["2017-10-17","2017-10-18"]
     */

    private List<String> calendarDate;

    public List<String> getCalendarDate() {
        return calendarDate;
    }

    public void setCalendarDate(List<String> calendarDate) {
        this.calendarDate = calendarDate;
    }
}
