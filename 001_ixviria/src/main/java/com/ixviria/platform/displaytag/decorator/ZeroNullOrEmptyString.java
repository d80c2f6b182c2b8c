/*
 * Column decorator that shows "0" for a blank string and passes any other string through
 * unchanged.
 */
package com.ixviria.platform.displaytag.decorator;

import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;
import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.properties.MediaTypeEnum;

public class ZeroNullOrEmptyString implements DisplaytagColumnDecorator {

    @Override
    public final Object decorate(final Object columnValue, final PageContext pageContext, final MediaTypeEnum media) throws DecoratorException {
        // A value that isn't a String throws ClassCastException.
        String value = (String) columnValue;
        // isBlank also counts whitespace-only values such as "  ", so they show as "0" too.
        if (StringUtils.isBlank(value)) { //handle nulls and empty string
            return "0";
        } else {
            return value;
        }
    }
}
