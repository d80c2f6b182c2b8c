package com.ixviria.platform.stripes;

import com.ixviria.platform.db.DbUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * One browser session (its cookie) against the started web application, and the SQL the tests set up and check
 * rows with. Redirects are not followed: status and location tell where they go. Like a browser, a post sends the
 * Stripes form's source page of the page fetched last, which Stripes returns to on validation errors.
 */
class WebClient {

	static final String BASE = "http://localhost:8080";
	/**
	 * Only the first hidden _sourcePage field counts, and only when its name attribute comes
	 * before its value attribute.
	 */
	private static final Pattern SOURCE_PAGE = Pattern.compile("name=\"_sourcePage\" value=\"([^\"]*)\"");

	private final HttpClient client = new HttpClient();
	/**
	 * These four fields describe the last response only, and every call overwrites them.
	 */
	int status;
	String location;
	String contentType;
	String body;
	/**
	 * This keeps its old value when a page has no _sourcePage field, so a later post sends the
	 * source page of an earlier form.
	 */
	private String sourcePage;

	WebClient get(String path) throws Exception {
		return run(new GetMethod(BASE + path));
	}

	/** A GET as the pages' JavaScript sends it, for an HTML fragment. */
	WebClient ajax(String path) throws Exception {
		GetMethod method = new GetMethod(BASE + path);
		method.setRequestHeader("X-Requested-With", "XMLHttpRequest");
		return run(method);
	}

	/** A form post of the given names and values. */
	WebClient post(String path, String... namesAndValues) throws Exception {
		PostMethod method = new PostMethod(BASE + path);
		// The names and values come in pairs. An odd count throws ArrayIndexOutOfBoundsException
		// when the last name is read.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			method.addParameter(namesAndValues[i], namesAndValues[i + 1]);
		}
		if (sourcePage != null) {
			method.addParameter("_sourcePage", sourcePage);
		}
		return run(method);
	}

	/** A multipart post of a file under the parameter "file", with the given names and values. */
	WebClient upload(String path, String fileContent, String... namesAndValues) throws Exception {
		PostMethod method = new PostMethod(BASE + path);
		// The text pairs come first, then _sourcePage, then the file. For example, four values
		// give 2 + 2 = 4 parts.
		Part[] parts = new Part[namesAndValues.length / 2 + 2];
		for (int i = 0; i < namesAndValues.length; i += 2) {
			parts[i / 2] = new StringPart(namesAndValues[i], namesAndValues[i + 1]);
		}
		parts[parts.length - 2] = new StringPart("_sourcePage", sourcePage);
		parts[parts.length - 1] = new FilePart("file", new ByteArrayPartSource("users.csv", fileContent.getBytes("UTF-8")));
		method.setRequestEntity(new MultipartRequestEntity(parts, method.getParams()));
		return run(method);
	}

	/** Logs in at the agent login; the session then holds the user. */
	WebClient agentLogin(String username, String password) throws Exception {
		return post("/cr/NonSubscriberLogin.action", "Login", "Log in", "username", username, "password", password);
	}

	private WebClient run(HttpMethodBase method) throws Exception {
		// Redirects are not followed, so status and location describe the redirect itself rather
		// than the page it leads to.
		method.setFollowRedirects(false);
		try {
			status = client.executeMethod(method);
			Header header = method.getResponseHeader("Location");
			location = header == null ? null : header.getValue();
			header = method.getResponseHeader("Content-Type");
			contentType = header == null ? null : header.getValue();
			// The body is read before releaseConnection frees the connection for the next call.
			body = method.getResponseBodyAsString();
			Matcher matcher = SOURCE_PAGE.matcher(body);
			if (matcher.find()) {
				// The field is replaced only when the new page has one.
				sourcePage = matcher.group(1);
			}
		} finally {
			method.releaseConnection();
		}
		return this;
	}

	/** Runs each statement; returns the first column of the first row of the last one when it is a query. */
	static String sql(String... statements) throws Exception {
		Connection connection = DbUtil.getConnection();
		try {
			String result = null;
			for (String statement : statements) {
				Statement st = connection.createStatement();
				// Only a query sets the result. If no statement is a query, the method returns
				// null, and an update after a query leaves that query's value.
				if (st.execute(statement)) {
					ResultSet rs = st.getResultSet();
					result = rs.next() ? rs.getString(1) : null;
				}
				st.close();
			}
			return result;
		} finally {
			DbUtil.close(connection);
		}
	}

	/** Adds a user of instance 0 with the given password and roles. */
	static void addUser(String name, String password, String... roles) throws Exception {
		sql("insert into secure_principals (principal_name, hashed_password, email_status, instance_id) values ('" + name
				+ "', SHA1('" + password + "'), 'NOT_SENT', 0)");
		for (String role : roles) {
			sql("insert into principal_roles (principal_name, role_name) values ('" + name + "', '" + role + "')");
		}
	}

	/** Removes the users and every row the tests made for them. */
	static void removeUsers(String... names) throws Exception {
		for (String name : names) {
			// For each name, the role rows go before the principal row. The event rows go with
			// them, including any event whose description merely contains the name.
			sql("delete from principal_roles where principal_name = '" + name + "'",
					"delete from secure_principals where principal_name = '" + name + "'",
					"delete from login_failure_lockout where username = '" + name + "'",
					"delete from event_log where username = '" + name + "' or description like '%" + name + "%'");
		}
	}
}
