package com.ixviria.principaladmin.dao.hibernate;

import com.ixviria.platform.business.EmailSenderService;
import com.ixviria.platform.dao.hibernate.HibernateDAO;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.HibernateAssociationCriteriaVO;
import com.ixviria.platform.vo.ValuePairVO;
import com.ixviria.principaladmin.vo.PrincipalRoleVO;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.principaladmin.vo.RoleVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

/**
 * DAO for PrincipalVO
 *
 */
public class PrincipalDAO extends HibernateDAO {

	/**
	 * Delete a single user based on the user's name
	 */
	public void deleteByPrincipalName(String principalName) throws IntegrationException {
		// Does nothing when no principal has that name, so a repeated delete is harmless.
		PrincipalVO vo = get(principalName);
		if (vo != null) {

			super.delete(vo);
		}
	}

	/**
	 * Returns a list of all PrincipalVo objects.
	 *
	 * @return a list of PrincipalVos
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public List<PrincipalVO> findAll() throws IntegrationException {
		// With null criteria, returns every principal, including customers, across all application
		// instances.
		return super.query(null, PrincipalVO.class);
	}

	/**
	 * Returns a list of all Principals that are not customers
	 *
	 * @param applicationInstanceId
	 * @return a list of PrincipalVO
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public List<PrincipalVO> findAll(int applicationInstanceId) throws IntegrationException {

		List<Criterion> criterionList = new ArrayList<Criterion>();
		criterionList.add(Restrictions.eq("applicationInstanceVO.id",
				applicationInstanceId));

		// Restricts the query, through the roles association, to role names other than "Customer".
		List<HibernateAssociationCriteriaVO> hibernateAssociationCriteriaList = getAssociationCriteriaForNonCustomer();

		return super.query(criterionList, hibernateAssociationCriteriaList,
				PrincipalVO.class, true);
	}

	/**
	 * This method is used by the HibernateDAO to force a complete load. This
	 * allows a DataTransactionObject to be passed outside an openSession and
	 * closeSession block. In DAO sets, this method needs to be overriden.
	 * Careful not to skip any childs.
	 */
	@Override
	protected Object initialize(Object object) throws IntegrationException {
		// Returns the object unchanged, so no lazy association is touched here.
		return object;
	}

	public PrincipalVO get(String principalName) throws IntegrationException {
		// Looks up by name alone, ignoring the application instance. Use get(int, String) to scope
		// the lookup.
		return (PrincipalVO) super.get(principalName, PrincipalVO.class);
	}

	/**
	 * Returns the matching Principal, or null if there is none.
	 *
	 * @throws IntegrationException
	 */
	public PrincipalVO get(int applicationInstanceId, String principalName) throws IntegrationException {
		List<Criterion> criterionList = new ArrayList<Criterion>();
		criterionList.add(Restrictions.eq("applicationInstanceVO.id",
				applicationInstanceId));
		criterionList.add(Restrictions.eq("name", principalName));
		List results = super.query(criterionList, PrincipalVO.class);

		if (results.size() == 0)
			return null;

		// More than one match is treated as a data error rather than picking one.
		if (results.size() > 1) {
			throw new IntegrationException("There are multiple principal vo's for the subscriber" + " with id :"
					+ principalName + " instance : " + applicationInstanceId + ", there should be only one.");
		}

		return (PrincipalVO) results.get(0);
	}

	public PrincipalVO create(PrincipalVO vo) throws IntegrationException {
		return (PrincipalVO) super.create(vo);

	}

	public PrincipalVO update(PrincipalVO vo) throws IntegrationException {

		super.update(vo);
		// Re-reads by name, so the caller gets the stored state rather than the object passed in.
		return get(vo.getName());
	}

	/**
	 * This method will call the named query "getHashedPassword" to hash the
	 * password.
	 *
	 * @param plaintextPassword
	 *            A sensitive password that must NOT be stored in the database.
	 * @return A hashed form of the sensitive plain text password
	 */
	public String makeHashedPassword(String plaintextPassword)
			throws IntegrationException {
		List<String> parameters = new ArrayList<String>();
		parameters.add(plaintextPassword);

		List hashedPasswordList = super.executeNamedQuery("getHashedPassword",
				parameters);

		// The named query computes the hash in the database and must return at least one row, or
		// get(0) throws IndexOutOfBoundsException.
		return (String) hashedPasswordList.get(0);
	}

	/**
	 * Get the total number of principals for a role for the Principal table.
	 *
	 * @param role
	 *            which is one of the permitted roles in the table
	 *            secure_permission_sets
	 * @return the number of principals in this role.
	 */
	public int getTotalPrincipalsForRole(String role, int applicationInstanceId) throws IntegrationException {

		// get all principals
		List<PrincipalVO> allPrincipals = findAll(applicationInstanceId);

		// Returns 0 when the instance has no matching principals.
		if ((allPrincipals == null) || allPrincipals.size() == 0) {
			return 0;
		}

		int count = 0;
		// step through the list of all principals
		for (PrincipalVO principalVO : allPrincipals) {
			// only count them if they are in this role
			SortedSet<RoleVO> roleList = principalVO.getRoles();
			if (roleList == null)
				continue;

			for (RoleVO roleVO : roleList) {
				// role must not be null once any principal has roles, because equals is called on
				// it.
				if (role.equals(roleVO.getName())) {
					count++;
				}
			}

		}
		return count;
	}

