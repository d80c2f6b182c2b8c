package com.ixviria.platform.stripes.action.principal;

import com.ixviria.Log;
import com.ixviria.platform.annotation.PostOnly;
import com.ixviria.platform.business.ApplicationInstanceService;
import com.ixviria.platform.business.EmailSenderService;
import com.ixviria.platform.business.EventService;
import com.ixviria.platform.business.LoginFailureLockoutService;
import com.ixviria.platform.events.CoreEvents;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.stripes.IxviriaActionBean;
import com.ixviria.platform.validator.EmailValidator;
import com.ixviria.platform.vo.ApplicationInstanceVO;
import com.ixviria.platform.vo.EventLogParamsVO;
import com.ixviria.platform.vo.ReportingVO;
import com.ixviria.principaladmin.business.PrincipalService;
import com.ixviria.principaladmin.business.RoleService;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.principaladmin.vo.RoleGroupVO;
import com.ixviria.principaladmin.vo.RoleVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sourceforge.stripes.action.DefaultHandler;
import net.sourceforge.stripes.action.DontValidate;
import net.sourceforge.stripes.action.ForwardResolution;
import net.sourceforge.stripes.action.HandlesEvent;
import net.sourceforge.stripes.action.RedirectResolution;
import net.sourceforge.stripes.action.Resolution;
import net.sourceforge.stripes.action.SessionScope;
import net.sourceforge.stripes.action.UrlBinding;
import net.sourceforge.stripes.exception.StripesServletException;
import net.sourceforge.stripes.security.action.Secure;
import net.sourceforge.stripes.validation.SimpleError;
import net.sourceforge.stripes.validation.Validate;
import net.sourceforge.stripes.validation.ValidationErrorHandler;
import net.sourceforge.stripes.validation.ValidationErrors;
import net.sourceforge.stripes.validation.ValidationMethod;

import org.apache.log4j.Logger;

/**
 * Session scoped, so principalVO, reportingVO, roleTable, specifiedRoles and method carry over
 * from one request to the next. Later events act on whatever an earlier event left in place.
 */
