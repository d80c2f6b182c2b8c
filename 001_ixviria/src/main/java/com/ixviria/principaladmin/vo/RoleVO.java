package com.ixviria.principaladmin.vo;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * Stores data associated with a role.
 */
@Entity
@Table(name="roles")
public class RoleVO implements Comparable, java.io.Serializable {

	@Id
	@Column(name="role_name")
	protected String name;
	@Column(name="role_description")
	protected String description;
    @Column(name="role_type")
    private String roleType;
    @Column(name="role_order")
    private int roleOrder;
    
    //Tells the front end whether this role is editable by the currently logged on principal
	@Transient
	private boolean isEditableByPrincipal;
    
    //The group that the role belongs to
    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="role_group")
    private RoleGroupVO roleGroupVO = new RoleGroupVO(); 
    
    //In HTML select this element should be used if specifying many roles
    @ManyToMany(fetch=FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "role_assignments",
            joinColumns=@JoinColumn(name="role_name"),
            inverseJoinColumns=@JoinColumn(name="assignable_role_name"))
    private Set<RoleVO> roleAssignments = new HashSet<RoleVO>();
    
    
    //Number of principals assigned to this role. Used for reporting.
    @Transient
    private int totalPrincipals;

	/**
	 * The persistence constructor leaves roleType null, while the other constructors set it.
	 */
	public RoleVO() {
        name="";
        description="";
	}
	
    public String toString(){
        return name;
    }
    
	/**
	 * A null name is rejected here, but setName accepts null.
	 */
	public RoleVO(String name) {
		checkParameter("name", name);
		this.name = name;
		this.description = "";
        this.roleType ="";
        this.roleOrder = 0;
	}

	public RoleVO(String name, String description) {
		checkParameter("name", name);
		checkParameter("description", description);
		this.name = name;
		this.description = description;
        this.roleType ="";
        this.roleOrder = 0;
	}

	/**
	 * Get the name of the role.
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean containsUser(String userName) {
		return false;
	}

	private void checkParameter(String name, Object value) {
		if (value == null) {
			throw new IllegalArgumentException(name + " was null");
		}
	}

	/**
	 * Get the description of the role.
	 * 
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

    /**
     * Method getRoleAssignments
     * 
     * @return Set - <RoleVO>
     */
    public Set<RoleVO> getRoleAssignments() {
        return roleAssignments;
    }

    /**
     * Method setRoleAssignments
     * 
     * @param roleAssignments
     */
    public void setRoleAssignments(Set<RoleVO> roleAssignments) {
        this.roleAssignments = roleAssignments;
    }

    
    /**
     * @return int
     */
    public int getRoleOrder() {
        return roleOrder;
    }
    
    public void setRoleOrder(int roleOrder) {
        this.roleOrder = roleOrder;
    }
    
    /**
     * 
     * @return String
     */
    public String getRoleType() {
        return roleType;
    }
    
    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    /**
     * 
     * @return RoleGroupVO
     */
    public RoleGroupVO getRoleGroupVO() {
        return roleGroupVO;
    }
    
    public void setRoleGroupVO(RoleGroupVO roleGroupVO) {
        this.roleGroupVO = roleGroupVO;
    }

    /**
     * The hash uses only the name, while equals also requires the same group. Equal roles
     * therefore still hash alike.
     */
    public int hashCode() {
        if (name == null) return 0; // being deserialized, as an element of its own roleAssignments (a cycle)
        return name.hashCode();
    }
    
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
            
        if(!(obj instanceof RoleVO) || name == null) { // a role being deserialized equals only itself
            return false;
        }
            
        RoleVO vo = (RoleVO) obj;

        // Identity is name plus group, so the same name in two groups gives two unequal roles.
        // roleGroupVO must not be null here or in compareTo.
        if (name.equals(vo.getName()) && this.roleGroupVO.equals(vo.roleGroupVO)) {
            return true;
        }
            
        return false;
    }

    /*
     *  (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj)
    {
        // Within one group, roles sort by role order ascending, then by name. For example, order 1
        // comes before order 2, and two order-2 roles sort alphabetically. Across groups they sort
        // by the groups' getGroup() values. The same name in different groups compares as 0, so a
        // sorted set keeps only one of them even though equals differs.
        RoleVO vo = (RoleVO) obj;
        
            if (this.roleGroupVO.equals(vo.roleGroupVO)) {

                if(!name.equals(vo.getName())){

                    if (this.getRoleOrder() < vo.getRoleOrder()) {
                        return -1;
                    } else if (this.getRoleOrder() > vo.getRoleOrder()) {
                        return 1;
                    } else {
                        return name.compareTo(vo.getName());
                    }
                } else {
                    return 0;
                }
                
            } else if (name.equals(vo.getName())) {
                return 0;
            } else {
                return roleGroupVO.getGroup().compareTo(vo.roleGroupVO.getGroup());
            }
    }

    /**
     * Method getIsEditableByPrincipal
     * @return
     */
    public boolean getIsEditableByPrincipal() {
        return isEditableByPrincipal;
    }
    
    /**
     * Method setIsEditableByPrincipal
     * @param isEditableByPrincipal
     */
    public void setIsEditableByPrincipal(boolean isEditableByPrincipal) {
        this.isEditableByPrincipal = isEditableByPrincipal;
    }

    /**
     * Method getTotalPrincipals
     * @return
     */
    public int getTotalPrincipals() {
        return totalPrincipals;
    }
    
    /**
     * Method setTotalPrincipals
     * @param totalPrincipals
     */
    public void setTotalPrincipals(int totalPrincipals) {
        this.totalPrincipals = totalPrincipals;
    }

    
}
