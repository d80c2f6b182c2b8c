/*
 * Static helpers for principal administration actions. One asks PrincipalService whether an editor
 * may edit another principal. The other resolves role names through RoleService into a principal's
 * role set. Both turn a BusinessException into their own checked exception, so callers catch a
 * single type.
 */
package com.ixviria.platform.stripes.action.principal;

import com.ixviria.Log;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.CommandException;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.business.RoleService;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.principaladmin.vo.RoleVO;

import java.util.TreeSet;

import net.sourceforge.stripes.exception.StripesServletException;

import org.apache.log4j.Logger;

public class ActionHelper {

	private static final Logger log = Log.getLogger(ActionHelper.class);

	
	public static boolean isAbleToEditPrincipal(int instanceId, String editorPrincipalName,
										 String principalNameAttemptingToBeEdited) throws CommandException
	{
		boolean ableToEdit = false;
		
		try 
		{
			ableToEdit = new PrincipalService().isAbleToEditPrincipal(instanceId, editorPrincipalName, principalNameAttemptingToBeEdited);	
		} catch (BusinessException ex)
		{
			// The failure is logged here before being wrapped, so callers need not log it again.
			log.error(ex.getMessage(), ex);
			throw new CommandException(ex);
		}
		
		
		
		return ableToEdit;
	}
	
	
	
	/**
	 * Map a set of String role names to principalVO set of roles (maintain naming coupling).
	 * 
	 * 
	 * @param principalVO
	 * @param roles
	 * @throws StripesServletException if a role cannot be loaded.
	 */
	public static void setPrincipalRolesToPrincipalVO(PrincipalVO principalVO, String[] roles) throws StripesServletException 
	{
		final RoleService roleService = new RoleService();
		
		// The role set is replaced, not merged, so any roles the principal held before are
		// dropped. The roles array must be non-null, as the loop reads it directly.
		principalVO.setRoles(new TreeSet<RoleVO>());
		
		try {
			
			for(String role: roles)
			{
				if(role!=null){
					final RoleVO roleVO = roleService.get(role);
					
					// A name given twice is added once; for example, roles {"A", "A"} yields one
					// entry.
					if(!principalVO.getRoles().contains(roleVO)){
						principalVO.getRoles().add(roleVO);
					}
				}
			}
			
			
		} catch (BusinessException ex) {
			// A failure on any role stops the loop, leaving only the roles resolved before it in
			// the set.
			throw new StripesServletException(ex);
		}
		
		
		
	}



}
