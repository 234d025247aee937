// Stand-in for the app's ESN server (not product code): the web pages the app's web screens open
// that no other routes serve: the report (tip-off) form with its submit, and the web tab's help page.
package esn.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A report is kept in "tipoffs": tipoffID, personID, tipoffedMsgID, tipoffedMsgType ("1" feed,
 * "3" blog), reason, time.
 */
public final class WebRoutes {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private WebRoutes() {
    }

    static void register(EsnServer s) {
        Store st = s.store();
        s.route("/web/tipoff", WebRoutes::tipoffPage);
        s.route("/tipoff/create", r -> tipoff(st, r));
        s.route("/web/help", WebRoutes::helpPage);
    }

    // ---- report (tip-off) ----------------------------------------------------------------------

    /** The report form of a feed ("1") or blog ("3"): tipoffedMsgID, tipoffedMsgType, access_token. */
    private static Object tipoffPage(EsnServer.Req r) {
        String id = r.param("tipoffedMsgID"), type = r.param("tipoffedMsgType");
        String body = "<h3>Report this content</h3>\n"
                + "<p>Why should it be removed?</p>\n"
                + "<form id=\"f\">\n"
                + "<label><input type=\"radio\" name=\"reason\" value=\"spam\" checked> Advertising or spam</label><br>\n"
                + "<label><input type=\"radio\" name=\"reason\" value=\"abuse\"> Insult or harassment</label><br>\n"
                + "<label><input type=\"radio\" name=\"reason\" value=\"illegal\"> Illegal content</label><br>\n"
                + "<textarea id=\"note\" rows=\"3\" style=\"width:100%\" placeholder=\"More about it (optional)\"></textarea><br>\n"
                + "<button type=\"button\" onclick=\"send()\">Report</button>\n"
                + "</form>\n<p id=\"done\" style=\"display:none\">Thank you, the report has been sent.</p>\n"
                + "<script>\n"
                + "var q = new URLSearchParams(location.search);\n"
                + "function send() {\n"
                + "  var reason = document.querySelector('input[name=reason]:checked').value;\n"
                + "  var note = document.getElementById('note').value;\n"
                + "  var x = new XMLHttpRequest();\n"
                + "  x.open('POST', '{base}/tipoff/create');\n"
                + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                + "  x.onload = function () {\n"
                + "    if (x.status != 200) { alert(JSON.parse(x.responseText).errorMessage); return; }\n"
                + "    document.getElementById('f').style.display = 'none';\n"
                + "    document.getElementById('done').style.display = 'block';\n"
                + "    if (window.dj) { setTimeout(function () { window.dj.closeWindow('{\"resultCode\":-1}'); }, 1200); }\n"
                + "  };\n"
                + "  x.send('access_token=' + encodeURIComponent(q.get('access_token') || '')\n"
                + "    + '&tipoffedMsgID=' + encodeURIComponent(" + js(id) + ")\n"
                + "    + '&tipoffedMsgType=' + encodeURIComponent(" + js(type) + ")\n"
                + "    + '&reason=' + encodeURIComponent(reason + (note ? ': ' + note : '')));\n"
                + "}\n</script>";
        return html(r, "Report", body);
    }

    /** Stores a report: tipoffedMsgID, tipoffedMsgType, reason. */
    private static Object tipoff(Store st, EsnServer.Req r) {
        JsonObject p = r.person();
        String id = r.required("tipoffedMsgID"), type = r.required("tipoffedMsgType");
        String reason = r.required("reason");
        synchronized (st) {
            JsonObject o = new JsonObject();
            o.addProperty("tipoffID", st.nextId("t"));
            o.addProperty("personID", str(p, "personID"));
            o.addProperty("tipoffedMsgID", id);
            o.addProperty("tipoffedMsgType", type);
            o.addProperty("reason", reason);
            o.addProperty("time", time(System.currentTimeMillis()));
            st.list("tipoffs").add(o);
        }
        return true;
    }

    /** The page of the web tab: what the app's parts do. */
    private static Object helpPage(EsnServer.Req r) {
        return html(r, "Help", "<h3>Help</h3>\n<ul>\n"
                + "<li><b>Feeds</b>: what your colleagues share; pull down to refresh, tap one for its comments.</li>\n"
                + "<li><b>Plaza</b>: the hottest pictures, feeds, persons and groups of the community.</li>\n"
                + "<li><b>Contacts</b>: everyone in the community, and your groups.</li>\n"
                + "<li><b>Me</b>: your feeds, favourites and settings.</li>\n</ul>");
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static EsnServer.Raw html(EsnServer.Req r, String title, String body) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<meta name=\"description\" content=\"" + esc(title) + "\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}</style></head>\n<body>\n"
                + body + "\n</body></html>";
        return new EsnServer.Raw("text/html; charset=utf-8", page.replace("{base}", r.base).getBytes(StandardCharsets.UTF_8));
    }

    private static String time(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).format(new Date(millis));
    }

    private static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? null : o.get(field).getAsString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JS string literal. */
    private static String js(String s) {
        if (s == null) return "''";
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c").replace("\n", "\\n") + "'";
    }
}
