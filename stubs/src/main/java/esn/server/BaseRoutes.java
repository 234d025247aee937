// Stand-in for the app's ESN server (not product code): the routes of the base screens and
// helpers: the current community with its switches.
package esn.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * /community/config answers the app's MCommunityComplete {community: {communityID, communityName,
 * logo, invite}, config: {plaza}} for the communityID asked (else the person's own). The switches
 * come from the seed collection "communityConfigs" ({communityID, plaza, invite}); invite falls
 * back to the community's own field, and a missing switch is off (0).
 */
final class BaseRoutes {

    private BaseRoutes() {
    }

    static void register(EsnServer s) {
        Store st = s.store();
        s.route("/community/config", r -> communityConfig(st, r));
    }

    private static Object communityConfig(Store st, EsnServer.Req r) {
        JsonObject person = r.person();
        String cid = r.param("communityID");
        if (cid == null && person.has("communityID")) {
            cid = person.get("communityID").getAsString();
        }
        JsonObject community = st.find("communities", "communityID", cid);
        if (community == null) {
            throw new EsnServer.ApiError(400, EsnServer.NOT_FOUND, "no community " + cid);
        }
        JsonObject switches = st.find("communityConfigs", "communityID", cid);

        JsonObject c = new JsonObject();
        c.addProperty("communityID", cid);
        c.addProperty("communityName", text(community, "communityName"));
        c.addProperty("logo", text(community, "logo"));
        c.addProperty("invite", switches != null && switches.has("invite") ? number(switches, "invite") : number(community, "invite"));
        JsonObject config = new JsonObject();
        config.addProperty("plaza", number(switches, "plaza"));

        JsonObject answer = new JsonObject();
        answer.add("community", c);
        answer.add("config", config);
        return answer;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }
}
