package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.report.AbstractReportDataCollector;
import com.ixviria.platform.vo.HibernateAssociationCriteriaVO;

import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.criterion.Example;
import org.hibernate.type.Type;

/**
* <p>Title: HibernateDaoInterface</p>
*
* <p>Description: Basic database Create Retrieve Update and Delete (CRUD)
* for Hibernate objects. These interface methods also use the Value Object approach (VO) where object
* are returned by copying data out of the
* object and into 'normal' Java objects.
*
* The Hibernate mechanism for doing partial loads (lazy=true) is also implemented.
* </p>
 *
 */
public interface HibernateDaoInterface<VO> {

    // POJO methods

        /**
         * Returns an object from the database.
         * @param longId
         * @param clazz
         * @return
         * @throws IntegrationException
         */
        public VO get(long longId, Class clazz) throws IntegrationException;

        /**
         * Returns an object from the database.
         * @param intId
         * @param clazz
         * @return
         * @throws IntegrationException
         */
        public VO get(int intId, Class clazz) throws IntegrationException;

        /**
         * Returns an object from the database.
         * @param stringId
         * @param clazz
         * @return
         * @throws IntegrationException
         */
        public VO get(String stringId, Class clazz) throws IntegrationException;

	/**
	 * <p/>
	 * Retrieves instance of Object specified by the class and id, initialising the given lazy fields.
	 *
	 * @param id
	 * @param clazz
	 * @param lazyFieldsToInitialise array of field names (not methods) to initialise from the hibernate underlying store.
	 * @return Object if found, or null if not
	 * @throws IntegrationException
	 */
	public VO get(int id, Class clazz, String[] lazyFieldsToInitialise) throws IntegrationException;

        /*This performs a query on the given class using a hibernate criteria object.
         *@param criteria A Hibernate Criteria object.
         @param associationCriteria Used for joins in complex data models.
         *@param clazz the class we want to query.
         *@param startingIndex The first return index of data.
	 *@param maxReturnSize The maximum number of rows of data to return.
        */
    	public List<VO> query(List criteria, List<HibernateAssociationCriteriaVO> associationCriteria, Class clazz, int startingIndex, int maxReturnSize, boolean distinct) throws IntegrationException;

	/**
	 * Delete from the <b>database</b> all the persistent POJOs matching the class name of the Object passed
	 * into the call.
	 *
	 * @param clazz
	 * @throws IntegrationException
	 */
	public void clearDown(Class clazz) throws IntegrationException;

        // CRUD methods
        /**
         * This creates a new object in the database. The incoming object must be a data transfer object and not the
         * actual Hibernate class.
         * @param object
         * @throws IntegrationException
         */
        public VO create(VO object) throws IntegrationException;

        /**
         * This creates a list of new objects in the database. The objects in the incoming list must be data transfer objects and not the
         * actual Hibernate classes.
         * @param objects
         * @throws IntegrationException
         */
        public void create(List<VO> objects) throws IntegrationException;

	/**
	 * Executing the following against the database:
	 *
         * session.createQuery( hql ).executeUpdate();
	 *
	 * @param hql
	 * @throws IntegrationException
	 */
	public void executeUpdate(String hql) throws IntegrationException;


	/**
	 * Updates an object on the system.
	 *
	 * @param object  Object to update. Must implement the 'ID' interface
	 * @throws IntegrationException
	 */
	public void update(VO object) throws IntegrationException;

	/**
	 * Delete a persistent object from the database.
	 */
	public void delete(VO object) throws IntegrationException;


    /**
     * Executes a defined named query.
     * @param queryString The Hibernate query name. i.e., the hbm.xml 'queryName'.
     * @param parameter A list of arrays (i.e. rows). Each row is a string array. To avoid nulls you will need to change to Integer.valueOf().toString()
     * @return A list of arrays (i.e. rows). Each row will be a string column array. The list is a list of the rows.
     * @throws IntegrationException
     */
    public List<VO> executeNamedQuery(String queryString, List parameter) throws IntegrationException;

    /**
     * Executes a super-simple query (basically just the SELECT clause plus SQL Spi )
     *
     * The objects contained in the list are wrapped according to whatever's in the SQL
     *
     */
    public List<VO> execute(String hqlString, Class clazz) throws IntegrationException;


    /**
     * This is execute(hqlString, clazz) with a row limit. HibernateDAO forwards it with
     * startingIndex 0, so at most maxReturnSize rows are returned from the first row.
     */
    public List<VO> execute(String hql, Class clazz, int maxReturnSize) throws IntegrationException;

    /**
     * Executes an super-simple query (basically just the SELECT clause plus SQL Spi ).
     * This method is the same as the overloaded 'public List execute(String hqlString, Class clazz)' method
     * except that you can limit the number of records REALLY returned by you specifying the max return size.
     *
     * @param hql Query in Hibernate HQL to execute.
     * @param clazz The persistent clazz value object to return.
     * @param startingIndex The starting point in the data to return. For example, 1000 to start returning results from row 1000.
     * @param maxReturnSize  The maximum number of rows of data to return.
     * @return Returns result of the query or null. The objects contained in the list are wrapped according to whatever's in the SQL
     */
    public List<VO> execute(String hql, Class clazz, int startingIndex, int maxReturnSize) throws IntegrationException;

