package com.ixviria.util;

public enum MonthEnum
{
 
    JANUARY(0, "January", "jan"),
    FEBRUARY(1, "February", "feb"),
    MARCH(2, "March", "mar"),
    APRIL(3, "April", "apr"),
    MAY(4, "May", "may"),
    JUNE(5, "June", "jun"),
    JULY(6, "July", "jul"),
    AUGUST(7, "August", "aug"),
    SEPTEMBER(8, "September", "sep"),
    OCTOBER(9, "October", "oct"),
    NOVEMBER(10, "November", "nov"),
    DECEMBER(11, "December", "dec");

 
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
