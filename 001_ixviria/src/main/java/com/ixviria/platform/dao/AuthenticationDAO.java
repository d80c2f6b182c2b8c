/*
 * Keeps user principals, roles and the principal_roles links between them in three database
 * tables, reading and changing them with fixed parameterized SQL over JDBC. Most methods take a
 * fresh connection from DbUtil, bind their arguments to one prepared statement, run it and close
 * the connection in a finally block, so no two calls share a connection or a transaction. Every
 * SQLException reaching a public method is rethrown wrapped in IntegrationException. Renaming or
 * deleting a principal or role touches only its own table, so callers must also call the matching
 * principal_roles method to keep links in step. Principal lists come back either bare or with
 * roles filled in by one extra query per principal.
 */
package com.ixviria.platform.dao;

import com.ixviria.Log;
import com.ixviria.platform.db.DbUtil;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.principaladmin.vo.PrincipalVO;
import com.ixviria.principaladmin.vo.RoleVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Holds no per-instance state: all SQL lives in the constants below, and each method opens and
 * releases its own connection, so one instance is as good as another.
 */
@Deprecated
public class AuthenticationDAO {

    private static final Logger log = Log.getLogger(AuthenticationDAO.class);

	/**
	 * Parameters are bound in the order name, then password, exactly as PrincipalVO supplies them.
	 */
	private static final String SQL_INSERT_PRINCIPAL = 
		" INSERT INTO principals " +
		" ( principal_name, principal_password ) " +
		" VALUES ( ?, ? )";

	/**
	 * Parameter 3 is the current name and parameters 1 and 2 the new values, so one statement can
	 * both rename the row and replace its password.
	 */
	private static final String SQL_UPDATE_PRINCIPAL = 
		" UPDATE principals " +
		" SET principal_name = ?, principal_password = ? " +
		" WHERE principal_name = ?";

	private static final String SQL_UPDATE_PASSWORD = 
		" UPDATE principals " +
		" SET principal_password = ? " +
		" WHERE principal_name = ?";

	private static final String SQL_INSERT_ROLE = 
		" INSERT INTO roles " +
		" ( role_name ) " +
		" VALUES ( ? )";

	private static final String SQL_UPDATE_ROLE = 
		" UPDATE roles " +
		" SET role_name = ? " +
		" WHERE role_name = ?";

	/**
	 * Rewrites every link that names the old role; role renames in roles itself are done
	 * separately by SQL_UPDATE_ROLE.
	 */
	private static final String SQL_UPDATE_PRINCIPAL_ROLE_FOR_ROLE = 
		" UPDATE principal_roles " +
		" SET role_name = ?" +
		" WHERE role_name = ?";

	/**
	 * Same as the role version but keyed on principal_name, so links follow a renamed principal.
	 */
	private static final String SQL_UPDATE_PRINCIPAL_ROLE_FOR_PRINCIPAL = 
		" UPDATE principal_roles " +
		" SET principal_name = ?" +
		" WHERE principal_name = ?";

	private static final String SQL_INSERT_PRINCIPAL_ROLE = 
		" INSERT INTO principal_roles " +
		" ( principal_name, role_name ) " +
		"VALUES ( ?, ? )";

	private static final String SQL_DELETE_PRINCIPAL = 
		" DELETE FROM principals " +
		" WHERE principal_name = ?";

	private static final String SQL_DELETE_ROLE = 
		" DELETE FROM roles " +
		" WHERE role_name = ?";

	private static final String SQL_DELETE_PRINCIPAL_ROLE =
		" DELETE FROM principal_roles " +
		" WHERE principal_name = ? AND role_name = ?";

	private static final String SQL_DELETE_PRINCIPAL_ROLES_FOR_PRINCIPAL = 
		" DELETE FROM principal_roles " +
		" WHERE principal_name = ?";

	private static final String SQL_DELETE_PRINCIPAL_ROLES_FOR_ROLE = 
		" DELETE FROM principal_roles " +
		" WHERE role_name = ?";

	private static final String SQL_FETCH_PRINCIPALS = 
		" SELECT principal_name, principal_password FROM principals";

