/*
 * Persists one value object through each MPEE DAO bean, reads some back, then counts and deletes
 * the created rows over JDBC to show that each landed in its table. The objects are chained so
 * that later rows refer to earlier ones. The account name ties together the sms_mt rows and the
 * batch. A notification points at an sms_mt row and a status code, a failed notification points at
 * that notification, and a bulk sms points at its batch. Deletion runs from the dependent rows
 * back to the account, the reverse of creation.
 */
package com.ixviria.mpee.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixviria.mpee.vo.AccountVO;
import com.ixviria.mpee.vo.BulkSmsBatchVO;
import com.ixviria.mpee.vo.BulkSmsVO;
import com.ixviria.mpee.vo.FailedClientNotificationVO;
import com.ixviria.mpee.vo.MessagingProviderEnum;
import com.ixviria.mpee.vo.SmsMoVO;
import com.ixviria.mpee.vo.SmsMtNotificationVO;
import com.ixviria.mpee.vo.SmsMtVO;
import com.ixviria.mpee.vo.StatusCodeVO;
import com.ixviria.platform.db.DbUtil;
import com.ixviria.util.EJBUtil;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * MPEE's DAO beans store their rows in MariaDB and find them for their callers.
 */
public class MpeeDAOBeansTest {

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	/** Deletes the row with this key and returns how many there were. */
	private static int delete(Connection connection, String table, Object key) throws Exception {
		// The accounts table is keyed by name and the others by id; the key is quoted in either
		// case.
		String column = table.equals("accounts") ? "name" : "id";
		ResultSet rs = connection.createStatement().executeQuery("select count(*) from " + table + " where " + column + " = '" + key + "'");
		rs.next();
		connection.createStatement().executeUpdate("delete from " + table + " where " + column + " = '" + key + "'");
		// The count comes from before the delete, so a return of 1 means the row existed exactly
		// once.
		return rs.getInt(1);
	}

	@Test
	public void eachDaoBeanStoresAndFinds() throws Exception {
		// The nanoTime suffix keeps the account name and SMSC reference unique across runs.
		String unique = "dao-" + System.nanoTime();
		AccountVO account = new AccountVO();
		account.setName(unique);
		account.setPassword("secret");
		account.setMessagingProvider(MessagingProviderEnum.LOOPBACK);
		((AccountDAOBean) EJBUtil.lookupLocal(AccountDAOBean.JNDI_LOCATION)).persist(account);
		assertEquals("secret", ((AccountDAOBean) EJBUtil.lookupLocal(AccountDAOBean.JNDI_LOCATION)).find(unique).getPassword());

		StatusCodeDAOBean statusCodes = (StatusCodeDAOBean) EJBUtil.lookupLocal(StatusCodeDAOBean.JNDI_LOCATION);
		// Status code 4 for LOOPBACK must already exist in the database, since the test only looks
		// it up.
		StatusCodeVO delivered = statusCodes.findByErrorCodeAndProvider(MessagingProviderEnum.LOOPBACK, "4");
		assertEquals("4", delivered.getStatusCode());
		// An unknown code gives null rather than an exception.
		assertNull(statusCodes.findByErrorCodeAndProvider(MessagingProviderEnum.LOOPBACK, "no such code"));

		SmsMtDAOBean smsMts = (SmsMtDAOBean) EJBUtil.lookupLocal(SmsMtDAOBean.JNDI_LOCATION);
		SmsMtVO smsMt = new SmsMtVO();
		smsMt.setAccount(unique);
		smsMt.setSmscReferenceId(unique);
		// persist returns the stored object, which is kept so its generated id can be used below.
		smsMt = smsMts.persist(smsMt);
		SmsMtVO sameReference = new SmsMtVO();
		sameReference.setAccount(unique);
		// The second row's SMSC reference is the first row's id as text, so the lookup by unique
		// below must match on the reference column and return the first row.
		sameReference.setSmscReferenceId(String.valueOf(smsMt.getId()));
		sameReference = smsMts.persist(sameReference);
		// assertSame requires find to return the same instance that persist returned, not an equal
		// copy.
		assertSame(smsMt, smsMts.find(smsMt.getId()));
		assertEquals(smsMt.getId(), smsMts.findBySmscReferenceId(unique).getId());

		SmsMtNotificationVO notification = new SmsMtNotificationVO();
		notification.setSmsMtVO(smsMt);
		notification.setStatusCodeVO(delivered);
		notification = ((SmsMtNotificationDAOBean) EJBUtil.lookupLocal(SmsMtNotificationDAOBean.JNDI_LOCATION)).persist(notification);
		FailedClientNotificationVO failed = new FailedClientNotificationVO();
		failed.setSmsMtNotificationVO(notification);
		failed = ((FailedClientNotificationDAOBean) EJBUtil.lookupLocal(FailedClientNotificationDAOBean.JNDI_LOCATION)).persist(failed);
		SmsMoVO smsMo = new SmsMoVO();
		smsMo.setMsisdn("447700900123");
		smsMo = ((SmsMoDAOBean) EJBUtil.lookupLocal(SmsMoDAOBean.JNDI_LOCATION)).persist(smsMo);
		BulkSmsBatchVO batch = new BulkSmsBatchVO();
		batch.setAccount(unique);
		batch = ((BulkSmsBatchDAOBean) EJBUtil.lookupLocal(BulkSmsBatchDAOBean.JNDI_LOCATION)).persist(batch);
		BulkSmsVO bulkSms = new BulkSmsVO();
		bulkSms.setBulkSmsBatchVO(batch);
		bulkSms = ((BulkSmsDAOBean) EJBUtil.lookupLocal(BulkSmsDAOBean.JNDI_LOCATION)).persist(bulkSms);

		Connection connection = DbUtil.getConnection();
		try {
			// Each row is removed before the row it refers to, ending with the account, and each
			// count must be exactly 1.
			assertEquals(1, delete(connection, "failed_client_notifications", failed.getId()));
			assertEquals(1, delete(connection, "sms_mt_notifications", notification.getId()));
			assertEquals(1, delete(connection, "sms_mt", smsMt.getId()));
			assertEquals(1, delete(connection, "sms_mt", sameReference.getId()));
			assertEquals(1, delete(connection, "sms_mo", smsMo.getId()));
			assertEquals(1, delete(connection, "bulk_sms", bulkSms.getId()));
			assertEquals(1, delete(connection, "bulk_sms_batch", batch.getId()));
			assertEquals(1, delete(connection, "accounts", unique));
		} finally {
			DbUtil.close(connection);
		}
	}
}
