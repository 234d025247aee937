// Stand-in for the app's ESN server (not product code): the routes of feeds, comments, praise,
// read marks, favourites, blogs, share pages and attachment downloads, plus the web pages of rich
// text feeds and blogs, and the plaza's hot lists. State lives in the Store's collections "feeds",
// "comments", "favorites", "blogs", "shares"; the plaza's widgets are the seed's "plazaWidgets".
package esn.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Feeds are kept in the shape of the app's MFeed (feedID, communityID, infoType, subType, content,
 * publishTime "yyyy-MM-dd HH:mm:ss", author {authID, authName}, range {type 0 public / 1 persons /
 * 2 group, persons [{personID, personName}] (the group in persons[0])}, text, tagNames, tag, pics,
 * sounds, files, webs, lbs, canComment, canForword, canShare, feedIDFwd ...) plus the server's own
 * "praisePersons" and "readPersons" (personIDs, latest first), "topicPresetID" and "deleted". What
 * depends on the asking person (praise/read operated, collStatus) and the counts (commentsNum,
 * collectionNum, forwardNum) and the forwarded feed's fields are filled in when a feed is sent.
 * Comments have the fields of MComment; a comment, a reply, a praise or a mention becomes a notice
 * of MainRoutes for the person concerned. "favorites": {personID, objID, type, communityID, time}.
 */
public final class FeedRoutes {