	/**
	 * Joins all three tables, so a principal is returned only when a link row names it and the
	 * linked role also exists in roles.
	 */
	private static final String SQL_FETCH_PRINCIPALS_IN_ROLE = 
		" SELECT U.principal_name, U.principal_password" +
		" FROM principals U, roles R, principal_roles UR" +
		" WHERE UR.role_name = ?" +
		" AND UR.principal_name = U.principal_name" +
		" AND UR.role_name = R.role_name";

	private static final String SQL_FETCH_PRINCIPAL_FOR_PRINCIPAL_NAME =
		" SELECT principal_name, principal_password" +
		" FROM principals" +
		" WHERE principal_name = ? ";

	/**
	 * Matches by plain equality on both columns, so the password must be passed in exactly the
	 * form in which it is stored.
	 */
	private static final String SQL_FETCH_PRINCIPAL_FOR_PASSWORD =
		" SELECT principal_name, principal_password" +
		" FROM principals" +
		" WHERE principal_name = ? AND principal_password = ? ";

	/**
	 * Three-table join keyed on the principal name; a link whose role is missing from roles is not
	 * returned.
	 */
	private static final String SQL_FETCH_ROLES_FOR_PRINCIPAL = 
		" SELECT R.role_name" +
		" FROM principals U, roles R, principal_roles UR" +
		" WHERE U.principal_name = ?" +
		" AND UR.principal_name = U.principal_name" +
		" AND UR.role_name = R.role_name";

	private static final String SQL_FETCH_ROLES = 
        " SELECT role_name, role_description FROM roles";

	/**
	 * Selects the same columns as SQL_FETCH_PRINCIPALS; findAll uses it without loading any roles.
	 */
	private static final String SQL_FIND_ALL = "select principal_name, principal_password from principals ";

	/**
	 * Joins only principal_roles and roles; role_description is selected, but getRoles reads only
	 * role_name.
	 */
	public static final String SQL_GET_ROLES_FOR_PRINCIPAL =
		"select pr.principal_name, pr.role_name, role_description " +
		"from principal_roles pr, roles r " +
		"where pr.role_name = r.role_name " +
		"AND pr.principal_name = ? ";

