package com.cydetia.mobile.esn.model.attachment;

import java.io.Serializable;

/**
 * A file attached to a feed or comment: picture, voice or document. Travels in Intents.
 */
public class MAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileID;
	private String fileName;
	/** The extension without the dot, e.g. "pdf". */
	private String fileSuffix;
	/** Size in bytes. */
	private Long fileSize;
	/** Length of a voice clip in seconds. */
	private Integer audioLength;

	public MAttachment() {
	}

	public MAttachment(String fileID, String fileName) {
		this.fileID = fileID;
		this.fileName = fileName;
	}

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public Integer getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(Integer audioLength) {
		this.audioLength = audioLength;
	}
}
