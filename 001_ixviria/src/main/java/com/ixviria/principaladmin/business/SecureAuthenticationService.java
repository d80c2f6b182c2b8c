package com.ixviria.principaladmin.business;

import com.ixviria.Log;
import com.ixviria.platform.business.EventService;
import com.ixviria.platform.dao.hibernate.PermittedIPAddressDAO;
import com.ixviria.platform.events.CoreEvents;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.EventLogParamsVO;
import com.ixviria.platform.vo.PermittedIPAddressVO;
import com.ixviria.principaladmin.dao.hibernate.PrincipalDAO;
import com.ixviria.principaladmin.vo.PrincipalVO;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Authenticates principals against stored password hashes and checks user/IP allow entries. Every
 * method opens its own DAO, so no state is kept between calls.
 */
public class SecureAuthenticationService {
	/**
	 * The SHA-512 algorhythm is a Secure Hash Algorhythm.
	 */
	final public static String HASH_ALGORITHM = "SHA-512";
	private static final Logger log = Log
			.getLogger(SecureAuthenticationService.class);

	/**
	 * Is the username and password in the unauthenticated principalVO in the
	 * database?
	 * 
	 * @param unauthenticatedPrincipalVO
	 *            The unathenticated PrincipalVO from the client with only the
	 *            name and password. The password must be the plaintext
	 *            password.
	 * @return boolean to indicate if the PrincipalVO is authenticated or not
	 */
	public boolean isAuthenticated(PrincipalVO unauthenticatedPrincipalVO) {
		// A missing user, a null password, a hashing failure and a database failure all return
		// false, so a caller cannot tell them apart.
		PrincipalDAO dao = new PrincipalDAO();

		if (log.isDebugEnabled())
			log.debug("Authenticating: " + unauthenticatedPrincipalVO.getName());
		try {
			// get the PrincipalVO from the database
			PrincipalVO dbPrincipalVO = dao.get(unauthenticatedPrincipalVO.getName());

			// If the username does not exist, you can't authenticate it.
			if (dbPrincipalVO == null) {

				// Returns before any hashing, so an unknown name never runs the hash query.
				return false;
			}

			// You can't authenticate with a null password.
			if (unauthenticatedPrincipalVO.getPassword() == null) {
				if (log.isDebugEnabled()) {
					log.debug("Can't authenticate a null password for: "
							+ unauthenticatedPrincipalVO.getName());
				}
				return false;
			}

			// The attempt is hashed by the same database query used when passwords are stored.
			// MessageDigest.isEqual then compares the bytes without stopping at the first
			// difference.
			if (log.isDebugEnabled())
				log.debug("Found for " + unauthenticatedPrincipalVO.getName()
						+ " an entry in the secure_principals table.");

			// convert the unauthenticated password to a hashed string
			String hashedAtttemptedPassword = new String(new SecureAuthenticationService()
					.makeHash(unauthenticatedPrincipalVO.getPasswordAsString()));

			// compare the password of the users attempt with that in the system
			if (!MessageDigest.isEqual(hashedAtttemptedPassword.getBytes(), dbPrincipalVO.getPasswordAsString().getBytes())) {

				return false;
			}

			if (log.isDebugEnabled())
				log.debug("Hashed password matches for user "
						+ unauthenticatedPrincipalVO.getName());

			// Woohoo the principal is who they say they are
			return true;
		} catch (BusinessException ex) {
			// failed to hash the password
			if (log.isDebugEnabled())
				log.debug("Failed to get a hash password for username "
						+ unauthenticatedPrincipalVO.getName());
			// The hash query failed. This is treated as a failed login rather than propagated.
			return false;
		} catch (IntegrationException ex) {
			// failed to get a connection to the database or query the database
			if (log.isDebugEnabled())
				log.debug("Failed password authentication for "
						+ unauthenticatedPrincipalVO.getName()
						+ " Are you sure the table secure_principals exists?", ex);
			// The lookup failed. This also denies access instead of throwing.
			return false;
		}
	}

	/**
	 * This method is a helper to hash a plaintext password to a hashed
	 * password.
	 * 
	 * @param plainText
	 *            the sensitive password to check against the database.
	 */
	public String makeHash(String plainText) throws BusinessException {
		PrincipalDAO dao;
		try {
			dao = new PrincipalDAO();
			return dao.makeHashedPassword(plainText);
		} catch (IntegrationException ex) {
			// Wraps the DAO failure so business callers only ever see BusinessException.
			throw new BusinessException(ex);
		}
	}