	/**
	 * Return a SortedSet of role names that correspond to the passed in principal
	 * @param principalName
	 * @return a SortedSet containing role names for the passed in principal
	 * @throws IntegrationException
	 */
	public SortedSet getRoles(String principalName) throws IntegrationException{
		Connection conn = null;
		try{
			conn = DbUtil.getConnection();
			PreparedStatement stmt = conn.prepareStatement(SQL_GET_ROLES_FOR_PRINCIPAL);
			stmt.setString(1, principalName);

			// TreeSet orders names by String natural order and drops repeats, e.g. rows "user",
			// "admin", "user" give {admin, user}; an unknown principal yields an empty set, not
			// null.
			SortedSet roleSet = new TreeSet();
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				roleSet.add(rs.getString("role_name"));
			}
			return roleSet;
		} catch (SQLException sqle) {
			throw new IntegrationException(sqle);
		} finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Just checking whether or not this sucker exists.
	 * @param name is the login of the PrincipalVO
	 * @return true if this PrincipalVO exists, false otherwise
	 * @throws IntegrationException
	 */
	public boolean existsPrincipalVO(String name) throws IntegrationException {
		Connection conn = null;
		try{
			conn = DbUtil.getConnection();
			PreparedStatement isRegisteredStatement = conn.prepareStatement(SQL_FETCH_PRINCIPAL_FOR_PRINCIPAL_NAME);
			isRegisteredStatement.setString(1, name);
			ResultSet isRegisteredResult = isRegisteredStatement.executeQuery();
			// next() is true as soon as one row matches, so the answer is the same however many
			// rows share the name.
			return isRegisteredResult.next();
		}
		catch (SQLException sqle) {
            log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}
	
	/**
	 * Runs the same lookup as existsPrincipalVO and returns the same answer, adding a debug line
	 * with the outcome.
	 */
	public boolean isValidUserPrincipal(String principalName) throws IntegrationException {
		Connection conn = null;
		try{
			boolean isRegistered = false;
			conn = DbUtil.getConnection();
			PreparedStatement isRegisteredStatement = conn.prepareStatement(SQL_FETCH_PRINCIPAL_FOR_PRINCIPAL_NAME);
			isRegisteredStatement.clearParameters();
			isRegisteredStatement.setString(1, principalName);
			ResultSet isRegisteredResult = isRegisteredStatement.executeQuery();
			if(isRegisteredResult.next()) {
				isRegistered = true;
			}
            if (log.isDebugEnabled()) {
                log.debug("isValidUserPrincipal() : principal : " + principalName + ", valid : " + isRegistered);
            }
			return isRegistered;
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * The credential check happens entirely in the database: true when some row has exactly this
	 * name and password. A null password binds SQL NULL, which equality never matches, so it gives
	 * false. SQLExceptions here are wrapped without being logged.
	 */
	public boolean isValidUserPrincipal(String principalName, String password) throws IntegrationException {
		Connection conn = null;
		try{
			boolean isValidUserPrincipal = false;
			conn = DbUtil.getConnection();
			PreparedStatement isValidUserPrincipalStatement = conn.prepareStatement(SQL_FETCH_PRINCIPAL_FOR_PASSWORD);
			isValidUserPrincipalStatement.clearParameters();
			isValidUserPrincipalStatement.setString(1, principalName);
			isValidUserPrincipalStatement.setString(2, password);
			ResultSet isValidUserPrincipalResult = isValidUserPrincipalStatement.executeQuery();
			if(isValidUserPrincipalResult.next()) {
				isValidUserPrincipal = true;
			}
            if (log.isDebugEnabled()) {
                log.debug("isValidUserPrincipal() : principal : " + principalName + ", valid : " + isValidUserPrincipal);
            }
			return isValidUserPrincipal;
		}
		catch (SQLException sqle) {
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}


	/**
	 * Builds a PrincipalVO from the name and stored password, with no roles set. A missing name
	 * throws the unchecked IllegalArgumentException, which is not wrapped in IntegrationException
	 * and passes straight to the caller; the finally block still closes the connection.
	 */
	public PrincipalVO getUserPrincipal(String principalName) throws IntegrationException {
		Connection conn = null;
		try{
			PrincipalVO user = null;
			conn = DbUtil.getConnection();
			PreparedStatement isValidUserPrincipalStatement = conn.prepareStatement(SQL_FETCH_PRINCIPAL_FOR_PRINCIPAL_NAME);
			isValidUserPrincipalStatement.clearParameters();
			isValidUserPrincipalStatement.setString(1, principalName);
			ResultSet isValidUserPrincipalResult = isValidUserPrincipalStatement.executeQuery();
			if(isValidUserPrincipalResult.next()) {
				String password = isValidUserPrincipalResult.getString("principal_password");
				user = new PrincipalVO(principalName, password);
			}
			else {
                if (log.isDebugEnabled()) {
                    log.debug("getUserPrincipal() : principal : " + principalName + " does not exist");
                }
				throw new IllegalArgumentException("No user existed with principalName " + principalName);
			}
            if (log.isDebugEnabled()) {
                log.debug("getUserPrincipal() : principal NAME: " + principalName + " exists!");
            }
			return user;
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Two steps on two separate connections: a missing principal fails in getUserPrincipal with
	 * IllegalArgumentException before any role query runs.
	 */
	public PrincipalVO getUserPrincipalWithRoles(String principalName) throws IntegrationException {
		PrincipalVO user = this.getUserPrincipal(principalName);
		populateUserPrincipalWithRoles(user);
		return user;
	}

	/**
	 * Returns every principal with its roles filled in, in the order the database returns the
	 * rows; an empty table gives an empty list.
	 */
	public Collection getUserPrincipals() throws IntegrationException {
		Connection conn = null;
		try{
			conn = DbUtil.getConnection();
			PreparedStatement getUserPrincipalsStatement = conn.prepareStatement(SQL_FETCH_PRINCIPALS);
			ResultSet getUserPrincipalsResult = getUserPrincipalsStatement.executeQuery();
			Collection users = new ArrayList();
			while(getUserPrincipalsResult.next()) {
				PrincipalVO user = new PrincipalVO(getUserPrincipalsResult.getString("principal_name"), getUserPrincipalsResult.getString("principal_password"));
				// populateUserPrincipalWithRoles opens its own connection while this one is still
				// open, so each row briefly holds two connections, and N principals cost N+1
				// queries (for example, 3 principals take 4).
				populateUserPrincipalWithRoles(user);
				users.add(user);
			}
			return users;
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Returns principals without roles set; an unknown role, or a role with no links, gives an
	 * empty list.
	 */
	public Collection getUserPrincipalsInRole(String roleName) throws IntegrationException {
		Connection conn = null;
		try{
			conn = DbUtil.getConnection();
			PreparedStatement getUserPrincipalsStatement = conn.prepareStatement(SQL_FETCH_PRINCIPALS_IN_ROLE);
			getUserPrincipalsStatement.clearParameters();
			getUserPrincipalsStatement.setString(1, roleName);
			ResultSet getUserPrincipalsResult = getUserPrincipalsStatement.executeQuery();
			Collection users = new ArrayList();
			log.info("getUserPrincipalsInRole() : role : " + roleName);
			while(getUserPrincipalsResult.next()) {
				PrincipalVO user = new PrincipalVO(getUserPrincipalsResult.getString("principal_name"), getUserPrincipalsResult.getString("principal_password"));
				log.info("role : " + roleName + ", user : " + user.getName());
				users.add(user);
			}
			return users;
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Inserts the name and the value of getPasswordAsString as given; any SQLException from the
	 * insert is rethrown without being logged here.
	 */
	public void addUserPrincipal(PrincipalVO user) throws IntegrationException {
		Connection conn = null;
		try{
            log.info("addUserPrincipal() : principal : " + user.getName());
			conn = DbUtil.getConnection();
			PreparedStatement addUserPrincipalStatement = conn.prepareStatement(SQL_INSERT_PRINCIPAL);
			addUserPrincipalStatement.clearParameters();
			addUserPrincipalStatement.setString(1, user.getName());
			addUserPrincipalStatement.setString(2, user.getPasswordAsString());
			addUserPrincipalStatement.executeUpdate();
		}
		catch (SQLException sqle) {
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Changes only the principals row currently called principalName; links in principal_roles
	 * keep the old name until updateUserPrincipalRolesForUserPrincipal is called with the old and
	 * new names.
	 */
	public void updateUserPrincipal(String principalName, PrincipalVO user) throws IntegrationException {
		Connection conn = null;
		try{
			log.info("updateUserPrincipal() : old principal name: " + principalName + ", new principal name " + user.getName());
			conn = DbUtil.getConnection();
			PreparedStatement updateUserPrincipalStatement = conn.prepareStatement(SQL_UPDATE_PRINCIPAL);
			updateUserPrincipalStatement.clearParameters();
			updateUserPrincipalStatement.setString(1, user.getName());
			updateUserPrincipalStatement.setString(2, user.getPasswordAsString());
			updateUserPrincipalStatement.setString(3, principalName);
			updateUserPrincipalStatement.executeUpdate();
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * The update count is ignored, so a name that matches no row changes nothing and reports no
	 * error.
	 */
	public void updatePassword(String principalName, String password) throws IntegrationException {
		Connection conn = null;
		try{
			conn = DbUtil.getConnection();
			PreparedStatement updateUserPrincipalStatement = conn.prepareStatement(SQL_UPDATE_PASSWORD);
			updateUserPrincipalStatement.clearParameters();
			updateUserPrincipalStatement.setString(1, password);
			updateUserPrincipalStatement.setString(2, principalName);
			updateUserPrincipalStatement.executeUpdate();
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}


	/**
	 * Only role_name is inserted; role_description gets whatever the table gives an unlisted
	 * column.
	 */
	public void addRole(RoleVO role) throws IntegrationException {
		Connection conn = null;
		try{
            log.info("addRole() : role : " + role.getName());
			conn = DbUtil.getConnection();
			PreparedStatement addRoleStatement = conn.prepareStatement(SQL_INSERT_ROLE);
			addRoleStatement.clearParameters();
			addRoleStatement.setString(1, role.getName());
			addRoleStatement.executeUpdate();
		}
		catch (SQLException sqle) {
            log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Renames the role in roles only. The role queries join on role_name, so pair this with
	 * updateUserPrincipalRolesForRole(roleName, role.getName()), or principals lose sight of the
	 * renamed role.
	 */
	public void updateRole(String roleName, RoleVO role) throws IntegrationException {
		Connection conn = null;
		try{
			log.info("updateRole() : old role : " + roleName + ", new role : " + role.getName());
			conn = DbUtil.getConnection();
			PreparedStatement updateRoleStatement = conn.prepareStatement(SQL_UPDATE_ROLE);
			updateRoleStatement.clearParameters();
			updateRoleStatement.setString(1, role.getName());
			updateRoleStatement.setString(2, roleName);
			updateRoleStatement.executeUpdate();
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}


	/**
	 * Neither name is checked here. A link whose role is absent from roles stays invisible to the
	 * joining fetch queries.
	 */
	public void addUserPrincipalRole(String principalName, String role) throws IntegrationException {
		Connection conn = null;
		try{
			log.info("addUserPrincipalRole() : principal : " + principalName + ", role : " + role);
			conn = DbUtil.getConnection();
			PreparedStatement addUserPrincipalRoleStatement = conn.prepareStatement(SQL_INSERT_PRINCIPAL_ROLE);
			addUserPrincipalRoleStatement.clearParameters();
			addUserPrincipalRoleStatement.setString(1, principalName);
			addUserPrincipalRoleStatement.setString(2, role);
			addUserPrincipalRoleStatement.executeUpdate();
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Moves every link from oldRoleName to newRoleName: with ("editor", "author"), all editor rows
	 * become author rows. The new name is bound first and the old one second.
	 */
	public void updateUserPrincipalRolesForRole(String oldRoleName, String newRoleName) throws IntegrationException {
		Connection conn = null;
		try{
			log.info("updateUserPrincipalRolesForRole() : old Role : " + oldRoleName + ", new role : " + newRoleName);
			conn = DbUtil.getConnection();
			PreparedStatement updateUserPrincipalRoleStatement = conn.prepareStatement(SQL_UPDATE_PRINCIPAL_ROLE_FOR_ROLE);
			updateUserPrincipalRoleStatement.clearParameters();
			updateUserPrincipalRoleStatement.setString(1, newRoleName);
			updateUserPrincipalRoleStatement.setString(2, oldRoleName);
			updateUserPrincipalRoleStatement.executeUpdate();
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Rewrites every link of the old principal name to the new one; this is the counterpart of
	 * updateUserPrincipal when a principal is renamed.
	 */
	public void updateUserPrincipalRolesForUserPrincipal(String oldUserPrincipalname, String newUserPrincipalname) throws IntegrationException {
		Connection conn = null;
		try{
			conn = DbUtil.getConnection();
			PreparedStatement updateUserPrincipalRoleStatement = conn.prepareStatement(SQL_UPDATE_PRINCIPAL_ROLE_FOR_PRINCIPAL);
			updateUserPrincipalRoleStatement.clearParameters();
			updateUserPrincipalRoleStatement.setString(1, newUserPrincipalname);
			updateUserPrincipalRoleStatement.setString(2, oldUserPrincipalname);
			updateUserPrincipalRoleStatement.executeUpdate();
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Removes only the principals row; its links are removed by
	 * deleteUserPrincipalRolesForUserPrincipal.
	 */
	public void deleteUserPrincipal(String principalName) throws IntegrationException {
		Connection conn = null;
		try{
			conn = DbUtil.getConnection();
			PreparedStatement deleteUserPrincipalStatement = conn.prepareStatement(SQL_DELETE_PRINCIPAL);
			deleteUserPrincipalStatement.clearParameters();
			deleteUserPrincipalStatement.setString(1, principalName);
			deleteUserPrincipalStatement.executeUpdate();
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Removes only the roles row; its links are removed by deleteUserPrincipalRolesForRole. A
	 * failure here is wrapped without being logged.
	 */
	public void deleteRole(String roleName) throws IntegrationException {
		Connection conn = null;
		try{
            log.info("deleteRole() : role : " + roleName);
			conn = DbUtil.getConnection();
			PreparedStatement deleteRoleStatement = conn.prepareStatement(SQL_DELETE_ROLE);
			deleteRoleStatement.clearParameters();
			deleteRoleStatement.setString(1, roleName);
			deleteRoleStatement.executeUpdate();
		}
		catch (SQLException sqle) {
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Removes one principal/role pair; a pair that does not exist deletes zero rows and raises no
	 * error.
	 */
	public void deleteUserPrincipalRole(String principalName, String role) throws IntegrationException {
		Connection conn = null;
		try{
			log.info("deleteUserPrincipalRole() : role : " + role + ", principal : " + principalName);
			conn = DbUtil.getConnection();
			PreparedStatement deleteUserPrincipalRoleStatement = conn.prepareStatement(SQL_DELETE_PRINCIPAL_ROLE);
			deleteUserPrincipalRoleStatement.clearParameters();
			deleteUserPrincipalRoleStatement.setString(1, principalName);
			deleteUserPrincipalRoleStatement.setString(2, role);
			deleteUserPrincipalRoleStatement.executeUpdate();
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Clears all role links of one principal, leaving the principal and the roles themselves in
	 * place.
	 */
	public void deleteUserPrincipalRolesForUserPrincipal(String principalName) throws IntegrationException {
		Connection conn = null;
		try{
            log.info("deleteUserPrincipalRolesForUserPrincipal() : principal : " + principalName);
			conn = DbUtil.getConnection();
			PreparedStatement deleteUserPrincipalRoleStatement = conn.prepareStatement(SQL_DELETE_PRINCIPAL_ROLES_FOR_PRINCIPAL);
			deleteUserPrincipalRoleStatement.clearParameters();
			deleteUserPrincipalRoleStatement.setString(1, principalName);
			deleteUserPrincipalRoleStatement.executeUpdate();
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Clears all links to one role from every principal, leaving the role row in place.
	 */
	public void deleteUserPrincipalRolesForRole(String name) throws IntegrationException {
		Connection conn = null;
		try{
			conn = DbUtil.getConnection();
			PreparedStatement deleteUserPrincipalRoleStatement = conn.prepareStatement(SQL_DELETE_PRINCIPAL_ROLES_FOR_ROLE);
			deleteUserPrincipalRoleStatement.clearParameters();
			deleteUserPrincipalRoleStatement.setString(1, name);
			deleteUserPrincipalRoleStatement.executeUpdate();
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Replaces the principal's roles with a fresh set built from the three-table join, so an empty
	 * result still sets an empty set rather than keeping the old value. A TreeSet with no
	 * comparator needs RoleVO to be Comparable, or add throws ClassCastException.
	 */
	private void populateUserPrincipalWithRoles(PrincipalVO userPrincipal) throws IntegrationException {
		Connection conn = null;
		try{
            if (log.isDebugEnabled()) {
                log.debug("populateUserPrincipalWithRoles() : principal : " + userPrincipal.getName());
            }
			conn = DbUtil.getConnection();
			PreparedStatement getRolesStatement = conn.prepareStatement(SQL_FETCH_ROLES_FOR_PRINCIPAL);
			getRolesStatement.clearParameters();
			getRolesStatement.setString(1, userPrincipal.getName());
			ResultSet getRolesResult = getRolesStatement.executeQuery();
			SortedSet<RoleVO> roles = new TreeSet<RoleVO>();
			while(getRolesResult.next()) {
				roles.add(new RoleVO(getRolesResult.getString("role_name")));
			}
			userPrincipal.setRoles(roles);
		}
		catch (SQLException sqle) {
			log.error(sqle);
			throw new IntegrationException(sqle);
		}
		finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Like getUserPrincipals but with no role lookups, so it runs a single query and the returned
	 * principals carry no roles.
	 */
	public Collection findAll() throws IntegrationException {
		Connection conn = null;
		try{
			conn = DbUtil.getConnection();
			PreparedStatement stmt = conn.prepareStatement(SQL_FIND_ALL);
			ResultSet rs = stmt.executeQuery();
			ArrayList principals = new ArrayList();
			while (rs.next()) {
				principals.add(createPrincipalFromResultSet(rs));
			}
			return principals;
		} catch (SQLException sqle) {
            log.error(sqle);
			throw new IntegrationException(sqle);
		} finally {
			DbUtil.close(conn);
		}
	}

	/**
	 * Reads only the row the cursor is on; the caller must already have moved rs forward with
	 * next().
	 */
	private PrincipalVO createPrincipalFromResultSet(ResultSet rs) throws SQLException {
		String name = rs.getString("principal_name");
		String password = rs.getString("principal_password");
		return new PrincipalVO(name, password);
	}
}
