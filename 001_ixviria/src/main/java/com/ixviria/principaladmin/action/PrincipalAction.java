/*
 * Handles Struts dispatch requests that create, edit, delete and list principal accounts, change
 * their passwords and show a summary report. DispatchAction picks the method from the request, and
 * unspecified falls back to the list page. Most handlers read the logged-in principal from the
 * session attribute "PrincipalVO" and ask PrincipalService whether it may act on the target name,
 * returning the "failure" forward when it may not. Display handlers fill a form, and the matching
 * submit handler reads that form back, applies the change, may email the target, and records an
 * event log entry. Checked service exceptions are logged and rethrown as CommandException.
 */
package com.ixviria.principaladmin.action;

import com.ixviria.platform.business.EmailSenderService;
import com.ixviria.platform.business.EventService;
import com.ixviria.platform.business.LoginFailureLockoutService;
import com.ixviria.platform.events.CoreEvents;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.CommandException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.EventLogParamsVO;
import com.ixviria.platform.vo.ReportingVO;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.form.PrincipalAdminForm;
import com.ixviria.principaladmin.form.PrincipalPasswordForm;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.util.InstanceHelper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;

/**
 * A Struts action to maintain the Principal Administrator.
 */
public class PrincipalAction extends DispatchAction {
	
	/* (non-Javadoc)
	 * @see org.apache.struts.actions.DispatchAction#unspecified(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward unspecified(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    	// Requests with no dispatch method get the same forward as listPrincipals, which loads no
    	// data itself.
    	return listPrincipals(mapping, form, request, response);
    }
	
	/**
	 * Action will set up the roles with default values and forward to the success page.
	 */
	public ActionForward newPrincipal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		// The roles offered on the new-principal form are seeded from the session principal;
		// getSession(true) creates a session if none exists, and in that case the attribute read
		// here is null.
		PrincipalAdminForm principalAdminForm = (PrincipalAdminForm) form;	
		principalAdminForm.setRolesWithDefaultValues(((PrincipalVO)request.getSession(true).getAttribute("PrincipalVO")));
    	return mapping.findForward("success");
	}
	
	/**
	 * Creates a principal from the form's edited PrincipalVO and the chosen roles, then replaces
	 * the form's VO with the one the service returns. It may email the login details, and
	 * afterwards logs the event under the session principal's name.
	 */
	public ActionForward submitNewPrincipal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws CommandException {		
		PrincipalAdminForm principalAdminForm = (PrincipalAdminForm) form;
		PrincipalVO principalVO = principalAdminForm.getPrincipalWeAreEditing();	
		principalVO.setName(principalVO.getName().toLowerCase());
		PrincipalService principalService = new PrincipalService();
		// The plain password is taken from the VO as submitted, before createPrincipal runs and
		// before the form's VO is replaced, so the email below can include it.
		String password = principalAdminForm.getPrincipalWeAreEditing().getPasswordAsString();
		// Copies the form's role choices into the VO so they reach createPrincipal together with
		// the name and password.
		ActionHelper.setPrincipalRolesToPrincipalVO(principalVO, principalAdminForm.getSpecifiedRoles());
		// Every service call below is scoped by this instance id, taken from the servlet context
		// of the request.
		int instanceId = InstanceHelper.getInstanceIdFromServletContext(request);
		try {
			PrincipalVO newPrincipalVO = principalService.createPrincipal(instanceId, principalVO);
			principalAdminForm.setPrincipalWeAreEditing(newPrincipalVO);
			// Only the presence of the email parameter is checked, so any value, even an empty
			// one, turns the mail on.
			if(request.getParameter("email") != null) {
				// The lower-cased principal name is also the mail address; when EmailSenderService
				// rejects it as an address, the mail step is skipped without any error.
				String principalName = principalAdminForm.getPrincipalName().toLowerCase();
				EmailSenderService emailSenderService = new EmailSenderService();
				if(emailSenderService.isValidEmailAddressRepresentation(principalName)) {
					String subject = "Your TextDebit Login Details";
					StringBuilder body = new StringBuilder("Username: " +principalName + "\n");
					body.append("Password: " + password.toString());
					emailSenderService.sendSensitiveEmail(principalName,body.toString(),subject);
				}
			}
		} catch (IntegrationException ex) {
			// Both checked exception types end the request the same way, wrapped in
			// CommandException, and no event is logged when creation or mailing fails.
			log.error(ex);
			throw new CommandException(ex);
		} catch (BusinessException ex) {
			log.error(ex);
			throw new CommandException(ex);
		}

		// Read after the try block, once the form holds the VO returned by the service; it is not
		// lower-cased here, unlike the name used for the email.
		String principalName = principalAdminForm.getPrincipalName();
		// The logged-in principal from the session
		PrincipalVO sessionPrincipalVO = (PrincipalVO) request.getSession(true).getAttribute("PrincipalVO");
		
		// Log the event.
		HttpSession session = request.getSession();
		EventLogParamsVO eventLogParamsVO = new EventLogParamsVO(session.getId(), request.getRemoteAddr());
		// The entry records the session id and remote address, the add event type, the added name
		// and the acting principal's name.
		EventService.getInstance().createEventLogEntry(
								eventLogParamsVO,
								CoreEvents.AGENT_ADD_PRINCIPAL,
								" add principal: " + principalName,
								sessionPrincipalVO.getName(),
								false);
		return mapping.findForward("success");	
	}
	
	/**
	 * Prepares the edit form for the principal named in the principalName request parameter. The
	 * roles on offer come from the session principal, and the target is loaded only after the
	 * permission check passes.
	 */
	public ActionForward editPrincipal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws CommandException {
		PrincipalAdminForm principalAdminForm = (PrincipalAdminForm) form;
		String principalNameAttemptingToBeEdited = request.getParameter("principalName");
		PrincipalVO sessionPrincipalVO = (PrincipalVO) request.getSession(true).getAttribute("PrincipalVO");
		/*
		 *  Set the roles available to the logged-in principal.
		 */
		principalAdminForm.setRoles(sessionPrincipalVO);
		PrincipalService principalService = new PrincipalService();
		int instanceId = InstanceHelper.getInstanceIdFromServletContext(request);
		PrincipalVO userPrincipalVO = null;
		try {
			// A false result returns "failure" before the target is loaded, so the form then holds
			// only the role list set above.
			if (principalService.isAbleToEditPrincipal(instanceId,sessionPrincipalVO.getName(), principalNameAttemptingToBeEdited) == false) {
				if (log.isDebugEnabled()) {
					log.debug("Principal user " + sessionPrincipalVO.getName() + "does not have sufficient privellages to edit user: " + principalNameAttemptingToBeEdited );
				}
				return mapping.findForward("failure");
			}
			userPrincipalVO = principalService.getPrincipal(principalNameAttemptingToBeEdited);			
			principalAdminForm.setPrincipalWeAreEditing(userPrincipalVO);
		} catch (BusinessException ex) {
			log.error(ex);
			throw new CommandException(ex);
		}
		// Reached only when the permission check passed and getPrincipal returned, because every
		// other path leaves the method earlier; the target's current roles become the form's radio
		// values.
		principalAdminForm.setSpecifiedRoleRadioValuesForPrincipal(userPrincipalVO);	
	
		return mapping.findForward("success");	
	}
	
	/**
	 * Applies role changes to the principal being edited and reloads it. It refreshes the session
	 * copy when users edit themselves, may send a notice and logs the event.
	 */
	public ActionForward submitEditPrincipal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws CommandException {		
		PrincipalAdminForm principalAdminForm = (PrincipalAdminForm) form;
		PrincipalService principalService = new PrincipalService();
		// The logged-in principal from the session
		PrincipalVO sessionPrincipalVO = (PrincipalVO) request.getSession(true).getAttribute("PrincipalVO");
		String principalNameAttemptingToBeEdited = principalAdminForm.getPrincipalName();
		int instanceId = InstanceHelper.getInstanceIdFromServletContext(request);
		try {
			if (principalService.isAbleToEditPrincipal(instanceId,sessionPrincipalVO.getName(), principalNameAttemptingToBeEdited) == false) {
				if (log.isDebugEnabled()) {
					log.debug("Principal user " + sessionPrincipalVO.getName() + "does not have sufficient privellages to edit user: " + principalNameAttemptingToBeEdited );
				}
				return mapping.findForward("failure");
			}
			// Roles are updated first, then the principal is fetched again, so the form shows what
			// the service stored rather than what was submitted.
			principalService.updatePrincipalRoles(principalAdminForm.getPrincipalWeAreEditing().getName(), principalAdminForm.getSpecifiedRoles());
			PrincipalVO updatedPrincipalVO = principalService.getPrincipal(principalAdminForm.getPrincipalWeAreEditing().getName());	
			principalAdminForm.setPrincipalWeAreEditing(updatedPrincipalVO);	
			
			// When principals edit their own account, the session copy is replaced, so later
			// handlers that read "PrincipalVO", such as editPrincipal's role list, see the new
			// roles.
			if (sessionPrincipalVO.getName().equals(updatedPrincipalVO.getName())) {
			   request.getSession().setAttribute(
			    "PrincipalVO",updatedPrincipalVO);
			}
			
			// The notice body carries only the username; no password is sent on this path.
			String emailRequired = request.getParameter("email");
			if (emailRequired != null) {
				String subject = "Your Principal Admin Login Details Have Changed";
				StringBuilder body = new StringBuilder("Username: " +principalAdminForm.getPrincipalName() + "\n");
				new EmailSenderService().sendSensitiveEmail(principalAdminForm.getPrincipalName(),body.toString(),subject);
			}
			
			// Log the event.
			HttpSession session = request.getSession();
			// Logging sits inside the try block, so no event is recorded if the update, reload or
			// mail throws.
			EventLogParamsVO eventLogParamsVO = new EventLogParamsVO(session.getId(), request.getRemoteAddr());
			EventService.getInstance().createEventLogEntry(
									eventLogParamsVO,
									CoreEvents.AGENT_EDIT_PRINCIPAL,
									" edit principal: " + principalNameAttemptingToBeEdited,
									sessionPrincipalVO.getName(),
									false);
			
		} catch (IntegrationException ex) {
			log.error(ex);
			throw new CommandException(ex);
		} catch (BusinessException ex) {
			log.error(ex);
			throw new CommandException(ex);
		}
		return mapping.findForward("success");	
	}
	
	/**
	 * Deletes the principal named in the principalName request parameter after two guards: the
	 * permission check and a refusal to let principals delete their own account.
	 */
	public ActionForward submitDeletePrincipal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws CommandException {	
		// Check to see if the user is actually trying to delete their own username...
		String principalNameAttemptingToBeDeleted = null;
		String principalUsername = null;		
		PrincipalAdminForm principalAdminForm = (PrincipalAdminForm) form;
		PrincipalVO sessionPrincipalVO = (PrincipalVO) request.getSession(true).getAttribute("PrincipalVO");
		principalNameAttemptingToBeDeleted = request.getParameter("principalName");
		principalUsername = sessionPrincipalVO.getName();		
		PrincipalService principalService = new PrincipalService();
		int instanceId = InstanceHelper.getInstanceIdFromServletContext(request);
		boolean ableToEditPrincipal = false;
		try {			
			ableToEditPrincipal = principalService.isAbleToEditPrincipal(instanceId,sessionPrincipalVO.getName(), principalNameAttemptingToBeDeleted);
			if (ableToEditPrincipal == false) {
				if (log.isDebugEnabled()) {
					log.debug("Principal user " + sessionPrincipalVO.getName() + "does not have sufficient privellages to delete user: " + principalNameAttemptingToBeDeleted );
				}
				return mapping.findForward("failure");
			}
			
			// The own-account test runs after the permission check and compares names
			// case-sensitively with equals. On a match, an error under key
			// "principalNameDeleteOwn" is saved for the view and "failure" is returned without
			// deleting.
			if ((principalNameAttemptingToBeDeleted != null) && (principalUsername != null)  && principalNameAttemptingToBeDeleted.equals(principalUsername)) {
				ActionMessages actionMessages = new ActionMessages();
				actionMessages.add("principalNameDeleteOwn", new ActionMessage("error.user.delete.own.username"));
				saveErrors(request,actionMessages);
				return mapping.findForward("failure");
			}
			else {
				PrincipalService principalAdminService = new PrincipalService();
				// The principal is deleted first, then the form is reset, so the page does not
				// show the deleted principal's details.
				principalAdminService.delete(instanceId,principalNameAttemptingToBeDeleted);	
				principalAdminForm.reset(mapping, request);
				// Now we delete the account failure lockout object
				LoginFailureLockoutService loginFailureLockoutService = new LoginFailureLockoutService();
				// Also deletes the login-failure lockout record for the same name, so no lockout
				// state is left for the removed account.
				loginFailureLockoutService.delete(principalNameAttemptingToBeDeleted);
				// Log the event.
				HttpSession session = request.getSession();
				EventLogParamsVO eventLogParamsVO = new EventLogParamsVO(session.getId(), request.getRemoteAddr());
				EventService.getInstance().createEventLogEntry(
										eventLogParamsVO,
										CoreEvents.AGENT_DELETE_PRINCIPAL,
										"delete principal: " + principalNameAttemptingToBeDeleted,
										sessionPrincipalVO.getName(),
										false);
			}
	    } catch (BusinessException ex) {log.error(ex);throw new CommandException(ex);}
		return mapping.findForward("success");	
	}
	
	/**
	 * Prepares the password form for the principal in the username request parameter, after the
	 * same permission check as the other handlers. The form gets the stored name and an empty
	 * password, so no existing value is prefilled.
	 */
	public ActionForward changePrincipalPassword( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws CommandException {
		PrincipalVO sessionPrincipalVO = (PrincipalVO)request
				.getSession(true).getAttribute(
						"PrincipalVO");
		PrincipalService principalService = new PrincipalService();
		PrincipalPasswordForm principalPasswordForm = (PrincipalPasswordForm) form;
		String usernameAttemptedToChangePasswordFor = request
				.getParameter("username");
		int instanceId = InstanceHelper.getInstanceIdFromServletContext(request);
		try {
			if (principalService.isAbleToEditPrincipal(instanceId, sessionPrincipalVO.getName(),
					usernameAttemptedToChangePasswordFor) == false) {
				if (log.isDebugEnabled()) {
					log.debug("Principal user "
							+ sessionPrincipalVO.getName()
							+ "does not have sufficient privellages to change password for: "
							+ usernameAttemptedToChangePasswordFor);
				}
				return mapping.findForward("failure");
			}
		} catch (BusinessException ex) {
			log.error(ex);
			throw new CommandException(ex);
		}
		// We are ok to set the password. Pump up the form with relevant
		// information...
		PrincipalVO userPrincipalVO = null;
		try {
			userPrincipalVO = principalService
					.getPrincipal(usernameAttemptedToChangePasswordFor);
		} catch (BusinessException ex) {
			log.error(ex);
			throw new CommandException(ex);
		}
		// A missing principal is raised as an unchecked IllegalStateException rather than wrapped
		// in CommandException, unlike the service failures above.
		if (userPrincipalVO == null) {
			throw new IllegalStateException("The principal is null, we can not proceed.");
		}
		log.info("Got userPrincipalVO : " + userPrincipalVO);
		principalPasswordForm.setUsername(userPrincipalVO.getName());
		principalPasswordForm.setPassword("");
		return mapping.findForward("success");
	}
	
	/**
	 * Sets a new password for the name held in the password form. The permission check is repeated
	 * here, against the submitted name, rather than relying on the check made when the form was
	 * shown.
	 */
	public ActionForward submitChangePrincipalPassword( ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response) throws CommandException {
		PrincipalVO sessionPrincipalVO = (PrincipalVO) request.getSession(true).getAttribute("PrincipalVO");
		PrincipalService principalService = new PrincipalService();
		PrincipalPasswordForm principalPasswordForm = (PrincipalPasswordForm) form;
		String usernameAttemptedToChangePasswordFor = principalPasswordForm.getUsername();
		int instanceId = InstanceHelper.getInstanceIdFromServletContext(request);
		try {
			if (principalService.isAbleToEditPrincipal(instanceId,sessionPrincipalVO.getName(), usernameAttemptedToChangePasswordFor) == false) {
				if (log.isDebugEnabled()) {
					log.debug("Principal user " + sessionPrincipalVO.getName() + "does not have sufficient privellages to change password for: " + usernameAttemptedToChangePasswordFor );
				}
				return mapping.findForward("failure");
			}

			String newPassword = principalPasswordForm.getPassword();
			// The password is stored before any mail is sent, so a mail failure still leaves the
			// new password in place but skips the event log entry below.
			principalService.updatePrincipalPassword(instanceId, usernameAttemptedToChangePasswordFor, newPassword);
			
			String emailRequired = request.getParameter("email");
			// As in submitNewPrincipal, the presence of the email parameter turns the mail on; the
			// username is the address, and the new password goes in the body.
			if(emailRequired != null) {
				String subject = "Your TextDebit Login Details Have Changed";
				StringBuilder body = new StringBuilder("Username: " +usernameAttemptedToChangePasswordFor+ "\n");
				body.append("Password: " +newPassword);
				new EmailSenderService().sendSensitiveEmail(usernameAttemptedToChangePasswordFor,body.toString(),subject);
			}
		} catch (BusinessException ex) {
			log.error(ex);
			throw new CommandException(ex);
		} 
		catch (IntegrationException ex) {
			log.error(ex);
			throw new CommandException(ex);
		}
		
		// Log the event.
		HttpSession session = request.getSession();
		// Runs after the try block, so an event is recorded only when the update and any requested
		// mail have succeeded.
		EventLogParamsVO eventLogParamsVO = new EventLogParamsVO(session.getId(), request.getRemoteAddr());
		EventService.getInstance().createEventLogEntry(
								eventLogParamsVO,
								CoreEvents.AGENT_CHANGE_PRINCIPAL_PASSWORD,
								"change principal password: " + usernameAttemptedToChangePasswordFor,
								sessionPrincipalVO.getName(),
								false);
		
		return mapping.findForward("success");	
	}
		
	public ActionForward listPrincipals(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		// Only forwards; the list itself is put into the request by listPrincipalsAll or
		// listPrincipalsFiltered.
		return mapping.findForward("success");
	}
	
	public ActionForward listPrincipalsAll(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws CommandException {
		/*
		 * The logged-in principal determines which principals are listed.
		 */
		PrincipalVO sessionPrincipalVO = (PrincipalVO) request.getSession(true).getAttribute("PrincipalVO");
		PrincipalService principalService = new PrincipalService();
		List principals = null;
		int instanceId = InstanceHelper.getInstanceIdFromServletContext(request);
		try {
			// The service decides, from the session principal, which principals may be edited, and
			// the view reads the result from the request attribute "principals".
			principals = principalService.getListOfPrincipalsThisPrincipalIsEntitledToEdit(instanceId, sessionPrincipalVO);			
		} catch (BusinessException ex) { log.error(ex); throw new CommandException(ex); }
		
		request.setAttribute("principals", principals);		
		return mapping.findForward("success");
	}
	
	
	public ActionForward listPrincipalsFiltered(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws CommandException {
		
		PrincipalAdminForm principalAdminForm = (PrincipalAdminForm) form;
		
		/*
		 * The logged-in principal determines which principals are listed.
		 */
		PrincipalVO sessionPrincipalVO = (PrincipalVO) request.getSession(true).getAttribute("PrincipalVO");
		PrincipalService principalService = new PrincipalService();
		List principals = null;
		int instanceId = InstanceHelper.getInstanceIdFromServletContext(request);
		try {
			// Same as listPrincipalsAll, except that the form's principalName is passed as the
			// filter; the result goes into the same "principals" attribute, so both list pages can
			// share one view.
			principals = principalService.getFilteredListOfPrincipalsThisPrincipalIsEntitledToEdit(instanceId, sessionPrincipalVO, principalAdminForm.getPrincipalName());
		} catch (BusinessException ex) { log.error(ex); throw new CommandException(ex);}
		
		request.setAttribute("principals", principals);		
		return mapping.findForward("success");
	}
	
	
	public ActionForward summary(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws CommandException {
		PrincipalService principalService = new PrincipalService();
		PrincipalVO sessionPrincipalVO = (PrincipalVO) request.getSession(true).getAttribute("PrincipalVO");
		ReportingVO reportingVO = null;
		int instanceId = InstanceHelper.getInstanceIdFromServletContext(request);
		try {
			// The report is built for the session principal within this instance and handed to the
			// view as the request attribute "reportingVO".
			reportingVO = principalService.getSummaryReport(instanceId, true, sessionPrincipalVO);
		} catch (BusinessException ex) { log.error(ex); throw new CommandException(ex);}
		request.setAttribute("reportingVO", reportingVO);	
		return mapping.findForward("success");
	}
}
