/*
 * Starts an Apache FtpServer on port 21 and an SSHD SFTP server on port 2222, both serving one
 * temporary home folder to a single user, then uploads the same content three ways through
 * FileUploadService: FTP with a password, SFTP with a password and SFTP with an RSA key. It checks
 * each file on disk and each log row's success flag, host and encrypted content, downloads the FTP
 * file, waits for that connection to close and expects a wrong password to fail. The servers and
 * folder are removed after the class; the run's log rows are deleted in finally.
 */
package com.ixviria.platform.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixviria.platform.dao.hibernate.FileUploadLogDAO;
import com.ixviria.platform.dao.hibernate.ejb.HibernateInterceptor;
import com.ixviria.platform.db.DbUtil;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.vo.FileUploadLogVO;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

import java.io.File;
import java.nio.file.Files;
import java.security.PublicKey;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * FileUploadService uploads by FTP and by SFTP (password or key) to servers on localhost, and logs each
 * upload in file_upload_log with its content encrypted. FileUploadService connects to the FTP port (21) of the host
 * it is given, Sftp to the port after the host.
 */
public class FileUploadServiceTest {

	/**
	 * The one account of both servers, passed to every service call.
	 */
	private static final String USER = "uploader";
	private static final String PASSWORD = "uploader-password";
	/**
	 * Encrypts the private key file; the key upload passes it so the service can open the key.
	 */
	private static final String PASSPHRASE = "uploader-passphrase";

	private static File home;
	private static File privateKey;
	private static FtpServer ftpServer;
	private static SshServer sshServer;

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
		System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false"); // iText's BouncyCastle is too old for SSHD
		// The upload subfolder must exist because every call names "upload" as the remote folder
		// and the checks read the files there.
		home = Files.createTempDirectory("upload").toFile();
		new File(home, "upload").mkdir();

		FtpServerFactory ftp = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("localhost");
		listener.setPort(21);
		ftp.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		File usersFile = new File(home, "ftp-users.properties");
		// The user manager keeps its users in this file, created empty here and holding only the
		// uploader saved below.
		usersFile.createNewFile();
		users.setFile(usersFile);
		UserManager userManager = users.createUserManager();
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		// FTP paths such as upload/ftp.csv resolve under the temporary folder, where the disk
		// checks read them.
		user.setHomeDirectory(home.getPath());
		// Without WritePermission the FTP server refuses the upload.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		userManager.save(user);
		ftp.setUserManager(userManager);
		ftpServer = ftp.createServer();
		ftpServer.start();

		// A fresh RSA pair per run: the private key is written encrypted with the passphrase for
		// the service, and its public blob becomes a Java PublicKey for the server to compare.
		KeyPair key = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
		privateKey = new File(home, "id_rsa");
		key.writePrivateKey(privateKey.getPath(), PASSPHRASE.getBytes());
		final PublicKey publicKey = new ByteArrayBuffer(key.getPublicKeyBlob()).getRawPublicKey();
		sshServer = SshServer.setUpDefaultServer();
		sshServer.setHost("localhost");
		sshServer.setPort(2222);
		// The host key is generated into the home folder and removed with it after the class.
		sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(home, "host.key").toPath()));
		sshServer.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Roots SFTP sessions at the same folder as FTP, so upload/sftp.csv lands beside
		// upload/ftp.csv.
		sshServer.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
		// Password login and key login each accept only the uploader, and key login only the pair
		// made above.
		sshServer.setPasswordAuthenticator((name, password, session) -> USER.equals(name) && PASSWORD.equals(password));
		sshServer.setPublickeyAuthenticator((name, offered, session) -> USER.equals(name) && KeyUtils.compareKeys(publicKey, offered));
		sshServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		ftpServer.stop();
		sshServer.stop();
		FileUtils.deleteDirectory(home);
	}

	/** The logged content, decrypted with the key that HibernateInterceptor reads from the keystore. */
	private static String decryptedWithTheKeystoreKey(int id) throws Exception {
		Connection connection = DbUtil.getConnection();
		try {
			ResultSet row = connection.createStatement().executeQuery(new HibernateInterceptor().onPrepareStatement(
					"select aes_decrypt(file_content, 'Df5b67HJctIoTfKK35UAJYm451Ub==') from file_upload_log where id = " + id));
			row.next();
			return row.getString(1);
		} finally {
			DbUtil.close(connection);
		}
	}

	@Test
	public void uploadsAndLogsEncrypted() throws Exception {
		// Unique per run; the three suffixes keep the uploads' log rows apart and the cleanup's
		// prefix match deletes all three.
		String type = "upload-" + System.nanoTime();
		String content = "msisdn,amount\n447700900123,10\n";
		FileUploadService service = new FileUploadService();
		try {
			service.ftpFileContentAsStringAndLogResults("localhost", USER, PASSWORD, "ftp.csv", "upload", content, type + "-ftp", new Date(), 1);
			// The SFTP calls carry the port in the host string, while the FTP call gives a bare
			// host and port 21 is used.
			service.sftpFileContentAsStringAndLogResults("localhost:2222", USER, PASSWORD, "sftp.csv", "upload", content, type + "-sftp", new Date(), 1);
			service.sftpFileContentAsStringUsingPKAuthAndLogResults("localhost:2222", USER, "key.csv", "upload", content, type + "-key", new Date(), 1,
					privateKey.getPath(), PASSPHRASE);

			for (String name : new String[] {"ftp.csv", "sftp.csv", "key.csv"}) {
				assertEquals(content, FileUtils.readFileToString(new File(home, "upload/" + name)));
			}
			for (String kind : new String[] {"-ftp", "-sftp", "-key"}) {
				FileUploadLogVO logged = service.getLastFileUploadVO(type + kind);
				assertTrue(logged.isUploadSuccessful());
				assertTrue(logged.getServerIp().startsWith("localhost"));
				// The logged VO holds the content encrypted, whereas the DAO lookup by id and the
				// decrypting query both yield the plain text.
				assertFalse(content.equals(logged.getFileContent()));
				assertEquals(content, new FileUploadLogDAO().getFileUploadLogById(logged.getId()).getFileContent());
				assertEquals(content, decryptedWithTheKeystoreKey(logged.getId()));
				assertTrue(service.wasLastFileUploadSuccessfulAndWithin24Hours(new Date(), type + kind));
			}
			// The SFTP log keeps the file name with its folder prefix.
			assertEquals("upload/sftp.csv", service.getLastFileUploadVO(type + "-sftp").getFileName());
			assertEquals(content, IOUtils.toString(service.retrieveFile("localhost", USER, PASSWORD, "upload/ftp.csv")));
			FtpStatistics statistics = ((DefaultFtpServer) ftpServer).getServerContext().getFtpStatistics();
			// Polls up to 40 times at 50 ms, about two seconds, for the server to count the
			// download's connection as closed.
			for (int i = 0; i < 40 && statistics.getCurrentConnectionNumber() > 0; i++) {
				Thread.sleep(50);
			}
			assertEquals("the download's connection is closed", 0, statistics.getCurrentConnectionNumber());
			try {
				// A refused login must raise BusinessException; fail runs only when the call
				// returns.
				service.retrieveFile("localhost", USER, "wrong", "upload/ftp.csv");
				fail("a refused login is reported");
			} catch (BusinessException expected) {
			}
		} finally {
			Connection connection = DbUtil.getConnection();
			// The prefix match deletes this run's rows; rows without a file type are deleted too.
			connection.createStatement().executeUpdate("delete from file_upload_log where file_type like '" + type + "%' or file_type is null");
			DbUtil.close(connection);
		}
	}
}
