package com.ixviria.platform.business;

import com.ixviria.Log;
import com.ixviria.platform.dao.hibernate.FileUploadLogDAO;
import com.ixviria.platform.exception.BusinessException;
import com.ixviria.platform.exception.IntegrationException;
import com.ixviria.platform.vo.FileUploadLogVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * Sends text content to a remote server over FTP or SFTP and writes a file upload log entry for
 * each attempt, whether it succeeds or fails.
 */
public class FileUploadService {

	protected static final Logger log = Log.getLogger(FileUploadService.class);

	/**
	 * Pass in a string containing data contents of the file, which is then
	 * uploaded to the SFTP server being communicated with.
	 * 
	 * If the upload is successful it will log this, along with the server
	 * response. If it is not successful it will let you know about this too.
	 * 
	 * @param serverIpAddress
	 * @param username
	 * @param password
	 * @param remoteFileName
	 * @param remoteFolderPath
	 * @param fileContentAsString
	 * @param fileType
	 * @param now
	 * @throws BusinessException 
	 */
	public void sftpFileContentAsStringAndLogResults(String serverIpAddress,
			String username, String password, String remoteFileName,
			String remoteFolderPath, String fileContentAsString,
			String fileType, Date now, int noOfTransactions) throws BusinessException {

		try {
			// The folder is always joined with "/", even when null or empty; only the FTP variant
			// skips a blank folder.
			String remoteFileNameAndPath = remoteFolderPath + "/"
					+ remoteFileName;

			Sftp sftp = new Sftp();

			boolean fileUploadSuccessful = sftp.put(serverIpAddress, username,
					password, remoteFileNameAndPath, new StringBuffer(
							fileContentAsString));

			if (fileUploadSuccessful == false) {
				log.error("Failed to upload file to FTP server: "
						+ serverIpAddress);
				// A failure records the bare file name with the text "failed". A success records
				// the full remote path with "success".
				logFileUploadVO(fileType, now, serverIpAddress, false,
						fileContentAsString, "failed", remoteFileName, noOfTransactions);
			} else {
				log.info("Successfully uploaded file to FTP server: "
						+ serverIpAddress + " of type: " + fileType);
				logFileUploadVO(fileType, now, serverIpAddress, true,
						fileContentAsString, "success", remoteFileNameAndPath, noOfTransactions);
			}
		} catch (IntegrationException ex) {
			throw new BusinessException(ex);
		}
	}

