package fundserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * One request as NetApi sends it: dispatch key (from the path), buzType, and the form fields
 * (public fields, map entries or ybmapMessage, explicit fields; the URL's query fields too).
 */
public class Req {
    public final FundServer server;
    public final Db db;
    public final String key;
    public final String buzType;
    public final String path;
    public final Map<String, String> fields;
    public final byte[] body;
    String newSession;

    Req(FundServer server, String key, String path, Map<String, String> fields, byte[] body) {
        this.server = server;
        this.db = server.db;
        this.key = key;
        this.path = path;
        this.fields = fields;
        this.body = body;
        this.buzType = f("buzType");
    }

    /** The field's value, "" when absent. */
    public String f(String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    /** The field's value AES-decrypted ("" when absent or not encrypted). */
    public String dec(String name) {
        return Crypto.dec(f(name));
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(f(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The ybmapMessage field parsed, or an empty object. */
    public JsonObject yb() {
        try {
            JsonElement e = JsonParser.parseString(f("ybmapMessage"));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /** A value of the ybmapMessage object as a string, "" when absent. */
    public String y(String name) {
        JsonElement e = yb().get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The caller's ID number: the decrypted userId public field. */
    public String uid() {
        return dec("userId");
    }

    /** The data person of uid(), or null. */
    public JsonObject person() {
        return db.person(uid());
    }

    /** Starts a server session for this reply (Set-Cookie: JSESSIONID) and returns its id. */
    public String newSession() {
        newSession = Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase();
        return newSession;
    }
}
