/*
 * Serializable pairing of a role with a flag for whether a principal holds it.
 */
package com.ixviria.principaladmin.business;

import com.ixviria.principaladmin.vo.RoleVO;

import java.io.Serializable;

public class PrincipalRoleStatus implements Serializable {

	private RoleVO role;
	private boolean member;
	
	public boolean isMember() {
		return member;
	}
	/**
	 * Gives the same flag as the text "true" or "false".
	 */
	public String getMember() {
		return member ? "true" : "false";
	}
	public void setMember(boolean member) {
		this.member = member;
	}
	public RoleVO getRole() {
		return role;
	}
	public void setRole(RoleVO role) {
		this.role = role;
	}
}
