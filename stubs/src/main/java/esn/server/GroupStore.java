// Stand-in for the app's ESN server (not product code): the groups of the seed's "groups"
// collection and their members, applications and notices, for ContactRoutes and the other routes.
package esn.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of "groups": gID, gName, communityID, ownerID, createTime ("yyyy-MM-dd HH:mm:ss"),
 * status (31 open, 32 closed), joinType (25 public: anyone joins at once; 26 private: the owner
 * approves), desc, members [{pID, isAdmin ("1005" = owner), groupRoles ("1001" = admin)}],
 * notices [{messageID, title, content, personID (author), publishTime}]. A join application is a request in
 * "inviteNotifications" (inviteType 3) to the owner until the owner deals with it. Every method
 * locks the Store.
 */
public final class GroupStore {

    public static final int STATUS_OPEN = 31, STATUS_CLOSED = 32;
    public static final int JOIN_PUBLIC = 25, JOIN_PRIVATE = 26;
    /** MGroup.userStatus of the asking person. */
    public static final int USER_NONE = 1007, USER_APPLYING = 1008, USER_MEMBER = 1009, USER_OWNER = 1010;
    public static final String ROLE_OWNER = "1005", ROLE_ADMIN = "1001";

    private GroupStore() {
    }

    /** The group, or null. */
    public static JsonObject group(Store st, String groupID) {
        return st.find("groups", "gID", groupID);
    }

    public static String id(JsonObject g) {
        return str(g, "gID");
    }

    public static String name(JsonObject g) {
        return str(g, "gName");
    }

    public static String ownerID(JsonObject g) {
        return str(g, "ownerID");
    }

    public static boolean isClosed(JsonObject g) {
        return g.has("status") && g.get("status").getAsInt() == STATUS_CLOSED;
    }

    public static boolean isPublic(JsonObject g) {
        return g.has("joinType") && g.get("joinType").getAsInt() == JOIN_PUBLIC;
    }

