package com.ixviria.platform.business;

import com.ixviria.Log;
import com.ixviria.platform.exception.IntegrationException;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayInputStream;

import org.apache.log4j.Logger;

/**
 * Uploads a file by SFTP (SSH port 22, or the port after the host as in "host:2222") to a server that takes a user name and password; see
 * SftpAuthenticationPublicKey for a server that takes a private key. As with the plain FTP upload of
 * FileUploadService, the server is not authenticated: its host key is accepted without being checked.
 */
public class Sftp {

	private static final Logger log = Log.getLogger(Sftp.class);

	static final int SSH_PORT = 22;
	static final int TIMEOUT_MILLIS = 30000;

	/**
	 * Writes the content to the remote file, replacing it if it exists. The text is written in the platform's
	 * default encoding, as the FTP upload does.
	 * 
	 * @param host name or IP address of the server
	 * @param remoteFile path and name of the file on the server, e.g. "upload/report.csv"
	 * @return true if the file was written, false if the server refused it (e.g. no such folder)
	 * @throws IntegrationException if no SFTP session could be opened: the server can't be reached or the login
	 *             failed
	 */
	public boolean put(String host, String user, String password, String remoteFile, StringBuffer content)
			throws IntegrationException {
		Session session = null;
		try {
			session = createSession(new JSch(), host, user, "password");
			session.setPassword(password);
			session.connect(TIMEOUT_MILLIS);
			return upload(session, host, remoteFile, content);
		} catch (JSchException ex) {
			log.error("Could not open an SFTP session to " + user + "@" + host + ": " + ex.getMessage());
			throw new IntegrationException("Could not open an SFTP session to " + user + "@" + host, ex);
		} finally {
			if (session != null) {
				session.disconnect();
			}
		}
	}

	/**
	 * @param authentication the SSH authentication method to use, "password" or "publickey"
	 */
	static Session createSession(JSch jsch, String host, String user, String authentication) throws JSchException {
		int colon = host.indexOf(':');
		Session session = colon < 0 ? jsch.getSession(user, host, SSH_PORT)
				: jsch.getSession(user, host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
		session.setConfig("StrictHostKeyChecking", "no");
		session.setConfig("PreferredAuthentications", authentication);
		return session;
	}

	/**
	 * Writes the content to the remote file over the connected session.
	 * 
	 * @return true if written, false if the server refused the file
	 * @throws JSchException if no SFTP channel could be opened
	 */
	static boolean upload(Session session, String host, String remoteFile, StringBuffer content)
			throws JSchException {
		ChannelSftp channel = (ChannelSftp) session.openChannel("sftp");
		try {
			channel.connect(TIMEOUT_MILLIS);
			channel.put(new ByteArrayInputStream(content.toString().getBytes()), remoteFile, ChannelSftp.OVERWRITE);
			if (log.isDebugEnabled()) {
				log.debug("Wrote " + content.length() + " characters to " + host + ":" + remoteFile);
			}
			return true;
		} catch (SftpException ex) {
			log.error("The SFTP server " + host + " refused the file " + remoteFile + ": " + ex.getMessage());
			return false;
		} finally {
			channel.disconnect();
		}
	}
}
