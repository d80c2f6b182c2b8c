package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.NotificationVO;

import java.util.List;

/**
 * CRUD Database access object for use with Notification
 * 
 */
public class OutgoingMessageNotificationDAO extends HibernateDAO<NotificationVO>{

	/**
	 * Loads by id and deletes the loaded object.
	 */
	public void delete(int id) throws IntegrationException {
		NotificationVO vo = get(id);
		super.delete(vo);
	}

	@SuppressWarnings("unchecked")
	public List findAll() throws IntegrationException {
		// A null criteria list returns every NotificationVO row.
		return super.query(null, NotificationVO.class);
	}

	@Override
	protected NotificationVO initialize(NotificationVO notificationVO) throws IntegrationException{
		// Hands loaded objects back unchanged.
		return notificationVO;
	}

	public NotificationVO get(int id) throws IntegrationException {
		return super.get(id, NotificationVO.class);
	}

	/**
	 * Create an instance of the object in the data store
	 * @param vo a valid instance of the object specified by the class and query parameters
	 * @return a fully populated instance of the object
	 */
	public NotificationVO create(NotificationVO vo) throws IntegrationException {
		return super.create(vo);
	}	
}
