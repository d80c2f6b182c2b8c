/*
 * Struts form that binds request fields for one global property straight into a held PropertiesVO,
 * exposing its id, key, value and instance under property-named accessors. Every accessor, plus
 * equals, hashCode and toString, delegates to whichever object the field holds at call time, so
 * swapping it through setPropertiesVO redirects all later reads and writes.
 */
package com.ixviria.platform.form;

import com.ixviria.platform.vo.PropertiesVO;

import org.apache.struts.action.ActionForm;

public class GlobalPropertyForm extends ActionForm {

	/**
	 * Created eagerly so accessors work before any setPropertiesVO call; passing null there makes
	 * every later delegate throw NullPointerException.
	 */
	PropertiesVO globalPropertyVO = new PropertiesVO();

	/** 
	 * @see com.ixviria.platform.vo.PropertiesVO#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		return globalPropertyVO.equals(obj);
	}

	/** 
	 * @see com.ixviria.platform.vo.PropertiesVO#getId()
	 */
	public int getPropertyId() {
		return globalPropertyVO.getId();
	}

	/** 
	 * @see com.ixviria.platform.vo.PropertiesVO#getKey()
	 */
	public String getPropertyName() {
		return globalPropertyVO.getKey();
	}

	/** 
	 * @see com.ixviria.platform.vo.PropertiesVO#getValue()
	 */
	public String getPropertyValue() {
		return globalPropertyVO.getValue();
	}

	/** 
	 * @see com.ixviria.platform.vo.PropertiesVO#hashCode()
	 */
	public int hashCode() {
		return globalPropertyVO.hashCode();
	}

	/** 
	 * @see com.ixviria.platform.vo.PropertiesVO#setId(int)
	 */
	public void setPropertyId(int id) {
		globalPropertyVO.setId(id);
	}

	/** 
	 * @see com.ixviria.platform.vo.PropertiesVO#setKey(java.lang.String)
	 */
	public void setPropertyName(String key) {
		globalPropertyVO.setKey(key);
	}

	/** 
	 * @see com.ixviria.platform.vo.PropertiesVO#setValue(java.lang.String)
	 */
	public void setPropertyValue(String value) {
		globalPropertyVO.setValue(value);
	}

	/** 
	 * @see com.ixviria.platform.vo.PropertiesVO#toString()
	 */
	public String toString() {
		return globalPropertyVO.toString();
	}

	/**
	 * @return Returns the globalPropertyVO.
	 */
	public PropertiesVO getPropertiesVO() {
		// Hands out the held object itself, so changes made through it show in this form's
		// getters.
		return globalPropertyVO;
	}

	/**
	 * @param globalPropertyVO The globalPropertyVO to set.
	 */
	public void setPropertiesVO(PropertiesVO globalPropertyVO) {
		// Earlier values set through this form stay with the replaced object.
		this.globalPropertyVO = globalPropertyVO;
	}
	
	public int getPropertyInstance() {
		return globalPropertyVO.getInstance();
	}
	
	public void setPropertyInstance(int instance) {
		globalPropertyVO.setInstance(instance);
	}
	
}
