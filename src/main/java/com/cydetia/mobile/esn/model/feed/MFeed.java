/*
 * Holds one feed as a serializable bean in which every field has a getter and setter that read or
 * write it unchanged, with no checks, copies or derived values. The parts are other beans:
 * MFeedAuth for the writer, MFeedRange for who may see it, MFeedAction for praise and read,
 * MFeedTag, MFeedRichText for the article part, and lists of MAttachment and MFeedWeb. A second
 * group of fields holds the same kind of data for the forwarded feed, so one object carries both
 * layers. No member depends on another, so setters can be called in any order.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.List;

import com.cydetia.mobile.esn.model.attachment.MAttachment;

/**
 * One feed as the server sends it. Fields ending in "Fwd" describe the forwarded (original) feed.
 * infoType: "1","3","5","11","13" are rendered in full, "13" is a rich text (article) feed.
 */
public class MFeed implements Serializable {

	/**
	 * Fixed at 1 for Java serialization; changing it makes objects written with the old value fail
	 * to read back with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String feedID;
	private String communityID;
	/** Non-empty for a pinned feed; the pin order. */
	private String topSeq;
	/**
	 * Kept as text, so type checks compare strings with equals. For example,
	 * "13".equals(getInfoType()) is true for an article feed and simply false, not failing, when
	 * infoType is null.
	 */
	private String infoType;
	private String subType;
	/** "yyyy-MM-dd HH:mm:ss". */
	private String publishTime;
	/**
	 * The tag bean and tagNames are set separately, and nothing in this class keeps the two in
	 * step.
	 */
	private String tagNames;
	private MFeedTag tag;
	/** The text; for blogs and forms a JSON object text with title and summary. */
	private String content;
	/**
	 * Starts null, so calling getText().getTitle() on a feed whose text was never set throws
	 * NullPointerException.
	 */
	private MFeedRichText text;
	private MFeedAuth author;
	/**
	 * Starts null here, even though a new MFeedRange defaults to the public type with an empty
	 * person list.
	 */
	private MFeedRange range;
	/** Null when the feed has no praise function. */
	private MFeedAction praise;
	/**
	 * Starts null, like praise. Once it is set, MFeedAction's own getters return a zero count and
	 * an empty person list instead of null.
	 */
	private MFeedAction read;
	/**
	 * The counters are boxed and start null, so unboxing a count that was never set into an int
	 * throws NullPointerException.
	 */
	private Integer commentsNum;
	private Integer forwardNum;
	/** 1 = in the current user's favourites. */
	private Integer collStatus;
	private Integer collectionNum;
	/**
	 * The three permission flags are primitives that start true, so a new feed allows commenting,
	 * forwarding and sharing until a setter turns one off.
	 */
	private boolean canComment = true;
	private boolean canForword = true;
	private boolean canShare = true;
	private String sourceInfoID;
	/** The place the feed was sent from, as text; null when none. */
	private String lbs;
	/** Comma-separated attachment IDs, as sent when the feed is written. */
	private String picID;
	private String soundID;
	private String fileID;
	/**
	 * Holds attachment objects, while picID holds their IDs as text; the two are set independently
	 * and can disagree.
	 */
	private List<MAttachment> pics;
	private List<MAttachment> sounds;
	private List<MAttachment> files;
	private List<MFeedWeb> webs;

	// the forwarded feed
	private String feedIDFwd;
	/**
	 * The Fwd fields mirror the feed's own fields for the forwarded feed and all start null, so a
	 * feed that forwards nothing leaves them null.
	 */
	private String sourceInfoIDFwd;
	/** "0" or null = deleted, "2" = blank, else visible. */
	private String feedStatusFwd;
	private String infoTypeFwd;
	private String contentFwd;
	/**
	 * A separate MFeedAuth from author: it holds the writer of the forwarded feed, not the person
	 * who forwarded it.
	 */
	private MFeedAuth authorFwd;
	private String lbsFwd;
	private List<MAttachment> picsFwd;
	private List<MAttachment> soundsFwd;
	private List<MAttachment> filesFwd;
	private List<MFeedWeb> websFwd;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getTopSeq() {
		return topSeq;
	}

