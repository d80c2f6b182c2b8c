/*
 * Column decorator that turns an integer id into an HTML link to the blacklist delete action, with
 * the id as a query parameter.
 */
package com.ixviria.platform.displaytag.decorator;

import javax.servlet.jsp.PageContext;

import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.properties.MediaTypeEnum;

public class DeleteBlackListStripesWrapper implements DisplaytagColumnDecorator {

    @Override
    public final Object decorate(final Object columnValue, final PageContext pageContext, final MediaTypeEnum media) throws DecoratorException {
        // A value that isn't an Integer throws ClassCastException; null gives "id=null" in the
        // link.
        Integer id = (Integer) columnValue;
        String link = "<a href=\"../cr/BlackListDelete.action?id=" + id + "\">delete</a>";
        return link;
    }
}
