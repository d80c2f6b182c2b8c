/*
 * Maps one row of principal_roles, keyed by the pair of principal name and role name. equals and
 * hashCode compare that same pair, so two instances for one pair count as one in sets and maps.
 */
package com.ixviria.principaladmin.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A row of the principal_roles table: the principal holds the role. The principal name and the role
 * name together are the key.
 */
@Entity
@Table(name = "principal_roles")
public class PrincipalRoleVO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "principal_name")
	private String principalName;

	@Id
	@Column(name = "role_name")
	private String roleName;

	public PrincipalRoleVO() {
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof PrincipalRoleVO)) {
			return false;
		}

		PrincipalRoleVO vo = (PrincipalRoleVO) obj;

		// Names that are both null count as equal, so two new instances with no names set compare
		// equal.
		return (principalName == null ? vo.principalName == null : principalName.equals(vo.principalName))
				&& (roleName == null ? vo.roleName == null : roleName.equals(vo.roleName));
	}

	public int hashCode() {
		// Combines both names, with a null name counting as 0; for example "a" and "b" give 97 *
		// 31 + 98 = 3105.
		return (principalName == null ? 0 : principalName.hashCode()) * 31
				+ (roleName == null ? 0 : roleName.hashCode());
	}

}
