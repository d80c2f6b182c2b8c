/*
 * Orders String keys of a role table by the group order of the role group whose parent group
 * matches each key. When two keys share an order, it falls back to plain string order. Each
 * comparison builds a RoleService and loads the whole role group list again, so sorting many keys
 * repeats that lookup many times.
 */
package com.ixviria.platform.stripes.action.principal;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.principaladmin.business.RoleService;
import com.ixviria.principaladmin.vo.RoleGroupVO;
import com.ixviria.util.ExceptionUtil;

import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * Sometimes a map that contains map<String, RoleVO> needs to be sorted against the roleGroupVO order.
 * So ordering will be done against the order of entity in database value.
 *
 */
public class RoleTableKeyComparator implements Comparator {

	private final static Logger log = Logger.getLogger(RoleTableKeyComparator.class);
	
	@Override
	public int compare(Object o1, Object o2) {
    	 if (!(o1 instanceof String))
    	    {
    	     // A non-String key on either side fails the comparison with ClassCastException, which
    	     // the Comparator contract allows.
    	     throw new ClassCastException("This map's keys are not Strings");
    	    }

    	    if (!(o2 instanceof String))
    	    {
    	     throw new ClassCastException("This map's keys are not Strings");
    	    }

    	    final String s1 = (String)o1;
    	    final String s2 = (String)o2;
    	    
    	    final RoleService roleService = new RoleService();
    	    
    	    // Zero stays the order for a key that matches no group, or for both keys when the
    	    // group list could not be loaded. Two keys at zero then compare alphabetically.
    	    int groupOrder1 = 0;
    	    int groupOrder2 = 0;
    	    
    	    List<RoleGroupVO> roleGroupList = null;
    	    try {
				roleGroupList = roleService.getRolesByGroup();
			} catch (BusinessException be) {
				log.error(ExceptionUtil.prettyPrintStackTrace(be));
			}
    	    
    	    if (roleGroupList != null)
    	    {
    	    for(RoleGroupVO roleGroupVO : roleGroupList)
    	    {
    	    	// If several groups share a parent group name, the last one in the list sets the
    	    	// order.
    	    	if(roleGroupVO.getParentGroup().equals(s1)) 
    	    	{
    	    		groupOrder1 = roleGroupVO.getGroupOrder();
    	    	}
    	    	
    	    	if(roleGroupVO.getParentGroup().equals(s2)) 
    	    	{
    	    		groupOrder2 = roleGroupVO.getGroupOrder();
    	    	}
    	    	
    	    }
    	    }
    	    
    	    // This check only logs at debug level; the ordering below still uses the zero values.
    	    // For example, orders 2 and 5 return -1, and orders 3 and 3 return s1.compareTo(s2).
    	    if(groupOrder1 == 0 || groupOrder2==0) {
    	    	if(log.isDebugEnabled()) {
    	    		log.debug("roleTable TreeMap contains entries under a roleGroup that doesnt exist.");
    	    	}
    	    }
    	    
    	    // now order the roleGroup
    	    if(groupOrder1 < groupOrder2)
    	     return -1;
    	    else if (groupOrder1 == groupOrder2) 
    	     return s1.compareTo(s2);
    	    else
    	     return 1;
    	
	}

}
