// Stand-in for the app's ESN server (not product code): the routes of contacts, person profiles,
// groups (details, lists, search, recommendations, members, notices, join and quit) and community
// invitations. State: "persons" + "personProfiles", "groups" (see GroupStore), "communityInvites".
package esn.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Persons: a person of "persons" (personID, personName, communityID) has its profile in
 * "personProfiles" (personID, py, sex 1 male / 0 female, desc, dep, pos, mobile, email, birthday,
 * score, phone). Answers have the shape of the app's models: MContactPerson {pID, pName, py, dep,
 * pos, mobile, email}, MPersonBasic {pID, pName, sex, desc, birthday}, MPersonDynam {level, score,
 * nextScore}, MPersonCommon {basic, count}, MPersonComplete {basic, count, dep, pos, mobile, phone,
 * email, groupNum},
 * MGroup, MGroupPerson, MGroupMessage, MGroupAndMembers {group, members}, pages as MPageObject
 * {content, totalNumber, totalPage, currentPage, queryTime}.
 */
public final class ContactRoutes {

    /** MError codes: not allowed for this person / state; already done. */
    public static final int NOT_ALLOWED = 2001, ALREADY = 2009, INVALID = 2010;

    /** Score thresholds of the levels Lv1, Lv2, ...; the last level has no next one. */
    private static final int[] LEVEL_SCORES = {0, 100, 300, 600, 1000, 1500, 2100, 2800, 3600, 4500};

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private ContactRoutes() {
    }

    static void register(EsnServer s) {
        Store st = s.store();
        // member records in the form other routes read too
        for (JsonObject g : GroupStore.groups(st, null)) GroupStore.memberArray(g);
        // persons
        s.route("/person/list", r -> personList(st, r));
        s.route("/person/common", r -> personCommon(st, r));
        s.route("/person/all", r -> personComplete(st, r));
        s.route("/person/contact", r -> personContact(st, r));
        // groups
        s.route("/group/show", r -> groupShow(st, r));
        s.route("/group/all", r -> groupPage(st, r, allGroups(st, r)));
        s.route("/group/user", r -> groupPage(st, r, personGroups(st, r)));
        s.route("/group/search", r -> groupPage(st, r, searchGroups(st, r)));
        s.route("/group/recommend", r -> recommend(st, r));
        s.route("/group/members", r -> members(st, r));
        s.route("/group/announcement", r -> notices(st, r));
        s.route("/group/join", r -> join(st, r));
        s.route("/group/quit", r -> quit(st, r));
        // community
        s.route("/community/invite", r -> invite(st, r));
        // web page: edit one's own profile
        s.route("/web/person/edit", r -> editPage(st, r, null));
        s.route("/web/person/edit/save", r -> saveProfile(st, r));
    }

    // ---- persons -------------------------------------------------------------------------

    /** The community's persons as MContactPerson, by pinyin; names without a letter initial last. */
    private static Object personList(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        String dep = r.param("departmentID");
        List<JsonObject> out = new ArrayList<>();
        synchronized (st) {
            for (JsonObject person : communityPersons(st, cid)) {
                JsonObject c = contactView(st, person);
                if (dep != null && !dep.equals(str(c, "dep"))) continue;
                out.add(c);
            }
        }
        out.sort(Comparator.comparing((JsonObject c) -> letterKey(str(c, "py"))).thenComparing(c -> str(c, "pName")));
        JsonArray a = new JsonArray();
        for (JsonObject c : out) a.add(c);
        return a;
    }

    private static Object personContact(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        synchronized (st) {
            JsonObject person = st.find("persons", "personID", r.required("personID"));
            if (person == null || !inCommunity(person, cid)) return JsonNull.INSTANCE;
            return contactView(st, person);
        }
    }

    private static Object personCommon(Store st, EsnServer.Req r) {
        r.person();
        synchronized (st) {
            JsonObject person = person(st, r.required("personID"));
            JsonObject o = new JsonObject();
            o.add("basic", basicView(st, person));
            o.add("count", dynamView(st, person));
            return o;
        }
    }

