/*
 * Binds a list of comments to list rows, one row per comment, and reuses inflated rows through a
 * holder stored as the row's tag. Each bind refills the author header, text, location, pictures,
 * voice clip and file attachments from the comment's fields; picture, sound and file fields arrive
 * as comma-separated ID and name strings that are paired by index into attachment lists. Taps open
 * the author's profile or a file viewer, or download and play the voice clip. Row clicks and long
 * clicks go to a listener set through setCommentListener. The access token and community ID given
 * to the constructor are passed to every image, sound and file request.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.net.SoundDownloadUtil;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.ui.FileActivity;
import com.cydetia.view.common.widget.MTextView;
import com.cydetia.view.common.widget.NineImageView;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.util.MediaPlayerUtil;
import com.cydetia.view.feed.view.FeedHeaderView;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.SpannableUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends MBaseAdapter {
    /**
     * Kept by reference, not copied here, so getCount and getView always read the caller's current
     * list.
     */
    private List<MComment> mCommentList;
    private String mAccessToken;
    private String mCommunityID;
    private String mUserID;

    public CommentAdapter(Context context, List<MComment> commentList, String accessToken, String userID, String communityID) {
        super(context);
        this.mCommentList = commentList;
        this.mAccessToken = accessToken;
        this.mCommunityID = communityID;
        this.mUserID = userID;
    }

    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is only the position, so it does not follow a comment if the list is reordered or
        // items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners created during this bind can capture the comment
        // shown in this row.
        final MComment mComment = mCommentList.get(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_comment, null);
            // Layout params are set here because the row is inflated without a parent, so it has
            // none of its own.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            holder.publishView = (FeedHeaderView) convertView.findViewById(R.id.publishView);
            holder.adapter_comment_content = (TextView) convertView.findViewById(R.id.adapter_comment_content);
            holder.location_ll = (LinearLayout) convertView.findViewById(R.id.location_ll);
            holder.comment_img_ll = (LinearLayout) convertView.findViewById(R.id.comment_img_ll);
            holder.comment_imgs = (NineImageView) convertView.findViewById(R.id.comment_imgs);
            holder.attachment_ll = (LinearLayout) convertView.findViewById(R.id.attachment_ll);
            // The holder is saved on the row so that later binds skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows keep the previous comment's state, so each field below is reset or
        // reassigned on every bind. The default head, with no click, is set first so an empty
        // author ID never shows or opens someone else's profile.
        holder.publishView.getTagName().setVisibility(View.GONE);
        holder.publishView.getUserHead().setImageResource(R.drawable.user_head_def);
        holder.publishView.getUserHead().setOnClickListener(null);
        if (!StringUtil.isEmpty(mComment.getAuthorID())) {
            //设置头像
            holder.publishView.getUserHead().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PersonActivity.class);
                    intent.putExtra("personID", mComment.getAuthorID());
                    mContext.startActivity(intent);
                }
            });
            // 获取头像并显示
            imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, mComment.getAuthorID(), "1"), holder.publishView.getUserHead(),defaultOptions);
        }

        //设置发表者
        holder.publishView.getPublishAuthor().setText(StringUtil.filterNull(mComment.getAuthorName()));

        //设置发布时间
        if (!StringUtil.isEmpty(mComment.getCommentTime())) {
            // The time is formatted relative to the moment of binding, so the text only changes
            // when the row is bound again.
            holder.publishView.getPublishTime().setText(DateUtil.getRelativeTime(new Date(), mComment.getCommentTime()));
        } else {
            holder.publishView.getPublishTime().setText("");
        }

        //设置小锁图标
        if (mComment.getMessageHiding() != null) {
            holder.publishView.getHiddenTag().setVisibility(View.VISIBLE);
        } else {
            holder.publishView.getHiddenTag().setVisibility(View.GONE);
        }

        //显示评论内容
        if (!StringUtil.isEmpty(mComment.getMessage())) {
            // The message is turned into styled text, and the content view is hidden when the
            // result is null or empty, the same as for an empty message.
            SpannableStringBuilder spannableString = SpannableUtil.getSpannableString(mContext, null, mComment.getMessage(), null, true);

            if (spannableString != null && spannableString.length() > 0) {
                holder.adapter_comment_content.setVisibility(View.VISIBLE);
                // This movement method lets taps on links inside the styled text react.
                holder.adapter_comment_content.setMovementMethod(MTextView.LocalLinkMovementMethod.getInstance());
                if (StringUtil.isEmpty(mComment.getToAuthorName())) {//有没有回复人
                    holder.adapter_comment_content.setText(spannableString);
                } else {
                    // A reply prefix is added only when there is a target name and the reply type
                    // is non-null and non-zero. For a target "Li", the view shows the
                    // btn_recommend string, then "Li:", then the styled message. A null or zero
                    // type shows the message alone.
                    if (mComment.getReplyType() != null && mComment.getReplyType() != 0) {
                        holder.adapter_comment_content.setText(mContext.getResources().getString(R.string.btn_recommend) + mComment.getToAuthorName() + ":");
                        holder.adapter_comment_content.append(spannableString);
                    } else {
                        holder.adapter_comment_content.setText(spannableString);
                    }
                }
            } else {
                holder.adapter_comment_content.setVisibility(View.GONE);
            }
        } else {
            holder.adapter_comment_content.setVisibility(View.GONE);
        }

        // 设置定位
        FeedViewUtils.setupLocation(mContext, null, holder.location_ll, mComment.getLbs());


        if (!StringUtil.isEmpty(mComment.getPicID())) {
            holder.comment_img_ll.setVisibility(View.VISIBLE);
            // IDs and names are paired by index. With IDs "a,b" and names "x.jpg", "a" is named
            // "x.jpg" and "b" gets the current time in milliseconds plus ".jpg", because there is
            // no second name.
            String[] ids = mComment.getPicID().split(",");
            String[] names = null;
            if (!StringUtil.isEmpty(mComment.getPicName())) {
                names = mComment.getPicName().split(",");
            }
            List<MAttachment> mPics = new ArrayList<MAttachment>();
            for (int i = 0; i < ids.length; i++) {
                MAttachment mAttachment = new MAttachment();
                mAttachment.setFileID(ids[i]);
                if (names != null && i < names.length && !StringUtil.isEmpty(names[i])) {
                    mAttachment.setFileName(names[i]);
                } else {
                    mAttachment.setFileName(System.currentTimeMillis() + ".jpg");
                }
                mPics.add(mAttachment);
            }
            // The picture list is rebuilt on every bind, so a recycled row never keeps the
            // previous comment's pictures.
            holder.comment_imgs.setImageList(1, null, mContext, mAccessToken, mCommunityID, mPics);
        } else {
            holder.comment_img_ll.setVisibility(View.GONE);
        }

        // The voice views are looked up from the row on each bind instead of being read from the
        // holder.
        LinearLayout voice_ll = (LinearLayout) convertView.findViewById(R.id.voice_ll);
        if (!StringUtil.isEmpty(mComment.getSoundID())) {
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.voice_play_ll);
            ImageView button_play = (ImageView) convertView.findViewById(R.id.button_play);
            ImageView play_level = (ImageView) convertView.findViewById(R.id.play_level);
            TextView void_length = (TextView) convertView.findViewById(R.id.void_length);

            String ids[] = mComment.getSoundID().split(",");
            String names[] = null;
            if (!StringUtil.isEmpty(mComment.getSoundName())) {
                names = mComment.getSoundName().split(",");
            }
            List<MAttachment> mSounds = new ArrayList<MAttachment>();
            for (int i = 0; i < ids.length; i++) {
                MAttachment mAttachment = new MAttachment();
                mAttachment.setFileID(ids[i]);
                if (names != null && i < names.length && !StringUtil.isEmpty(names[i])) {
                    mAttachment.setFileName(names[i]);
                } else {
                    mAttachment.setFileName(System.currentTimeMillis() + ".amr");
                }
                mSounds.add(mAttachment);
            }
            voice_ll.setVisibility(View.VISIBLE);
            // A new listener replaces the old one on every bind, so a recycled row plays the
            // current comment's clip. Only the first sound ID is passed to it, even when several
            // IDs were parsed.
            voice_ll.setOnClickListener(new VoiceOnClickListener(mContext, mAccessToken, mCommunityID, mSounds.get(0).getFileID(), button_play, play_level));
            void_length.setVisibility(View.VISIBLE);
            // The text is the sound length followed by two apostrophes.
            void_length.setText(mComment.getSoundLength() + "''");
        } else {
            voice_ll.setVisibility(View.GONE);
        }

        if (StringUtil.isEmpty(mComment.getFileID())) {
            holder.attachment_ll.setVisibility(View.GONE);
        } else {
            holder.attachment_ll.setVisibility(View.VISIBLE);
            // Clearing the container is required because attachment rows are added one by one
            // below. Without it, a recycled row would keep the previous comment's files as well as
            // the new ones.
            holder.attachment_ll.removeAllViews();

            String[] ids = mComment.getFileID().split(",");
            String[] names = null;
            if (!StringUtil.isEmpty(mComment.getFileName())) {
                names = mComment.getFileName().split(",");
            }
            List<MAttachment> mFiles = new ArrayList<MAttachment>();

            for(int i = 0; i < ids.length; i++) {
                MAttachment mAttachment = new MAttachment();
                mAttachment.setFileID(ids[i]);
                if (names != null && i < names.length && !StringUtil.isEmpty(names[i])) {
                    mAttachment.setFileName(names[i]);
                    // The suffix is the text after the last dot: "report.pdf" gives "pdf". A name
                    // with no dot gives lastIndexOf -1, so the whole name becomes the suffix, for
                    // example "readme". Entries with no name get no suffix, and their name is the
                    // current time in milliseconds.
                    mAttachment.setFileSuffix(names[i].substring(names[i].lastIndexOf(".") + 1));
                } else {
                    mAttachment.setFileName(System.currentTimeMillis() + "");
                }
                mFiles.add(mAttachment);
            }

            for (final MAttachment mAttachment : mFiles) {
                if (mAttachment != null) {
                    View attachView = View.inflate(mContext, R.layout.file_list_item, null);
                    ImageView attach_icon = (ImageView) attachView.findViewById(R.id.attach_icon);
                    TextView attach_name = (TextView) attachView.findViewById(R.id.attach_name);
                    attach_name.setMaxEms(8);
                    TextView attach_size = (TextView) attachView.findViewById(R.id.attach_size);
                    FileUtil.fileView(mContext, attach_icon, mAttachment.getFileSuffix(), "45");
                    attach_name.setText(mAttachment.getFileName());
                    // Each attachment row is 45 dp high with a 5 dp top margin, converted to
                    // pixels for this device.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, PhoneUtil.dip2px(mContext, 45));
                    params.topMargin = PhoneUtil.dip2px(mContext, 5);
                    holder.attachment_ll.addView(attachView, params);
                    if (mAttachment.getFileSize() != null) {
                        attach_size.setText(FileUtil.formatFileSize(mAttachment.getFileSize().longValue()));
                    } else {
                        attach_size.setText("");
                    }

                    // Each row's listener captures its own attachment and opens the file screen
                    // with it, together with the token and community ID.
                    attachView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, FileActivity.class);
                            intent.putExtra("accessToken", mAccessToken);
                            intent.putExtra("communityID", mCommunityID);
                            intent.putExtra("mAttachment", mAttachment);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }

        // The row listeners are set again on every bind so they refer to this row's comment. The
        // shared listener is read at click time, so one set after binding still receives the
        // events.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.clickComment(mComment);
                }
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (commentListener != null) {
                    commentListener.longClickComment(mComment);
                }
                // Consuming the long press keeps the row's click listener from also firing when the
                // press is released.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Holds the child views found once for each inflated row. Only the fields assigned in getView
     * are read.
     */
    public class ViewHolder {
        FeedHeaderView publishView; //上面部分发表者信息
        TextView adapter_comment_content;
        public LinearLayout location_ll;
        NineImageView comment_imgs;
        LinearLayout attachment_ll;
        LinearLayout comment_img_ll;
        LinearLayout adapter_comment_voice_ll;
        LinearLayout adapter_comment_voice_play_ll;
    }

    /**
     * On a tap, the play button switches to the stop icon and the clip is requested from
     * SoundDownloadUtil. If loadSound returns a non-empty path, playback starts at once. Otherwise
     * the callback either plays the clip once it is loaded, or restores the play icon and shows a
     * download-failed toast.
     */
    public class VoiceOnClickListener implements View.OnClickListener {

        public Context context;
        String accessToken;
        String communityID;
        String fileID;
        ImageView buttonPlay;
        ImageView play_level;

        public VoiceOnClickListener(Context context, String accessToken, String communityID, String fileID, ImageView buttonPlay, ImageView play_level) {
            this.context = context;
            this.accessToken = accessToken;
            this.communityID = communityID;
            this.fileID = fileID;
            this.buttonPlay = buttonPlay;
            this.play_level = play_level;
        }

        @Override
        public void onClick(View v) {
            this.buttonPlay.setImageResource(R.drawable.button_stop);

            String soundPath = SoundDownloadUtil.loadSound(context, accessToken, communityID, fileID, new SoundDownloadUtil.ISoundCallback() {

                public void onSoundLoaded(String soundPath) {
                    MediaPlayerUtil.play(context, soundPath, buttonPlay, play_level);
                }

                public void onSoundError() {
                    buttonPlay.setImageResource(R.drawable.button_play);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.tips_download_failed), Toast.LENGTH_SHORT).show();
                }
            });

            if (!StringUtil.isEmpty(soundPath)) {
                MediaPlayerUtil.play(context, soundPath, buttonPlay, play_level);
            }
        }
    }

    /**
     * 给评论设置监听器
     */
    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }
    /**
     * Stays null until setCommentListener is called. Both row handlers check it before use, so
     * clicks before then do nothing.
     */
    private CommentListener commentListener;
    public interface CommentListener {
        void clickComment(MComment mComment);
        void longClickComment(MComment mComment);
    }
}