@SessionScope
@UrlBinding("/cr/Principal.action")
@Secure(roles = "Administrator,Mover Agent Manager,Opening Read Agent Manager,Agent Manager,Fraud Manager")
public class PrincipalActionBean extends IxviriaActionBean implements
		ValidationErrorHandler {

	private static final Logger log = Log
			.getLogger(PrincipalActionBean.class);

	private String isNewUser;
	protected String confirmPassword;
	private String email;
	private String username;

	private String[] specifiedRoles = new String[5];

	private String searchString = "";

	private Map<String, List> roleTable;

	private ApplicationInstanceVO applicationInstanceVO;

	private String emailAddress;

	private String method; // Used by unlock to determine which list to
							// display afterwards.

	// Set after a successful password change.
	private boolean passwordChanged;

	// We get all the role and accompanying role groups from this
	// reportingVO object since it is the best data transfer object for this
	// type of operation.
	ReportingVO reportingVO = new ReportingVO();

	/** the principal we are working with **/
	protected PrincipalVO principalVO = new PrincipalVO();

	/** list of Principals **/
	List principals = null;

	/** heading shown on the page **/
	String pageHeading = "";

	@Override
	public void preBind() {
		// Runs before binding on every request. Because the bean is session scoped, a true value
		// from an earlier successful change would otherwise still show on later pages.
		passwordChanged = false;
	}

	/**
	 * Validate the email address when an email is requested for a new
	 * principal.
	 */
	@ValidationMethod(on = { "submitNewPrincipal", "NewSubmit" })
	public void validateEmail(ValidationErrors errors) {
		// Handle form validation errors here..
		if (getEmail() != null) {
			// When we have an email we must validate it.
			if (getEmailAddress() != null) {
				boolean validEmail = EmailValidator
						.validateEmail(getEmailAddress());
				if (!validEmail) {
					errors.add("emailAddress",
							new SimpleError(
									"Please enter a valid email address.",
									new Object[0]));
				}
			} else {
				errors.add("emailAddress", new SimpleError(
						"Please enter a valid email address.", new Object[0]));
			}
		}
	}

	/**
	 * method to initialize New Principal jsp
	 * 
	 * @throws StripesServletException
	 */

	public Resolution newPrincipal() throws StripesServletException {

		// Clears principal state left in the session bean by an earlier edit before the new form
		// is prepared.
		reset();
		prepareNewPrincipal();
		generateRoleTableMap();
		setDefaultSpecifiedRoleRadioValues(reportingVO.getList());

		return new ForwardResolution("/jsp/principal/PrincipalNew.jsp");
	}

	/**
	 * method to initialize New Principal jsp fragment
	 * 
	 * @throws StripesServletException
	 */
	@HandlesEvent("New")
	public Resolution newPrincipalFragmented() throws StripesServletException {

		// Unlike newPrincipal, nothing is reset here, so fields bound earlier in the session stay
		// populated.
		prepareNewPrincipal();
		generateRoleTableMap();

		return new ForwardResolution("/jsp/principal/fragments/New.jsp");
	}

	/**
	 * load the role groups the current principal may assign to a new
	 * principal.
	 * 
	 * @throws StripesServletException
	 *             on error
	 */
	private void prepareNewPrincipal() throws StripesServletException {

		PrincipalVO sessionPrincipalVO = this.getContext().getPrincipalVO();
		setPageHeading("Manage Users And Roles - Add New User Account");

		RoleService roleService = new RoleService();

		try {
			// Only role groups the session principal may assign are offered, filtered by the
			// context's meter read and text debit enable flags.
			this.reportingVO = roleService
					.getRoleGroupsForPrincipalAssignableRoles(
							sessionPrincipalVO, this.getContext()
									.getMeterReadIsEnabledStatus(),
							this.getContext().getTextDebitIsEnabledStatus());
		} catch (BusinessException ex) {
			throw new StripesServletException(ex); // application exception
		} catch (Exception ex) {
			throw new StripesServletException(ex);
		}
		setDefaultSpecifiedRoleRadioValues(reportingVO.getList());
	}

	/**
	 * Create a new Principal
	 * 
	 * @return the appropriate ForwardResolution
	 */
	@PostOnly
	public Resolution submitNewPrincipal() throws StripesServletException {

		// Save the user, if there are any errors, the
		// validate method will automatically forward
		// us back to the edit page
		createNewPrincipal();

		return new ForwardResolution("/jsp/principal/PrincipalDetails.jsp");
	}

	/**
	 * Create a new Principal
	 * 
	 * @return the appropriate ForwardResolution
	 */
	@HandlesEvent("NewSubmit")
	public Resolution submitNewPrincipalFragmented()
			throws StripesServletException {

		// Save the user, if there are any errors, the
		// validate method will automatically forward
		// us back to the edit page
		createNewPrincipal();

		return new ForwardResolution("/jsp/principal/fragments/Details.jsp");
	}

	private void createNewPrincipal() throws StripesServletException {
		PrincipalService principalService = new PrincipalService();
		// Read before createPrincipal. Its result replaces principalVO at the next setPrincipalVO,
		// so the emailed password is the one that was submitted.
		String password = getPrincipalVO().getPasswordAsString();
		// Copies the radio slot choices onto the principal before it is stored.
		ActionHelper.setPrincipalRolesToPrincipalVO(this.getPrincipalVO(),
				this.getSpecifiedRoles()); // get the specified Role name//

		try {
			PrincipalVO newPrincipalVO = this.getPrincipalVO();
			newPrincipalVO.setEmail(emailAddress);
			newPrincipalVO = principalService.createPrincipal(this
					.getContext().getApplicationInstanceId(), this
					.getPrincipalVO());

			setPrincipalVO(newPrincipalVO);

			// Once we have stored the user, if we have also stored an email,
			// we're going to send them their username and password.
			if (this.getEmail() != null) {
				EmailSenderService emailSenderService = new EmailSenderService();
				// An address that fails this check skips sending without any error. The principal
				// stays created.
				if (emailSenderService
						.isValidEmailAddressRepresentation(getEmailAddress())) {

					// We will only send email if we successfully created the
					// principal

					String subject = "Your Login Details";

					String body = "<p>Username: " + this.getName() + "</p>";
					body += "<p>Password: " + password.toString() + "</p>";

					try {
						emailSenderService.sendSensitiveEmail(
								this.getEmailAddress(), body, subject);

						// update the principal according to the result of sent
						// email
						principalVO
								.setEmailStatus(EmailSenderService.EMAIL_STATUS.SENT
										.toString());
						// The email status is stored by a separate update after creation. A
						// failure there is wrapped like any other failure of this method.
						new PrincipalService().update(principalVO);

					} catch (com.ixviria.platform.exception.IntegrationException ex) {
						// We have failed to send the conf email, however, we
						// have successfully created the user, so we record the
						// failed email status against the principal.
						principalVO
								.setEmailStatus(EmailSenderService.EMAIL_STATUS.FAILED
										.toString());
						// A failed send does not fail the request. The status is recorded and the
						// created principal is kept.
						new PrincipalService().update(principalVO);

						log.error("Failed to send login details to user :"
								+ getName());
					}
				}
			}
		} catch (BusinessException ex) {
			throw new StripesServletException(ex);
		} catch (Exception ex) {
			throw new StripesServletException(ex);
		}

		// Reached only when creation succeeded, because every exception above is rethrown.
		String principalName = this.getName();

		EventLogParamsVO eventLogParamsVO = new EventLogParamsVO(this
				.getContext().getSessionId(), this.getContext().getRequest()
				.getRemoteAddr());

		EventService.getInstance().createEventLogEntry(
				eventLogParamsVO,
				CoreEvents.AGENT_ADD_PRINCIPAL,
				" add principal: " + principalName,
				this.getContext().getPrincipalVO().getName(), false);
	}

	/**
	 * simply load object for display
	 * 
	 * @return the forward
	 * @throws StripesServletException
	 *             on error
	 */
	@DontValidate
	public Resolution editPrincipal() throws StripesServletException {
		setPageHeading("Manage Users And Roles - Edit User");
		try {

			setupPrincipalForEdit();

			generateRoleTableMap();

			return new ForwardResolution("/jsp/principal/PrincipalEdit.jsp");

		} catch (StripesServletException ex) {
			throw new StripesServletException(ex);
		}
	}

	@HandlesEvent("Edit")
	public Resolution editPrincipalFragmented() throws StripesServletException {

		try {

			this.setupPrincipalForEdit();

			this.generateRoleTableMap();

			return new ForwardResolution("/jsp/principal/fragments/Edit.jsp");

		} catch (StripesServletException ex) {
			throw new StripesServletException(ex);
		}
	}

	private void generateRoleTableMap() throws StripesServletException {

		// Built only once per session bean. reset() does not clear it, so later replacements of
		// reportingVO leave the cached table as it was first built. Keys are parent group titles,
		// ordered by RoleTableKeyComparator. Each value holds the role groups whose parent group
		// equals that title.
		if (roleTable == null) {
			RoleService roleService = new RoleService();
			List<String> parentTitles = roleService.getParentRoleGroupTitles(
					reportingVO);

			roleTable = new TreeMap<String, List>(new RoleTableKeyComparator());

			for (String parentTitle : parentTitles) {
				List<RoleGroupVO> roleGroupVOList = new ArrayList<RoleGroupVO>();
				List<RoleGroupVO> list = reportingVO.getList();
				for (RoleGroupVO roleGroupVO : list) {
					if (roleGroupVO.getParentGroup().equals(parentTitle)) {
						roleGroupVOList.add(roleGroupVO);
					}
				}

				roleTable.put(parentTitle, roleGroupVOList);
			}
		}
	}

	@HandlesEvent("Details")
	public Resolution details() throws StripesServletException {
		generateRoleTableMap();
		return new ForwardResolution("/jsp/principal/fragments/Edit.jsp");
	}

	protected boolean setupPrincipalForEdit() throws StripesServletException {

		PrincipalService principalService = new PrincipalService();

		try {
			// The permission check uses the name bound onto the current principalVO, before that
			// object is replaced by the stored principal.
			if (!isAbleToEditPrincipal()) {
				throw new StripesServletException(
						"Principal "
								+ principalVO.getName()
								+ " has tried to edit principal "
								+ getName()
								+ " and they do not have sufficent roles to do so. The interface does not show "
								+ " links to prinicpals they are not allowed to edit, so this is a BAD request!");
			}
			principalVO = principalService.getPrincipal(this.getContext()
					.getApplicationInstanceId(), getName());
			RoleService roleService = new RoleService();
			// Assignable role groups are built around the roles the principal already holds.
			reportingVO = roleService
					.getRoleGroupsForPrincipalAssignableRoles(this.getContext()
							.getPrincipalVO(), principalVO.getRoles());
		} catch (BusinessException ex) {// application exception
			throw new StripesServletException(ex);
		} catch (Exception ex) {
			throw new StripesServletException(ex);
		}
		// we've got everything to call this method
		setSpecifiedRoleRadioValuesForPrincipal(principalVO);
		// principal loaded in principal object
		return true;
	}

	/**
	 * stores the changes to the Principal
	 * 
	 * @return a redirect to the Principal List
	 * @throws StripesServletException
	 *             on error
	 */
	@PostOnly
	public Resolution submitEditPrincipal() throws StripesServletException {
		performEdit();
		return new RedirectResolution(
				"/cr/Principal.action?listPrincipals");
	}

	@HandlesEvent("EditSubmit")
	public Resolution submitEditPricipalFragmented()
			throws StripesServletException {
		performEdit();
		return new RedirectResolution(
				"/cr/Principal.action?Search&name=");
	}

	private void performEdit() throws StripesServletException {
		if (principalVO == null) {
			throw new StripesServletException("Principal: "
					+ this.getContext().getPrincipalVO().getName()
					+ " tried to update a null principalVO.");
		}

		PrincipalService principalService = new PrincipalService();
		try {
			if (!isAbleToEditPrincipal()) {
				// Returns without an error when editing is not allowed. Both callers still
				// redirect as if the edit succeeded.
				return;
			}

			principalService.updatePrincipalRoles(getPrincipalVO().getName(),
					getSpecifiedRoles());
			// Editing one's own account reloads the principal and replaces the session copy, so
			// the session reflects the new roles.
			if (this.getContext().getPrincipalVO().getName().equals(getName())) {
				principalVO = principalService.getPrincipal(this.getName());
				this.getContext().setPrincipalVO(principalVO);
			}

			// When the user has an email, send them their update notice.
			if (this.getEmail() != null) {
				String subject = "Your login details have changed";

				String body = "Username: " + getName() + "\n";
				new EmailSenderService().sendSensitiveEmail(principalService
						.getPrincipal(getName()).getEmail(), body, subject);
			}

			// log the fact that the principal has been edited
			EventLogParamsVO eventLogParamsVO = new EventLogParamsVO(this
					.getContext().getSessionId(), this.getContext().getRequest()
					.getRemoteAddr());
			EventService.getInstance().createEventLogEntry(
					eventLogParamsVO,
					CoreEvents.AGENT_EDIT_PRINCIPAL,
					" edit principal: " + getPrincipalVO().getName(),
					this.getContext().getPrincipalVO().getName(), false);
		} catch (IntegrationException ex) {
			throw new StripesServletException(ex);
		} catch (BusinessException ex) {
			throw new StripesServletException(ex);
		} catch (Exception ex) {
			throw new StripesServletException(ex);
		}
	}

	/**
	 * delete users via user's edit form
	 */
	@DontValidate
	public Resolution submitDeletePrincipal() throws StripesServletException {
		// Prevent deletion of itself.
		if (isTryingToDeleteOneself()) {
			if (log.isDebugEnabled())
				log.debug("Principal: " + getName()
						+ " tried to delete themself - forbidden!");
			this.getContext().getValidationErrors()
					.addGlobalError(
							new SimpleError("You cannot delete yourself.",
									new Object[0]));
			return new ForwardResolution("/jsp/principal/PrincipalList.jsp");
		}

		if (performDeletePrincipal()) {
			return new RedirectResolution(
					"/cr/Principal.action?listPrincipals");
		} else {
			return new ForwardResolution("/jsp/principal/PrincipalList.jsp");
		}
	}

	@HandlesEvent("Delete")
	public Resolution deletePrincipal() throws StripesServletException {
		// Prevent deletion of itself.
		if (isTryingToDeleteOneself()) {
			if (log.isDebugEnabled())
				log.debug("Principal: " + getName()
						+ " tried to delete themself - forbidden!");
			this.getContext().getValidationErrors()
					.addGlobalError(
							new SimpleError("You cannot delete yourself.",
									new Object[0]));
			return new ForwardResolution("/jsp/principal/fragments/PrincipalSearchResults.jsp");
		}

		if (performDeletePrincipal()) {
			this.getContext().getRequest()
					.setAttribute("sourcePage",
							this.getContext().getRequest().getServletPath());

			return new RedirectResolution(
					"/cr/Principal.action?Search&name=");
		} else {
			return new ForwardResolution("/jsp/principal/fragments/PrincipalSearchResults.jsp");
		}
	}

	/**
	 * True only when both names are non-null and equal. A missing name on either side never counts
	 * as self-deletion.
	 */
	protected boolean isTryingToDeleteOneself() {
		return (((getName() != null) && (this.getContext().getPrincipalVO()
				.getName() != null)) && (getName().equals(this.getContext()
				.getPrincipalVO().getName())));
	}

	/**
	 * Do actual principal removal
	 * 
	 * @throws StripesServletException
	 *             on any problem
	 */
	protected boolean performDeletePrincipal() throws StripesServletException {
		try {
			// The principal is deleted first and then the lockout record under the same name. Both
			// are skipped when editing is not allowed.
			if (isAbleToEditPrincipal()) {
				new PrincipalService().delete(this.getContext()
						.getApplicationInstanceId(), getName());

				LoginFailureLockoutService loginFailureLockoutService = new LoginFailureLockoutService();
				loginFailureLockoutService.delete(getName());
			} else {
				// insufficient privellages to edit this user.
				return false;
			}

			// log that the user was deleted to the current user
			EventLogParamsVO eventLogParamsVO = new EventLogParamsVO(this
					.getContext().getSessionId(), this.getContext().getRequest()
					.getRemoteAddr());

			EventService.getInstance().createEventLogEntry(
					eventLogParamsVO,
					CoreEvents.AGENT_DELETE_PRINCIPAL,
					"delete principal: " + getName(),
					this.getContext().getPrincipalVO().getName(), false);
			// Runs after the event log entry, because getName() reads principalVO and would be
			// empty once reset.
			reset();

			return true;
		} catch (BusinessException ex) {
			throw new StripesServletException(ex);
		} catch (Exception ex) {
			throw new StripesServletException(ex);
		}
	}

	// ***************** password ***********************
	/**
	 * Navigate to the Password change screen
	 */
	public Resolution changePrincipalPassword() throws StripesServletException {
		setPageHeading("Manage Users And Roles - Change Password");
		if (prepareChangePassword()) {
			return new ForwardResolution("/jsp/principal/PrincipalPassword.jsp");
		} else {
			return new ForwardResolution("/jsp/principal/PrincipalList.jsp");
		}
	}

	@HandlesEvent("ChangePassword")
	public Resolution changePassword() throws StripesServletException {
		if (prepareChangePassword()) {
			return new ForwardResolution(
					"/jsp/principal/fragments/Password.jsp");
		} else {
			// When editing is not allowed, the search results fragment is shown.
			return this.searchResults();
		}
	}

	private boolean prepareChangePassword() throws StripesServletException {
		try {
			if (!isAbleToEditPrincipal()) {
				// insufficient privellages to edit this user.
				return false;
			}
		} catch (BusinessException ex) {
			throw new StripesServletException(ex);
		} catch (Exception ex) {
			throw new StripesServletException(ex);
		}
		if (principalVO == null) {
			throw new StripesServletException(
					"The principal is null, we can not proceed.");
		}
		// Writes into principalVO, so the password form opens empty.
		this.setPassword1(""); // clear old password
		return true;
	}

	/**
	 * Update the Principal Password
	 * 
	 * @return the Resolution destination
	 */
	@PostOnly
	public Resolution submitChangePrincipalPassword()
			throws StripesServletException {
		if (performChangePassword()) {
			passwordChanged = true;
			return listPrincipals();
		} else {
			return new ForwardResolution("/jsp/principal/PrincipalList.jsp");
		}
	}

	@HandlesEvent("ChangePasswordSubmit")
	public Resolution submitChangePrincipalPasswordFragmented()
			throws StripesServletException {
		performChangePassword();
		return this.searchResults();
	}

	/**
	 * Update the Principal Password
	 * 
	 * @return true if the password was changed
	 */
	private boolean performChangePassword() throws StripesServletException {
		PrincipalService principalService = new PrincipalService();

		try {
			if (!isAbleToEditPrincipal()) {
				// insufficient privellages to edit this user.
				return false;
			}

			principalService.updatePrincipalPassword(this.getContext()
					.getApplicationInstanceId(), getName(), getPassword1());

			// When user have password changed, we would send email to user
			// telling them that original account details have been changed +
			// what has been changed so user know their account details have
			// been changed.

			if (this.getEmail() != null) {
				String subject = "Your TextDebit Login Details Have Changed";

				String body = "<p>Username: " + this.getName() + "</p>";
				body += "<p>Password: " + this.getPassword1() + "</p>";

				new EmailSenderService().sendSensitiveEmail(principalService
						.getPrincipal(getName()).getEmail(), body, subject);
			}

		} catch (BusinessException ex) {
			throw new StripesServletException(ex);
		} catch (IntegrationException ex) {
			throw new StripesServletException(ex);
		} catch (Exception ex) {
			throw new StripesServletException(ex);
		}
		// log principal password change
		EventLogParamsVO eventLogParamsVO = new EventLogParamsVO(this
				.getContext().getSessionId(), this.getContext().getRequest()
				.getRemoteAddr());
		EventService.getInstance().createEventLogEntry(
				eventLogParamsVO,
				CoreEvents.AGENT_CHANGE_PRINCIPAL_PASSWORD,
				"change principal password: " + getName(),
				this.getContext().getPrincipalVO().getName(), false);
		return true;
	}

	// ********************** list ************************

	/**
	 * DefaultHandler - forward to the Principal List
	 * 
	 * @return the forward
	 */
	@DefaultHandler
	public Resolution listPrincipals() {
		reset();

		setPageHeading("Manage Users And Roles - Find Users");
		return new ForwardResolution("/jsp/principal/PrincipalList.jsp");

	}

	@HandlesEvent("SearchResults")
	public Resolution searchResults() {
		return new ForwardResolution(
				"/jsp/principal/fragments/PrincipalSearchResults.jsp");
	}

	/**
	 * forward to Principal List jsp
	 * 
	 * @return the forward
	 * @throws StripesServletException
	 *             on error
	 */
	public Resolution listPrincipalsAll() throws StripesServletException {

		PrincipalService principalService = new PrincipalService();

		setPageHeading("Manage Users And Roles - Find Users");

		// method records which list unlock() shows again afterwards.
		method = "all";
		try {
			principals = principalService
					.getListOfPrincipalsThisPrincipalIsEntitledToEdit(
							this.getContext().getApplicationInstanceId(),
							this.getContext().getPrincipalVO());
		} catch (BusinessException ex) {
			throw new StripesServletException(ex);
		} catch (Exception ex) {
			throw new StripesServletException(ex);
		}

		return new ForwardResolution("/jsp/principal/PrincipalList.jsp");
	}

	/**
	 * Event listPrincipalsFiltered - list all filtered Principals.
	 * 
	 * @return the Resolution targeted when the task is complete
	 */
	@PostOnly
	public Resolution listPrincipalsFiltered() throws StripesServletException {

		// The filtered list is also the fallback for unlock() when method is unset or
		// unrecognised.
		method = "filtered";
		setPageHeading("Manage Users And Roles - Find Users");

		principals = performSearch(this.getContext().getPrincipalVO(),
				this.getSearchString());

		return new ForwardResolution("/jsp/principal/PrincipalList.jsp");
	}

	@HandlesEvent("Search")
	public Resolution search() throws StripesServletException {
		// Lets unlock() return to the ajax search results.
		method = "ajaxSearch";
		principals = performSearch(this.getContext().getPrincipalVO(),
				this.getSearchString());
		return this.searchResults();
	}

	private List performSearch(PrincipalVO principalVO, String name)
			throws StripesServletException {
		try {
			PrincipalService principalService = new PrincipalService();

			return principalService
					.getFilteredListOfPrincipalsThisPrincipalIsEntitledToEdit(
							this.getContext().getApplicationInstanceId(),
							this.getContext().getPrincipalVO(), name);
		} catch (BusinessException ex) {
			throw new StripesServletException(ex);
		}
	}

	// ********************** print ************************

	/**
	 * forward to Principal Summary jsp
	 * 
	 * @return the forward
	 * @throws StripesServletException
	 *             on error
	 */
	public Resolution summary() throws StripesServletException {

		return new ForwardResolution("/jsp/principal/PrincipalSummary.jsp");

	}

	@HandlesEvent("summaryFragment")
	public Resolution summaryFragment() throws StripesServletException {

		PrincipalService principalService = new PrincipalService();
		setPageHeading("User Summaries");

		try {
			// This replaces reportingVO with the summary report. A roleTable built earlier keeps
			// its old groups.
			reportingVO = principalService.getSummaryReport(this.getContext()
					.getApplicationInstanceId(), this.getContext()
					.getTextDebitIsEnabledStatus(), this.getContext()
					.getPrincipalVO());
			applicationInstanceVO = new ApplicationInstanceService().get(this
					.getContext().getApplicationInstanceId());
		} catch (BusinessException ex) {
			throw new StripesServletException(ex);
		} catch (Exception ex) {
			throw new StripesServletException(ex);
		}

		return new ForwardResolution("/jsp/principal/fragments/Summary.jsp");
	}

	// ********************** private ************************

	/**
	 * Used to determine if we can edit the requested principal by "this"
	 * principal (logged on user). Checks the application instance to make sure
	 * the requested edit is within this clients application instance.
	 * 
	 * 
	 * @return the true if we can edit otherwise false.
	 * @throws BusinessException
	 * @throws StripesServletException
	 *             on application access error.
	 */
	protected boolean isAbleToEditPrincipal() throws BusinessException,
			StripesServletException {

		// The decision rests with PrincipalService and is scoped by application instance, acting
		// principal name and target name.
		if (!(new PrincipalService().isAbleToEditPrincipal(this.getContext()
				.getApplicationInstanceId(), this.getContext().getPrincipalVO()
				.getName(), this.getName()))) {
			if (log.isDebugEnabled()) {
				log.debug("Principal user "
						+ this.getContext().getPrincipalVO().getName()
						+ "does not have sufficient privellages to edit user: "
						+ getName());
			}
			return false;
		}
		return true;
	}

	/** reset the state of the object */
	public void reset() {

		// The new PrincipalVO has to be set first, because setName and setPassword1 write into
		// principalVO. specifiedRoles goes back to five slots to match the group-order indexing.
		setPrincipalVO(new PrincipalVO());
		setSpecifiedRoles(new String[5]);
		setName("");
		setPassword1("");
		setPrincipals(null);

		// roleTable and reportingVO are not cleared here.
		searchString = "";
	}

	// ********************** validation ************************

	@ValidationMethod(on = { "submitNewPrincipal", "submitChangePrincipalPassword", "NewSubmit", "ChangePasswordSubmit" })
	public void validate(ValidationErrors errors)
			throws StripesServletException {

		// The ISNEWUSER is basically : TRUE is always
		// creating a new user.

		if (("submitNewPrincipal".equals(this.getContext().getEventName()) || "NewSubmit"
				.equals(this.getContext().getEventName()))
				&& ("true".equals(this.isNewUser))) {
			// Uniqueness is checked only when creating with isNewUser set to "true". An empty name
			// is left to the required-field validation.
			if ((!"".equals(getName()))) {
				if (doesPrincipalExist()) {
					errors.add(
							"name",
							new SimpleError(
									"System usernames must be unique, please choose another.",
									new Object[0]));
				}
			}
		}

		// The name comparison runs only when the two passwords match, so at most one of these
		// errors is added.
		if (!getPassword1().equals(getConfirmPassword())) {
			errors.add("password", new SimpleError(
					"Password and confirm password do not match.",
					new Object[0]));
		} else if (getPassword1().equals(getName())) {
			errors.add("name", new SimpleError(
					"Password cannot match Username.", new Object[0]));
		}

	}

	/**
	 * Returning null leaves Stripes to its default handling of the errors. This method only
	 * exposes the bean to the request first.
	 */
	public Resolution handleValidationErrors(ValidationErrors errors)
			throws Exception {

		// Need to put this into the request so the tag can get the errors from
		// the bean, SessionScope prevents it from working otherwise.
		if (errors.size() > 0) {
			if (log.isDebugEnabled())
				log
						.debug("Beans with @SessionScope will not be found by Stripes Errors Tag for field specific messages. Putting this bean: "
								+ "/cr/Principal.action"
								+ " into request so tag can get errors.");
			// The attribute key is the bean's URL binding, which is where the errors tag looks for
			// the bean.
			getContext().getRequest().setAttribute("/cr/Principal.action",
					this);
		}
		return null;
	}

	/**
	 * Check whether a principal with this name already exists
	 * 
	 * @return true if the principal exists
	 */
	private boolean doesPrincipalExist() throws StripesServletException {
		try {
			if (new PrincipalService().isExistingPrincipal(getName())) {
				return true;
			}
			return false;
		} catch (BusinessException ex) {
			throw new StripesServletException(ex);
		} catch (Exception ex) {
			throw new StripesServletException(ex);
		}

	}

	// ********************** utility ************************

	/**
	 * Process the Roles into useable Role Radio data for creating a Principal.
	 * For example, if we currently have 3 roles assigned for the Driver Recruit
	 * Role Group, the radio should by default, be set to the one with the
	 * lowest role order (hierarchy level).
	 * 
	 * @param roleGroupList
	 */
	public void setDefaultSpecifiedRoleRadioValues(
			List<RoleGroupVO> roleGroupList) {
		// Loop through all the role groups and roles
		// Find the role with the smallest order and set that as the default
		// value for the appropriate radio!
		int currentSpecifiedRole = 0;
		for (RoleGroupVO roleGroupVO : roleGroupList) {
			// Only roles with an order below 100 can become the default. A group whose roles are
			// all 100 or more leaves its slot untouched.
			int currentRoleOrder = 100;
			for (RoleVO roleVO : roleGroupVO.getRoles()) {
				if (roleVO.getRoleOrder() < currentRoleOrder) {
					currentRoleOrder = roleVO.getRoleOrder();
					// The slot is group order minus one. With the five-slot array, group orders
					// must be 1 to 5, or this throws ArrayIndexOutOfBoundsException. Each lower
					// role order overwrites the slot, so it ends with the lowest-ordered role.
					// Example: orders 3, 1, 2 in group order 2 leave slot 1 holding the role with
					// order 1.
					this.specifiedRoles[roleGroupVO.getGroupOrder() - 1] = roleVO
							.getName();
					currentSpecifiedRole++;
				}
			}
		}
	}

	/**
	 * Process the Roles into useable Role Radio data for editing a Principal,
	 * placing each role at the slot of its role group order.
	 * 
	 * @param principalVO
	 */
	public void setSpecifiedRoleRadioValuesForPrincipal(PrincipalVO principalVO) {
		// The array is recreated first, so choices from a previously edited principal do not
		// remain in groups this principal has no role in. Those slots stay null.
		this.specifiedRoles = new String[5];
		int currentSpecifiedRole = 0;
		for (RoleVO roleVO : principalVO.getRoles()) {
			// Uses the same group-order-minus-one slot as the defaults. If a principal has two
			// roles in one group, the later one in the list wins.
			this.specifiedRoles[roleVO.getRoleGroupVO().getGroupOrder() - 1] = roleVO
					.getName();
			currentSpecifiedRole++;
		}
	}

	/**
	 * @return Returns the specifiedRoles.
	 */
	public String[] getSpecifiedRoles() {
		return specifiedRoles;
	}

	/**
	 * @param specifiedRoles
	 *            The specifiedRoles to set.
	 */
	public void setSpecifiedRoles(String[] specifiedRoles) {
		this.specifiedRoles = specifiedRoles;
	}

	/**
	 * @param index
	 * @return the specified role at the index
	 */
	public String getSpecifiedRoles(int index) {
		// When the array is too short, it is replaced by one of length index + 1 filled with
		// "none". Any earlier selections are dropped.
		if (specifiedRoles == null) {
			this.specifiedRoles = new String[2];
			this.specifiedRoles[0] = "none";
			this.specifiedRoles[1] = "none";
		} else if (this.specifiedRoles.length <= index) {
			// need to clear array
			String[] array = new String[index + 1];
			for (int i = 0; i < array.length; i++) {
				array[i] = new String("none");
			}

			this.specifiedRoles = array;
		}
		return specifiedRoles[index];
	}

	public void setSpecifiedRoles(int index, String specifiedRole) {
		// Growing replaces the array with index + 1 empty strings.
		if (this.specifiedRoles.length <= index) {
			// need to clear array
			String[] array = new String[index + 1];
			for (int i = 0; i < array.length; i++) {
				array[i] = new String("");
			}

			this.specifiedRoles = array;
		} else {
			this.specifiedRoles[index] = specifiedRole;
		}
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return Returns the reportingVO.
	 */
	public ReportingVO getReportingVO() {
		return reportingVO;
	}

	/**
	 * @param reportingVO
	 *            The reportingVO to set.
	 */
	public void setReportingVO(ReportingVO reportingVO) {
		this.reportingVO = reportingVO;
	}

	/** for display on summary or print **/
	public String getPageHeading() {
		return pageHeading;
	}

	public void setPageHeading(String pageHeading) {
		this.pageHeading = pageHeading;
	}

	public List getPrincipals() {
		return principals;
	}

	public void setPrincipals(List principals) {
		this.principals = principals;
	}

	/** the principal object we are working with **/
	public PrincipalVO getPrincipalVO() {
		return principalVO;
	}

	public void setPrincipalVO(PrincipalVO principal) {
		this.principalVO = principal;
	}

	public String getIsNewUser() {
		return isNewUser;
	}

	public void setIsNewUser(String isNewUser) {
		this.isNewUser = isNewUser;
	}

	public String getName() {
		// Delegates to principalVO and throws NullPointerException if it is null.
		return principalVO.getName();
	}

	/**
	 * Required only on the create events. The name must be 6 to 50 characters and match the mask.
	 */
	@Validate(on = { "submitNewPrincipal", "NewSubmit" }, required = true, minlength = 6, maxlength = 50, mask = "^[a-zA-Z \'-@.]*$")
	public void setName(String name) {
		// Binding is ignored while principalVO is null.
		if (this.principalVO != null) {
			this.principalVO.setName(name);
		}
	}

	public String getPassword1() {
		return principalVO.getPasswordAsString();
	}

	/**
	 * The mask requires at least two digits, two lowercase letters and two uppercase letters, with
	 * 8 to 50 characters in total. Example: "Ab1cD2ef" passes, but "Abcdefg1" fails with one digit
	 * and one uppercase letter.
	 */
	@Validate(on = { "submitNewPrincipal", "submitChangePrincipalPassword",
			"NewSubmit", "ChangePasswordSubmit" }, required = true, minlength = 8, mask = "^(?=.*\\d.*\\d)(?=.*[a-z].*[a-z])(?=.*[A-Z].*[A-Z]).{8,50}$")
	public void setPassword1(String password) {
		this.principalVO.setPassword(password);
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	@Validate(on = { "submitNewPrincipal", "submitChangePrincipalPassword",
			"NewSubmit", "ChangePasswordSubmit" }, required = true, minlength = 8, mask = "^(?=.*\\d.*\\d)(?=.*[a-z].*[a-z])(?=.*[A-Z].*[A-Z]).{8,50}$")
	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public Map<String, List> getRoleTable() {
		return roleTable;
	}

	public void setRoleTable(Map<String, List> roleTable) {
		this.roleTable = roleTable;
	}

	public ApplicationInstanceVO getApplicationInstanceVO() {
		return applicationInstanceVO;
	}

	public void setApplicationInstanceVO(
			ApplicationInstanceVO applicationInstanceVO) {
		this.applicationInstanceVO = applicationInstanceVO;
	}

	/**
	 * @return the emailAddress
	 */
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * @param emailAddress
	 *            the emailAddress to set
	 */
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * Unlock users
	 */
	@HandlesEvent("unlock")
	public Resolution unlock() throws StripesServletException {
		LoginFailureLockoutService service = new LoginFailureLockoutService();

		PrincipalService principalService = new PrincipalService();
		try {
			// Unlock uses the separate username field, not principalVO. When editing is not
			// allowed, the lockout record stays but the list is still redisplayed.
			if (principalService.isAbleToEditPrincipal(getContext()
					.getApplicationInstanceId(), getContext().getPrincipalVO()
					.getName(), username)) {
				service.delete(username);
			}
		} catch (BusinessException ex) {
			throw new StripesServletException(ex);
		}

		// Any value other than "all" or "ajaxSearch", including null, goes to the filtered list.
		if ("all".equals(method)) {
			return listPrincipalsAll();
		} else if ("ajaxSearch".equals(method)) {
			return search();
		} else {
			return listPrincipalsFiltered();
		}
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public boolean getPasswordChanged() {
		return passwordChanged;
	}

	public void setPasswordChanged(boolean passwordChanged) {
		this.passwordChanged = passwordChanged;
	}

}
