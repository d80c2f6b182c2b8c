package com.ixviria.platform.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @goal Value object for an application instance
 * @description A row of the application_instance table: the id of an instance (0 holds the global
 *              properties) and the instance (client) name it is looked up by.
 */
@Entity
@Table(name = "application_instance")
public class ApplicationInstanceVO implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "instance")
	private String instance;

	public int getId() {
		return this.id;
	}

}
