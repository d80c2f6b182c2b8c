package com.ixviria.platform.tags;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.util.Localization;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

/**
 * Prints the localized text for id, or for the normalized body text when id is not set. When no
 * translation is found, it prints the body text itself.
 */
public class LocalizationTag extends BodyTagSupport 
{
	private static final Logger log = Logger.getLogger(LocalizationTag.class);
	
	private String id;
	private String locale; 
	
	@Override
	public int doEndTag() throws JspException
	{
		String text = this.bodyContent == null ? "" : this.bodyContent.getString();
		//Get rid of unneeded spaces within the jsps and empty lines.
		text = text.replaceAll("\n", " ");
		// This is a single pass that halves runs of spaces instead of collapsing them, e.g. "a
		// b" becomes "a  b".
		text = text.replaceAll("  ", " ");
		text = text.replaceAll("\t", "");
		String localizedText = null;
		// With an id set, the body text is used only as fallback output, not as the lookup key.
		if(id != null)
		{
			try 
			{	
				localizedText = Localization.getByLocalizationId(getLocaleFromAttributeOrSession(), id);
			} 
			catch (BusinessException ex) 
			{
				log.error("Exception thrown when trying to get Localized version (" + getLocaleFromAttributeOrSession() + ") using id '" + id + "'", ex);
			}
		}
		else	//ID wasnt set so use text as id
		{
			try 
			{	
				localizedText = Localization.getByText(getLocaleFromAttributeOrSession(), text);
			} 
			catch (BusinessException ex) 
			{
				log.error("Exception thrown when trying to get Localized version (" + getLocaleFromAttributeOrSession() + ") using text '" + text + "'", ex);
			}
		}
		// A failed lookup and a missing entry both arrive here as null.
		if(localizedText != null)
		{
			text = localizedText;
		}
		else
		{
			log.warn("Couldn't find '" + getLocaleFromAttributeOrSession() + "'-version of the string '" + text + "'");
		}
		try 
		{
			pageContext.getOut().print(text);
		} 
		catch (IOException e) 
		{
			throw new JspTagException(e.getMessage());
		}
		return super.doEndTag();
	}

	/**
	 * Retrieves locale for use.
	 * @return locale to use
	 */
	private Localization.Locale getLocaleFromAttributeOrSession()
	{
		// The locale attribute wins over the session value "SESSION_LOCALIZATION", and EN is used
		// when neither is set. Each call reads the session again.
		if(this.locale == null)	//Locale wasn't specified by attribute
		{
			//Get locale attribute from session
			Localization.Locale locale = (Localization.Locale) pageContext.getSession().getAttribute("SESSION_LOCALIZATION");
			if(locale == null)	//Default to English if session doesn't specify
			{
				locale = Localization.Locale.EN;
			}
			return locale;
		}
		else	//Locale was used by attribute
		{
			return Localization.Locale.parseLocale(this.locale);
		}
	}
	
	/**
	 * @return the id
	 */
	public String getId() 
	{
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) 
	{
		this.id = id;
	}

	/**
	 * @return the locale
	 */
	public String getLocale() 
	{
		return locale;
	}

	/**
	 * @param locale the locale to set
	 */
	public void setLocale(String locale) 
	{
		this.locale = locale;
	}
}