	/**
	 * <p>
	 *
	 * Executes a Hibernate HQL query.
       * @param sql
       * @param parameters Note at the moment this is limited to the following java types: Boolean, Byte, Character, Date, Double, Float, Integer, Long, Short, String.
       * @throws com.ixviria.platform.exception.IntegrationException
       */
	public List executeHQL(String sql, Map<String, Object> parameters) throws IntegrationException;

        /**
	 * <p>
	 *
	 * Executes a Hibernate HQL query.
       * @param sql
       * @throws com.ixviria.platform.exception.IntegrationException
       */
	public void executeUpdateHQL(String sql, Map<String, Object> parameters) throws IntegrationException;

	/**
     * <p>
     *
     * Executes a Hibernate HQL query.
     * @param hql
     * @param parameters Note at the moment this is limited to the following java types: Boolean, Byte, Character, Date, Double, Float, Integer, Long, Short, String.
     * @param lazyFieldsToInitialise
     * @throws com.ixviria.platform.exception.IntegrationException
     */
	public List executeHQL(String hql, Map<String, Object> parameters, String[] lazyFieldsToInitialise) throws IntegrationException;
	/**
	 * <p>
	 *
	 * Executes a Hibernate HQL query.
       * @param sql
       * @param parameters Note at the moment this is limited to the following java types: Boolean, Byte, Character, Date, Double, Float, Integer, Long, Short, String.
       * @param maxReturnSize Setting this so the query does not return more than a certain about of records. Helpful for 'search' methods
       * @param startingIndex The start position in your query.
       * @throws com.ixviria.platform.exception.IntegrationException
       */
	public List executeHQL(String sql, Map<String, Object> parameters, int startingIndex, int maxReturnSize) throws IntegrationException;

        /**
         * <p>Executes a Hibernate HQL query. And return only the specified lazy fields.</p>
         *
         * @param sql
         * @param scalarQueryParameters Note at the moment this is limited to the following java types: Boolean, Byte, Character, Date, Double, Float, Integer, Long, Short, String.
         * @param maxReturnSize Setting this so the query does not return more than a certain about of records. Helpful for 'search' methods
         * @param startingIndex The start position in your query.
         * @throws com.ixviria.platform.exception.IntegrationException
         */
	public List executeHQL(String sql, Map<String, Object> scalarQueryParameters, String[] lazyFieldsToInitialise, int startingIndex, int maxReturnSize) throws IntegrationException;

 
        /**
	 * <p>Executes an SQL update (insert, delete or update)
         *
	 * @param sql
	 * @return The number of updates.
	 * @throws com.ixviria.platform.exception.IntegrationException
	 */
	public int executeSQLUpdate(String sql) throws IntegrationException;

        /**
	 * <p>Executes a Hibernate HQL SQL Query. Make sure you implement the correct number of scalar values .</p>
	 *
	 * @param sql
	 * @param scalarValues A map of string representing the alias values in the query mapped to the object type.
	 * @return - If input then the input type. Otherwise each scalar will be binded separately.
	 * @throws com.ixviria.platform.exception.IntegrationException
	 */
	public Object[] executeSQL(String sql, Map<String, Type> scalarValues) throws IntegrationException;


	/**
	 * Unlike the other execute overloads, this takes no class. HibernateDAO returns its result as
	 * is, with no Object[] reduction and no initialize().
	 */
	public List execute(String hql) throws IntegrationException;
	

        /**
         * <p>Creates a new Hibernate Query.</p>
         *
         * @param hql
         * @return
         */
	public Query createQuery(String hql);

        /**
         * The Example sets how the probe object is matched, for example by excluding zero-valued
         * properties or ignoring case. HibernateDAO forwards it unchanged and runs initialize() on
         * each result.
         */
        public List<VO> queryByExample(Object vo,Example example) throws IntegrationException;
       

        /**
         * HibernateDAO runs initialize() on each result of this overload as well, and a null list
         * stays null.
         */
        public List<VO> queryByExample(Object vo) throws IntegrationException;
       

	/**
	 * <p>
	 * Used to delete a record from the Hibernate table based on a search column
       * in the table and value which can be matched against.
	 *
	 * @param searchColumnName The name of search column within the table.
	 * @param valueToMatch This is the value which can be matched against.
	 * @param clazz The VO class type of the record(s) that we are want to delete.
	 * @throws com.ixviria.platform.exception.IntegrationException
	 */
	public void deleteAllMatchingObjects(String searchColumnName,
							  int valueToMatch,
							  Class clazz) throws IntegrationException;



	/**
 	* <p>
 	* Executes a Hibernate HQL SQL Query. This method will only work when the expected object are object types
 	* that also make up the given class.
 	* @param reportable
 	* @return
 	* @throws com.ixviria.platform.exception.IntegrationException
 	*/
	public List<VO> executeHQL(AbstractReportDataCollector reportable) throws IntegrationException;
	
	/**
	 * HibernateDAO passes the returned int back unchanged, and its results are not passed through
	 * initialize().
	 */
	public int update(List<VO> dbObjects) throws IntegrationException;
	

}
