/*
 * Adapts principal-admin service calls for web actions and turns any BusinessException into a
 * CommandException. The edit-permission check goes to a new PrincipalService. Role names from a
 * form are resolved through a new RoleService into a fresh role set on the given PrincipalVO.
 */
package com.ixviria.principaladmin.action;

import com.ixviria.Log;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.CommandException;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.business.RoleService;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.principaladmin.vo.RoleVO;

import java.util.TreeSet;

import org.apache.log4j.Logger;

public class ActionHelper {

    private static final Logger log = Log.getLogger(ActionHelper.class);
    
    
    public static boolean isAbleToEditPrincipal(int instanceId, String editorPrincipalName,
            String principalNameAttemptingToBeEdited) throws CommandException {

        try {
            PrincipalService ps = new PrincipalService();

            return ps.isAbleToEditPrincipal(instanceId, editorPrincipalName,
                    principalNameAttemptingToBeEdited);

        } catch (BusinessException ex) {
            // Only this method logs the failure before wrapping it.
            log.error(ex.getMessage(), ex);
            throw new CommandException(ex);
        }
    }

    /**
     *
     * @param principalVO The principal whom we are building up and adding
     * roles to
     * @param roles Array of roles from web form
     * @throws CommandException
     */
    public static void setPrincipalRolesToPrincipalVO(PrincipalVO principalVO, String[] roles) throws CommandException {

        RoleService roleService = new RoleService();
        // Replaces any earlier roles, so the principal ends up holding only the roles named in
        // this call.
        principalVO.setRoles(new TreeSet<>());
        try {
            for (String role : roles) {
                // Null entries from the form are skipped rather than looked up.
                if (role != null) {
                    RoleVO roleVO = roleService.get(role);
                    // A role name repeated in the form adds just one entry.
                    if (!principalVO.getRoles().contains(roleVO)) {
                        principalVO.getRoles().add(roleVO);
                    }
                }
            }
        } catch (BusinessException ex) {
            throw new CommandException(ex);
        } catch(Exception ex)
        {
            // Other runtime failures, such as a null roles array, are wrapped the same way.
            throw new CommandException(ex);
        }

    }
}
