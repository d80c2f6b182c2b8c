/*
 * Builds the data for the new-principal page: it reads the principal stored in the session, asks
 * RoleService for the role groups that principal may assign, and places the result on the request
 * as "reportingVO" for the view to render.
 */
package com.ixviria.principaladmin.action.controller;

import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.vo.ReportingVO;
import com.ixviria.principaladmin.business.RoleService;
import com.ixviria.principaladmin.vo.PrincipalVO;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.Controller;

public class PrincipalNewJSPController implements Controller {

	/**
	 * Does nothing; all of this controller's work happens in execute.
	 */
	public void perform(ComponentContext compContext, HttpServletRequest req, HttpServletResponse res, ServletContext servContext) {}

 	public void execute(ComponentContext compContext, HttpServletRequest request, HttpServletResponse response, ServletContext servContext) {
		
   	//	retrieve the reporting object detailing the available roles then add to request
   	PrincipalVO sessionPrincipalVO  = ((PrincipalVO)request.getSession(true).getAttribute("PrincipalVO"));
   	try {
   		RoleService roleService = new RoleService();
			ReportingVO reportingVO = roleService.getRoleGroupsForPrincipalAssignableRoles(sessionPrincipalVO);
			// When the service throws BusinessException, this line is skipped and the request
			// carries no "reportingVO" attribute.
			request.setAttribute("reportingVO", reportingVO);
		} catch (BusinessException e) {
			
		}
  	
	}
}
