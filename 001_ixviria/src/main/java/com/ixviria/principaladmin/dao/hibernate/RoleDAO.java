package com.ixviria.principaladmin.dao.hibernate;

import com.ixviria.Log;
import com.ixviria.platform.dao.hibernate.HibernateDAO;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.principaladmin.vo.RoleGroupVO;
import com.ixviria.principaladmin.vo.RoleVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class RoleDAO extends HibernateDAO {
	private static final Logger log = Log.getLogger(RoleDAO.class);


	public void delete(String roleName) throws IntegrationException {
		RoleVO vo = get(roleName);

		super.delete(vo);
	}

	/**
	 * Returns a list of all roles.
	 */
	@SuppressWarnings("unchecked")
	public List<RoleVO> findAll() throws IntegrationException {
		return super.query(null, RoleVO.class);
	}


	/**
	 * This method is used by the HibernateDAO to force a complete load. This
	 * allows a VO to be passed outside an openSession and closeSession block.
	 * In DAO sets, this method needs to be overriden. Careful not to skip any
	 * childs.
	 */
	@Override
	protected Object initialize(Object object) throws IntegrationException {
		return object;
	}

	public RoleVO get(String name) throws IntegrationException {
		List criterionList = new ArrayList();
		criterionList.add(Restrictions.eq("RoleAssignmentVO.role",name));
		criterionList.add(Order.asc("roleAssignments.roleOrder"));
		return (RoleVO)super.get(name, RoleVO.class);
	}

	public RoleVO create(RoleVO vo) throws IntegrationException {
		return (RoleVO) super.create(vo);
	}

	/**
	 * Returns a list of role groups ordered by their group order
	 *
	 * @return
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public List<RoleGroupVO> getRolesByRoleGroup() throws IntegrationException {
		List criterion = new ArrayList();
		criterion.add(Order.asc("groupOrder"));
		return super.query(criterion, RoleGroupVO.class);
	}

	public RoleGroupVO getRolesByRoleGroup(String groupName) throws IntegrationException {
		return (RoleGroupVO)super.get(groupName, RoleGroupVO.class);
	}


}
