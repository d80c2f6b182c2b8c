package com.ixviria.principaladmin.business;

import com.ixviria.Log;
import com.ixviria.platform.business.ApplicationInstanceService;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.ApplicationInstanceVO;
import com.ixviria.platform.vo.ReportingVO;
import com.ixviria.principaladmin.dao.hibernate.PrincipalDAO;
import com.ixviria.principaladmin.vo.PrincipalRoleVO;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.principaladmin.vo.RoleGroupVO;
import com.ixviria.principaladmin.vo.RoleVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class PrincipalService {

  private static final Logger log = Log.getLogger(PrincipalService.class);

  public PrincipalVO findPrincipalVOFromSubscriber(int subscriberId) throws BusinessException {
    try {
      return new PrincipalDAO().findPrincipalVOFromSubscriber(subscriberId);
    } catch (IntegrationException e) {
      throw new BusinessException(e);
    }
  }

  public void processBatchPrincipals(Collection<PrincipalVO> principalVOList, boolean email) throws BusinessException {
    try {
      new PrincipalDAO().processBatchPrincipals(principalVOList, email);
    } catch (IntegrationException e) {
      throw new BusinessException(e);
    }
  }

  @Deprecated
  public PrincipalVO getPrincipal(String principalName) throws BusinessException {
    PrincipalDAO principalDAO = new PrincipalDAO();
    try {
      return principalDAO.get(principalName);
    } catch (IntegrationException ex) {
      throw new BusinessException(ex);
    }
  }

  /**
   * Retrieves a principal unique on principalName and the applicationInstanceId combined. It is possible the same principalName
   * will be in application instance therefore this method differs from getPrincipal(String principalName)
   * 
   * @param applicationInstanceId
   * @param principalName
   * @return PrincipalVO
   * @throws BusinessException
   */
  public PrincipalVO getPrincipal(int applicationInstanceId, String principalName) throws BusinessException {
    PrincipalDAO principalDAO = new PrincipalDAO();
    try {
      return principalDAO.get(applicationInstanceId, principalName);
    } catch (IntegrationException ex) {
      throw new BusinessException(ex);
    }
  }

  /**
   * This method assignes the principal to an application instance, hashes and saves the principals password using the one-way
   * hashing algorithm.
   * 
   * @param applicationInstanceId
   * @param principalVO
   * @return PrincipalVO with a hashed password
   * @throws BusinessException
   */
  public PrincipalVO createPrincipal(int applicationInstanceId, PrincipalVO principalVO) throws BusinessException {

    PrincipalDAO securePrincipalDAO = new PrincipalDAO();

    // The application instance is attached first. An unknown id throws IllegalStateException, not
    // BusinessException, before anything is hashed or stored.
    setApplicationInstanceVOToPrincipalVO(applicationInstanceId, principalVO);

    try {
      // The plain password is replaced by its hash before create, so the returned VO holds only
      // the hash.
      principalVO.setPassword(securePrincipalDAO.makeHashedPassword(principalVO.getPasswordAsString()));
      principalVO = securePrincipalDAO.create(principalVO);
    } catch (IntegrationException e) {
      throw new BusinessException(e);
    }
    return principalVO;
  }

  /**
   * The password is stored exactly as given, with no hashing.
   */
  public PrincipalVO createPrincipalNoHashedPassword(int applicationInstanceId, PrincipalVO principalVO) throws BusinessException {

    PrincipalDAO securePrincipalDAO = new PrincipalDAO();

    setApplicationInstanceVOToPrincipalVO(applicationInstanceId, principalVO);

    try {
      principalVO = securePrincipalDAO.create(principalVO);
    } catch (IntegrationException e) {
      throw new BusinessException(e);
    }
    return principalVO;
  }

  public void updatePrincipalPassword(int applicationInstanceId, String principalName, String password) throws BusinessException {
    PrincipalDAO securePrincipalDAO = new PrincipalDAO();

    try {
      PrincipalVO principalVO = getPrincipal(applicationInstanceId, principalName);
      SecureAuthenticationService secureAuthenticationService = new SecureAuthenticationService();
      password = secureAuthenticationService.makeHash(password);
      principalVO.setPassword(password);
      securePrincipalDAO.update(principalVO);
    } catch (IntegrationException e) {
      throw new BusinessException(e);
    }
  }

  public void createPrincipalRole(PrincipalRoleVO principalRoleVO) throws BusinessException {
    try {
      new PrincipalDAO().createPrincipalRole(principalRoleVO);
    } catch (IntegrationException ex) {
      throw new BusinessException(ex);
    }

  }

  /**
   * All existing roles are deleted before any new one is created. If a create fails part way, the
   * roles created before it stay and the deleted ones are not restored here. Null entries in roles
   * are skipped.
   */
  public void updatePrincipalRoles(String principalName, String[] roles) throws BusinessException {

    PrincipalDAO securePrincipalDAO = new PrincipalDAO();
    PrincipalRoleVO prVO = null;
    try {
      securePrincipalDAO.deletePrincipalRoles(principalName);
    } catch (IntegrationException ex) {
      throw new BusinessException(ex);
    }

    try {
      for (String role : roles) {
        if (role != null) {
          prVO = new PrincipalRoleVO();
          prVO.setPrincipalName(principalName);
          prVO.setRoleName(role);
          securePrincipalDAO.createPrincipalRole(prVO);
        }
      }
    } catch (IntegrationException ex) {
      throw new BusinessException(ex);
    }
  }

  public void delete(int applicationInstanceId, String principalName) throws BusinessException {
    PrincipalDAO securePrincipalDAO = new PrincipalDAO();

    try {
      // Deleting a principal that does not exist in the instance does nothing.
      PrincipalVO principalVO = securePrincipalDAO.get(applicationInstanceId, principalName);
      if (principalVO != null) {
        securePrincipalDAO.delete(principalVO);
      }
    } catch (IntegrationException e) {
      throw new BusinessException(e);
    }
  }

  /**
   * Returns a list of all the principals this principal entitled to manage based on the entitled roles to the roles assigned to
   * the principal in question.
   * 
   * @param applicationInstanceId
   * @param principalVO
   * @return List<PrincipalVO>
   * @throws BusinessException
   */
  @SuppressWarnings("unchecked")
  public List<PrincipalVO> getListOfPrincipalsThisPrincipalIsEntitledToEdit(int applicationInstanceId, PrincipalVO principalVO)
      throws BusinessException {
    PrincipalDAO principalDAO = new PrincipalDAO();
    List<PrincipalVO> principalVOList;
    try {
      principalVOList = principalDAO.findAll(applicationInstanceId);
      return getListOfPrincipalsThisPrincipalIsEntitledToEdit(principalVO, principalVOList);
    } catch (IntegrationException e) {
      throw new BusinessException(e);
    }
  }

  private List<PrincipalVO> getListOfPrincipalsThisPrincipalIsEntitledToEdit(PrincipalVO principalVO,
      List<PrincipalVO> principalVOList) {
    // get the authorised to edit roles for this principal
    List<String> editableRoles = new ArrayList<String>();
    // Editable roles are the assignments of every role the principal holds. Duplicates are
    // harmless because the list is only used for contains checks.
    for (RoleVO roleVO : principalVO.getRoles()) {
      for (RoleVO assignableRoleVO : roleVO.getRoleAssignments()) {
        editableRoles.add(assignableRoleVO.getName());
      }
    }
    return filterPrincipalListIfIsInRole(principalVOList, editableRoles);
  }

  @SuppressWarnings("unchecked")
  public List getFilteredListOfPrincipalsThisPrincipalIsEntitledToEdit(int applicationInstanceId, PrincipalVO principalVO,
      String filter) throws BusinessException {
    PrincipalDAO principalDAO = new PrincipalDAO();
    List<PrincipalVO> principalVOList = new ArrayList<PrincipalVO>();

    // A null, blank, "*" or "%" filter means no filter, and the full entitled list is returned.
    if (filter == null) {
      return getListOfPrincipalsThisPrincipalIsEntitledToEdit(applicationInstanceId, principalVO);
    }
    filter = filter.trim();
    if ("".equals(filter) || filter.equals("*") || filter.equals("%")) {
      return getListOfPrincipalsThisPrincipalIsEntitledToEdit(applicationInstanceId, principalVO);
    }

    try {
      principalVOList = principalDAO.getFilteredPrincipalList(applicationInstanceId, filter);
    } catch (IntegrationException ex) {
      throw new BusinessException(ex);
    }
    principalVOList = getListOfPrincipalsThisPrincipalIsEntitledToEdit(principalVO, principalVOList);
    // Only this filtered path re-reads the editor and puts it first when absent, so the editor
    // always shows in filtered results. The contains check depends on PrincipalVO equality.
    principalVO = getPrincipal(principalVO.getApplicationInstanceVO().getId(), principalVO.getName());
    if (!principalVOList.contains(principalVO)) {
      principalVOList.add(0, principalVO);
    }

    return principalVOList;
  }

  @SuppressWarnings("unchecked")
  public boolean isAbleToEditPrincipal(int applicationInstanceId, String editorPrincipalName,
      String principalNameAttemptingToBeEdited) throws BusinessException {
    boolean isAbleToEdit = false;
    PrincipalVO principalVO = getPrincipal(applicationInstanceId, editorPrincipalName);
    List list = getListOfPrincipalsThisPrincipalIsEntitledToEdit(applicationInstanceId, principalVO);
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      PrincipalVO userPrincipalVO = (PrincipalVO) iter.next();
      if (userPrincipalVO.getName().equals(principalNameAttemptingToBeEdited)) {
        isAbleToEdit = true;
        break;
      }
    }
    return isAbleToEdit;
  }

  public boolean isExistingPrincipal(String principalName) throws BusinessException {    
    PrincipalVO principalVO = getPrincipal(principalName);
    if (principalVO == null)
      return false;
    return true;
  }

  @SuppressWarnings("unchecked")
  public Collection findAllPrincipals(int applicationInstanceId) throws BusinessException {
    try {
      return new PrincipalDAO().findAll(applicationInstanceId);
    } catch (IntegrationException e) {
      throw new BusinessException(e);
    }
  }

  @SuppressWarnings( { "unchecked", "unchecked" })
  public boolean isPrincipalEntitledToAdministerThisRole(PrincipalVO principalVO, String roleName) {
    if (log.isDebugEnabled())
      log.debug("Checking principal " + principalVO.getName() + " can edit role " + roleName);
    // a role's assignments are the roles a principal holding it may administer
    for (RoleVO roleVO : principalVO.getRoles()) {
      for (RoleVO assignableRoleVO : roleVO.getRoleAssignments()) {
        if (roleName.equals(assignableRoleVO.getName())) {
          if (log.isDebugEnabled())
            log.debug("Principal " + principalVO.getName() + " with role " + roleVO.getName() + " has the assignable role "
                + assignableRoleVO.getName() + " therfore can administer " + roleName);
          return true;
        }
      }
    }

    if (log.isDebugEnabled())
      log.debug("Principal" + principalVO.getName() + " does not have a role whose assignable role is above or equal to edit the role " + roleName);
    return false;
  }

  /**
   * Will produce a reporting list of the role groups with the number of principals in each role. This will not filter based on
   * the principal in question.
   * 
   * @return - a list of the role groups ready to drop into the reporting tag.
   */
  public ReportingVO getSummaryReport() throws BusinessException {
    // Instance id 0 with text debit off and no principal, so no role filtering is done.
    return getSummaryReport(0, false, null);
  }

  /**
   * This method will take a editor principal and fetch a reportingVO for the roles that the editor principal is entitled to
   * manage. This will include the number of principals belonging to each role. This drops straight into the reporting tag
   * 
   * @param applicationInstanceId
   * @param textDebitEnabledStatus
   * @param principalVO
   * @return the reportingVO of the role groups
   * @throws BusinessException
   */
  public ReportingVO getSummaryReport(int applicationInstanceId, boolean textDebitEnabledStatus, PrincipalVO principalVO) throws BusinessException {
    RoleService roleService = new RoleService();
    List<RoleGroupVO> roleGroups = null;

    roleGroups = roleService.getRolesByGroup();

    // remove the Global role group, and the TextDebit role group if text debit is not enabled
    List<RoleGroupVO> tempRoleGroups = new ArrayList<RoleGroupVO>(roleGroups);
    // Iterates over a copy so that removing from roleGroups does not throw
    // ConcurrentModificationException. Each group name must be non-null.
    for (RoleGroupVO tempRoleGroupVO : tempRoleGroups) {
      if (tempRoleGroupVO.getGroup().equals("Global")) {
        roleGroups.remove(tempRoleGroupVO);
      }
      if (!textDebitEnabledStatus && tempRoleGroupVO.getGroup().equals("TextDebit")) {
        roleGroups.remove(tempRoleGroupVO);
      }
    }

    //  we add the number of people associated with each role  
    for (RoleGroupVO roleGroupVO : roleGroups) {
      for (RoleVO roleVO : roleGroupVO.getRoles()) {
        // Counts are set on every role before the principal filter runs, so they cover the whole
        // instance and not just the editor's view.
        roleVO.setTotalPrincipals(getTotalPrincipalsForRole(roleVO.getName(), applicationInstanceId));
      }
    }

    // if there is a principalVO filter out all the roles the principal can not edit
    if (principalVO != null) {
      // Order matters: the filter sets each role's editable flag, and
      // removeNonEditablePrincipalRoles removes roles by that flag. Groups left with no roles stay
      // in the list.
      roleGroups = roleService.filterRoleGroupVOListForPrincipalAssignableRoles(principalVO, roleGroups);
      roleService.removeNonEditablePrincipalRoles(roleGroups);
    }

    ReportingVO reportingVO = new ReportingVO();

    reportingVO.setList(roleGroups);
    
    roleService.setRoleTitlesToReportingVO(reportingVO);

    return reportingVO;
  }

  public int getTotalPrincipalsForRole(String role, int applicationInstanceId) throws BusinessException {
    try {
      return new PrincipalDAO().getTotalPrincipalsForRole(role, applicationInstanceId);
    } catch (IntegrationException e) {
      throw new BusinessException(e);
    }
  }

  // From the list passed in find all the principals that have the role. Return list in remaining principalVOs
  private List<PrincipalVO> filterPrincipalListIfIsInRole(List<PrincipalVO> principalVOList, String role) {
    List<String> roles = new ArrayList<String>();
    roles.add(role);
    return filterPrincipalListIfIsInRole(principalVOList, roles);
  }

  /**
   * A principal is kept if any one of its roles is in the list. The break adds each principal at
   * most once, and input order is kept. A principal with no roles is never kept.
   */
  private List<PrincipalVO> filterPrincipalListIfIsInRole(List<PrincipalVO> principalVOList, List<String> roles) {
    List<PrincipalVO> filteredPrincipalsList = new ArrayList<PrincipalVO>();
    for (PrincipalVO databasePrincipalVO : principalVOList) {
      for (RoleVO roleVO : databasePrincipalVO.getRoles()) {
        if (roles.contains(roleVO.getName())) {
          filteredPrincipalsList.add(databasePrincipalVO);
          break;
        }
      }
    }

    return filteredPrincipalsList;
  }

  @SuppressWarnings("unchecked")
  public List<PrincipalVO> getPrincipalsForRole(int applicationInstanceId, String role) throws BusinessException {
    List<PrincipalVO> list = new ArrayList<PrincipalVO>();
    try {
      list = new PrincipalDAO().findAll(applicationInstanceId);
    } catch (IntegrationException e) {
      throw new BusinessException(e);
    }
    // Gives null when the instance has no principals at all, but an empty list when principals
    // exist and none hold the role. Callers must handle both.
    if (list.size() == 0) {
      return null;
    }

    return filterPrincipalListIfIsInRole(list, role);
  }

  public PrincipalVO update(PrincipalVO principalVO) throws BusinessException {
    try {
      return new PrincipalDAO().update(principalVO);
    } catch (IntegrationException e) {
      throw new BusinessException(e);
    }
  }

  /**
   * Every created principal must belong to an existing application instance. A missing one is
   * treated as a caller error, so it is unchecked.
   */
  private void setApplicationInstanceVOToPrincipalVO(int applicationInstanceId, PrincipalVO principalVO) throws BusinessException {
    ApplicationInstanceService applicationInstanceService = new ApplicationInstanceService();
    ApplicationInstanceVO applicationInstanceVO = applicationInstanceService.get(applicationInstanceId);
    if (applicationInstanceVO == null) {
      // Never expect this to be null so if it is being called incorrectly, throw an illegal state exception
      throw new IllegalStateException("Never expect a null applicationInstanceVO, instance id : " + applicationInstanceId);
    }
    principalVO.setApplicationInstanceVO(applicationInstanceVO);
  }

}
