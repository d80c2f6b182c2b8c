/*
 * JPA entity that maps the JBPM_NODE table column by column, with each field annotated with its
 * underscore-suffixed column name, so no separate mapping document is used. It has no logic beyond
 * plain getters and setters. Because the annotations sit on the fields, the provider reads and
 * writes the fields directly, not these accessors. Links to other rows, such as the process
 * definition, action, super state, subprocess definition and decision delegation, are kept as raw
 * long ids rather than mapped associations, so callers must load those rows themselves.
 */
package com.ixviria.platform.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * @goal Mapping object for the jbpm_node table.
 * @description A mapping object for the jbpm_node table.  Here there is no need for a mapping document, 
 * all of the hibernate details are declared in this class with annotations.
 */
@Entity
@Table(name = "JBPM_NODE")
public class JbpmNodeVO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Generated long key for the ID_ column; an unsaved object holds 0.
	 */
	@Id
	@GeneratedValue
	@Column(name = "ID_")
	private long id;
	/**
	 * Named clazz because class is a reserved word in Java; it holds the single character read
	 * from CLASS_.
	 */
	@Column(name = "CLASS_")
	private char clazz;
	@Column(name = "NAME_")
	private String name;
	/**
	 * This and the other reference ids below are primitive long, which has no null value, so these
	 * fields cannot represent an absent reference.
	 */
	@Column(name = "PROCESSDEFINITION_")
	private long processDefinition;
	/**
	 * Because the field is named isAsync, the bean accessors are isAsync and setAsync.
	 */
	@Column(name = "ISASYNC_")
	private boolean isAsync;
	@Column(name = "ACTION_")
	private long action;
	@Column(name = "SUPERSTATE_")
	private long superState;
	@Column(name = "SUBPROCESSDEFINITION_")
	private long subProcessDefinition;
	@Column(name = "DECISIONEXPRESSION_")
	private String decisionExpression;
	@Column(name = "DECISIONDELEGATION_")
	private long decisionDelegation;
	@Column(name = "CREATETASKS_")
	private boolean createTasks;
	@Column(name = "ENDTASKS_")
	private boolean endTasks;
	/**
	 * Primitive int, so an object not loaded from the table reads 0 here.
	 */
	@Column(name = "NODECOLLECTIONINDEX_")
	private int nodeCollectionIndex;

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public char getClazz() {
		return this.clazz;
	}

	public void setClazz(char clazz) {
		this.clazz = clazz;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getProcessDefinition() {
		return this.processDefinition;
	}

	public void setProcessDefinition(long processDefinition) {
		this.processDefinition = processDefinition;
	}

	public boolean isAsync() {
		return this.isAsync;
	}

	public void setAsync(boolean isAsync) {
		this.isAsync = isAsync;
	}

	public long getAction() {
		return this.action;
	}

	public void setAction(long action) {
		this.action = action;
	}

	public long getSuperState() {
		return this.superState;
	}

	public void setSuperState(long superState) {
		this.superState = superState;
	}

	public long getSubProcessDefinition() {
		return this.subProcessDefinition;
	}

	public void setSubProcessDefinition(long subProcessDefinition) {
		this.subProcessDefinition = subProcessDefinition;
	}

	public String getDecisionExpression() {
		return this.decisionExpression;
	}

	public void setDecisionExpression(String decisionExpression) {
		this.decisionExpression = decisionExpression;
	}

	public long getDecisionDelegation() {
		return this.decisionDelegation;
	}

	public void setDecisionDelegation(long decisionDelegation) {
		this.decisionDelegation = decisionDelegation;
	}

	public boolean isCreateTasks() {
		return this.createTasks;
	}

	public void setCreateTasks(boolean createTasks) {
		this.createTasks = createTasks;
	}

	public boolean isEndTasks() {
		return this.endTasks;
	}

	public void setEndTasks(boolean endTasks) {
		this.endTasks = endTasks;
	}

	public int getNodeCollectionIndex() {
		return this.nodeCollectionIndex;
	}

	public void setNodeCollectionIndex(int nodeCollectionIndex) {
		this.nodeCollectionIndex = nodeCollectionIndex;
	}

}
