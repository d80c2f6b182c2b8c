package com.ixviria.platform.dao.hibernate.ejb;

import com.ixviria.platform.dao.hibernate.HibernateDaoInterface;
import com.ixviria.platform.exception.IntegrationException;

import java.util.List;

import javax.ejb.Local;
import javax.ejb.Remote;

import org.hibernate.Session;

public interface HibernateDaoBeanInterface<VO> extends HibernateDaoInterface<VO> {

	// Location to look for this bean.
	String JNDI_LOCATION_LOCAL = "ejb/mpee/local/HibernateDaoBean/local";

	String JNDI_LOCATION_REMOTE = "ejb/mpee/local/HibernateDaoBean/remote";

	// Location of session factory under JNDI.
	String JNDI_LOCATION_SESSION_FACTORY = "hibernate/mpee/local/SessionFactory";

	public Session getCurrentSession();

	/**
	 * This method runs a query against the database defined by the parameters
	 * passed in.
	 * 
	 * @param criteria
	 *            List of criteria to restrict the query based on the details
	 *            contained within the criteria bean
	 * @param clazz
	 *            Class of VO the query starts from.
	 * @return A list of VO objects from the database and matching the query
	 *         statement defined through the parameters.
	 */
	List<VO> query(List criteria, Class clazz) throws IntegrationException;

	void merge(VO object) throws IntegrationException;

	/**
	 * This method will find a list objects from any Class that are assigned to
	 * the Hql statement given.
	 * 
	 * @param hqlString
	 *            String to select something.
	 * @return List of matching objects.
	 * @throws IntegrationException
	 */
	List<Object> executeGenericHql(String hqlString)
			throws IntegrationException;

	@Local
	public interface ILocal<VO> extends HibernateDaoBeanInterface<VO> {
	}

	@Remote
	public interface IRemote<VO> extends HibernateDaoBeanInterface<VO> {
	}
}
