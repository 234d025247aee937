package com.cydetia.view.other.model;

import com.cydetia.mobile.esn.model.feed.MFeed;
import java.io.Serializable;
import java.util.List;

/**
 * A feed waiting to be sent by UploadService, with its files and scope. persons, groups,
 * atPersons and categories are comma-separated IDs; sendNotice "1" also notifies the scope.
 */
public class UploadFeedBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userID;
	public String communityID;
	/** The screen the feed was written on. */
	public int from;
	public MFeed feed;
	public List<FileBean> fileList;
	public String atPersons;
	public String persons;
	public String groups;
	public String categories;
	public String topicPresetID;
	public String sendNotice;
}