	/**
	 * Pass in a string containing data contents of the file, which is then
	 * uploaded to the FTP server being communicated with.
	 * 
	 * The remoteFolderPath is optional.  If you leave this as a null or blank then the default remote directory on the 
	 * FTP server is used.
	 * 
	 * If the upload is successful it will log this, along with the server
	 * response. If it is not successful it will let you know about this too.
	 * 
	 * @param serverIpAddress
	 * @param username
	 * @param password
	 * @param remoteFileName
	 * @param remoteFolderPath
	 * @param fileContentAsString
	 * @param fileType
	 * @param now
	 * @throws BusinessException 
	 */
	public void ftpFileContentAsStringAndLogResults(String serverIpAddress,
			String username, String password, String remoteFileName,
			String remoteFolderPath, String fileContentAsString,
			String fileType, Date now, int noOfTransactions) throws BusinessException {
				
		FTPClient ftpClient = null;
		
		// A refused connection, a failed login or a failed directory change each writes a failed
		// log entry with the server reply, disconnects and returns normally. Only exceptions,
		// including those from writing the log, reach the caller as BusinessException.
		try {
			//Start up an instance of the FTP client:
			ftpClient = new FTPClient();
			
			//Strangely we start by connecting and need to check the response code to make sure 
			//we connect successfully first:
			ftpClient.connect(serverIpAddress);
			if( log.isDebugEnabled() )
				log.debug(ftpClient.getReplyString().trim());
			
			int connectReplyCode = ftpClient.getReplyCode();
			
			if( FTPReply.isPositiveCompletion(connectReplyCode) == false ) {
				//Log the error message:
				log.error("Failed to connect to FTP server: "+ serverIpAddress );
								
				//Save this in the file upload log:
				logFileUploadVO(fileType, now, serverIpAddress, false,
						fileContentAsString, ftpClient.getReplyString(), remoteFileName, noOfTransactions);
				
				//Disconnect from the FTP server properly!
				ftpClient.disconnect();
				
				return;
			} else {
				log.info("Connected successfully to FTP to server: "+ serverIpAddress );
			}

			//Next we login onto the server:
			boolean loginSuccessful = ftpClient.login(username, password);
			if( log.isDebugEnabled() )
				log.debug(ftpClient.getReplyString().trim());
			
			if( loginSuccessful == false ) {
				//Log the error message:
				log.error("Failed to login to FTP server: "+ serverIpAddress  + " using username: " + username);
								
				//Save this in the file upload log:
				logFileUploadVO(fileType, now, serverIpAddress, false,
						fileContentAsString, ftpClient.getReplyString(), remoteFileName, noOfTransactions);
				
				//Disconnect from the FTP server properly!
				ftpClient.disconnect();
				
				return;
			} else {
				log.info("Successfully logged in to FTP to server: "+ serverIpAddress);
			}

			//If we are given a path to change the working path to then change the path on the 
			//FTP server:
			if (remoteFolderPath != null && !remoteFolderPath.equals("")) {
				log.info("Changing directory path on FTP server to: " + remoteFolderPath);
				boolean changeDirectorySuccessful = ftpClient.changeWorkingDirectory(remoteFolderPath);
				
				if( changeDirectorySuccessful == false ) {
					//Log the error message:
					log.error("Failed to change directory on FTP server: "+ serverIpAddress + " to: " + remoteFolderPath );
									
					//Save this in the file upload log:
					logFileUploadVO(fileType, now, serverIpAddress, false,
							fileContentAsString, ftpClient.getReplyString(), remoteFileName, noOfTransactions);

					//Disconnect from the FTP server properly!
					ftpClient.disconnect();
					
					return;
				} else {
					log.info("Successfully changed directory on FTP server: "+ serverIpAddress + " to: " + remoteFolderPath );
				}
			} else {
				if( log.isDebugEnabled() )
					log.debug("Not changing remote directory path on FTP server since the remoteFolderPath is null");
			}
			
			//Send the file on for processing on the remote server:
			boolean fileUploadSuccessful = storeFile(ftpClient, remoteFileName, fileContentAsString);

			// The reply string is read here, before logout, so the log entry holds the server's
			// answer to the store command.
			if (fileUploadSuccessful == false) {
				log.error("Failed to upload file to FTP server: " + serverIpAddress);
				logFileUploadVO(fileType, now, serverIpAddress, false,
						fileContentAsString, ftpClient.getReplyString(), remoteFileName, noOfTransactions);
			} else {
				log.info("Successfully uploaded file to FTP server: " + serverIpAddress + " of type: " + fileType);
				logFileUploadVO(fileType, now, serverIpAddress, true,
						fileContentAsString, ftpClient.getReplyString(), remoteFileName, noOfTransactions);
			}
			
			ftpClient.logout();

			//Disconnect from the FTP server properly!
			ftpClient.disconnect();

		} catch (Exception ex) {
			log.error( "Exception occurred in ftpFileContentAsStringAndLogResults: " + ex.getMessage(), ex);
			throw new BusinessException(ex);
		}
	}

