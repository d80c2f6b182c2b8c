package com.ixviria.principaladmin.vo;

import java.io.Serializable;
import java.util.Comparator;

public class RoleVOComparator implements Comparator, Serializable {

    

    /**
     * Method compare
     * Compare the order field to determine the sort order
     * This comparator compares two roles for order. The returned
     * value is returned in the compareTo order (returned from the
     * object order field)    
     * 
     * @param obj1
     * @param obj2
     * @return int
     */
    public int compare(Object obj1, Object obj2)
    {
        if(!(obj1 instanceof RoleVO))
        {
            throw new ClassCastException();
        }
        
        if(!(obj2 instanceof RoleVO)) 
        {
            throw new ClassCastException();
        }
        
        RoleVO r1 = (RoleVO)obj1;
        RoleVO r2 = (RoleVO)obj2;
    	
		if (r1.getRoleOrder() < r2.getRoleOrder()) {
			return -1;
		} else if (r1.getRoleOrder() > r2.getRoleOrder()) {
			return 1;
		} else {
			return 0;
		}
    }

   

}
