package com.ixviria.principaladmin.business;

import com.ixviria.Log;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.ReportingVO;
import com.ixviria.principaladmin.dao.hibernate.RoleDAO;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.principaladmin.vo.RoleGroupVO;
import com.ixviria.principaladmin.vo.RoleVO;
import com.ixviria.util.RoleGroupVOComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.apache.log4j.Logger;

public class RoleService {

  private static final Logger log = Log.getLogger(RoleService.class);

  public RoleVO create(RoleVO roleVO) throws BusinessException {
    try {
      return new RoleDAO().create(roleVO);
    } catch (IntegrationException ex) {
      throw new BusinessException(ex);
    }
  }

  /**
   * Fetches the RoleVO, with its assignable roles, for each of the principal's roles
   * 
   * @param principalVO
   * @return the list of RoleVOs
   * @throws BusinessException
   */
  @SuppressWarnings("unchecked")
  public List getPrincipalRoleVOs(PrincipalVO principalVO) throws BusinessException {
    List<RoleVO> list = new ArrayList<RoleVO>();
    RoleDAO roleDAO = new RoleDAO();
    SortedSet<RoleVO> roles = principalVO.getRoles();
    try {
      for (RoleVO roleVO : roles) {
        if (log.isDebugEnabled())
          log.debug("Fetching roleVO and assignable roles for the role: " + roleVO.getName());
        // Each role is re-read by name so that it carries its assignable roles. The result follows
        // the principal's sorted role order.
        RoleVO vo = roleDAO.get(roleVO.getName());
        list.add(vo);
      }
    } catch (IntegrationException ex) {
      throw new BusinessException(ex);
    }
    return list;
  }

  public RoleVO get(String roleName) throws BusinessException {
    RoleDAO roleDao = new RoleDAO();
    try {
      return roleDao.get(roleName);
    } catch (IntegrationException ex) {
      throw new BusinessException(ex);
    }
  }

  public List<RoleGroupVO> getRolesByGroup() throws BusinessException {
    RoleDAO roleDao = new RoleDAO();
    try {
      return roleDao.getRolesByRoleGroup();
    } catch (IntegrationException ex) {
      throw new BusinessException(ex);
    }
  }

  /**
   * Gets the rolegroups for the principalVO for all the assignable roles that principal has. It will assume all the principals
   * roles should be included ITHOUT filtering them per the principals privilege
   * 
   * @param principalVO
   * @return the reportingVO of the role groups
   * @throws BusinessException
   */
  public ReportingVO getRoleGroupsForPrincipalAssignableRoles(PrincipalVO principalVO) throws BusinessException {
    return getRoleGroupsForPrincipalAssignableRoles(principalVO, principalVO.getRoles());
  }

  // meterRead and textDebit are currently ignored
  public ReportingVO getRoleGroupsForPrincipalAssignableRoles(PrincipalVO principalVO, boolean meterRead,
      boolean textDebit) throws BusinessException {
    return getRoleGroupsForPrincipalAssignableRoles(principalVO, principalVO.getRoles());
  }

  /**
   * Builds a reporting object of the role groups holding the principal's assignable roles, with each role marked as editable by
   * the principal or not. The role groups are taken from the principal's own roles.
   * 
   * @param principalVO
   * @param roles
   * @return the reportingVO of the role groups
   * @throws BusinessException
   */
  @SuppressWarnings("unchecked")
  public ReportingVO getRoleGroupsForPrincipalAssignableRoles(PrincipalVO principalVO, SortedSet<RoleVO> roles)
      throws BusinessException {

    List<RoleGroupVO> roleGroupVOList = new ArrayList<RoleGroupVO>();
    RoleGroupVO roleGroupVO = null;
    RoleDAO roleDao = new RoleDAO();

    // we first need to work out what role groups are in the principal assignable roles
    List<String> roleGroupsList = getRoleGroupsListForPrincipalAssignableRoles(principalVO.getRoles());
    if (log.isDebugEnabled())
      log.debug("Getting role groups [" + roleGroupsList + "] for assignable roles.");
    try {
      for (String roleGroup : roleGroupsList) {
        roleGroupVO = roleDao.getRolesByRoleGroup(roleGroup);
        setRoleTitlesToRoleGroupVO(roleGroupVO);
        roleGroupVOList.add(roleGroupVO);
      }
    } catch (IntegrationException ex) {
      throw new BusinessException(ex);
    }

    ReportingVO reportingVO = new ReportingVO();
    reportingVO.setList(filterRoleGroupVOListForPrincipalAssignableRoles(principalVO, roleGroupVOList));
    setRoleTitlesToReportingVO(reportingVO);
    return reportingVO;
  }

  public void setParentRoleGroupTitlesToReportingVO(ReportingVO reportingVO) {
    List<RoleGroupVO> list = reportingVO.getList();
    for (RoleGroupVO roleGroupVO : list) {
      if (!reportingVO.getTitles().contains(roleGroupVO.getParentGroup())) {
        reportingVO.getTitles().add(roleGroupVO.getParentGroup());
      }
    }
  }

  /**
   * Returns the unique parent group titles of the role groups, after sorting the role groups
   * 
   * @param reportingVO
   * @return the list of parent group titles
   */
  @SuppressWarnings("unchecked")
  public List getParentRoleGroupTitles(ReportingVO reportingVO) {

    List<String> titles = new ArrayList<String>();
    List<RoleGroupVO> list = reportingVO.getList();
    // Sorts the reporting list in place, so later readers of reportingVO see the sorted order.
    // Titles keep first-seen order after the sort.
    Collections.sort(list, new RoleGroupVOComparator());

    for (RoleGroupVO roleGroupVO : list) {
      if (!titles.contains(roleGroupVO.getParentGroup())) {
        titles.add(roleGroupVO.getParentGroup());
      }
    }

    return titles;

  }