	/**
	 * This method takes in an FTP client, then the file name to create on the remote server and its file contents in a
	 * string. 
	 * 
	 * It then sends this off and returns a boolean to indicate if the file was stored on the server successfully or not.
	 * 
	 * The server reply is written to the debug log.
	 * 
	 * @param ftpClient
	 * @param remoteFileName
	 * @param fileContentAsString
	 * @return
	 * @throws IOException 
	 */
	public boolean storeFile(FTPClient ftpClient, String remoteFileName,
			String fileContentAsString) throws IOException {
		
		//Store file on the FTP server
		boolean fileUploadSuccessful = ftpClient.storeFile(remoteFileName, new ByteArrayInputStream(fileContentAsString.getBytes()));
				
		// The content above is encoded with the platform default charset, because getBytes is
		// called without a charset. Non-ASCII text therefore arrives as bytes that depend on the
		// JVM's settings.
		if( log.isDebugEnabled() )
			log.debug(ftpClient.getReplyString().trim());		
		
		return fileUploadSuccessful;
	}
	
	/**
	 * Retrieves a file from the remote FTP server and allows you to deal
	 * with it as an inputStream. You can then obviously read the file into 
	 * memory and do it as you like.
	 *  
	 * @param serverIpAddress
	 * @param username
	 * @param password
	 * @param remoteFileIncludingPath
	 * @return
	 * @throws BusinessException 
	 */
	public InputStream retrieveFile(String serverIpAddress, String username, String password, String remoteFileIncludingPath) throws BusinessException {
		
		try {
			FTPClient client = connectAndLoginToRemoteServer(serverIpAddress, username, password);
			if (client == null) {
				throw new BusinessException("Failed to connect or log in to FTP server: " + serverIpAddress);
			}
			
			// This is null when the server will not send the file. In that case the method returns
			// null instead of throwing.
			InputStream remoteFile = client.retrieveFileStream(remoteFileIncludingPath);
			// The whole file is read into memory so the transfer can be closed and completed
			// before disconnecting. The returned stream does not depend on the connection.
			InputStream file = remoteFile == null ? null : new ByteArrayInputStream(IOUtils.toByteArray(remoteFile));
			if (remoteFile != null) {
				remoteFile.close();
				// Must come after close. Commons Net needs this call to finish the transfer and
				// read the final reply before the next command, here logout.
				client.completePendingCommand();
			}
			client.logout();
			client.disconnect();
			return( file );
			
		} catch (IOException e) {
			log.error( "Exception occurred in retrieveFile: " + e.getMessage(), e );
			throw new BusinessException(e);
		}
	}
		
	/**
	 * Connects and logs in to the FTP server; returns null if either step fails.
	 * 
	 * @param serverIpAddress
	 * @param username
	 * @param password
	 * @return
	 * @throws BusinessException 
	 */
	protected FTPClient connectAndLoginToRemoteServer(String serverIpAddress, String username, String password) throws BusinessException {
		
		// Connection and login failures are logged with a null file type, content and file name,
		// the current time, and a transaction count of 1.
		try {
			//Start up an instance of the FTP client:
			FTPClient ftpClient = new FTPClient();
				
			//Strangely we start by connecting and need to check the response code to make sure 
			//we connect successfully first:
			ftpClient.connect(serverIpAddress);
	
			if( log.isDebugEnabled() )
				log.debug(ftpClient.getReplyString().trim());
			
			int connectReplyCode = ftpClient.getReplyCode();
	
			if( FTPReply.isPositiveCompletion(connectReplyCode) == false ) {
				//Log the error message:
				log.error("Failed to connect to FTP server: "+ serverIpAddress );
									
				//Save this in the file upload log:
				logFileUploadVO(null, new Date(), serverIpAddress, false,
						null, ftpClient.getReplyString(), null, 1);
					
				//Disconnect from the FTP server properly!
				ftpClient.disconnect();
					
				// Returns null instead of throwing, so callers must check the result before using
				// it.
				return null;
			} else {
				log.info("Connected successfully to FTP to server: "+ serverIpAddress );
			}
	
			//Next we login onto the server:
			boolean loginSuccessful = ftpClient.login(username, password);
			if( log.isDebugEnabled() )
				log.debug(ftpClient.getReplyString().trim());
				
			if( loginSuccessful == false ) {
				//Log the error message:
				log.error("Failed to login to FTP server: "+ serverIpAddress  + " using username: " + username);
									
				//Save this in the file upload log:
				logFileUploadVO(null, new Date(), serverIpAddress, false,
						null, ftpClient.getReplyString(), null, 1);
					
				//Disconnect from the FTP server properly!
				ftpClient.disconnect();
					
				return null;
			} else {
				log.info("Successfully logged in to FTP to server: "+ serverIpAddress);
			}
	
			// From here the caller owns the open, logged-in session and must log out and
			// disconnect it.
			return( ftpClient );
	
		} catch (Exception ex) {
			log.error( "Exception occurred in ftpFileContentAsStringAndLogResults: " + ex.getMessage(), ex);
			throw new BusinessException(ex);
		}
	}
	
