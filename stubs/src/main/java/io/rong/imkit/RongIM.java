// Stand-in for the RongIM (RongCloud IM kit) SDK, which no package registry serves: the members the
// app calls. It keeps the conversations started on this device in memory; it talks to no IM server.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM kit's entry point. startPrivateChat opens (here: records) a one-to-one conversation;
 * getConversationList gives them newest first; disconnect ends the session and forgets them.
 */
public class RongIM {

    private static RongIM instance;

    private final List<Conversation> conversations = new ArrayList<Conversation>();

    private RongIM() {
    }

    public static synchronized RongIM getInstance() {
        if (instance == null) {
            instance = new RongIM();
        }
        return instance;
    }

    /**
     * Starts (or reopens) the private conversation with the user: it moves to the top of the list
     * with the given title.
     */
    public synchronized void startPrivateChat(Context context, String targetUserId, String title) {
        if (targetUserId == null || targetUserId.length() == 0) {
            throw new IllegalArgumentException("targetUserId is empty");
        }
        Conversation conversation = null;
        for (Conversation c : conversations) {
            if (targetUserId.equals(c.getTargetId())) {
                conversation = c;
                break;
            }
        }
        if (conversation == null) {
            conversation = new Conversation(targetUserId, title, System.currentTimeMillis());
        } else {
            conversations.remove(conversation);
            if (title != null) {
                conversation.setConversationTitle(title);
            }
            conversation.setSentTime(System.currentTimeMillis());
        }
        conversations.add(0, conversation);
    }

    /** The conversations of this session, newest first (a copy). */
    public synchronized List<Conversation> getConversationList() {
        return new ArrayList<Conversation>(conversations);
    }

    /** Ends the session: the conversations of the user who logs out are dropped. */
    public synchronized void disconnect() {
        conversations.clear();
    }
}
