package com.ixviria.platform.vo;

import java.io.Serializable;

/**
 * @goal Value object for a file attached to an email
 * @description The file name shown in the email and the bytes of the file; a FileAttachmentEmailVO holds a
 *              list of them.
 */
public class FileAttachmentVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private String fileName;
	private byte[] fileContents;

	public FileAttachmentVO(String fileName, byte[] fileContents) {
		this.fileName = fileName;
		this.fileContents = fileContents;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getFileContents() {
		return fileContents;
	}
}
