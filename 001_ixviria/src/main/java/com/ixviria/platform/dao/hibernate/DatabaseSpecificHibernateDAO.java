package com.ixviria.platform.dao.hibernate;

import com.ixviria.Log;
import com.ixviria.platform.exception.IntegrationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.StaleStateException;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Base DAO bound to one Hibernate configuration file. Each operation opens its own session and
 * transaction and closes the session before returning, so callers receive objects outside any open
 * session. Subclasses use initialize to load what callers need while the session is still open.
 */
public abstract class DatabaseSpecificHibernateDAO {

	private static final Logger log =
		Log.getLogger(DatabaseSpecificHibernateDAO.class);

	private String configurationFile = "";

	/**
	 * Holds one SessionFactory per configuration file name, shared across all instances in the
	 * JVM, so later DAOs for the same file reuse the factory instead of building another.
	 */
	private static final Map<String, SessionFactory> sessionFactories = new ConcurrentHashMap<String, SessionFactory>();

	private SessionFactory sessionFactory;

	/**
	 * Return the SessionFactory of this DAO's configuration file.
	 */
	protected SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	private void setSessionFactory() {
		// Intentionally empty: the SessionFactory of each configuration file is kept in a private static map.
	}

	/**
	 * The factory is built or reused here, so a bad configuration file fails during construction
	 * rather than on the first query.
	 */
	public DatabaseSpecificHibernateDAO(String configurationFileName) {
		configurationFile = configurationFileName;
		init();
	}

	/**
	 * Common initialization code reused by all instances of <code>HibernateDAO</code>.
	 */
	public void init() {
		// The configuration file is only read when its name has no entry in the shared map yet.
		sessionFactory = sessionFactories.get(configurationFile);
		if(sessionFactory != null)
			return;
		try
		{
			Configuration configuration = new Configuration();
			configuration.configure(configurationFile);
			sessionFactory = configuration.buildSessionFactory();
			sessionFactories.put(configurationFile, sessionFactory);
		} catch (Throwable ex) {
			log.error(
				"Initial SessionFactory creation failed: " + ex.getMessage(),
				ex);
			throw new ExceptionInInitializerError(ex);
		}
	}

	/**
	 * Saves the object in its own transaction and returns the same instance it was given.
	 */
	protected Object create(Object object) throws IntegrationException {

		Session session = null;

		try {
			session = sessionFactory.openSession();
			Transaction tx = session.beginTransaction();
			session.save(object);
			tx.commit();
		} catch (HibernateException ex) {
			throw new IntegrationException(ex);
		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (HibernateException ex) {
					// Ignored during clean up.
				}
			}
		}

