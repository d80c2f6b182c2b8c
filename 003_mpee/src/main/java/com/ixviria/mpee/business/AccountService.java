/*
 * Singleton service that finds accounts by name by delegating to the local account DAO bean.
 * getInstance creates the single instance lazily under the class lock, and find goes through
 * getBean, which runs a new JNDI lookup on every call, so the service keeps no reference to the
 * bean.
 */
package com.ixviria.mpee.business;

import com.ixviria.mpee.dao.AccountDAOBean;
import com.ixviria.mpee.vo.AccountVO;
import com.ixviria.platform.business.AbstractService;
import com.ixviria.util.EJBUtil;

/**
 * Gives access to accounts through the {@link AccountDAOBean}.
 * 
 */
public class AccountService extends AbstractService<AccountDAOBean> {

	/** + Instances 
	 * ================================================================= **/

	/** The instance of {@linkplain AccountService}.*/
	private static AccountService accountService;

	
	
	/** + Methods 
	 * ================================================================= **/

	// get the instance
	public synchronized static AccountService getInstance() {
		// The method is synchronized, so concurrent first calls still create only one instance.
		if (accountService == null) {
			accountService = new AccountService();
		}

		return accountService;
	}

	// construct
	private AccountService() {
		super();

	}
	
	public AccountVO find(String name) {
		// Returns whatever the bean returns; with the implementation in this document, that is
		// null when no account has the name.
		return getBean().find(name);
	}

	/** + Framework
	 * =================================================================**/

	@Override
	public AccountDAOBean getBean() {
		return (AccountDAOBean) EJBUtil.lookupLocal(AccountDAOBean.JNDI_LOCATION);
	}
	
}
