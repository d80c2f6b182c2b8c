package com.ixviria.platform.business;

import com.ixviria.Log;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import org.apache.log4j.Logger;

/**
 * Uploads a file by SFTP to a server that authenticates the user by public key, logging in with the private
 * key from a file (OpenSSH or PuTTY format). Like Sftp, it does not check the server's host key.
 */
public class SftpAuthenticationPublicKey {

	private static final Logger log = Log.getLogger(SftpAuthenticationPublicKey.class);

	/**
	 * Writes the content to the remote file, replacing it if it exists. Every failure is logged and answered
	 * with false, so that the caller records the upload as failed.
	 * 
	 * @param host name or IP address of the server
	 * @param remoteFile path and name of the file on the server
	 * @param privateKeyFile absolute path of the private key file
	 * @param passphrase the passphrase of the private key, null or empty if it has none
	 * @return true if the file was written
	 */
	public boolean put(String host, String user, String remoteFile, StringBuffer content, String privateKeyFile,
			String passphrase) {
		Session session = null;
		try {
			JSch jsch = new JSch();
			if (passphrase == null || passphrase.length() == 0) {
				jsch.addIdentity(privateKeyFile);
			} else {
				jsch.addIdentity(privateKeyFile, passphrase);
			}
			session = Sftp.createSession(jsch, host, user, "publickey");
			session.connect(Sftp.TIMEOUT_MILLIS);
			return Sftp.upload(session, host, remoteFile, content);
		} catch (JSchException ex) {
			log.error("Could not open an SFTP session to " + user + "@" + host + " with the key " + privateKeyFile
					+ ": " + ex.getMessage());
			return false;
		} finally {
			if (session != null) {
				session.disconnect();
			}
		}
	}
}