		return object;
	}

	/**
	 * Called on every loaded object while its session is still open, so anything lazy must be
	 * loaded here. Callers receive whatever this returns, not the raw loaded object.
	 */
	protected abstract Object initialize(Object object)
		throws IntegrationException;

	/**
	 * @return all objects handled by this DAO
	 * @throws IntegrationException
	 */
	public abstract List findAll() throws IntegrationException;

	/**
	 * Delete all from this table in the database.
	 * 
	 * @throws IntegrationException
	 */
	public void clearDown() throws IntegrationException {
		// Deletes one object at a time, each in its own transaction, so a failure part way through
		// leaves the earlier deletions committed.
		List list = findAll();
		Iterator iter = list.iterator();
		while (iter.hasNext())
			delete(iter.next());
	}

	/**
	 * Looks up an object by its long id and initializes it.
	 * 
	 * @param longId
	 * @param clazz
	 * @return the initialized object or null if not found
	 * @throws IntegrationException
	 */
	protected Object get(long longId, Class clazz) throws IntegrationException {
		Long id = new Long(longId);

		Session session = null;
		Object sqlObject = null;
		Object object = null;
		Transaction tx = null;
		try {
			session = sessionFactory.openSession();
			tx = session.beginTransaction();
			sqlObject = session.get(clazz, id);
			// initialize runs inside the transaction. When no row matches, it is skipped and null
			// is returned.
			if (sqlObject != null) {
				object = initialize(sqlObject);
			}
			tx.commit();
		} catch (Exception ex) {
			// If the rollback itself fails, its exception is the one thrown, not the original
			// cause.
			if (tx != null) {
				try {
					tx.rollback();
				} catch (HibernateException e1) {
					throw new IntegrationException(
						"Failed rolling back the transaction: " +
							e1.getMessage(),
						e1);
				}
			}
			log.error("Failed looking up the object.", ex);
			throw new IntegrationException(
				"Failed looking up the object: " + ex.getMessage(),
				ex);
		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (HibernateException e) {
					// Ignored during clean up.
				}
			}
		}

		return object;
	}

	/**
	 * Looks up an object by its int id and initializes it.
	 * 
	 * @param intId
	 * @param clazz
	 * @return the initialized object or null if not found
	 * @throws IntegrationException
	 */
	protected Object get(int intId, Class clazz) throws IntegrationException {
		// The id is boxed as Integer, so it only matches entities whose identifier is mapped as an
		// int type. The long overload boxes to Long instead.
		Integer id = new Integer(intId);

		Session session = null;
		Object sqlObject = null;
		Object object = null;
		Transaction tx = null;
		try {
			session = sessionFactory.openSession();
			tx = session.beginTransaction();
			sqlObject = session.get(clazz, id);
			if (sqlObject != null) {
				object = initialize(sqlObject);
			}
			tx.commit();
		} catch (Exception ex) {
			if (tx != null) {
				try {
					tx.rollback();
				} catch (HibernateException e1) {
					throw new IntegrationException(
						"Failed rolling back the transaction: " +
							e1.getMessage(),
						e1);
				}
			}
			throw new IntegrationException(
				"Failed looking up the object: " + ex.getMessage(),
				ex);
		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (HibernateException e) {
					// Ignored during clean up.
				}
			}
		}

		return object;
	}

	/**
	 * Looks up an object by its String id and initializes it.
	 * 
	 * @param idStr
	 * @param clazz
	 * @return the initialized object or null if not found
	 * @throws IntegrationException
	 */
	protected Object get(String idStr, Class clazz)
		throws IntegrationException {

		Session session = null;
		Object sqlObject = null;
		Object object = null;
		Transaction tx = null;
		try {
			session = sessionFactory.openSession();
			tx = session.beginTransaction();
			// The string is passed unconverted, for entities with String identifiers.
			sqlObject = session.get(clazz, idStr);
			if (sqlObject != null) {
				object = initialize(sqlObject);
			}
			tx.commit();
		} catch (Exception ex) {
			if (tx != null) {
				try {
					tx.rollback();
				} catch (HibernateException e1) {
					throw new IntegrationException(
						"Failed rolling back the transaction: " +
							e1.getMessage(),
						e1);
				}
			}
			log.error("Failed looking up the object.", ex);
			throw new IntegrationException(
				"Failed looking up the object: " + ex.getMessage(),
				ex);
		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (HibernateException ex) {
					// A failure to close the session is logged as a warning here; the other
					// methods ignore it.
					log.warn("Failed closing session.", ex);
				}
			}
		}

		return object;
	}

	/**
	 * Uses the Criteria API. The list may hold Criterion and Order entries.
	 * 
	 * It can be used like this:
	 * 
	 * 	List a = new ArrayList();
	 * 	a.add(Restrictions.eq("handle", aHandle));
	 * 	List tempList = query(a, OpenAgent.class);
	 * 
	 * @param criteria
	 * @param clazz
	 * @return
	 * @throws IntegrationException
	 */
	protected List query(List criteria, Class clazz)
		throws IntegrationException {

		Session session = null;
		Transaction tx = null;
		ArrayList list = null;

		try {
			session = sessionFactory.openSession();
			tx = session.beginTransaction();

			// A null list selects every row of the class, unordered. Criterion entries are
			// combined with AND, and Order entries apply in the order they appear in the list.
			Criteria basicCriteria = session.createCriteria(clazz);
			if (criteria != null) {
				for (Iterator iterator = criteria.iterator();
					 iterator.hasNext(); ) {
					Object obj = iterator.next();
					if (obj instanceof Criterion) {
						basicCriteria.add((Criterion) obj);
					} else if (obj instanceof Order) {
						basicCriteria.addOrder((Order) obj);
					} else {
						// Any other entry type aborts the whole query. The exception is caught
						// below, the transaction is rolled back, and the exception is wrapped
						// again.
						throw new IntegrationException(
							"Only Critieria and Order are handled in the list, not: " +
								obj.getClass().getName());
					}

				}
			}
			List sqlList = basicCriteria.list();
			// Callers get a new list of initialize results, not Hibernate's list. An empty result
			// gives an empty list.
			if (sqlList != null) {
				list = new ArrayList();
				for (Iterator iterator = sqlList.iterator();
					 iterator.hasNext(); ) {
					Object obj = iterator.next();
					obj = initialize(obj);
					list.add(obj);
				}
			}

			tx.commit();

		} catch (Exception ex) {

			if (tx != null) {
				try {
					tx.rollback();
				} catch (HibernateException e1) {
					throw new IntegrationException(
						"Failed rolling back from cause: " +
							ex.getMessage() +
							" error: " +
							e1.getMessage(),
						e1);

				}
			}
			throw new IntegrationException(
				"Failed getting object: " + ex.getMessage(),
				ex);

		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (HibernateException e) {
					// Ignored during clean up.
				}
			}
		}
		return list;
	}

	/**
	 * Common interface to update all objects in the database.
	 * 
	 * @param object
	 *            An object to update/insert
	 * @throws IntegrationException
	 *             If theres an error while updating (eg a primary key
	 *             duplication during insert).
	 */
	public void update(Object object) throws IntegrationException {

		Session session = null;
		Transaction tx = null;
		try {
			session = sessionFactory.openSession();
			tx = session.beginTransaction();

			// saveOrUpdate inserts when Hibernate treats the object as transient and updates it
			// otherwise, so this serves both new and existing objects.
			session.saveOrUpdate(object);

			tx.commit();
		} catch (Exception ex) {

			if (tx != null) {
				try {
					tx.rollback();
				} catch (HibernateException e1) {
					throw new IntegrationException(e1.getMessage(), e1);
				}
			}
			throw new IntegrationException(ex.getMessage(), ex);

		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (HibernateException e) {
					// Ignored during clean up.
				}
			}
		}
	}

	public void delete(Object object) throws IntegrationException {
		Session session = null;
		Transaction tx = null;
		try {
			session = sessionFactory.openSession();
			tx = session.beginTransaction();

			session.delete(object);

			tx.commit();
		} catch (StaleStateException ex) {
			throw new IntegrationException(
				"Tried to delete an object that doesn't exist.  You shouldn't be trying to delete things that don't exist with Hibernate.  It suggests you should redeisgn your code: " +
					ex.getMessage(),
				ex);
		} catch (Exception ex) {

			if (tx != null) {
				try {
					tx.rollback();
				} catch (HibernateException e1) {
					throw new IntegrationException(e1.getMessage(), e1);
				}
			}
			throw new IntegrationException(ex.getMessage(), ex);

		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (HibernateException e) {
					// Ignored during clean up.
				}
			}
		}
	}

	
	/**
	 * Executes a named query that was declared in the .hbm.xml file. Using named
	 * queries has some advantages: 1.) Names are global to the application,
	 * 2.) Dont' have to reveal details of the hql syntax in the DAO code,
	 * 3.) You can move the sql statements from the DAO code to the .hbm.xml
	 * file for easier maintanence.
	 * 
	 * @param namedQuery
	 *            the name of the global query
	 * @param parameters
	 *            the list of parameters for that query
	 * @return A List of Hibernate VO classes.
	 * @throws IntegrationException
	 */
	protected List executeNamedQuery(String namedQuery, List parameters)
		throws IntegrationException {
		Session session = null;
		Transaction tx = null;
		List results = null;

		try {
			session = getSessionFactory().openSession();

			tx = session.beginTransaction();

			Query query = session.getNamedQuery(namedQuery);
			// Parameters bind by zero-based position, so the list order must match the positional
			// placeholders of the named query. A null list ends in an IntegrationException.
			for (int i = 0; i < parameters.size(); i++) {
				Object obj = parameters.get(i);
				query.setParameter(i, obj);
			}

			results = query.list();

			if (results != null) {
				ArrayList initializedList = new ArrayList();
				for (Iterator iterator = results.iterator();
					 iterator.hasNext(); ) {
					Object obj = iterator.next();
					initializedList.add(initialize(obj));
				}
				results = initializedList;
			}

			return results;
		} catch (Exception ex) {

			if (tx != null) {
				try {
					tx.rollback();
				} catch (HibernateException e1) {
					throw new IntegrationException(
						"Failed rolling back from cause: " +
							ex.getMessage() +
							" error: " +
							e1.getMessage(),
						e1);

				}
			}
			throw new IntegrationException(
				"Failed getting object: " + ex.getMessage(),
				ex);

		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (HibernateException e) {
					// Ignored during clean up.
				}
			}
		}

	}

	/**
	 * Runs an HQL query. Where a result row holds several objects, only the
	 * one of the given class is kept.
	 * 
	 * @param hqlString the HQL string
	 * @param clazz the class that you expect to be returned.
	 * @return a List of the objects you want excluding the objects of
	 * different classes returned by the HQL. 
	 * @throws IntegrationException Problem with the database query
	 */
	protected List execute(String hqlString, Class clazz)
		throws IntegrationException {

		Session session = null;
		Transaction tx = null;
		List list = null;

		try {
			session = sessionFactory.openSession();
			tx = session.beginTransaction();

			Query query = session.createQuery(hqlString);

			// Rows from a multi-column select arrive as Object[]. Each row is reduced to one
			// object of clazz before initialize is called.
			list = query.list();
			list = convertObjectArrayListIntoObjectList(list, clazz);
			if (list != null) {
				ArrayList initializedList = new ArrayList();
				for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
					Object obj = iterator.next();
					initializedList.add(initialize(obj));
				}
				list = initializedList;
			}

		} catch (Exception ex) {

			if (tx != null) {
				try {
					tx.rollback();
				} catch (HibernateException e1) {
					throw new IntegrationException(
						"Failed rolling back from cause: " +
							ex.getMessage() +
							" error: " +
							e1.getMessage(),
						e1);
				}
			}
			throw new IntegrationException(
				"Failed getting object: " + ex.getMessage(),
				ex);

		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (HibernateException e) {
					// Ignored during clean up.
				}
			}
		}

		return list;

	}

	/**
	 * When a join is specified in a multiple column return the list sometimes
	 * looks like this:
	 * 
	 * [ [objA, objB],[objA, objB ] ]
	 * 
	 * This will extract only the objects by class specified.
	 * 
	 * @param list
	 * @param clazz
	 * @return
	 */
	private List convertObjectArrayListIntoObjectList(List list,
		Class clazz) {

		// For each array row, only the first element that is an instance of clazz is kept, and a
		// row with no such element contributes nothing. Non-array rows are kept whatever their
		// class. For example, [[a1, b1], [a2, b2]] with clazz A gives [a1, a2].
		if (list == null)
			return null;

		ArrayList arrayList = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			Object obj = it.next();
			if (obj.getClass().isArray()) {
				Object[] objectArray = ((Object[]) obj);
				for (Object element : objectArray) {
					if (clazz.isInstance(element)) {
						arrayList.add(element);
						break;
					}
				}
			} else {
				arrayList.add(obj);
			}

		}
		return arrayList;
	}

	/**
	 * Find instances of the object's class that match the given example.
	 * 
	 * Returns the list of initialized instances found.
	 */
	public List queryByExample(Object object, Example example)
		throws IntegrationException {

		Session session = null;
		Transaction tx = null;
		List results = null;

		try {

			if (log.isDebugEnabled()) {
				log.debug("finding list by example");
			}

			session = sessionFactory.openSession();
			tx = session.beginTransaction();
			// The queried class is taken from object, not from whatever the Example was built
			// from.
			results = session
				.createCriteria(object.getClass()).add(example)
				.list();

			if (log.isDebugEnabled()) {
				log.debug("find by example successful, result size: " +
					results.size());
			}

			if (results != null) {
				ArrayList initializedList = new ArrayList();
				for (Iterator iterator = results.iterator();
					 iterator.hasNext(); ) {
					Object obj = iterator.next();
					initializedList.add(initialize(obj));
				}
				results = initializedList;
			}

			return results;
		} catch (Exception ex) {

			if (tx != null) {
				try {
					tx.rollback();
				} catch (HibernateException e1) {
					throw new IntegrationException(
						"Failed rolling back from cause: " +
							ex.getMessage() +
							" error: " +
							e1.getMessage(),
						e1);

				}
			}
			throw new IntegrationException(
				"Failed getting object: " + ex.getMessage(),
				ex);

		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (HibernateException e) {
					// Ignored during clean up.
				}
			}
		}

	}

	/**
	 * Find instances of an object. These are found using its current field
	 * instances as the criteria.
	 * 
	 * Returns the list of initialized instances found.
	 */
	public List queryByExample(Object object)
		throws IntegrationException {

		Session session = null;
		Transaction tx = null;
		List results = null;

		try {

			if (log.isDebugEnabled()) {
				log.debug("finding list by example");
			}

			session = sessionFactory.openSession();
			tx = session.beginTransaction();
			// Example.create with default settings ignores null-valued properties, identifiers and
			// associations, so only the plain fields that are set narrow the search.
			results = session.createCriteria(object.getClass())
				.add(Example.create(object))
				.list();

			if (log.isDebugEnabled()) {
				log.debug("find by example successful, result size: " +
					results.size());
			}

			if (results != null) {
				ArrayList initializedList = new ArrayList();
				for (Iterator iterator = results.iterator();
					 iterator.hasNext(); ) {
					Object obj = iterator.next();
					initializedList.add(initialize(obj));
				}
				results = initializedList;
			}

			return results;
		} catch (Exception ex) {

			if (tx != null) {
				try {
					tx.rollback();
				} catch (HibernateException e1) {
					throw new IntegrationException(
						"Failed rolling back from cause: " +
							ex.getMessage() +
							" error: " +
							e1.getMessage(),
						e1);

				}
			}
			throw new IntegrationException(
				"Failed getting object: " + ex.getMessage(),
				ex);

		} finally {
			if (session != null) {
				try {
					session.close();
				} catch (HibernateException e) {
					// Ignored during clean up.
				}
			}
		}

	}
	
	
	public void deleteAllMatchingObjects(String searchColumnName, int valueToMatch, Class clazz) throws IntegrationException 
			{
		List list = new ArrayList();
		// The value is boxed as Integer, so searchColumnName must name a mapped int-typed
		// property, as the Criteria API expects, not a raw column.
		list.add(Restrictions.eq(searchColumnName,new Integer(valueToMatch)));
		List objects = query(list,clazz);
		Iterator iter = objects.iterator();
		while(iter.hasNext()) {
			// Each match is deleted in its own transaction. A failure stops the loop, and earlier
			// deletions stay committed.
			delete(iter.next());
		}
	}	

}
