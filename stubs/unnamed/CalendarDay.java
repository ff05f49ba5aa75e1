// Stands for the day cell of the haibin calendar view library (com.haibin.calendarview, not served on Maven Central),
// under the name the app imports it by: one day (month counted from 1) as the calendar views draw and report it.
package unnamed;

public final class CalendarDay {
    private final java.util.Calendar date = java.util.Calendar.getInstance();

    public CalendarDay(int year, int month, int day) {
        date.clear();
        date.set(year, month - 1, day);
    }

    public int getYear() {
        return date.get(java.util.Calendar.YEAR);
    }

    public int getMonth() {
        return date.get(java.util.Calendar.MONTH) + 1;
    }

    public int getDay() {
        return date.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** 0 Sunday ... 6 Saturday. */
    public int getWeek() {
        return date.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    public boolean isCurrentDay() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return now.get(java.util.Calendar.YEAR) == getYear() && now.get(java.util.Calendar.DAY_OF_YEAR) == date.get(java.util.Calendar.DAY_OF_YEAR);
    }

    public boolean isWeekend() {
        return getWeek() == 0 || getWeek() == 6;
    }

    private boolean currentMonth;

    /** Whether the day belongs to the month that a month page shows. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    /** The views draw schemes (marks) on days; nothing marks a day here. */
    public boolean hasScheme() {
        return false;
    }

    public long getTimeInMillis() {
        return date.getTimeInMillis();
    }

    public CalendarDay plusDays(int days) {
        java.util.Calendar other = (java.util.Calendar) date.clone();
        other.add(java.util.Calendar.DAY_OF_MONTH, days);
        return new CalendarDay(other.get(java.util.Calendar.YEAR), other.get(java.util.Calendar.MONTH) + 1, other.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public int compareTo(CalendarDay other) {
        return Long.compare(getTimeInMillis(), other.getTimeInMillis());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && ((CalendarDay) o).getTimeInMillis() == getTimeInMillis();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getTimeInMillis());
    }
}