	public void setTopSeq(String topSeq) {
		this.topSeq = topSeq;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public MFeedTag getTag() {
		return tag;
	}

	public void setTag(MFeedTag tag) {
		this.tag = tag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MFeedRichText getText() {
		return text;
	}

	public void setText(MFeedRichText text) {
		this.text = text;
	}

	public MFeedAuth getAuthor() {
		return author;
	}

	public void setAuthor(MFeedAuth author) {
		this.author = author;
	}

	public MFeedRange getRange() {
		return range;
	}

	public void setRange(MFeedRange range) {
		this.range = range;
	}

	public MFeedAction getPraise() {
		return praise;
	}

	public void setPraise(MFeedAction praise) {
		this.praise = praise;
	}

	public MFeedAction getRead() {
		return read;
	}

	public void setRead(MFeedAction read) {
		this.read = read;
	}

	public Integer getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(Integer commentsNum) {
		this.commentsNum = commentsNum;
	}

	public Integer getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(Integer forwardNum) {
		this.forwardNum = forwardNum;
	}

	public Integer getCollStatus() {
		return collStatus;
	}

	public void setCollStatus(Integer collStatus) {
		this.collStatus = collStatus;
	}

	public Integer getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(Integer collectionNum) {
		this.collectionNum = collectionNum;
	}

	public boolean isCanComment() {
		return canComment;
	}

	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}

	public boolean isCanForword() {
		return canForword;
	}

	public void setCanForword(boolean canForword) {
		this.canForword = canForword;
	}

	public boolean isCanShare() {
		return canShare;
	}

	public void setCanShare(boolean canShare) {
		this.canShare = canShare;
	}

	public String getSourceInfoID() {
		return sourceInfoID;
	}

	public void setSourceInfoID(String sourceInfoID) {
		this.sourceInfoID = sourceInfoID;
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

	public String getSoundID() {
		return soundID;
	}

	public void setSoundID(String soundID) {
		this.soundID = soundID;
	}

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this feed; every list
	 * getter in this class works the same way.
	 */
	public List<MAttachment> getPics() {
		return pics;
	}

	/**
	 * Stores the given reference as is, null included, so later changes to the caller's list show
	 * through here.
	 */
	public void setPics(List<MAttachment> pics) {
		this.pics = pics;
	}

	public List<MAttachment> getSounds() {
		return sounds;
	}

	public void setSounds(List<MAttachment> sounds) {
		this.sounds = sounds;
	}

	public List<MAttachment> getFiles() {
		return files;
	}

	public void setFiles(List<MAttachment> files) {
		this.files = files;
	}

	public List<MFeedWeb> getWebs() {
		return webs;
	}

	public void setWebs(List<MFeedWeb> webs) {
		this.webs = webs;
	}

	public String getFeedIDFwd() {
		return feedIDFwd;
	}

	public void setFeedIDFwd(String feedIDFwd) {
		this.feedIDFwd = feedIDFwd;
	}

	public String getSourceInfoIDFwd() {
		return sourceInfoIDFwd;
	}

	public void setSourceInfoIDFwd(String sourceInfoIDFwd) {
		this.sourceInfoIDFwd = sourceInfoIDFwd;
	}

	public String getFeedStatusFwd() {
		return feedStatusFwd;
	}

	public void setFeedStatusFwd(String feedStatusFwd) {
		this.feedStatusFwd = feedStatusFwd;
	}

	public String getInfoTypeFwd() {
		return infoTypeFwd;
	}

	public void setInfoTypeFwd(String infoTypeFwd) {
		this.infoTypeFwd = infoTypeFwd;
	}

	public String getContentFwd() {
		return contentFwd;
	}

	public void setContentFwd(String contentFwd) {
		this.contentFwd = contentFwd;
	}

	public MFeedAuth getAuthorFwd() {
		return authorFwd;
	}

	public void setAuthorFwd(MFeedAuth authorFwd) {
		this.authorFwd = authorFwd;
	}

	public String getLbsFwd() {
		return lbsFwd;
	}

	public void setLbsFwd(String lbsFwd) {
		this.lbsFwd = lbsFwd;
	}

	public List<MAttachment> getPicsFwd() {
		return picsFwd;
	}

	public void setPicsFwd(List<MAttachment> picsFwd) {
		this.picsFwd = picsFwd;
	}

	public List<MAttachment> getSoundsFwd() {
		return soundsFwd;
	}

	public void setSoundsFwd(List<MAttachment> soundsFwd) {
		this.soundsFwd = soundsFwd;
	}

	public List<MAttachment> getFilesFwd() {
		return filesFwd;
	}

	public void setFilesFwd(List<MAttachment> filesFwd) {
		this.filesFwd = filesFwd;
	}

	public List<MFeedWeb> getWebsFwd() {
		return websFwd;
	}

	public void setWebsFwd(List<MFeedWeb> websFwd) {
		this.websFwd = websFwd;
	}
}
