/*
 * Orders PrincipalRoleStatus objects by their role name with case-sensitive String.compareTo.
 */
package com.ixviria.principaladmin.business;

import java.util.Comparator;

public class UserRolesComparator implements Comparator {
	/**
	 * Compare role names alphabetically.
	 */
	public int compare(Object obj1, Object obj2) {
		// Any argument that is not a PrincipalRoleStatus throws ClassCastException here.
		String userRoleName1 = ((PrincipalRoleStatus) obj1).getRole().getName();
		String userRoleName2 = ((PrincipalRoleStatus) obj2).getRole().getName();
		// Compare role names alphabetically
		return userRoleName1.compareTo(userRoleName2);
	}
}
