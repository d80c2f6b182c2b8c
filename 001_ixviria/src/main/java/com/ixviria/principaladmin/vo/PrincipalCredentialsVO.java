package com.ixviria.principaladmin.vo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "principal_credentials")
public class PrincipalCredentialsVO implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "principal_name")
	private String principalName;
	
	@OneToOne
	@JoinColumn(name="security_question_id")
	private PrincipalSecurityQuestionVO principalSecurityQuestionVO;
	
	@Column(name = "security_answer")
	private String securityAnswer;
	
	@Column(name = "payment_authorisation_pin")
	private int paymentAuthorisationPin;
	
	@Column(name="is_active")
	private boolean isActive;

	/**
	 * @return Returns the paymentAuthorisationPin.
	 */
	public int getPaymentAuthorisationPin() {
		return paymentAuthorisationPin;
	}

	/**
	 * @param paymentAuthorisationPin The paymentAuthorisationPin to set.
	 */
	public void setPaymentAuthorisationPin(int paymentAuthorisationPin) {
		this.paymentAuthorisationPin = paymentAuthorisationPin;
	}

	/**
	 * @return Returns the principalName.
	 */
	public String getPrincipalName() {
		return principalName;
	}

	/**
	 * @param principalName The principalName to set.
	 */
	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	/**
	 * @return Returns the securityAnswer.
	 */
	public String getSecurityAnswer() {
		return securityAnswer;
	}

	/**
	 * @param securityAnswer The securityAnswer to set.
	 */
	public void setSecurityAnswer(String securityAnswer) {
		this.securityAnswer = securityAnswer;
	}

	/**
	 * @return Returns the principalSecurityQuestionVO.
	 */
	public PrincipalSecurityQuestionVO getPrincipalSecurityQuestionVO() {
		return principalSecurityQuestionVO;
	}

	/**
	 * @param principalSecurityQuestionVO The principalSecurityQuestionVO to set.
	 */
	public void setPrincipalSecurityQuestionVO(
			PrincipalSecurityQuestionVO principalSecurityQuestionVO) {
		this.principalSecurityQuestionVO = principalSecurityQuestionVO;
	}

	/**
	 * @return Returns the isActive.
	 */
	public boolean isActive() {
		return isActive;
	}

	/**
	 * @param isActive The isActive to set.
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
}
