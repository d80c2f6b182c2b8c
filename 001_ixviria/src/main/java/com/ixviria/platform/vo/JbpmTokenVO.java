package com.ixviria.platform.vo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @goal Mapping object for the JBPM_TOKEN table
 * @description A mapping object for the JBPM_TOKEN table. Here there is no
 *              need for a mapping document, all of the hibernate details are
 *              declared in this class with annotations.
 */
@Entity
@Table(name = "JBPM_TOKEN")
public class JbpmTokenVO implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	@Column(name = "ID_")
	private long id;
	@Column(name = "NODEENTER_")
	private Date nodeEnter;
	@Column(name = "NODE_")
	private long node;

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getNodeEnter() {
		return this.nodeEnter;
	}

	public void setNodeEnter(Date nodeEnter) {
		this.nodeEnter = nodeEnter;
	}

	public long getNode() {
		return this.node;
	}

	public void setNode(long node) {
		this.node = node;
	}

}