	/**
	 * Get a list of all the file upload log objects currently
	 * available in the Database.
	 * 
	 * @return
	 * @throws BusinessException 
	 */
	public List getAllFileUploadsFromLog() throws BusinessException {
		try {
			return new FileUploadLogDAO().findAll();
		} catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
	}
	
	/**
	 * Logs a single FileUploadLogVO into the file upload log
	 * in the Database.  You must create your own instance of the 
	 * file upload object and pass it in.
	 * 
	 * @param fileUploadLogVO
	 * @throws BusinessException 
	 */
	public FileUploadLogVO logFileUploadVO( FileUploadLogVO fileUploadLogVO) throws BusinessException {
		try {
			return new FileUploadLogDAO().create(fileUploadLogVO);
		} catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
	}
	
	/**
	 * Gets the most recent file upload item from the log for a given fileType.
	 * This is most useful for checking if a FileUpload object has been uploaded
	 * in a certain time period, say the last 24 hours.
	 * 
	 * @param fileType
	 * @return
	 * @throws BusinessException
	 */
	public FileUploadLogVO getLastFileUploadVO(String fileType) throws BusinessException {
		
		FileUploadLogVO vo = null;
		
		try {
			vo = new FileUploadLogDAO().getLastFileUploadVO(fileType);
		} catch (IntegrationException ex) {
            throw new BusinessException(ex);
        }
		
		return(vo);
	}
	
	/**
     * Overloaded method for logging the file upload.  Takes all the values you
     * need straight away to then build up the FileUploadLogVO object from them.
	 * 
	 * @param fileType
	 * @param fileUploadTime
	 * @param serverIpAddress
	 * @param uploadSuccessful
	 * @param fileContent
	 * @param serverResponse
	 * @param fileName
	 * @param noOfTransactions
	 * @throws BusinessException 
	 */
	public FileUploadLogVO logFileUploadVO(String fileType, Date fileUploadTime, String serverIpAddress,
			boolean uploadSuccessful, String fileContent,
			String serverResponse, String fileName, int noOfTransactions) throws BusinessException {
		
		FileUploadLogVO vo = new FileUploadLogVO();
		
		try {
			vo.setFileType(fileType);
			vo.setFileUploadTime(fileUploadTime);
			vo.setServerIp(serverIpAddress);
			vo.setUploadSuccessful(uploadSuccessful);
			vo.setFileContent(fileContent);
			vo.setServerResponse(serverResponse);
			vo.setFileName(fileName);
			vo.setNoOfTransactions(noOfTransactions);
			return( logFileUploadVO(vo) );
		} catch (BusinessException ex) {
			throw new BusinessException(ex);
		}
	}
	
