/*
 * Looks up the principals holding a given role within one application instance and passes that
 * list, with the caller's stylesheet name, to the inherited getHtmlString to produce the returned
 * string.
 */
package com.ixviria.principaladmin.business.report;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.util.DWRXmlTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapted Service to support DWR conversion
 */
public class PrincipalAdminReportServiceHtmlAdaptor extends DWRXmlTransformer {

	PrincipalService principalService = new PrincipalService();

	public String getPrincipalsForRole(int applicationInstanceId, String[] params, String styleSheetName)
			throws BusinessException {

		// Only the first element is read, as the role name; an empty array throws
		// ArrayIndexOutOfBoundsException.
		String role = params[0];

		List<PrincipalVO> list = new ArrayList<PrincipalVO>();
		// The service result replaces the empty list created above.
		list = principalService.getPrincipalsForRole(applicationInstanceId, role);

		return getHtmlString(list, styleSheetName);
	}
}
