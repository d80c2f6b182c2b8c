package com.ixviria.principaladmin.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;

/**
 * Stores a group of roles: a principal holds at most one role of each group. The groups are ordered
 * by their group order and shown under their parent group.
 */
@Entity
@Table(name = "role_groups")
public class RoleGroupVO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "group_name")
	private String group;

	@Column(name = "group_order")
	private int groupOrder;

	@Column(name = "parent_group")
	private String parentGroup;

	// The roles of the group, in role order
	@OneToMany(mappedBy = "roleGroupVO", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@Sort(type = SortType.NATURAL)
	private SortedSet<RoleVO> roles = new TreeSet<RoleVO>();

	// The role types of the group's roles, used as column titles
	@Transient
	private List<String> titles = new ArrayList<String>();

	// Tells the front end whether this group holds a role editable by the currently logged on principal
	@Transient
	private boolean isEditableByPrincipal;

	public RoleGroupVO() {
	}

	public String getGroup() {
		return group;
	}

	public int getGroupOrder() {
		return groupOrder;
	}

	public String getParentGroup() {
		return parentGroup;
	}

	public SortedSet<RoleVO> getRoles() {
		return roles;
	}

	public List<String> getTitles() {
		return titles;
	}

	public boolean getIsEditableByPrincipal() {
		return isEditableByPrincipal;
	}

	public void setIsEditableByPrincipal(boolean isEditableByPrincipal) {
		this.isEditableByPrincipal = isEditableByPrincipal;
	}

	/*
	 * Two role groups are equal when they have the same group name; a group without a name equals only
	 * itself.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof RoleGroupVO)) {
			return false;
		}

		RoleGroupVO vo = (RoleGroupVO) obj;

		return group != null && group.equals(vo.getGroup());
	}

	public int hashCode() {
		return group == null ? System.identityHashCode(this) : group.hashCode();
	}

}
