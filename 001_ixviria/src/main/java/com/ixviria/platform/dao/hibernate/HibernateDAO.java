package com.ixviria.platform.dao.hibernate;

import com.ixviria.Log;
import com.ixviria.platform.dao.hibernate.ejb.HibernateDaoBeanInterface;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.report.AbstractReportDataCollector;
import com.ixviria.platform.vo.HibernateAssociationCriteriaVO;
import com.ixviria.util.PropertiesLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.criterion.Example;
import org.hibernate.type.Type;

/**
* <p>Title: HibernateDAO</p>
*
* <p>Description: Gets the Hibernate DAO Stateless Session Bean (the EJB2.1 facade to the Hibernate DAO).
 * Calling the methods on this class will call the methods on the real hibernate DAO.</p>
*
*/

public abstract class HibernateDAO<VO> implements HibernateDaoInterface<VO> {
    /**
     * A single logger named after HibernateDAO, shared by all subclasses.
     */
    protected final static Logger log = Log.getLogger(HibernateDAO.class);


	/**
	 * Creates a new VO in the database
	 * @param object
	 * @throws IntegrationException
	 */
	public VO create(VO object) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
                return hibernateDAO.create(object);
	}

	public void create(List<VO> objects) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		hibernateDAO.create(objects);
	}

	/**
	 * Methods implemented by the concrete classes that do the data transfer obects initialisation.
	 *
	 * @param voObject
	 */
	protected abstract VO initialize(VO voObject) throws IntegrationException;

	/**
	 * Deletes all the objects from the database for the given class. Dangerous.
	 *
	 * @param clazz
	 * @throws IntegrationException
	 */
	public void clearDown(Class clazz) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		hibernateDAO.clearDown(clazz);
	}

	public VO get(long longId, Class clazz) throws IntegrationException{
		VO object = null;
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		final VO sqlObject = hibernateDAO.get(longId, clazz);

		// A missing row gives null without calling initialize(). Otherwise the subclass's
		// initialize() result is returned, which may be a different object.
		if(sqlObject != null){
			object = initialize(sqlObject);
		}
		return object;
	}

	public VO get(int intId, Class clazz) throws IntegrationException{
		VO object = null;
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		final VO sqlObject = hibernateDAO.get(intId, clazz);
		if(sqlObject != null){
			object = initialize(sqlObject);
		}
		return object;
	}

	public VO get(String idStr, Class clazz) throws IntegrationException{
		VO object = null;
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		final VO sqlObject = hibernateDAO.get(idStr, clazz);
		if(sqlObject != null){
			object = initialize(sqlObject);
		}
		return object;
	}

	public VO get(int id, Class clazz, String[] lazyFieldsToInitialize) throws IntegrationException{
		VO object = null;
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		final VO sqlObject = hibernateDAO.get(id, clazz, lazyFieldsToInitialize);
		if(sqlObject != null){
			object = initialize(sqlObject);
		}
		return object;
	}

	/**
	 * Performs a query and converts the result into VOs.
	 *
	 * @param criteria
	 * @param clazz
	 * @return
	 * @throws IntegrationException
	 */
	public List<VO> query(List criteria, Class clazz) throws IntegrationException {
		final int startingIndex = 0;
		// Any value <= 0 returns all rows, as documented on the four-argument query. startingIndex
		// 0 starts at the first row.
		final int maxReturnSize = -1;
		return query(criteria, clazz, startingIndex, maxReturnSize);
	}

	/**
	 * Performs a query and converts the result into VOs.
	 * You can specify if the query returns distinct values or not.
	 * @param criteria
	 * @param clazz
	 * @param distinct
	 * @return
	 * @throws IntegrationException
	 */
	protected List query(List criteria, Class clazz, boolean distinct) throws IntegrationException {
		final int startingIndex = 0;
		final int maxReturnSize = -1;
		return query(criteria, null, clazz, startingIndex, maxReturnSize, distinct);
	}

	/**
	 * Performs a query and converts the result into VOs.
	 *
	 * @param criteria The criteria
	 * @param clazz The persistent object class.
	 * @param maxReturnSize The maximum number of objects to return.
	 * @return
	 * @throws IntegrationException
	 */
	protected List<VO> query(List criteria, Class clazz, int maxReturnSize) throws IntegrationException {
	        return query( criteria, clazz, 0, maxReturnSize);
	}

	/**
	 * Performs a query and converts the result into VOs.
	 *
	 * @param criteria The criteria
	 * @param clazz The persistent object class.
	 * @param distinct should the query return only distinct values
	 * @param maxReturnSize The maximum number of objects to return.
	 * @return
	 * @throws IntegrationException
	 */
	protected List<VO> query(List criteria, Class clazz, int maxReturnSize, boolean distinct) throws IntegrationException {
	        return query( criteria, null, clazz, 0, maxReturnSize, distinct);
	}

	/**
	 * Performs a query and converts the result into VOs.
	 *
	 * @param criteria The criteria
	 * @param clazz The persistent object class.
	 * @param startingIndex The starting index for returning the results.
	 * @param maxReturnSize The maximum number of objects to return. Value <=0 will return all possible values
	 * @return
	 * @throws IntegrationException
	 */
	protected List<VO>  query(List criteria, Class clazz, int startingIndex, int maxReturnSize) throws IntegrationException {
	        return query( criteria, null, clazz, startingIndex, maxReturnSize, false);
	}

	/**
	 * Performs a query and converts the result into VOs.
	 * You can specify if the query returns distinct values or not.
	 * @param criteria
	 * @param associationCriteria Used for complex joins across object linked by a session.
	 * @param clazz
	 * @param distinct
	 * @return
	 * @throws IntegrationException
	 */
	protected List query(List criteria, List<HibernateAssociationCriteriaVO> associationCriteria, Class clazz, boolean distinct) throws IntegrationException {
		final int startingIndex = 0;
		final int maxReturnSize = -1;
		return query(criteria, associationCriteria, clazz, startingIndex, maxReturnSize, distinct);
	}

	/**
	 * Performs a query and converts the result into VOs.
	 *
	 * @param criteria
	 * @param associationCriteria Used for complex joins across object linked by a session.
	 * @param clazz
	 * @param startingIndex
	 * @param maxReturnSize
	 * @param distinct
	 * @return
	 * @throws IntegrationException
	 */
	public List<VO> query(List criteria, List<HibernateAssociationCriteriaVO> associationCriteria, Class clazz, int startingIndex, int maxReturnSize, boolean distinct) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		List<VO> voList = hibernateDAO.query(criteria, associationCriteria, clazz, startingIndex, maxReturnSize, distinct);
		// The bean returns rows as loaded, and each one passes through initialize() here. A null
		// list stays null.
		return getInitialisedVOs(voList);
	}

	/**
	 * Executing the following against the database:
	 *
         * session.createQuery( hql ).executeUpdate();
	 *
	 * @param hql
	 * @throws IntegrationException
	 */
	public void executeUpdate(String hql) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		hibernateDAO.executeUpdate(hql);
	}

	public void update(VO object) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		hibernateDAO.update(object);
	}

	/**
	 * Delete a persistent object from the database.
	 */
	public void delete(VO object) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		hibernateDAO.delete(object);
	}

	public List<VO> executeNamedQuery(String namedQuery, List parameters) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		List<VO> voList = hibernateDAO.executeNamedQuery(namedQuery, parameters);
		return getInitialisedVOs(voList);
	}

	public List<VO> execute(String hqlString, Class clazz) throws IntegrationException {
		return execute(hqlString, clazz,0);
	}

	public List<VO> execute(String hql, Class clazz, int maxReturnSize) throws IntegrationException {
		return execute(hql, clazz, 0, maxReturnSize);
	}

	public List<VO> execute(String hql, Class clazz, int startingIndex, int maxReturnSize) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		List<VO> voList = hibernateDAO.execute(hql, clazz, startingIndex, maxReturnSize);
		// HQL that selects several items returns Object[] rows. These are reduced to their clazz
		// element first, so initialize() gets one object per row.
		List<VO> list = convertObjectArrayListIntoObjectList(voList, clazz);
		return getInitialisedVOs(list);
	}

	public List executeHQL(String hql, Map<String,Object> parameters) throws IntegrationException{
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		// Unlike query and execute(hql, clazz, ...), these HQL results are returned with no
		// Object[] reduction and no initialize().
		return hibernateDAO.executeHQL(hql, parameters);
	}

	public void executeUpdateHQL(String hql, Map<String,Object> parameters) throws IntegrationException{
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		hibernateDAO.executeUpdateHQL(hql, parameters);
	}

	public List executeHQL(String hql, Map<String,Object> parameters, int startingIndex, int endIndex) throws IntegrationException{
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		// endIndex is passed as the bean's fourth argument, which the interface names
		// maxReturnSize.
		return hibernateDAO.executeHQL(hql, parameters,startingIndex, endIndex);
	}

        /*
         * Converts lists of Objects[] into lists of objects.  See method documentation on 'execute(String hql, Class clazz, int startingIndex, int maxReturnSize)'
         */
        private List<VO> convertObjectArrayListIntoObjectList(List /* might be containing Objects or Object[]*/ list, Class clazz) {
                if (list == null){
			return null;
                }

                ArrayList<VO> arrayList = new ArrayList<VO>();
                Iterator<VO> it = list.iterator();
                while (it.hasNext()) {
                        VO obj = it.next();
                        // Null rows are dropped, so the returned list can be shorter than the
                        // query result.
                        if (obj != null){
                                 // A row of several selected items keeps only its first element
                                 // that is an instance of clazz. For example, the row [customer,
                                 // order] with clazz Order keeps the order, and a row with no such
                                 // element is dropped.
                                 if (obj.getClass().isArray()){
                                    // VO is erased at run time, so this cast only checks for
                                    // Object[]. The isInstance test below does the real type
                                    // check.
                                    VO[] objectArray = (VO[])(Object[])obj;
                                    for (VO element : objectArray) {
                                        if (clazz.isInstance(element)){
                                            arrayList.add(element);
                                            break;
                                        }
                                    }
                                }
				else {
                                    // Single-item rows are kept as they are, even when they are
                                    // not instances of clazz.
                                    arrayList.add(obj);
                                }
                        }
                }

		return arrayList;

        }

        /**
         * @see HibernateDaoInterface
         */
        public  List<VO> queryByExample(Object object, Example example) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		List<VO> voList = hibernateDAO.queryByExample(object, example);
		return getInitialisedVOs(voList);
        }

        /**
         * @see HibernateDaoInterface
         */
        public  List<VO> queryByExample(Object object) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		List<VO> voList = hibernateDAO.queryByExample(object);
		return getInitialisedVOs(voList);
        }

	public void deleteAllMatchingObjects(String searchColumnName,int valueToMatch,Class clazz) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		hibernateDAO.deleteAllMatchingObjects(searchColumnName, valueToMatch, clazz);
	}

	public List<VO> executeHQL(AbstractReportDataCollector reportable) throws IntegrationException {
		HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
		List<VO> voList = hibernateDAO.executeHQL(reportable);
		// Report results also go through initialize(), like query results.
		return getInitialisedVOs(voList);
	}

	public HibernateDaoBeanInterface<VO> getHibernateDaoBean() {

            // Properties are read on every call, and each DAO method calls this once, so every
            // operation resolves its bean afresh. Precedence is: a configured specific
            // implementation first, then the test flag, then the local JNDI bean.
            Properties properties = PropertiesLoader.getPropertiesIgnoreDatabase();

            // first check if we have a local specific implementation.
            String specificHibernateImplementation = properties.getProperty("specific.hibernate.dao.implementation");
            if(specificHibernateImplementation !=null){
               return getSpecificHibernateDaoImpl(specificHibernateImplementation);
            }

            // if we are running in a test environment we need to use the remote session beans
            String isTestEnvironment = properties.getProperty("is.test.environment");
            // Only the exact string "true" selects the remote beans. Any other value, or a missing
            // property, falls through to the local bean.
            if(isTestEnvironment != null && "true".equals(isTestEnvironment)){
                return getRemoteHibernateBean();
            }

            // in normal circumstances we use the local session beans
            return getLocalHibernateBean();
        }

        private HibernateDaoBeanInterface getSpecificHibernateDaoImpl(String specificHibernateImplementation) {
            try {
                // A new instance is made on every call, so the class needs a public no-argument
                // constructor. A failure there reaches the generic handler below.
                Object object  = Class.forName(specificHibernateImplementation).newInstance();

                if(!(object instanceof HibernateDaoBeanInterface)){
                    throw new RuntimeException("Cannot return a class of '"+specificHibernateImplementation+"' because it is not a HibernateDaoBeanInterface");
                }

                return (HibernateDaoBeanInterface) object;
            }
            catch (NoClassDefFoundError ncdfe){
                // NoClassDefFoundError is an Error, not an Exception, so it needs its own handler.
                // A plain ClassNotFoundException from forName goes to the generic handler instead.
                throw new RuntimeException("Could not find the '"
                                           + specificHibernateImplementation
                                           + "' class that is specified in the application.properties."
                                           + "\nClasspath is:\n "
                                           + prettyPrintClassPath());
                                                                                                        
            }
            catch (Exception e) {
                throw new RuntimeException("Got an exception while trying to get a specific HibernateDaoImpl using a class name of '"+specificHibernateImplementation+"'.", e);
            }
    }

    private String prettyPrintClassPath() {
                String classPathString = System.getProperty("java.class.path");
                // Splits the class path on ':' and puts each entry on its own line for the error
                // message.
                String[] classPathArray = StringUtils.split(classPathString, ":");
                StringBuilder sb = new StringBuilder();
                for(String element : classPathArray){
                    sb.append(element + "\n");
                }
                return sb.toString();
            }

    private HibernateDaoBeanInterface<VO> getRemoteHibernateBean() {

            String jndiLocation = null;

            // If the remote JNDI constant carries an "@deploy" token found after its first two
            // characters, the location is read from hibernate.dao.jndi.remote instead.
            if (HibernateDaoBeanInterface.JNDI_LOCATION_REMOTE.indexOf("@deploy") > 1) {
                jndiLocation = PropertiesLoader.getPropertiesIgnoreDatabase().getProperty("hibernate.dao.jndi.remote");
            }
            else {
                jndiLocation = HibernateDaoBeanInterface.JNDI_LOCATION_REMOTE;
            }

            try {
                // define the properties that we want to pass into the constructor to make we connect
                // to the correct JNDI NAMING Server (in this case JBoss)
                Properties ctxProperties = new Properties();
                // This uses JNP naming on the local host at port 1099, so the remote bean must be
                // served by a naming server on this machine.
                ctxProperties.put("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
                ctxProperties.put("java.naming.factory.url.pkgs", "org.jnp.interfaces");
                ctxProperties.put("java.naming.provider.url", "127.0.0.1:1099");

                // get the naming context
                InitialContext ctx = new InitialContext(ctxProperties);

                // Do lookup based on the location specified from the properties
                Object obj = ctx.lookup(jndiLocation);

                // Narrow the association over to this session bean.
                return (HibernateDaoBeanInterface) PortableRemoteObject.narrow(obj, HibernateDaoBeanInterface.class);
            }
            catch (ClassCastException e) {
                // An object of the wrong type surfaces as a ClassCastException. Both failures
                // become unchecked exceptions that name the JNDI location.
                throw new RuntimeException("Cannot get HibernateDaoBeanInterface from jndi '" + jndiLocation + "'", e);
            }
            catch (NamingException e) {
                throw new RuntimeException("Cannot get HibernateDaoBeanInterface from jndi '" + jndiLocation + "'", e);
            }
        }




	/**
	 * When running locally (and not over the wire) we use a local version of the HibernateDaoBean,
	 * looked up from the default JNDI context.
	 */
	private HibernateDaoBeanInterface<VO> getLocalHibernateBean() {
		try {
			// get the naming context
			InitialContext initCtx = new InitialContext();

			// get an enterprise bean reference to  interface
			return (HibernateDaoBeanInterface<VO>) initCtx.lookup(HibernateDaoBeanInterface.JNDI_LOCATION_LOCAL);
		}
		catch (NamingException e) {
			// A RuntimeException thrown here is not caught by the sibling handler below. Only
			// failures from the lookup or the cast itself are logged before being rethrown.
			throw new RuntimeException("Could not get the Hibernate session bean: ", e);
		}
		catch (RuntimeException ex) {
			// The message names a fixed JNDI string, whatever JNDI_LOCATION_LOCAL actually holds.
			log.warn("Failed to retrieve from JNDI (watch out for unreplaced @xxx@ strings) : ejb/mpee/local/HibernateDaoBean/local", ex);
			throw ex;
		}
	}

	/**
	 * Runs initialize() on every VO and returns the results in a new list. A null list gives null.
	 *
	 * @param uninitialisedVoList
	 * @return
	 * @throws IntegrationException
	 */
	private List<VO> getInitialisedVOs(List<VO> uninitialisedVoList) throws IntegrationException {
		if (uninitialisedVoList == null) {
			return null;
		}

		List<VO> initialisedVoList = new ArrayList<VO>();

		for (VO vo : uninitialisedVoList) {
			// initialize() runs on each element in order, and an exception on any element aborts
			// the whole list.
			initialisedVoList.add(initialize(vo));
		}

		return initialisedVoList;
	}


        public int executeSQLUpdate(String sql) throws IntegrationException{
            HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
            return hibernateDAO.executeSQLUpdate(sql);
        }

        public Object[] executeSQL(String sql, Map<String,Type> scalarValues) throws IntegrationException{
            HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
            return hibernateDAO.executeSQL(sql, scalarValues);
        }

        public List execute(String hql) throws IntegrationException{
            HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
            return hibernateDAO.execute(hql);
        }

        public Query createQuery(String hql){
            HibernateDaoBeanInterface<VO> hibernateDaoBean = getHibernateDaoBean();
            // The query belongs to the bean's current session and runs outside any bean method, so
            // executing it depends on that session still being open.
            return hibernateDaoBean.getCurrentSession().createQuery(hql);
        }

        public int update(List<VO> dbObjects) throws IntegrationException{
            HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
            return hibernateDAO.update(dbObjects);
        }

        public List executeHQL(String hql, Map<String,Object> parameters,String[] lazyFieldsToInitialise) throws IntegrationException{
            HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
            return hibernateDAO.executeHQL(hql, parameters, lazyFieldsToInitialise);
        }

        public List executeHQL(String hql, Map<String,Object> parameters, String[] lazyFieldsToInitialise, int startingIndex, int endIndex) throws IntegrationException{
            HibernateDaoInterface<VO> hibernateDAO = getHibernateDaoBean();
            return hibernateDAO.executeHQL(hql, parameters, lazyFieldsToInitialise, startingIndex, endIndex);
        }




}
