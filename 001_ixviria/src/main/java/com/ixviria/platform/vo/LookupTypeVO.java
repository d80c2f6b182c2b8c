package com.ixviria.platform.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @goal Value object for a lookup type
 * @description A lookup type, found by its id or by its description.
 */
@Entity
@Table(name = "lookup_types")
public class LookupTypeVO implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private int id;
	@Column(name = "description")
	private String description;

}