	/**
	 * Return a list of filtered principals of the application instance based on a filter string.
	 *
	 * @param applicationInstanceId
	 * @param filter
	 * @return
	 * @throws IntegrationException
	 */
	@SuppressWarnings("unchecked")
	public List<PrincipalVO> getFilteredPrincipalList(int applicationInstanceId, String filter) throws IntegrationException {

		List<Criterion> criterion = new ArrayList<Criterion>();
		criterion.add(Restrictions.eq("applicationInstanceVO.id", applicationInstanceId));

		// MatchMode.ANYWHERE searches for %filter%, so "ann" matches "joanna". Any % or _ inside
		// filter still acts as a wildcard.
		criterion.add(Restrictions.like("name", filter, MatchMode.ANYWHERE));
		List<HibernateAssociationCriteriaVO> hibernateAssociationCriteriaList = getAssociationCriteriaForNonCustomer();

		return super.query(criterion, hibernateAssociationCriteriaList,
				PrincipalVO.class, true);
	}

	public void deletePrincipalRoles(String principalName) throws IntegrationException {

		// escape quotes so the name cannot break out of the HQL string literal
		String escapedName = principalName == null ? null : principalName.replace("'", "''");
		// For example, O'Brien becomes 'O''Brien' inside the literal.
		String hqlString = "delete from PrincipalRoleVO prvo " + "where prvo.principalName = '" + escapedName + "'";

		// One bulk HQL statement removes every role link for the name without loading the
		// PrincipalRoleVO objects.
		super.executeUpdate(hqlString);
	}

	public PrincipalRoleVO createPrincipalRole(PrincipalRoleVO vo) throws IntegrationException {
		return (PrincipalRoleVO) super.create(vo);
	}

	public PrincipalVO findPrincipalVOFromSubscriber(int subscriberId) throws IntegrationException {

		String hqlString = "select psvo.principalVO from PrincipalSubscriberVO psvo "
				+ "where psvo.subscriberId = " + subscriberId;

		// subscriberId is an int, so concatenating it can only add digits to the HQL.
		List<PrincipalVO> list = super.execute(hqlString, PrincipalVO.class);

		// Unlike get(int, String), no match here is an error rather than null.
		if (list.size() == 0) {
			throw new IntegrationException("Could not find principal vo for the subscriber" + " with id :"
					+ subscriberId);
		}

		if (list.size() > 1) {
			throw new IntegrationException("There are multiple principal vo's for the subscriber" + " with id :"
					+ subscriberId + ", there should be only one.");
		}

		return list.get(0);
	}

	/**
	 * Gets the list of association criteria for returning non-Customers
	 *
	 * @return List of association criteria
	 */
	@SuppressWarnings("unchecked")
	private List<HibernateAssociationCriteriaVO> getAssociationCriteriaForNonCustomer() {
		List<HibernateAssociationCriteriaVO> hibernateAssociationCriteriaList = new ArrayList<HibernateAssociationCriteriaVO>();

		List<ValuePairVO> objectNameHierarchy = new ArrayList<ValuePairVO>();
		objectNameHierarchy.add(new ValuePairVO("roles", "roleVO"));
		List<Criterion> criterion = new ArrayList<Criterion>();
		criterion.add(Restrictions.ne("roleVO.name", "Customer"));
		hibernateAssociationCriteriaList.add(new HibernateAssociationCriteriaVO(objectNameHierarchy, criterion));

		return hibernateAssociationCriteriaList;
	}

	/**
	 * Method to process the batch upload.
	 *
	 * @param principalVOList
	 * @param emailFlag
	 * @throws IntegrationException
	 */
	public void processBatchPrincipals(Collection<PrincipalVO> principalVOList,
			boolean emailFlag) throws IntegrationException {
		// Principals are processed one at a time. A hashing or create failure stops the loop,
		// leaving earlier principals already created.
		for (PrincipalVO principalVO : principalVOList) {

			// The plaintext is kept here because the next line overwrites the password with its
			// hash, and only the email uses the plaintext.
			String clearTextPassword = principalVO.getPasswordAsString();
			principalVO.setPassword(makeHashedPassword(principalVO.getPasswordAsString()));

			// Created before emailing, so a failed send still leaves the principal stored with
			// status FAILED.
			create(principalVO);

			if (emailFlag) {
				try {
					emailLoginDetails(principalVO, clearTextPassword);
					principalVO.setEmailStatus(EmailSenderService.EMAIL_STATUS.SENT.toString());
					// A second write records the email outcome on the stored principal.
					update(principalVO);
				} catch (IntegrationException e) {
					principalVO.setEmailStatus(EmailSenderService.EMAIL_STATUS.FAILED.toString());
					update(principalVO);
					log.error("Failed to send an login details email to '" + principalVO.getEmail() + "' for user '"
							+ principalVO.getName() + "'.", e);
				}
			}
		}
	}

	/**
	 * Email the login details of a user.
	 *
	 * @param principalVO
	 * @param clearTextPassword
	 * @throws IntegrationException
	 */
	private void emailLoginDetails(PrincipalVO principalVO,
			String clearTextPassword) throws IntegrationException {

		String subject = "Your login Details";
		String body = "Username: " + principalVO.getName() + "\n";
		body = body + "Password: " + clearTextPassword;

		// The body carries the username and the plaintext password.
		new EmailSenderService().sendSensitiveEmail(principalVO.getEmail(), body, subject);

	}

}
