package com.ixviria.platform.context.listener;

import com.ixviria.util.PropertiesLoader;
import com.ixviria.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class initialises services. <br />
 * <em>Hibernate:</em> Removes the session factory from JNDI when the context is destroyed.
 * <br /> 
 */
public class ServiceManager implements ServletContextListener
{
	private static final long		serialVersionUID	= 1L;
	protected static final Logger	log					= Logger.getLogger(ServiceManager.class);
	
	/**
	 * Set once the properties have been refreshed from the db, so they are only refreshed once.
	 */
	private static boolean propertiesRefreshed = false;

	@Override
	public void contextDestroyed(ServletContextEvent event)
	{
		log.info("Removing the hibernate stuff from JNDI");

		// Looked up first so that a context with nothing bound does not log an unbind error.
		if(isHibernateSessionFactoryAlreadyInJndi())
		{
			removeHibernateSessionFactoryFromJndi();
		}
	}

	@Override
	public void contextInitialized(ServletContextEvent event)
    {
		// The flag is static, so only the first context initialised in this class loader refreshes
		// the properties; later contexts skip it.
		if(!propertiesRefreshed)
		{
			// Refresh all properties from the database:
			PropertiesLoader.refreshAllPropertiesFromDatabase();
			propertiesRefreshed = true;
		}
    }

	private void createNewHibernateSessionFactoryAndBindIntoJndi()
	{
	}

	/**
	 * Removes an existing sessionFactory if one exists from JNDI.
	 */
	private void removeHibernateSessionFactoryFromJndi()
	{
		log.info("Previous SessionFactory will be removed from JNDI.");
		try
		{
			InitialContext initCtx = new InitialContext();
			// This name must match the one looked up in isHibernateSessionFactoryAlreadyInJndi.
			initCtx.unbind("hibernate/mpee/local/SessionFactory");

		} catch(NamingException e)
		{
			log.error("Tried to unbind an object from JNDI in the following location: 'hibernate/mpee/local/SessionFactory' but got an error.", e);
		}
	}

	/**
	 * Returns true if the session factory already exists in JNDI.
	 * 
	 * @return <tt>boolean</tt> - true/false
	 */
	private boolean isHibernateSessionFactoryAlreadyInJndi()
	{
		try
		{
			InitialContext initCtx = new InitialContext();
			// Any NamingException counts as "not bound", not just a missing name.
			initCtx.lookup("hibernate/mpee/local/SessionFactory");
		} catch(NamingException e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Gets domains present in the jboss-web file for one time initialisation
	 * 
	 * return domains a list of domains on which one time initialisation should run
	 */
	protected List<String> getDomainsForOneTimeInitialisation()
	{
		InputStream is = new ResourceUtil().getInputStreamToResource("jboss-web.xml");
		Reader reader = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(reader);
		String line = null;
		List<String> domains = new ArrayList<String>();
		try
		{
			while((line = br.readLine()) != null)
			{
				// Only one virtual-host entry per line is read. The tags are stripped and the rest
				// trimmed, so "<virtual-host>a.b</virtual-host>" gives "a.b".
				if(StringUtils.containsIgnoreCase(line, "<virtual-host>"))
				{
					line = StringUtils.remove(line, "<virtual-host>");
					line = StringUtils.remove(line, "</virtual-host>");
					String domain = line.trim();
					if(isValidDomain(domain))
					{
						domains.add(domain);
					}
				}
			}
		} catch(IOException ex)
		{
			// On a read failure, the domains collected so far are returned instead of throwing.
			log.error("Failed getting virtual host entries from jboss-web file on application start up. These values are used to check and run if necessary," +
				" the one time authentication Service initialisation." + ex.getMessage());
		}
		return domains;
	}

	/**
	 * Return false if the passed domain is equal to localhost
	 * @param domain a domain where one time initialisation should be tested and run if it has not run
	 * 
	 * @return <tt>boolean</tt> - true if the domain is a valid one otherwise false
	 */
	protected boolean isValidDomain(String domain)
	{
		// The comparison ignores case, so "LOCALHOST" is excluded as well. An empty string counts
		// as valid.
		String[] excludedDomains = { "localhost" };
		for(String excludedDomain : excludedDomains)
		{
			if(excludedDomain.equalsIgnoreCase(domain))
			{
				return false;
			}
		}
		return true;
	}

}
