package com.cydetia.view.other.model;

import com.cydetia.mobile.esn.model.comment.MComment;
import java.io.Serializable;
import java.util.List;

/**
 * A comment waiting to be sent by UploadService, with its files. atPersons are comma-separated IDs.
 */
public class UploadCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userID;
	public String communityID;
	/** The screen the comment was written on. */
	public int from;
	public MComment comment;
	public List<FileBean> fileList;
	public String atPersons;
}
