package com.ixviria.platform.dao.hibernate.ejb;

import com.ixviria.platform.dao.hibernate.HibernateCriteriaHelper;
import com.ixviria.platform.dao.hibernate.HibernateLazyHelper;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.report.AbstractReportDataCollector;
import com.ixviria.platform.vo.HibernateAssociationCriteriaVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.Stateless;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;
import org.hibernate.cfg.Configuration;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.Type;
import org.jboss.ejb3.annotation.LocalBinding;
import org.jboss.ejb3.annotation.RemoteBinding;

/**
 * Stateless bean whose instances all share one static SessionFactory. No method here begins or
 * commits a transaction or flushes, so when writes reach the database is decided by whoever owns
 * the current session.
 */
@Stateless
@LocalBinding(jndiBinding = HibernateDaoBeanInterface.JNDI_LOCATION_LOCAL)
@RemoteBinding(jndiBinding = HibernateDaoBeanInterface.JNDI_LOCATION_REMOTE)
public class HibernateDaoBean<VO> implements HibernateDaoBeanInterface.ILocal<VO>,
        HibernateDaoBeanInterface.IRemote<VO> {

    private static Logger log = Logger.getLogger(HibernateDaoBean.class);

    private static SessionFactory sessionFactory = null;

    @PostConstruct
    public void init() {

    }

    public Session getCurrentSession() {
        return getSession();
    }

    /**
     * This methods deletes all given object from the database.
     * 
     * @param clazz
     *            - Class of VO
     * @throws IntegrationException
     *             - On error
     */
    public void clearDown(Class clazz) throws IntegrationException {

        // Loads every row of the class with no limit, then deletes them one at a time. Memory use
        // grows with table size, and each delete applies the entity's own cascades.
        List<VO> list = query(null, clazz);

        for (VO vo : list) {
            // Perform delete
            delete(vo);
        }
    }

    /**
     * This method creates a VO object in the database.
     * 
     * @param object
     *            - VO object to be created in the database.
     * @return - VO object that has been created in the database - Most likely
     *         this object now has the db primary key.
     * @exception IntegrationException
     *                - On error
     */
    public VO create(VO object) throws IntegrationException {
        Session session = null;

        try {
            session = getSession();

            // save assigns the identifier on the same instance, which is returned as is.
            session.save(object);
        }
        catch (Exception ex) {
            throw new IntegrationException(
                    "Failed creating the object: " + ex.getMessage(), ex);
        }
        return object;
    }

    /**
     * This method creates a VO objects inside a transaction in the database.
     * 
     * @param objects
     *            - VO objects to be created in the database.
     * @exception IntegrationException
     *                - On error
     */
    public void create(List<VO> objects) throws IntegrationException {
        Session session = null;

        try {
            session = getSession();

            // If one save fails, the earlier ones remain in the session. Undoing them is up to the
            // transaction owner.
            for (VO vo : objects) {
                session.save(vo);
            }
        }
        catch (Exception ex) {
            throw new IntegrationException(
                    "Failed creating the object: " + ex.getMessage(), ex);
        }
    }

    /**
     * This method returns from the database a VO object according to its unique
     * key i.e. if it is a Customer the Customers primary key.
     * 
     * @param longId
     *            - Primary key (db) for the VO object key is being requested
     * @param clazz
     *            - Class of VO
     * @return - VO object in the database and corresponding to the primary key
     *         passed OR null
     */
    public VO get(long longId, Class clazz) throws IntegrationException {
        // The boxed type must match the mapped identifier type: Long here, Integer for get(int).
        // session.get returns null when no row matches.
        return getGeneric(new Long(longId), clazz);
    }

    /**
     * This method returns from the database a VO object according to its unique
     * key i.e. if it is a Customer the Customers primary key.
     * 
     * @param intId
     *            - Primary key (db) for the VO object key is being requested
     * @return - VO object in the database and corresponding to the primary key
     *         passed OR null.
     */
    public VO get(int intId, Class clazz) throws IntegrationException {
        return getGeneric(new Integer(intId), clazz);
    }

    /**
     * This method returns from the database a VO object according to its unique
     * the String primary key.
     * 
     * @param stringId
     *            - Primary key (db) for the VO object key is being requested
     * @return - VO object in the database and corresponding to the primary key
     *         passed OR null
     */
    public VO get(String stringId, Class clazz) throws IntegrationException {
        return getGeneric(stringId, clazz);
    }

    /**
     * This method returns from the database a VO object according to its unique
     * key i.e. if it is a Customer the Customers primary key.
     * 
     * @param intId
     *            - Primary key (db) for the VO object key is being requested
     * @param lazyFieldsToInitialize
     *            - The lazy attributes in the result bean to be initialized. If
     *            null then none are initialised.
     * @return - VO object in the database and corresponding to the primary key
     *         passed OR null
     */
    public VO get(int intId, Class clazz, String[] lazyFieldsToInitialize)
            throws IntegrationException {
        VO genericObjectBeforeLazyLoading = getGeneric(new Integer(intId),
                clazz);

        // Runs while the session is still open, so the named lazy fields can still be loaded.
        if (lazyFieldsToInitialize != null) {

            HibernateLazyHelper.initializeLazyFields(
                    genericObjectBeforeLazyLoading, lazyFieldsToInitialize);
        }
        return genericObjectBeforeLazyLoading;
    }

    /**
     * This method returns from the database a VO object according to its unique
     * key i.e. if it is a Customer the Customers primary key.
     * 
     * @param id
     *            - Primary key (db) for the VO object key is being requested
     * @return - VO object in the database and corresponding to the primary key
     *         passed OR null.
     */
    private VO getGeneric(Serializable id, Class clazz)
            throws IntegrationException {

        Session session = null;
        try {
            session = getSession();

            return (VO) session.get(clazz, id);
        }
        catch (Exception ex) {
            // Only the lookup path logs before wrapping. The other methods rethrow without
            // logging.
            log.error("Failed looking up the object.", ex);
            throw new IntegrationException(
                    "Failed looking up the object: " + ex.getMessage(), ex);
        }
    }

    /**
     * This method runs a query against the database defined by the parameters
     * passed in.
     * 
     * @param criteria
     *            - List of criteria to restrict the query.
     * @param clazz
     *            - Class of VO
     * @return - A list of VO objects from the database and matching the query
     *         statement defined through the parameters.
     */
    public List<VO> query(List criteria, Class clazz)
            throws IntegrationException {

        int startingIndex = 0;
        int maxReturnSize = -1; // i.e. return all of them

        return query(criteria, clazz, startingIndex, maxReturnSize);
    }

    /**
     * This method runs a query against the database defined by the parameters
     * passed in.
     * 
     * @param criteria
     *            - List of criteria to restrict the query based on the details
     *            contained within the criteria bean
     * @param clazz
     *            - Class of VO
     * @param startingIndex
     *            - First result to be returned 0-based
     * @param maxReturnSize
     *            - Maximum number of results to be returned
     * @return - A list of VO objects from the database and matching the query
     *         statement defined through the parameters.
     */

    private List<VO> query(List criteria, Class clazz, int startingIndex,
            int maxReturnSize) throws IntegrationException {

        boolean distinct = false;

        return query(criteria, /* associationCriteria= */null, clazz,
                startingIndex, maxReturnSize, distinct);
    }

    /**
     * This method runs a query against the database defined by the parameters
     * passed in.
     * 
     * @param criteria
     *            - List of criteria to restrict the query based on the details
     *            contained within the bindingVar
     * @param associationCriteria
     *            - List of criteria for association to restrict the query based
     *            on the details contained within the bindingVar
     * @param clazz
     *            - Class of VO
     * @return - A list of VO objects from the database and matching the query
     *         statement defined through the parameters.
     */
    protected List query(List criteria,
            List<HibernateAssociationCriteriaVO> associationCriteria,
            Class clazz, boolean distinct) throws IntegrationException {

        int startingIndex = 0;
        int maxReturnSize = -1; // i.e. return all of them

        return query(criteria, associationCriteria, clazz, startingIndex,
                maxReturnSize, distinct);
    }

    /**
     * This method runs a query against the database defined by the parameters
     * passed in.
     * 
     * @param criteria
     *            - List of criteria to restrict the query based on the details
     *            contained within the criteria list
     * @param associationCriteria
     *            - List of criteria for association to restrict the query based
     *            on the details contained within the bindingVar
     * @param clazz
     *            - Class of VO
     * @param startingIndex
     *            - First result to be returned 0-based
     * @param maxReturnSize
     *            - Maximum number of results to be returned. If -1 then ALL
     *            results.
     * @return - A list of VO objects from the database and matching the query
     *         statement defined through the parameters.
     */
    public List<VO> query(List criteria,
            List<HibernateAssociationCriteriaVO> associationCriteria,
            Class clazz, int startingIndex, int maxReturnSize, boolean distinct)
            throws IntegrationException {

        Session session = null;

        try {
            session = getSession();

            Criteria basicCriteria = HibernateCriteriaHelper
                    .getBasicAndAssociationCriteria(criteria,
                            associationCriteria, clazz, startingIndex,
                            maxReturnSize, distinct, session);

            return basicCriteria.list();
        }
        catch (Exception ex) {
            throw new IntegrationException(
                    "Failed getting object: " + ex.getMessage(), ex);
        }
    }

    /**
     * This method deletes the vo object from the database.
     * 
     * @param object
     *            - VO to delete
     */
    public void delete(Object object) throws IntegrationException {

        Session session = null;

        try {

            session = getSession();
            session.delete(object);

        }
        catch (Exception ex) {
            throw new IntegrationException(ex.getMessage(), ex);
        }
    }

    /**
     * This method deletes all objects matching a certain criteria.
     * 
     * @param searchColumnName
     *            - Name of property from the object
     * @param valueToMatch
     *            - Value to match the property above
     */
    public void deleteAllMatchingObjects(String searchColumnName,
            int valueToMatch, Class clazz) throws IntegrationException {

        List list = new ArrayList();

        // Restrictions.eq matches on the mapped property name. The value is boxed as Integer, so
        // the property must be int-typed.
        list.add(Restrictions.eq(searchColumnName, new Integer(valueToMatch)));

        List<VO> voList = query(list, clazz);

        // loop through list to delete all objects (table)
        for (VO vo : voList) {
            // Perform delete
            delete(vo);
        }
    }

    /**
     * This method executes an HQL statement and returns all the objects that
     * fit the statement. I.e. to return all Employees belonging to one
     * department (managerHead HQL statement--> select * from Department where
     * id=1 start=0 max=100)
     * 
     * @param hqlString
     *            - HQL statement randing over 2 classes
     * @param clazzShouldComeFrom
     *            - Class of VO the HQL Query starts from. I.e if looking for
     *            all employees of a manager we are looking on the Employee
     *            table hence we want Employees. If we are looking for a given
     *            manager we would like offices.
     * @return
     * @throws IntegrationException
     */
    public List<VO> execute(String hqlString, Class clazzShouldComeFrom)
            throws IntegrationException {

        // 0 means no limit here, because execute applies a limit only when it is above 0. The
        // query methods use -1 for the same purpose.
        int maxReturnSize = 0;

        return execute(hqlString, clazzShouldComeFrom, maxReturnSize);

    }

    /**
     * This method executes an HQL statement and returns all the objects that
     * fit the statement. I.e. to return all Employees belonging to one
     * department (managerHead HQL statement--> select * from Department where
     * id=1 start=0 max=100)
     * 
     * @param hql
     *            - HQL statement randing over 2 classes
     * @param clazzShouldComeFrom
     *            - Class of VO the HQL Query starts from. I.e if looking for
     *            all employees of a manager we are looking on the Employee
     *            table hence we want Employees. If we are looking for a given
     *            manager we would like offices.
     * @param maxReturnSize
     *            - Maximum number of results to return
     * @return
     * @throws IntegrationException
     */
    public List<VO> execute(String hql, Class clazzShouldComeFrom,
            int maxReturnSize) throws IntegrationException {

        int startingIndex = 0;

        return execute(hql, clazzShouldComeFrom, startingIndex, maxReturnSize);
    }

    /**
     * This method executes an HQL statement and returns all the objects that
     * fit the statement. I.e. to return all Employees belonging to one
     * department (managerHead HQL statement--> select * from Department where
     * id=1 start=0 max=100)
     * 
     * @param hql
     *            - HQL statement randing over 2 classes
     * @param classShouldComeFrom
     *            - Class of VO the HQL Query starts from. I.e if looking for
     *            all employees of a manager we are looking on the Employee
     *            table hence we want Employees. If we are looking for a given
     *            manager we would like offices.
     * @param startingIndex
     *            - Result read from (0-based)
     * @param maxReturnSize
     *            - Maximum number of results to return
     * @return List of VO objects fulfilling the passed query condition
     * @throws IntegrationException
     *             On error
     */
    public List<VO> execute(String hql, Class classShouldComeFrom,
            int startingIndex, int maxReturnSize) throws IntegrationException {

        Session session = null;

        try {
            session = getSession();

            Query query = session.createQuery(hql);

            // Zero or negative values leave the offset and limit unset.
            if (startingIndex > 0) {
                query.setFirstResult(startingIndex);
            }

            if (maxReturnSize > 0) {
                query.setMaxResults(maxReturnSize);
            }

            return query.list();
        }
        catch (Exception ex) {
            throw new IntegrationException(
                    "Failed getting object: " + ex.getMessage(), ex);
        }
    }

    /**
     * This method executes an HQL statement used to update anything. I.e. to
     * update all Employees ARCHIVED_IND set to '1' (managerHead HQL
     * statement--> update Employees set archived_ind='1' where id=1)
     * 
     * @param hql
     *            - HQL update statement
     * @throws IntegrationException
     */
    public void executeUpdate(String hql) throws IntegrationException {

        Session session = null;

        try {
            session = getSession();

            session.createQuery(hql).executeUpdate();

        }
        catch (Exception ex) {
            throw new IntegrationException(ex.getMessage(), ex);
        }
    }

    /**
     * This method executes a HQL query object and returns a list of objects.
     * 
     * @param reportable
     *            - Object encapsulating HQL query to execute
     * @return - List of objects
     * @throws IntegrationException
     *             If an error occurs
     */
    @SuppressWarnings("unchecked")
    public List<VO> executeHQL(AbstractReportDataCollector reportable)
            throws IntegrationException {

        Session session = null;

        try {
            session = getSession();

            Query query = session.createQuery(reportable.getHQL());

            Map<Enum, Object> params = reportable.getParams();

            // Named parameters are keyed by the enum constant's name(). Null values are still
            // bound and are only reported at debug level.
            if (params == null) {
                return query.list();

            } else
            // Else add named parameters
            {
                for (Map.Entry<Enum, Object> entry : params.entrySet()) {
                    if ((entry.getValue() == null)
                            && log.isDebugEnabled()) {
                        log.debug("An argument may not have been set correctly: "
                                + entry.getKey().name());
                    }

                    query.setParameter(entry.getKey().name(), entry.getValue());
                }

                return query.list();
            }
        }
        catch (Exception ex) {
            throw new IntegrationException(
                    "Failed getting object: " + ex.getMessage(), ex);
        }
    }

    /**
     * This method executes an HQL statement and returns all the objects that
     * fit the statement. I.e. to get all Employee belonging to one department
     * (managerHead HQL statement e.g. titaniumManagerHead )
     * 
     * @param namedQuery
     *            name of the HQL query to perform the find.
     * @param parameters
     *            list of objects to parameterise the HQL within order
     * @return values matching the queries list of value objects from the named
     *         query.
     */
    public List executeNamedQuery(String namedQuery, List parameters)
            throws IntegrationException {

        Session session = null;

        try {
            session = getSession();

            Query query = session.getNamedQuery(namedQuery);

            // Values are bound positionally from index 0 in list order. A null list fails here and
            // surfaces as IntegrationException.
            for (int i = 0; i < parameters.size(); i++) {
                Object obj = parameters.get(i);

                query.setParameter(i, obj);
            }

            return query.list();
        }
        catch (Exception ex) {
            throw new IntegrationException(
                    "Failed getting object: " + ex.getMessage(), ex);
        }
    }

    /**
     * This method returns all the objects of the given object's class that
     * match the given example.
     * 
     * @param object
     *            - Object whose class is queried
     * @param example
     *            - Example to match against
     * @return List of VO objects fulfilling the passed query condition
     */
    public List<VO> queryByExample(Object object, Example example)
            throws IntegrationException {

        Session session = null;

        try {
            session = getSession();

            // The criteria target the class of object, which may differ from the class the example
            // was built from.
            return session.createCriteria(object.getClass()).add(example)
                    .list();
        }
        catch (Exception ex) {
            throw new IntegrationException(
                    "Failed getting object: " + ex.getMessage(), ex);
        }
    }

    /**
     * This method queries the db with a binding variable. Selects all matching
     * objects as specified by the binding variable.
     * 
     * @param object
     *            - Object to compare against the db.
     * @return A List of VO objects fulfilling the passed query condition.
     * @throws IntegrationException
     *             On error
     */
    public List<VO> queryByExample(Object object) throws IntegrationException {

        Session session = null;

        try {
            session = getSession();

            // Example ignores null-valued properties, so only the set fields narrow the result.
            return session.createCriteria(object.getClass())
                    .add(Example.create(object)).list();
        }
        catch (Exception ex) {
            throw new IntegrationException(
                    "Failed getting object: " + ex.getMessage(), ex);
        }
    }

    /**
     * This method merges the given object into the database.
     * 
     * @param object
     *            - Object to update in the database
     * @throws IntegrationException
     *             On error
     */
    public void update(Object object) throws IntegrationException {

        Session session = null;

        try {
            session = getSession();

            // merge copies the state onto a persistent instance and the result is discarded. The
            // passed object itself stays detached, so later changes to it are not tracked.
            session.merge(object);
        }
        catch (Exception ex) {
            throw new IntegrationException(ex.getMessage(), ex);
        }
    }

    /**
     * This method saves or updates each object of the list in the database.
     * 
     * @param list
     *            - Objects to update in the database
     * @return - Number of objects in the list
     * @throws IntegrationException
     *             On error
     */
    @SuppressWarnings("unchecked")
    public int update(List list) throws IntegrationException {

        Session session = null;

        try {
            session = getSession();

            for (Object obj : list) {
                // saveOrUpdate attaches the passed instances themselves. The returned count is the
                // list size, not the number of rows changed.
                session.saveOrUpdate(obj);
            }

        }
        catch (Exception ex) {
            throw new IntegrationException(ex.getMessage(), ex);
        }

        return list.size();
    }

    /**
     * This will look up the session factory from JNDI and build a new one if
     * it is not bound there.
     */
    private SessionFactory getSessionFactoryFromJndi() {
        if (log.isDebugEnabled()) {
            log
                    .debug("About to get the session factory from JNDI or create it if it is not there.");
        }

        try {
            InitialContext initCtx = new InitialContext();

            // A successful lookup replaces the static factory. On NamingException the field stays
            // null and a new factory is built below.
            sessionFactory = (SessionFactory) initCtx
                    .lookup(JNDI_LOCATION_SESSION_FACTORY);

        }
        catch (NamingException e) {
            log
                    .debug("Found the exception that means that the SessionFactory has not yet been bound into JNDI location 'hibernate/mpee/local/SessionFactory'");

        }

        // If not bound yet...
        if (sessionFactory == null) {
            sessionFactory = buildNewSessionFactoryAndAddToJndi();
        }

        return sessionFactory;

    }

    /**
     * This will build a new Hibernate SessionFactory for use by the
     * application.
     */
    private SessionFactory buildNewSessionFactoryAndAddToJndi() {
        log
                .debug("Building a new session factory and adding into JNDI. This should only happen ONCE for an application.");

        try {
            // Create the SessionFactory from hibernate.cfg.xml
            Configuration configuration = new AnnotationConfiguration();

            // Set before configure() so that every session the factory opens routes its SQL
            // through the interceptor's marker replacement.
            configuration.setInterceptor(new HibernateInterceptor());

            configuration.configure();

            return configuration.buildSessionFactory();

        }
        catch (Throwable ex) {
            log.error(
                    "Initial SessionFactory creation failed: " + ex.getMessage(),
                    ex);

            // This is an Error, not an Exception, so the catch blocks in the DAO methods do not
            // wrap it. It reaches the caller as is.
            throw new ExceptionInInitializerError(ex);
        }

    }

    /**
     * This method returns a thread-specific session most likely for the crud
     * operations.
     * 
     * @return
     */
    private Session getSession() {
        // The unsynchronized check keeps the common path lock-free.
        // createStaticSessionFactoryFromJndi checks again under its lock.
        if (sessionFactory == null) {
            createStaticSessionFactoryFromJndi();
        }

        // Relies on the factory's current-session context. If that session is missing or closed, a
        // separate session is opened with its own interceptor, so marker replacement still
        // applies.
        Session session = sessionFactory.getCurrentSession();

        // Check if current session exists and that it is open - if not use
        // another session and
        // return with that.
        if ((session != null) && session.isOpen()) {
            return session;
        }

        if (log.isDebugEnabled()) {
            log.debug("No session factory found. Creating the new one.");
        }

        return sessionFactory.openSession(new HibernateInterceptor());

    }

    /**
     * This method initialises the static session factory under
     * synchronisation.
     */
    private synchronized void createStaticSessionFactoryFromJndi() {
        if (sessionFactory == null) {
            sessionFactory = getSessionFactoryFromJndi();
        }
    }

    public void merge(VO object) throws IntegrationException {

        Session session = null;

        try {
            session = getSession();

            session.merge(object);

        }
        catch (Exception ex) {
            throw new IntegrationException(ex.getMessage(), ex);
        }
    }

    @SuppressWarnings("unchecked")
    public List<Object> executeGenericHql(String hqlString)
            throws IntegrationException {

        if (log.isDebugEnabled()) {
            log.debug("hqlString: " + hqlString);
        }

        Session session = null;

        try {
            session = getSession();

            Query query = session.createQuery(hqlString);

            return query.list();
        }
        catch (Exception ex) {
            throw new IntegrationException(
                    "Failed getting object: " + ex.getMessage(), ex);
        }
    }

    /**
     * This method executes an SQL statement that will update the DB and returns
     * the number of objects that where updated.
     * 
     * @param sql
     *            - SQL to execute
     * @return int - no of objects updated.
     * @throws IntegrationException
     * 			 - when error occurs
     */
    public int executeSQLUpdate(String sql) throws IntegrationException {

        if (log.isDebugEnabled()) {
            log.debug("sql: " + sql);
        }


        try {
            Session session = getSession();
            SQLQuery sqlQuery = session.createSQLQuery(sql);
            // Returns the affected row count reported by JDBC.
            return sqlQuery.executeUpdate();
        }
        catch (Exception ex) {
            throw new IntegrationException(
                    "Failed getting object: " + ex.getMessage(), ex);
        }
    }
    @SuppressWarnings("unchecked")
    public List execute(String hql) throws IntegrationException {

        if (log.isDebugEnabled()) {
            log.debug("hql: " + hql);
        }

        Session session = null;

        try {
            session = getSession();

            Query query = session.createQuery(hql);

            return query.list();
        }
        catch (Exception ex) {
            throw new IntegrationException(
                    "Failed getting object: " + ex.getMessage(), ex);
        }
    }

    public Object[] executeSQL(String sql, Map<String, Type> scalarValues)
            throws IntegrationException {

        if (log.isDebugEnabled()) {
            log.debug("sql: " + sql + " scalarValues: " + scalarValues);
        }

        try {
            Session session = getSession();
            SQLQuery sqlQuery = session.createSQLQuery(sql);

            // When no scalars are given, Hibernate infers the column types from the result
            // metadata.
            if ((scalarValues != null) && (scalarValues.size() > 0)) {
                for (String key : scalarValues.keySet()) {
                    sqlQuery.addScalar(key, scalarValues.get(key));
                }
            }

            // uniqueResult fails when more than one row comes back and returns null when none
            // does. The cast needs at least two selected columns, because a single column comes
            // back as the bare value.
            return (Object[]) sqlQuery.uniqueResult();
        }
        catch (Exception ex) {
            throw new IntegrationException(
                    "Failed getting object: " + ex.getMessage(), ex);
        }
    }

	public List executeHQL(String hql, Map<String, Object> parameters )
			throws IntegrationException {
		return executeHQL( hql, parameters, null, -1, -1);
	}
	
    public List executeHQL(String hql, Map<String, Object> parameters, int startingIndex, int endIndex )
    throws IntegrationException {
    	return executeHQL( hql, parameters, null, startingIndex, endIndex);
    }
    
    public void executeUpdateHQL(String hql,
            Map<String, Object> parameters) throws IntegrationException {

		if (log.isDebugEnabled()) {
			log.debug("hql: " + hql + " parameters: " + parameters);
		}
	
		try {
		        Session session = getSession();
		        Query query = session.createQuery(hql);
	
		        if ((parameters != null) && (parameters.size() > 0)) {
		            for (String key : parameters.keySet()) {
		                Object object = parameters.get(key);
		
		                if (object instanceof Collection) {
		                    query.setParameterList(key, (Collection) object);
		                
		                }else {
		                	query.setParameter(key, object);
		                }
		            }
		        }

		        query.executeUpdate();
		    }
	
		catch (Exception ex) {
		    throw new IntegrationException(
		            "Failed getting object: " + ex.getMessage(), ex);
	    }
	}
	
	
	/**
	 * Errors from session lookup or HQL parsing are not wrapped in IntegrationException here.
	 */
	public Query createQuery(String hql) {
		return getCurrentSession().createQuery(hql);
	}
	

        @SuppressWarnings("unchecked")
	public List executeHQL(String hql, Map<String, Object> parameters,
        						String[] lazyFieldsToInitialise  )
					throws IntegrationException {
		return executeHQL(hql, parameters, lazyFieldsToInitialise , -1, -1);
	}

	public List executeHQL(String hql, Map<String, Object> parameters,
        						String[] lazyFieldsToInitialise, int startingIndex, int endIndex )
					throws IntegrationException {
	
		try {
			Session session = getSession();
			Query query = session.createQuery(hql);
	
			if ((parameters != null) && (parameters.size() > 0)) {
	            for (String key : parameters.keySet()) {
	                Object object = parameters.get(key);
	
	                // Collection values are bound as lists so they can fill IN (:key). Every other
	                // value is bound as a single parameter.
	                if (object instanceof Collection) {
	                    query.setParameterList(key, (Collection) object);
	                
	                }else {
	                	query.setParameter(key, object);
	                }
	            }
	        }
			
			if (startingIndex>0) {
				query.setFirstResult(startingIndex);
			}
			
			// endIndex is an exclusive end position, not a count: start 10 and end 30 fetch at
			// most 20 rows. The -1 defaults leave both offset and limit unset.
			if (endIndex>0) {
				query.setMaxResults(endIndex-startingIndex);
			}
	        
			@SuppressWarnings("unchecked")
			List results = query.list();
	
			if (lazyFieldsToInitialise != null) {
				for (Object obj : results) {
					HibernateLazyHelper.initializeLazyFields(obj,
							lazyFieldsToInitialise);
				}
			}
			return results;
		}
	
	    catch (Exception ex) {
	    	throw new IntegrationException(
					"Failed getting object: " + ex.getMessage(), ex);
		}
	}
	
}