    private static Object personComplete(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        synchronized (st) {
            JsonObject person = person(st, r.required("personID"));
            JsonObject profile = profile(st, str(person, "personID"));
            JsonObject o = new JsonObject();
            o.add("basic", basicView(st, person));
            o.add("count", dynamView(st, person));
            o.addProperty("dep", str(profile, "dep"));
            o.addProperty("pos", str(profile, "pos"));
            o.addProperty("mobile", str(profile, "mobile"));
            o.addProperty("phone", str(profile, "phone"));
            o.addProperty("email", str(profile, "email"));
            o.addProperty("groupNum", GroupStore.groupsOf(st, str(person, "personID"), cid).size());
            return o;
        }
    }

    private static JsonObject person(Store st, String personID) {
        JsonObject person = st.find("persons", "personID", personID);
        if (person == null) throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no person " + personID);
        return person;
    }

    private static JsonObject profile(Store st, String personID) {
        JsonObject profile = st.find("personProfiles", "personID", personID);
        return profile != null ? profile : new JsonObject();
    }

    private static JsonObject contactView(Store st, JsonObject person) {
        JsonObject profile = profile(st, str(person, "personID"));
        JsonObject c = new JsonObject();
        c.addProperty("pID", str(person, "personID"));
        c.addProperty("pName", str(person, "personName"));
        String py = str(profile, "py");
        c.addProperty("py", py != null ? py : str(person, "personName"));
        c.addProperty("dep", str(profile, "dep"));
        c.addProperty("pos", str(profile, "pos"));
        c.addProperty("mobile", str(profile, "mobile"));
        c.addProperty("email", str(profile, "email"));
        return c;
    }

    private static JsonObject basicView(Store st, JsonObject person) {
        JsonObject profile = profile(st, str(person, "personID"));
        JsonObject b = new JsonObject();
        b.addProperty("pID", str(person, "personID"));
        b.addProperty("pName", str(person, "personName"));
        if (profile.has("sex")) b.addProperty("sex", profile.get("sex").getAsInt());
        b.addProperty("desc", str(profile, "desc"));
        b.addProperty("birthday", str(profile, "birthday"));
        return b;
    }

    /** Level and score: the level is the highest threshold the score reaches. */
    private static JsonObject dynamView(Store st, JsonObject person) {
        JsonObject profile = profile(st, str(person, "personID"));
        double score = profile.has("score") ? profile.get("score").getAsDouble() : 0;
        int level = 0;
        while (level + 1 < LEVEL_SCORES.length && score >= LEVEL_SCORES[level + 1]) level++;
        double next = level + 1 < LEVEL_SCORES.length ? LEVEL_SCORES[level + 1] : Math.max(score, 1);
        JsonObject d = new JsonObject();
        d.addProperty("level", "Lv" + (level + 1));
        d.addProperty("score", score);
        d.addProperty("nextScore", next);
        return d;
    }

