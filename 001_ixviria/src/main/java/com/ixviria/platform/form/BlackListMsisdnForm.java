package com.ixviria.platform.form;

import com.ixviria.platform.vo.BlackListMsisdnVO;

import java.util.Date;

import org.apache.struts.validator.ValidatorForm;

/**
 * Form Bean for a blacklisted MSISDN, backed by a {@link BlackListMsisdnVO}.
 */
public class BlackListMsisdnForm extends ValidatorForm {

	private BlackListMsisdnVO blackListMsisdnVO = new BlackListMsisdnVO();

	/**
	 * @see BlackListMsisdnVO#equals(Object)
	 */
	public boolean equals(Object obj) {
		return blackListMsisdnVO.equals(obj);
	}

	/**
	 * @see BlackListMsisdnVO#getId()
	 */
	public int getId() {
		return blackListMsisdnVO.getId();
	}

	/**
	 * @see BlackListMsisdnVO#getMsisdn()
	 */
	public String getMsisdn() {
		return blackListMsisdnVO.getMsisdn();
	}

	/**
	 * @see BlackListMsisdnVO#getReasonCode()
	 */
	public int getReasonCode() {
		return blackListMsisdnVO.getReasonCode();
	}

	/**
	 * @see BlackListMsisdnVO#getWhenLogged()
	 */
	public Date getWhenLogged() {
		return blackListMsisdnVO.getWhenLogged();
	}

	/**
	 * @see BlackListMsisdnVO#hashCode()
	 */
	public int hashCode() {
		return blackListMsisdnVO.hashCode();
	}

	/**
	 * @see BlackListMsisdnVO#setId(int)
	 */
	public void setId(int id) {
		blackListMsisdnVO.setId(id);
	}

	/**
	 * @see BlackListMsisdnVO#setMsisdn(String)
	 */
	public void setMsisdn(String msisdn) {
		blackListMsisdnVO.setMsisdn(msisdn);
	}

	/**
	 * @see BlackListMsisdnVO#setReasonCode(int)
	 */
	public void setReasonCode(int reasonCode) {
		blackListMsisdnVO.setReasonCode(reasonCode);
	}

	/**
	 * @see BlackListMsisdnVO#setWhenLogged(Date)
	 */
	public void setWhenLogged(Date whenLogged) {
		blackListMsisdnVO.setWhenLogged(whenLogged);
	}

	/**
	 * @see BlackListMsisdnVO#toString()
	 */
	public String toString() {
		return blackListMsisdnVO.toString();
	}

	/**
	 * @return Returns the blackListMsisdnVO.
	 */
	public BlackListMsisdnVO getBlackListMsisdnVO() {
		return blackListMsisdnVO;
	}

	/**
	 * @param blackListMsisdnVO The blackListMsisdnVO to set.
	 */
	public void setBlackListMsisdnVO(BlackListMsisdnVO blackListMsisdnVO) {
		this.blackListMsisdnVO = blackListMsisdnVO;
	}
}
