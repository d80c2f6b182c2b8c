package com.ixviria.platform.context.listener;

import com.ixviria.platform.dao.hibernate.PropertiesDAO;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.util.PropertiesLoader;
import com.ixviria.util.ResourceUtil;

import java.io.InputStream;
import java.util.Scanner;
import java.util.zip.DataFormatException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * This manager populates the database with all the sql found in the static.sql file in the root of the config.jar. The sql is not run if the file does not exist.
 */
public class PropertiesServiceManager implements ServletContextListener
{
	public static final String	DATABASE_STATIC_SQL_FILE			= "static.sql";
	/**
	 * Output from this class is logged under ServiceManager's logger name.
	 */
	private static final Logger log									= Logger.getLogger(ServiceManager.class);
	/**
	 * Has static.sql ran for any context; the sql is only run once for all the servlet contexts.
	 */
	private static boolean		hasStaticDatabaseSqlRanForAnotherContext	= false;

	public void contextDestroyed(ServletContextEvent event)
	{
	}

	/**
	 * Runs the database static.sql file in the config.jar, once for all contexts.
	 */
	public void contextInitialized(ServletContextEvent event)
	{
		// Have we already ran static sql for another context
		if(!hasStaticDatabaseSqlRanForAnotherContext)
		{
			log.info("Running database sql from file : /lib/config.jar/" + DATABASE_STATIC_SQL_FILE);
			runDatabaseStaticSql();
			// The flag is set only after the script ran without throwing, so after a failure the
			// next context to initialise runs the script again. Because it is static, all contexts
			// that load this class share it.
			hasStaticDatabaseSqlRanForAnotherContext = true;
			log.info("You can go to /textdebit/td/Developer.action?GetStaticSql to view the startup sql");
		}
	}

	/**
	 * Runs sql against the database from the static.sql file in the /lib/config.jar.
	 */
	private void runDatabaseStaticSql()
	{
		ResourceUtil resourceUtil = new ResourceUtil();
		InputStream inputStream = resourceUtil.getInputStreamToResource(DATABASE_STATIC_SQL_FILE);

		// A missing file is not an error. Both the sql and the properties refresh at the end are
		// skipped.
		if(inputStream == null)
		{
			log.warn(DATABASE_STATIC_SQL_FILE + " is null, not running static database sql");
			return;
		}

		// Tidy up sql statements so they can be run on multiple lines.
		Scanner scanner = new Scanner(inputStream);
		PropertiesDAO propertiesDAO = new PropertiesDAO();
		try
		{
			String sql = "";
			int affectedRows = 0;
			// Go through all the lines
			while(scanner.hasNextLine())
			{
				// Get the sql
				sql = scanner.nextLine().trim();

				// Skip blank lines
				if(sql.length() == 0)
				{
					continue;
				}

				// The sql might not end when the new line is reached, keep fetching sql until find the end of statement ';' character
				while(sql.charAt(sql.length() - 1) != ';')
				{
					// Missing ';' character!
					if(!scanner.hasNextLine())
					{
						// If the last statement has no ';', the run aborts here, after every
						// earlier statement has already been executed.
						throw new DataFormatException("The sql script is missing a terminating ';' character, this is required to extract statements that could exist on multiple lines.");
					}
					// Get more sql
					sql += " " + scanner.nextLine().trim();
				}

				log.info("Running sql : " + sql);
				// Run the sql against the database
				affectedRows = propertiesDAO.executeSQLUpdate(sql);
				log.info("Affected rows : " + affectedRows);
			}
		} catch(DataFormatException ex)
		{
			throw new IllegalStateException("Failed to update database running sql found in the file /lib/config.jar/" + DATABASE_STATIC_SQL_FILE + ". " + ex.getMessage());
		} catch(IntegrationException ex)
		{
			throw new IllegalStateException("Failed to update database running sql found in the file /lib/config.jar/" + DATABASE_STATIC_SQL_FILE + ". This probably means the sql in the file has problems and the database state could now be bad, Explode the ear and run the sql to find the cause. " + ex.getMessage());
		}

		// Reached only if every statement succeeded. Properties are reloaded from the database
		// only after the whole script has run.
		scanner.close();

		// Refresh all properties from the database:
		PropertiesLoader.refreshAllPropertiesFromDatabase();
	}
}
