package com.ixviria.principaladmin.dao.hibernate;

import com.ixviria.platform.dao.hibernate.HibernateDAO;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.principaladmin.vo.PrincipalSecurityQuestionVO;

import java.util.List;

/**
 * DAO for security question VO
 *
 */
public class PrincipalSecurityQuestionDAO extends HibernateDAO<PrincipalSecurityQuestionVO> {

	/**
	 * This method is used by the HibernateDAO to force a complete load. This
	 * allows a DataTransactionObject to be passed outside an openSession and
	 * closeSession block. In DAO sets, this method needs to be overriden.
	 * Careful not to skip any childs.
	 */
	@Override
	protected PrincipalSecurityQuestionVO initialize(PrincipalSecurityQuestionVO object)
			throws IntegrationException {
		return object;
	}

	public PrincipalSecurityQuestionVO get(int id) throws IntegrationException {
		return super.get(id, PrincipalSecurityQuestionVO.class);
	}

	@Override
	public PrincipalSecurityQuestionVO create(PrincipalSecurityQuestionVO principalSecurityQuestionVO) throws IntegrationException {
		return super.create(principalSecurityQuestionVO);
	}

	@Override
	public void update(PrincipalSecurityQuestionVO principalSecurityQuestionVO) throws IntegrationException {
		super.update(principalSecurityQuestionVO);
	}

	@Override
	public void delete(PrincipalSecurityQuestionVO principalSecurityQuestionVO) throws IntegrationException {
		super.delete(principalSecurityQuestionVO);
	}

	/**
	 * Returns a list of all questions.
	 *
	 * @return a list of PrincipalSecurityQuestionVO
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public List<PrincipalSecurityQuestionVO> findAll() throws IntegrationException {
		return super.query(null, PrincipalSecurityQuestionVO.class);
	}

}
