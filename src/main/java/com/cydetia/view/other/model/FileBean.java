package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * A local file to upload with a feed or comment. After the upload, fileID holds the server's ID and
 * isSuccess tells whether it went up.
 */
public class FileBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 1 = picture, 2 = voice, 3 = other file. */
	public int fileType;
	/** For an article's pictures: 2 = the cover, else a picture in the body. */
	public int subFileType;
	public String filePath;
	/** The placeholder of a body picture in the article text. */
	public String occupyKey;
	public String fileID;
	public boolean isSuccess;

	public static final int FILE_TYPE_PICTURE = 1;
	public static final int FILE_TYPE_SOUND = 2;
	public static final int FILE_TYPE_FILE = 3;
	public static final int SUB_FILE_TYPE_COVER = 2;

	public FileBean() {
	}

	public FileBean(int fileType, String filePath) {
		this.fileType = fileType;
		this.filePath = filePath;
	}
}
