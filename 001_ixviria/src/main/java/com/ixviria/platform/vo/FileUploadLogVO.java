package com.ixviria.platform.vo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.NamedNativeQueries;
import org.hibernate.annotations.NamedNativeQuery;
import org.hibernate.annotations.SQLInsert;

/**
 * @goal Value object to store file upload information.
 * @description File upload activity by a user is recorded here.
 */
@Entity
@Table(name = "file_upload_log")
@SQLInsert(sql="insert into file_upload_log (file_content, file_name, file_type, file_upload_time, no_of_transactions, server_ip, server_response, upload_successful) values (aes_encrypt(?,'Df5b67HJctIoTfKK35UAJYm451Ub=='), ?, ?, ?, ?, ?, ?, ?)")
@NamedNativeQueries( {  // named queries that decrypt the stored file content
		@NamedNativeQuery(name = "getFileUploadLogById", query = "SELECT id, server_ip, file_upload_time, aes_decrypt(file_content, 'Df5b67HJctIoTfKK35UAJYm451Ub==') as file_content, server_response, upload_successful, file_type, file_name, upload_successful, no_of_transactions FROM file_upload_log WHERE id = ?", resultClass=FileUploadLogVO.class),
		@NamedNativeQuery(name = "getFileUploadLogByFileName", query = "SELECT id, server_ip, file_upload_time, aes_decrypt(file_content, 'Df5b67HJctIoTfKK35UAJYm451Ub==') as file_content, server_response, upload_successful, file_type, file_name, upload_successful, no_of_transactions FROM file_upload_log WHERE file_name LIKE ?", resultClass=FileUploadLogVO.class)
})
public class FileUploadLogVO {
	
	@Id
	@GeneratedValue
	private int id;

	@Column(name="server_ip")
	private String serverIp;
	
	@Column(name = "file_upload_time")
	private Date fileUploadTime;
	
	@Column(name = "server_response")
	private String serverResponse;
	
	@Column(name = "upload_successful")
	private boolean uploadSuccessful;
	
	@Column(name = "file_type")
	private String fileType;
	
	@Column(name = "file_name")
	private String fileName;
	
	@Column(name = "no_of_transactions")
	private int noOfTransactions;
	
	@Column(name = "file_content")
	private String fileContent;

	
	
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the noOfTransactions
	 */
	public int getNoOfTransactions() {
		return noOfTransactions;
	}

	/**
	 * @param noOfTransactions the noOfTransactions to set
	 */
	public void setNoOfTransactions(int noOfTransactions) {
		this.noOfTransactions = noOfTransactions;
	}

	/**
	 * @return the fileType
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/**
	 * @return the uploadSuccessful
	 */
	public boolean isUploadSuccessful() {
		return uploadSuccessful;
	}

	/**
	 * @param uploadSuccessful the uploadSuccessful to set
	 */
	public void setUploadSuccessful(boolean uploadSuccessful) {
		this.uploadSuccessful = uploadSuccessful;
	}

	/**
	 * @return the fileContent
	 */
	public String getFileContent() {
		return fileContent;
	}

	/**
	 * @param fileContent the fileContent to set
	 */
	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	/**
	 * @return the fileUploadTime
	 */
	public Date getFileUploadTime() {
		return fileUploadTime;
	}

	/**
	 * @param fileUploadTime the fileUploadTime to set
	 */
	public void setFileUploadTime(Date fileUploadTime) {
		this.fileUploadTime = fileUploadTime;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the serverIp
	 */
	public String getServerIp() {
		return serverIp;
	}

	/**
	 * @param serverIp the serverIp to set
	 */
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	/**
	 * @return the serverResponse
	 */
	public String getServerResponse() {
		return serverResponse;
	}

	/**
	 * @param serverResponse the serverResponse to set
	 */
	public void setServerResponse(String serverResponse) {
		this.serverResponse = serverResponse;
	}

}
