package com.ixviria.platform.form;

import org.apache.struts.action.ActionForm;

/**
 * Form without any properties.
 */
public class NullForm extends ActionForm {

	public NullForm() {
		super();
	}
}
