package com.ixviria.platform.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @goal Value object for a permitted IP address
 * @description A user name and an IP address the user may connect from; "*" in either matches any.
 */
@Entity
@Table(name = "permitted_ip_addresses")
public class PermittedIPAddressVO implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private int id;
	@Column(name = "username")
	private String userName;
	@Column(name = "ip_address")
	private String IPAddress;

	/**
	 * JPA needs this no-argument constructor to build the object from a row. The fields have no
	 * setters, so only the provider fills them.
	 */
	public PermittedIPAddressVO() {
	}

	public String getUserName() {
		return this.userName;
	}

	public String getIPAddress() {
		return this.IPAddress;
	}

}
