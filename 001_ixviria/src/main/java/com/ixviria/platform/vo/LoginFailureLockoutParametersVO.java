package com.ixviria.platform.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 
 *
 * This is the pojo class to hold the parameter details defined by business about failure
 * logins and associated lockout period.
 * 
 * Entity type is defined for persistence in db.
 */
@SuppressWarnings("serial")
@Entity
@Table(name = "login_failure_lockout_parameters")
public class LoginFailureLockoutParametersVO implements Serializable {

	@Id @Column(name = "lockout_id")
	private int lockoutId;

	@Column(name = "permitted_count")
	private int permittedCount;

	@Column(name = "permitted_interval")
	private int permittedInterval;

	@Column(name = "lockout_duration")
	private int lockoutDuration;

	public LoginFailureLockoutParametersVO(){

	}

	/**
	 * @return the lockoutDuration
	 */
	public int getLockoutDuration() {
		return lockoutDuration;
	}

	/**
	 * @param lockoutDuration the lockoutDuration to set
	 */
	public void setLockoutDuration(int lockoutDuration) {
		this.lockoutDuration = lockoutDuration;
	}


	/**
	 * @return the permittedCount
	 */
	public int getPermittedCount() {
		return permittedCount;
	}

	/**
	 * @param permittedCount the permittedCount to set
	 */
	public void setPermittedCount(int permittedCount) {
		this.permittedCount = permittedCount;
	}

	/**
	 * @return the permittedInterval
	 */
	public int getPermittedInterval() {
		return permittedInterval;
	}

	/**
	 * @param permittedInterval the permittedInterval to set
	 */
	public void setPermittedInterval(int permittedInterval) {
		this.permittedInterval = permittedInterval;
	}

	/**
	 * @return the lockoutId
	 */
	public int getLockoutId() {
		return lockoutId;
	}

	/**
	 * @param lockoutId the lockoutId to set
	 */
	public void setLockoutId(int lockoutId) {
		this.lockoutId = lockoutId;
	}
}
