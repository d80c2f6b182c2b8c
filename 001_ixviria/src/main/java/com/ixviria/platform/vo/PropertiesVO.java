package com.ixviria.platform.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * @goal Value object for a property of an application instance
 * @description A key and value of the "properties" table; instance 0 holds the global properties. The
 *              properties of an instance override those of application.properties.
 */
@Entity
@Table(name = "properties")
public class PropertiesVO implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private int id;
	@Column(name = "instance")
	private int instance;
	@Column(name = "property_key")
	private String key;
	@Column(name = "property_value")
	private String value;
	@Transient
	private boolean persistent;

	public PropertiesVO() {
	}

	public PropertiesVO(int instance, String key, String value) {
		this.instance = instance;
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return " id: " + id + " instance: " + instance + " key: " + key + " value: " + value;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getInstance() {
		return instance;
	}

	public void setInstance(int instance) {
		this.instance = instance;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * True once the property is known to be stored in the database.
	 */
	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}
}
