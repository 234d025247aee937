/*
 * Runs as a started Android service that sends one feed post (messageType 0) or one comment
 * (messageType 1) taken from each start intent. Each item is first recorded through UploadDao with
 * status 1 and announced by a "message" broadcast. If it has attached files, FileUploadService
 * uploads them first, and the returned file IDs are joined into comma-separated strings on the
 * feed or comment. Only then is FeedService.insertFeed or CommentService.insertComment called.
 * Every outcome ends in an updateToUpload call and a "message" broadcast carrying a "msg" text:
 * success writes status 3 and moves or deletes local file copies, while most failure paths write
 * status 2 with fail type 9. The access token, context and DAO are shared by all the nested
 * callbacks.
 */
package com.cydetia.view.feed.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.provider.FileUploadService;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.model.UploadCommentBean;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.other.util.ObjUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadService extends Service {

	/**
	 * Application context from onCreate; every callback uses it for string resources and
	 * sendBroadcast, and it lives as long as the process rather than the service.
	 */
	private Context mContext;
	// 信息动态相关服务类
	private com.cydetia.view.feed.provider.impl.FeedService feedService;

	/**
	 * Sends comments, either directly from onStartCommand or from the file upload callback once
	 * the files are up.
	 */
	private com.cydetia.view.feed.provider.CommentService commentService;

	private ExecutorService exec;

	/**
	 * Local store of upload records, each written with the sender's user ID; a request inserts its
	 * record once, then rewrites the status on every outcome.
	 */
	private UploadDao uploadDao;

	/**
	 * Returns no binder, so clients can only start this service with an intent; they cannot bind
	 * to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sets up every field before any onStartCommand runs; onStartCommand uses feedService,
	 * commentService and uploadDao without null checks, so they must be assigned here.
	 */
	@Override
	public void onCreate() {
		// Fixed pool of ten threads, shut down again in onDestroy.
		exec = Executors.newFixedThreadPool(10);
		mContext = getApplicationContext();
		feedService = new com.cydetia.view.feed.provider.impl.FeedService(mContext);
		uploadDao = new UploadDao(mContext);
		commentService = new com.cydetia.view.feed.provider.CommentService(mContext);
		super.onCreate();
	}

	/**
	 * Handles one request per start command. A null intent, which Android can deliver when it
	 * restarts a sticky service, does nothing. A missing messageType extra reads as -1 and falls
	 * through to default.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// 消息类型 0：发送信息动态 1：发送评论
			int messageType = intent.getIntExtra("messageType", -1);

			// Read once per command and captured by every nested callback, so all calls for this
			// request use the same token value.
			final String accessToken = DJCacheUtil.readToken();

			switch (messageType) {
				// 发送动态
				case 0:
					final UploadFeedBean mUploadFeedBean = (UploadFeedBean) intent
							.getSerializableExtra("uploadFeedBean");
					// With no bean the request is dropped before anything is stored or broadcast.
					if (mUploadFeedBean == null) {
						break;
					}
					// 更改发送状态
					uploadDao.insertToUpload(mUploadFeedBean.userID,
							ObjUtil.convertFeedToUpload(mUploadFeedBean), 1);
					// Tells listeners the item is queued; unlike the outcome broadcasts below,
					// this one carries no "type" extra.
					Intent msgIntent = new Intent();
					msgIntent.setAction("message");
					msgIntent.putExtra("msg", mContext.getResources().getString(R.string.upload_to_queue));
					mContext.sendBroadcast(msgIntent);
					
					if (mUploadFeedBean != null) {
						// With files, insertFeed runs only from the upload callback's onSuccess. A
						// null or empty list goes straight to insertFeed with no picture map.
						if (mUploadFeedBean.fileList != null && mUploadFeedBean.fileList.size() != 0) {
							FileUploadService fileUploadService = new FileUploadService(mContext);
							fileUploadService.uploadFile(accessToken, mUploadFeedBean.communityID, mUploadFeedBean.from,
									mUploadFeedBean.fileList, new IFileUploadCallback() {
										@Override
										public void onSuccess(Object newObj, boolean isRefresh) {
											// newObj is taken to be the list of FileBean results
											// with fileID filled in; it is cast again later when
											// cleaning up local copies.
											List<FileBean> fileList = (List<FileBean>) newObj;
											String picStr = null;
											String voiceStr = null;
											String fileStr = null;
											StringBuilder picIDs = new StringBuilder();
											StringBuilder soundIDs = new StringBuilder();
											StringBuilder fileIDs = new StringBuilder();
											// Stays null unless a non-cover picture is seen under
											// infoType "13"; in that case insertFeed receives
											// null.
											Map<String, String> pics=null;
											//form文件上传的处理方式,逗号分割
											for(int i=0; i<fileList.size(); i++){
												// Each ID is appended with a trailing comma, so
												// picture IDs 11 and 12 build "11,12,".
												FileBean fileBean = fileList.get(i);
												if(fileBean.fileType == FileBean.FILE_TYPE_PICTURE){//图片文件
													// Under infoType "13", a cover picture goes only to
													// the text's coverPicID and never into picIDs. Other
													// pictures go both into picIDs and into pics, keyed
													// by occupyKey; a later picture with the same
													// occupyKey replaces the earlier map entry, but both
													// IDs stay in picIDs.
													if("13".equals(mUploadFeedBean.feed.getInfoType())){
														//处理文章图片
														if(fileBean.subFileType == FileBean.SUB_FILE_TYPE_COVER){
															//文章封面
															mUploadFeedBean.feed.getText().setCoverPicID(fileBean.fileID);
														}else{
															picIDs.append(fileBean.fileID + ",");
															if(pics==null){
																pics = new HashMap<String,String>();
															}
															pics.put(fileBean.occupyKey, fileBean.fileID);
														}
													}else{
														// Any other info type puts every picture into
														// picIDs, whatever its subFileType.
														picIDs.append(fileBean.fileID + ",");
													}
													
												}else if(fileBean.fileType == FileBean.FILE_TYPE_SOUND){//声音文件
													soundIDs.append(fileBean.fileID + ",");
												}else if(fileBean.fileType == FileBean.FILE_TYPE_FILE){//文件
													fileIDs.append(fileBean.fileID + ",");
												}
												// Trimming runs on every pass, so after the last
												// pass each string holds the full list without its
												// final comma: "11,12," becomes "11,12". A type with
												// no files keeps an empty builder and its string
												// stays null.
												if (!StringUtil.isEmpty(picIDs.toString())) {
													picStr = picIDs.substring(0, picIDs.length() - 1);
												}
												if (!StringUtil.isEmpty(soundIDs.toString())) {
													voiceStr = soundIDs.substring(0, soundIDs.length() - 1);
												}
												if (!StringUtil.isEmpty(fileIDs.toString())) {
													fileStr = fileIDs.substring(0, fileIDs.length() - 1);
												}
												
											}
											
											// A null string is set as is, so a feed whose files
											// are all pictures ends with null sound and file IDs.
											mUploadFeedBean.feed.setPicID(picStr);
											mUploadFeedBean.feed.setSoundID(voiceStr);
											mUploadFeedBean.feed.setFileID(fileStr);
											feedService.insertFeed(
													accessToken, 
													mUploadFeedBean.feed,
													mUploadFeedBean.communityID,
													mUploadFeedBean.atPersons,
													mUploadFeedBean.persons,
													mUploadFeedBean.groups,
													mUploadFeedBean.categories,
													mUploadFeedBean.topicPresetID,
													pics,
													mUploadFeedBean.sendNotice,
													new IDataCallback() {
														@Override
														public void onSuccess(Object obj, boolean isRefresh) {
															// Defaults are status 1 and fail type 0. A non-null
															// result raises the status to 3 and takes the
															// server's fail type; a null result sets status 2
															// and leaves fail type at 0.
															Intent msgIntent = new Intent();
															int sendStatus = 1;
															
															int failType = 0;
															msgIntent.setAction("message");
															if (obj != null) {
																MReturnObject mReturnObject = (MReturnObject) obj;
																msgIntent.putExtra("msg", mReturnObject.getMessage());
																msgIntent.putExtra("type", "message_send_success");
																failType = mReturnObject.getFailType();
																sendStatus = 3;
																// The cleanup is wrapped so that an error moving or
																// deleting a file cannot skip the broadcast and DAO
																// update that follow.
																try {
																	for (FileBean fileBean : (List<FileBean>)newObj) {
																		// A picture is moved to the original-picture path
																		// derived from its fileID, so the uploaded copy
																		// stays on disk under that path. Sound files and
																		// plain files are deleted.
																		if (fileBean.fileType == FileBean.FILE_TYPE_PICTURE) {
																			// 删除预览文件，然后移到真正的目录中
																			FileUtil.moveFile(fileBean.filePath, FileUtil.findDownloadPictureOrig(fileBean.fileID));
																		} else if (fileBean.fileType == FileBean.FILE_TYPE_SOUND) {
																			new File(fileBean.filePath).delete();
																		} else if (fileBean.fileType == FileBean.FILE_TYPE_FILE) {
																			new File(fileBean.filePath).delete();
																		}
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}
															} else {
																msgIntent.putExtra("msg",
																		mContext.getResources().getString(R.string.upload_already_queue));
																msgIntent.putExtra("type", "message_send_fail");
																sendStatus = 2;
															}
															// The outcome broadcast goes out before the DAO
															// record is rewritten.
															mContext.sendBroadcast(msgIntent);

															// 更改发送信息动态状态
															uploadDao.updateToUpload(mUploadFeedBean.userID,
																	ObjUtil.convertFeedToUpload(mUploadFeedBean), sendStatus, failType);
														}

														@Override
														public void onRequestError(Object msg, boolean isRefresh) {
															// MError code 2007 gets the no-permission text and
															// no "type" extra. Any other code, or a payload that
															// is not an MError, gets the queued text and
															// "message_send_fail". In every case the record is
															// set to status 2 with fail type 9.
															Intent msgIntent = new Intent();
															if (msg instanceof MError) {
																int code = ((MError) msg).getErrorCode();
																if (2007 != code) {
																	msgIntent.putExtra("msg", mContext.getResources()
																			.getString(R.string.upload_already_queue));
																	msgIntent.putExtra("type", "message_send_fail");
																} else {
																	msgIntent
																			.putExtra(
																					"msg",
																					mContext.getResources().getString(R.string.upload_no_permission_forward));
																}
															} else {
																msgIntent.putExtra("msg", mContext.getResources()
																		.getString(R.string.upload_already_queue));
																msgIntent.putExtra("type", "message_send_fail");
															}
															// 更改发送信息动态状态
															uploadDao.updateToUpload(mUploadFeedBean.userID,
																	ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9);
															// The action is only set after the extras; it just
															// has to be in place before sendBroadcast.
															msgIntent.setAction("message");
															mContext.sendBroadcast(msgIntent);
														}

														// No network during insertFeed: the record is set to
														// status 2 with fail type 9 first, then the fail
														// broadcast is sent.
														@Override
														public void onNoNetwork(String msg, boolean isRefresh) {
															// 更改发送信息动态状态
															uploadDao.updateToUpload(mUploadFeedBean.userID,
																	ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9);
															Intent msgIntent = new Intent();
															msgIntent.setAction("message");
															msgIntent.putExtra("msg",
																	mContext.getResources().getString(R.string.upload_already_queue));
															msgIntent.putExtra("type", "message_send_fail");
															mContext.sendBroadcast(msgIntent);
														}

														// Handled the same way as onNoNetwork; the DAO
														// result is only printed to standard output.
														@Override
														public void onLocaleError(String msg, boolean isRefresh) {
															// 更改发送信息动态状态
															boolean isSuccess = uploadDao.updateToUpload(mUploadFeedBean.userID,
																	ObjUtil.convertFeedToUpload(mUploadFeedBean), 2, 9);
															System.out.println("插入数据库：" + isSuccess);
															Intent msgIntent = new Intent();
															msgIntent.setAction("message");
															msgIntent.putExtra("msg",
																	mContext.getResources().getString(R.string.upload_already_queue));
															msgIntent.putExtra("type", "message_send_fail");
															mContext.sendBroadcast(msgIntent);
														}

													});
										}

										// The file upload could not reach the network, so
										// insertFeed is never called. The record moves to status 2
										// with fail type 9 and a fail broadcast follows.
										@Override
										public void onNoNetwork(Object newObj, String msg, boolean isRefresh) {
											// 更改发送信息状态到等待发送队列
											boolean isSuccess = uploadDao.updateToUpload(mUploadFeedBean.userID,
													ObjUtil.convertFeedToUpload(mUploadFeedBean),
													2, 9);
											System.out.println("插入数据库：" + isSuccess);
											Intent msgIntent = new Intent();
											msgIntent.setAction("message");
											msgIntent.putExtra("msg",
													mContext.getResources().getString(R.string.upload_already_queue));
											msgIntent.putExtra("type", "message_send_fail");
											mContext.sendBroadcast(msgIntent);
										}

										// A local error during file upload gets the same status,
										// fail type and message as having no network.
										@Override
										public void onLocaleError(Object newObj, String msg, boolean isRefresh) {
											// 更改发送信息状态到等待发送队列
											boolean isSuccess = uploadDao.updateToUpload(mUploadFeedBean.userID,
													ObjUtil.convertFeedToUpload(mUploadFeedBean),
													2, 9);
											System.out.println("插入数据库：" + isSuccess);
											Intent msgIntent = new Intent();
											msgIntent.setAction("message");
											msgIntent.putExtra("msg",
													mContext.getResources().getString(R.string.upload_already_queue));
											msgIntent.putExtra("type", "message_send_fail");
											mContext.sendBroadcast(msgIntent);
										}

										// On upload failure the record is set to status 2 with
										// fail type 9. An Exception payload has its stack trace
										// printed and an MError has its message logged; any other
										// payload is not inspected. The fail broadcast is sent
										// last.
										@Override
										public void onUploadError(Object newObj, Object errorVo, boolean isRefresh) {
											// 更改发送信息状态到等待发送队列
											uploadDao.updateToUpload(mUploadFeedBean.userID,
													ObjUtil.convertFeedToUpload(mUploadFeedBean),
													2, 9);
											Intent msgIntent = new Intent();
											msgIntent.setAction("message");
											if (errorVo instanceof Exception) {
												Exception error = (Exception) errorVo;
												error.printStackTrace();
											} else if (errorVo instanceof MError) {
												Logger.E("UploadService", ((MError)errorVo).getErrorMessage());
											}
											msgIntent.putExtra("msg",
													mContext.getResources().getString(R.string.upload_already_queue));
											msgIntent.putExtra("type", "message_send_fail");
											mContext.sendBroadcast(msgIntent);
										}
									});
						} else {
							// No files: the feed goes straight to insertFeed with a null picture
							// map.
							feedService.insertFeed(
											accessToken, 
											mUploadFeedBean.feed,
											mUploadFeedBean.communityID,
											mUploadFeedBean.atPersons,
											mUploadFeedBean.persons,
											mUploadFeedBean.groups,
											mUploadFeedBean.categories,
											mUploadFeedBean.topicPresetID,
											null,
											mUploadFeedBean.sendNotice,
											new IDataCallback() {
												@Override
												public void onSuccess(Object obj, boolean isRefresh) {
													Intent msgIntent = new Intent();
													msgIntent.setAction("message");
													int failType = 0;
													int sendStatus = 1;
													// A non-null result gives status 3 and the server's
													// fail type. A null result gives status 2 and fail
													// type 9, whereas the file path above keeps fail
													// type 0 for that case.
													if (obj != null) {
														MReturnObject mReturnObject = (MReturnObject) obj;
														failType = mReturnObject.getFailType();
														msgIntent.putExtra("msg", mReturnObject.getMessage());
														msgIntent.putExtra("type", "message_send_success");
														sendStatus = 3;
													} else {
														failType = 9;
														msgIntent.putExtra("msg",
																mContext.getResources().getString(R.string.upload_already_queue));
														msgIntent.putExtra("type", "message_send_fail");
														sendStatus = 2;
													}
													mContext.sendBroadcast(msgIntent);

													// 更改发送状态
													uploadDao.updateToUpload(mUploadFeedBean.userID,
															ObjUtil.convertFeedToUpload(mUploadFeedBean), sendStatus, failType);
												}

												// Same 2007 split as the file path; the record is
												// rewritten before the broadcast.
												@Override
												public void onRequestError(Object msg, boolean isRefresh) {
													Intent msgIntent = new Intent();
													if (msg instanceof MError) {
														int code = ((MError) msg).getErrorCode();
														if (2007 != code) {
															msgIntent.putExtra("msg", mContext.getResources()
																	.getString(R.string.upload_already_queue));
															msgIntent.putExtra("type", "message_send_fail");
														} else {
															msgIntent
																	.putExtra("msg",
																			mContext.getResources().getString(R.string.upload_no_permission_forward));
														}
													} else {
														msgIntent.putExtra("msg", mContext.getResources()
																.getString(R.string.upload_already_queue));
														msgIntent.putExtra("type", "message_send_fail");
													}
													uploadDao.updateToUpload(mUploadFeedBean.userID,
															ObjUtil.convertFeedToUpload(mUploadFeedBean), 2,
															9);
													msgIntent.setAction("message");
													mContext.sendBroadcast(msgIntent);
												}

												// No network: the record is set to status 2 with
												// fail type 9 and the queued-fail message is
												// broadcast.
												@Override
												public void onNoNetwork(String msg, boolean isRefresh) {
													uploadDao.updateToUpload(mUploadFeedBean.userID,
															ObjUtil.convertFeedToUpload(mUploadFeedBean), 2,
															9);
													Intent msgIntent = new Intent();
													msgIntent.setAction("message");
													msgIntent.putExtra("msg",
															mContext.getResources().getString(R.string.upload_already_queue));
													msgIntent.putExtra("type", "message_send_fail");
													mContext.sendBroadcast(msgIntent);
												}

												// Same handling as onNoNetwork above.
												@Override
												public void onLocaleError(String msg, boolean isRefresh) {
													uploadDao.updateToUpload(mUploadFeedBean.userID,
															ObjUtil.convertFeedToUpload(mUploadFeedBean), 2,
															9);
													Intent msgIntent = new Intent();
													msgIntent.setAction("message");
													msgIntent.putExtra("msg",
															mContext.getResources().getString(R.string.upload_already_queue));
													msgIntent.putExtra("type", "message_send_fail");
													mContext.sendBroadcast(msgIntent);
												}
											});
						}
					}
					break;
				// 发送评论
				case 1:
					// 更改发送状态为已放入到发送队列中
					final UploadCommentBean mUploadCommentBean = (UploadCommentBean) intent
							.getSerializableExtra("uploadCommentBean");
					// A missing comment bean ends the request with nothing stored or broadcast.
					if (mUploadCommentBean == null) {
						break;
					}
					// Status 1 is written before any network call; every outcome below rewrites it
					// through updateToUpload.
					uploadDao.insertToUpload(mUploadCommentBean.userID,
							ObjUtil.convertCommentToUpload(mUploadCommentBean), 1);
					// Queued notice with no "type" extra, as in the feed branch.
					Intent msgIntents = new Intent();
					msgIntents.setAction("message");
					msgIntents.putExtra("msg", mContext.getResources().getString(R.string.upload_to_queue));
					mContext.sendBroadcast(msgIntents);
					if (mUploadCommentBean != null) {
						// With files, insertComment waits for the upload to finish; otherwise it
						// is called at once.
						if (mUploadCommentBean.fileList != null && mUploadCommentBean.fileList.size() != 0) {
							FileUploadService fileUploadService = new FileUploadService(mContext);
							fileUploadService.uploadFile(accessToken, mUploadCommentBean.communityID, mUploadCommentBean.from,
									mUploadCommentBean.fileList, new IFileUploadCallback() {
										@Override
										public void onSuccess(Object newObj, boolean isRefresh) {
											// Besides IDs, a comment also carries file names, each
											// taken from the last path segment of the local
											// filePath.
											List<FileBean> fileList = (List<FileBean>) newObj;
											String picStr = null;
											String picNameStr = null;
											String soundStr = null;
											String soundNameStr = null;
											String fileStr = null;
											String fileNameStr = null;
											StringBuilder picIDs = new StringBuilder();
											StringBuilder picNames = new StringBuilder();
											StringBuilder soundIDs = new StringBuilder();
											StringBuilder soundNames = new StringBuilder();
											StringBuilder fileIDs = new StringBuilder();
											StringBuilder fileNames = new StringBuilder();
											// form文件上传的处理方式,逗号分割
											for (int i = 0; i < fileList.size(); i++) {
												FileBean fileBean = fileList.get(i);
												if (fileBean.fileType == FileBean.FILE_TYPE_PICTURE) {// 图片文件
													picIDs.append(fileBean.fileID + ",");
													File file = new File(fileBean.filePath);
													// Picture names are sent exactly as they appear on
													// disk.
													picNames.append(file.getName() + ",");
												} else if (fileBean.fileType == FileBean.FILE_TYPE_SOUND) {// 语音文件
													soundIDs.append(fileBean.fileID + ",");
													File file = new File(fileBean.filePath);
													// A name ending in "amr" is sent with ".mp3": for
													// "rec_01.amr" the text before the last dot,
													// "rec_01", is kept and "rec_01.mp3," is appended.
													// The local file itself is not renamed.
													if(file.getName().endsWith("amr")){//若为amr则文件名改用mp3后缀
														String baseName = file.getName().substring(0, file.getName().lastIndexOf("."));
														soundNames.append(baseName + ".mp3,");
													} else {
														soundNames.append(file.getName() + ",");
													}
												} else if (fileBean.fileType == FileBean.FILE_TYPE_FILE) {// 文件
													fileIDs.append(fileBean.fileID + ",");
													File file = new File(fileBean.filePath);
													// Plain files get the same amr-to-mp3 name rewrite
													// as sound files.
													if(file.getName().endsWith("amr")){//若为amr则文件名改用mp3后缀
														String baseName = file.getName().substring(0, file.getName().lastIndexOf("."));
														fileNames.append(baseName + ".mp3,");
													} else {
														fileNames.append(file.getName() + ",");
													}
												}
												// As in the feed branch, trimming runs on every
												// pass, so each of the six strings ends as the full
												// comma list without its final comma, or stays null
												// if no file of that type was seen. For example,
												// "a.jpg" and "b.jpg" give "a.jpg,b.jpg".
												if (!StringUtil.isEmpty(picIDs.toString())) {
													picStr = picIDs.substring(0, picIDs.length() - 1);
												}
												if (!StringUtil.isEmpty(picNames.toString())) {
													picNameStr = picNames.substring(0, picNames.length() - 1);
												}
												if (!StringUtil.isEmpty(soundIDs.toString())) {
													soundStr = soundIDs.substring(0, soundIDs.length() - 1);
												}
												if (!StringUtil.isEmpty(soundNames.toString())) {
													soundNameStr = soundNames.substring(0, soundNames.length() - 1);
												}
												if (!StringUtil.isEmpty(fileIDs.toString())) {
													fileStr = fileIDs.substring(0, fileIDs.length() - 1);
												}
												if (!StringUtil.isEmpty(fileNames.toString())) {
													fileNameStr = fileNames.substring(0, fileNames.length() - 1);
												}
											}
											// All six fields are written, so any type with no
											// files is set to null on the comment.
											mUploadCommentBean.comment.setPicID(picStr);
											mUploadCommentBean.comment.setPicName(picNameStr);
											mUploadCommentBean.comment.setSoundID(soundStr);
											mUploadCommentBean.comment.setSoundName(soundNameStr);
											mUploadCommentBean.comment.setFileID(fileStr);
											mUploadCommentBean.comment.setFileName(fileNameStr);
											commentService.insertComment(
													accessToken, 
													mUploadCommentBean.communityID,
													mUploadCommentBean.atPersons,
													mUploadCommentBean.comment,
													new IDataCallback() {
														@Override
														public void onSuccess(Object obj, boolean isRefresh) {
															// Defaults are status 1 and fail type 0. Success
															// sets status 3 and the server's fail type; a null
															// result sets status 2 and keeps fail type 0.
															Intent msgIntent = new Intent();
															int failType = 0;
															int sendStatus = 1;
															// On success a copy goes out first with action "comment"
															// plus feedID, then the intent again below with action
															// "message".
															if (obj != null) {
					                                			MReturnObject mReturnObject = (MReturnObject) obj;
																msgIntent.putExtra("msg", mReturnObject.getMessage());
																msgIntent.putExtra("feedID", mUploadCommentBean.comment.getObjID());
																msgIntent.putExtra("type", "message_send_success");
																msgIntent.setAction("comment");
																mContext.sendBroadcast(new Intent(msgIntent));
																/*更新feed的评论数*/
					                                			if(mUploadCommentBean!= null && mUploadCommentBean.comment != null) {
					                                				// The commented feed's ID is the comment's objID.
					                                				// That feed's local comment count goes up by one
					                                				// only when the ID is set, and this happens before
					                                				// the "message" broadcast.
					                                				String feedID = mUploadCommentBean.comment.getObjID();
					                                				if(feedID != null) {
					                                					// Uses the instance from ServiceFactory, not the
					                                					// feedService field.
					                                					FeedService feedService = ServiceFactory.getFeedService(mContext);
					                                					feedService.updateFeedCommentCount(mUploadCommentBean.communityID, feedID, 1);
					                                				}
					                                			}
																sendStatus = 3;
																failType = mReturnObject.getFailType();
																try {
																	// Pictures are moved to their original-picture path
																	// by fileID, and every other file type is deleted.
																	// Any exception is printed so that the broadcast and
																	// DAO update still run.
																	for (FileBean fileBean : (List<FileBean>)newObj) {
																		if (fileBean.fileType == FileBean.FILE_TYPE_PICTURE) {
																			//删除预览文件，然后移到真正的目录中
																			FileUtil.moveFile(fileBean.filePath, FileUtil.findDownloadPictureOrig(fileBean.fileID));
																		} else {
																			new File(fileBean.filePath).delete();
																		}
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}
															} else {
																msgIntent.putExtra("msg",
																		mContext.getResources().getString(R.string.upload_already_queue));
																msgIntent.putExtra("type", "message_send_fail");
																sendStatus = 2;
															}
															// Resets the action to "message" for the second
															// broadcast; on failure this is the only broadcast
															// sent.
															msgIntent.setAction("message");
															mContext.sendBroadcast(msgIntent);

															// 更改发送状态
															uploadDao.updateToUpload(mUploadCommentBean.userID,
																	ObjUtil.convertCommentToUpload(mUploadCommentBean), sendStatus, failType);
														}

														// Same 2007 split as the feed branch. The action is
														// set up front, and the record is set to status 2
														// with fail type 9 before the broadcast.
														@Override
														public void onRequestError(Object msg, boolean isRefresh) {
															Intent msgIntent = new Intent();
															msgIntent.setAction("message");
															if (msg instanceof MError) {
																int code = ((MError) msg).getErrorCode();
																if (2007 != code) {
																	msgIntent.putExtra("msg", mContext.getResources()
																			.getString(R.string.upload_already_queue));
																	msgIntent.putExtra("type", "message_send_fail");
																} else {
																	msgIntent
																			.putExtra(
																					"msg",
																					mContext.getResources().getString(
																							R.string.upload_no_permission_forward));
																}
															} else {
																msgIntent.putExtra("msg", mContext.getResources()
																		.getString(R.string.upload_already_queue));
																msgIntent.putExtra("type", "message_send_fail");
															}
															// 更改发送状态
															uploadDao.updateToUpload(mUploadCommentBean.userID,
																	ObjUtil.convertCommentToUpload(mUploadCommentBean), 2,
																	9);
															mContext.sendBroadcast(msgIntent);
														}

														// No network: the record is set to status 2 with
														// fail type 9, then the queued-fail message is
														// broadcast.
														@Override
														public void onNoNetwork(String msg, boolean isRefresh) {
															// 更改发送状态到等待发送队列
															uploadDao.updateToUpload(mUploadCommentBean.userID,
																	ObjUtil.convertCommentToUpload(mUploadCommentBean), 2,
																	9);
															Intent msgIntent = new Intent();
															msgIntent.setAction("message");
															msgIntent.putExtra("msg",
																	mContext.getResources().getString(R.string.upload_already_queue));
															msgIntent.putExtra("type", "message_send_fail");
															mContext.sendBroadcast(msgIntent);
														}

														// Same handling as onNoNetwork above.
														@Override
														public void onLocaleError(String msg, boolean isRefresh) {
															// 更改发送状态到等待发送队列
															uploadDao.updateToUpload(mUploadCommentBean.userID,
																	ObjUtil.convertCommentToUpload(mUploadCommentBean), 2,
																	9);
															Intent msgIntent = new Intent();
															msgIntent.setAction("message");
															msgIntent.putExtra("msg",
																	mContext.getResources().getString(R.string.upload_already_queue));
															msgIntent.putExtra("type", "message_send_fail");
															mContext.sendBroadcast(msgIntent);
														}
													});
										}

										// The file upload found no network, so insertComment never
										// runs; the record is set to status 2 with fail type 9.
										@Override
										public void onNoNetwork(Object newObj, String msg, boolean isRefresh) {
											// 更改发送状态到等待发送队列
											uploadDao.updateToUpload(mUploadCommentBean.userID,
													ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
											Intent msgIntent = new Intent();
											msgIntent.setAction("message");
											msgIntent.putExtra("msg",
													mContext.getResources().getString(R.string.upload_already_queue));
											msgIntent.putExtra("type", "message_send_fail");
											mContext.sendBroadcast(msgIntent);
										}

										// A local upload error is handled exactly like having no
										// network.
										@Override
										public void onLocaleError(Object newObj, String msg, boolean isRefresh) {
											// 更改发送状态到等待发送队列
											uploadDao.updateToUpload(mUploadCommentBean.userID,
													ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
											Intent msgIntent = new Intent();
											msgIntent.setAction("message");
											msgIntent.putExtra("msg",
													mContext.getResources().getString(R.string.upload_already_queue));
											msgIntent.putExtra("type", "message_send_fail");
											mContext.sendBroadcast(msgIntent);
										}

										// Besides setting status 2 with fail type 9, this prints
										// each file's path followed by the success or failure
										// string, then logs the Exception or MError message before
										// broadcasting the failure.
										@Override
										public void onUploadError(Object newObj, Object errorVo, boolean isRefresh) {
											// 更改发送状态到等待发送队列
											uploadDao.updateToUpload(mUploadCommentBean.userID,
													ObjUtil.convertCommentToUpload(mUploadCommentBean), 2, 9);
											// file上传失败处理
											List<FileBean> fileList = (List<FileBean>) newObj;
											// Each FileBean's isSuccess flag picks which string
											// follows its path in the printout.
											for (FileBean fileBean : fileList) {
												System.out.println(fileBean.isSuccess ? fileBean.filePath + mContext
														.getResources().getString(R.string.upload_send_success)
														: fileBean.filePath + mContext.getResources().getString(
																R.string.upload_send_failed));
											}
											if (errorVo instanceof Exception) {
												Exception error = (Exception) errorVo;
												Logger.E("UploadService", error.getMessage());
											} else if (errorVo instanceof MError) {
												MError error = (MError) errorVo;
												Logger.E("UploadService", error.getErrorMessage());
											}
											Intent msgIntent = new Intent();
											msgIntent.setAction("message");
											msgIntent.putExtra("msg",
													mContext.getResources().getString(R.string.upload_already_queue));
											msgIntent.putExtra("type", "message_send_fail");
											mContext.sendBroadcast(msgIntent);
										}
									});
						} else {
							// No files: the comment is inserted directly, with its file fields
							// left as they arrived in the bean.
							commentService.insertComment(
											accessToken, 
											mUploadCommentBean.communityID,
											mUploadCommentBean.atPersons,
											mUploadCommentBean.comment,
											new IDataCallback() {
												@Override
												public void onSuccess(Object obj, boolean isRefresh) {
													Intent msgIntent = new Intent();
													int failType = 0;
													int sendStatus = 1;
													// On success the feed's comment count is raised
													// first, then the "comment" broadcast with feedID
													// goes out, then the same extras under "message".
													// There are no local files to clean up on this path.
													if (obj != null) {
														/*更新feed的评论数*/
				                                			if(mUploadCommentBean!= null && mUploadCommentBean.comment != null) {
				                                				String feedID = mUploadCommentBean.comment.getObjID();
				                                				if(feedID != null) {
				                                					FeedService feedService = ServiceFactory.getFeedService(mContext);
				                                					feedService.updateFeedCommentCount(mUploadCommentBean.communityID, feedID, 1);
				                                				}
				                                			}
				                                			MReturnObject mReturnObject = (MReturnObject) obj;
															msgIntent.putExtra("msg", mReturnObject.getMessage());
															msgIntent.putExtra("feedID", mUploadCommentBean.comment.getObjID());
															msgIntent.putExtra("type", "message_send_success");
															msgIntent.setAction("comment");
															// A copy is sent so this broadcast keeps the
															// "comment" action while the original intent is
															// reused with "message".
															mContext.sendBroadcast(new Intent(msgIntent));
															sendStatus = 3;
															failType = mReturnObject.getFailType();
													} else {
														msgIntent.putExtra("msg",
																mContext.getResources().getString(R.string.upload_already_queue));
														msgIntent.putExtra("type", "message_send_fail");
														sendStatus = 2;
													}
													msgIntent.setAction("message");
													mContext.sendBroadcast(msgIntent);
													// The DAO record is rewritten last, after both
													// broadcasts.
													uploadDao.updateToUpload(mUploadCommentBean.userID,
															ObjUtil.convertCommentToUpload(mUploadCommentBean), sendStatus, failType);
												}

												// Same 2007 split as the other branches; the record
												// is set to status 2 with fail type 9 before the
												// broadcast.
												@Override
												public void onRequestError(Object msg, boolean isRefresh) {
													Intent msgIntent = new Intent();
													msgIntent.setAction("message");
													if (msg instanceof MError) {
														int code = ((MError) msg).getErrorCode();
														if (2007 != code) {
															msgIntent.putExtra("msg", mContext.getResources()
																	.getString(R.string.upload_already_queue));
															msgIntent.putExtra("type", "message_send_fail");
														} else {
															msgIntent
																	.putExtra("msg",
																			mContext.getResources().getString(R.string.upload_no_permission_forward));
														}
													} else {
														msgIntent.putExtra("msg", mContext.getResources()
																.getString(R.string.upload_already_queue));
														msgIntent.putExtra("type", "message_send_fail");
													}
													// 更改发送状态
													uploadDao.updateToUpload(mUploadCommentBean.userID,
															ObjUtil.convertCommentToUpload(mUploadCommentBean), 2,
															9);
													mContext.sendBroadcast(msgIntent);
												}

												// No network: the record is set to status 2 with
												// fail type 9 and the queued-fail message is
												// broadcast.
												@Override
												public void onNoNetwork(String msg, boolean isRefresh) {
													// 更改发送状态到等待发送队列
													uploadDao.updateToUpload(mUploadCommentBean.userID,
															ObjUtil.convertCommentToUpload(mUploadCommentBean), 2,
															9);
													Intent msgIntent = new Intent();
													msgIntent.setAction("message");
													msgIntent.putExtra("msg",
															mContext.getResources().getString(R.string.upload_already_queue));
													msgIntent.putExtra("type", "message_send_fail");
													mContext.sendBroadcast(msgIntent);
												}

												// Same handling as onNoNetwork above.
												@Override
												public void onLocaleError(String msg, boolean isRefresh) {
													// 更改发送状态到等待发送队列
													uploadDao.updateToUpload(mUploadCommentBean.userID,
															ObjUtil.convertCommentToUpload(mUploadCommentBean), 2,
															9);
													Intent msgIntent = new Intent();
													msgIntent.setAction("message");
													msgIntent.putExtra("msg",
															mContext.getResources().getString(R.string.upload_already_queue));
													msgIntent.putExtra("type", "message_send_fail");
													mContext.sendBroadcast(msgIntent);
												}
											});
						}
					}
					break;
				// Any other messageType, including -1 for a missing extra, is ignored.
				default:
					break;
			}
		}
		// The base Service's return value decides how Android restarts the service; nothing in
		// this code stops the service after a request.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * shutdown lets tasks already submitted to the pool finish but rejects new ones; it neither
	 * waits for them nor interrupts them.
	 */
	@Override
	public void onDestroy() {
		if (exec != null) {
			exec.shutdown();
		}
		super.onDestroy();
	}
}
