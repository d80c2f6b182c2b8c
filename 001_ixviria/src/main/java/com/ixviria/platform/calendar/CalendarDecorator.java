package com.ixviria.platform.calendar;

import java.util.Calendar;

import javax.servlet.jsp.PageContext;

/**
 * A CalendarDecorator is used to add the HTML content for each day in the calendar
 *
 */
public interface CalendarDecorator {
    /**
     * Returns the HTML content for a particular day in the calendar.
     *
     * @param calendarDate
     *            String representing the date of the day for which the HTML is being created.
     * @return String of HTML for that particular day.
     */
    public String getDay(String calendarDate);

    /**
     * Returns the style class, if any, for a day.
     *
     * @param linksOnDayCell
     *            Boolean if the day should contain Previous and Next links
     * @param hasBorder
     *            Boolean if the day has any special styling
     * @return String style of class for that particular day.
     */
    public String getDayStyleClass(boolean linksOnDayCell, boolean hasBorder);

    /**
     * Initialize any non-HTML related items of the Calendar such as:
     * <ul>
     * <li>adding nested calendars</li>
     * </ul>
     */
    public void initializeCalendar();

    /**
     * Returns the text value of the calendar's title (e.g., month and year).
     *
     * @return title of the calendar.
     */
    public String getCalendarTitle();

    /**
     * Returns the weekday HTML.
     *
     * @param index
     *            day index, between 0-6 representing Sunday-Saturday
     * @return String of HTML for the weekday.
     */
    public String getWeekdayTitle(int index);

    /**
     * Returns the HTML for a day that is not used.
     *
     * @return HTML for an unused day
     */
    public String getEmptyDay();

    /**
     * Set the PageContext for the calendar. This is the way a calendar has access to the underlying page and extract classes or values from JSP request and
     * sessions.
     *
     * @param pageContext
     *            PageContext to use as a base
     */
    public void setPageContext(PageContext pageContext);

    /**
     * Set the calendar being used and use that information to keep track of the previous and next links as well as the calendar titles.
     *
     * @param cal
     *            Instance of the calendar
     */
    public void setCalendar(Calendar cal);

    /**
     * Return the previous action link used for the previous "look-back" function of the calendar.
     *
     * @param calendarUrl
     *            URL from which previous action links are created
     * @return String of HTML containing the previous action link.
     */
    public String getPreviousLink(String calendarUrl);

    /**
     * Return the next action link used for the next "look-forward" function of the calendar.
     *
     * @param calendarUrl
     *            URL from which next action links are created
     * @return String of HTML containing the next action link.
     */
    public String getNextLink(String calendarUrl);

    /**
     * Set the start date for the calendar. This is the first date to which actions should apply.
     *
     * @param c
     *            Calendar date.
     */
    void setStart(Calendar c);

    /**
     * Set the end date for the calendar. This is the last date to which actions should apply.
     *
     * @param e
     *            Calendar date.
     */
    void setEnd(Calendar e);
}