  public void setRoleTitlesToReportingVO(ReportingVO reportingVO) {

    List<RoleGroupVO> list = reportingVO.getList();
    for (RoleGroupVO roleGroupVO : list) {
      // Null groups are skipped. Role types are added to the titles already on reportingVO, with
      // no duplicates.
      if (roleGroupVO != null) {
        for (RoleVO roleVO : roleGroupVO.getRoles()) {
          if (!reportingVO.getTitles().contains(roleVO.getRoleType())) {
            reportingVO.getTitles().add(roleVO.getRoleType());
          }
        }
      }
    }
  }

  public void setRoleTitlesToRoleGroupVO(RoleGroupVO roleGroupVO) {

    for (RoleVO roleVO : roleGroupVO.getRoles()) {
      if (!roleGroupVO.getTitles().contains(roleVO.getRoleType())) {
        roleGroupVO.getTitles().add(roleVO.getRoleType());
      }
    }

  }

  @SuppressWarnings("unchecked")
  public List<RoleGroupVO> filterRoleGroupVOListForPrincipalAssignableRoles(PrincipalVO principalVO,
      List<RoleGroupVO> roleGroupVOList) {
    PrincipalService principalService = new PrincipalService();
    RoleVO roleVO = null;
    // Sorts the caller's list in place and sets the editable flag on every role and group. The
    // same list is returned, not a copy.
    Collections.sort(roleGroupVOList, new RoleGroupVOComparator());
    boolean canEdit = false;

    for (RoleGroupVO roleGroupVO : roleGroupVOList) {
      canEdit = false;
      Iterator iter = roleGroupVO.getRoles().iterator();
      while (iter.hasNext()) {
        // Every role is given a flag, true or false, so later flag reads never see a stale value
        // from an earlier principal.
        roleVO = (RoleVO) iter.next();
        if (principalService.isPrincipalEntitledToAdministerThisRole(principalVO, roleVO.getName())) {
          canEdit = true;
          roleVO.setIsEditableByPrincipal(true);
        } else {
          roleVO.setIsEditableByPrincipal(false);
        }
      }
      if (canEdit) {
        roleGroupVO.setIsEditableByPrincipal(true);
      } else {
        roleGroupVO.setIsEditableByPrincipal(false);
      }
    }

    return roleGroupVOList;
  }

  /**
   * All the roles passed in are primary roles, and the hierarchy is based on the rules that a primary role has assignments to
   * roles lower down in the hierarchy that those on the right where not necessary a primary role.
   * 
   * @param primaryRoles
   * @return the names of the assignable roles, always including "Public"
   */
  public Set<String> getRoleHierarchies(Collection<RoleVO> primaryRoles) {

    // "Public" is always included, even for null or empty input. Example: role A assigns B and C,
    // role D assigns C, giving {Public, B, C}.
    Set<String> set = new HashSet<String>();
    set.add("Public");

    if (primaryRoles == null || primaryRoles.isEmpty()) {
      return set;
    }

    for (RoleVO roleVO : primaryRoles) {
      // A role with no assignments only logs a warning and adds nothing.
      if (roleVO.getRoleAssignments().size() == 0) {
        log.warn("It is likely the application is misconfigured. The role " + roleVO.getName()
            + " has no role assignments. Source is most liekly the database.");
      }
      for (RoleVO roleAssignmentVO : roleVO.getRoleAssignments()) {
        set.add(roleAssignmentVO.getName());
      }
    }

    return set;
  }

  @SuppressWarnings("unchecked")
  public Collection<RoleVO> findAll() throws BusinessException {
    try {
      return new RoleDAO().findAll();
    } catch (IntegrationException e) {
      throw new BusinessException(e);
    }
  }

  // ------------------------------------------------
  // helper methods
  // ------------------------------------------------
  /**
   * The roles passed in represents the roles a Principal can edit. By analysing the role assignments (which are the roles they
   * can edit) we can construst a distinct list of unique role groups to use as a reporting tag
   * 
   * @param roles
   * @return the distinct role group names
   */
  private List<String> getRoleGroupsListForPrincipalAssignableRoles(Set<RoleVO> roles) {

    List<String> roleGroupsList = new ArrayList<String>();

    for (RoleVO roleVO : roles) {
      for (RoleVO roleVOForAssignment : roleVO.getRoleAssignments()) {
        // Each assignment must carry a role group. Names are deduplicated and kept in first-seen
        // order.
        if (!roleGroupsList.contains(roleVOForAssignment.getRoleGroupVO().getGroup())) {
          roleGroupsList.add(roleVOForAssignment.getRoleGroupVO().getGroup());
        }
      }
    }
    return roleGroupsList;
  }

  // this method iterates through a list of roleGroupVOs and removes the roles of each RoleGroupVO that the principal is not
  // entitled to edit
  public List<RoleGroupVO> removeNonEditablePrincipalRoles(List<RoleGroupVO> roleGroups) {
    for (RoleGroupVO roleGroupVO : roleGroups) {
      SortedSet<RoleVO> roleVOList = roleGroupVO.getRoles();

      // Iterator.remove is needed to drop roles while iterating without
      // ConcurrentModificationException. This changes each group's own role set, and groups left
      // empty stay in the list.
      for (Iterator<RoleVO> iter = roleVOList.iterator(); iter.hasNext();) {
        if (!iter.next().getIsEditableByPrincipal()) {
          iter.remove();
        }
      }
    }
    return roleGroups;
  }

}
