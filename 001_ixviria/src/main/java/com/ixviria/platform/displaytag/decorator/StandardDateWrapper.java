/*
 * Formats a displaytag column as dd/MM/yyyy, taking either a Date or a string that is parsed
 * leniently. A string that fails to parse has its error logged and shows as empty text, and a null
 * value also shows as empty text.
 */
package com.ixviria.platform.displaytag.decorator;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.util.DateConverterUtil;
import com.ixviria.util.ExceptionUtil;

import java.util.Date;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.log4j.Logger;
import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.properties.MediaTypeEnum;

public class StandardDateWrapper implements DisplaytagColumnDecorator {

    private static final Logger log = Logger.getLogger(StandardDateWrapper.class);
    /**
     * FastDateFormat is thread-safe, so one formatter can serve every call on this decorator.
     */
    private FastDateFormat dateFormat = FastDateFormat.getInstance("dd/MM/yyyy");

    @Override
    public final Object decorate(final Object columnValue, final PageContext pageContext, final MediaTypeEnum media) throws DecoratorException {
        // This starting value is always replaced by one of the branches below.
        Date date = new Date();
        if (columnValue instanceof String) {
            try {
                date = DateConverterUtil.formatLenientlyStringToDateddMMyyyy((String) columnValue);
            } catch (BusinessException ex) {
                log.error(ExceptionUtil.prettyPrintStackTrace(ex));
                date = null;
            }
        } else {
            // A null columnValue fails the instanceof test and ends here, giving the empty result;
            // any other non-Date type throws ClassCastException.
            date = (Date) columnValue;
        }
        if (date == null) {
            return "";
        } else {
            return dateFormat.format(date);
        }
    }
}