	/**
	 * Get a list of PermittedIPAddressVO objects.
	 * 
	 * @return A list of PermittedIPAddressVO objects. All IP addresses for
	 * all users are retrieved with this method.
	 * @throws BusinessException
	 *             if a problem occurs retrieving the PermittedIPAddressVO
	 *             objects from the database.
	 */
	public List getPermittedIPAddresses() throws BusinessException {
		try {
			PermittedIPAddressDAO dao = new PermittedIPAddressDAO();
			return dao.findAll();
		} catch (IntegrationException ex) {
			throw new BusinessException(ex);
		}
	}

	/**
	 * Checks the user and IP address against an already loaded list of
	 * permitted IP addresses. "*" matches any user name or any IP address.
	 * 
	 * @param list
	 * @param userName
	 * @param ip
	 * @return true if the user is permitted to use the specified IP address,
	 * otherwise false.
	 */
	public boolean isPermittedIPInList(List list, String userName, String ip) {
		// Defaults to false, so a null or empty list denies every user and address.
		boolean isPermitted = false;

		if (list == null) {
			isPermitted = false;
		} else {
			// loop through the list to see if the ipAddress is in the list
			PermittedIPAddressVO vo = new PermittedIPAddressVO();
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				vo = (PermittedIPAddressVO) iterator.next();
				String allowedName = vo.getUserName();
				String allowedIP = vo.getIPAddress();

				if ((allowedName.equals(userName) && allowedIP.equals(ip))
						|| (allowedName.equals("*") && allowedIP.equals(ip))
						|| (allowedName.equals(userName) && allowedIP.equals("*"))
						|| (allowedName.equals("*") && allowedIP.equals("*"))) {
					isPermitted = true;
					// Entries only grant access, so the first match settles the result whatever
					// the list order.
					break;
				}
			}

			// no match found in the list, this ip address is NOT permitted
			if (!isPermitted) {
				if (log.isDebugEnabled()) {
					log.debug("The IPAddress " + ip + " (username:" + userName
							+ ") is not permitted");
				}
			}
		}
		return isPermitted;
	}

	/**
	 * Returns true if the user is permitted to use the specified IP address,
	 * otherwise returns false
	 * 
	 * @param userName
	 * @param ipAddress
	 * @return true if allowed, or false if not allowed
	 * @throws BusinessException
	 */
	public boolean isPermittedIP(String userName, String ipAddress) throws BusinessException {
		try {
			PermittedIPAddressDAO dao = new PermittedIPAddressDAO();
			// Reloads the whole table on every call. To check many pairs against one load, use
			// getPermittedIPAddresses with isPermittedIPInList.
			return isPermittedIPInList(dao.findAll(), userName, ipAddress);
		} catch (IntegrationException ex) {
			throw new BusinessException(ex);
		}
	}

	/**
	 * Removes an active and valid user session
	 * 
	 * @param request
	 * @throws BusinessException
	 */
	public void invalidateUserSession(HttpServletRequest request) throws BusinessException {
		HttpSession session = request.getSession();
		try {

			if (session != null) {
				// throws an IllegalStateException if the session was already
				// invalidated
				PrincipalVO sessionPrincipalVO = (PrincipalVO) request.getSession(
						false).getAttribute("PrincipalVO");

				// A logout event is written only when a PrincipalVO attribute is present, that is,
				// when a user actually logged in.
				if (sessionPrincipalVO != null) {
					// only log out if the user actually logged in
					String userName = sessionPrincipalVO.getName();

					EventLogParamsVO eventLogParamsVO = new EventLogParamsVO();
					eventLogParamsVO.setHttpSessionId(userName);
					eventLogParamsVO.setRemoteAddress(request.getRemoteAddr());
					EventService.getInstance().createEventLogEntry(eventLogParamsVO,
							CoreEvents.LOGOUT, "User logged out: " + userName, userName, false);
				}

			}
		} catch (IllegalStateException ex) {
			// do nothing, we're invalidating
		} finally {
			// Make sure it's invalidated
			if (session != null) {
				// Runs even if writing the logout event throws. Only IllegalStateException is
				// swallowed, and any other exception propagates after the invalidation.
				session.invalidate();
			}
		}
	}

}
