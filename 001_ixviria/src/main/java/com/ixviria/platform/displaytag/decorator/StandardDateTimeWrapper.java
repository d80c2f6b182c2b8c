/*
 * Column decorator that shows a Date, or a Long counted in epoch milliseconds, as day/month/year
 * with 24-hour time. For example, 0L in a UTC default time zone gives 01/01/1970 00:00:00.
 */
package com.ixviria.platform.displaytag.decorator;

import java.util.Date;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.time.FastDateFormat;
import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.properties.MediaTypeEnum;

public class StandardDateTimeWrapper implements DisplaytagColumnDecorator {

    private FastDateFormat dateFormat = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");

    @Override
    public final Object decorate(final Object columnValue, final PageContext pageContext, final MediaTypeEnum media) throws DecoratorException {
        Date date = null;
        if (columnValue instanceof Date) {
            date = (Date) columnValue;
        }
        // A Long is read as milliseconds since the epoch.
        if (columnValue instanceof Long) {
            date = new Date((Long) columnValue);
        }
        // Null, and any other type such as a String, gives an empty cell instead of an exception.
        if (date == null) {
            return "";
        } else {
            return dateFormat.format(date);
        }
    }
}
