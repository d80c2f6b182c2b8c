package com.ixviria.platform.dao.hibernate;

import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.LoginFailureLockoutParametersVO;

import java.util.List;

/**
 * Data abstractions for the Login Failure Lockout Parameters information. 
 * These values are used to determine when a specific user's account should be locked 
 * out from further attempted logins.
 *
 */
public class LoginFailureLockoutParametersDAO extends HibernateDAO<LoginFailureLockoutParametersVO> {

	public List findAll() throws IntegrationException {
		return super.query(null, LoginFailureLockoutParametersVO.class);
	}

	@Override
	protected LoginFailureLockoutParametersVO initialize(LoginFailureLockoutParametersVO object) throws IntegrationException {
		return object;
	}

	/**
	 * Returns the lockout parameters specified by primary key.
	 * @param id
	 * @return
	 */
	public LoginFailureLockoutParametersVO get(int id) throws IntegrationException {
		return super.get(id, LoginFailureLockoutParametersVO.class);
	}
}
