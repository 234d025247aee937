// Stand-in for the app's ESN server (not product code): the routes of the notification centre,
// account binding, the portal (groups, unread counts, forwards), topic presets and themes, the
// sign-in lists, service flow receipts and the web pages of the settings. State lives in the
// Store's collections "notifications", "inviteNotifications", "accounts", "topicPresets",
// "presetMenus", "signins", "forwards", "serviceFlows", "orders", "addresses", "feedbacks".
package esn.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Notices ("notifications"): each belongs to one person (personID) and has a kind: comment,
 * praise, atFeed, atComment or servicePush with a payload (the MComment or MFeed), invite (the
 * inviteNotificationID of an "inviteNotifications" record: the fields of MInviteNotification plus
 * the receiver's personID), or notice (an MNotification: notificationType, subNotificationType,
 * notificationContent, href, fromPersonID). "fetched": the recent list (/notification/all) hands
 * out only notices not fetched before, since the app keeps them in its own table. Other routes add
 * notices through {@link #notify}, {@link #notice} and {@link #invite}.
 */
public final class MainRoutes {

    /**
     * Kinds of stored notices: the first six carry a payload (an MComment, MFeed or, for invites,
     * the inviteNotificationID), KIND_NOTICE is an MNotification of its own.
     */
    public static final String KIND_COMMENT = "comment", KIND_PRAISE = "praise", KIND_AT_FEED = "atFeed",
            KIND_AT_COMMENT = "atComment", KIND_INVITE = "invite", KIND_SERVICE_PUSH = "servicePush",
            KIND_NOTICE = "notice";

    /** MNotification.notificationType values. */
    public static final int TYPE_FOLLOW = 10, TYPE_PERSON_UPGRADE = 11, TYPE_SYSTEM_HTML = 12, TYPE_SYSTEM = 13,
            TYPE_AT_FEED = 14, TYPE_AT_COMMENT = 15;

    /** MInviteNotification.inviteType values. */
    public static final int INVITE_GROUP = 1, INVITE_JOIN = 3, INVITE_QUIT = 4, INVITE_COMMUNITY = 14;

    /** MError code of an invite or request handled before. */
    public static final int ALREADY_HANDLED = 2008;
    /** MError code of an operation the person may not do. */
    public static final int NOT_ALLOWED = 2001;

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern HASH_TOPIC = Pattern.compile("#([^#\\s][^#]{0,30})#");

    private MainRoutes() {
    }

    static void register(EsnServer s) {
        Store st = s.store();
        stampSeed(st);
        // notification centre
        s.route("/notification/all", r -> recent(st, r));
        s.route("/notification/mention", r -> page(r, newestFirst(mentions(st, r), "notificationTime")));
        s.route("/notification/system", r -> page(r, newestFirst(systemNotices(st, r), "notificationTime")));
        s.route("/comment/tome", r -> page(r, newestFirst(commentsToMe(st, r), "commentTime")));
        s.route("/notification/operation", r -> page(r, newestFirst(invites(st, r), "notificationTime")));
        s.route("/notification/operation/approve", r -> handleInvite(st, r));
        s.route("/notification/clear", r -> clear(st, r));
        s.route("/group/join/approve", r -> approveGroup(st, r, INVITE_JOIN));
        s.route("/group/quit/approve", r -> approveGroup(st, r, INVITE_QUIT));
        // account binding
        s.route("/person/accounts", r -> accounts(st, r));
        s.route("/wechat/bind", r -> bindWechat(st, r));
        s.route("/wechat/unbind", r -> unbindWechat(st, r));
        // portal
        s.route("/portal/home/group", r -> portalGroups(st, r));
        s.route("/portal/home/unread", r -> unread(st, r));
        s.route("/portal/forward", r -> forward(st, r));
        // topic presets, menus and topics
        s.route("/topic/publish", r -> presets(st, r, true));
        s.route("/topic/preset/list", r -> presets(st, r, false));
        s.route("/topic/publish/show", r -> preset(st, r));
        s.route("/topic/receive", r -> menus(st, r));
        s.route("/topic/receive/show", r -> menu(st, r));
        s.route("/topic/preset/receive", r -> menu(st, r));
        s.route("/topic/preset/config", r -> presetConfig(st, r));
        s.route("/topic/hot", r -> hotTopics(st, r, null));
        s.route("/topic/search", r -> hotTopics(st, r, r.param("term")));
        // sign-in
        s.route("/signin/group/list", r -> signGroups(st, r));
        s.route("/signin/person/list", r -> signPersons(st, r));
        // service flows and orders (receipt notices), with their pages
        s.route("/serviceflow/distribution", r -> distribution(st, r));
        s.route("/web/serviceflow/receipt", r -> recordPage(st, r, "serviceFlows", "processID", "Receipt"));
        s.route("/web/order/form", r -> recordPage(st, r, "orders", "orderFormID", "Order"));
        s.route("/web/order/form/master", r -> recordPage(st, r, "orders", "orderFormID", "Order (placed by you)"));
        s.route("/web/order/detail", r -> recordPage(st, r, "orders", "formID", "Order details"));
        s.route("/web/order/timeout", r -> recordPage(st, r, "orders", "orderFormID", "Order timed out"));
        // the settings' web pages
        s.route("/web/person/password", r -> passwordPage(st, r));
        s.route("/web/person/address", r -> addressPage(st, r));
        s.route("/web/form/show", r -> feedbackPage(st, r));
        s.route("/web/weixin/bindphone", r -> bindPhonePage(st, r));
    }

    // ---- helpers for other routes --------------------------------------------------------

    /**
     * Adds a notice with a payload for a person: kind KIND_COMMENT or KIND_PRAISE (an MComment:
     * objType "feed" or "praise", objID the feed, authorID/authorName who did it, message,
     * ctoMessage the praised text, commentTime), KIND_AT_FEED or KIND_SERVICE_PUSH (an MFeed),
     * KIND_AT_COMMENT (an MComment). Returns the stored notice.
     */
    public static JsonObject notify(Store st, String personID, String communityID, String kind, JsonObject payload) {
        synchronized (st) {
            JsonObject n = newNotice(st, personID, communityID, kind);
            n.add("payload", payload.deepCopy());
            st.list("notifications").add(n);
            return n;
        }
    }

    /**
     * Adds an MNotification for a person: type TYPE_* (TYPE_FOLLOW with fromPersonID the follower),
     * sub type (may be null), content (text, HTML or JSON text; a JsonElement goes as its JSON),
     * href (may be null). Returns the stored notice.
     */
    public static JsonObject notice(Store st, String personID, String communityID, int type, Integer subType,
                                    Object content, String href, String fromPersonID) {
        synchronized (st) {
            JsonObject n = newNotice(st, personID, communityID, KIND_NOTICE);
            n.addProperty("notificationType", type);
            if (subType != null) n.addProperty("subNotificationType", subType);
            n.addProperty("notificationContent", content instanceof JsonElement
                    ? content.toString() : content == null ? "" : content.toString());
            if (href != null) n.addProperty("href", href);
            if (fromPersonID != null) n.addProperty("fromPersonID", fromPersonID);
            st.list("notifications").add(n);
            return n;
        }
    }

    /**
     * Adds an invite or request (inviteType INVITE_*) from one person to another, with its notice in
     * the recent list. Returns the stored invite.
     */
    public static JsonObject invite(Store st, String toPersonID, String fromPersonID, int inviteType, String groupID,
                                    String groupName, String inviteContent, String communityID) {
        synchronized (st) {
            JsonObject from = st.find("persons", "personID", fromPersonID);
            JsonObject i = new JsonObject();
            i.addProperty("inviteNotificationID", st.nextId("inv"));
            i.addProperty("personID", toPersonID);
            i.addProperty("invitePersonID", fromPersonID);
            i.addProperty("invitePersonName", str(from, "personName"));
            i.addProperty("notificationTime", now());
            i.addProperty("inviteType", inviteType);
            i.addProperty("groupID", groupID);
            i.addProperty("groupName", groupName == null ? "" : groupName);
            i.addProperty("inviteContent", inviteContent);
            i.addProperty("isDeal", 0);
            i.addProperty("communityID", communityID);
            st.list("inviteNotifications").add(i);
            JsonObject n = newNotice(st, toPersonID, communityID, KIND_INVITE);
            n.addProperty("inviteNotificationID", str(i, "inviteNotificationID"));
            st.list("notifications").add(n);
            return i;
        }
    }

    private static JsonObject newNotice(Store st, String personID, String communityID, String kind) {
        JsonObject n = new JsonObject();
        n.addProperty("notificationID", st.nextId("n"));
        n.addProperty("personID", personID);
        n.addProperty("communityID", communityID);
        n.addProperty("kind", kind);
        n.addProperty("notificationTime", now());
        n.addProperty("fetched", false);
        return n;
    }

    // ---- notification centre ---------------------------------------------------------------

    /**
     * MNotificationAll: the notices not fetched before, each kind in its list (comments, praises,
     * atFeeds, atComments, invites, notifications, servicePushes), newest first; they count as
     * fetched now.
     */
    private static Object recent(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        JsonObject all = new JsonObject();
        for (String list : new String[]{"comments", "praises", "atFeeds", "atComments", "invites", "notifications",
                "servicePushes"}) {
            all.add(list, new JsonArray());
        }
        synchronized (st) {
            List<JsonObject> mine = mine(st, "notifications", p, cid);
            for (int k = mine.size() - 1; k >= 0; k--) {
                JsonObject n = mine.get(k);
                if (n.has("fetched") && n.get("fetched").getAsBoolean()) continue;
                n.addProperty("fetched", true);
                String kind = str(n, "kind");
                if (KIND_NOTICE.equals(kind)) {
                    all.getAsJsonArray("notifications").add(noticeView(st, n));
                } else if (KIND_INVITE.equals(kind)) {
                    JsonObject i = st.find("inviteNotifications", "inviteNotificationID", str(n, "inviteNotificationID"));
                    if (i != null) all.getAsJsonArray("invites").add(inviteView(i));
                } else if (n.has("payload")) {
                    String list = KIND_COMMENT.equals(kind) ? "comments" : KIND_PRAISE.equals(kind) ? "praises"
                            : KIND_AT_FEED.equals(kind) ? "atFeeds" : KIND_AT_COMMENT.equals(kind) ? "atComments"
                            : "servicePushes";
                    all.getAsJsonArray(list).add(n.get("payload").deepCopy());
                }
            }
        }
        return all;
    }

    /** MNotification list of the feeds and comments that mention the person (content = their JSON), newest first. */
    private static List<JsonElement> mentions(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        List<JsonElement> out = new ArrayList<>();
        synchronized (st) {
            for (JsonObject n : mine(st, "notifications", p, cid)) {
                String kind = str(n, "kind");
                if (!KIND_AT_FEED.equals(kind) && !KIND_AT_COMMENT.equals(kind)) continue;
                JsonObject v = new JsonObject();
                v.addProperty("notificationID", str(n, "notificationID"));
                v.addProperty("notificationType", KIND_AT_FEED.equals(kind) ? TYPE_AT_FEED : TYPE_AT_COMMENT);
                v.addProperty("notificationTime", str(n, "notificationTime"));
                v.addProperty("notificationContent", n.get("payload").toString());
                v.addProperty("communityID", str(n, "communityID"));
                out.add(0, v);
            }
        }
        return out;
    }

    /** MNotification list of the person's system notices (follow, HTML, messages, receipts), newest first. */
    private static List<JsonElement> systemNotices(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        List<JsonElement> out = new ArrayList<>();
        synchronized (st) {
            for (JsonObject n : mine(st, "notifications", p, cid)) {
                if (!KIND_NOTICE.equals(str(n, "kind"))) continue;
                if (n.get("notificationType").getAsInt() == TYPE_PERSON_UPGRADE) continue;
                out.add(0, noticeView(st, n));
            }
        }
        return out;
    }

    /** Comments and praises on the person's feeds (MComment), newest first. */
    private static List<JsonElement> commentsToMe(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        List<JsonElement> out = new ArrayList<>();
        synchronized (st) {
            for (JsonObject n : mine(st, "notifications", p, cid)) {
                String kind = str(n, "kind");
                if ((KIND_COMMENT.equals(kind) || KIND_PRAISE.equals(kind)) && n.has("payload")) {
                    out.add(0, n.get("payload").deepCopy());
                }
            }
        }
        return out;
    }

    /** The person's invites and requests (MInviteNotification), newest first. */
    private static List<JsonElement> invites(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        List<JsonElement> out = new ArrayList<>();
        synchronized (st) {
            for (JsonObject i : mine(st, "inviteNotifications", p, cid)) out.add(0, inviteView(i));
        }
        return out;
    }

    /**
     * Agree ("1") or refuse ("0") an invite to a group (inviteType 1) or to a community (2);
     * handled before gives MError 2008.
     */
    private static Object handleInvite(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String id = r.required("inviteNotificationID");
        boolean agree = "1".equals(r.required("flag"));
        synchronized (st) {
            JsonObject i = ownInvite(st, p, id);
            int type = i.get("inviteType").getAsInt();
            if (type == INVITE_JOIN || type == INVITE_QUIT) {
                throw new EsnServer.ApiError(400, NOT_ALLOWED, "a request is approved as the group's owner");
            }
            deal(i, agree);
            String me = str(p, "personID");
            if (agree && type == INVITE_GROUP) {
                GroupStore.addMember(st, str(i, "groupID"), me);
            } else if (agree && type == INVITE_COMMUNITY) {
                JsonArray joined = p.has("communityIDs") ? p.getAsJsonArray("communityIDs") : new JsonArray();
                joined.add(str(i, "communityID"));
                p.add("communityIDs", joined);
            }
            notice(st, str(i, "invitePersonID"), str(i, "communityID"), TYPE_SYSTEM, null,
                    str(p, "personName") + (agree ? " accepted" : " declined") + " your invitation to "
                            + str(i, "groupName"), null, me);
        }
        return true;
    }

    /** The group owner approves ("1") or refuses ("0") a request to join or to quit the group. */
    private static Object approveGroup(Store st, EsnServer.Req r, int inviteType) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String groupID = first(r, "groupID", "gID");
        String personID = first(r, "personID", "invitePersonID", "applyPersonID");
        String id = first(r, "notificationID", "inviteNotificationID");
        String flag = first(r, "flag", "isAgree", "agree");
        if (groupID == null || personID == null || flag == null) {
            throw new EsnServer.ApiError(400, EsnServer.MISSING_PARAM, "missing groupID, personID or flag");
        }
        boolean agree = "1".equals(flag);
        synchronized (st) {
            JsonObject i = null;
            if (id != null) {
                i = ownInvite(st, p, id);
            } else {
                for (JsonObject c : mine(st, "inviteNotifications", p, null)) {
                    if (groupID.equals(str(c, "groupID")) && personID.equals(str(c, "invitePersonID"))
                            && c.get("inviteType").getAsInt() == inviteType) i = c;
                }
                if (i == null) throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no such request");
            }
            if (i.get("isDeal").getAsInt() == 1) {
                throw new EsnServer.ApiError(400, ALREADY_HANDLED, "this request has been processed");
            }
            if (GroupStore.group(st, groupID) == null) {
                throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no group " + groupID);
            }
            if (!GroupStore.isManager(st, groupID, me)) {
                throw new EsnServer.ApiError(400, NOT_ALLOWED, "only the group's owner approves requests");
            }
            deal(i, agree);
            if (agree) {
                if (inviteType == INVITE_JOIN) GroupStore.addMember(st, groupID, personID);
                else GroupStore.removeMember(st, groupID, personID);
            }
            notice(st, personID, str(i, "communityID"), TYPE_SYSTEM, null,
                    "Your request to " + (inviteType == INVITE_JOIN ? "join " : "quit ") + str(i, "groupName")
                            + (agree ? " was approved" : " was refused"), null, me);
        }
        return true;
    }

    /** Marks all the person's notices fetched: the recent list starts empty. */
    private static Object clear(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        synchronized (st) {
            for (JsonObject n : mine(st, "notifications", p, cid)) n.addProperty("fetched", true);
        }
        return true;
    }

    private static JsonObject ownInvite(Store st, JsonObject p, String id) {
        JsonObject i = st.find("inviteNotifications", "inviteNotificationID", id);
        if (i == null || !str(p, "personID").equals(str(i, "personID"))) {
            throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no invite " + id);
        }
        if (i.get("isDeal").getAsInt() == 1) {
            throw new EsnServer.ApiError(400, ALREADY_HANDLED, "this invitation has been processed");
        }
        return i;
    }

    private static void deal(JsonObject i, boolean agree) {
        i.addProperty("isDeal", 1);
        i.addProperty("dealResult", agree ? "3001" : "3002");
    }

    // ---- accounts --------------------------------------------------------------------------

    /** MPersonAccount list: the login name (PHONE when it is a number), phone and WeChat bindings. */
    private static Object accounts(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        JsonArray out = new JsonArray();
        synchronized (st) {
            for (JsonElement e : st.list("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (!me.equals(str(a, "personID"))) continue;
                JsonObject v = new JsonObject();
                v.addProperty("type", str(a, "type"));
                v.addProperty("username", str(a, "username"));
                v.addProperty("nickName", str(a, "nickName"));
                out.add(v);
            }
        }
        return out;
    }

    /**
     * Binds the person to the WeChat user of an authorisation code. With no WeChat to ask, the code
     * stands for the WeChat user itself. MReturnObject: failType 0 when that user is bound to another
     * person, 1 when this person already has a WeChat binding.
     */
    private static Object bindWechat(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String code = r.required("code");
        // WeChat's OAuth codes work once, expire within minutes and yield an openid only when
        // exchanged through WeChat's API; here any code string can be used again and again and
        // always maps to the same user, "wx_" plus the code, and unbinding later reports the code
        // itself as the openid.
        String username = "wx_" + code;
        JsonObject out = new JsonObject();
        synchronized (st) {
            JsonObject owner = st.find("accounts", "username", username);
            JsonObject mineNow = wechatOf(st, me);
            if (owner != null && !me.equals(str(owner, "personID"))) {
                out.addProperty("success", false);
                out.addProperty("failType", 0);
                out.addProperty("message", "this WeChat account is bound to another user");
            } else if (mineNow != null && !username.equals(str(mineNow, "username"))) {
                out.addProperty("success", false);
                out.addProperty("failType", 1);
                out.addProperty("message", "a WeChat account is already bound");
            } else {
                String nick = "WeChat " + code;
                if (mineNow == null) {
                    JsonObject a = new JsonObject();
                    a.addProperty("personID", me);
                    a.addProperty("type", "WECHAT");
                    a.addProperty("username", username);
                    a.addProperty("nickName", nick);
                    st.list("accounts").add(a);
                }
                out.addProperty("success", true);
                out.addProperty("failType", -1);
                out.addProperty("message", mineNow == null ? nick : str(mineNow, "nickName"));
            }
        }
        return out;
    }

    /**
     * Drops the person's WeChat binding of that user name. MReturnWXUser: message "0" when the
     * person has no password, so cannot log in any more without it; else "1".
     */
    private static Object unbindWechat(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String username = r.required("username");
        JsonObject out = new JsonObject();
        synchronized (st) {
            JsonObject a = st.find("accounts", "username", username);
            if (a == null || !me.equals(str(a, "personID")) || !"WECHAT".equals(str(a, "type"))) {
                out.addProperty("success", false);
                out.addProperty("message", "no such WeChat binding");
                return out;
            }
            st.list("accounts").remove(a);
            JsonObject user = new JsonObject();
            user.addProperty("openid", username.substring(3));
            user.addProperty("nickname", str(a, "nickName"));
            out.addProperty("success", true);
            out.addProperty("message", str(p, "password") == null ? "0" : "1");
            out.add("wxUser", user);
        }
        return out;
    }

    private static JsonObject wechatOf(Store st, String personID) {
        for (JsonElement e : st.list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (personID.equals(str(a, "personID")) && "WECHAT".equals(str(a, "type"))) return a;
        }
        return null;
    }

    // ---- portal ----------------------------------------------------------------------------

    /** MPortalGroup list: the person's groups with their newest feed (owner, title, time). */
    private static Object portalGroups(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        int size = r.intParam("pageSize", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        synchronized (st) {
            for (JsonObject g : GroupStore.groupsOf(st, str(p, "personID"), cid)) {
                if (out.size() >= size) break;
                JsonObject v = new JsonObject();
                String gid = GroupStore.id(g);
                v.addProperty("gID", gid);
                v.addProperty("gName", GroupStore.name(g));
                JsonObject newest = FeedStore.newestOfGroup(st, gid);
                if (newest != null) {
                    v.addProperty("lastTime", FeedStore.time(newest));
                    v.addProperty("owner", FeedStore.authorName(newest));
                    v.addProperty("title", FeedStore.text(newest));
                }
                out.add(v);
            }
        }
        return out;
    }

    /**
     * MHomeUnReadObject: source.readTimes gives, by element ID (topic preset or group), when the
     * person last read it; the answer's unReadCounts give the feeds published since then (all of
     * them for an element never read) for each topic preset of the community and each of the
     * person's groups.
     */
    private static Object unread(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        JsonObject readTimes = new JsonObject();
        String source = r.param("source");
        if (source != null) {
            try {
                JsonObject s = JsonParser.parseString(source).getAsJsonObject();
                if (s.has("readTimes") && s.get("readTimes").isJsonObject()) readTimes = s.getAsJsonObject("readTimes");
            } catch (RuntimeException bad) {
                throw new EsnServer.ApiError(400, EsnServer.MISSING_PARAM, "source is not an MHomeUnReadObject");
            }
        }
        JsonObject counts = new JsonObject();
        synchronized (st) {
            List<JsonObject> feeds = FeedStore.feeds(st, cid);
            for (JsonElement e : st.list("topicPresets")) {
                JsonObject t = e.getAsJsonObject();
                String c = str(t, "communityID");
                if (c != null && !cid.equals(c)) continue;
                String id = str(t, "tID");
                counts.addProperty(id, countSince(feeds, str(readTimes, id), f -> id.equals(FeedStore.topicPresetID(f))));
            }
            for (JsonObject g : GroupStore.groupsOf(st, str(p, "personID"), cid)) {
                String id = GroupStore.id(g);
                counts.addProperty(id, countSince(feeds, str(readTimes, id), f -> id.equals(FeedStore.groupID(f))));
            }
        }
        JsonObject out = new JsonObject();
        out.add("readTimes", readTimes);
        out.add("unReadCounts", counts);
        return out;
    }

    private static int countSince(List<JsonObject> feeds, String since, java.util.function.Predicate<JsonObject> of) {
        int n = 0;
        for (JsonObject f : feeds) {
            String time = FeedStore.time(f);
            if (of.test(f) && (since == null || (time != null && time.compareTo(since) > 0))) n++;
        }
        return n;
    }

    /** Counts a share of a portal page to a platform. */
    private static Object forward(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String page = first(r, "pageID", "fromURL", "url");
        if (page == null) throw new EsnServer.ApiError(400, EsnServer.MISSING_PARAM, "missing pageID");
        synchronized (st) {
            JsonObject f = new JsonObject();
            f.addProperty("personID", str(p, "personID"));
            f.addProperty("pageID", page);
            f.addProperty("pageType", r.param("pageType"));
            f.addProperty("shareType", r.param("shareType"));
            f.addProperty("preview", first(r, "preview", "isPreview"));
            f.addProperty("time", now());
            st.list("forwards").add(f);
        }
        return true;
    }

    // ---- topic presets, menus, topics ------------------------------------------------------

    /** TopicPreset list of the community; publish = only those the person may publish in. */
    private static Object presets(Store st, EsnServer.Req r, boolean publish) {
        JsonObject p = r.person();
        String cid = community(r, p);
        String me = str(p, "personID");
        JsonArray out = new JsonArray();
        synchronized (st) {
            for (JsonElement e : st.list("topicPresets")) {
                JsonObject t = e.getAsJsonObject();
                if (!cid.equals(str(t, "communityID"))) continue;
                if (publish && t.has("publishers") && !contains(t.getAsJsonArray("publishers"), me)) continue;
                out.add(presetView(t));
            }
        }
        return out;
    }

    private static Object preset(Store st, EsnServer.Req r) {
        r.person();
        JsonObject t = st.find("topicPresets", "tID", r.required("topicPresetID"));
        if (t == null) throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no topic preset");
        return presetView(t);
    }

    /** MPresetMenuMini list: the community's menus of received themes. */
    private static Object menus(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        JsonArray out = new JsonArray();
        synchronized (st) {
            for (JsonElement e : st.list("presetMenus")) {
                JsonObject m = e.getAsJsonObject();
                if (!cid.equals(str(m, "communityID"))) continue;
                JsonObject v = new JsonObject();
                v.addProperty("mID", str(m, "mID"));
                v.addProperty("mName", str(m, "mName"));
                out.add(v);
            }
        }
        return out;
    }

    /** PresetMenu: a menu with its topic presets. */
    private static Object menu(Store st, EsnServer.Req r) {
        r.person();
        JsonObject m = st.find("presetMenus", "mID", r.required("menuID"));
        if (m == null) throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no menu");
        JsonObject v = new JsonObject();
        v.addProperty("mID", str(m, "mID"));
        v.addProperty("mName", str(m, "mName"));
        JsonArray list = new JsonArray();
        synchronized (st) {
            if (m.has("topicPresetIDs")) {
                for (JsonElement id : m.getAsJsonArray("topicPresetIDs")) {
                    JsonObject t = st.find("topicPresets", "tID", id.getAsString());
                    if (t != null) list.add(presetView(t));
                }
            }
        }
        v.add("topicPresetList", list);
        return v;
    }

    /** MPresetMenuConfig: how received themes show (menus or one list) and how many menus there are. */
    private static Object presetConfig(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        int n = 0;
        synchronized (st) {
            for (JsonElement e : st.list("presetMenus")) {
                if (cid.equals(str(e.getAsJsonObject(), "communityID"))) n++;
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("communityID", cid);
        v.addProperty("showMenu", n > 0 ? 1 : 0);
        v.addProperty("menuNum", n);
        return v;
    }

    /** MTopic list: the #topics# of the community's feeds (of a group if given), most used first. */
    private static Object hotTopics(Store st, EsnServer.Req r, String term) {
        JsonObject p = r.person();
        String cid = community(r, p);
        String groupID = r.param("groupID");
        int count = r.intParam("count", 20);
        Map<String, Integer> uses = new LinkedHashMap<>();
        synchronized (st) {
            for (JsonObject f : FeedStore.feeds(st, cid)) {
                if (groupID != null && !groupID.equals(FeedStore.groupID(f))) continue;
                String text = FeedStore.text(f);
                if (text == null) continue;
                Matcher m = HASH_TOPIC.matcher(text);
                while (m.find()) uses.merge(m.group(1).trim(), 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(uses.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : sorted) {
            if (term != null && !e.getKey().toLowerCase(Locale.ROOT).contains(term.toLowerCase(Locale.ROOT))) continue;
            if (out.size() >= count) break;
            JsonObject t = new JsonObject();
            t.addProperty("topicName", e.getKey());
            t.addProperty("feedNum", e.getValue());
            out.add(t);
        }
        return out;
    }

    private static JsonObject presetView(JsonObject t) {
        JsonObject v = new JsonObject();
        v.addProperty("tID", str(t, "tID"));
        v.addProperty("tName", str(t, "tName"));
        v.addProperty("isNew", t.has("isNew") ? t.get("isNew").getAsInt() : 0);
        return v;
    }

    // ---- sign-in ---------------------------------------------------------------------------

    /** MSignGroup list: the person's groups with today's sign-ins against the member count. */
    private static Object signGroups(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        String today = today();
        JsonArray out = new JsonArray();
        synchronized (st) {
            for (JsonObject g : GroupStore.groupsOf(st, str(p, "personID"), cid)) {
                List<String> members = GroupStore.members(st, g);
                int signed = 0;
                for (String m : members) if (moodOf(st, m, today) != null) signed++;
                JsonObject v = new JsonObject();
                v.addProperty("gID", GroupStore.id(g));
                v.addProperty("gName", GroupStore.name(g));
                v.addProperty("signNum", signed);
                v.addProperty("personNum", members.size());
                out.add(v);
            }
        }
        return out;
    }

    /**
     * MPersonSignInState list of a group: its members four to a row, each an MDateMood (personID,
     * personName, mood: today's sign-in mood, absent when not signed in); signed ones first.
     */
    private static Object signPersons(Store st, EsnServer.Req r) {
        r.person();
        String groupID = first(r, "groupID", "gID");
        if (groupID == null) throw new EsnServer.ApiError(400, EsnServer.MISSING_PARAM, "missing groupID");
        String today = today();
        List<JsonObject> signed = new ArrayList<>(), unsigned = new ArrayList<>();
        synchronized (st) {
            JsonObject g = GroupStore.group(st, groupID);
            if (g == null) throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no group " + groupID);
            for (String m : GroupStore.members(st, g)) {
                JsonObject person = st.find("persons", "personID", m);
                JsonObject mood = new JsonObject();
                mood.addProperty("personID", m);
                mood.addProperty("personName", str(person, "personName"));
                String face = moodOf(st, m, today);
                if (face != null) {
                    mood.addProperty("mood", face);
                    signed.add(mood);
                } else {
                    unsigned.add(mood);
                }
            }
        }
        signed.addAll(unsigned);
        JsonArray rows = new JsonArray();
        for (int i = 0; i < signed.size(); i += 4) {
            JsonArray status = new JsonArray();
            for (int j = i; j < Math.min(i + 4, signed.size()); j++) status.add(signed.get(j));
            JsonObject row = new JsonObject();
            row.add("signStatus", status);
            rows.add(row);
        }
        return rows;
    }

    /** The person's sign-in mood of that day, or null. */
    private static String moodOf(Store st, String personID, String day) {
        for (JsonElement e : st.list("signins")) {
            JsonObject s = e.getAsJsonObject();
            if (personID.equals(str(s, "personID")) && day.equals(str(s, "date"))) {
                String mood = str(s, "mood");
                return mood == null ? "" : mood;
            }
        }
        return null;
    }

    // ---- service flows, orders and the settings' web pages -------------------------------------

    /**
     * MReturnObject: success when the service flow step or order (id: its processID, orderFormID
     * or formID) is still the person's to handle (assigned to nobody else).
     */
    private static Object distribution(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String id = r.required("id");
        JsonObject out = new JsonObject();
        synchronized (st) {
            JsonObject flow = st.find("serviceFlows", "processID", id);
            if (flow == null) flow = st.find("serviceFlows", "formID", id);
            if (flow == null) flow = st.find("orders", "orderFormID", id);
            if (flow == null) flow = st.find("orders", "formID", id);
            String assignee = str(flow, "assigneeID") != null ? str(flow, "assigneeID") : str(flow, "ownerID");
            boolean mine = flow != null && (assignee == null || assignee.equals(str(p, "personID")));
            out.addProperty("success", mine);
            out.addProperty("message", flow == null ? "no such step or order" : mine ? "" : "assigned to someone else");
        }
        return out;
    }

    /** A page showing one record (a service flow step or an order) found by a field. */
    private static Object recordPage(Store st, EsnServer.Req r, String collection, String field, String title) {
        String id = r.param(field);
        JsonObject rec = id == null ? null : st.find(collection, field, id);
        StringBuilder body = new StringBuilder();
        if (rec == null) {
            body.append("<p>Nothing was found.</p>");
        } else {
            body.append("<table>");
            for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    body.append("<tr><th>").append(esc(e.getKey())).append("</th><td>")
                            .append(esc(e.getValue().getAsString())).append("</td></tr>");
                }
            }
            body.append("</table>");
        }
        return page(title, body.toString());
    }

    /** Change password (?personID=): the old password proves who asks. */
    private static Object passwordPage(Store st, EsnServer.Req r) {
        String personID = r.param("personID");
        String message = "";
        if ("POST".equals(r.exchange.getRequestMethod())) {
            synchronized (st) {
                JsonObject p = st.find("persons", "personID", personID);
                String old = r.param("oldPassword"), fresh = r.param("newPassword");
                if (p == null || old == null || !old.equals(str(p, "password"))) {
                    message = "The old password is wrong.";
                } else if (fresh == null || fresh.length() < 6) {
                    message = "The new password needs at least 6 characters.";
                } else {
                    p.addProperty("password", fresh);
                    message = "Your password was changed.";
                }
            }
        }
        return page("Change password", "<p>" + esc(message) + "</p><form method=\"post\">"
                + "<input type=\"hidden\" name=\"personID\" value=\"" + esc(personID) + "\">"
                + "<p>Old password <input type=\"password\" name=\"oldPassword\"></p>"
                + "<p>New password <input type=\"password\" name=\"newPassword\"></p>"
                + "<p><button type=\"submit\">Save</button></p></form>");
    }

    /** My addresses (?access_token=): the list, and a form adding one. */
    private static Object addressPage(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        StringBuilder body = new StringBuilder();
        synchronized (st) {
            String text = r.param("address");
            if ("POST".equals(r.exchange.getRequestMethod()) && text != null) {
                JsonObject a = new JsonObject();
                a.addProperty("addressID", st.nextId("addr"));
                a.addProperty("personID", me);
                a.addProperty("address", text);
                st.list("addresses").add(a);
            }
            body.append("<ul>");
            for (JsonObject a : mine(st, "addresses", p, null)) body.append("<li>").append(esc(str(a, "address"))).append("</li>");
            body.append("</ul>");
        }
        body.append("<form method=\"post\"><input type=\"hidden\" name=\"access_token\" value=\"")
                .append(esc(r.param("access_token"))).append("\"><p><input name=\"address\"> ")
                .append("<button type=\"submit\">Add</button></p></form>");
        return page("My addresses", body.toString());
    }

    /** The feedback form (?formID=feedback); answers are kept in "feedbacks". */
    private static Object feedbackPage(Store st, EsnServer.Req r) {
        String message = "";
        String text = r.param("content");
        if ("POST".equals(r.exchange.getRequestMethod()) && text != null) {
            synchronized (st) {
                JsonObject f = new JsonObject();
                f.addProperty("formID", r.param("formID"));
                f.addProperty("content", text);
                f.addProperty("time", now());
                st.list("feedbacks").add(f);
            }
            message = "Thank you for your feedback.";
        }
        return page("Feedback", "<p>" + esc(message) + "</p><form method=\"post\">"
                + "<input type=\"hidden\" name=\"formID\" value=\"" + esc(r.param("formID")) + "\">"
                + "<p><textarea name=\"content\" rows=\"6\" cols=\"30\"></textarea></p>"
                + "<p><button type=\"submit\">Send</button></p></form>");
    }

    /**
     * Bind a phone number (?access_toekn=...&companyID=..., as the app spells it; access_token is
     * read too). Once bound, the page closes itself through the app's "dj" bridge.
     */
    private static Object bindPhonePage(Store st, EsnServer.Req r) {
        String token = r.param("access_toekn") != null ? r.param("access_toekn") : r.param("access_token");
        JsonObject p = st.find("persons", "personID", st.personIdForToken(token));
        if (p == null) throw new EsnServer.ApiError(401, EsnServer.BAD_TOKEN, "access token invalid or expired");
        String me = str(p, "personID");
        String message = "";
        String phone = r.param("phone");
        boolean bound = false;
        if ("POST".equals(r.exchange.getRequestMethod()) && phone != null) {
            synchronized (st) {
                JsonObject owner = st.find("accounts", "username", phone);
                if (!phone.matches("\\+?[0-9]{6,15}")) {
                    message = "That is not a phone number.";
                } else if (owner != null && !me.equals(str(owner, "personID"))) {
                    message = "This number is bound to another user.";
                } else {
                    for (int i = st.list("accounts").size() - 1; i >= 0; i--) {
                        JsonObject a = st.list("accounts").get(i).getAsJsonObject();
                        if (me.equals(str(a, "personID")) && "PHONE".equals(str(a, "type"))) st.list("accounts").remove(i);
                    }
                    JsonObject a = new JsonObject();
                    a.addProperty("personID", me);
                    a.addProperty("type", "PHONE");
                    a.addProperty("username", phone);
                    a.addProperty("nickName", "");
                    st.list("accounts").add(a);
                    message = "Your phone number is bound.";
                    bound = true;
                }
            }
        }
        return page("Bind phone", "<p>" + esc(message) + "</p><form method=\"post\">"
                + "<input type=\"hidden\" name=\"access_token\" value=\"" + esc(token) + "\">"
                + "<p>Phone number <input name=\"phone\" type=\"tel\"></p>"
                + "<p><button type=\"submit\">Bind</button></p></form>"
                + (bound ? "<script>try{window.dj.closeWindow('{}');}catch(e){}</script>" : ""));
    }

    private static EsnServer.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><meta name=\"description\" content=\"" + esc(title) + "\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        return new EsnServer.Raw("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- shared ----------------------------------------------------------------------------

    /** Seed records get what the seed cannot know: times, dates, IDs, content as JSON text. */
    private static void stampSeed(Store st) {
        synchronized (st) {
            long t = System.currentTimeMillis();
            for (JsonElement e : st.list("notifications")) {
                JsonObject n = e.getAsJsonObject();
                t -= 3600_000L;
                if (!n.has("notificationID")) n.addProperty("notificationID", st.nextId("n"));
                if (!n.has("kind")) n.addProperty("kind", KIND_NOTICE);
                if (!n.has("notificationTime")) n.addProperty("notificationTime", format(new Date(t)));
                JsonElement c = n.get("notificationContent");
                if (c != null && !c.isJsonPrimitive() && !c.isJsonNull()) n.addProperty("notificationContent", c.toString());
                JsonElement payload = n.get("payload");
                if (payload != null && payload.isJsonObject()) {
                    JsonObject o = payload.getAsJsonObject();
                    String kind = str(n, "kind");
                    if ((KIND_COMMENT.equals(kind) || KIND_PRAISE.equals(kind) || KIND_AT_COMMENT.equals(kind))
                            && !o.has("commentTime")) o.addProperty("commentTime", str(n, "notificationTime"));
                    if ((KIND_AT_FEED.equals(kind) || KIND_SERVICE_PUSH.equals(kind)) && !o.has("publishTime")) {
                        o.addProperty("publishTime", str(n, "notificationTime"));
                    }
                }
                if (!n.has("fetched")) n.addProperty("fetched", false);
            }
            for (JsonElement e : st.list("inviteNotifications")) {
                JsonObject i = e.getAsJsonObject();
                t -= 3600_000L;
                if (!i.has("notificationTime")) i.addProperty("notificationTime", format(new Date(t)));
                if (!i.has("isDeal")) i.addProperty("isDeal", 0);
                if (!i.has("invitePersonName")) {
                    i.addProperty("invitePersonName", str(st.find("persons", "personID", str(i, "invitePersonID")), "personName"));
                }
            }
            for (JsonElement e : st.list("signins")) {
                JsonObject s = e.getAsJsonObject();
                if (!s.has("date")) {
                    int daysAgo = s.has("daysAgo") ? s.get("daysAgo").getAsInt() : 0;
                    s.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                            .format(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L)));
                }
            }
        }
    }

    /** The person's records of a collection in stored order (oldest first), of a community if given. */
    private static List<JsonObject> mine(Store st, String collection, JsonObject p, String communityID) {
        String me = str(p, "personID");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (!me.equals(str(o, "personID"))) continue;
            String c = str(o, "communityID");
            if (communityID != null && c != null && !communityID.equals(c)) continue;
            out.add(o);
        }
        return out;
    }

    /** MPageObject of a list: params page (from 1) and pageSize (or count), default 20. */
    private static Object page(EsnServer.Req r, List<JsonElement> all) {
        int page = Math.max(1, r.intParam("page", 1));
        int size = r.intParam("pageSize", r.intParam("count", 20));
        if (size <= 0) size = 20;
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) content.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("content", content);
        o.addProperty("totalNumber", all.size());
        o.addProperty("totalPage", (all.size() + size - 1) / size);
        o.addProperty("currentPage", page);
        o.addProperty("queryTime", now());
        return o;
    }

    /** The MNotification of a stored notice (personID: who caused it, e.g. the new follower). */
    private static JsonObject noticeView(Store st, JsonObject n) {
        JsonObject v = new JsonObject();
        for (String f : new String[]{"notificationID", "notificationType", "subNotificationType", "notificationTime",
                "notificationContent", "href", "communityID"}) {
            if (n.has(f)) v.add(f, n.get(f));
        }
        if (n.has("fromPersonID")) v.add("personID", n.get("fromPersonID"));
        return v;
    }

    private static JsonObject inviteView(JsonObject i) {
        JsonObject v = i.deepCopy();
        v.remove("personID");
        return v;
    }

    /** The list sorted by a time field ("yyyy-MM-dd HH:mm:ss"), newest first; stable. */
    private static List<JsonElement> newestFirst(List<JsonElement> list, String timeField) {
        List<JsonElement> out = new ArrayList<>(list);
        out.sort((x, y) -> String.valueOf(str(y.getAsJsonObject(), timeField))
                .compareTo(String.valueOf(str(x.getAsJsonObject(), timeField))));
        return out;
    }

    /** The communityID param, else the person's. */
    private static String community(EsnServer.Req r, JsonObject p) {
        String cid = r.param("communityID");
        return cid != null ? cid : str(p, "communityID");
    }

    private static String first(EsnServer.Req r, String... names) {
        for (String n : names) {
            String v = r.param(n);
            if (v != null) return v;
        }
        return null;
    }

    private static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (value.equals(e.getAsString())) return true;
        return false;
    }

    static String now() {
        return format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private static String format(Date d) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).format(d);
    }

    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : o.get(field).getAsString();
    }

    // ---- the feed routes' collection, read through one place -----------------------------------

    /** Feeds of the "feeds" collection (the feed routes keep them, in the shape of MFeed). */
    static final class FeedStore {

        static List<JsonObject> feeds(Store st, String communityID) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : st.list("feeds")) {
                JsonObject f = e.getAsJsonObject();
                if (f.has("deleted") && f.get("deleted").getAsBoolean()) continue;
                String c = str(f, "communityID");
                if (communityID == null || c == null || communityID.equals(c)) out.add(f);
            }
            return out;
        }

        static String time(JsonObject f) {
            return str(f, "publishTime");
        }

        static String text(JsonObject f) {
            return str(f, "content");
        }

        static String topicPresetID(JsonObject f) {
            return str(f, "topicPresetID");
        }

        static String authorName(JsonObject f) {
            JsonElement a = f.get("author");
            return a != null && a.isJsonObject() ? str(a.getAsJsonObject(), "authName") : null;
        }

        /** The group a feed went to: range type 2, first "person" of the range. */
        static String groupID(JsonObject f) {
            JsonElement r = f.get("range");
            if (r == null || !r.isJsonObject()) return null;
            JsonObject range = r.getAsJsonObject();
            if (!range.has("type") || range.get("type").getAsInt() != 2 || !range.has("persons")) return null;
            JsonArray persons = range.getAsJsonArray("persons");
            return persons.size() == 0 ? null : str(persons.get(0).getAsJsonObject(), "personID");
        }

        static JsonObject newestOfGroup(Store st, String groupID) {
            JsonObject newest = null;
            for (JsonObject f : feeds(st, null)) {
                if (!groupID.equals(groupID(f))) continue;
                if (newest == null || String.valueOf(time(f)).compareTo(String.valueOf(time(newest))) > 0) newest = f;
            }
            return newest;
        }
    }
}
