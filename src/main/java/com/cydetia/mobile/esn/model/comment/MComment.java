package com.cydetia.mobile.esn.model.comment;

import java.io.Serializable;

/**
 * A comment on a feed (objType "feed"), or a praise notice (objType "praise") in the
 * notification lists. Attachment fields are comma-separated lists matched by index.
 */
public class MComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentID;
	/** The commented object: the feed ID. */
	private String objID;
	/** "feed" for a reply, "praise" for a praise notice. */
	private String objType;
	/** The infoType of the commented feed. */
	private String sourceInfoType;
	private String communityID;
	private String authorID;
	private String authorName;
	/** The person replied to, if any. */
	private String toAuthorID;
	private String toAuthorName;
	/** Null or 0 = a plain comment, else a reply to toAuthorName. */
	private Integer replyType;
	private String message;
	/** The text of the commented object, shown in notices. */
	private String ctoMessage;
	/** Non-null for a comment only its author and the feed author can see. */
	private String messageHiding;
	/** "yyyy-MM-dd HH:mm:ss". */
	private String commentTime;
	/** The place the comment was sent from, as text. */
	private String lbs;
	private String picID;
	private String picName;
	private String soundID;
	private String soundName;
	/** Seconds. */
	private Integer soundLength;
	private String fileID;
	private String fileName;

	public String getCommentID() {
		return commentID;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getSourceInfoType() {
		return sourceInfoType;
	}

	public void setSourceInfoType(String sourceInfoType) {
		this.sourceInfoType = sourceInfoType;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getAuthorID() {
		return authorID;
	}

	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getToAuthorID() {
		return toAuthorID;
	}

	public void setToAuthorID(String toAuthorID) {
		this.toAuthorID = toAuthorID;
	}

	public String getToAuthorName() {
		return toAuthorName;
	}

	public void setToAuthorName(String toAuthorName) {
		this.toAuthorName = toAuthorName;
	}

	public Integer getReplyType() {
		return replyType;
	}

	public void setReplyType(Integer replyType) {
		this.replyType = replyType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCtoMessage() {
		return ctoMessage;
	}

	public void setCtoMessage(String ctoMessage) {
		this.ctoMessage = ctoMessage;
	}

	public String getMessageHiding() {
		return messageHiding;
	}

	public void setMessageHiding(String messageHiding) {
		this.messageHiding = messageHiding;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getLbs() {
		return lbs;
	}

	public void setLbs(String lbs) {
		this.lbs = lbs;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getSoundID() {
		return soundID;
	}

	public void setSoundID(String soundID) {
		this.soundID = soundID;
	}

	public String getSoundName() {
		return soundName;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}

	public Integer getSoundLength() {
		return soundLength;
	}

	public void setSoundLength(Integer soundLength) {
		this.soundLength = soundLength;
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
}
