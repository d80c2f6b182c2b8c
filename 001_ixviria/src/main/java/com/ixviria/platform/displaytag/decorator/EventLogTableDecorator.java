/*
 * Table decorator that shows each event log row's event as a readable name, wrapped in a link
 * whose title holds the event's definition for a hover tip. A BusinessException raised while
 * building it is rethrown as DecoratorException.
 */
package com.ixviria.platform.displaytag.decorator;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.vo.EventLogVO;

import org.apache.commons.lang.StringUtils;
import org.displaytag.decorator.TableDecorator;
import org.displaytag.exception.DecoratorException;

public class EventLogTableDecorator extends TableDecorator {

    /**
     * Example: an event whose toString is "USER_LOGIN" becomes "User login". Underscores become
     * spaces, the whole name is lowercased, then only the first letter is capitalised.
     */
    public String getEventName() throws DecoratorException {

        EventLogVO eventLogVO = (EventLogVO) this.getCurrentRowObject();
        String name = "";

        try {
            //prettify standard Java name
            name = eventLogVO.getEvent().toString().replaceAll("_", " ");
            //link with mouseover event tip
            return "<a href=\"javascript:void(0)\" class=\"ajax-tip\" title=\"Event Definition :: "
                    + eventLogVO.getEvent().getDefinition() + "\">" + StringUtils.capitalize(name.toLowerCase())
                    + "</a>";
        } catch (BusinessException be) {
            // Only the message is carried over; the BusinessException is not attached as the
            // cause.
            throw new DecoratorException(EventLogTableDecorator.class, be.getMessage());
        }
    }
}
