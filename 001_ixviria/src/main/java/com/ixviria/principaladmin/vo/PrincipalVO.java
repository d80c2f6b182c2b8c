package com.ixviria.principaladmin.vo;

import com.ixviria.platform.vo.ApplicationInstanceVO;
import com.ixviria.platform.vo.LoginFailureLockoutVO;

import java.io.Serializable;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;

/**
 * Entity for secure_principals. The named native query getHashedPassword applies the database SHA1
 * function to its single parameter and maps the result as column hashed_password.
 */
@Entity
@Table(name="secure_principals")
@NamedNativeQuery
(
        name="getHashedPassword",
        query="select SHA1(?) hashed_password",
        resultSetMapping="hashedPassword"
)
@SqlResultSetMapping(name="hashedPassword", columns=
{
    @ColumnResult(name="hashed_password")

})

public class PrincipalVO implements Serializable {

	@Id
	@Column(name="principal_name")
	private String name;
	
	// Starts as an empty array, so getPasswordAsString has bytes to decode unless null is set
	// explicitly.
	@Column(name="hashed_password")
	private byte[] password = new byte[] {};
	
	// Roles live in a TreeSet ordered by RoleVO.compareTo, so two roles that compare as 0 occupy
	// one entry. Persist and merge cascade to the roles, but removal does not.
	@ManyToMany(fetch=FetchType.EAGER, cascade={CascadeType.PERSIST, CascadeType.MERGE})
	@Fetch(FetchMode.SELECT)
	@JoinTable(name = "principal_roles",
			joinColumns=@JoinColumn(name="principal_name"),
			inverseJoinColumns=@JoinColumn(name="role_name"))
	@Sort(type = SortType.NATURAL)
	private SortedSet<RoleVO> roles=new TreeSet<RoleVO>();
	
	// Credentials and subscriber rows cascade every operation with the principal, including
	// removal.
	@OneToOne(fetch=FetchType.EAGER, cascade=CascadeType.ALL)
	@JoinColumn(name="principal_name")
	private PrincipalCredentialsVO principalCredentialsVO;
	
	@OneToMany(fetch=FetchType.EAGER, cascade=CascadeType.ALL, mappedBy="principalVO")
	private Set<PrincipalSubscriberVO> principalSubscriberVOList;
	
	private String email;
	
	@Column(name="email_status")
	private String emailStatus;
	
	@ManyToOne
	@JoinColumn(name="instance_id")
	private ApplicationInstanceVO applicationInstanceVO;
	
    // No cascade is set, so saving or deleting a principal does not write the lockout row.
    @OneToOne
    @JoinColumn(name="principal_name")
	private LoginFailureLockoutVO loginFailureLockoutVO;

	/**
	 * @return Returns the principalCredentialsVO.
	 */
	public PrincipalCredentialsVO getPrincipalCredentialsVO() {
		return principalCredentialsVO;
	}

	/**
	 * @param principalCredentialsVO The principalCredentialsVO to set.
	 */
	public void setPrincipalCredentialsVO(
			PrincipalCredentialsVO principalCredentialsVO) {
		this.principalCredentialsVO = principalCredentialsVO;
	}

	public PrincipalVO() {}
	
    
    // Prints only the name and the role count, never the password.
    public String toString(){
        StringBuilder sb = new StringBuilder();
        
        sb.append(" Name: ");
        sb.append(name);
        sb.append("\n Number of roles: ");
        sb.append(roles.size());
        
        return sb.toString();
    }
	
	// The password must not be null. It is converted with the platform default charset.
	public PrincipalVO(String name, String password) {
		setName(name);
		setPassword(password.getBytes());
	}
	
    /**
     * 
     * @return String name, users name element
     */
    public String getName() {
        return this.name;
    }

	/**
     * Method setName
     * 
     * @param string
     */
    public void setName(String string) {
        name = string;
    }

	/**
	 * Method getPassword
	 * 
	 * @return byte[]
	 */
	public byte[] getPassword() {
		return password;
	}
    
    /**
     * Method getPasswordAsString
     * 
     * @return String
     */
    public String getPasswordAsString() {
        // Decodes with the platform default charset, the same one the String setters use to
        // encode.
        return new String(this.password);
    }

	/**
	 * Method setPassword, sets the given byte array to this object's local
	 * password.
	 * 
	 * @param password byte[] this object's local password.
	 */
	public void setPassword(byte[] password) {
		
		this.password = password;
	}
    
    /**
     * Sets the password from the bytes of the given string.
     * 
     * @param password 
     */
    public void setPassword(String password) {
        
        // A null password throws NullPointerException.
        this.password = password.getBytes();
    }

	/**
	 * Method setRoles
	 * 
	 * @param roles
	 */
	public void setRoles(SortedSet<RoleVO> roles) {
		this.roles=roles;
	}
    
    /**
     * @return The roles that this principal is part of
     */
	public SortedSet<RoleVO> getRoles() {
		return roles;
	}

	/**
	 * @param String role to compare with roles current in the group
	 * @return True if roles list contains the given role, or false
	 */
    public boolean isInRole(String role){
        // Matches on the role name only, ignoring case and group.
        for(RoleVO r : roles){
           if(r.getName().equalsIgnoreCase(role)){
               return true;
           }
        }
        
        return false;
    }

	
	/*
     *  (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
	{
        if(this == obj) {
            return true;
        }
            
        if(!(obj instanceof PrincipalVO)) {
            return false;
        }
            
        PrincipalVO vo = (PrincipalVO) obj;

        // Equality and hashCode depend on name alone. The name must be set before the object is
        // compared or put in a hash-based collection, since a null name throws.
        if (name.equals(vo.name)) {
            return true;
        }
            
        return false;
	}

	/*
     *  (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
	{
		return name.hashCode();
	}

	/**
	 * @return the principalSubscriberVOList
	 */
	public Set<PrincipalSubscriberVO> getPrincipalSubscriberVOList() {
		return principalSubscriberVOList;
	}

	/**
	 * @param principalSubscriberVOList the principalSubscriberVOList to set
	 */
	public void setPrincipalSubscriberVOList(
			Set<PrincipalSubscriberVO> principalSubscriberVOList) {
		this.principalSubscriberVOList = principalSubscriberVOList;
	}
	
	/**
	 * @return Returns the email.
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email The email to set.
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	
	
	/**
	 * @return Returns the emailStatus.
	 */
	public String getEmailStatus() {
		return emailStatus;
	}

	/**
	 * @param emailStatus The emailStatus to set.
	 */
	public void setEmailStatus(String emailStatus) {
		this.emailStatus = emailStatus;
	}

	/**
	 * @return Returns the applicationInstanceVO.
	 */
	public ApplicationInstanceVO getApplicationInstanceVO() {
		return applicationInstanceVO;
	}

	/**
	 * @param applicationInstanceVO The applicationInstanceVO to set.
	 */
	public void setApplicationInstanceVO(ApplicationInstanceVO applicationInstanceVO) {
		this.applicationInstanceVO = applicationInstanceVO;
	}

	/**
	 * @return the loginFailureLockoutVO
	 */
	public LoginFailureLockoutVO getLoginFailureLockoutVO() {
		return loginFailureLockoutVO;
	}
	
	/**
	 * @param loginFailureLockoutVO
	 *            the loginFailureLockoutVO to set
	 */
	public void setLoginFailureLockoutVO(LoginFailureLockoutVO loginFailureLockoutVO) {
		this.loginFailureLockoutVO = loginFailureLockoutVO;
	}

}
