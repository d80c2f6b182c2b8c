package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.LoginFailureLockoutVO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Expression;

/**
 * Data abstractions for the Login Failure Lockout information. This DAO is used by the 
 * services layer to track failed login attempts to see if an account should be locked.
 *
 */
public class LoginFailureLockoutDAO extends HibernateDAO {

	public List findAll() throws IntegrationException {
		return super.query(null, LoginFailureLockoutVO.class);
	}

	@Override
	protected Object initialize(Object object) throws IntegrationException {
		return object;
	}

	/**
	 * Gets an object specified by primary key
	 * @param id
	 * @return
	 */
	public LoginFailureLockoutVO get(int id) throws IntegrationException {
		return (LoginFailureLockoutVO)super.get(id, LoginFailureLockoutVO.class);
	}

	/**
	 * Create an instance of the object in the data store
	 * @param vo a valid instance of the object specified by the class and query parameters
	 * @return a fully populated instance of the object
	 */
	public LoginFailureLockoutVO create(LoginFailureLockoutVO vo) throws IntegrationException {
		return (LoginFailureLockoutVO)super.create(vo);
	}
	
	/**
	 * Finds a login lockout being tracked by user name
	 * @param userName
	 * @return
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public LoginFailureLockoutVO getByUserName(String userName) throws IntegrationException {
	    List list = new ArrayList();
	    list.add(Expression.eq("userName", userName));
	    List results = super.query(list,LoginFailureLockoutVO.class);
	    
	    if (results.size() != 1) {
	        throw new IllegalStateException("The application is requesting a LoginFailureLockout username that doesn't exist: " + userName);
	    }
	    
	    return (LoginFailureLockoutVO)results.get(0);
	}

	/**
	 * Removes previous failed login attempts
	 * @param vo
	 * @throws IntegrationException
	 */
	public void delete(LoginFailureLockoutVO vo) throws IntegrationException {
		super.delete(vo);
	}
}