	/**
	 * True only when the entry the DAO returns as the latest for fileType succeeded and is no more
	 * than 1434 minutes older than now. A failed latest entry gives false even if an earlier
	 * upload succeeded.
	 */
	public boolean wasLastFileUploadSuccessfulAndWithin24Hours(Date now, String fileType) throws BusinessException {
		
		FileUploadLogVO vo = null;
		boolean wasSuccessfulAndWithin24Hours = false;
		
		try {
			vo = getLastFileUploadVO(fileType);
			
			if ( vo == null) {
				wasSuccessfulAndWithin24Hours = false;
			} else if (vo.isUploadSuccessful() && !isDateGreaterThan24HoursAgo(vo.getFileUploadTime(), now)) {
				wasSuccessfulAndWithin24Hours = true;
			} else {
				wasSuccessfulAndWithin24Hours = false;
			}
			return wasSuccessfulAndWithin24Hours;

		} catch (BusinessException ex) {
			throw new BusinessException(ex);
		}
	}
	
	/**
	 * Checks whether more than 23.9 hours lie between the two dates, counted in whole minutes.
	 * 
	 * @param date
	 * @param now
	 * @return
	 */
	public static boolean isDateGreaterThan24HoursAgo( Date date, Date now ) {
		
		// The division is integer division on milliseconds, so the gap is truncated to whole
		// minutes before becoming a double. 1434 minutes gives exactly 23.9 and returns false;
		// 1435 minutes gives about 23.92 and returns true. A date after now gives a negative gap
		// and returns false.
		double minsSinceDate = ( now.getTime() - date.getTime() ) / (1000*60);
				
		//If greater than 23.9 hours
		if( ( minsSinceDate / 60) > 23.9 ) {
			return( true );
		} else {
			return( false );
		}
	}

	/**
	 * Formats the date as day-month-year, with the month padded to two digits.
	 * 
	 * @param date
	 * @return
	 */
	public String formatDateAsDayMonthYearString( Date date ) {
		
		// The calendar uses the JVM default time zone and locale, so the day shown can differ from
		// one in another zone.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime( date );
		
		String formattedDateString = "";
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get( Calendar.MONTH ) + 1;
		int year = cal.get( Calendar.YEAR );
		
		//If it is less than 10 then I want to put a 0 in front:
		String monthString = "";
		// Only the month is padded: the 5th of March comes out as "5-03-" followed by the year,
		// while the 15th of November gives "15-11-" followed by the year.
		if( month < 10 ) {
			monthString = "0" + month;
		} else {
			monthString = Integer.toString(month);
		}
		
		formattedDateString = day + "-" + monthString + "-" + year;
		
		return( formattedDateString );
	}
	
	
	/**
	 * This method has no try block. A BusinessException from writing the log reaches the caller
	 * directly. As in the password variant, the folder is always joined with "/", and a failure
	 * logs the bare name while a success logs the full path.
	 */
	public void sftpFileContentAsStringUsingPKAuthAndLogResults(String serverIpAddress,
		String username, String remoteFileName,
		String remoteFolderPath, String fileContentAsString,
		String fileType, Date now, int noOfTransactions, String authKeyFileAbsolutePath, String passphrase) throws BusinessException {

		String remoteFileNameAndPath = remoteFolderPath + "/"	+ remoteFileName;
		
		SftpAuthenticationPublicKey sftpAuthenticationPublicKey = new SftpAuthenticationPublicKey();

		boolean fileUploadSuccessful = sftpAuthenticationPublicKey.put(serverIpAddress, username,
			remoteFileNameAndPath, new StringBuffer(fileContentAsString), authKeyFileAbsolutePath, passphrase);

		if (fileUploadSuccessful == false) {
			log.error("Failed to upload file to FTP server: " + serverIpAddress);
			logFileUploadVO(fileType, now, serverIpAddress, false, fileContentAsString, "failed", remoteFileName, noOfTransactions);
			
		} else {
			log.info("Successfully uploaded file to FTP server: " + serverIpAddress + " of type: " + fileType);
			logFileUploadVO(fileType, now, serverIpAddress, true, fileContentAsString, "success", remoteFileNameAndPath, noOfTransactions);
		}
	}
}
