package com.ixviria.principaladmin.form;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.vo.ReportingVO;
import com.ixviria.principaladmin.business.RoleService;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.principaladmin.vo.RoleGroupVO;
import com.ixviria.principaladmin.vo.RoleVO;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.validator.ValidatorForm;

/**
 * Form bean class used by the add and edit pages for a given principal
 * 
 * 
 */
public class PrincipalAdminForm extends ValidatorForm {

	private  static Logger log = Logger.getLogger(PrincipalAdminForm.class);
	
	//Use to indicate if the user we are adding is a new Principal and not 
	//just one with a new password.
	private String isNewUser;
	private String confirmPassword;
	/**
	 * Holds one selected role name per radio slot, by position. The indexed setter and getter grow
	 * the array on demand.
	 */
	private String specifiedRoles[];
	
    protected HttpServletRequest request = null;
    protected PrincipalVO principalWeAreEditing = new PrincipalVO();
	private ReportingVO reportingVO;
    
    /**
     * Method reset
     * 
     * @param mapping
     * @param request
     */
	public void reset(ActionMapping mapping, HttpServletRequest request){
        // Struts calls reset before populating the bean, so each request starts with a fresh
        // principal and five null role slots.
        this.request = request;
        principalWeAreEditing = new PrincipalVO();
        specifiedRoles = new String[5];
    }
    
    /**
     * Method getPrincipalWeAreEditing
     * 
     * @return
     */
    public PrincipalVO getPrincipalWeAreEditing() {
        return principalWeAreEditing;
    }
    
    /**
     * Method setPrincipalWeAreEditing
     * Set the principal being edited
     * @param principal
     */
    public void setPrincipalWeAreEditing(PrincipalVO principal) {
        this.principalWeAreEditing = principal;
    }
	
	/**
	 * Return the name from the contained Principal VO
	 * 
	 * @return Principal Name
	 */
	public String getPrincipalName(){
        
		return this.principalWeAreEditing.getName();
	}
    
    /**
     * Return password from the contained VO
     * 
     * @return String - Principal Password
     */
    public String getPassword(){
        return this.principalWeAreEditing.getPasswordAsString();
    }
	
	/**
	 * @return String an indicator of whether the principal is a new user.
	 */
	public String getIsNewUser() {
		return this.isNewUser;
	}
    
    /**
     * Set up isNewUser
     * 
     * @param isNewUser
     */
    public void setIsNewUser(String isNewUser){
        this.isNewUser = isNewUser;
    }

	/**
	 * Description: Set the password for the contained Principal VO
	 */
	public void setPassword(String password) {
		this.principalWeAreEditing.setPassword(password);
	}
    
    /**
     * Description: Set the Principal Name for this form
     * 
     * @param principalName
     */
    public void setPrincipalName(String principalName){
        
        if(this.principalWeAreEditing != null){
            this.principalWeAreEditing.setName(principalName);
        }
    }

