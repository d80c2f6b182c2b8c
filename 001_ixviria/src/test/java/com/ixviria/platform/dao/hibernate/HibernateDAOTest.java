/*
 * Creates a PropertiesVO row for instance 42, reads it back by id, by name and instance, and
 * through HQL, then changes it with SQL and checks the change through a JDBC connection from
 * DbUtil before deleting it. A second test builds DatabaseSpecificHibernateDAO subclasses for two
 * configuration files and asks one of them which database it is connected to.
 */
package com.ixviria.platform.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixviria.platform.db.DbUtil;
import com.ixviria.platform.vo.PropertiesVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * Generic persistence through HibernateDAO and the HibernateDaoBean, and DbUtil's JDBC pool; a
 * DatabaseSpecificHibernateDAO per configuration file.
 */
public class HibernateDAOTest {

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	@Test
	public void createGetQueryAndDeleteThroughTheBean() throws Exception {
		PropertiesDAO dao = new PropertiesDAO();
		PropertiesVO vo = dao.create(new PropertiesVO(42, "hibernate.test.key", "one"));
		try {
			assertEquals("one", dao.get(vo.getId(), PropertiesVO.class).getValue());
			// Looking the row up by name and instance finds the same id as the create.
			assertEquals(vo.getId(), dao.getPropertyVOByNameAndApplicationInstanceId("hibernate.test.key", 42).getId());

			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("instance", 42);
			List<?> found = dao.executeHQL("from PropertiesVO where instance = :instance", parameters);
			assertEquals(1, found.size());

			// Exactly one row is updated only while no other properties row has instance 42.
			assertEquals(1, dao.executeSQLUpdate("update properties set property_value = 'two' where instance = 42"));
			// Reads through a separate JDBC connection rather than the DAO, so the check sees what
			// the SQL update wrote.
			Connection connection = DbUtil.getConnection();
			ResultSet rs = connection.createStatement().executeQuery("select property_value from properties where instance = 42");
			rs.next();
			assertEquals("two", rs.getString(1));
			DbUtil.close(connection);
		} finally {
			dao.delete(dao.get(vo.getId(), PropertiesVO.class));
		}
		// After the delete, get returns null for the old id.
		assertNull(dao.get(vo.getId(), PropertiesVO.class));
	}

	@Test
	public void eachConfigurationFileReachesItsOwnDatabase() {
		// Only checks that a DAO for this file can be constructed.
		databaseSpecificDAO("mpee.cfg.xml");
		Session session = databaseSpecificDAO("information-schema.cfg.xml").getSessionFactory().openSession();
		try {
			// MySQL's database() returns the current schema, which shows that this configuration
			// file connects to information_schema.
			assertEquals("information_schema", session.createSQLQuery("select database()").uniqueResult());
		} finally {
			session.close();
		}
	}

	/**
	 * The anonymous subclass gives initialize and findAll trivial bodies; only the session factory
	 * is used.
	 */
	private static DatabaseSpecificHibernateDAO databaseSpecificDAO(String configurationFile) {
		return new DatabaseSpecificHibernateDAO(configurationFile) {
			protected Object initialize(Object object) {
				return object;
			}

			public List findAll() {
				return null;
			}
		};
	}
}
