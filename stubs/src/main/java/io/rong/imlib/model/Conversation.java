// Stand-in for the RongIM library's conversation model: the fields the app reads.
package io.rong.imlib.model;

/**
 * One conversation with another user, as the IM kit lists it.
 */
public class Conversation {

    private final String targetId;
    private String conversationTitle;
    private long sentTime;

    public Conversation(String targetId, String conversationTitle, long sentTime) {
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
        this.sentTime = sentTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    /** When the conversation was last opened or written to, in ms. */
    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }
}
