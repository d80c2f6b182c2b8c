/*
 * Stateless EJB that backs account lookups with the JPA entity manager of the "mpee" persistence
 * unit. find runs a named-parameter query and maps "no row" to null, and persist merges the given
 * account into the persistence context.
 */
package com.ixviria.mpee.dao;

import com.ixviria.mpee.vo.AccountVO;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Used to manage Accounts
 * 
 */
@Stateless
@LocalBinding(jndiBinding = AccountDAOBean.JNDI_LOCATION)
public class AccountDAOBeanImpl implements AccountDAOBean.ILocal {
	
	/** + Instances
	 =================================================================== **/
	
	/** The instance of {@link EntityManager}.*/
    @PersistenceContext(unitName = "mpee")
    private EntityManager entityManager;

	
	/** + Actual methods
	=================================================================== **/
    
    public AccountVO find(String name) {
    	Query query = entityManager.createQuery("from AccountVO a where a.name=:name");
    	query.setParameter("name", name);
    	
    	try {
    		// getSingleResult also throws NonUniqueResultException when two accounts share a name;
    		// only NoResultException is caught, so that exception reaches the caller.
    		return (AccountVO) query.getSingleResult();
    	} catch (NoResultException e) {
    		return null;
    	}
    }
    
    public AccountVO persist(AccountVO account) {
    	// merge returns the managed instance, and the argument itself stays detached, so callers
    	// must use the returned object for further changes.
    	return entityManager.merge(account);
    }
    
}
