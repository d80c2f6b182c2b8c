/*
 * Maps one row of security_questions: a question text under an id generated on insert. Only the
 * question has a setter, so the id comes from persistence alone.
 */
package com.ixviria.principaladmin.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A security question a principal may choose for the principal's credentials.
 */
@Entity
@Table(name = "security_questions")
public class PrincipalSecurityQuestionVO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private int id;

	@Column(name = "question")
	private String question;

	public int getId() {
		return this.id;
	}

	public String getQuestion() {
		return this.question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

}