    private static List<JsonObject> communityPersons(Store st, String cid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("persons")) {
            JsonObject person = e.getAsJsonObject();
            if (inCommunity(person, cid)) out.add(person);
        }
        return out;
    }

    /** Home community, or one joined through an accepted invitation (communityIDs). */
    private static boolean inCommunity(JsonObject person, String cid) {
        if (cid == null) return true;
        if (cid.equals(str(person, "communityID"))) return true;
        if (person.has("communityIDs") && person.get("communityIDs").isJsonArray()) {
            for (JsonElement e : person.getAsJsonArray("communityIDs")) if (cid.equals(e.getAsString())) return true;
        }
        return false;
    }

    /** Sort key: lower-case pinyin, those not starting with a letter after "z". */
    private static String letterKey(String py) {
        if (py == null || py.isEmpty()) return "{";
        String k = py.toLowerCase(Locale.ROOT);
        char c = k.charAt(0);
        return c >= 'a' && c <= 'z' ? k : "{" + k;
    }

    // ---- groups: views ----------------------------------------------------------------------

    /** MGroup as the asking person sees it. */
    private static JsonObject groupView(Store st, JsonObject g, String me) {
        JsonObject v = new JsonObject();
        v.addProperty("gID", GroupStore.id(g));
        v.addProperty("gName", GroupStore.name(g));
        v.addProperty("ownerID", GroupStore.ownerID(g));
        v.addProperty("ownerName", str(st.find("persons", "personID", GroupStore.ownerID(g)), "personName"));
        v.addProperty("createTime", str(g, "createTime"));
        v.addProperty("personNum", GroupStore.memberArray(g).size());
        v.addProperty("status", g.has("status") ? g.get("status").getAsInt() : GroupStore.STATUS_OPEN);
        v.addProperty("joinType", g.has("joinType") ? g.get("joinType").getAsInt() : GroupStore.JOIN_PUBLIC);
        v.addProperty("userStatus", GroupStore.userStatus(st, g, me));
        v.addProperty("desc", str(g, "desc"));
        return v;
    }

    /** MGroupPerson: the member with name and position. */
    private static JsonObject memberView(Store st, JsonObject m) {
        String pid = GroupStore.pid(m);
        JsonObject person = st.find("persons", "personID", pid);
        JsonObject v = new JsonObject();
        v.addProperty("pID", pid);
        v.addProperty("pName", str(person, "personName"));
        v.addProperty("pos", str(profile(st, pid), "pos"));
        v.addProperty("isAdmin", str(m, "isAdmin") == null ? "" : str(m, "isAdmin"));
        v.addProperty("groupRoles", str(m, "groupRoles") == null ? "" : str(m, "groupRoles"));
        return v;
    }

    private static JsonObject group(Store st, EsnServer.Req r) {
        JsonObject g = GroupStore.group(st, r.required("groupID"));
        if (g == null) throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no group " + r.param("groupID"));
        return g;
    }

    private static Object groupShow(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        synchronized (st) {
            return groupView(st, group(st, r), str(p, "personID"));
        }
    }

    /** The open groups of the community, newest first. */
    private static List<JsonObject> allGroups(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : GroupStore.groups(st, cid)) if (!GroupStore.isClosed(g)) out.add(g);
        out.sort(Comparator.comparing((JsonObject g) -> String.valueOf(str(g, "createTime"))).reversed());
        return out;
    }

    /** The groups the person (default: the asking one) is a member of, closed ones included. */
    private static List<JsonObject> personGroups(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        String personID = r.param("personID") != null ? r.param("personID") : str(p, "personID");
        return GroupStore.groupsOf(st, personID, cid);
    }

    /** Open groups whose name or description holds the term (any case). */
    private static List<JsonObject> searchGroups(Store st, EsnServer.Req r) {
        String term = r.required("term").toLowerCase(Locale.ROOT).trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : allGroups(st, r)) {
            String name = String.valueOf(GroupStore.name(g)).toLowerCase(Locale.ROOT);
            String desc = String.valueOf(str(g, "desc")).toLowerCase(Locale.ROOT);
            if (name.contains(term) || desc.contains(term)) out.add(g);
        }
        return out;
    }

    private static Object groupPage(Store st, EsnServer.Req r, List<JsonObject> groups) {
        String me = str(r.person(), "personID");
        synchronized (st) {
            List<JsonElement> views = new ArrayList<>();
            for (JsonObject g : groups) views.add(groupView(st, g, me));
            return page(r, views);
        }
    }

    /**
     * MGroupAndMembers of the open groups the person is not in, most members first (at most
     * "count", default 10), each with its first members.
     */
    private static Object recommend(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        int count = Math.max(1, r.intParam("count", 10));
        synchronized (st) {
            List<JsonObject> candidates = new ArrayList<>();
            for (JsonObject g : allGroups(st, r)) {
                if (GroupStore.member(g, me) == null) candidates.add(g);
            }
            candidates.sort(Comparator.comparingInt((JsonObject g) -> GroupStore.memberArray(g).size()).reversed());
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject g : candidates) {
                if (out.size() >= count) break;
                JsonObject o = new JsonObject();
                o.add("group", groupView(st, g, me));
                JsonArray members = new JsonArray();
                for (JsonElement m : GroupStore.memberArray(g)) {
                    if (members.size() >= 5) break;
                    members.add(memberView(st, m.getAsJsonObject()));
                }
                o.add("members", members);
                out.add(o);
            }
            JsonObject page = new JsonObject();
            JsonArray content = new JsonArray();
            for (JsonElement e : out) content.add(e);
            page.add("content", content);
            page.addProperty("totalNumber", out.size());
            page.addProperty("totalPage", out.isEmpty() ? 0 : 1);
            page.addProperty("currentPage", 1);
            page.addProperty("queryTime", now());
            return page;
        }
    }

    /** MGroupPerson page: owner first, then admins, then the others in joining order. */
    private static Object members(Store st, EsnServer.Req r) {
        r.person();
        synchronized (st) {
            JsonObject g = group(st, r);
            List<JsonObject> ordered = new ArrayList<>();
            for (JsonElement e : GroupStore.memberArray(g)) ordered.add(e.getAsJsonObject());
            ordered.sort(Comparator.comparingInt(ContactRoutes::rank));
            List<JsonElement> views = new ArrayList<>();
            for (JsonObject m : ordered) views.add(memberView(st, m));
            return page(r, views);
        }
    }

    private static int rank(JsonObject m) {
        if (GroupStore.ROLE_OWNER.equals(str(m, "isAdmin"))) return 0;
        return GroupStore.isAdminRole(str(m, "groupRoles")) ? 1 : 2;
    }

    /** MGroupMessage page, newest first; members only. */
    private static Object notices(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        synchronized (st) {
            JsonObject g = group(st, r);
            if (GroupStore.member(g, str(p, "personID")) == null) {
                throw new EsnServer.ApiError(400, NOT_ALLOWED, "only members read the group's notices");
            }
            List<JsonElement> views = new ArrayList<>();
            for (JsonObject n : GroupStore.notices(st, g)) {
                JsonObject v = n.deepCopy();
                v.addProperty("gID", GroupStore.id(g));
                v.addProperty("personName", str(st.find("persons", "personID", str(n, "personID")), "personName"));
                views.add(v);
            }
            return page(r, views);
        }
    }

    // ---- groups: membership --------------------------------------------------------------------

    /**
     * type "2": join a public group at once; type "1": apply to a private group, which sends the
     * owner a request (inviteType 3) to approve in the notification centre.
     */
    private static Object join(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String type = r.required("type");
        synchronized (st) {
            JsonObject g = group(st, r);
            if (GroupStore.isClosed(g)) throw new EsnServer.ApiError(400, NOT_ALLOWED, "the group is closed");
            if (GroupStore.member(g, me) != null) throw new EsnServer.ApiError(400, ALREADY, "already a member");
            if ("2".equals(type)) {
                if (!GroupStore.isPublic(g)) {
                    throw new EsnServer.ApiError(400, NOT_ALLOWED, "a private group is joined by application");
                }
                GroupStore.addMember(st, GroupStore.id(g), me);
            } else if ("1".equals(type)) {
                if (GroupStore.pendingRequest(st, g, me, MainRoutes.INVITE_JOIN) != null) {
                    throw new EsnServer.ApiError(400, ALREADY, "the application is waiting for the owner");
                }
                MainRoutes.invite(st, GroupStore.ownerID(g), me, MainRoutes.INVITE_JOIN, GroupStore.id(g),
                        GroupStore.name(g), str(p, "personName") + " applies to join " + GroupStore.name(g),
                        str(g, "communityID"));
            } else {
                throw new EsnServer.ApiError(400, INVALID, "unknown join type " + type);
            }
            return true;
        }
    }

    /**
     * type "2": leave at once; type "1": ask the owner (inviteType 4 request). The owner cannot
     * leave.
     */
    private static Object quit(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String me = str(p, "personID");
        String type = r.required("type");
        synchronized (st) {
            JsonObject g = group(st, r);
            if (GroupStore.member(g, me) == null) throw new EsnServer.ApiError(400, NOT_ALLOWED, "not a member");
            if (me.equals(GroupStore.ownerID(g))) {
                throw new EsnServer.ApiError(400, NOT_ALLOWED, "the owner cannot leave the group");
            }
            if ("2".equals(type)) {
                GroupStore.removeMember(st, GroupStore.id(g), me);
            } else if ("1".equals(type)) {
                if (GroupStore.pendingRequest(st, g, me, MainRoutes.INVITE_QUIT) != null) {
                    throw new EsnServer.ApiError(400, ALREADY, "the request is waiting for the owner");
                }
                MainRoutes.invite(st, GroupStore.ownerID(g), me, MainRoutes.INVITE_QUIT, GroupStore.id(g),
                        GroupStore.name(g), str(p, "personName") + " asks to leave " + GroupStore.name(g),
                        str(g, "communityID"));
            } else {
                throw new EsnServer.ApiError(400, INVALID, "unknown quit type " + type);
            }
            return true;
        }
    }

    // ---- community invitations ---------------------------------------------------------------------

    /**
     * Invites a phone number (11 digits) to the community: recorded in "communityInvites"; a number
     * that already belongs to a member, or was invited before, is refused.
     */
    private static Object invite(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String cid = community(r, p);
        String phone = r.required("phone").trim();
        if (!phone.matches("\\d{11}")) throw new EsnServer.ApiError(400, INVALID, "a phone number has 11 digits");
        synchronized (st) {
            for (JsonObject person : communityPersons(st, cid)) {
                if (phone.equals(str(profile(st, str(person, "personID")), "mobile"))) {
                    throw new EsnServer.ApiError(400, ALREADY, str(person, "personName") + " is already a member");
                }
            }
            for (JsonElement e : st.list("communityInvites")) {
                JsonObject i = e.getAsJsonObject();
                if (phone.equals(str(i, "phone")) && cid.equals(str(i, "communityID"))) {
                    throw new EsnServer.ApiError(400, ALREADY, "this number has been invited already");
                }
            }
            JsonObject i = new JsonObject();
            i.addProperty("inviteID", st.nextId("ci"));
            i.addProperty("communityID", cid);
            i.addProperty("phone", phone);
            i.addProperty("inviterID", str(p, "personID"));
            i.addProperty("time", now());
            st.list("communityInvites").add(i);
            return true;
        }
    }

    // ---- profile web page ----------------------------------------------------------------------------

    private static final String[][] EDITABLE = {{"desc", "Introduction"}, {"dep", "Department"}, {"pos", "Position"},
            {"mobile", "Mobile"}, {"phone", "Phone"}, {"email", "E-mail"}, {"birthday", "Birthday (yyyy-MM-dd)"}};

    /** The form with the person's own profile; note (may be null) is shown above it. */
    private static Object editPage(Store st, EsnServer.Req r, String note) {
        JsonObject p = r.person();
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>Edit profile</title></head><body>")
                .append("<h3>").append(esc(str(p, "personName"))).append("</h3>");
        if (note != null) html.append("<p id=\"note\">").append(esc(note)).append("</p>");
        html.append("<form method=\"post\" action=\"/web/person/edit/save\">")
                .append("<input type=\"hidden\" name=\"access_token\" value=\"").append(esc(r.param("access_token")))
                .append("\">");
        synchronized (st) {
            JsonObject profile = profile(st, str(p, "personID"));
            for (String[] f : EDITABLE) {
                html.append("<p><label>").append(f[1]).append("<br><input name=\"").append(f[0]).append("\" value=\"")
                        .append(esc(str(profile, f[0]))).append("\"></label></p>");
            }
        }
        html.append("<p><button type=\"submit\">Save</button></p></form></body></html>");
        return new EsnServer.Raw("text/html; charset=utf-8", html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Stores the submitted fields in the person's profile and shows the form again. */
    private static Object saveProfile(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String birthday = r.param("birthday");
        if (birthday != null && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return editPage(st, r, "The birthday is written yyyy-MM-dd.");
        }
        synchronized (st) {
            JsonObject profile = st.find("personProfiles", "personID", str(p, "personID"));
            if (profile == null) {
                profile = new JsonObject();
                profile.addProperty("personID", str(p, "personID"));
                st.list("personProfiles").add(profile);
            }
            for (String[] f : EDITABLE) {
                String v = r.param(f[0]);
                profile.addProperty(f[0], v == null ? "" : v.trim());
            }
        }
        return editPage(st, r, "Saved.");
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** One page ("page" 1-based, "count" default 20) of the list as MPageObject. */
    private static JsonObject page(EsnServer.Req r, List<JsonElement> all) {
        int page = Math.max(1, r.intParam("page", 1));
        int count = Math.max(1, r.intParam("count", 20));
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) content.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("content", content);
        o.addProperty("totalNumber", all.size());
        o.addProperty("totalPage", (all.size() + count - 1) / count);
        o.addProperty("currentPage", page);
        o.addProperty("queryTime", now());
        return o;
    }

    private static String community(EsnServer.Req r, JsonObject p) {
        String cid = r.param("communityID");
        return cid != null ? cid : str(p, "communityID");
    }

    private static String now() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).format(new Date());
    }

    private static String str(JsonObject o, String field) {
        return GroupStore.str(o, field);
    }
}
