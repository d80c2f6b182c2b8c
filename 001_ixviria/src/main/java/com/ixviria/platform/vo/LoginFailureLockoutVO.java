package com.ixviria.platform.vo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 
 *
 * This is the pojo class to hold the failure login and lockout details of a user.
 * 
 * Entity type is defined for persistence in db.
 */
@SuppressWarnings("serial")
@Entity
@Table(name = "login_failure_lockout")
public class LoginFailureLockoutVO implements Serializable {

	@Column(name = "id")
	private int id; 

	@Id @Column(name = "username")
	private String userName;

	@Column(name = "failure_count")
	private int failureCount;

	@Column(name = "first_failure_time")
	private Date firstFailureTime;

	@Column(name = "last_lockout_time")
	private Date lastLockoutTime;

	@Column(name = "last_lockout_time_count")
	private int lastLockoutTimeCount;

    @ManyToOne @JoinColumn(name = "lockout_id")
	private LoginFailureLockoutParametersVO failureLockoutParametersVO;

	public static final int LOCKOUT_ID_FOR_NON_LOCKED_USER = 0;

	public LoginFailureLockoutVO(){
	}
	
	/**
	 * @return the failureCount
	 */
	public int getFailureCount() {
		return failureCount;
	}
	
	/**
	 * @param failureCount the failureCount to set
	 */
	public void setFailureCount(int failureCount) {
		this.failureCount = failureCount;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}


	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the firstFailureTime
	 */
	public Date getFirstFailureTime() {
		return firstFailureTime;
	}

	/**
	 * @param firstFailureTime the firstFailureTime to set
	 */
	public void setFirstFailureTime(Date firstFailureTime) {
		this.firstFailureTime = firstFailureTime;
	}

	/**
	 * @return the lastLockoutTime
	 */
	public Date getLastLockoutTime() {
		return lastLockoutTime;
	}

	/**
	 * @param lastLockoutTime the lastLockoutTime to set
	 */
	public void setLastLockoutTime(Date lastLockoutTime) {
		this.lastLockoutTime = lastLockoutTime;
	}

	/**
	 * @return the lastLockoutTimeCount
	 */
	public int getLastLockoutTimeCount() {
		return lastLockoutTimeCount;
	}

	/**
	 * @param lastLockoutTimeCount the lastLockoutTimeCount to set
	 */
	public void setLastLockoutTimeCount(int lastLockoutTimeCount) {
		this.lastLockoutTimeCount = lastLockoutTimeCount;
	}

	/**
	 * @return the failureLockoutParametersVO
	 */
	public LoginFailureLockoutParametersVO getFailureLockoutParametersVO() {
		return failureLockoutParametersVO;
	}

	/**
	 * @param failureLockoutParametersVO the failureLockoutParametersVO to set
	 */
	public void setFailureLockoutParametersVO(LoginFailureLockoutParametersVO failureLockoutParametersVO) {
		this.failureLockoutParametersVO = failureLockoutParametersVO;
	}
}
