package com.ixviria.util;

import com.ixviria.principaladmin.vo.RoleGroupVO;

import java.util.Comparator;

public class RoleGroupVOComparator implements Comparator {

	/**
	 * This Comparator is used to Sort a list of RoleGroupVO's based on their groupOrder.
	 * @throws ClassCastException if class instances in the Collection are not RoleGroupVO's.
	 */
	public int compare(Object o1, Object o2){
		if (!(o1 instanceof RoleGroupVO)){
			throw new ClassCastException("Collection does not contain RoleGroupVO's");
		}
		if (!(o2 instanceof RoleGroupVO)){
			throw new ClassCastException("Collection does not contain RoleGroupVO's");
		}
		RoleGroupVO vo1 = (RoleGroupVO)o1;
		RoleGroupVO vo2 = (RoleGroupVO)o2;
        if (vo1.getGroupOrder() < vo2.getGroupOrder()){
        	return -1;
        } else if (vo1.getGroupOrder() == vo2.getGroupOrder()){
        	return 0;
        } else {
        	return 1;
        }
    }


}
