/*
 * Column decorator that formats a Date with one fixed, readable pattern, and shows an empty cell
 * for null.
 */
package com.ixviria.platform.displaytag.decorator;

import java.util.Date;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.time.FastDateFormat;
import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.properties.MediaTypeEnum;

public class FriendlyDateWrapper implements DisplaytagColumnDecorator {

    /**
     * FastDateFormat instances are immutable, so this one instance is reused for every cell.
     */
    private FastDateFormat dateFormat = FastDateFormat.getInstance("yy, EEE, d, MMM d h:mm a");

    @Override
    public final Object decorate(final Object columnValue, final PageContext pageContext, final MediaTypeEnum media) throws DecoratorException {
        // A value that isn't a Date throws ClassCastException.
        Date date = (Date) columnValue;
        if (date == null) {
            return "";
        } else {
            return dateFormat.format(date);
        }
    }
}
