/*
 * Builds one comment from the typed text and the cached user, wraps it in an UploadCommentBean and
 * hands it to UploadService, then closes without waiting for the upload. loadLayout reads the
 * extras, findView sets the hint from them, processLogic closes the screen when the feed is absent
 * or has no ID, and send does the work when the top bar's right text is tapped.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.baosws.R;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.UploadCommentBean;
import com.cydetia.view.other.util.DJToastUtil;

/**
 * Writing a comment on a feed, or a reply to one of its comments. Extras: "CATEGORY" (0 a comment,
 * 1 a reply), "mFeed" (the feed) and, for a reply, "comment" (the comment answered). Sending hands
 * the comment to UploadService (messageType 1, "uploadCommentBean"); when it is stored the
 * service broadcasts "comment" with message_send_success and the feed's ID.
 */
public class CommentActivity extends BaseNewActivity {

	public static final int CATEGORY_COMMENT = 0;
	public static final int CATEGORY_REPLY = 1;

	private int category;
	private MFeed mFeed;
	private MComment replyTo;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_comment);
		category = getIntent().getIntExtra("CATEGORY", CATEGORY_COMMENT);
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
		replyTo = (MComment) getIntent().getSerializableExtra("comment");
		// A "comment" extra is dropped unless CATEGORY is 1, so a non-null replyTo is what marks a
		// reply in findView and send.
		if (category != CATEGORY_REPLY) {
			replyTo = null;
		}
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_comment_write);
		topbarView.setRightTV(getResources().getString(R.string.btn_send));
		findComposerView();
		// A reply's hint is the trimmed btn_recommend text, a space, the author's name and a
		// colon; a reply to an unnamed author falls back to the plain comment hint.
		if (replyTo != null && !StringUtil.isEmpty(replyTo.getAuthorName())) {
			content_et.setHint(getResources().getString(R.string.btn_recommend).trim() + " "
					+ replyTo.getAuthorName() + ":");
		} else {
			content_et.setHint(R.string.hint_input_comment);
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		// Clicks the composer handles itself stop here; only the rest reach the top bar cases.
		if (onComposerClick(v)) {
			return;
		}
		switch (v.getId()) {
		case R.id.topbar_left:
			confirmLeave();
			break;
		case R.id.topRightTV:
			send();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		if (mFeed == null || StringUtil.isEmpty(mFeed.getFeedID())) {
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.base_feed_view_content_deleted));
			finish();
		}
	}

	private void send() {
		String text = getContentText();
		// Empty text is accepted when there is an attachment; only both empty stops the send, with
		// a toast.
		if (text.length() == 0 && !hasAttachment()) {
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.hint_input_comment));
			return;
		}
		// The feed's own community wins and the cached one is used only when the feed has none;
		// the same ID goes into both the comment and the bean.
		String communityID = mFeed.getCommunityID() != null ? mFeed.getCommunityID()
				: DJCacheUtil.readCommunityID();
		MComment comment = new MComment();
		comment.setObjID(mFeed.getFeedID());
		comment.setObjType("feed");
		comment.setCommunityID(communityID);
		comment.setAuthorID(DJCacheUtil.readPersonID());
		comment.setAuthorName(DJCacheUtil.read(DJCacheUtil.PERSON_NAME));
		comment.setMessage(text);
		// Only a reply names the author answered and sets replyType 1.
		if (replyTo != null) {
			comment.setToAuthorID(replyTo.getAuthorID());
			comment.setToAuthorName(replyTo.getAuthorName());
			comment.setReplyType(1);
		}

		UploadCommentBean bean = new UploadCommentBean();
		bean.userID = DJCacheUtil.readPersonID();
		bean.communityID = communityID;
		// from carries the category: 0 for a comment, 1 for a reply.
		bean.from = category;
		bean.comment = comment;
		bean.fileList = buildFileList();

		Intent intent = new Intent(mContext, UploadService.class);
		intent.putExtra("messageType", 1);
		intent.putExtra("uploadCommentBean", bean);
		startService(intent);
		// The screen closes as soon as the service is started; the result arrives later as the
		// service's broadcast.
		finish();
	}

	@Override
	public String getPageID() {
		return "Comment";
	}
}
