/*
 * Pairs each month with its java.util.Calendar month constant, a full English name and a
 * three-letter lower-case short name. It also maps a Calendar month number back to its constant.
 */
package com.ixviria.util;

import java.util.Calendar;

public enum MonthEnum
{
 
    JANUARY(Calendar.JANUARY, "January", "jan"),
    FEBRUARY(Calendar.FEBRUARY, "February", "feb"),
    MARCH(Calendar.MARCH, "March", "mar"),
    APRIL(Calendar.APRIL, "April", "apr"),
    MAY(Calendar.MAY, "May", "may"),
    JUNE(Calendar.JUNE, "June", "jun"),
    JULY(Calendar.JULY, "July", "jul"),
    AUGUST(Calendar.AUGUST, "August", "aug"),
    SEPTEMBER(Calendar.SEPTEMBER, "September", "sep"),
    OCTOBER(Calendar.OCTOBER, "October", "oct"),
    NOVEMBER(Calendar.NOVEMBER, "November", "nov"),
    DECEMBER(Calendar.DECEMBER, "December", "dec");

 
    private int calendarValue;
    private String description;
    private String shortDesc;
    
    MonthEnum(int calendarValue, String description, String shortDesc)
    {
        this.calendarValue = calendarValue;
        this.description = description;
        this.shortDesc = shortDesc;
    }

    public int getCalendarValue()
    {
        return calendarValue;
    }

    public String getDescription()
    {
        return description;
    }
    
    public String getShortDesc()
    {
        return shortDesc;
    }
    
    /**
     * Scans all twelve constants in declaration order. Calendar months run from 0 to 11, so 4
     * gives MAY, while any other value, such as 12 for Calendar.UNDECIMBER, gives null.
     */
    public static MonthEnum getByCalValue(int calValue)
    {
        for ( MonthEnum monthEnum : values() )
        {
            if ( monthEnum.getCalendarValue() == calValue )
            {
                return monthEnum;
            }
        }
        return null;
    }
}