    /** MError code of an operation the person may not do (the app tells 2007 apart). */
    public static final int NO_PERMISSION = 2007;

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] INTERNAL = {"praisePersons", "readPersons", "deleted", "atPersons"};

    private final Store st;

    private FeedRoutes(Store st) {
        this.st = st;
    }

    static void register(EsnServer s) {
        FeedRoutes f = new FeedRoutes(s.store());
        f.stampSeed();
        // feeds
        s.route("/feed/timeline/home", f::homeTimeline);
        s.route("/feed/timeline/group", f::groupTimeline);
        s.route("/feed/timeline/user", f::userTimeline);
        s.route("/feed/search", f::search);
        s.route("/feed/show", f::show);
        s.route("/feed/create", f::create);
        s.route("/feed/destroy", f::destroy);
        s.route("/feed/praise/add", r -> f.praise(r, true));
        s.route("/feed/praise/cancel", r -> f.praise(r, false));
        s.route("/feed/praise/person", r -> f.actionPersons(r, "praisePersons"));
        s.route("/feed/read/add", f::read);
        s.route("/feed/read/person", r -> f.actionPersons(r, "readPersons"));
        s.route("/feed/range", f::range);
        s.route("/feed/range/update", f::updateRange);
        s.route("/feed/share", r -> f.share(r, 1));
        s.route("/blog/share", r -> f.share(r, 2));
        s.route("/blog/show", f::blog);
        // comments
        s.route("/comment/list", f::comments);
        s.route("/comment/create", f::createComment);
        s.route("/comment/destroy", f::destroyComment);
        // favourites
        s.route("/favorite/create", r -> f.favorite(r, true));
        s.route("/favorite/destroy", r -> f.favorite(r, false));
        s.route("/favorite/feeds", f::favoriteFeeds);
        // the plaza (hot lists)
        s.route("/plaza/config/show", f::plazaConfig);
        s.route("/plaza/feed/show", f::plazaFeeds);
        s.route("/plaza/group/show", f::plazaGroups);
        s.route("/plaza/rankperson/show", f::plazaPersons);
        // downloads (no token needed: image loaders open them directly)
        s.route("/attach/download", f::download);
        s.route("/attach/picture", f::download);
        s.route("/attach/avatar/download", f::avatar);
        // web pages
        s.route("/web/feed/detail", f::feedPage);
        s.route("/web/blog", f::blogPage);
        s.route("/web/weixin/feed", f::weixinFeedPage);
        s.route("/web/weixin/blog", f::weixinBlogPage);
        s.route("/web/weixin/community", f::weixinCommunityPage);
    }

    // ---- feeds -----------------------------------------------------------------------------

    /** The timeline: feeds the person may see, newest first; filters groupID, tagID, tagName, type. */
    private Object homeTimeline(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String cid = community(r, p);
        String groupID = r.param("groupID"), tagID = r.param("tagID"), tagName = r.param("tagName");
        List<JsonObject> out = new ArrayList<>();
        synchronized (st) {
            for (JsonObject f : liveFeeds(cid)) {
                if (!canSee(f, me) || !inTime(f, r) || !ofTypes(f, r.param("type"))) continue;
                if (groupID != null && !groupID.equals(groupOf(f))) continue;
                if (tagID != null && !tagID.equals(tagIDOf(f))) continue;
                if (tagName != null && (str(f, "tagNames") == null || !str(f, "tagNames").contains(tagName))) continue;
                out.add(f);
            }
            return page(r, views(out, me));
        }
    }

    /** A group's feeds (members only for a private group), newest first. */
    private Object groupTimeline(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String groupID = r.required("groupID");
        synchronized (st) {
            JsonObject g = GroupStore.group(st, groupID);
            if (g == null) throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no group " + groupID);
            if (!GroupStore.isPublic(g) && !GroupStore.isMember(st, groupID, me)) {
                throw new EsnServer.ApiError(400, NO_PERMISSION, "only members see this group's feeds");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : liveFeeds(null)) {
                if (groupID.equals(groupOf(f)) && inTime(f, r) && ofTypes(f, r.param("type"))) out.add(f);
            }
            return page(r, views(out, me));
        }
    }

    /** The feeds a person wrote that the asking person may see, newest first. */
    private Object userTimeline(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String author = r.param("personID") != null ? r.param("personID") : me;
        String cid = community(r, p);
        List<JsonObject> out = new ArrayList<>();
        synchronized (st) {
            for (JsonObject f : liveFeeds(cid)) {
                if (author.equals(authorOf(f)) && canSee(f, me) && inTime(f, r) && ofTypes(f, r.param("type"))) {
                    out.add(f);
                }
            }
            return page(r, views(out, me));
        }
    }

    /** Feeds whose text, title, topic or author holds the content (any case), newest first. */
    private Object search(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String cid = community(r, p);
        String term = r.param("content");
        List<JsonObject> out = new ArrayList<>();
        synchronized (st) {
            if (term != null) {
                String t = term.toLowerCase(Locale.ROOT);
                for (JsonObject f : liveFeeds(cid)) {
                    if (canSee(f, me) && searchText(f).contains(t)) out.add(f);
                }
            }
            return page(r, views(out, me));
        }
    }

    private Object show(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        synchronized (st) {
            JsonObject f = visibleFeed(r.required("feedID"), me);
            return view(f, me);
        }
    }

    /**
     * Publishes a feed: param feed (MFeed JSON: infoType, subType, content, text, lbs, webs, picID,
     * soundID, fileID, feedIDFwd ...), persons / groups (the audience: IDs, or JSON lists or maps
     * of persons / groups), atPersons, topicPresetID, pics (JSON map placeholder -> fileID for
     * rich text). Answers an MReturnObject.
     */
    private Object create(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String cid = community(r, p);
        JsonObject in = object(r.required("feed"));
        synchronized (st) {
            JsonObject f = new JsonObject();
            for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                if (!e.getValue().isJsonNull()) f.add(e.getKey(), e.getValue());
            }
            for (String field : new String[]{"feedID", "author", "praise", "read", "commentsNum", "collStatus",
                    "collectionNum", "forwardNum", "topSeq", "praisePersons", "readPersons", "deleted"}) {
                f.remove(field);
            }
            f.addProperty("feedID", newId("feed", "feeds", "feedID"));
            f.addProperty("communityID", cid);
            f.add("author", author(me));
            f.addProperty("publishTime", now());
            if (str(f, "infoType") == null) f.addProperty("infoType", "1");
            for (String flag : new String[]{"canComment", "canForword", "canShare"}) {
                if (!f.has(flag)) f.addProperty(flag, true);
            }
            // forwarding: the original must exist and allow it
            String fwd = str(f, "feedIDFwd");
            if (fwd != null) {
                JsonObject original = st.find("feeds", "feedID", fwd);
                if (original == null || isDeleted(original) || !canSee(original, me)) {
                    throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "the forwarded feed is gone");
                }
                if (original.has("canForword") && !original.get("canForword").getAsBoolean()) {
                    throw new EsnServer.ApiError(400, NO_PERMISSION, "this feed may not be forwarded");
                }
            }
            // sharing a blog on: the blog must exist and be readable
            String blogFwd = str(f, "sourceInfoIDFwd");
            if (fwd == null && blogFwd != null && visibleBlog(blogFwd, me) == null) {
                throw new EsnServer.ApiError(400, NO_PERMISSION, "no permission for this blog");
            }
            // attachments by their uploaded file IDs
            f.add("pics", attachments(str(f, "picID")));
            f.add("sounds", attachments(str(f, "soundID")));
            for (JsonElement sound : array(f, "sounds")) {
                // the clip's length in whole seconds (at least 1) from its bytes: AMR-NB as the app
                // records it, a 6-byte header, then 32-byte frames of 20 ms
                Store.StoredFile file = st.file(str(sound.getAsJsonObject(), "fileID"));
                if (file != null) sound.getAsJsonObject().addProperty("audioLength", Math.max(1, (file.bytes.length - 6) / 32 / 50));
            }
            f.add("files", attachments(str(f, "fileID")));
            String pics = r.param("pics");
            if (pics != null && str(f, "content") != null) {
                String content = str(f, "content");
                for (Map.Entry<String, JsonElement> e : object(pics).entrySet()) {
                    content = content.replace(e.getKey(), "{base}/attach/picture?fileID=" + e.getValue().getAsString());
                }
                f.addProperty("content", content);
            }
            // a blog shared as a feed ("5"/"0") is a blog card: its content the blog's title and
            // summary as JSON (the writer's words under "content"), sourceInfoID the blog
            if (fwd == null && blogFwd != null && "5".equals(str(f, "infoType")) && "0".equals(str(f, "subType"))) {
                JsonObject b = st.find("blogs", "blogID", blogFwd);
                JsonObject card = new JsonObject();
                card.addProperty("title", str(b, "title"));
                card.addProperty("summary", str(b, "summary"));
                if (str(f, "content") != null && !str(f, "content").trim().startsWith("{")) {
                    card.addProperty("content", str(f, "content"));
                }
                f.addProperty("content", card.toString());
                f.addProperty("sourceInfoID", blogFwd);
                f.remove("sourceInfoIDFwd");
                if (str(f, "tagNames") == null && str(b, "tagNames") != null) f.addProperty("tagNames", str(b, "tagNames"));
                if (array(f, "pics").size() == 0 && str(b, "picID") != null) f.add("pics", attachments(str(b, "picID")));
            }
            // the audience
            f.add("range", range(ids(r.param("persons"), "pID", "personID"), ids(r.param("groups"), "gID", "groupID"), me));
            // the topic preset
            String presetID = r.param("topicPresetID");
            if (presetID != null) {
                f.addProperty("topicPresetID", presetID);
                JsonObject preset = st.find("topicPresets", "tID", presetID);
                if (preset != null) {
                    if (str(f, "tagNames") == null) f.addProperty("tagNames", str(preset, "tName"));
                    JsonObject tag = new JsonObject();
                    tag.addProperty("tagID", presetID);
                    tag.addProperty("name", str(preset, "tName"));
                    tag.addProperty("logo", str(preset, "ico"));
                    f.add("tag", tag);
                }
            }
            f.add("praisePersons", new JsonArray());
            f.add("readPersons", new JsonArray());
            st.list("feeds").add(f);
            // mentions
            for (String at : ids(r.param("atPersons"), "pID", "personID")) {
                if (!at.equals(me) && canSee(f, at)) {
                    MainRoutes.notify(st, at, cid, MainRoutes.KIND_AT_FEED, view(f, at));
                }
            }
            return returnObject("Sent", str(f, "feedID"));
        }
    }

    /** Deletes a feed (its author only); forwards of it then show it as deleted. */
    private Object destroy(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        synchronized (st) {
            JsonObject f = visibleFeed(r.required("feedID"), me);
            if (!me.equals(authorOf(f))) throw new EsnServer.ApiError(400, NO_PERMISSION, "only the author deletes a feed");
            f.addProperty("deleted", true);
            return true;
        }
    }

    /** Praises a feed or takes the praise back; a new praise tells the author. */
    private Object praise(EsnServer.Req r, boolean add) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        synchronized (st) {
            JsonObject f = visibleFeed(r.required("feedID"), me);
            JsonArray persons = array(f, "praisePersons");
            boolean had = remove(persons, me);
            if (add) {
                persons.add(me);
                JsonArray moved = new JsonArray();
                moved.add(me);
                for (JsonElement e : persons) if (!me.equals(e.getAsString())) moved.add(e);
                f.add("praisePersons", moved);
                String author = authorOf(f);
                if (!had && author != null && !author.equals(me)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("commentID", newId("praise", "comments", "commentID"));
                    c.addProperty("objID", str(f, "feedID"));
                    c.addProperty("objType", "praise");
                    c.addProperty("sourceInfoType", str(f, "infoType"));
                    c.addProperty("communityID", str(f, "communityID"));
                    c.addProperty("authorID", me);
                    c.addProperty("authorName", str(p, "personName"));
                    c.addProperty("message", "");
                    c.addProperty("ctoMessage", plain(f));
                    c.addProperty("commentTime", now());
                    MainRoutes.notify(st, author, str(f, "communityID"), MainRoutes.KIND_PRAISE, c);
                }
            }
            return true;
        }
    }

    /** Marks the feed read by the person. */
    private Object read(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        synchronized (st) {
            JsonObject f = visibleFeed(r.required("feedID"), me);
            JsonArray persons = array(f, "readPersons");
            if (!contains(persons, me)) {
                JsonArray moved = new JsonArray();
                moved.add(me);
                moved.addAll(persons);
                f.add("readPersons", moved);
            }
            return true;
        }
    }

    /** MPageObject of MActionPerson: who praised (or read) the feed, latest first. */
    private Object actionPersons(EsnServer.Req r, String field) {
        JsonObject p = r.person();
        synchronized (st) {
            JsonObject f = visibleFeed(r.required("feedID"), str(p, "personID"));
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : array(f, field)) out.add(actionPerson(e.getAsString()));
            return page(r, out);
        }
    }

    private Object range(EsnServer.Req r) {
        JsonObject p = r.person();
        synchronized (st) {
            JsonObject f = visibleFeed(r.required("feedID"), str(p, "personID"));
            return f.has("range") ? f.get("range") : publicRange();
        }
    }

    /** Sets who sees a feed (its author only): param range, an MFeedRange JSON. */
    private Object updateRange(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        JsonObject in = object(r.required("range"));
        synchronized (st) {
            JsonObject f = visibleFeed(r.required("feedID"), me);
            if (!me.equals(authorOf(f))) throw new EsnServer.ApiError(400, NO_PERMISSION, "only the author changes who sees a feed");
            int type = in.has("type") && !in.get("type").isJsonNull() ? in.get("type").getAsInt() : 0;
            List<String> ids = new ArrayList<>();
            if (in.has("persons") && in.get("persons").isJsonArray()) {
                for (JsonElement e : in.getAsJsonArray("persons")) {
                    String id = e.isJsonPrimitive() ? e.getAsString() : str(e.getAsJsonObject(), "personID");
                    if (id != null) ids.add(id);
                }
            }
            JsonObject range = type == 2 ? range(new ArrayList<>(), ids, me)
                    : type == 1 ? range(ids, new ArrayList<>(), me) : publicRange();
            f.add("range", range);
            return range;
        }
    }

    /** The detail ID of the shared web page of a feed (type 1) or a blog (type 2): {"detailID"}. */
    private Object share(EsnServer.Req r, int type) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String infoID = r.required("infoID");
        synchronized (st) {
            if (type == 1) {
                visibleFeed(infoID, me);
            } else if (visibleBlog(infoID, me) == null) {
                throw new EsnServer.ApiError(400, NO_PERMISSION, "no permission for this blog");
            }
            JsonObject share = null;
            for (JsonElement e : st.list("shares")) {
                JsonObject s = e.getAsJsonObject();
                if (infoID.equals(str(s, "infoID")) && type == s.get("type").getAsInt()) share = s;
            }
            if (share == null) {
                share = new JsonObject();
                share.addProperty("detailID", newId("s", "shares", "detailID"));
                share.addProperty("type", type);
                share.addProperty("infoID", infoID);
                st.list("shares").add(share);
            }
            JsonObject out = new JsonObject();
            out.addProperty("detailID", str(share, "detailID"));
            return out;
        }
    }

    /** MBlog, or null when the person may not read it. */
    private Object blog(EsnServer.Req r) {
        JsonObject p = r.person();
        String blogID = r.required("blogID");
        synchronized (st) {
            JsonObject b = st.find("blogs", "blogID", blogID);
            if (b == null) throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no blog " + blogID);
            JsonObject v = visibleBlog(blogID, str(p, "personID"));
            return v == null ? JsonNull.INSTANCE : v;
        }
    }

    // ---- comments --------------------------------------------------------------------------

    /** MPageObject of MComment: the comments of a feed (sourceID), newest first. */
    private Object comments(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String feedID = r.param("sourceID") != null ? r.param("sourceID") : r.required("feedID");
        synchronized (st) {
            JsonObject f = visibleFeed(feedID, me);
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : st.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (feedID.equals(str(c, "objID"))) out.add(0, commentView(c, f));
            }
            return page(r, out);
        }
    }

    /**
     * Writes a comment: param comment (MComment JSON: objID = the feed, message, toAuthorID for a
     * reply, attachments' IDs and names, lbs), atPersons. The feed's author, the replied person and
     * the mentioned persons get notices. Answers an MReturnObject.
     */
    private Object createComment(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        JsonObject in = object(r.required("comment"));
        synchronized (st) {
            String feedID = str(in, "objID");
            if (feedID == null) throw new EsnServer.ApiError(400, EsnServer.MISSING_PARAM, "missing objID");
            JsonObject f = visibleFeed(feedID, me);
            if (f.has("canComment") && !f.get("canComment").getAsBoolean()) {
                throw new EsnServer.ApiError(400, NO_PERMISSION, "this feed takes no comments");
            }
            JsonObject c = new JsonObject();
            for (String field : new String[]{"message", "messageHiding", "lbs", "picID", "picName", "soundID",
                    "soundName", "soundLength", "fileID", "fileName", "toAuthorID", "replyType"}) {
                if (in.has(field) && !in.get(field).isJsonNull()) c.add(field, in.get(field));
            }
            c.addProperty("commentID", newId("cm", "comments", "commentID"));
            c.addProperty("objID", feedID);
            c.addProperty("objType", "feed");
            c.addProperty("sourceType", "1");
            c.addProperty("communityID", str(f, "communityID"));
            c.addProperty("authorID", me);
            c.addProperty("authorName", str(p, "personName"));
            c.addProperty("commentTime", now());
            String to = str(c, "toAuthorID");
            if (to != null) {
                c.addProperty("toAuthorName", str(st.find("persons", "personID", to), "personName"));
                if (!c.has("replyType")) c.addProperty("replyType", 1);
            }
            st.list("comments").add(c);
            String cid = str(f, "communityID");
            JsonObject view = commentView(c, f);
            String author = authorOf(f);
            List<String> told = new ArrayList<>();
            told.add(me);
            if (author != null && !told.contains(author)) {
                MainRoutes.notify(st, author, cid, MainRoutes.KIND_COMMENT, view);
                told.add(author);
            }
            if (to != null && !told.contains(to)) {
                MainRoutes.notify(st, to, cid, MainRoutes.KIND_COMMENT, view);
                told.add(to);
            }
            for (String at : ids(r.param("atPersons"), "pID", "personID")) {
                if (!told.contains(at) && canSee(f, at)) {
                    MainRoutes.notify(st, at, cid, MainRoutes.KIND_AT_COMMENT, view);
                    told.add(at);
                }
            }
            return returnObject("Comment sent", str(c, "commentID"));
        }
    }

    /** Deletes a comment (its author or the feed's author). */
    private Object destroyComment(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String commentID = r.required("commentID");
        synchronized (st) {
            JsonArray all = st.list("comments");
            for (int i = 0; i < all.size(); i++) {
                JsonObject c = all.get(i).getAsJsonObject();
                if (!commentID.equals(str(c, "commentID"))) continue;
                JsonObject f = st.find("feeds", "feedID", str(c, "objID"));
                if (!me.equals(str(c, "authorID")) && (f == null || !me.equals(authorOf(f)))) {
                    throw new EsnServer.ApiError(400, NO_PERMISSION, "only the author deletes a comment");
                }
                all.remove(i);
                return true;
            }
            throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no comment " + commentID);
        }
    }

    // ---- favourites ------------------------------------------------------------------------

    /** Adds the feed (objID) to or takes it out of the person's favourites; answers how many keep it. */
    private Object favorite(EsnServer.Req r, boolean add) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String objID = r.required("objID");
        String type = r.param("type") != null ? r.param("type") : "1";
        synchronized (st) {
            JsonObject f = visibleFeed(objID, me);
            JsonArray all = st.list("favorites");
            JsonObject mine = null;
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (me.equals(str(o, "personID")) && objID.equals(str(o, "objID"))) {
                    if (add) mine = o;
                    else all.remove(i);
                }
            }
            if (add && mine == null) {
                JsonObject o = new JsonObject();
                o.addProperty("personID", me);
                o.addProperty("objID", objID);
                o.addProperty("type", type);
                o.addProperty("communityID", str(f, "communityID"));
                o.addProperty("time", now());
                all.add(o);
            }
            return favoriteCount(objID);
        }
    }

    /** MPageObject of MFeed: the person's favourite feeds, latest favourite first; type = infoTypes. */
    private Object favoriteFeeds(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String cid = community(r, p);
        synchronized (st) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : st.list("favorites")) {
                JsonObject o = e.getAsJsonObject();
                if (!me.equals(str(o, "personID"))) continue;
                JsonObject f = st.find("feeds", "feedID", str(o, "objID"));
                if (f == null || isDeleted(f) || !canSee(f, me) || !ofTypes(f, r.param("type"))) continue;
                if (cid != null && str(f, "communityID") != null && !cid.equals(str(f, "communityID"))) continue;
                out.add(0, f);
            }
            List<JsonElement> views = new ArrayList<>();
            for (JsonObject f : out) views.add(view(f, me));
            return page(r, views);
        }
    }

    // ---- the plaza ---------------------------------------------------------------------------

    /**
     * PlazaHead list: the widgets of the seed's "plazaWidgets" (widgetType "1" ranked persons,
     * "2"/"3" hot pictures of the day/week, "4"/"5" hot feeds of the day/week, "6" hot groups).
     */
    private Object plazaConfig(EsnServer.Req r) {
        r.person();
        synchronized (st) {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.list("plazaWidgets")) out.add(e.deepCopy());
            return out;
        }
    }

    /** MPageObject of MFeed: the feeds of the day ("2","4") or week ("3","5"), pictures only for "2"/"3", hottest first. */
    private Object plazaFeeds(EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String cid = community(r, p);
        String type = r.param("widgetType") != null ? r.param("widgetType") : "4";
        boolean pictures = "2".equals(type) || "3".equals(type);
        boolean week = "3".equals(type) || "5".equals(type);
        String since = new SimpleDateFormat(TIME_FORMAT, Locale.ROOT)
                .format(new Date(System.currentTimeMillis() - (week ? 7 : 1) * 86_400_000L));
        synchronized (st) {
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject f : liveFeeds(cid)) {
                if (!canSee(f, me) || String.valueOf(str(f, "publishTime")).compareTo(since) < 0) continue;
                if (pictures && array(f, "pics").size() == 0) continue;
                hot.add(f);
            }
            hot.sort((a, b) -> {
                int c = heat(b) - heat(a);
                return c != 0 ? c : String.valueOf(str(b, "publishTime")).compareTo(String.valueOf(str(a, "publishTime")));
            });
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject f : hot) out.add(view(f, me));
            return page(r, out);
        }
    }

    /** MPageObject of MGroupMini: the community's groups with the most feeds, then members. */
    private Object plazaGroups(EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        synchronized (st) {
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject g : GroupStore.groups(st, cid)) {
                if (GroupStore.isClosed(g)) continue;
                JsonObject m = new JsonObject();
                m.addProperty("gID", GroupStore.id(g));
                m.addProperty("gName", GroupStore.name(g));
                m.addProperty("personNum", GroupStore.members(st, g).size());
                int feeds = 0;
                for (JsonObject f : liveFeeds(null)) if (GroupStore.id(g).equals(groupOf(f))) feeds++;
                m.addProperty("feedNum", feeds);
                m.addProperty("desc", str(g, "desc"));
                m.addProperty("logo", str(g, "logo"));
                groups.add(m);
            }
            groups.sort((a, b) -> {
                int c = b.get("feedNum").getAsInt() - a.get("feedNum").getAsInt();
                return c != 0 ? c : b.get("personNum").getAsInt() - a.get("personNum").getAsInt();
            });
            return page(r, new ArrayList<JsonElement>(groups));
        }
    }

    /** MPageObject of MRankingPerson: the community's persons by score (3 a feed, 1 a praise received, 1 a comment). */
    private Object plazaPersons(EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        synchronized (st) {
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonElement e : st.list("persons")) {
                JsonObject person = e.getAsJsonObject();
                String id = str(person, "personID");
                if (cid != null && str(person, "communityID") != null && !cid.equals(str(person, "communityID"))) continue;
                int score = 0;
                for (JsonObject f : liveFeeds(cid)) {
                    if (id.equals(authorOf(f))) score += 3 + array(f, "praisePersons").size();
                }
                for (JsonElement c : st.list("comments")) {
                    if (id.equals(str(c.getAsJsonObject(), "authorID"))) score++;
                }
                JsonObject m = new JsonObject();
                m.addProperty("pID", id);
                m.addProperty("pName", str(person, "personName"));
                m.addProperty("score", score);
                ranked.add(m);
            }
            ranked.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
            return page(r, new ArrayList<JsonElement>(ranked));
        }
    }

    /** How hot a feed is: praises, comments and reads. */
    private int heat(JsonObject f) {
        int comments = 0;
        for (JsonElement e : st.list("comments")) {
            if (str(f, "feedID").equals(str(e.getAsJsonObject(), "objID"))) comments++;
        }
        return 3 * array(f, "praisePersons").size() + 2 * comments + array(f, "readPersons").size();
    }

    // ---- downloads -------------------------------------------------------------------------

    /** The stored file; a seed voice clip unknown to the store is a second of silence; else a placeholder picture. */
    private Object download(EsnServer.Req r) {
        String fileID = r.required("fileID");
        Store.StoredFile f = st.file(fileID);
        if (f != null) return new EsnServer.Raw(f.contentType != null ? f.contentType : "application/octet-stream", f.bytes);
        if (isSeedSound(fileID)) return new EsnServer.Raw("audio/wav", silentWav());
        return new EsnServer.Raw("image/png", placeholderPng(fileID));
    }

    /** A person's uploaded avatar, else a placeholder picture (also for groups and communities). */
    private Object avatar(EsnServer.Req r) {
        String personID = r.param("personID");
        if (personID != null) {
            Store.StoredFile f = st.file(st.avatarOf(personID));
            if (f != null) return new EsnServer.Raw(f.contentType != null ? f.contentType : "image/png", f.bytes);
        }
        String key = personID != null ? personID : r.param("groupID") != null ? r.param("groupID") : r.param("communityID");
        return new EsnServer.Raw("image/png", placeholderPng(key == null ? "" : key));
    }

    // ---- web pages ---------------------------------------------------------------------------

    /**
     * The page of a rich text feed: its title, summary and text, with the counts; it holds the
     * description meta and the cydetiaAppParamJson element the app reads, the "web" object the app
     * calls (feedPraise, feedComment) and links to the app's lists through window.dj.
     */
    private Object feedPage(EsnServer.Req r) {
        String feedID = r.required("feedID");
        String me = st.personIdForToken(r.param("access_token"));
        synchronized (st) {
            JsonObject f = st.find("feeds", "feedID", feedID);
            if (f == null || isDeleted(f) || (me != null ? !canSee(f, me) : !isPublic(f))) {
                return html(r, "Not found", "<p>This content has been deleted or you may not see it.</p>", "", "");
            }
            JsonObject v = view(f, me);
            JsonObject text = v.has("text") && v.get("text").isJsonObject() ? v.getAsJsonObject("text") : new JsonObject();
            String title = str(text, "title") != null ? str(text, "title") : "";
            String summary = str(text, "summary") != null ? str(text, "summary") : "";
            int praise = v.getAsJsonObject("praise").get("count").getAsInt();
            int read = v.getAsJsonObject("read").get("count").getAsInt();
            int comments = v.get("commentsNum").getAsInt();
            JsonObject param = new JsonObject();
            param.addProperty("feedID", feedID);
            param.addProperty("communityID", str(f, "communityID"));
            JsonObject appParam = new JsonObject();
            appParam.addProperty("pageID", "feed/" + feedID);
            appParam.addProperty("pageType", "feed");
            appParam.addProperty("preview", false);
            String cover = str(text, "coverPicID") == null ? ""
                    : "<img style=\"max-width:100%\" src=\"{base}/attach/picture?fileID=" + esc(str(text, "coverPicID")) + "&type=3\">";
            String body = "<h2>" + esc(title) + "</h2>\n"
                    + "<p class=\"meta\">" + esc(authorNameOf(f)) + " &middot; " + esc(str(f, "publishTime")) + "</p>\n"
                    + cover + "\n<div class=\"content\">" + richBody(f, summary) + "</div>\n"
                    + "<p class=\"counts\">"
                    + "<a href=\"#\" onclick=\"return dj('showReadList')\">Read <span id=\"readNum\">" + read + "</span></a> &middot; "
                    + "<a href=\"#\" onclick=\"return dj('showCommentList')\">Comments <span id=\"commentNum\">" + comments + "</span></a> &middot; "
                    + "<a href=\"#\" onclick=\"return dj('showPraiseList')\">Praise <span id=\"praiseNum\">" + praise + "</span></a></p>\n"
                    + "<script type=\"text/json\" name=\"cydetiaAppParamJson\">" + appParam + "</script>\n"
                    + "<script>\n"
                    + "var feedParam = " + param + ";\n"
                    + "function dj(method) { if (window.dj && window.dj[method]) { window.dj[method](JSON.stringify(feedParam)); } return false; }\n"
                    + "function add(id, n) { var e = document.getElementById(id); e.innerHTML = Math.max(0, parseInt(e.innerHTML, 10) + n); }\n"
                    + "var web = { feedPraise: function (n) { add('praiseNum', n); }, feedComment: function (n) { add('commentNum', n); } };\n"
                    + "</script>";
            return html(r, title, body, summary, "");
        }
    }

    /** The HTML of a rich feed: its content, or the "body" of a JSON content, else the summary. */
    private static String richBody(JsonObject f, String summary) {
        String content = str(f, "content");
        if (content == null) return esc(summary);
        if (content.trim().startsWith("{")) {
            try {
                JsonObject o = JsonParser.parseString(content).getAsJsonObject();
                return str(o, "body") != null ? str(o, "body") : esc(str(o, "summary") != null ? str(o, "summary") : summary);
            } catch (RuntimeException notJson) {
                // HTML after all
            }
        }
        return content;
    }

    /** The page of a blog (its blogUrl). */
    private Object blogPage(EsnServer.Req r) {
        synchronized (st) {
            JsonObject b = st.find("blogs", "blogID", r.required("blogID"));
            if (b == null) return html(r, "Not found", "<p>This blog has been deleted.</p>", "", "");
            return html(r, str(b, "title"), "<h2>" + esc(str(b, "title")) + "</h2>\n<p class=\"meta\">" + esc(str(b, "personName"))
                    + " &middot; " + esc(str(b, "publishTime")) + "</p>\n<div class=\"content\">"
                    + (str(b, "content") != null ? str(b, "content") : esc(str(b, "summary"))) + "</div>", str(b, "summary"), "");
        }
    }

    /** The public page of a shared feed (sID = detailID). */
    private Object weixinFeedPage(EsnServer.Req r) {
        synchronized (st) {
            JsonObject s = st.find("shares", "detailID", r.required("sID"));
            JsonObject f = s == null ? null : st.find("feeds", "feedID", str(s, "infoID"));
            if (f == null || isDeleted(f)) return html(r, "Not found", "<p>This content has been deleted.</p>", "", "");
            JsonObject text = f.has("text") && f.get("text").isJsonObject() ? f.getAsJsonObject("text") : null;
            String title = text != null && str(text, "title") != null ? str(text, "title") : authorNameOf(f);
            StringBuilder pics = new StringBuilder();
            for (JsonElement e : array(f, "pics")) {
                pics.append("<img style=\"max-width:100%\" src=\"{base}/attach/picture?fileID=")
                        .append(esc(str(e.getAsJsonObject(), "fileID"))).append("&type=3\">\n");
            }
            return html(r, title, "<h2>" + esc(title) + "</h2>\n<p class=\"meta\">" + esc(authorNameOf(f)) + " &middot; "
                    + esc(str(f, "publishTime")) + "</p>\n<p>" + esc(plain(f)) + "</p>\n" + pics, plain(f), "");
        }
    }

    /** The public page of a shared blog (sID = detailID). */
    private Object weixinBlogPage(EsnServer.Req r) {
        synchronized (st) {
            JsonObject s = st.find("shares", "detailID", r.required("sID"));
            JsonObject b = s == null ? null : st.find("blogs", "blogID", str(s, "infoID"));
            if (b == null) return html(r, "Not found", "<p>This blog has been deleted.</p>", "", "");
            return html(r, str(b, "title"), "<h2>" + esc(str(b, "title")) + "</h2>\n<p class=\"meta\">" + esc(str(b, "personName"))
                    + "</p>\n<p>" + esc(str(b, "summary")) + "</p>", str(b, "summary"), "");
        }
    }

    /** The public page of a community (cID), where a shared link invites people to join. */
    private Object weixinCommunityPage(EsnServer.Req r) {
        JsonObject c = st.find("communities", "communityID", r.required("cID"));
        String name = c == null ? "Community" : str(c, "communityName");
        return html(r, name, "<h2>" + esc(name) + "</h2>\n<p>Join us: download the app and sign in.</p>", name, "");
    }

    private static EsnServer.Raw html(EsnServer.Req r, String title, String body, String description, String head) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<meta name=\"description\" content=\"" + esc(description) + "\">"
                + "<title>" + esc(title) + "</title>" + head
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}.meta{color:#999;font-size:13px}"
                + ".counts a{color:#576b95;text-decoration:none}</style></head>\n<body>\n" + body + "\n</body></html>";
        return new EsnServer.Raw("text/html; charset=utf-8", page.replace("{base}", r.base).getBytes(StandardCharsets.UTF_8));
    }

    // ---- views -------------------------------------------------------------------------------

    /** The feed as the person sees it (person may be null: nobody's view). */
    private JsonObject view(JsonObject f, String me) {
        JsonObject v = f.deepCopy();
        for (String field : INTERNAL) v.remove(field);
        String feedID = str(f, "feedID");
        v.add("praise", action(array(f, "praisePersons"), me));
        v.add("read", action(array(f, "readPersons"), me));
        int comments = 0;
        for (JsonElement e : st.list("comments")) {
            if (feedID.equals(str(e.getAsJsonObject(), "objID"))) comments++;
        }
        v.addProperty("commentsNum", comments);
        v.addProperty("collectionNum", favoriteCount(feedID));
        boolean mine = false;
        for (JsonElement e : st.list("favorites")) {
            JsonObject o = e.getAsJsonObject();
            if (me != null && me.equals(str(o, "personID")) && feedID.equals(str(o, "objID"))) mine = true;
        }
        v.addProperty("collStatus", mine ? 1 : 0);
        int forwards = 0;
        for (JsonElement e : st.list("feeds")) {
            JsonObject o = e.getAsJsonObject();
            if (feedID.equals(str(o, "feedIDFwd")) && !isDeleted(o)) forwards++;
        }
        v.addProperty("forwardNum", forwards);
        if (!v.has("range")) v.add("range", publicRange());
        String fwd = str(f, "feedIDFwd");
        String blogFwd = str(f, "sourceInfoIDFwd");
        if (fwd == null && blogFwd != null) {
            // a shared blog shows as a forwarded blog card: its title and summary as JSON
            JsonObject b = st.find("blogs", "blogID", blogFwd);
            if (b == null) {
                v.addProperty("feedStatusFwd", "0");
            } else if (me != null && visibleBlog(blogFwd, me) == null) {
                v.addProperty("feedStatusFwd", "2");
            } else {
                JsonObject card = new JsonObject();
                card.addProperty("title", str(b, "title"));
                card.addProperty("summary", str(b, "summary"));
                v.addProperty("feedStatusFwd", "1");
                v.addProperty("infoTypeFwd", "5");
                v.addProperty("subTypeFwd", "0");
                v.addProperty("contentFwd", card.toString());
                v.addProperty("publishTimeFwd", str(b, "publishTime"));
                v.add("authorFwd", author(str(b, "personID")));
                JsonArray pics = new JsonArray();
                if (str(b, "picID") != null) {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("fileID", str(b, "picID"));
                    pics.add(pic);
                }
                v.add("picsFwd", pics);
            }
        }
        if (fwd != null) {
            JsonObject o = st.find("feeds", "feedID", fwd);
            if (o == null || isDeleted(o)) {
                v.addProperty("feedStatusFwd", "0");
            } else if (me != null && !canSee(o, me)) {
                v.addProperty("feedStatusFwd", "2");
            } else {
                v.addProperty("feedStatusFwd", "1");
                v.addProperty("infoTypeFwd", str(o, "infoType"));
                v.addProperty("subTypeFwd", str(o, "subType"));
                v.addProperty("sourceInfoIDFwd", str(o, "sourceInfoID"));
                v.addProperty("contentFwd", str(o, "content"));
                v.addProperty("publishTimeFwd", str(o, "publishTime"));
                v.addProperty("lbsFwd", str(o, "lbs"));
                if (o.has("author")) v.add("authorFwd", o.get("author"));
                for (String field : new String[]{"pics", "sounds", "files", "webs"}) {
                    if (o.has(field)) v.add(field + "Fwd", o.get(field));
                }
            }
        }
        return v;
    }

    private List<JsonElement> views(List<JsonObject> feeds, String me) {
        feeds.sort((a, b) -> {
            int c = String.valueOf(str(b, "publishTime")).compareTo(String.valueOf(str(a, "publishTime")));
            return c != 0 ? c : String.valueOf(str(b, "feedID")).compareTo(String.valueOf(str(a, "feedID")));
        });
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject f : feeds) out.add(view(f, me));
        return out;
    }

    /** MFeedAction: {operated, count, personList [{personID, personName}]}. */
    private JsonObject action(JsonArray persons, String me) {
        JsonObject a = new JsonObject();
        a.addProperty("operated", me != null && contains(persons, me));
        a.addProperty("count", persons.size());
        JsonArray list = new JsonArray();
        for (JsonElement e : persons) list.add(actionPerson(e.getAsString()));
        a.add("personList", list);
        return a;
    }

    private JsonObject actionPerson(String personID) {
        JsonObject o = new JsonObject();
        o.addProperty("personID", personID);
        o.addProperty("personName", str(st.find("persons", "personID", personID), "personName"));
        return o;
    }

    /** MComment with the text of the feed it is on (ctoMessage) and the feed's kind. */
    private JsonObject commentView(JsonObject c, JsonObject f) {
        JsonObject v = c.deepCopy();
        if (f != null) {
            v.addProperty("ctoMessage", plain(f));
            v.addProperty("sourceInfoType", str(f, "infoType"));
        }
        return v;
    }

    private JsonObject author(String personID) {
        JsonObject a = new JsonObject();
        a.addProperty("authID", personID);
        a.addProperty("authName", str(st.find("persons", "personID", personID), "personName"));
        return a;
    }

    /** MFeedRange of the chosen groups (type 2), else persons (type 1, the author too), else public. */
    private JsonObject range(List<String> persons, List<String> groups, String me) {
        JsonObject range = new JsonObject();
        JsonArray list = new JsonArray();
        if (!groups.isEmpty()) {
            range.addProperty("type", 2);
            for (String id : groups) {
                JsonObject g = GroupStore.group(st, id);
                if (g == null) throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no group " + id);
                if (!GroupStore.isMember(st, id, me)) {
                    throw new EsnServer.ApiError(400, NO_PERMISSION, "only members write in group " + GroupStore.name(g));
                }
                JsonObject o = new JsonObject();
                o.addProperty("personID", id);
                o.addProperty("personName", GroupStore.name(g));
                list.add(o);
            }
        } else if (!persons.isEmpty()) {
            range.addProperty("type", 1);
            for (String id : persons) {
                if (st.find("persons", "personID", id) == null) continue;
                list.add(actionPerson(id));
            }
        } else {
            range.addProperty("type", 0);
        }
        range.add("persons", list);
        return range;
    }

    private static JsonObject publicRange() {
        JsonObject range = new JsonObject();
        range.addProperty("type", 0);
        range.add("persons", new JsonArray());
        return range;
    }

    private static JsonObject returnObject(String message, String objectID) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        o.addProperty("failType", 0);
        o.addProperty("objectID", objectID);
        return o;
    }

    /** MPageObject of a list: page (from 1) and count (or pageSize), default 20; queryTime = now. */
    private static JsonObject page(EsnServer.Req r, List<JsonElement> all) {
        int page = Math.max(1, r.intParam("page", 1));
        int size = r.intParam("count", r.intParam("pageSize", 20));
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

    // ---- rules -------------------------------------------------------------------------------

    /** The community's feeds that are not deleted. */
    private List<JsonObject> liveFeeds(String communityID) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("feeds")) {
            JsonObject f = e.getAsJsonObject();
            if (isDeleted(f)) continue;
            String c = str(f, "communityID");
            if (communityID != null && c != null && !communityID.equals(c)) continue;
            out.add(f);
        }
        return out;
    }

    /** The feed if it exists, is not deleted and the person may see it; else the MError. */
    private JsonObject visibleFeed(String feedID, String me) {
        JsonObject f = st.find("feeds", "feedID", feedID);
        if (f == null || isDeleted(f)) throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "the feed has been deleted");
        if (!canSee(f, me)) throw new EsnServer.ApiError(400, NO_PERMISSION, "no permission to see this feed");
        return f;
    }

    /** The author, the persons of a type-1 range, the members of a type-2 range's groups; anyone for public. */
    private boolean canSee(JsonObject f, String me) {
        if (me == null) return isPublic(f);
        if (me.equals(authorOf(f)) || isPublic(f)) return true;
        JsonObject range = f.getAsJsonObject("range");
        int type = range.get("type").getAsInt();
        for (JsonElement e : range.getAsJsonArray("persons")) {
            String id = str(e.getAsJsonObject(), "personID");
            if (type == 1 && me.equals(id)) return true;
            if (type == 2 && id != null && GroupStore.group(st, id) != null && GroupStore.isMember(st, id, me)) return true;
        }
        return false;
    }

    private static boolean isPublic(JsonObject f) {
        JsonElement r = f.get("range");
        if (r == null || !r.isJsonObject()) return true;
        JsonElement t = r.getAsJsonObject().get("type");
        int type = t == null || t.isJsonNull() ? 0 : t.getAsInt();
        return type != 1 && type != 2 || !r.getAsJsonObject().has("persons");
    }

    private static String groupOf(JsonObject f) {
        JsonElement r = f.get("range");
        if (r == null || !r.isJsonObject()) return null;
        JsonObject range = r.getAsJsonObject();
        if (!range.has("type") || range.get("type").getAsInt() != 2 || !range.has("persons")) return null;
        JsonArray persons = range.getAsJsonArray("persons");
        return persons.size() == 0 ? null : str(persons.get(0).getAsJsonObject(), "personID");
    }

    private static String tagIDOf(JsonObject f) {
        if (str(f, "topicPresetID") != null) return str(f, "topicPresetID");
        JsonElement t = f.get("tag");
        return t != null && t.isJsonObject() ? str(t.getAsJsonObject(), "tagID") : null;
    }

    private static String authorOf(JsonObject f) {
        JsonElement a = f.get("author");
        return a != null && a.isJsonObject() ? str(a.getAsJsonObject(), "authID") : null;
    }

    private static String authorNameOf(JsonObject f) {
        JsonElement a = f.get("author");
        String name = a != null && a.isJsonObject() ? str(a.getAsJsonObject(), "authName") : null;
        return name == null ? "" : name;
    }

    private static boolean isDeleted(JsonObject f) {
        return f.has("deleted") && f.get("deleted").getAsBoolean();
    }

    /** maxTime: not newer; sinceTime: newer. */
    private static boolean inTime(JsonObject f, EsnServer.Req r) {
        String t = String.valueOf(str(f, "publishTime"));
        String max = r.param("maxTime"), since = r.param("sinceTime");
        return (max == null || t.compareTo(max) <= 0) && (since == null || t.compareTo(since) > 0);
    }

    /** types: comma list of infoTypes, null = all. */
    private static boolean ofTypes(JsonObject f, String types) {
        if (types == null) return true;
        for (String t : types.split(",")) {
            if (t.trim().equals(str(f, "infoType"))) return true;
        }
        return false;
    }

    private static String searchText(JsonObject f) {
        StringBuilder sb = new StringBuilder();
        sb.append(str(f, "content")).append(' ').append(str(f, "tagNames")).append(' ').append(authorNameOf(f));
        JsonElement t = f.get("text");
        if (t != null && t.isJsonObject()) {
            sb.append(' ').append(str(t.getAsJsonObject(), "title")).append(' ').append(str(t.getAsJsonObject(), "summary"));
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    /** The feed as plain text: a rich feed's title, a blog's title, else the content without tags. */
    private static String plain(JsonObject f) {
        JsonElement t = f.get("text");
        if (t != null && t.isJsonObject() && str(t.getAsJsonObject(), "title") != null) {
            return str(t.getAsJsonObject(), "title");
        }
        String content = str(f, "content");
        if (content == null) return "";
        if (content.trim().startsWith("{")) {
            try {
                JsonObject o = JsonParser.parseString(content).getAsJsonObject();
                if (str(o, "title") != null) return str(o, "title");
            } catch (RuntimeException notJson) {
                // plain text
            }
        }
        return content.replaceAll("<[^>]*>", "");
    }

    private JsonObject visibleBlog(String blogID, String me) {
        JsonObject b = st.find("blogs", "blogID", blogID);
        if (b == null) return null;
        String type = str(b, "rangeType");
        boolean ok = me.equals(str(b, "personID")) || type == null || "0".equals(type)
                || ("1".equals(type) && str(b, "toPersonIDs") != null && (";" + str(b, "toPersonIDs") + ";").contains(";" + me + ";"))
                || ("2".equals(type) && str(b, "toGroupID") != null && GroupStore.isMember(st, str(b, "toGroupID"), me));
        if (!ok) return null;
        JsonObject v = b.deepCopy();
        v.remove("content");
        return v;
    }

    private int favoriteCount(String objID) {
        int n = 0;
        for (JsonElement e : st.list("favorites")) {
            if (objID.equals(str(e.getAsJsonObject(), "objID"))) n++;
        }
        return n;
    }

    /** MAttachment list of comma-separated stored file IDs. */
    private JsonArray attachments(String ids) {
        JsonArray out = new JsonArray();
        if (ids == null) return out;
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            Store.StoredFile file = st.file(id);
            JsonObject a = new JsonObject();
            a.addProperty("fileID", id);
            String name = file != null && file.name != null ? file.name : id;
            a.addProperty("fileName", name);
            a.addProperty("fileSuffix", name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "");
            a.addProperty("fileSize", file != null ? file.bytes.length : 0);
            out.add(a);
        }
        return out;
    }

    /**
     * IDs from a parameter: a JSON object (keys, or the id fields of its values), a JSON array (of
     * IDs or objects with an id field) or a comma list.
     */
    private static List<String> ids(String value, String... idFields) {
        List<String> out = new ArrayList<>();
        if (value == null || value.trim().isEmpty()) return out;
        String v = value.trim();
        try {
            if (v.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(v).getAsJsonObject().entrySet()) {
                    String id = e.getValue().isJsonObject() ? idOf(e.getValue().getAsJsonObject(), idFields) : null;
                    add(out, id != null ? id : e.getKey());
                }
                return out;
            }
            if (v.startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) {
                    add(out, e.isJsonObject() ? idOf(e.getAsJsonObject(), idFields) : e.getAsString());
                }
                return out;
            }
        } catch (RuntimeException notJson) {
            // a plain list
        }
        for (String id : v.split("[,;]")) add(out, id.trim());
        return out;
    }

    private static String idOf(JsonObject o, String... fields) {
        for (String f : fields) {
            if (str(o, f) != null) return str(o, f);
        }
        return null;
    }

    private static void add(List<String> list, String id) {
        if (id != null && !id.isEmpty() && !list.contains(id)) list.add(id);
    }

    private boolean isSeedSound(String fileID) {
        for (JsonElement e : st.list("feeds")) {
            for (JsonElement s : array(e.getAsJsonObject(), "sounds")) {
                if (fileID.equals(str(s.getAsJsonObject(), "fileID"))) return true;
            }
        }
        for (JsonElement e : st.list("comments")) {
            String ids = str(e.getAsJsonObject(), "soundID");
            if (ids != null && ("," + ids + ",").contains("," + fileID + ",")) return true;
        }
        return false;
    }

    // ---- seed ----------------------------------------------------------------------------------

    /**
     * Seed feeds and comments may give "minutesAgo" instead of a time, and leave out the author's
     * name, the lists and the flags; they are filled in here.
     */
    private void stampSeed() {
        synchronized (st) {
            long now = System.currentTimeMillis();
            for (JsonElement e : st.list("feeds")) {
                JsonObject f = e.getAsJsonObject();
                stamp(f, "publishTime", now);
                if (f.has("author") && str(f.getAsJsonObject("author"), "authName") == null) {
                    f.add("author", author(authorOf(f)));
                }
                if (!f.has("range")) f.add("range", publicRange());
                for (String list : new String[]{"praisePersons", "readPersons"}) {
                    if (!f.has(list)) f.add(list, new JsonArray());
                }
                for (String flag : new String[]{"canComment", "canForword", "canShare"}) {
                    if (!f.has(flag)) f.addProperty(flag, true);
                }
            }
            for (JsonElement e : st.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                stamp(c, "commentTime", now);
                if (str(c, "authorName") == null) c.addProperty("authorName", str(st.find("persons", "personID", str(c, "authorID")), "personName"));
                if (str(c, "toAuthorID") != null && str(c, "toAuthorName") == null) {
                    c.addProperty("toAuthorName", str(st.find("persons", "personID", str(c, "toAuthorID")), "personName"));
                }
                if (!c.has("objType")) c.addProperty("objType", "feed");
                if (!c.has("sourceType")) c.addProperty("sourceType", "1");
            }
            // the seed's comments reach the persons concerned like new ones
            for (JsonElement e : st.list("comments")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject f = st.find("feeds", "feedID", str(c, "objID"));
                if (f == null) continue;
                JsonObject view = commentView(c, f);
                String me = str(c, "authorID"), author = authorOf(f), to = str(c, "toAuthorID");
                if (author != null && !author.equals(me)) {
                    MainRoutes.notify(st, author, str(f, "communityID"), MainRoutes.KIND_COMMENT, view);
                }
                if (to != null && !to.equals(me) && !to.equals(author)) {
                    MainRoutes.notify(st, to, str(f, "communityID"), MainRoutes.KIND_COMMENT, view);
                }
            }
            for (JsonElement e : st.list("favorites")) stamp(e.getAsJsonObject(), "time", now);
            for (JsonElement e : st.list("blogs")) stamp(e.getAsJsonObject(), "publishTime", now);
        }
    }

    private static void stamp(JsonObject o, String field, long now) {
        if (o.has(field)) return;
        long minutes = o.has("minutesAgo") ? o.get("minutesAgo").getAsLong() : 0;
        o.addProperty(field, new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).format(new Date(now - minutes * 60_000L)));
        o.remove("minutesAgo");
    }

    // ---- small helpers -------------------------------------------------------------------------

    private String newId(String prefix, String collection, String field) {
        String id;
        do {
            id = st.nextId(prefix);
        } while (st.find(collection, field, id) != null);
        return id;
    }

    private static String community(EsnServer.Req r, JsonObject p) {
        String cid = r.param("communityID");
        return cid != null ? cid : str(p, "communityID");
    }

    private static JsonObject object(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new EsnServer.ApiError(400, EsnServer.MISSING_PARAM, "not a JSON object: " + json);
        }
    }

    private static JsonArray array(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(field, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    private static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (value.equals(e.getAsString())) return true;
        return false;
    }

    private static boolean remove(JsonArray a, String value) {
        boolean had = false;
        for (int i = a.size() - 1; i >= 0; i--) {
            if (value.equals(a.get(i).getAsString())) {
                a.remove(i);
                had = true;
            }
        }
        return had;
    }

    static String now() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).format(new Date());
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : o.get(field).getAsString();
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 48x48 PNG of one colour picked from the key. */
    static byte[] placeholderPng(String key) {
        int size = 48;
        int hash = key == null ? 0 : key.hashCode();
        int rr = 120 + (hash & 0x5f), gg = 140 + ((hash >> 8) & 0x4f), bb = 170 + ((hash >> 16) & 0x3f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // no filter
            for (int x = 0; x < size; x++) {
                raw.write(rr);
                raw.write(gg);
                raw.write(bb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, size);
        int32(ihdr, size);
        ihdr.write(8); // bit depth
        ihdr.write(2); // RGB
        ihdr.write(0);
        ihdr.write(0);
        ihdr.write(0);
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** One second of silence, 8 kHz 8-bit mono WAV. */
    static byte[] silentWav() {
        int samples = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII), 0, 4);
        le32(out, 36 + samples);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, 8);
        le32(out, 16);
        le16(out, 1); // PCM
        le16(out, 1); // mono
        le32(out, 8000);
        le32(out, 8000);
        le16(out, 1);
        le16(out, 8);
        out.write("data".getBytes(StandardCharsets.US_ASCII), 0, 4);
        le32(out, samples);
        for (int i = 0; i < samples; i++) out.write(0x80);
        return out.toByteArray();
    }

    private static void le32(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >>> 8);
    }
}