	/**
	 * Validate the form
	 */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request){
        ActionErrors errors = super.validate(mapping, request);
        
        // The duplicate-name check runs only for new users. Only an empty name skips the lookup,
        // so a null name still reaches it.
        if("true".equals(this.isNewUser) && !"".equals(this.getPrincipalName())) {
        	//The user is new so we need to check that the user name does not already
        	//exist on the system.
        	FormHelper.checkForExistingPrincipal(this, errors);
        }
        // Compares the password text, decoded with the platform charset, to the name. A null name
        // never matches.
        if( this.getPassword().equals(this.getPrincipalName())){
        	errors.add("usernameEqualsPassword", new ActionMessage("error.principal.password.matches.username"));
        }
        
        //Repopulate the roles so the page can display them again
        setRoles((PrincipalVO)request.getSession(true).getAttribute("PrincipalVO"));
        return errors;
    }
    
    /**
     * Method getConfirmPassword
     * 
     * @return
     */
    public String getConfirmPassword() {
        return confirmPassword;
    }
    
    /**
     * Method setConfirmPassword
     * 
     * @param confirmPassword
     */
    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    /**
     * Iterate all role groups and add to variable specified role all roles that have order of (1)
     * @param roleGroupList <RoleGroupVO> 
     */
    public void setDefaultSpecifiedRoleRadioValues(List<RoleGroupVO> roleGroupList) {
        // The slot index counts order-1 roles across all groups, not the group position. For
        // example, groups [order 1, order 2] and [order 1, order 3] fill slots 0 and 1. A group
        // with two order-1 roles takes two consecutive slots.
        int currentSpecifiedRole = 0;
        for(RoleGroupVO roleGroupVO : roleGroupList) {
            for(RoleVO roleVO : roleGroupVO.getRoles()) {                
                if(1 == roleVO.getRoleOrder()) {
                    setSpecifiedRoles(currentSpecifiedRole, roleVO.getName());
                    currentSpecifiedRole++;
                }
            }
        }
    }
    /**
     * set specifiedRoles to roles that the principal has assigned
     * @param principalVO
     */
    public void setSpecifiedRoleRadioValuesForPrincipal(PrincipalVO principalVO) {
        // Slots are filled in the iteration order of the principal's sorted role set, starting at
        // slot 0.
        int currentSpecifiedRole = 0;
        for(RoleVO roleVO : principalVO.getRoles()) {
            setSpecifiedRoles(currentSpecifiedRole, roleVO.getName());
            currentSpecifiedRole++;
        }
    }
    
	/**
     * Method getSpecifiedPrincipalRoles
     * 
     * @return
     */
    public String[] getSpecifiedRoles() {
        return specifiedRoles;
    }
    
    public void setSpecifiedRoles(String[] specifiedRoles) {
        this.specifiedRoles = specifiedRoles;
    }
    
    /**
     * This method allows us to specify the specified role 
     * previously added using setSpecifiedRole().
     * 
     * @param int id
     * @return A specifiedRole at ix position id
     */
    public String getSpecifiedRoles(int id) {
    	// A null array becomes {"none", "none"}. A short array is grown and the new slots padded
    	// with "none". For example, length 2 with id 4 gives length 5, with slots 2 to 4 set to
    	// "none".
    	if (this.specifiedRoles == null) {
			String[] defaultList = { "none", "none" };
			this.specifiedRoles = defaultList;
		}else if (this.specifiedRoles.length <= id) {
			String[] defaultList = new String[id+1];
			for (int i = 0; i < defaultList.length; i++) {
				defaultList[i] = i < this.specifiedRoles.length ? this.specifiedRoles[i] : new String("none");
			}
			this.specifiedRoles = defaultList;
		}
        return specifiedRoles[id];
    }
    
    /**
     * Method to allow a number of Specified roles to be created with the
     * role names passwed in.
     * This way the value in the table can be passed to the jsp for
     * indication if the role radio value has been selected.
     * @param id
     * @param specifiedRole
     */
    public void setSpecifiedRoles(int id, String specifiedRole) {
        
		// specifiedRoles must already be non-null here; reset provides a 5-slot array. Growing
		// pads with "" rather than "none". For example, length 5 with id 6 gives length 7: slot 5
		// is "" and slot 6 holds the role.
		if (this.specifiedRoles.length <= id) {
			String[] defaultList = new String[id+1];
			for (int i = 0; i < defaultList.length; i++) {
				defaultList[i] = i < this.specifiedRoles.length ? this.specifiedRoles[i] : new String("");
			}
			defaultList[id] = specifiedRole;
			this.specifiedRoles = defaultList;
		}else{
			this.specifiedRoles[id] = specifiedRole;
		}
    }
    
    /**
     * This method will set the defaults for any of the roles if greater than 1
     * is specified in the jsp, we need to initialise this in a list.
     * if this is not initialised and the value does not exist we will 
     * generate an error.
     * The values should match the defaults from the jsp. These are grouped 
     * values and based on the groupId
     */
    public void setRolesWithDefaultValues(PrincipalVO sessionPrincipalVO) {
		
    	// Roles are loaded first, so the defaults come from the current session principal's
    	// groups. If loading fails, reportingVO keeps its previous value, and the defaults are
    	// skipped only when that value is null.
    	setRoles(sessionPrincipalVO);
        
        if (null != reportingVO) {
            setDefaultSpecifiedRoleRadioValues(reportingVO.getList());
        }
        
    }

	/**
	 * @param sessionPrincipalVO
	 */
	public void setRoles(PrincipalVO sessionPrincipalVO) {
		RoleService roleService = new RoleService();
		try {
			// On failure only a warning is logged, without the exception, and reportingVO is left
			// unchanged.
			reportingVO = roleService.getRoleGroupsForPrincipalAssignableRoles(sessionPrincipalVO,true, true);
		} catch (BusinessException e) {
			log.warn("Cannot get roles we need to populate form on jsp");
		}
	}

	/**
	 * @return Returns the reportingVO.
	 */
	public ReportingVO getReportingVO() {
		return reportingVO;
	}

	/**
	 * @param reportingVO The reportingVO to set.
	 */
	public void setReportingVO(ReportingVO reportingVO) {
		this.reportingVO = reportingVO;
	}

    
}