    /** The groups of a community (all communities if communityID is null), in seed order. */
    public static List<JsonObject> groups(Store st, String communityID) {
        synchronized (st) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : st.list("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (communityID == null || communityID.equals(str(g, "communityID"))) out.add(g);
            }
            return out;
        }
    }

    /** The groups the person is a member of in the community (null: every community). */
    public static List<JsonObject> groupsOf(Store st, String personID, String communityID) {
        synchronized (st) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : groups(st, communityID)) {
                if (member(g, personID) != null) out.add(g);
            }
            return out;
        }
    }

    /** The personIDs of the members, owner first. */
    public static List<String> members(Store st, JsonObject g) {
        synchronized (st) {
            List<String> out = new ArrayList<>();
            for (JsonElement e : memberArray(g)) {
                JsonObject m = e.getAsJsonObject();
                if (ROLE_OWNER.equals(str(m, "isAdmin"))) out.add(0, pid(m));
                else out.add(pid(m));
            }
            return out;
        }
    }

    /**
     * The member records (pID, isAdmin, groupRoles); live. Plain IDs other routes added under
     * "memberIDs" become records here, and every record carries its ID as "personID" too, so that
     * code reading either name finds it.
     */
    public static JsonArray memberArray(JsonObject g) {
        if (!g.has("members") || !g.get("members").isJsonArray()) g.add("members", new JsonArray());
        JsonArray members = g.getAsJsonArray("members");
        if (g.has("memberIDs") && g.get("memberIDs").isJsonArray()) {
            for (JsonElement e : g.getAsJsonArray("memberIDs")) {
                String id = e.getAsString();
                boolean known = false;
                for (JsonElement m : members) known |= id.equals(pid(m.getAsJsonObject()));
                if (!known) members.add(record(id));
            }
            g.remove("memberIDs");
        }
        for (JsonElement m : members) {
            JsonObject o = m.getAsJsonObject();
            if (!o.has("pID")) o.addProperty("pID", str(o, "personID"));
            if (!o.has("personID")) o.addProperty("personID", str(o, "pID"));
        }
        return members;
    }

    /** The person ID of a member record. */
    public static String pid(JsonObject m) {
        return str(m, "pID") != null ? str(m, "pID") : str(m, "personID");
    }

    private static JsonObject record(String personID) {
        JsonObject m = new JsonObject();
        m.addProperty("pID", personID);
        m.addProperty("personID", personID);
        m.addProperty("isAdmin", "");
        m.addProperty("groupRoles", "");
        return m;
    }

    public static boolean isMember(Store st, String groupID, String personID) {
        synchronized (st) {
            JsonObject g = group(st, groupID);
            return g != null && member(g, personID) != null;
        }
    }

    /** Owner or admin of the group. */
    public static boolean isManager(Store st, String groupID, String personID) {
        synchronized (st) {
            JsonObject g = group(st, groupID);
            if (g == null || personID == null) return false;
            if (personID.equals(ownerID(g))) return true;
            JsonObject m = member(g, personID);
            return m != null && (ROLE_OWNER.equals(str(m, "isAdmin")) || isAdminRole(str(m, "groupRoles")));
        }
    }

    /** The person's status in the group as MGroup.userStatus gives it. */
    public static int userStatus(Store st, JsonObject g, String personID) {
        synchronized (st) {
            if (personID == null) return USER_NONE;
            if (personID.equals(ownerID(g))) return USER_OWNER;
            if (member(g, personID) != null) return USER_MEMBER;
            return pendingRequest(st, g, personID, MainRoutes.INVITE_JOIN) != null ? USER_APPLYING : USER_NONE;
        }
    }

    /** Adds the person as a plain member (no-op if already one). */
    public static void addMember(Store st, String groupID, String personID) {
        synchronized (st) {
            JsonObject g = group(st, groupID);
            if (g == null) throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no group " + groupID);
            if (member(g, personID) != null) return;
            memberArray(g).add(record(personID));
        }
    }

    /** Removes the person from the members; the owner cannot leave. */
    public static void removeMember(Store st, String groupID, String personID) {
        synchronized (st) {
            JsonObject g = group(st, groupID);
            if (g == null) throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no group " + groupID);
            if (personID != null && personID.equals(ownerID(g))) {
                throw new EsnServer.ApiError(400, ContactRoutes.NOT_ALLOWED, "the owner cannot leave the group");
            }
            JsonObject m = member(g, personID);
            if (m != null) memberArray(g).remove(m);
        }
    }

    /**
     * The person's request of that inviteType (3 join, 4 quit) to the group that its owner has not
     * dealt with yet, or null.
     */
    public static JsonObject pendingRequest(Store st, JsonObject g, String personID, int inviteType) {
        synchronized (st) {
            for (JsonElement e : st.list("inviteNotifications")) {
                JsonObject i = e.getAsJsonObject();
                if (id(g).equals(str(i, "groupID")) && personID.equals(str(i, "invitePersonID"))
                        && i.has("inviteType") && i.get("inviteType").getAsInt() == inviteType
                        && (!i.has("isDeal") || i.get("isDeal").getAsInt() == 0)) {
                    return i;
                }
            }
            return null;
        }
    }

    /** The group's notices, newest first. */
    public static List<JsonObject> notices(Store st, JsonObject g) {
        synchronized (st) {
            List<JsonObject> out = new ArrayList<>();
            if (g.has("notices") && g.get("notices").isJsonArray()) {
                for (JsonElement e : g.getAsJsonArray("notices")) out.add(0, e.getAsJsonObject());
            }
            out.sort((a, b) -> String.valueOf(str(b, "publishTime")).compareTo(String.valueOf(str(a, "publishTime"))));
            return out;
        }
    }

    /** The member record of the person, or null. */
    public static JsonObject member(JsonObject g, String personID) {
        if (personID == null) return null;
        for (JsonElement e : memberArray(g)) {
            JsonObject m = e.getAsJsonObject();
            if (personID.equals(pid(m))) return m;
        }
        return null;
    }

    public static boolean isAdminRole(String roles) {
        if (roles == null) return false;
        return roles.contains("1001") || roles.contains("1002") || roles.contains("1003") || roles.contains("1004");
    }

    static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : o.get(field).getAsString();
    }
}
